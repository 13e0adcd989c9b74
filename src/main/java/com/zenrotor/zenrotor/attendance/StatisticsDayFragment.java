/*
 * Shows one day's attendance records for a store on two pages, morning sign-in and afternoon
 * sign-out, under a date bar that steps back, steps forward or opens a date picker. initView reads
 * storeID, starts on today, builds the two StatisticsDayItemFragment pages, binds a MagicIndicator
 * tab strip to the ViewPager and sends a first request. Each request goes out through
 * HttpRequestAttendance.findOneDayRecord, and its reply is handled later in onEventMainThread as a
 * FindOneDayRecordResult. That handler rewrites the tab titles with counts and passes each list to
 * its page. mPickedDate is the state that every date control changes before it reloads.
 */
package com.zenrotor.zenrotor.attendance;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.model.FindOneDayRecordItem;
import com.zenrotor.zenrotor.attendance.model.FindOneDayRecordResult;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestAttendance;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;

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

@ContentView(R.layout.fragment_statistics_day)
public class StatisticsDayFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Morning page. It is kept as a field so onEventMainThread can push data into it directly,
     * without going through the pager adapter.
     */
    private StatisticsDayItemFragment mStartFragment;
    /**
     * Afternoon page, filled the same way as mStartFragment.
     */
    private StatisticsDayItemFragment mEndFragment;
    private List<Fragment> fragments;
    @ViewInject(R.id.tvPickDate)
    private TextView tvPickDate;
    /**
     * Selected day as a string in the R.string.date_format_only_date format. The CommonUtils
     * day-shift and isToday helpers receive this string, so it has to stay in that format.
     */
    private String mPickedDate;
    private String storeID;

    @ViewInject(R.id.tvNextDay)
    private TextView tvNextDay;

    @ViewInject(R.id.tvPrevDay)
    private TextView tvPrevDay;

    @ViewInject(R.id.magic_indicator)
    private MagicIndicator mMagicIndicator;//指示器
    private CommonNavigator mCommonNavigator;
    ArrayList<String> mDataList = new ArrayList<>();//导航的数据集合

    /**
     * Captured in getTitleView so that results can relabel the tabs with counts. They stay null
     * until the navigator creates its title views.
     */
    private SimplePagerTitleView morningTitleView, afternoonTitleView;

    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;

    @Override
    public void initView() {
        if (getArguments() != null) {
            storeID = getArguments().getString("storeID");
        }
        // Starts on today's date, formatted with the same pattern the picker callback uses.
        mPickedDate = TimeUtils.date2String(new Date(System.currentTimeMillis()), new SimpleDateFormat(getString(R.string.date_format_only_date)));
        // The next-day button is hidden while the date is today, so stepping forward cannot reach
        // a future day. Every date change repeats this check.
        if (CommonUtils.isToday(mPickedDate)) {
            tvNextDay.setVisibility(View.GONE);
        } else {
            tvNextDay.setVisibility(View.VISIBLE);
        }
        tvPickDate.setText(mPickedDate);

        addClickListener(tvPickDate, tvPrevDay, tvNextDay);
        fragments = new ArrayList<>();
        mStartFragment = new StatisticsDayItemFragment();
        mEndFragment = new StatisticsDayItemFragment();
        fragments.add(mStartFragment);
        fragments.add(mEndFragment);
        // The loop index doubles as fragmentType: 0 for the morning page, 1 for the afternoon
        // page. Each page also receives the storeID.
        for (int x = 0; x < fragments.size(); x++) {
            Bundle bundle = new Bundle();
            bundle.putString("storeID", storeID);
            bundle.putInt("fragmentType", x);
            fragments.get(x).setArguments(bundle);
        }
        // Builds the tab strip and binds it to view_pager. The title views created here are the
        // ones onEventMainThread later relabels.
        initMagicIndicator4();
        // The adapter serves the prebuilt list, so the pager shows the same instances that
        // mStartFragment and mEndFragment refer to.
        view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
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
        // Keeps both pages' views alive, so setViewData on the page not being shown still finds
        // its layout.
        view_pager.setOffscreenPageLimit(2);

        // The first load shows no progress dialog. Date changes pass true instead.
        loadData(false);
    }

    /**
     * Optionally shows a progress dialog, then sends a request for mPickedDate and storeID. The
     * dialog is dismissed in onEventMainThread once a result arrives.
     */
    private void loadData(boolean isShowDialog) {
        if (isShowDialog) {
            showProgressDialog(R.string.loadingMsg);
        }
        HttpRequestAttendance.findOneDayRecord(getActivity(), mPickedDate, storeID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrevDay:
                // Moves one day back. The label, the tag and the next-day visibility are then
                // updated before reloading.
                mPickedDate = CommonUtils.getSpecifiedDayBefore(mPickedDate);
                tvPickDate.setText(mPickedDate);
                tvPickDate.setTag(mPickedDate);
                if (CommonUtils.isToday(mPickedDate)) {
                    tvNextDay.setVisibility(View.GONE);
                } else {
                    tvNextDay.setVisibility(View.VISIBLE);
                }
                loadData(true);
                break;
            case R.id.tvNextDay:
                // Moves one day forward. The button is hidden again once the new date is today, so
                // a second tap cannot happen.
                mPickedDate = CommonUtils.getSpecifiedDayAfter(mPickedDate);
                tvPickDate.setText(mPickedDate);
                tvPickDate.setTag(mPickedDate);
                if (CommonUtils.isToday(mPickedDate)) {
                    tvNextDay.setVisibility(View.GONE);
                } else {
                    tvNextDay.setVisibility(View.VISIBLE);
                }
                loadData(true);
                break;
            case R.id.tvPickDate:
                //显示日期选择器
                DisplayUtils.setPaddingDrawable(getActivity(), tvPickDate, R.mipmap.ic_arrow_up_gray, 2);
                // The callback builds the date from the picked fields. monthOfYear is zero-based,
                // as Calendar.MONTH expects, so it is passed unchanged; only the date part of the
                // formatted string matters.
                showDateTimeDialog(getActivity(), tvPickDate, true, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DATE, dayOfMonth);
                        String date = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        mPickedDate = date;
                        tvPickDate.setText(mPickedDate);
                        tvPickDate.setTag(mPickedDate);
                        if (CommonUtils.isToday(mPickedDate)) {
                            tvNextDay.setVisibility(View.GONE);
                        } else {
                            tvNextDay.setVisibility(View.VISIBLE);
                        }
                        loadData(true);
                    }
                });
                // Passes the current time as the upper limit once the picker dialog has been set
                // up.
                setMaxDate(System.currentTimeMillis());
                break;
        }
    }

    @Override
    public void onEventMainThread(Object result) {
        super.onEventMainThread(result);
        // Other event types are left to the superclass call above.
        if (result instanceof FindOneDayRecordResult) {
            // Dismissed on both success and failure, since any reply ends the wait.
            dismissProgressDialog();
            FindOneDayRecordResult ufr = (FindOneDayRecordResult) result;
            if (verResult(ufr)) {
                ArrayList<FindOneDayRecordItem> listMorning = ufr.getMorning();
                ArrayList<FindOneDayRecordItem> listAfternoon = ufr.getAfternoon();
                // The morning list size is the denominator for both tabs. Example: 10 morning
                // entries with 7 clocked gives "(7/10)"; 4 clocked afternoon entries gives
                // "(4/10)", whatever the afternoon list size is.
                int allCount = listMorning.size();
                int morningCount = 0;
                for (int x = 0; x < listMorning.size(); x++) {
                    if (listMorning.get(x).getClockWork() != -1) {//entries without a clock record are not counted
                        morningCount += 1;
                    }
                }
                int afternoonCount = 0;
                for (int x = 0; x < listAfternoon.size(); x++) {
                    if (listAfternoon.get(x).getClockWork() != -1) {//entries without a clock record are not counted
                        afternoonCount += 1;
                    }
                }
                // Before the navigator has made its title views, the counts are skipped, but the
                // lists still reach both pages.
                if (morningTitleView != null && afternoonTitleView != null) {
                    Log.d("qkx", "------ view1,2 !=null morningCount = " + morningCount + "afternoonCount = " + afternoonCount + " allCount = " + allCount);
                    morningTitleView.setText("上班签到(" + morningCount + "/" + allCount + ")");
                    afternoonTitleView.setText("下班签退(" + afternoonCount + "/" + allCount + ")");
                }
                // Each page clears its rows and rebuilds them from its list.
                mStartFragment.setViewData(listMorning);
                mEndFragment.setViewData(listAfternoon);
            } else {
                // The toast needs a Context, so it is skipped when the fragment is detached.
                if (getActivity() != null) {
                    CustomToastUtils.getInstance().showToast(getActivity(), ufr.getErrmsg());
                }
            }
        }
    }

    /**
     * Public reload without a progress dialog. StatisticsFragment.requestDataSlient calls it.
     */
    public void requestDataSlient() {
        loadData(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // On each scroll callback, forwards the current position to the indicator as a selection.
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
     * Tab labels are added in the same order as the fragments list, so tab index i matches page i.
     * The title views for indices 0 and 1 are stored for later relabelling.
     */
    private void initMagicIndicator4() {
        mDataList.clear();
        mDataList.add("上班签到");
        mDataList.add("下班签退");
        mMagicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        mCommonNavigator = new CommonNavigator(getActivity());
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list by reporting zero tabs.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                if (index == 0) {
                    morningTitleView = colorTransitionPagerTitleView;
                } else if (index == 1) {
                    afternoonTitleView = colorTransitionPagerTitleView;
                }
                colorTransitionPagerTitleView.setText(mDataList.get(index));
                colorTransitionPagerTitleView.setTextSize(15);
                // Title width and indicator line width are both 180dp, so the underline spans the
                // whole tab.
                colorTransitionPagerTitleView.setWidth(SizeUtils.dp2px(context, 180));
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#666666"));//字体的颜色
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#0d9bfe"));//选中时字体的颜色
                // Tapping a title switches the pager to that page. The index is final so the
                // listener can use it.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("qkx", "index = " + index);
                        view_pager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(Color.parseColor("#0d9bfe"));
                linePagerIndicator.setLineHeight(SizeUtils.dp2px(context, 2));
                linePagerIndicator.setLineWidth(SizeUtils.dp2px(context, 180));
                // MODE_EXACTLY draws the line at the width given by setLineWidth rather than the
                // title's width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);

                return linePagerIndicator;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        // Binding makes page swipes drive the indicator as well as tab taps.
        ViewPagerHelper.bind(mMagicIndicator, view_pager);
    }
}
