/*
 * Shows a store's union order details as two swipeable tabs, each backed by its own
 * UnionOrderDetailFragment. initView reads the store, union and activity IDs from the launching
 * intent and puts them into each fragment's arguments. It then wires the tab strip to the pager
 * and asks the server for brand totals. When the StoreBrandTotalResult event arrives on the main
 * thread, the counts are written into the two tab titles captured while the strip was built, and
 * each fragment is given its own total. Tab 0 covers orders this store brought to the union, and
 * tab 1 covers orders the union brought to this store.
 */
package com.zenrotor.zenrotor.union;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.union.model.StoreBrandTotalResult;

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

@ContentView(R.layout.activity_union_store_detail)
public class UnionStoreDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.magic_indicator)
    private MagicIndicator mMagicIndicator;
    private CommonNavigator mCommonNavigator;
    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;

    /**
     * Shown on tab 1 with isToMe set to 1; it receives getOtherTotal from the totals result.
     */
    private UnionOrderDetailFragment mToMeDetailFragment;
    /**
     * Shown on tab 0 with isToMe set to 0; it receives getMyTotal from the totals result.
     */
    private UnionOrderDetailFragment mToOtherDetailFragment;
    /**
     * Tab captions; their order must match the order of the fragments list.
     */
    ArrayList<String> mDataList = new ArrayList<>();
    private BaseFragment mCurrentFragment;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private String storeID;
    private String storeName;
    private String unionID;
    private String activityID;

    /**
     * Title views of tab 0 and tab 1, assigned inside getTitleView so the totals result can
     * rewrite their text with counts; they stay null until the navigator has built its titles.
     */
    private SimplePagerTitleView view1;
    private SimplePagerTitleView view2;

    @Override
    public void initView() {

        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        unionID = getIntent().getStringExtra("unionID");
        activityID = getIntent().getStringExtra("activityID");

        titleView.setTitleAndBack(storeName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToOtherDetailFragment = new UnionOrderDetailFragment();
        mToMeDetailFragment = new UnionOrderDetailFragment();

        // The list order fixes the tab order: index 0 is the to-other fragment and index 1 is the
        // to-me fragment.
        fragments = new ArrayList<Fragment>();
        fragments.add(mToOtherDetailFragment);
        fragments.add(mToMeDetailFragment);

        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            // The loop index doubles as the isToMe flag, so the first fragment gets 0 and the
            // second gets 1; swapping the add calls above would swap what each tab shows.
            bundle.putInt("isToMe", i);
            bundle.putString("storeID", storeID);
            bundle.putString("storeName", storeName);
            bundle.putString("unionID", unionID);
            bundle.putString("activityID", activityID);
            fragments.get(i).setArguments(bundle);
        }

        // Builds the tab strip and binds it to view_pager through ViewPagerHelper.
        initMagicIndicator4();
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
        view_pager.addOnPageChangeListener(this);
        view_pager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments alive when off screen, so neither
        // is torn down as the user switches tabs.
        view_pager.setOffscreenPageLimit(2);

        // The dialog is closed in onEventMainThread, which dismisses it on every event it
        // receives, not only this result.
        showProgressDialog(R.string.loadingMsg);
        // The reply does not come back as a return value; it arrives later as a
        // StoreBrandTotalResult event.
        HttpRequestUnion.storeBrandTotal(this, storeID, unionID, activityID, -1L, -1L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        dismissProgressDialog();

        if (obj instanceof StoreBrandTotalResult) {
            StoreBrandTotalResult result = (StoreBrandTotalResult) obj;
            // On success each title gets its count appended in parentheses; for example, a
            // myNumber of 3 turns the first tab into 我给联盟带单(3). On failure the server's errmsg is
            // toasted and the titles keep their plain text.
            if (verResult(result)) {
                view1.setText("我给联盟带单(" + result.getMyNumber() + ")");
                view2.setText("联盟给我带单(" + result.getOtherNumber() + ")");
                // Totals cross over by name: the to-me fragment takes otherTotal and the to-other
                // fragment takes myTotal, which matches the tab captions.
                mToMeDetailFragment.setTotalResult(((StoreBrandTotalResult) obj).getOtherTotal());
                mToOtherDetailFragment.setTotalResult(((StoreBrandTotalResult) obj).getMyTotal());
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mMagicIndicator.onPageSelected(position);
    }

    /**
     * Forwards pager callbacks to the indicator so the highlighted title follows the visible page.
     */
    @Override
    public void onPageSelected(int position) {
        mMagicIndicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mMagicIndicator.onPageScrollStateChanged(state);
    }

    /**
     * Adds the two captions and builds a CommonNavigator whose adapter makes one colour-transition
     * title per caption plus a line indicator. It must run only once, since each call appends two
     * more captions to mDataList.
     */
    private void initMagicIndicator4() {
        mDataList.add("我给联盟带单");
        mDataList.add("联盟给我带单");
        mMagicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each new title view is stored in view1 or view2 by its index so the totals
                // result can later change its text.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                if (index == 0) {
                    view1 = colorTransitionPagerTitleView;
                } else if (index == 1) {
                    view2 = colorTransitionPagerTitleView;
                }
                colorTransitionPagerTitleView.setText(mDataList.get(index));
                colorTransitionPagerTitleView.setTextSize(15);
                // The title width and the indicator line width are both 180dp, so the underline
                // spans the whole title.
                colorTransitionPagerTitleView.setWidth(SizeUtils.dp2px(context, 180));
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#666666"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#0d9bfe"));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("qkx", "index = " + index);
                        // Tapping a title jumps the pager to that tab, and the strip then follows
                        // through the pager callbacks.
                        view_pager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a 2dp line in the selected-title colour under the active tab.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#0d9bfe"));
                indicator.setLineHeight(SizeUtils.dp2px(context, 2));
                indicator.setLineWidth(SizeUtils.dp2px(context, 180));
                indicator.setMode(2);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, view_pager);
    }

    /**
     * Removes every view from the window's decor view before the normal finish runs.
     */
    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
