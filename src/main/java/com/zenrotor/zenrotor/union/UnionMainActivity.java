/*
 * Hosts three pages in a NoScrollViewPager: today's statistics, overall statistics and the union
 * list. It keeps them in step with a radio-button menu. Each fragment gets "fragmentType" equal to
 * its index 0 to 2. A radio click moves the pager with a smooth scroll, and onPageSelected checks
 * the matching button when the page changes. One IUnionCallback is shared by all three fragments.
 * It forwards setUnionResult to the statistics fragment and can move the pager to page 1 through
 * noticeCreate.
 */
package com.zenrotor.zenrotor.union;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.NoScrollViewPager;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.MyUnionListResult;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 联盟三个界面
 */
@ContentView(R.layout.activity_union_main)
public class UnionMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.rbTodayStatistics)
    private RadioButton rbTodayStatistics;
    @ViewInject(R.id.rbStatistics)
    private RadioButton rbStatistics;
    @ViewInject(R.id.rbDetail)
    private RadioButton rbDetail;
    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;
    @ViewInject(R.id.viewPagerUnionMain)
    private NoScrollViewPager viewPager;
    FragmentPagerAdapter adapter;
    private List<Fragment> fragments;
    UnionTodayStatisticsFragment mUnionTodayStatisticsFragment;
    UnionStatisticsFragment mUnionStatisticsFragment;
    UnionListFragment mUnionListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        mUnionTodayStatisticsFragment = new UnionTodayStatisticsFragment();
        mUnionStatisticsFragment = new UnionStatisticsFragment();
        mUnionListFragment = new UnionListFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(mUnionTodayStatisticsFragment);
        fragments.add(mUnionStatisticsFragment);
        fragments.add(mUnionListFragment);
        // The list order fixes both fragmentType and page position, and onPageSelected and onClick
        // hardcode the positions 0, 1 and 2, so reordering the list means updating both switches.
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentType", i);
            fragments.get(i).setArguments(bundle);
        }
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        viewPager.setAdapter(adapter);
        // Checks the first button so the menu matches the starting page 0.
        rgMenu.check(R.id.rbTodayStatistics);
        viewPager.addOnPageChangeListener(this);
        addClickListener(rbTodayStatistics, rbStatistics, rbDetail);
        setUnionCallBack();
        // A limit of 3 with only three pages keeps every page's fragment alive once it is created.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions outside 0 to 2 leave the menu unchanged.
        switch (position) {
            case 0:
                rgMenu.check(R.id.rbTodayStatistics);
                break;
            case 1:
                rgMenu.check(R.id.rbStatistics);
                break;
            case 2:
                rgMenu.check(R.id.rbDetail);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbDetail:
                viewPager.setCurrentItem(2, true);
                break;
            case R.id.rbStatistics:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.rbTodayStatistics:
                viewPager.setCurrentItem(0, true);
                break;
        }
    }

    /***
     * 退出
     */
    @Override
    public void finish() {
        ((ViewGroup) (getWindow().getDecorView())).removeAllViews();
        // Runs after every child of the window's decor view has been removed, so the screen
        // content is gone before the activity finishes.
        super.finish();
    }

    private void setUnionCallBack() {
        // updateFragment does nothing and updateTitle only logs the list size.
        IUnionCallback callback = new IUnionCallback() {


            @Override
            public void updateFragment(boolean isUpdate) {
            }

            @Override
            public void updateTitle(MyUnionListResult result) {
                Log.d("qkx", "Union Main updateTitle result.getData().size = " + result.getData().size());
            }

            @Override
            public void noticeCreate() {
                if (viewPager != null) {
                    // Switches to page 1, without a smooth scroll, only when the pager holds
                    // exactly two child views; otherwise nothing happens.
                    if (viewPager.getChildCount() == 2) {
                        viewPager.setCurrentItem(1);
                    }
                }
            }
            @Override
            public void setUnionResult(DetailUnionResult detailUnionResult, int position) {
                // Passes the union and its position to the statistics fragment.
                if (mUnionStatisticsFragment != null)
                    mUnionStatisticsFragment.setResult(detailUnionResult, position);

            }
        };
        // The same callback instance goes to all three fragments, which must already exist, as
        // they do after initView creates them.
        mUnionStatisticsFragment.setCallback(callback);
        mUnionTodayStatisticsFragment.setCallback(callback);
        mUnionListFragment.setCallback(callback);
    }


}
