/*
 * Shows one store-performance row per item returned for a single picked day and lets the user move
 * that day backward, forward or to a picked date, never past today. Every date change updates
 * mPickedDate, refreshes the label and the next-day arrow, and then calls loadData, whose reply
 * comes back through onEventMainThread and is drawn by addData. Each row's tiles open a detail
 * screen, passing the row's store and the same mPickedDate as the "day" extra, so the list and its
 * detail screens always refer to one day.
 */
package com.zenrotor.zenrotor.performance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.SearchResultListActivity;
import com.zenrotor.zenrotor.performance.model.PerformancesTodayItemInfo;
import com.zenrotor.zenrotor.performance.model.PerformancesTodayResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_today_pref)
public class TodayPrefActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvPrevDay)
    private TextView tvPrevDay;
    @ViewInject(R.id.tvPickDate)
    private TextView tvPickDate;
    @ViewInject(R.id.tvNextDay)
    private TextView tvNextDay;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;

    /**
     * The single day shared by the request, the date label and every drill-down intent; it is kept
     * as formatted text, and the prev/next helpers and isToday take and return it in that form.
     */
    private String mPickedDate;
    /**
     * Store filter sent with every request; it is fixed once in initView and not changed by date
     * navigation.
     */
    private String storeID;

    @Override
    public void initView() {
        titleView.setTitleAndBack("今日业绩", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // An explicit storeID extra wins; the logged-in user's store is only the fallback when the
        // extra is missing or empty, and if both are absent the request goes out with no store.
        storeID = getIntent().getStringExtra("storeID");
        if (TextUtils.isEmpty(storeID) && getUserInfo() != null) {
            storeID = getUserInfo().getStoreID();
        }
        // Built with the same date_format_only_date pattern that the date-picker callback uses, so
        // all three ways of setting the day produce strings of one shape.
        mPickedDate = TimeUtils.date2String(new Date(System.currentTimeMillis()),
                new SimpleDateFormat(getString(R.string.date_format_only_date)));
        // The first request asks for the picked day, today.
        loadData();
        // Hiding the next-day arrow on today is what stops navigation into the future; on any
        // earlier day it is shown again.
        if (CommonUtils.isToday(mPickedDate)) {
            tvNextDay.setVisibility(View.GONE);
        } else{
            tvNextDay.setVisibility(View.VISIBLE);
        }
        tvPickDate.setText(mPickedDate);

        addClickListener(tvPickDate, tvPrevDay, tvNextDay);
    }

    /**
     * Returns without a request and without a spinner when there is no client info, so nothing on
     * screen changes; otherwise the result is handled asynchronously in onEventMainThread.
     */
    private void loadData() {
        if (getClientInfo() == null) {
            return;
        }
        // The dialog is dismissed only when a PerformancesTodayResult event arrives, so other
        // events leave it showing.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestTotalInfo.performances(this, getClientInfo().getClientID(),
                mPickedDate, storeID);
    }

    @Override
    public void onEventMainThread(Object ret) {
        super.onEventMainThread(ret);
        if (ret instanceof PerformancesTodayResult) {
            dismissProgressDialog();
            PerformancesTodayResult todayresult = (PerformancesTodayResult) ret;
            // On a failed result only the error message is shown and layoutContent is not cleared,
            // so the rows of the previous day stay on screen.
            if (verResult(todayresult)) {
                addData(todayresult.getData());
            } else {
                CustomToastUtils.getInstance().showToast(this, todayresult.getErrmsg());
            }
        }
    }

    /**
     * Rebuilds the whole list from scratch on each reply; the data list is captured by the click
     * listeners, which index it with the position stored in each tile's tag.
     */
    private void addData(final ArrayList<PerformancesTodayItemInfo> data) {
        // Clearing comes before the null check, so a null list leaves the list empty rather than
        // showing the old rows.
        layoutContent.removeAllViews();
        if (data == null) return;
        for (int i = 0; i < data.size(); i++) {
            View view = LayoutInflater.from(TodayPrefActivity.this).inflate(R.layout.view_today_pref_item, null);
            TextView tvStoreName = view.findViewById(R.id.tvStoreName);
            TextView tvRecMoneyValue = view.findViewById(R.id.tvRecMoneyValue);
            TextView tvOrderValue = view.findViewById(R.id.tvOrderValue);
            TextView tvTotalMoneyValue = view.findViewById(R.id.tvTotalMoneyValue);
            TextView tvIntentionValue = view.findViewById(R.id.tvIntentionValue);
            TextView tvIntegralValue = view.findViewById(R.id.tvIntegralValue);
            RelativeLayout layoutIntention = view.findViewById(R.id.layoutIntention);
            RelativeLayout layoutRecMoney = view.findViewById(R.id.layoutRecMoney);
            RelativeLayout layoutIntegral = view.findViewById(R.id.layoutIntegral);
            RelativeLayout layoutOrder = view.findViewById(R.id.layoutOrder);
            RelativeLayout layoutTotalMoney = view.findViewById(R.id.layoutTotalMoney);

            // The integral tile carries the store ID as a String, read back by the layoutIntegral
            // case in onClick, while the other four tiles carry the Integer row index that their
            // own listeners cast back to int.
            layoutIntegral.setTag(data.get(i).getStoreID());
            layoutOrder.setTag(i);
            layoutIntention.setTag(i);
            layoutRecMoney.setTag(i);
            layoutTotalMoney.setTag(i);

            tvStoreName.setText(data.get(i).getStoreName());
            tvRecMoneyValue.setText("" + data.get(i).getAmountMoney());
            tvOrderValue.setText("" + data.get(i).getOrdnumber());
            tvTotalMoneyValue.setText("" + data.get(i).getOrdMoney());
            tvIntentionValue.setText("" + data.get(i).getIntnumber());
            tvIntegralValue.setText("" + data.get(i).getTotals());

            // Received money opens the receivables list for this row's store and day, marked with
            // fromTodayPref.
            layoutRecMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("qkx", "click layoutRecMoney");
                    int pos = (int) v.getTag();
                    Intent intent = new Intent(TodayPrefActivity.this, PrefReceListActivity.class);
                    intent.putExtra("storeID", data.get(pos).getStoreID());
                    intent.putExtra("storeName", data.get(pos).getStoreName());
                    intent.putExtra("day", mPickedDate);
                    intent.putExtra("fromTodayPref", true);
                    startActivity(intent);
                }
            });
            // Intention count opens the search result list with inteOrder set, for this row's
            // store and the picked day.
            layoutIntention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("qkx", "click layoutIntention");
                    int pos = (int) v.getTag();
                    Intent intent = new Intent(TodayPrefActivity.this, SearchResultListActivity.class);
                    intent.putExtra("storeID", data.get(pos).getStoreID());
                    intent.putExtra("storeName", data.get(pos).getStoreName());
                    intent.putExtra("day", mPickedDate);
                    intent.putExtra("fromTodayPref", true);
                    intent.putExtra("inteOrder", true);
                    startActivity(intent);
                }
            });
            // Total order money opens the search result list with signOrder set.
            layoutTotalMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("qkx", "click layoutTotalMoney");
                    int pos = (int) v.getTag();
                    Intent intent = new Intent(TodayPrefActivity.this, SearchResultListActivity.class);
                    intent.putExtra("storeID", data.get(pos).getStoreID());
                    intent.putExtra("storeName", data.get(pos).getStoreName());
                    intent.putExtra("day", mPickedDate);
                    intent.putExtra("fromTodayPref", true);
                    intent.putExtra("signOrder", true);
                    startActivity(intent);
                }
            });
            // Order count sends exactly the same extras as the total-money tile, so both open the
            // same list.
            layoutOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("qkx", "click layoutOrder");
                    int pos = (int) v.getTag();
                    Intent intent = new Intent(TodayPrefActivity.this, SearchResultListActivity.class);
                    intent.putExtra("storeID", data.get(pos).getStoreID());
                    intent.putExtra("storeName", data.get(pos).getStoreName());
                    intent.putExtra("day", mPickedDate);
                    intent.putExtra("fromTodayPref", true);
                    intent.putExtra("signOrder", true);
                    startActivity(intent);
                }
            });
            // Unlike the other tiles, this one is not given its own listener here; its click goes
            // through the activity's onClick.
            addClickListener(layoutIntegral);
            layoutContent.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrevDay:
                // Moves back one day from the current text date; the next-day arrow is
                // re-evaluated because leaving today must show it again.
                mPickedDate = CommonUtils.getSpecifiedDayBefore(mPickedDate);
                tvPickDate.setText(mPickedDate);
                tvPickDate.setTag(mPickedDate);
                if (CommonUtils.isToday(mPickedDate)) {
                    tvNextDay.setVisibility(View.GONE);
                } else{
                    tvNextDay.setVisibility(View.VISIBLE);
                }
                loadData();
                break;
            case R.id.tvNextDay:
                // Moving forward onto today hides the arrow again, so at most one step past the
                // current day is never possible from today.
                mPickedDate = CommonUtils.getSpecifiedDayAfter(mPickedDate);
                tvPickDate.setText(mPickedDate);
                tvPickDate.setTag(mPickedDate);
                if (CommonUtils.isToday(mPickedDate)) {
                    tvNextDay.setVisibility(View.GONE);
                } else{
                    tvNextDay.setVisibility(View.VISIBLE);
                }
                loadData();
                break;
            case R.id.tvPickDate:
                // Swaps in the up-arrow icon on the date label while the picker is open.
                DisplayUtils.setPaddingDrawable(this, tvPickDate, R.mipmap.ic_arrow_up_gray, 2);
                showDateTimeDialog(this, tvPickDate, true, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months and Calendar.MONTH both count from 0, so month is
                        // passed through unchanged; picking the fifth of March arrives as month 2
                        // and stays 2.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        Date date = calendar.getTime();
                        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format_only_date));
                        String mDate = TimeUtils.date2String(date, sdf);
                        mPickedDate = mDate;
                        tvPickDate.setText(mPickedDate);
                        tvPickDate.setTag(mPickedDate);
                        if (CommonUtils.isToday(mPickedDate)) {
                            tvNextDay.setVisibility(View.GONE);
                        } else{
                            tvNextDay.setVisibility(View.VISIBLE);
                        }
                        loadData();
                    }
                });
                // The current time is passed as the maximum date, matching the hidden next-day
                // arrow so the picker cannot choose a future day either.
                setMaxDate(System.currentTimeMillis());
                break;
            case R.id.layoutIntegral:
                Log.d("qkx", "click layoutIntegral");
                // This tag was set in addData to the row's store ID, so the cast to String matches
                // what was stored.
                String storeID = (String) v.getTag();
                Intent intent = new Intent(this,TodayIntegralDetailActivity.class);
                intent.putExtra("day",mPickedDate);
                intent.putExtra("storeID",storeID);
                startActivity(intent);
                break;
        }
    }
}
