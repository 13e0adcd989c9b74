/*
 * Shows two tabs of orders tied to the union and activity passed in the intent. Each tab is a
 * UnionOwnerListFragment1 whose isToMe argument equals its position in the fragments list.
 * initView sets up the fragments before building the tab strip and the pager adapter, since both
 * read their lists by the same index. The pager moves when a strip title is tapped or a button in
 * rgMenu is checked. Page-change callbacks are forwarded to the MagicIndicator so the highlighted
 * title follows the current page.
 */
package com.zenrotor.zenrotor.union;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.NoScrollViewPager;
import com.zenrotor.zenrotor.comm.view.TitleView;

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

@ContentView(R.layout.activity_union_owner_list1)
public class UnionOwnerListActivity1 extends BaseActivity implements ViewPager.OnPageChangeListener{

    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;
    @ViewInject(R.id.view_pager)
    private NoScrollViewPager view_pager;

    @ViewInject(R.id.magic_indicator)
    private MagicIndicator mMagicIndicator;

    private CommonNavigator mCommonNavigator;
    /**
     * Tab titles in display order; entry i must line up with fragments entry i, because clicking
     * title i calls setCurrentItem(i).
     */
    ArrayList<String> mDataList = new ArrayList<>();

    private UnionOwnerListFragment1 mUnionByFragment;
    private UnionOwnerListFragment1 mUnionToFragment;
    /**
     * Pager pages in order: position 0 is mUnionToFragment and position 1 is mUnionByFragment.
     */
    private List<Fragment> fragments=new ArrayList<>();
    @ViewInject(R.id.titleView)
    private TitleView titleView ;

    private String unionID;
    private String activityID;

    @Override
    public void initView() {
        titleView.setTitleAndBack("与我相关的推单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getStringExtra returns null for a missing extra, and that null is copied into every
        // fragment's arguments.
        unionID = getIntent().getStringExtra("unionID");
        activityID = getIntent().getStringExtra("activityID");
        Log.d("qkx","UnionOwnerListActivity unionID =  activityID = "+activityID);

        mUnionToFragment = new UnionOwnerListFragment1();
        fragments.add(mUnionToFragment);
        mUnionByFragment = new UnionOwnerListFragment1();
        fragments.add(mUnionByFragment);
        // The loop index becomes the isToMe argument, so page 0 gets 0 and page 1 gets 1; the
        // fragment treats only 1 as true. The bundles are set before the fragments are handed to
        // the pager.
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("isToMe", i);
            bundle.putString("unionID", unionID);
            bundle.putString("activityID", activityID);
            fragments.get(i).setArguments(bundle);
        }

        initMagicIndicator4();
        // Returns the prebuilt fragment instances by position rather than creating new ones, so
        // each page sees the arguments set above.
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
        // With only two pages, a limit of 2 keeps both pages within the offscreen range while
        // either one is shown.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setScanScroll(false);

        // Reads the group's checked id rather than the checkedId parameter; rbLeft selects page 0,
        // rbRight selects page 1, and any other id leaves the page unchanged.
        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbLeft:
                        view_pager.setCurrentItem(0);
                        break;
                    case R.id.rbRight:
                        view_pager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });

        // Called with false, so no dialog is shown here; each fragment shows its own while its
        // first load runs.
        loadData(false);
    }

    @Override
    public void onClick(View v) {

    }

    private void loadData(boolean showLoadDialog) {
        if (showLoadDialog) {
            showProgressDialog(R.string.loadingMsg);
        }
    }

    /**
     * These three callbacks forward pager events to mMagicIndicator so the title colors follow the
     * visible page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mMagicIndicator.onPageSelected(position);
    }

    @Override
    public void onPageSelected(int position) {
        mMagicIndicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mMagicIndicator.onPageScrollStateChanged(state);
    }

    /**
     * Filled by getTitleView as the navigator builds titles; both stay null until then.
     */
    private SimplePagerTitleView view1;
    private SimplePagerTitleView view2;

    /**
     * Appends the two titles, then installs a CommonNavigator whose adapter builds one
     * ColorTransitionPagerTitleView per title and one line indicator. This must run only once,
     * since each call appends the titles again.
     */
    private void initMagicIndicator4() {
        mDataList.add("我的推单");
        mDataList.add("我被推单");
        mMagicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                // Only indices 0 and 1 are stored; any further title is built but not kept.
                if (index == 0) {
                    view1 = simplePagerTitleView;
                } else if (index == 1) {
                    view2 = simplePagerTitleView;
                }
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(15f);
                simplePagerTitleView.setWidth(SizeUtils.dp2px(context, 180));
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#0d9bfe"));
                // index is captured per title, so tapping the second title calls
                // setCurrentItem(1).
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("qkx","index = "+index);
                        view_pager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#0d9bfe"));
                indicator.setLineHeight(SizeUtils.dp2px(context, 0));
                indicator.setLineWidth(SizeUtils.dp2px(context, 180));
                // MODE_EXACTLY sizes the line to the fixed 180dp width, which matches each title's
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, view_pager);

    }


    /**
     * Removes every child of the window's decor view before super.finish runs, so the screen
     * content is detached from the window first.
     */
    @Override
    public void finish() {
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }
}
