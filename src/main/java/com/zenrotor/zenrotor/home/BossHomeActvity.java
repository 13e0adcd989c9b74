/*
 * Builds a four-tab home on a ViewPager of fragments created once and kept alive, with a
 * RadioGroup mirrored both ways: taps move the pager, and each page change checks the matching
 * button and silently refreshes that fragment. Launch extras, or the saved login when they are
 * empty, give the store and client passed in each fragment's arguments. The affair fragment's
 * unread count feeds a tab badge, and a receiver registered in initView and released in onDestroy
 * turns pushed affairs into a refresh or a dot.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.customer.CustomerHomeFragment;
import com.zenrotor.zenrotor.store.AffairFragment;
import com.zenrotor.zenrotor.store.IMsgNumCallback;
import com.zenrotor.zenrotor.user.ContactsFragment;
import com.zenrotor.zenrotor.user.UserCenterFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Home of the boss (role 0) and the client manager (role 5): 事务 (affairs with the role's entry
 * header) | 客户 (customer home over all stores) | 员工 (staff list) | 我的 (user centre).
 */
@ContentView(R.layout.activity_home_boss)
public class BossHomeActvity extends BaseHomeActivity implements ViewPager.OnPageChangeListener {

    /**
     * Pager positions; they must match the order in which initView adds the fragments, since
     * onClick and onPageSelected translate between buttons and pages through them.
     */
    private static final int PAGE_AFFAIR = 0;
    private static final int PAGE_CUSTOMER = 1;
    private static final int PAGE_CONTACTS = 2;
    private static final int PAGE_USER_CENTER = 3;

