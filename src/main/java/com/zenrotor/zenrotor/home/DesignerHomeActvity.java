/*
 * Builds a four-tab designer home on a ViewPager of fragments created once and kept alive: two
 * HandleFragment instances told apart only by the isUnHandle argument, a performance ranking and
 * the user centre. A RadioGroup mirrors the pager both ways, and every page change silently
 * refreshes the selected fragment. Launch extras, or the saved login when they are empty, supply
 * the store and client that all four fragments receive. The pending list's unread count drives the
 * tab badge, and a receiver registered in initView and released in onDestroy reloads that list on
 * each pushed affair.
 */
package com.zenrotor.zenrotor.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.customer.HandleFragment;
import com.zenrotor.zenrotor.performance.PrefRankingFragment;
import com.zenrotor.zenrotor.store.IMsgNumCallback;
import com.zenrotor.zenrotor.user.UserCenterFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Home of the designer (role 4): 待处理 / 已处理 (the customers assigned to the designer, still to
 * handle and handled) | 业绩 (performance) | 我的 (user centre). The unread-message count of the
 * pending list is shown on its tab.
 */
@ContentView(R.layout.activity_home_designer)
public class DesignerHomeActvity extends BaseHomeActivity implements ViewPager.OnPageChangeListener {

    /**
     * Pager positions in the order initView adds the fragments; onClick and onPageSelected rely on
     * that order.
     */
    private static final int PAGE_UNHANDLE = 0;
    private static final int PAGE_HANDLED = 1;
    private static final int PAGE_PERFORMANCE = 2;
    private static final int PAGE_USER_CENTER = 3;

