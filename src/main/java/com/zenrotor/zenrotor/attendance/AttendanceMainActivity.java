/*
 * Hosts two attendance pages, clocking in and statistics, in a pager driven by a radio group.
 * initView takes storeID from the intent, or from the logged-in user when the role is nonzero, and
 * passes it to both fragments as the "storeID" argument. Radio clicks move the pager, and page
 * changes update the checked radio button; selecting the statistics page refreshes it silently.
 * ClockFragment gets a callback that can refresh statistics or switch between the two-tab layout
 * and a statistics-only layout with the tabs hidden.
 */
package com.zenrotor.zenrotor.attendance;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.model.SignInConfigResult;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_attendance_main)
public class AttendanceMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * 导航按钮
     */
    @ViewInject(R.id.rbClock)
    private RadioButton rbClock;
    @ViewInject(R.id.rbStatistics)
    private RadioButton rbStatistics;
    @ViewInject(R.id.rgMenu)
    private RadioGroup radioGroup;
    /**
     * 内容展示
     */
    @ViewInject(R.id.viewPagerAttendance)
    private NoScrollViewPager viewPager;
    /**
     * 页面集合
     */
    private List<Fragment> fragments;
    /**
     * 打卡页面
     */
    ClockFragment mClockFragment;
    /**
     * 考勤统计
     */
    StatisticsFragment mStatisticsFragment;
    /**
     * 当前门店ID
     */
    private String storeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        if (TextUtils.isEmpty(storeID)) {
            // With role 0 and no intent extra, storeID stays empty and the fragments get that
            // empty value.
            if (getUserInfo() != null && getUserInfo().getRole() != 0) {
                storeID = getUserInfo().getStoreID();
            }
        }
        mClockFragment = new ClockFragment();
        mStatisticsFragment = new StatisticsFragment();
        fragments = new ArrayList<>();
        fragments.add(mClockFragment);
        fragments.add(mStatisticsFragment);
        // Arguments are set before the adapter attaches the fragments, because setArguments throws
        // once a fragment is added.
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("storeID", storeID);
            fragments.get(i).setArguments(bundle);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        // Matches the pager's initial page 0 so the tab and page agree before any scroll.
        radioGroup.check(R.id.rbClock);
        viewPager.addOnPageChangeListener(this);
        addClickListener(rbClock, rbStatistics);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);
        IAttendanceCallback iAttendanceCallback = new IAttendanceCallback() {
            @Override
            public void reloadStatistics() {
                if (mStatisticsFragment != null) {
                    mStatisticsFragment.requestDataSlient();
                }
            }

            @Override
            public void updateClockFragment(boolean type) {
                // true restores both tabs on page 0; false moves to page 1, passes false to
                // setScanScroll and hides the radio group, leaving only statistics reachable.
                if (type) {
                    viewPager.setScanScroll(true);
                    radioGroup.check(R.id.rbClock);
                    viewPager.setCurrentItem(0);
                    radioGroup.setVisibility(View.VISIBLE);
                } else {
                    viewPager.setScanScroll(false);
                    viewPager.setCurrentItem(1);
                    radioGroup.check(R.id.rbStatistics);
                    radioGroup.setVisibility(View.GONE);
                }
            }
        };
        mClockFragment.setCallback(iAttendanceCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbClock:
                // The page change then reaches onPageSelected, which syncs the radio button and
                // refreshes statistics.
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.rbStatistics:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Other event types pass through after the base handler; a failed config result only shows
        // its errmsg.
        if (event instanceof SignInConfigResult) {
            dismissProgressDialog();
            SignInConfigResult signInConfigResult = (SignInConfigResult) event;
            if (!verResult(signInConfigResult)) {
                CustomToastUtils.getInstance().showToast(AttendanceMainActivity.this, signInConfigResult.getErrmsg());
                return;
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case 0:
                radioGroup.check(R.id.rbClock);
                if (mClockFragment != null) {
                }
                break;
            case 1:
                radioGroup.check(R.id.rbStatistics);
                if (mStatisticsFragment != null) {
                    mStatisticsFragment.requestDataSlient();
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
