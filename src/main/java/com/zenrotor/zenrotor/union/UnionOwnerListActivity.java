/*
 * Hosts two UnionOwnerListFragment pages in a ViewPager under a two-tab indicator, with start and
 * end date pickers and a search button above them. Each picked date is written at once to the
 * "zenrotor_status" preferences and restored into the labels on the next start. Search copies the
 * saved dates into mPickedStart and mPickedEnd, checks them, turns them into longs and hands them
 * to both fragments through requestDataSlient. Page 0 is created with isToMe 0 and page 1 with
 * isToMe 1, in the same order as the tab titles. The shared isPickStart flag decides which date a
 * picker result updates.
 */
package com.zenrotor.zenrotor.union;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

@ContentView(R.layout.activity_union_owner_list)
public class UnionOwnerListActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{


    @ViewInject(R.id.magic_indicator)
    private MagicIndicator mMagicIndicator;

    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;

    @ViewInject(R.id.tvPickStart)
    private TextView tvPickStart;
    @ViewInject(R.id.tvPickEnd)
    private TextView tvPickEnd;

    @ViewInject(R.id.tvSearch)
    private TextView tvSearch;

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    ArrayList<String> mDataList = new ArrayList<>();
    private CommonNavigator mCommonNavigator;
    private SimplePagerTitleView view1;
    private SimplePagerTitleView view2;


    private UnionOwnerListFragment mUnionToFragment;
    private UnionOwnerListFragment mUnionByFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private BaseFragment mCurrentFragment;

    private String mCurrentDate;
    private String mPickedStart;
    private String mPickedEnd;
    private String mPrefPickedStart;
    private String mPrefPickedEnd;

    private boolean fromSearch;


    @Override
    public void initView()
    {

        titleView.setTitleAndBack("我的联盟推单", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mCurrentDate = TimeUtils.date2String(new Date(System.currentTimeMillis()), new SimpleDateFormat(getString(R.string.date_format_only_year)));

        //读取上次选择的日期
        mPrefPickedStart = getSharedPreferences("zenrotor_status", MODE_PRIVATE).getString("union_owner_start_date", "");
        mPrefPickedEnd = getSharedPreferences("zenrotor_status", MODE_PRIVATE).getString("union_owner_end_date", "");

        // A label is filled and marked with bg_picked only when a saved date exists; otherwise it
        // keeps its layout default.
        if (!TextUtils.isEmpty(mPrefPickedStart)){
            tvPickStart.setText(mPrefPickedStart);
            tvPickStart.setBackgroundResource(R.mipmap.bg_picked);
        }

        if (!TextUtils.isEmpty(mPrefPickedEnd)){
            tvPickEnd.setText(mPrefPickedEnd);
            tvPickEnd.setBackgroundResource(R.mipmap.bg_picked);
        }


        addClickListener(tvPickStart,tvPickEnd,tvSearch);

        mUnionToFragment = new UnionOwnerListFragment();
        fragments.add(mUnionToFragment);
        mUnionByFragment = new UnionOwnerListFragment();
        fragments.add(mUnionByFragment);
        // The list index becomes the isToMe value, so the first tab ("我的推单") gets 0 and the second
        // ("我被推单") gets 1.
        for (int i = 0;i<fragments.size();i++){
            Bundle bundle = new Bundle();
            bundle.putInt("isToMe",i);
            fragments.get(i).setArguments(bundle);
        }

        initMagicIndicator4();

        //初始化适配器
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
        // Keeps both pages loaded so both fragments stay alive while the other page is shown.
        view_pager.setOffscreenPageLimit(2);


        loadData(false);

    }

    private void loadData(boolean showProgress)
    {
        if (showProgress)
            showProgressDialog(R.string.loadingMsg);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            //选择起始日期
            case R.id.tvPickStart:
            {
                // Set before the dialog opens; the listener branches on this flag, not on which
                // listener instance runs, so the last tapped label is the one updated.
                isPickStart = true;
                showDateTimeDialog(this, tvPickStart, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2)
                    {
                        // DatePicker months are zero-based like Calendar.MONTH, so i1 is stored as
                        // is; the time of day is left at now and dropped by the date-only format.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, i);
                        calendar.set(Calendar.MONTH, i1);
                        calendar.set(Calendar.DAY_OF_MONTH, i2);
                        String dateStr = TimeUtils.date2String(calendar.getTime(),new SimpleDateFormat(getString(R.string.date_format_only_date)));

                        if (isPickStart){
                            mPickedStart = dateStr;

                            tvPickStart.setText(dateStr);
                            tvPickStart.setBackgroundResource(R.mipmap.bg_picked);
                            mPrefPickedStart = mPickedStart;
                            // Saving on every pick means a date survives a restart even if search
                            // is never pressed.
                            setPrefDate(true);

                        }
                        else{
                            mPickedEnd = dateStr;

                            tvPickEnd.setText(dateStr);
                            tvPickEnd.setBackgroundResource(R.mipmap.bg_picked);
                            mPrefPickedEnd = mPickedEnd;
                            setPrefDate(false);

                        }

                    }
                });

                // Only the start picker is given a maximum date, the current time.
                setMaxDate(System.currentTimeMillis());

                break;
            }

