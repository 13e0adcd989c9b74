/*
 * Runs the home screen as a ViewPager of fragments that stays in step with a RadioGroup bottom
 * menu. initView builds the fragment list from intent extras, using the stored user and client
 * info where an extra is missing. When SpUserManager reports assign rights, it also inserts an
 * assign-installation page at position 1, which shifts each later page by one. When the page
 * changes, the code checks the matching radio button and asks the fragment now shown to refresh. A
 * button click moves the pager, so it reaches the same onPageSelected path. A broadcast receiver,
 * registered in initView and unregistered in onDestroy, either refreshes the affair page or shows
 * an unread dot.
 */
package com.zenrotor.zenrotor.home;

import android.annotation.TargetApi;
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

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.customer.AfterSaleFragment;
import com.zenrotor.zenrotor.customer.InstallFragment;
import com.zenrotor.zenrotor.installation.AssignInstallationFragment;
import com.zenrotor.zenrotor.manager.SpUserManager;
import com.zenrotor.zenrotor.store.AffairFragment;
import com.zenrotor.zenrotor.user.UserCenterFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_aftersale)
public class
AfterSaleInstallationHomeActvity extends BaseHomeActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.viewPagerAFHome)
    private ViewPager viewPager;
    @ViewInject(R.id.rgMenu)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rbAffair)
    private RadioButton rbAffair;
    @ViewInject(R.id.rbInstall)
    private RadioButton rbInstall;
    @ViewInject(R.id.rbAfterSale)
    private RadioButton rbAfterSale;
    @ViewInject(R.id.rbAssignInstallation)
    private RadioButton mRbAssignInstallation;
    @ViewInject(R.id.viewDot)
    private View viewDot;
    @ViewInject(R.id.rbUserCenter)
    private RadioButton rbUserCenter;

    /**
     * Holds the pages in pager order. With assign rights the order is affair, assign installation,
     * install, after-sale, user center. Without them, positions 1 to 3 hold install, after-sale
     * and user center.
     */
    private List<Fragment> fragments;
    private AffairFragment mAffairFragment;
    private InstallFragment mInstallFragment;
    private AfterSaleFragment mAfterSaleFragment;
    private AssignInstallationFragment mAssignInstallationFragment;
    private UserCenterFragment mUserCenterFragment;
    /**
     * Holds the page to jump to on the next onResume, read from the intent extra. The value -1
     * means no jump, and the field goes back to -1 after each use.
     */
    private int index = -1;

    private String storeID;
    private String storeName;
    private String clientID;
    /**
     * Holds the last position given to onPageSelected and is used only to hide the dot on a real
     * page change. It starts at 0, the affair page.
     */
    private int prevPosition;
    /**
     * Is true only between initView and the onResume that follows, so that resume does not refresh
     * the current page a second time.
     */
    private boolean mFromInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Intent extras take priority. Stored user info fills storeID and storeName, and stored
        // client info fills clientID, only when the matching extra is missing or empty.
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
        index = getIntent().getIntExtra("index", -1);
        Log.d("qkx", "AfterSale HOME index = " + index);
        if (getUserInfo() != null) {
            if (TextUtils.isEmpty(storeID)) {
                storeID = getUserInfo().getStoreID();
                storeName = getUserInfo().getStoreName();
            }
        }
        if (getClientInfo() != null) {
            if (TextUtils.isEmpty(clientID)) {
                clientID = getClientInfo().getClientID();
            }
        }

        // The affair, install and after-sale fragments all receive this same Bundle object. The
        // user center fragment is added after the loop and gets no arguments.
        Bundle bundle = new Bundle();
        bundle.putString("storeID", storeID);
        bundle.putString("clientID", clientID);
        bundle.putString("storeName", storeName);
        fragments = new ArrayList<>();
        mAffairFragment = new AffairFragment();
        mInstallFragment = new InstallFragment();
        mAfterSaleFragment = new AfterSaleFragment();
        mUserCenterFragment = new UserCenterFragment();
        fragments.add(mAffairFragment);
        fragments.add(mInstallFragment);
        fragments.add(mAfterSaleFragment);
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).setArguments(bundle);
        }
        fragments.add(mUserCenterFragment);

        // Inserting at index 1 moves install, after-sale and user center to positions 2, 3 and 4.
        // For that reason, onPageSelected and onClick branch on whether
        // mAssignInstallationFragment is null.
        if (SpUserManager.getInstance().isAssign()) {
            // A bundle of its own: the other fragments keep the one they were handed.
            bundle = new Bundle();
            mRbAssignInstallation.setVisibility(View.VISIBLE);
            mAssignInstallationFragment = new AssignInstallationFragment();
            bundle.putBoolean("isStaff", true);
            bundle.putString("storeID", getUserInfo().getPertainStoreID());
            bundle.putString("clientID", getUserInfo().getClientID());
            bundle.putString("storeName", getUserInfo().getPertainStoreID());
            mAssignInstallationFragment.setArguments(bundle);
            fragments.add(1, mAssignInstallationFragment);
        }
        // getItem returns the instances built above, so fields such as mAffairFragment refer to
        // the same fragments the pager shows.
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
        // Checks the affair button for the starting page 0 before the page listener is attached.
        radioGroup.check(R.id.rbAffair);
        viewPager.addOnPageChangeListener(this);
        // A limit of 4 keeps up to four pages alive on each side of the current one, which covers
        // all five pages when the assign page is present.
        viewPager.setOffscreenPageLimit(4);

        addClickListener(rbAffair, rbAfterSale, rbInstall, rbUserCenter, mRbAssignInstallation);

        // Set last so that the first onResume after setup skips its onPageSelected call.
        mFromInit = true;
        // The flag prevents a second registration if initView runs again, and it lets onDestroy
        // unregister only a receiver that was registered.
        if (!mIsRegister) {
            registerReceiver(mReceiver, new IntentFilter("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_AFFAIR"));
            mIsRegister = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes, the current page refreshes again through onPageSelected. If index is
        // set, the pager then scrolls smoothly to that page.
        if (!mFromInit) {
            onPageSelected(viewPager.getCurrentItem());
        }
        if (index != -1) {
            viewPager.setCurrentItem(index, true);
        }
        // Resetting index makes the jump happen once, and resetting mFromInit lets every later
        // resume refresh the page.
        index = -1;
        mFromInit = false;
    }

    private boolean mIsRegister;
    /**
     * On the pass-through action, the affair page refreshes at once if it is showing. On any other
     * page the dot becomes visible instead and is hidden again on the next page change.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_AFFAIR".equals(action)) {
                Log.d("qkx", "viewPager.getCurrentItem() = " + viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() == 0) {
                    viewDot.setVisibility(View.GONE);
                    if (mAffairFragment != null) {
                        mAffairFragment.requestDataFromPassThrough();
                    }
                } else {
                    viewDot.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(
            int position,
            float positionOffset,
            int positionOffsetPixels
    ) {

    }

    @Override
    public void onPageSelected(int position) {
        // prevPosition updates on every call, including a resume call for the same page, so the
        // dot stays visible through those re-selections.
        if (prevPosition != position) {//切换页面后，将小圆点隐藏
            viewDot.setVisibility(View.GONE);
        }

        prevPosition = position;
        // Example with the assign page present: position 2 checks rbInstall and refreshes
        // mInstallFragment. Without it, position 2 checks rbAfterSale and refreshes
        // mAfterSaleFragment. The assign page is the only one refreshed with requestData instead
        // of the silent variant.
        switch (position) {
            case 0:
                radioGroup.check(R.id.rbAffair);
                if (mAffairFragment != null) {
                    mAffairFragment.requestDataSlient();
                }
                break;

            case 1:
                if (mAssignInstallationFragment == null) {//没有分派安装，Fragment是4个
                    radioGroup.check(R.id.rbInstall);
                    if (mInstallFragment != null) {//切换页面时，是静默刷新
                        mInstallFragment.requestDataSlient();
                    }
                } else {//有分派安装，Fragment是5个
                    radioGroup.check(R.id.rbAssignInstallation);
                    if (mAssignInstallationFragment != null) {//切换页面时，是刷新
                        mAssignInstallationFragment.requestData();
                    }
                }
                break;
            case 2:
                if (mAssignInstallationFragment == null) {//没有分派安装，Fragment是4个
                    radioGroup.check(R.id.rbAfterSale);
                    if (mAfterSaleFragment != null) {//切换页面时，是静默刷新
                        mAfterSaleFragment.requestDataSlient();
                    }
                } else {//有分派安装，Fragment是5个
                    radioGroup.check(R.id.rbInstall);
                    if (mInstallFragment != null) {//切换页面时，是静默刷新
                        mInstallFragment.requestDataSlient();
                    }
                }
                break;
            case 3:
                if (mAssignInstallationFragment == null) {//没有分派安装，Fragment是4个
                    radioGroup.check(R.id.rbUserCenter);
                    if (mUserCenterFragment != null) {//切换到用户中心时，是静默刷新
                        mUserCenterFragment.requestDataSlient();
                    }
                } else {//有分派安装，Fragment是5个
                    radioGroup.check(R.id.rbAfterSale);
                    if (mAfterSaleFragment != null) {//切换页面时，是静默刷新
                        mAfterSaleFragment.requestDataSlient();
                    }
                }
                break;
            // Position 4 exists only when the assign page was added.
            case 4:
                radioGroup.check(R.id.rbUserCenter);
                if (mUserCenterFragment != null) {//切换到用户中心时，是静默刷新
                    mUserCenterFragment.requestDataSlient();
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Each button maps to its page index for the current layout, without animation. For
        // example, rbUserCenter goes to 3 without the assign page and to 4 with it.
        switch (v.getId()) {
            case R.id.rbAffair:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rbInstall:
                viewPager.setCurrentItem(mAssignInstallationFragment == null ? 1 : 2, false);
                break;
            case R.id.rbAfterSale:
                viewPager.setCurrentItem(mAssignInstallationFragment == null ? 2 : 3, false);
                break;
            case R.id.rbAssignInstallation:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rbUserCenter:
                viewPager.setCurrentItem(mAssignInstallationFragment == null ? 3 : 4, false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregisterReceiver is printed and swallowed, so super.onDestroy still
        // runs. The flag is cleared before the call.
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

    /**
     * Removes every child of the window's decor view before the normal finish runs.
     */
    @Override
    public void finish() {
        ((ViewGroup) (getWindow().getDecorView())).removeAllViews();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends the result to the fragment of the page now showing, found by pager position in the
        // fragments list. This depends on initView having built that list.
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
