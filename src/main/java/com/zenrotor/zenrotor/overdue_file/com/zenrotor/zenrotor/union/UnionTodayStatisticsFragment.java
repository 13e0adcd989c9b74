/*
 * Shows the union statistics screen. It asks the server for the current union detail, then shows
 * either an empty note when no union is joined or two pager tabs whose child fragments load brand
 * data for that union. Server replies arrive as objects in onEventMainThread, which sends a
 * DetailUnionResult to dispatchResult and an ExamineStoreInfoResult to the create-union check.
 * initView builds the child fragments, tab bar and pager before the first request goes out, so
 * replies find them in place. The goCreate flag links the create button to onResume, and mResult
 * keeps the last loaded union for the reminder dialog and the top tip.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.union.AllBrandFragment;
import com.zenrotor.zenrotor.union.IUnionCallback;
import com.zenrotor.zenrotor.union.OwnerBrandFragment;
import com.zenrotor.zenrotor.union.UnionCreateActivity;
import com.zenrotor.zenrotor.union.UnionDetailActivity;
import com.zenrotor.zenrotor.union.UnionStatisAndDetailActivity;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.ExamineStoreInfoResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 获取联盟今日简单统计数据。
 * <p>
 * 联盟创建状态由<b>detailUnion</b>获取到。联盟创建入口由<b>examineStoreInfo</b>获取到。
 */
