/*
 * Shows four ranking pages for one store in a ViewPager, with a MagicIndicator tab strip above it.
 * initView reads store, date and time-range extras, splits the date text into year and month, and
 * gives each RankingFragment the same arguments plus its index as type. The tab titles built in
 * initMagicIndicator4 must stay in the same order as the fragments list. When more than one store
 * exists, the title bar offers a store picker: chooseStore sends a request, onEventMainThread
 * receives the store list, pickStore shows it, and a choice updates storeID and reloads all four
 * fragments through loadData.
 */
package com.zenrotor.zenrotor.performance;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.FindStoreinfoItem;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForPref;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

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

@ContentView(R.layout.activity_store_pref_ranking)
public class StorePrefRankingActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    /**
     * Kept as fields, besides the fragments list, so loadData can reach each page directly.
     */
    private RankingFragment mOrderRankingFragment;//签单排名
    private RankingFragment mReceRankingFragment;//收款排名
    private RankingFragment mFinishedRankingFragment;//完成订单排名
    private RankingFragment mIntegralRankingFragment;//积分排名

    private List<Fragment> fragments;

    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;
    @ViewInject(R.id.magic_indicator)
    private MagicIndicator mMagicIndicator;
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    private String storeID;
    private String date;
    private String strtime;
    private String endtime;
    private String year;
    private String month;
    private String storeName;
    private int storeNum;
    @ViewInject(R.id.tvDate)
    private TextView tvDate;

    ArrayList<String> mDataList = new ArrayList<>();

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        date = getIntent().getStringExtra("date");
        storeName = getIntent().getStringExtra("storeName");
        // storeNum defaults to 0 when the extra is absent, which hides the store picker.
        storeNum = getIntent().getIntExtra("storeNum",0);
        strtime = getIntent().getStringExtra("strtime");
        endtime = getIntent().getStringExtra("endtime");
        titleView.setTitleAndBack(storeName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The store picker is offered only when more than one store is reported.
        if (storeNum > 1) {
            titleView.setRightText("选择店面", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseStore();
                }
            });
        }


        fragments = new ArrayList<>();
        mOrderRankingFragment = new RankingFragment();
        mReceRankingFragment = new RankingFragment();
        mFinishedRankingFragment = new RankingFragment();
        mIntegralRankingFragment=new RankingFragment();
        fragments.add(mOrderRankingFragment);
        fragments.add(mReceRankingFragment);
        fragments.add(mFinishedRankingFragment);
        fragments.add(mIntegralRankingFragment);

        // The date must be non-null and contain 年, or the split below fails with an exception.
        // Text of the form Y年M月 becomes Y年M, which splits into year Y and month M.
        String strSelectYear = date.replace("月", "");
        year = strSelectYear.split("年")[0];
        month = strSelectYear.split("年")[1];

        //给每个fragment 传递相关参数
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("storeID", storeID);
            bundle.putString("storeName", storeName);
            bundle.putString("date",date);
            bundle.putString("year",year);
            bundle.putString("month",month);
            bundle.putString("strtime",strtime);
            bundle.putString("endtime",endtime);
            // The type index 0 to 3 matches the tab order 签单排名, 收款排名, 完成订单, 积分排名 in mDataList.
            bundle.putInt("type", i);//标记 签单排名，收款排名，完成订单排名，积分排名
            fragments.get(i).setArguments(bundle);
        }
        // The indicator is built before the adapter is set; ViewPagerHelper.bind inside it only
        // links the indicator to the pager.
        initMagicIndicator4();
        // The pager serves the prebuilt fragment instances by position, so each page keeps the
        // arguments set above.
        view_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });



        // The activity forwards page events to the indicator through the three callbacks below.
        view_pager.addOnPageChangeListener(this);
        view_pager.setCurrentItem(0);
        // A limit of 4 with only four pages keeps every ranking page alive while the user swipes
        // between them.
        view_pager.setOffscreenPageLimit(4);
        tvDate.setText(date);

        // The date label is shown only when neither strtime nor endtime is given; any range hides
        // it.
        if(TextUtils.isEmpty(strtime) && TextUtils.isEmpty(endtime)){
            tvDate.setVisibility(View.VISIBLE);
        }else{
            tvDate.setVisibility(View.GONE);
        }
    }


    /**
     * Passes scroll progress to the indicator so its line and title colours follow the swipe.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        mMagicIndicator.onPageScrolled(arg0, arg1, arg2);
    }

    @Override
    public void onPageSelected(int arg0) {
        mMagicIndicator.onPageSelected(arg0);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        mMagicIndicator.onPageScrollStateChanged(arg0);

    }


    /**
     * Fills the four tab titles and builds a navigator whose title views and underline are created
     * on demand by the adapter.
     */
    private void initMagicIndicator4() {
        mDataList.add("签单排名");
        mDataList.add("收款排名");
        mDataList.add("完成订单");
        mDataList.add("积分排名");

        mMagicIndicator.setBackgroundColor(Color.parseColor("#ebebeb"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null check returns zero tabs if the list is missing; mDataList is always
                // initialised here, so it reports four.
                return mDataList == null ? 0 : mDataList.size();
            }



            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends from the normal to the selected colour as a
                // page scrolls into place.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setWidth(SizeUtils.dp2px(context, 90));
                simplePagerTitleView.setNormalColor(Color.parseColor("#000000"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#0d9bfe"));
                // Tapping a title jumps the pager to that tab's index, which is also the fragment
                // index.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view_pager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // MODE_EXACTLY draws the line at the fixed 92dp width set above rather than
                // matching the title text width.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#0d9bfe"));
                indicator.setLineHeight(SizeUtils.dp2px(context, 2)) ;
                indicator.setLineWidth(SizeUtils.dp2px(context, 92));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, view_pager);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Without client info nothing is requested and no dialog is shown; otherwise the store list
     * arrives later in onEventMainThread.
     */
    private void chooseStore() {
        if (getClientInfo() == null)
            return;
        showProgressDialog(R.string.loadingMsg);
        HttpRequestMsg.findStoreinfo(this, getClientInfo().getClientID(), 1);
    }

    /**
     * Every page reloads with the current storeID and the year and month parsed in initView;
     * strtime and endtime are not passed.
     */
    private void loadData() {
        if (mOrderRankingFragment != null) {
            mOrderRankingFragment.requestDataSlient(storeID,year,month);
        }
        if (mReceRankingFragment != null) {
            mReceRankingFragment.requestDataSlient(storeID,year,month);
        }
        if (mFinishedRankingFragment != null) {
            mFinishedRankingFragment.requestDataSlient(storeID,year,month);
        }
        if (mIntegralRankingFragment != null) {
            mIntegralRankingFragment.requestDataSlient(storeID,year,month);
        }
    }

    @Override
    public void onEventMainThread(Object eventbusObj) {
        super.onEventMainThread(eventbusObj);
        // Only the store-list result is handled here; the dialog opened by chooseStore is closed
        // on both outcomes.
        if (eventbusObj instanceof FindStoreinfoResultForPref) {
            dismissProgressDialog();
            FindStoreinfoResultForPref result = (FindStoreinfoResultForPref) eventbusObj;
            if (verResult(result)) {
                pickStore(result.getData());
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * Builds two parallel arrays so that a picked position gives both the store name and its
     * storeID at the same index.
     */
    private void pickStore(List<FindStoreinfoItem> data) {
        final String[] StoreNames = new String[data.size()];
        final String[] storeIDs = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            StoreNames[i] = data.get(i).getStoreName();
            storeIDs[i] = data.get(i).getStoreID();
        }

        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, StoreNames, null);
        actionSheetDialog.isTitleShow(false);
        actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The title, storeID and reload are updated together, so the title always names
                // the store that loadData requests.
                titleView.setTitle(StoreNames[position]);
                storeID = storeIDs[position];
                actionSheetDialog.dismiss();
                loadData();
            }
        });
        actionSheetDialog.show();
    }

    /**
     * Removes all views from the window's decor view before the normal finish runs.
     */
    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }
}
