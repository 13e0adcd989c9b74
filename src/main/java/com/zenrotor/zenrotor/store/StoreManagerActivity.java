/*
 * Hosts a ViewPager backed by a FragmentPagerAdapter over the fragments list, which initView fills
 * with a single StoreManagerBossFragment, so the pager shows one page. The click and page-change
 * callbacks have empty bodies.
 */
package com.zenrotor.zenrotor.store;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_store_manager)
public class StoreManagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    FragmentPagerAdapter adapter;
    StoreManagerBossFragment mStoreManagerBossFragment;
    @ViewInject(R.id.viewPagerStoreManager)
    private ViewPager viewPager;
    /**
     * The adapter reads this list directly: getCount returns its size and getItem indexes into it.
     */
    private List<Fragment> fragments = new ArrayList<>();
    public static final int REQUEST_STORE_DETAIL = 2097;//跳转到店面详细信息界面


    @Override
    public void initView() {
        mStoreManagerBossFragment = new StoreManagerBossFragment();
        fragments.add(mStoreManagerBossFragment);

        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        // The activity registers itself as listener, but its three callbacks do nothing.
        viewPager.addOnPageChangeListener(this);

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