            case R.id.tvPickEnd:
            {
                // Same listener body as the start picker; with the flag false it updates only the
                // end label and end preference.
                isPickStart = false;
                showDateTimeDialog(this, tvPickEnd, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2)
                    {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, i);
                        calendar.set(Calendar.MONTH, i1);
                        calendar.set(Calendar.DAY_OF_MONTH, i2);
                        String dateStr = TimeUtils.date2String(calendar.getTime(),new SimpleDateFormat(getString(R.string.date_format_only_date)));

                        if (isPickStart){
                            mPickedStart = dateStr;


                            tvPickStart.setText(dateStr);
                            tvPickStart.setBackgroundResource(R.mipmap.bg_picked);
                            mPrefPickedStart = mPickedStart;
                            setPrefDate(true);

                        }
                        else{
                            mPickedEnd = dateStr;

                            tvPickEnd.setText(dateStr);
                            tvPickEnd.setBackgroundResource(R.mipmap.bg_picked);
                            mPrefPickedEnd = mPickedEnd;
                            setPrefDate(false);

                        }

                    }
                });

                break;
            }
            case R.id.tvSearch:
            {
                // Search uses the saved values, so dates restored from preferences in initView
                // count even without a new pick this session.
                mPickedStart = mPrefPickedStart;
                mPickedEnd = mPrefPickedEnd;

                // At least one date is required; a single date passes with no further check, and
                // the order check only runs when both are set.
                if (TextUtils.isEmpty(mPickedStart)&&TextUtils.isEmpty(mPickedEnd)){
                    CustomToastUtils.getInstance().showToast(this,"请选择起始日期或结束日期！");
                    return;
                }else if (!TextUtils.isEmpty(mPickedStart)&&!TextUtils.isEmpty(mPickedEnd)){

                    // If either string does not parse with this pattern, the exception is caught
                    // and logged and the search goes on without the order check.
                    DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try
                    {
                        Date startDate = simpleDateFormat.parse(mPickedStart);
                        Date endDate = simpleDateFormat.parse(mPickedEnd);
                        //起始日期不能晚于结束日期
                        if (startDate.getTime() > endDate.getTime())
                        {
                            CustomToastUtils.getInstance().showToast(this, "您选择的起始日期不能超过结束日期！");
                            return;
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // Both fragments are asked to reload with the checked range.
                updateUnionData(true);
                fromSearch = true;
                break;
            }

        }
    }

    /**
     * 保存选择的日期
     *
     * @param b true 保存起始日期，false 保存结束日期
     */
    private void setPrefDate(boolean b)
    {
        // The same "zenrotor_status" file and keys that initView reads back.
        SharedPreferences sharedPreferences = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        if (b)
            edit.putString("union_owner_start_date", mPickedStart);
        else
            edit.putString("union_owner_end_date", mPickedEnd);

        // commit writes synchronously on the calling thread before returning.
        edit.commit();
    }

    /**
     * Written by the two date label clicks and read by their picker listeners.
     */
    private boolean isPickStart = true;


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mMagicIndicator.onPageSelected(position);

    }

    @Override
    public void onPageSelected(int position) {
        // Forwards the selected page so the tab highlight follows swipes as well as taps.
        mMagicIndicator.onPageSelected(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mMagicIndicator.onPageScrollStateChanged(state);

    }

    /**
     * Builds the tab titles and underline; titles are added in the same order as the fragments
     * list, so tab index and page index match.
     */
    private void initMagicIndicator4() {
        mDataList.add("我的推单");
        mDataList.add("我被推单");

        mMagicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));


        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The null check returns 0 tabs if the list is absent; here it always holds two
                // titles.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);

                // Keeps references to the first two title views; only indexes 0 and 1 are stored.
                if (index == 0)
                    view1 = simplePagerTitleView;
                else if (index == 1)
                    view2 = simplePagerTitleView;

                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(15);
                // Each title is 180dp wide and the underline below is set to the same 180dp in
                // exact mode, so the line spans the whole title.
                simplePagerTitleView.setWidth(SizeUtils.dp2px(context,180));
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));  // 未选中颜色
                simplePagerTitleView.setSelectedColor(Color.parseColor("#0d9bfe")); // 选中颜色

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("tab","index = "+ index);
                        // The click captures its own index, so each title jumps to its matching
                        // page.
                        view_pager.setCurrentItem(index); // 点击标题后切换到对应页面
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {


                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#0d9bfe"));
                indicator.setLineHeight(SizeUtils.dp2px(context,2));
                indicator.setLineWidth(SizeUtils.dp2px(context,180));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }

        });

        mMagicIndicator.setNavigator(mCommonNavigator);
        // Binding lets the indicator follow the pager's scroll and selection.
        ViewPagerHelper.bind(mMagicIndicator, view_pager);

    }

    public void requestDataSlient()
    {

    }

    @Override
    public void finish()
    {
        ((ViewGroup) (getWindow().getDecorView())).removeAllViews();
        super.finish();
    }


    /**
     * Converts each picked date with the date_format_only_date pattern, sending -1 for an empty
     * one. If the start date throws, the end is never converted, so both stay 0; if only the end
     * throws, st holds the converted start and et stays 0. The same range goes to both fragments,
     * each skipped when null.
     */
    private void updateUnionData(boolean isSlient)
    {
        long st = 0;
        long et = 0;
        try
        {
            if (!TextUtils.isEmpty(mPickedStart))
                st = CommonUtils.stringToLong(mPickedStart, getString(R.string.date_format_only_date));
            else
                st = -1;
            if (!TextUtils.isEmpty(mPickedEnd))
                et = CommonUtils.stringToLong(mPickedEnd, getString(R.string.date_format_only_date));
            else
                et = -1;
        } catch (Exception e)
        {
            e.printStackTrace();
        }


        if(mUnionToFragment!=null)
            mUnionToFragment.requestDataSlient(isSlient, st, et);

        if(mUnionByFragment!=null)
            mUnionByFragment.requestDataSlient(isSlient, st, et);



    }


}