    @ViewInject(R.id.viewPagerDesignerHome)
    private ViewPager viewPager;
    @ViewInject(R.id.rgMenu)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rbUnHandle)
    private RadioButton rbUnHandle;
    @ViewInject(R.id.rbHandled)
    private RadioButton rbHandled;
    @ViewInject(R.id.rbPerformance)
    private RadioButton rbPerformance;
    @ViewInject(R.id.rbUserCenter)
    private RadioButton rbUserCenter;
    @ViewInject(R.id.tvUnreadNum)
    private TextView tvUnreadNum;

    private List<Fragment> fragments;
    private String storeID;
    private String storeName;
    private String clientID;
    /**
     * Read from the launch intent or a new intent; onResume consumes it once by switching to the
     * pending page.
     */
    private boolean isGoCustomer;
    private HandleFragment mUnHandleFragment;
    private HandleFragment mHandledFragment;
    private PrefRankingFragment mPrefRankingFragment;
    private UserCenterFragment mUserCenterFragment;
    /**
     * True from initView to the end of the first onResume, which therefore skips its extra
     * refresh.
     */
    private boolean mFromInit;
    private boolean mIsRegister;

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
        isGoCustomer = getIntent().getBooleanExtra("isGoCustomer", false);
        if (getUserInfo() != null && TextUtils.isEmpty(storeID)) {
            // Both id and name come from the saved store whenever no storeID extra arrived, even
            // if a storeName extra did.
            storeID = getUserInfo().getStoreID();
            storeName = getUserInfo().getStoreName();
        }
        if (getClientInfo() != null && TextUtils.isEmpty(clientID)) {
            clientID = getClientInfo().getClientID();
        }

        fragments = new ArrayList<>();
        mUnHandleFragment = new HandleFragment();
        mHandledFragment = new HandleFragment();
        mPrefRankingFragment = new PrefRankingFragment();
        mUserCenterFragment = new UserCenterFragment();
        fragments.add(mUnHandleFragment);
        fragments.add(mHandledFragment);
        fragments.add(mPrefRankingFragment);
        fragments.add(mUserCenterFragment);
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            // Only the first HandleFragment gets true: the pending list gets true and the handled
            // list false, and every other fragment also gets false.
            bundle.putBoolean("isUnHandle", fragments.get(i) == mUnHandleFragment);
            // Unlike the boss home, all four fragments receive the same storeID.
            bundle.putBoolean("is_designer", true);
            bundle.putString("storeID", storeID);
            bundle.putString("storeName", storeName);
            bundle.putString("clientID", clientID);
            fragments.get(i).setArguments(bundle);
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        });
        // With four pages, a limit of four keeps all of them attached, so tab switches keep each
        // fragment's state.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(this);
        // The pager reports no selection for its initial page, so the first button is checked to
        // match page 0.
        radioGroup.check(R.id.rbUnHandle);
        addClickListener(rbUnHandle, rbHandled, rbPerformance, rbUserCenter);

        // A positive count such as 5 shows "5" on the tab; zero or less hides the badge.
        mUnHandleFragment.setCallback(new IMsgNumCallback() {
            @Override
            public void onMsgNumChanged(int count) {
                if (count > 0) {
                    tvUnreadNum.setVisibility(View.VISIBLE);
                    tvUnreadNum.setText(count + "");
                } else {
                    tvUnreadNum.setVisibility(View.GONE);
                }
            }
        });

        mFromInit = true;
        if (!mIsRegister) {
            IntentFilter filter = new IntentFilter("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_AFFAIR");
            // The flagged overload exists from API 33, and RECEIVER_NOT_EXPORTED keeps other apps'
            // broadcasts out; older releases use the plain form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver, filter);
            }
            mIsRegister = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the new intent.
        setIntent(intent);
        isGoCustomer = intent.getBooleanExtra("isGoCustomer", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every later resume reselects the current page by hand, which rechecks its button and
        // silently refreshes its fragment.
        if (!mFromInit) {
            onPageSelected(viewPager.getCurrentItem());
        }
        if (isGoCustomer) {
            // From another page this triggers onPageSelected and so a refresh; when already on the
            // pending page, the resume refresh above has covered it, except on the first resume.
            viewPager.setCurrentItem(PAGE_UNHANDLE, true);
            isGoCustomer = false;
        }
        mFromInit = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Handles swipes as well as taps, since onClick only moves the pager; the check keeps the
        // buttons in step.
        switch (position) {
            case PAGE_UNHANDLE:
                radioGroup.check(R.id.rbUnHandle);
                mUnHandleFragment.requestDataSlient();
                break;
            case PAGE_HANDLED:
                radioGroup.check(R.id.rbHandled);
                mHandledFragment.requestDataSlient();
                break;
            case PAGE_PERFORMANCE:
                radioGroup.check(R.id.rbPerformance);
                mPrefRankingFragment.requestDataSlient();
                break;
            case PAGE_USER_CENTER:
                radioGroup.check(R.id.rbUserCenter);
                mUserCenterFragment.requestDataSlient();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Taps only change the pager page; the button state and the refresh follow through
        // onPageSelected.
        switch (v.getId()) {
            case R.id.rbUnHandle:
                viewPager.setCurrentItem(PAGE_UNHANDLE, true);
                break;
            case R.id.rbHandled:
                viewPager.setCurrentItem(PAGE_HANDLED, true);
                break;
            case R.id.rbPerformance:
                viewPager.setCurrentItem(PAGE_PERFORMANCE, true);
                break;
            case R.id.rbUserCenter:
                viewPager.setCurrentItem(PAGE_USER_CENTER, true);
                break;
        }
    }

    /**
     * A pushed affair (e.g. a customer assigned to the designer) reloads the pending list.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_AFFAIR".equals(intent.getAction())) {
                Log.d("qkx", "designer home affair push, current page = " + viewPager.getCurrentItem());
                // The pending list reloads whichever page is showing; this home uses no dot.
                mUnHandleFragment.requestDataSlient();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Errors while unregistering are printed and swallowed, so super.onDestroy always runs.
        try {
            if (mIsRegister) {
                mIsRegister = false;
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        // The decor view has just been emptied, so the closing window shows nothing.
        super.finish();
    }
}