    @ViewInject(R.id.viewPagerBossHome)
    private ViewPager viewPager;
    @ViewInject(R.id.rgMenu)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rbAffair)
    private RadioButton rbAffair;
    @ViewInject(R.id.rbCustomer)
    private RadioButton rbCustomer;
    @ViewInject(R.id.rbContacts)
    private RadioButton rbContacts;
    @ViewInject(R.id.rbUserCenter)
    private RadioButton rbUserCenter;
    @ViewInject(R.id.tvUnreadNum)
    private TextView tvUnreadNum;
    @ViewInject(R.id.viewDot)
    private View viewDot;
    @ViewInject(R.id.layoutAffair)
    private RelativeLayout layoutAffair;

    private List<Fragment> fragments;
    private String storeID;
    private String storeName;
    private String clientID;
    /**
     * Set from the launch intent or a new intent and consumed once by onResume, which switches to
     * the customer page and clears it.
     */
    private boolean isGoCustomer;
    private AffairFragment mAffairFragment;
    private CustomerHomeFragment mCustomerHomeFragment;
    private ContactsFragment mContactsFragment;
    private UserCenterFragment mUserCenterFragment;
    /**
     * True from initView until the end of the first onResume, so that first resume does not
     * refresh the current page a second time.
     */
    private boolean mFromInit;
    private boolean mIsRegister;

    @Override
    public void initView() {
        isBoss = getIntent().getBooleanExtra("isBoss", false);
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
        isGoCustomer = getIntent().getBooleanExtra("isGoCustomer", false);
        // Opened from the login without extras: the store and client come from the saved login.
        if (getUserInfo() != null && TextUtils.isEmpty(storeID)) {
            // storeName is replaced together with storeID, so a name passed without an id is
            // overridden by the saved store's name.
            storeID = getUserInfo().getStoreID();
            storeName = getUserInfo().getStoreName();
        }
        if (getClientInfo() != null && TextUtils.isEmpty(clientID)) {
            clientID = getClientInfo().getClientID();
        }

        fragments = new ArrayList<>();
        mAffairFragment = new AffairFragment();
        mCustomerHomeFragment = new CustomerHomeFragment();
        mContactsFragment = new ContactsFragment();
        mUserCenterFragment = new UserCenterFragment();
        fragments.add(mAffairFragment);
        fragments.add(mCustomerHomeFragment);
        fragments.add(mContactsFragment);
        fragments.add(mUserCenterFragment);
        // Each fragment gets its own Bundle, set before the adapter is attached so the arguments
        // are in place when the pager first adds the fragment.
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            // The customer home runs in boss mode: it lists the stores and starts on all of them.
            bundle.putBoolean("isBoss", true);
            // Example: with storeID "S1", the affair, staff and user centre pages receive "S1"
            // while the customer home receives an empty string.
            bundle.putString("storeID", fragments.get(i) == mCustomerHomeFragment ? "" : storeID);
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
        // With four pages, a limit of four keeps every other page attached beside the current one,
        // so tab switches don't detach fragments or lose their state.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(this);
        // The pager reports no selection for its initial page, so the first button is checked by
        // hand to match page 0.
        radioGroup.check(R.id.rbAffair);
        addClickListener(rbAffair, rbCustomer, rbContacts, rbUserCenter);

        // A count of 3 shows "3" on the badge and hides the dot, so the two never appear together;
        // a count of 0 or less hides the badge and leaves the dot as it is.
        mAffairFragment.setCallback(new IMsgNumCallback() {
            @Override
            public void onMsgNumChanged(int count) {
                if (count > 0) {
                    tvUnreadNum.setVisibility(View.VISIBLE);
                    tvUnreadNum.setText(count + "");
                    viewDot.setVisibility(View.GONE);
                } else {
                    tvUnreadNum.setVisibility(View.GONE);
                }
            }
        });

        mFromInit = true;
        if (!mIsRegister) {
            IntentFilter filter = new IntentFilter("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_AFFAIR");
            // The flagged overload exists from API 33; RECEIVER_NOT_EXPORTED limits delivery to
            // broadcasts from this app, while older releases use the plain form.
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
        setIntent(intent);
        isGoCustomer = intent.getBooleanExtra("isGoCustomer", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume after the first, the current page is reselected by hand, which rechecks
        // its button and silently refreshes its fragment.
        if (!mFromInit) {
            onPageSelected(viewPager.getCurrentItem());
        }
        // Example: resumed on page 0 with the flag set, setCurrentItem moves to page 1 and the
        // pager's own callback refreshes the customer home; the flag is then cleared so the jump
        // happens only once.
        if (isGoCustomer) {
            viewPager.setCurrentItem(PAGE_CUSTOMER, true);
            isGoCustomer = false;
        }
        mFromInit = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes as well as for button taps, because onClick only moves the pager;
        // checking the button here keeps the RadioGroup in step with swipes.
        switch (position) {
            case PAGE_AFFAIR:
                radioGroup.check(R.id.rbAffair);
                // Opening the affair page clears the dot that pushed affairs set while the page
                // was hidden.
                viewDot.setVisibility(View.GONE);
                mAffairFragment.requestDataSlient();
                break;
            case PAGE_CUSTOMER:
                radioGroup.check(R.id.rbCustomer);
                mCustomerHomeFragment.requestDataSlient();
                break;
            case PAGE_CONTACTS:
                radioGroup.check(R.id.rbContacts);
                mContactsFragment.requestDataSlient();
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
        switch (v.getId()) {
            case R.id.rbAffair:
                viewPager.setCurrentItem(PAGE_AFFAIR, true);
                break;
            case R.id.rbCustomer:
                viewPager.setCurrentItem(PAGE_CUSTOMER, true);
                break;
            case R.id.rbContacts:
                viewPager.setCurrentItem(PAGE_CONTACTS, true);
                break;
            case R.id.rbUserCenter:
                viewPager.setCurrentItem(PAGE_USER_CENTER, true);
                break;
        }
    }

    /**
     * A pushed affair refreshes the feed when it is in front; otherwise a dot marks the tab.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_AFFAIR".equals(intent.getAction())) {
                Log.d("qkx", "boss home affair push, current page = " + viewPager.getCurrentItem());
                // When the affair page is in front, the feed reloads through its push path; on
                // other pages the dot appears only while the numeric badge is hidden, so with "3"
                // showing a push adds nothing.
                if (viewPager.getCurrentItem() == PAGE_AFFAIR) {
                    viewDot.setVisibility(View.GONE);
                    mAffairFragment.requestDataFromPassThrough();
                } else if (tvUnreadNum.getVisibility() == View.GONE) {
                    viewDot.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Any failure to unregister is printed and swallowed, so super.onDestroy still runs.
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
        // The decor view was emptied just above, so the window shows no content while the activity
        // closes.
        super.finish();
    }
}