@ContentView(R.layout.fragment_union_today_statistics)
public class UnionTodayStatisticsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {


    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.btnCreate)
    private Button btnCreate;
    @ViewInject(R.id.magic_indicator)
    private MagicIndicator mMagicIndicator;


    /**
     * Request code for the union detail screen opened from the top tip. A RESULT_OK for this code
     * hides the tip in onActivityResult.
     */
    private static final int REQUEST_ENTRY_UNION = 0x2AEB;//去联盟首页
    /**
     * Public request code used to start the create-union screen from the ExamineStoreInfoResult
     * branch.
     */
    public static final int REQUEST_CREATE_UNION = 0x2AEC;//创建联盟


    /**
     * Set when the create button sends the store check. The next onResume reloads the union detail
     * if it is set, then always clears it, so a return from the create screen refreshes the page
     * once.
     */
    private boolean goCreate;
    /**
     * Tab titles read by the navigator adapter. Positions 0 and 1 match the two pager fragments in
     * the same order.
     */
    ArrayList<String> mDataList = new ArrayList<>();


    //参与的数据区域
    @ViewInject(R.id.layoutStatistics)
    private LinearLayout layoutStatistics;

    //未参与的数据区域
    @ViewInject(R.id.layoutEmpty)
    private LinearLayout layoutEmpty;
    @ViewInject(R.id.tvEmptyNote)
    private TextView tvEmptyNote;

    //顶部提示框
    @ViewInject(R.id.layoutTopTip)
    private RelativeLayout layoutTopTip;
    @ViewInject(R.id.tvTopTipText)
    private TextView tvTopTipText;

    /**
     * Invitation shown in the top tip. Only showTopTip sets it, and tapping the tip does nothing
     * while it is null.
     */
    DetailUnionResult mInvateDetailUnionResult;//邀请的详情消息实体类


    /**
     * Last union detail whose type was not -1. The reminder dialog, the child fragment requests
     * and the hasUnion extra read it.
     */
    DetailUnionResult mResult;//联盟信息


    /**
     * Optional listener that is told about each joined union, with the flag 1.
     */
    IUnionCallback callback;

    /**
     * Page 0 of the pager, given fragmentType 0.
     */
    private OwnerBrandFragment mOwnerBrandFragment;
    /**
     * Page 1 of the pager, given fragmentType 1.
     */
    private AllBrandFragment mAllBrandFragment;


    /**
     * Title view of tab 0, captured when the navigator builds it. view2 holds tab 1.
     */
    private SimplePagerTitleView view1;
    private CommonNavigator mCommonNavigator;

    //viewpager 中装的看Fragment
    private List<Fragment> fragments = new ArrayList<>();

    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;

    private SimplePagerTitleView view2;

    /**
     * Sets up the back title, the click handlers, the two child fragments with their type
     * arguments, the tab bar and the pager. It then shows a progress dialog and sends the first
     * detail request, whose reply reaches onEventMainThread.
     */
    @Override
    public void initView() {

        titleView.setTitleAndBack("联盟", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity may already be detached when the back click arrives, so it is
                // checked before finishing.
                if (getActivity() != null) {
                    getActivity().finish();
                }

            }
        });

        addClickListener(btnCreate, layoutTopTip);


        mOwnerBrandFragment = new OwnerBrandFragment();
        fragments.add(mOwnerBrandFragment);

        mAllBrandFragment = new AllBrandFragment();
        fragments.add(mAllBrandFragment);



        /*给  fragment 传递参数， 用来区分是那种fragment*/
        for (int i = 0; i < fragments.size(); i++) {

            // Each fragment gets its list position as fragmentType, so OwnerBrandFragment gets 0
            // and AllBrandFragment gets 1; the arguments are set before the pager adds the
            // fragments.
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentType", i);
            fragments.get(i).setArguments(bundle);

        }

        // Binds the tab bar to view_pager here; the pager's adapter is set just after.
        initMagicIndicator4();




        // The adapter serves the same two instances kept in fragments, so dispatchResult can call
        // them directly.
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


        // 默认显示第一页
        view_pager.setCurrentItem(0);

        // With only two pages, a limit of 2 keeps both child fragments alive while the other tab
        // is shown.
        view_pager.setOffscreenPageLimit(2);

        // onEventMainThread closes this dialog when the DetailUnionResult arrives.
        showProgressDialog(R.string.loadingMsg);
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows the create button fetches again; other resumes, such as a
        // return from the detail screen, keep the current data.
        if (goCreate) {
            requestData();
        }
        goCreate = false;

    }

    private void requestData() {
        // Sends the detail request with empty strings and 0. The reply is delivered later as a
        // DetailUnionResult and is not returned here.
        HttpRequestUnion.detailUnion(getActivity(), "", "", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The create button asks for the store check first; the create screen opens only from
            // its reply, when isSetBrand is 1.
            case R.id.btnCreate:
                showProgressDialog(R.string.loadingMsg);
                HttpRequestUnion.examineStoreInfo(getActivity(), 0);
                // Set right after sending, so the resume that follows the create screen reloads
                // the union detail.
                goCreate = true;
                break;
            case R.id.layoutTopTip:
                // The tap is ignored when showTopTip has stored no invitation.
                if (mInvateDetailUnionResult == null) return;
                Intent intent = new Intent(getActivity(), UnionDetailActivity.class);
                intent.putExtra("result", mInvateDetailUnionResult);
                // hasUnion is true only when a union was loaded and its ID is not empty.
                intent.putExtra("hasUnion", (mResult != null && !TextUtils.isEmpty(mResult.getUnionID())));
                // Started through the host activity with REQUEST_ENTRY_UNION.
                getActivity().startActivityForResult(intent, REQUEST_ENTRY_UNION);

                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        mMagicIndicator.onPageSelected(i);
    }

    /**
     * Pager callbacks from the listener added in initView are passed on to the tab bar so its
     * highlight follows the page.
     */
    @Override
    public void onPageSelected(int i) {
        mMagicIndicator.onPageSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        mMagicIndicator.onPageScrollStateChanged(i);
    }


    /**
     * Adds the two tab titles, then builds a navigator whose adapter creates one colour-changing
     * title per entry and a fixed-width line indicator, and binds it to the pager. Each call
     * appends the titles again, so it is called only once, from initView.
     */
    private void initMagicIndicator4() {


        mDataList.add("我的品牌");
        mDataList.add("所有品牌");


        mMagicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        mCommonNavigator = new CommonNavigator(getActivity());
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // The title views built for index 0 and 1 are kept in view1 and view2; a later
                // rebuild replaces them.
                if(index == 0){
                    view1 = colorTransitionPagerTitleView;
                }else if(index == 1){
                    view2 = colorTransitionPagerTitleView;
                }
                colorTransitionPagerTitleView.setText(mDataList.get(index));
                colorTransitionPagerTitleView.setTextSize(15);
                // Both tabs and the indicator line use the same width of 180 dp, converted to
                // pixels for the current screen.
                colorTransitionPagerTitleView.setWidth(SizeUtils.dp2px(context, 180));
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#666666"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#0d9bfe"));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("qkx", "index = " + index);
                        // Tapping a title moves the pager, which then updates the indicator
                        // through the page callbacks.
                        view_pager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#0d9bfe"));
                indicator.setLineHeight(SizeUtils.dp2px(context, 2));
                indicator.setLineWidth(SizeUtils.dp2px(context, 180));
                // MODE_EXACTLY draws the line at the set 180 dp width instead of sizing it to the
                // title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, view_pager);
    }


    /**
     * Handles server replies. Each of the two known types first closes the progress dialog, then
     * either acts on a verified reply or shows the reply's errmsg as a toast. Other objects only
     * go to the base class.
     */
    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);


        if (obj instanceof DetailUnionResult) {
            dismissProgressDialog();
            DetailUnionResult result = (DetailUnionResult) obj;
            if (verResult(result)) {
                dispatchResult(result);//设置本页显示的内容，异常的话提示错误信息
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());

            }
        } else if (obj instanceof ExamineStoreInfoResult) {
            dismissProgressDialog();
            ExamineStoreInfoResult result = (ExamineStoreInfoResult) obj;
            if (verResult(result)) {
                //getIsSetBrand() == 1 才能创建联盟
                if (result.getIsSetBrand() == 1) {
                    // Started from this fragment with REQUEST_CREATE_UNION. goCreate, set in
                    // onClick, makes the later onResume reload the detail.
                    startActivityForResult(new Intent(getActivity(), UnionCreateActivity.class), REQUEST_CREATE_UNION);
                } else {
                    // Any isSetBrand other than 1 shows a two-button dialog instead of opening the
                    // create screen.
                    final MaterialDialog dialog = new CustomMaterialDialog(getActivity()).content("您还有店面未设置所属品牌,需先设置然后才能创建联盟。\n店面列表->点击店面名称->选择店面品牌");
                    dialog.btnNum(2).btnText("取消", "前往设置");
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                                              @Override
                                              public void onBtnClick() {
                                                  dialog.dismiss();
                                              }
                                          },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    // The second button sends the brand-setting broadcast and then
                                    // closes the host activity, leaving this screen.
                                    getActivity().sendBroadcast(new Intent("com.zenrotor.zenrotor.RECEIVER_SETTING_BRAND"));

                                    getActivity().finish();
                                }
                            });
                    dialog.show();

                }
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        }
    }

    /**
     * Switches the page between the empty note and the statistics area. For a joined union it
     * stores the result, tells the callback, may show the activity reminder, sets the title and
     * asks both child fragments to load.
     */
    private void dispatchResult(DetailUnionResult result) {
        // A null result or type -1 means no union; mResult keeps its old value and the child
        // fragments get no request.
        if (result == null || result.getType() == -1) {//未参与联盟，显示空布局
            layoutStatistics.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
            // Characters 13 to 16 of the note (end 17 is exclusive) are coloured red, so the note
            // text must be at least 17 characters long or setSpan throws.
            SpannableStringBuilder style = new SpannableStringBuilder(tvEmptyNote.getText().toString());
            //设置字体颜色
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3c3c")), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvEmptyNote.setText(style);
            return;
        }
        if (callback != null) {
            callback.setUnionResult(result, 1);
        }
        // mResult is set before showRemindDialog, which reads its phone, activity ID and union ID.
        mResult = result;
        showRemindDialog();

        titleView.setTitle(result.getUnionName());

        layoutStatistics.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);

        // One current time is passed as both time arguments to each child request.
        long time = System.currentTimeMillis();//当前时间

        if (mOwnerBrandFragment != null) {
            // Both calls pass false first and 0 last; only the all-brand fragment also gets the
            // store info.
            mOwnerBrandFragment.requestDataSlient(false, mResult.getUnionID(), mResult.getActivityID(), time, time, 0);
        }

        if (mAllBrandFragment != null) {
            mAllBrandFragment.requestDataSlient(false, mResult.getUnionID(), mResult.getActivityID(), mResult.getStoreInfo(), time, time, 0);
        }


    }


    /**
     * Shows a reminder to set a stage activity, only when the preference flag is still true, the
     * union has no activity ID and the current user owns the union. The flag is stored as false
     * once the dialog shows.
     */
    private void showRemindDialog() {

        SharedPreferences preferences = getActivity().getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
        // Defaults to true, so the first load that meets the other conditions shows the dialog.
        boolean needRemind = preferences.getBoolean("need_remind_event", true);

        // The user counts as owner when their username equals the union's phone; with no user info
        // the dialog is skipped.
        boolean isOwner = (getUserInfo() != null) && getUserInfo().getUsername().equals(mResult.getPhone());

        if (needRemind && TextUtils.isEmpty(mResult.getActivityID()) && isOwner) {

            final MaterialDialog dialog = new CustomMaterialDialog(getActivity()).content("您还没有设置阶段活动，设置阶段活动后可以查看活动期间的带单情况，有利于阶段考核");
            dialog.btnText("我知道了", "前往设置");
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), UnionStatisAndDetailActivity.class);
                    intent.putExtra("unionID", mResult.getUnionID());
                    // The statistics screen gets the union ID and mFragmentType 3.
                    intent.putExtra("mFragmentType", 3);
                    startActivity(intent);
                }
            });
            // The dialog can only be closed with one of its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // The flag is cleared as soon as the dialog shows, not on a button press, so closing
            // it either way counts as reminded.
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("need_remind_event", false);
            // commit writes the preference synchronously on the calling thread.
            edit.commit();
        }

    }


    /**
     * 顶部提示框布局
     */
    public void showTopTip(DetailUnionResult unionResult) {
        // Keeps the invitation for the tap handler. The tip text is the president name followed by
        // the union name.
        this.mInvateDetailUnionResult = unionResult;
        layoutTopTip.setVisibility(View.VISIBLE);
        tvTopTipText.setText(mInvateDetailUnionResult.getPresident() + "邀请你加入" + mInvateDetailUnionResult.getUnionName());
    }

    /**
     * Hides only the view; mInvateDetailUnionResult stays set.
     */
    public void hideTopTip() {
        layoutTopTip.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("qkx", "union staticsticd requestCode = " + requestCode);
        switch (requestCode) {
            case REQUEST_ENTRY_UNION:
                // Only RESULT_OK for REQUEST_ENTRY_UNION hides the tip; any other code only
                // reaches the base class call above.
                if (resultCode == Activity.RESULT_OK) {
                    //加入联盟成功，隐藏顶部提示
                    hideTopTip();
                }
                break;
        }
    }

    /**
     * Set this before the detail reply arrives, or that reply is not reported to the listener.
     */
    public void setCallback(IUnionCallback callback) {
        this.callback = callback;
    }

    public void requestDataSlient() {
    }
}
