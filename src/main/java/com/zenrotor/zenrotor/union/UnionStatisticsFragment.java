/*
 * Shows union statistics: a title bar, a date-range picker and a pager whose only page is an
 * AllBrandFragment, under a three-title indicator. Data arrives from the host through setResult.
 * updateBrandData then sets the title and the right-hand action, turns the picked dates into
 * millisecond bounds and asks AllBrandFragment to load. isLoad makes the automatic first load
 * happen once, from whichever of setResult or initView runs when both the result and the views are
 * available. Date picks are staged in the mPref fields and reach the request only when Search
 * passes validation.
 */
package com.zenrotor.zenrotor.union;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 联盟统计页面
 */
@ContentView(R.layout.fragment_union_statistics)
public class UnionStatisticsFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutStatistics)
    private LinearLayout layoutStatistics;
    /**
     * The single pager page; every load goes through its requestDataSlient.
     */
    private AllBrandFragment mAllBrandFragment;
    @ViewInject(R.id.magic_indicator)
    private MagicIndicator mMagicIndicator;
    /**
     * Indicator titles, filled in initMagicIndicator4; their count is separate from the fragments
     * list.
     */
    ArrayList<String> mDataList = new ArrayList<>();
    private CommonNavigator mCommonNavigator;
    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;
    private List<Fragment> fragments = new ArrayList<>();
    private String mCurrentDate;
    @ViewInject(R.id.tvPickStart)
    private TextView tvPickStart;
    @ViewInject(R.id.tvPickEnd)
    private TextView tvPickEnd;
    @ViewInject(R.id.tvSearch)
    private TextView tvSearch;
    @ViewInject(R.id.layoutPickDate)
    private LinearLayout layoutPickDate;

    /**
     * mPickedStart and mPickedEnd are the bounds actually sent. mPrefPickedStart and
     * mPrefPickedEnd hold the latest dialog choices and are copied over only when Search is
     * tapped.
     */
    private String mPickedStart ;
    private String mPickedEnd;
    private String mPrefPickedStart;
    private String mPrefPickedEnd;

    IUnionCallback callback;
    DetailUnionResult mResult;
    /**
     * Tells the shared date listener which text view to update; it is set before each dialog
     * opens.
     */
    private boolean isPickStart =true;
    /**
     * Becomes true once updateBrandData gets past the null-result check, and nothing shown resets
     * it, so later setResult calls only store the data.
     */
    private boolean isLoad = false;
    private boolean fromSearch;
    /**
     * Received through setResult and forwarded unchanged to AllBrandFragment.
     */
    private int dataType;

    @Override
    public void initView() {
        // getActivity is checked because the fragment can be detached when the click arrives.
        titleView.setTitleAndBack("统计",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        mCurrentDate= TimeUtils.date2String(new Date(System.currentTimeMillis()), new SimpleDateFormat(getString(R.string.date_format_only_year)));

        addClickListener(tvPickStart,tvPickEnd,tvSearch);

        mAllBrandFragment = new AllBrandFragment();
        fragments.add(mAllBrandFragment);
        // Each page gets its index as "fragmentType", so the AllBrandFragment receives 0.
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentType", i);
            fragments.get(i).setArguments(bundle);
        }

        initMagicIndicator4();
        view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        view_pager.addOnPageChangeListener(this);
        view_pager.setCurrentItem(0);
        // Keeps up to two pages on each side alive; with one page it has no effect.
        view_pager.setOffscreenPageLimit(2);
        // Covers a result that arrived through setResult before the views existed; this deferred
        // load is not silent, unlike the setResult and Search paths.
        if(!isLoad){
            updateBrandData(false);
        }
    }

    private void updateBrandData(boolean isSlient) {
        Log.d("qkx","UNion statistice updateBrandData mResult = "+mResult);
        if(mResult==null){
            return;
        }

        boolean isPresident=false;
        // The user counts as president when the logged-in username equals the result's phone.
        if(getUserInfo()!=null && getUserInfo().getUsername().equals(mResult.getPhone())){
            isPresident=true;
        }
        Log.d("qkx","Stattics updateBrandData isPresident = "+isPresident+" mResult.getActivityID() = "+mResult.getActivityID());
        // The customer-sign shortcut appears only for a president viewing an activity; otherwise
        // it is removed so an earlier result cannot leave it showing.
        if(isPresident && !TextUtils.isEmpty(mResult.getActivityID())){
            titleView.setRightText("连单客户", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EventCustomerSignActivity.class);
                    intent.putExtra("activityID",mResult.getActivityID());
                    intent.putExtra("unionID",mResult.getUnionID());
                    startActivity(intent);
                }
            });
        }else{
            titleView.dismissRightText();
        }
        if(!TextUtils.isEmpty(mResult.getUnionName())){
            titleView.setTitle(mResult.getUnionName());
        }

        // Set before parsing, so a date parse failure still counts as the one automatic load.
        isLoad = true;
        // 0 means no bound: with only a start date picked, stime is parsed and etime stays 0.
        long stime = 0L;
        long etime=0L;
        try {

            if(!TextUtils.isEmpty(mPickedStart)){
                stime= CommonUtils.stringToLong(mPickedStart,getString(R.string.date_format_only_date));
            }
            if(!TextUtils.isEmpty(mPickedEnd)){
                etime = CommonUtils.stringToLong(mPickedEnd,getString(R.string.date_format_only_date));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        //需要判断是否是活动进入
        if(TextUtils.isEmpty(mResult.getActivityID())){
            // The date picker is offered for union-level statistics and hidden when the result
            // carries an activity id.
            layoutPickDate.setVisibility(View.VISIBLE);
        }else{
            layoutPickDate.setVisibility(View.GONE);
        }
        if(mAllBrandFragment!=null){
            // isSlient is false from initView and true from setResult and Search.
            mAllBrandFragment.requestDataSlient(isSlient,mResult.getUnionID(),mResult.getActivityID(),mResult.getStoreInfo(),stime,etime,dataType);
        }
    }

    public void requestDataSlient() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvPickStart:
                // Both dialog listeners branch on this flag rather than on which view opened them,
                // so it must be set first.
                isPickStart = true;
                showDateTimeDialog(getActivity(), tvPickStart, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker gives a zero-based month, the same as Calendar.MONTH, so no
                        // adjustment is needed. The Search check parses with "yyyy-MM-dd", so
                        // date_format_only_date must produce that shape.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DATE, dayOfMonth);
                        String formatTime = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));

                        if(isPickStart){
                            mPickedStart=formatTime;
                            tvPickStart.setText(formatTime);
                            tvPickStart.setBackgroundResource(R.mipmap.bg_picked);
                            // Staged only; the range sent changes when Search is tapped.
                            mPrefPickedStart = mPickedStart;
                        }else{
                            mPickedEnd = formatTime;
                            tvPickEnd.setText(formatTime);
                            tvPickEnd.setBackgroundResource(R.mipmap.bg_picked);
                            mPrefPickedEnd = mPickedEnd;
                        }




                    }
                });
                // Caps the start picker at the current time; the end picker path makes no such
                // call.
                setMaxDate(System.currentTimeMillis());
                break;
            case R.id.tvPickEnd:
                isPickStart = false;
                showDateTimeDialog(getActivity(), tvPickEnd, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DATE, dayOfMonth);
                        String formatTime = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        if(isPickStart){
                            mPickedStart=formatTime;
                            tvPickStart.setText(formatTime);
                            tvPickStart.setBackgroundResource(R.mipmap.bg_picked);
                            mPrefPickedStart = mPickedStart;
                        }else{
                            mPickedEnd = formatTime;
                            tvPickEnd.setText(formatTime);
                            tvPickEnd.setBackgroundResource(R.mipmap.bg_picked);
                            mPrefPickedEnd = mPickedEnd;
                        }
                    }
                });
                break;
            case R.id.tvSearch:
                //搜索，验证条件
                mPickedStart=mPrefPickedStart;
                mPickedEnd=mPrefPickedEnd;
                // At least one bound is required.
                if(TextUtils.isEmpty(mPickedStart)  && TextUtils.isEmpty(mPickedEnd)){
                    CustomToastUtils.getInstance().showToast(getActivity(),"请选择起始日期或结束日期！");
                    return;
                }

                // Order is checked only when both bounds are set; the comparison is strict, so a
                // start equal to the end passes.
                if(!TextUtils.isEmpty(mPickedStart)  && !TextUtils.isEmpty(mPickedEnd)){
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date1=sdf.parse(mPickedStart);
                        Date date2=sdf.parse(mPickedEnd);
                        if(date1.getTime()>date2.getTime()){
                            CustomToastUtils.getInstance().showToast(getActivity(),"您选择的起始日期不能超过结束日期！");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                fromSearch=true;
                // updateBrandData does not check isLoad, so Search reloads even after the first
                // load.
                updateBrandData(true);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Every scroll frame is forwarded as a selection of the current position; the offsets are
        // ignored.
        mMagicIndicator.onPageSelected(i);
    }

    @Override
    public void onPageSelected(int i) {
        mMagicIndicator.onPageSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        mMagicIndicator.onPageScrollStateChanged(i);
    }
    /**
     * Builds three titles, each of which moves the pager to its own index when clicked.
     */
    private void initMagicIndicator4() {
        mDataList.add("我的品牌");
        mDataList.add("所有品牌");
        mDataList.add("推单成单率");
        mMagicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        mCommonNavigator = new CommonNavigator(getActivity());
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list by reporting no titles.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(mDataList.get(index));
                colorTransitionPagerTitleView.setTextSize(15f);
                colorTransitionPagerTitleView.setWidth(SizeUtils.dp2px(context,120f));
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#666666"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#0d9bfe"));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("qkx","index = "+index);
                        view_pager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#0d9bfe"));
                // A zero line height hides the underline, so the selection shows only as the title
                // color change.
                indicator.setLineHeight(0);
                indicator.setLineWidth(SizeUtils.dp2px(context,120f));
                indicator.setMode(2);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);

        // The indicator is bound to the pager here as well as receiving the events this fragment
        // forwards.
        ViewPagerHelper.bind(mMagicIndicator, view_pager);

    }
    public void setCallback(IUnionCallback callback) {
        this.callback=callback;
    }

    /**
     * Stores the result, and loads only if nothing has loaded yet and the views are injected
     * (titleView non-null); otherwise initView loads it later. After the first load, new results
     * are stored without reloading until Search.
     */
    public void setResult(DetailUnionResult result,int type) {
        mResult = result;
        dataType=type;
        if(!isLoad && titleView!=null){
            updateBrandData(true);
        }
    }

}
