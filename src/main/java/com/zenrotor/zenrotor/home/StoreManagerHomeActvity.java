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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.customer.CustomerHomeFragment;
import com.zenrotor.zenrotor.store.AffairFragment;
import com.zenrotor.zenrotor.store.IMsgNumCallback;
import com.zenrotor.zenrotor.store.StoreManagerFragment;
import com.zenrotor.zenrotor.user.UserCenterFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_home_store_manager)
public class StoreManagerHomeActvity extends BaseHomeActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.viewPagerSMHome)
    private ViewPager viewPager;
    @ViewInject(R.id.rbUserCenter)
    private RadioButton rbUserCenter;
    @ViewInject(R.id.rbShopM)
    private RadioButton rbShopM;
    @ViewInject(R.id.rbCustomer)
    private RadioButton rbCustomer;
    @ViewInject(R.id.rbAffair)
    private RadioButton rbAffair;
    @ViewInject(R.id.rgMenu)
    private RadioGroup radioGroup;
    @ViewInject(R.id.tvUnreadNum)
    private TextView tvUnreadNum;
    @ViewInject(R.id.viewDot)
    private View viewDot;
    @ViewInject(R.id.layoutAffair)
    private RelativeLayout layoutAffair;
    private List<Fragment> fragments;
    private String storeID;
    private String clientID;
    private String storeName;
    private boolean onlyCustom;
    private boolean onlyManager;
    private boolean isGoCustomer;
    private StoreManagerFragment mStoreManagerFragment;
    private CustomerHomeFragment mCustomerHomeFragment;
    private AffairFragment mAffairFragment;
    private boolean mFromInit;
    private int prevPosition;
    private UserCenterFragment mUserCenterFragment;
    private boolean mIsRegister;

    @Override
    public void initView() {
        isBoss = this.getIntent().getBooleanExtra("isBoss", false);
        storeID = this.getIntent().getStringExtra("storeID");
        storeName = this.getIntent().getStringExtra("storeName");
        clientID = this.getIntent().getStringExtra("clientID");
        onlyCustom = this.getIntent().getBooleanExtra("onlyCustom", false);
        onlyManager = this.getIntent().getBooleanExtra("onlyManager", false);
        isGoCustomer = this.getIntent().getBooleanExtra("isGoCustomer", false);
        if (this.getUserInfo() != null && TextUtils.isEmpty(storeID)) {
            storeID = this.getUserInfo().getStoreID();
            storeName = this.getUserInfo().getStoreName();
        }
        if (this.getClientInfo() != null && TextUtils.isEmpty(clientID)) {
            clientID = this.getClientInfo().getClientID();
        }
        if (TextUtils.isEmpty(storeID) && getUserInfo() != null) {
            storeID = getUserInfo().getStoreID();
        }
        fragments = new ArrayList<>();
        if (!isBoss) {
            mAffairFragment = new AffairFragment();
            fragments.add(mAffairFragment);
            layoutAffair.setVisibility(View.VISIBLE);
        } else {
            layoutAffair.setVisibility(View.GONE);
        }
        if (onlyCustom && isBoss) {
            radioGroup.setVisibility(View.GONE);
            mCustomerHomeFragment = new CustomerHomeFragment();
            fragments.add(mCustomerHomeFragment);
        } else if (!isBoss) {
            mCustomerHomeFragment = new CustomerHomeFragment();
            fragments.add(mCustomerHomeFragment);
        }

        if (onlyManager && isBoss) {
            radioGroup.setVisibility(View.GONE);
            mStoreManagerFragment = new StoreManagerFragment();
            fragments.add(mStoreManagerFragment);
        } else if (!isBoss) {
            mStoreManagerFragment = new StoreManagerFragment();
            fragments.add(mStoreManagerFragment);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBoss", isBoss);
            bundle.putString("storeID", storeID);
            bundle.putString("storeName", storeName);
            bundle.putString("clientID", clientID);
            fragments.get(i).setArguments(bundle);
        }

        if (!isBoss) {
            mUserCenterFragment = new UserCenterFragment();
            fragments.add(mUserCenterFragment);
            rbUserCenter.setVisibility(View.VISIBLE);
            viewPager.setOffscreenPageLimit(4);
        } else {
            rbUserCenter.setVisibility(View.GONE);
            viewPager.setOffscreenPageLimit(2);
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
        if (!isBoss) {
            radioGroup.check(R.id.rbAffair);
        } else {
            radioGroup.check(R.id.rbCustomer);
        }

        addClickListener(rbAffair, rbCustomer, rbShopM, rbUserCenter);
        mFromInit = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_AFFAIR");
        if (!isBoss) {
            filter.addAction("com.zenrotor.zenrotor.RECEIVER_ASSIGN_ORDER_MSG_CLICK");
        }
        if (!mIsRegister) {
            registerReceiver(mReceiver, filter);
            mIsRegister = true;
        }
        if (mAffairFragment != null) {
            IMsgNumCallback callback = new IMsgNumCallback() {
                @Override
                public void onMsgNumChanged(int count) {
                    if (count > 0) {
                        tvUnreadNum.setVisibility(View.VISIBLE);
                        tvUnreadNum.setText(count + "");
                    } else {
                        tvUnreadNum.setVisibility(View.GONE);
                    }
                }
            };
            mAffairFragment.setCallback(callback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mFromInit) {
            onPageSelected(viewPager.getCurrentItem());
        }
        Log.d("qkx", "isGoCustomer = " + isGoCustomer + " mFromInit = " + mFromInit);
        if (isGoCustomer) {
            viewPager.setCurrentItem(1, true);
            isGoCustomer = false;
        }
        mFromInit = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (this.prevPosition != position) {
            viewDot.setVisibility(View.GONE);
        }
        this.prevPosition = position;
        switch (position) {
            case 0:
                if (!isBoss) {
                    radioGroup.check(R.id.rbAffair);
                    if (mAffairFragment != null) {
                        mAffairFragment.requestDataSlient();
                    }
                } else {
                    radioGroup.check(R.id.rbCustomer);
                    if (mCustomerHomeFragment != null) {
                        mCustomerHomeFragment.requestDataSlient();
                    }
                }
                break;
            case 1:
                if (!isBoss) {
                    radioGroup.check(R.id.rbCustomer);
                    if (mCustomerHomeFragment != null) {
                        mCustomerHomeFragment.requestDataSlient();
                    }
                } else {
                    radioGroup.check(R.id.rbShopM);
                }

                break;
            case 2:
                radioGroup.check(R.id.rbShopM);
                break;
            case 3:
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
            case R.id.rbAffair:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.rbCustomer:
                int index = isBoss ? 0 : 1;
                viewPager.setCurrentItem(index, true);
                break;
            case R.id.rbShopM:
                index = isBoss ? 1 : 2;
                viewPager.setCurrentItem(index, true);
                break;
            case R.id.rbUserCenter:
                viewPager.setCurrentItem(3, true);
                break;
        }
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_AFFAIR".equals(action)) {
                Log.d("qkx", "viewPager.getCurrentItem() = " + viewPager.getCurrentItem() + " isBoss = " + isBoss);
                if (isBoss) {


                } else {
                    if (viewPager.getCurrentItem() == 0) {
                        viewDot.setVisibility(View.GONE);
                        if (mAffairFragment != null) {
                            mAffairFragment.requestDataFromPassThrough();
                        }
                    } else {
                        if (tvUnreadNum.getVisibility() == View.GONE) {
                            viewDot.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } else if ("com.zenrotor.zenrotor.RECEIVER_ASSIGN_ORDER_MSG_CLICK".equals(action)) {
                viewPager.setCurrentItem(1, true);

            }
        }
    };

    @Override
    protected void onDestroy() {
        Log.d("qkx", "storemanagerhome ondestory misresgist = " + mIsRegister);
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
