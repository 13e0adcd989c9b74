/*
 * Hosts a pager of one or two fragments (union statistics, union detail or event detail), chosen
 * by the "mFragmentType" intent extra, with a radio group that follows the pager position.
 * initView reads the intent extras, builds the fragment list through setFragment, attaches the
 * adapter and shows a progress dialog. Each onResume asks HttpRequestUnion for the union detail.
 * When a DetailUnionResult2 reaches onEventMainThread, its fields are copied into a
 * DetailUnionResult and handed to whichever fragments exist. Radio clicks move the pager and page
 * changes check the matching button, so the two stay in step.
 */
package com.zenrotor.zenrotor.union;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.NoScrollViewPager;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.DetailUnionResult2;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 联盟动态详情（包含统计和活动详情）
 */
@ContentView(R.layout.activity_union_statis_and_detail)
public class UnionStatisAndDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     *此页面之显示联盟统计数据
     */
    public static final int TYPE_ONLY_STATIS = 1;
    /**
     * 此页面只显示活动详情
     */
    public static final int TYPE_ONLY_EVENT_DETAIL =2;
    /**
     * 此页面只显示联盟详情
     */
    public static final int TYPE_ONLY_UNION_DETAIL =3;
    /**
     * 此页面显示联盟统计数据和活动详情
     */
    public static final int TYPE_STATIS_AND_EVENT_DETAIL =4;
    /**
     * 此页面显示联盟统计数据和联盟详情
     */
    public static final int TYPE_STATIS_AND_UNION_DETAIL =5;

    /**
     * Pages in display order: in combined modes index 0 is statistics and index 1 is the detail
     * page, which is the mapping onClick and onPageSelected rely on.
     */
    private List<Fragment> fragments;
    @ViewInject(R.id.rbStatistics)
    private RadioButton rbStatistics;
    @ViewInject(R.id.rbDetail)
    private RadioButton rbDetail;
    @ViewInject(R.id.rbEventDetail)
    private RadioButton rbEventDetail;
    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;
    @ViewInject(R.id.viewPagerStatisAndDetail)
    private NoScrollViewPager viewPager;

    /**
     * The adapter reads the fragments list on demand, so the list must be filled before setAdapter
     * is called.
     */
    FragmentPagerAdapter adapter;

    /**
     * 此页面显示的类型
     */
    private int mFragmentType=1;
    /**
     * Both ids come from the intent and are passed unchanged to the detail request; unionID also
     * decides which button page 1 checks.
     */
    private String activityID;
    private String unionID;

    /**
     * These stay null unless setFragment creates them for the current type, which is why
     * onEventMainThread null-checks each before use.
     */
    UnionStatisticsFragment mUnionStatisticsFragment;//联盟统计页面
    UnionDetailFragment mUnionDetailFragment;//联盟详情页面
    EventDetailFragment1 mEventDetailFragment;//活动详情页面


    @Override
    public void initView() {
        activityID=getIntent().getStringExtra("activityID");
        unionID=getIntent().getStringExtra("unionID");
        // A missing extra falls back to statistics only; a value outside 1 to 5 reaches the switch
        // default and leaves the pager with no pages.
        mFragmentType = getIntent().getIntExtra("mFragmentType",TYPE_ONLY_STATIS);
        fragments = new ArrayList<>();
        // Runs before the adapter is created so getCount sees the final page count.
        setFragment();
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        addClickListener(rbStatistics,rbDetail,rbEventDetail);
        // Dismissed only when a DetailUnionResult2 arrives in onEventMainThread.
        showProgressDialog(R.string.loadingMsg);
    }


    /**
     * 设置Fragment
     */
    private void setFragment() {
        // Single-page types pre-check their button and hide the radio group; combined types show
        // the group and hide whichever detail button has no page. Each case creates at most one of
        // the two detail fragments.
        switch (mFragmentType){
            case TYPE_ONLY_STATIS:
                mUnionStatisticsFragment = new UnionStatisticsFragment();
                fragments.add(mUnionStatisticsFragment);
                rgMenu.check(R.id.rbStatistics);
                rgMenu.setVisibility(View.GONE);
                break;
            case TYPE_ONLY_UNION_DETAIL:
                mUnionDetailFragment = new UnionDetailFragment();
                fragments.add(mUnionDetailFragment);
                rgMenu.check(R.id.rbDetail);
                rgMenu.setVisibility(View.GONE);
                break;
            case TYPE_ONLY_EVENT_DETAIL:
                mEventDetailFragment = new EventDetailFragment1();
                fragments.add(mEventDetailFragment);
                rgMenu.check(R.id.rbEventDetail);
                rgMenu.setVisibility(View.GONE);
                break;
            case TYPE_STATIS_AND_EVENT_DETAIL:
                mUnionStatisticsFragment = new UnionStatisticsFragment();
                fragments.add(mUnionStatisticsFragment);

                mEventDetailFragment = new EventDetailFragment1();
                fragments.add(mEventDetailFragment);

                rgMenu.setVisibility(View.VISIBLE);
                rbDetail.setVisibility(View.GONE);
                rbEventDetail.setVisibility(View.VISIBLE);
                break;
            case TYPE_STATIS_AND_UNION_DETAIL:
                mUnionStatisticsFragment = new UnionStatisticsFragment();
                fragments.add(mUnionStatisticsFragment);

                mUnionDetailFragment = new UnionDetailFragment();
                fragments.add(mUnionDetailFragment);

                rgMenu.setVisibility(View.VISIBLE);
                rbEventDetail.setVisibility(View.GONE);
                rbDetail.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    private void requestData() {
        // The reply comes back later as a DetailUnionResult2 in onEventMainThread.
        HttpRequestUnion.detailUnion(this,unionID,activityID,2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in initView refetches every time the activity returns to the
        // foreground, so the fragments are refreshed after other screens close.
        requestData();
    }


    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // Other event types are left to the base class only.
        if (object instanceof DetailUnionResult2) {
            dismissProgressDialog();
            DetailUnionResult2 result = (DetailUnionResult2) object;
            if (verResult(result)) {//结果ok
                //统计页面
                DetailUnionResult result1 = new DetailUnionResult();
                // Only the fields copied here reach the fragments; a field of DetailUnionResult2
                // that is not listed stays unset in result1.
                result1.setActState(result.getActState());
                result1.setToday(result.getToday());
                result1.setBrands(result.getBrands());
                result1.setEndTime(result.getEndTime());
                result1.setPhone(result.getPhone());
                result1.setPresident(result.getPresident());
                result1.setRecphone(result.getRecphone());
                result1.setRecState(result.getRecState());
                result1.setStaTime(result.getStaTime());
                result1.setStoreInfo(result.getStoreInfo());
                result1.setUnionID(result.getUnionID());
                result1.setUnionName(result.getUnionName());
                result1.setActivity(result.getActivity());
                result1.setActivityID(result.getActivityID());
                result1.setType(result.getType());
                result1.setSnumber(result.getSnumber());
                result1.setBnumber(result.getBnumber());
                result1.setIshave(result.getIshave());
                result1.setPictures(result.getPictures());
                result1.setNotice(result.getNotice());
                if(mUnionStatisticsFragment!=null) {
                    // The 2 matches the value this activity passes to
                    // HttpRequestUnion.detailUnion.
                    mUnionStatisticsFragment.setResult(result1,2);
                }

                //详情页面
                if(mUnionDetailFragment!=null) {
                    // Union detail wins over event detail; since setFragment never creates both,
                    // at most one of them receives the data.
                    mUnionDetailFragment.setUnionData(result1);
                }else if(mEventDetailFragment!=null){
                    mEventDetailFragment.setUnionData(result1);
                }

            }else{
                // The progress dialog is already dismissed above, so a failed result leaves only
                // this toast with the server message.
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Statistics maps to page 0 and either detail button to page 1.
        switch (v.getId()) {
            case R.id.rbStatistics:
                viewPager.setCurrentItem(0,true);
                break;
            case R.id.rbEventDetail:
            case R.id.rbDetail:
                viewPager.setCurrentItem(1,true);
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                rgMenu.check(R.id.rbStatistics);
                break;
            case 1:
                // The button is chosen from unionID, not from mFragmentType: any non-empty unionID
                // checks rbDetail, otherwise rbEventDetail.
                if(!TextUtils.isEmpty(unionID)){
                    rgMenu.check(R.id.rbDetail);
                }else {
                    rgMenu.check(R.id.rbEventDetail);
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    @Override
    public void finish() {
        // All views are removed from the window's root before the base finish runs.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();//拿到根视图并销毁
        rootView.removeAllViews();
        super.finish();
    }


}
