package com.zenrotor.zenrotor.home;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.zenrotor.zenrotor.customer.CustomerHomeFragment;
import com.zenrotor.zenrotor.installation.AssignInstallationFragment;
import com.zenrotor.zenrotor.manager.SpUserManager;
import com.zenrotor.zenrotor.performance.PrefRankingFragment;
import com.zenrotor.zenrotor.stock.StockManagerFragment;
import com.zenrotor.zenrotor.user.UserCenterFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_staff)
public class StaffHomeActvity extends BaseHomeActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.viewPagerStaffHome)
    private ViewPager viewPager;
    @ViewInject(R.id.rbCustomer)
    private RadioButton rbCustomer;
    @ViewInject(R.id.rbAssignInstallation)
    private RadioButton rbAssignInstallation;
    @ViewInject(R.id.rbPerformance)
    private RadioButton rbPerformance;
    @ViewInject(R.id.rgMenu)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rbUserCenter)
    private RadioButton rbUserCenter;
    @ViewInject(R.id.rbStockManage)
    private RadioButton rbStockManage;
    private List<Fragment> fragments;
    private String storeID;
    private String storeName;
    private String clientID;
    private CustomerHomeFragment mCustomerHomeFragment;
    private AssignInstallationFragment mAssignInstallationFragment;
    private PrefRankingFragment mPrefRankingFragment;
    private UserCenterFragment mUserCenterFragment;
    private StockManagerFragment stockManagerFragment;
    private boolean mFromInit;
    private boolean mIsRegister;
    private int prevPosition;

    private int index = -1;


    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
        index = getIntent().getIntExtra("index", -1);
        if (getUserInfo() != null && TextUtils.isEmpty(storeID)) {
            storeID = getUserInfo().getStoreID();
            storeName = getUserInfo().getStoreName();
        }
        if (getClientInfo() != null && TextUtils.isEmpty(clientID)) {
            clientID = getClientInfo().getClientID();
        }
        fragments = new ArrayList<>();
        mCustomerHomeFragment = new CustomerHomeFragment();
        mPrefRankingFragment = new PrefRankingFragment();
        mUserCenterFragment = new UserCenterFragment();
        fragments.add(mCustomerHomeFragment);
        fragments.add(mPrefRankingFragment);
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isStaff", true);
            bundle.putString("storeID", storeID);
            bundle.putString("clientID", clientID);
            bundle.putString("storeName", storeName);
            fragments.get(i).setArguments(bundle);
        }
        rbStockManage.setVisibility(View.VISIBLE);
        stockManagerFragment = new StockManagerFragment();
        fragments.add(stockManagerFragment);

        fragments.add(mUserCenterFragment);

        //是普通员工&&可以指定安装
        if (SpUserManager.getInstance().isAssign()) {
            Log.i("wu", "员工主页    是否可以指定安装===   ");
            rbAssignInstallation.setVisibility(View.VISIBLE);
            mAssignInstallationFragment = new AssignInstallationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("storeID", getUserInfo().getPertainStoreID());
            bundle.putString("clientID", getUserInfo().getClientID());
            bundle.putString("storeName",getUserInfo().getPertainStoreID());
            mAssignInstallationFragment.setArguments(bundle);
            fragments.add(1, mAssignInstallationFragment);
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
        viewPager.addOnPageChangeListener(this);
        addClickListener(rbCustomer, rbAssignInstallation, rbPerformance, rbUserCenter, rbStockManage);
        viewPager.setOffscreenPageLimit(3);
        mFromInit = true;
        if (!mIsRegister) {
            registerReceiver(mReceiver, new IntentFilter("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_AFFAIR"));
            mIsRegister = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("qkx", "staff home onResume mFromInit = " + mFromInit);
        if (viewPager != null) {
            Log.d("qkx", "staff home onResume viewPager.getCurrentItem() = " + viewPager.getCurrentItem());
        }
        if (!mFromInit) {
            onPageSelected(viewPager.getCurrentItem());
        }

        if (index != -1) {
            viewPager.setCurrentItem(index, true);
        }
        index = -1;

        mFromInit = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int prevPosition = this.prevPosition;
        this.prevPosition = position;
        Log.d("qkx", "staff home onPageSelected position = " + position);
        switch (position) {
            case 0:
                radioGroup.check(R.id.rbCustomer);
                Log.d("qkx", "staff home onPageSelected mCustomerHomeFragment = " + mCustomerHomeFragment);
                if (mCustomerHomeFragment != null) {
                    mCustomerHomeFragment.requestDataSlient();
                }
                break;
            case 1:
                if (mAssignInstallationFragment == null) {
                    radioGroup.check(R.id.rbPerformance);
                    if (mPrefRankingFragment != null) {
                        mPrefRankingFragment.requestDataSlient();
                    }
                } else {
                    radioGroup.check(R.id.rbAssignInstallation);
                    mAssignInstallationFragment.requestData();
                }
                break;
            case 2:
                if (mAssignInstallationFragment == null) {
                    radioGroup.check(R.id.rbStockManage);
                    if (stockManagerFragment != null) {
                        stockManagerFragment.requestDataSlient();
                    }
                } else {
                    radioGroup.check(R.id.rbPerformance);
                    if (mPrefRankingFragment != null) {
                        mPrefRankingFragment.requestDataSlient();
                    }
                }
                break;
            case 3:
                if (mAssignInstallationFragment == null) {
                    radioGroup.check(R.id.rbUserCenter);
                    if (mUserCenterFragment != null) {
                        mUserCenterFragment.requestDataSlient();
                    }
                } else {
                    radioGroup.check(R.id.rbStockManage);
                    if (stockManagerFragment != null) {
                        stockManagerFragment.requestDataSlient();
                    }
                }
                break;
            case 4:

                radioGroup.check(R.id.rbUserCenter);
                if (mUserCenterFragment != null) {
                    mUserCenterFragment.requestDataSlient();
                }

                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbCustomer:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.rbAssignInstallation:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.rbPerformance:
                viewPager.setCurrentItem(mAssignInstallationFragment == null ? 1 : 2, true);
                break;
            case R.id.rbStockManage:
                viewPager.setCurrentItem(mAssignInstallationFragment == null ? 2 : 3, true);
                break;
            case R.id.rbUserCenter:
                viewPager.setCurrentItem(mAssignInstallationFragment == null ? 3 : 4, true);
                break;

        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_AFFAIR".equals(action)) {
                Log.d("qkx", "viewPager.getCurrentItem() = " + viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() == 0) {
                    if (mCustomerHomeFragment != null) {
                        mCustomerHomeFragment.updateMsg();
                    }
                }

            }
        }
    };


    @Override
    protected void onDestroy() {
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
        super.finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
