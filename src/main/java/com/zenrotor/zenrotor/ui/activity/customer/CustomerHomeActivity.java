/*
 * Hosts the customer section as pages in a ViewPager that a radio-button menu drives. initView
 * sets the title with a back action and registers the menu buttons, then initVp builds the page
 * list. The customer and performance pages are always added. The stock page is added only for
 * stock managers and the assign-installation page only for users with assign permission, so a
 * page's index depends on which optional pages exist. Menu taps jump the pager and reload that
 * page's data, and onPageSelected checks the matching button and sets the title, which keeps
 * swipes and taps in step.
 */
package com.zenrotor.zenrotor.ui.activity.customer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.CustomerHomeFragment;
import com.zenrotor.zenrotor.installation.AssignInstallationFragment;
import com.zenrotor.zenrotor.manager.SpUserManager;
import com.zenrotor.zenrotor.performance.PrefRankingFragment;
import com.zenrotor.zenrotor.stock.StockManagerFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * desc   : 客户-主页
 *
 */
@ContentView(R.layout.activity_customer_home)
public class CustomerHomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Injected by id from activity_customer_home, the layout named in ContentView.
     */
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.viewPagerDesignerHome)
    private ViewPager mViewPager;
    @ViewInject(R.id.rgMenu)
    private RadioGroup mRgMain;
    @ViewInject(R.id.rbCustomer)
    private RadioButton mRbCustomer;
    @ViewInject(R.id.rbPerformance)
    private RadioButton mRbPerformance;
    @ViewInject(R.id.rbStockManage)
    private RadioButton mRbStockManage;
    @ViewInject(R.id.rbAssignInstallation)
    private RadioButton mRbAssignInstallation;


    /**
     * The stock and assign fragments stay null when their permission check fails; onClick and
     * onPageSelected test for null to work out which index each page has.
     */
    private CustomerHomeFragment mCustomerHomeFragment;
    private PrefRankingFragment mPrefRankingFragment;
    private AssignInstallationFragment mAssignInstallationFragment;
    private StockManagerFragment mStockManagerFragment;

    /**
     * Backs the pager adapter; the order of add calls fixes the page indexes: 0 customer, 1
     * performance, then stock and/or assign-installation.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();

    @Override
    public void initView() {
        titleView.setTitleAndBack("客户", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These are the four menu buttons whose ids onClick switches on.
        addClickListener(mRbCustomer, mRbPerformance, mRbStockManage,mRbAssignInstallation);
        initVp();
    }

    private void initVp() {
        //客户
        mCustomerHomeFragment = new CustomerHomeFragment();
        Bundle bundle = new Bundle();
        // The same client id under "clientID" reaches every fragment that receives this Bundle.
        bundle.putString("clientID", getClientInfo().getClientID());
        bundle.putBoolean("isBoss", true);
        bundle.putBoolean("is_show_title", false);
        bundle.putBoolean("is_designer", true);
        mCustomerHomeFragment.setArguments(bundle);
        mFragments.add(mCustomerHomeFragment);
        //业绩查询
        mPrefRankingFragment = new PrefRankingFragment();
        // The same Bundle object is given to the customer, performance and stock fragments.
        mPrefRankingFragment.setArguments(bundle);
        mFragments.add(mPrefRankingFragment);
        //库存
        if (SpUserManager.getInstance().isStockManager()){
            mStockManagerFragment = new StockManagerFragment();
            mStockManagerFragment.setArguments(bundle);
            mFragments.add(mStockManagerFragment);
            mRbStockManage.setVisibility(View.VISIBLE);
        }
        //判断是否有指派安装权限
        if (SpUserManager.getInstance().isAssign()){
            // A Bundle of its own, so the arguments already given to the earlier fragments stay.
            bundle = new Bundle();
            // Shows the assign button only when the page exists, so tapping it always has a
            // target.
            mRbAssignInstallation.setVisibility(View.VISIBLE);
            mAssignInstallationFragment = new AssignInstallationFragment();
            bundle.putBoolean("isStaff",true);
            // The store fields and clientID here come from getUserInfo, not from getClientInfo as
            // in the shared Bundle.
            bundle.putString("storeID",getUserInfo().getPertainStoreID());
            bundle.putString("clientID",getUserInfo().getClientID());
            bundle.putString("storeName",getUserInfo().getPertainStoreID());
            mAssignInstallationFragment.setArguments(bundle);
            mFragments.add(mAssignInstallationFragment);
        }
        // Checks the customer button to match page 0, the page the pager starts on.
        mRgMain.check(R.id.rbCustomer);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        });
        mViewPager.addOnPageChangeListener(this);
        // Sets the limit to the page count, for example 4 when both optional pages exist, so no
        // page is torn down while the user swipes.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setCurrentItem(0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rbCustomer://客户
                mViewPager.setCurrentItem(0,false);
                if (mCustomerHomeFragment != null) {
                    mCustomerHomeFragment.requestDataSlient();
                }
                break;
            case R.id.rbPerformance://业绩查询
                mViewPager.setCurrentItem(1,false);
                if (mPrefRankingFragment != null) {
                    mPrefRankingFragment.requestDataSlient();
                }
                break;
            case R.id.rbStockManage://库存
                // With no stock fragment, index 2 holds the assign-installation page if that one
                // exists, so this branch reloads that fragment.
                if (mStockManagerFragment==null){
                    mViewPager.setCurrentItem(2,false);
                    if (mAssignInstallationFragment != null) {
                        mAssignInstallationFragment.requestData();
                    }
                }else {
                    mViewPager.setCurrentItem(2,false);
                    if (mStockManagerFragment != null) {
                        mStockManagerFragment.requestDataSlient();
                    }
                }
                break;
            case R.id.rbAssignInstallation://指派安装
                // Both optional pages give four pages and put assign at 3; with only assign there
                // are three pages and it sits at 2.
                mViewPager.setCurrentItem(mStockManagerFragment!=null?3:2,false);
                if (mAssignInstallationFragment != null) {
                    mAssignInstallationFragment.requestData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                mRgMain.check(R.id.rbCustomer);
                titleView.setTitle("客户");
                break;
            case 1:
                mRgMain.check(R.id.rbPerformance);
                titleView.setTitle("业绩查询");
                break;
            case 2:
                // Index 2 is the stock page when it exists, otherwise the assign-installation
                // page.
                if (mStockManagerFragment!=null){
                    mRgMain.check(R.id.rbStockManage);
                    titleView.setTitle("库存管理");
                }else {
                    if (mAssignInstallationFragment!=null){
                        mRgMain.check(R.id.rbAssignInstallation);
                        titleView.setTitle("指派安装");
                    }
                }
                break;
            case 3:
                // Index 3 exists only when both optional pages were added.
                mRgMain.check(R.id.rbAssignInstallation);
                titleView.setTitle("指派安装");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
