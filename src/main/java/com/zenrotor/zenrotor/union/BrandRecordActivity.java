/*
 * Shows two record pages for one of the user's brands, switched by a radio group or by tapping
 * titles in an indicator strip. initView reads the union, activity and brand IDs from the intent.
 * It gives each of two BrandRecordFragment instances the same IDs, plus an isToMe flag equal to
 * the page index. The pager sends its page events to the MagicIndicator so the titles and line
 * follow the current page.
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

@ContentView(R.layout.activity_brand_record)
public class BrandRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.view_pager)
    private NoScrollViewPager view_pager;
    private List<Fragment> fragments = new ArrayList<>();
    private BrandRecordFragment mUnionToFragment;
    private BrandRecordFragment mUnionByFragment;
    @ViewInject(R.id.magic_indicator)
    private MagicIndicator mMagicIndicator;
    private CommonNavigator mCommonNavigator;
    ArrayList<String> mDataList = new ArrayList<>();
    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;
    private String unionID;
    private String activityID;
    private String brandID;
    private String brand;

    private SimplePagerTitleView firstTitleView;
    private SimplePagerTitleView secondTitleView;

    @Override
    public void initView() {
        unionID = this.getIntent().getStringExtra("unionID");
        activityID = this.getIntent().getStringExtra("activityID");
        brandID = this.getIntent().getStringExtra("brandID");
        brand = this.getIntent().getStringExtra("brand");
        titleView.setTitleAndBack(brand, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mUnionToFragment = new BrandRecordFragment();
        fragments.add(mUnionToFragment);
        mUnionByFragment = new BrandRecordFragment();
        fragments.add(mUnionByFragment);
        // Arguments are set before the adapter is attached, so each fragment has them when it is
        // created. The first page gets isToMe 0 and the second gets 1.
        for (int i = 0; i < fragments.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("isToMe", i);
            bundle.putString("brandID", brandID);
            bundle.putString("unionID", unionID);
            bundle.putString("activityID", activityID);
            fragments.get(i).setArguments(bundle);
        }
        initMagicIndicator4();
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
        // With only two pages, this keeps both fragments alive, so switching tabs does not rebuild
        // either page.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setScanScroll(false);
        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rbLeft shows page 0 and rbRight shows page 1; any other checked ID leaves the
                // page as it is.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbLeft:
                        view_pager.setCurrentItem(0);
                        break;

                    case R.id.rbRight:
                        view_pager.setCurrentItem(1);
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * These three callbacks pass pager events to the indicator so the title colors and line follow
     * the page in view.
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
     * Builds the indicator strip. It has one title per entry in mDataList (none if the list is
     * null), and a line whose width matches the 180dp title width. It is bound to the pager at the
     * end.
     */
    private void initMagicIndicator4() {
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

                // Keeps the first two titles in fields so they can be reached outside the adapter.
                if (index == 0) {
                    firstTitleView = simplePagerTitleView;
                } else if (index == 1) {
                    secondTitleView = simplePagerTitleView;
                }
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(15);
                // The 180dp width matches the line width set in getIndicator, so the line spans
                // exactly one title.
                simplePagerTitleView.setWidth(SizeUtils.dp2px(context, 180));
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#0d9bfe"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to that title's index.
                        Log.d("qkx", "index = " + index);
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
                // indicator uses the fixed line width set above
                indicator.setMode(2);
                return indicator;
            }
        });

        mMagicIndicator.setNavigator(mCommonNavigator);

        ViewPagerHelper.bind(mMagicIndicator, view_pager);
    }

    @Override
    public void finish() {
        // Removes every child of the window's decor view before the normal finish runs.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        super.finish();

    }
}
