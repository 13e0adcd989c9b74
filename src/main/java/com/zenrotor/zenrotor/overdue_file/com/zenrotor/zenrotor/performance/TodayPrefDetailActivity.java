/*
 * Shows one store's results for a single day: the money received, signed orders, prospective
 * customers and staff points, plus a summary card of their totals. initView reads the store and
 * the starting day from the launching intent and requests that day's data. The reply, a
 * TodayAchievementResult, is handled in onEventMainThread and passed to addData, which rebuilds
 * the page. addData calls dispatchItemDisplay for each row, and each call adds to the five running
 * totals. onClick changes mPickedDate to the previous day, the next day or a picked day, then
 * reloads the page in the same way.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.performance;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.performance.model.IntenOrderItem;
import com.zenrotor.zenrotor.performance.model.ReceMoneyItem;
import com.zenrotor.zenrotor.performance.model.SignOrderItem;
import com.zenrotor.zenrotor.performance.model.TodayAchievementResult;
import com.zenrotor.zenrotor.performance.model.TotalsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through annotations, so every view field marked with an id is filled before
 * initView runs.
 */
@ContentView(R.layout.activity_today_pref)
public class TodayPrefDetailActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    @ViewInject(R.id.tvPrevDay)
    private TextView tvPrevDay;
    @ViewInject(R.id.tvPickDate)
    private TextView tvPickDate;
    @ViewInject(R.id.tvNextDay)
    private TextView tvNextDay;
    /**
     * Sent with each request so that the data is for this one store.
     */
    private String storeID;
    /**
     * Used only as the heading of the summary card.
     */
    private String storeName;
    /**
     * The day that is shown and requested, kept in the date_format_only_date pattern. The arrows,
     * the picker and the next-day visibility check all read or change it.
     */
    private String mPickedDate;

    /**
     * 订单数量
     **/
    private int mOrderNum = 0;
    /**
     * 订单金额
     **/
    private int mOrderMoney = 0;
    /**
     * 收款金额
     **/
    private int mReceMoney = 0;
    /**
     * 意向客户数量
     **/
    private int mInteNum = 0;
    /**
     * 积分数量
     */
    private int mIntegralNum = 0;

    /**
     * Sets up the page once: the back title, the intent extras, the starting day and the first
     * load.
     */
    @Override
    public void initView() {
        titleView.setTitleAndBack("今日业绩", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        mPickedDate = getIntent().getStringExtra("mPickedDate");
        // With no day in the intent, the page opens on the current date. It is formatted with the
        // same pattern the picker uses, so the CommonUtils day helpers receive one format.
        if (TextUtils.isEmpty(mPickedDate))
            mPickedDate = TimeUtils.date2String(new Date(System.currentTimeMillis()), new SimpleDateFormat(getString(R.string.date_format_only_date)));
        // The next-day arrow is hidden while today is shown, so the arrow can never step past
        // today.
        if (CommonUtils.isToday(mPickedDate)) {
            tvNextDay.setVisibility(View.GONE);
        } else {
            tvNextDay.setVisibility(View.VISIBLE);
        }
        Log.d("qkx", " mPickedDate == " + mPickedDate);
        tvPickDate.setText(mPickedDate);
        loadData();
        // Registers taps on the three date controls, which onClick handles by their view ids.
        addClickListener(tvPickDate, tvPrevDay, tvNextDay);
    }

    /**
     * Starts a request for mPickedDate. Repeated calls always use the current value of the field.
     */
    private void loadData() {
        // Without client info, nothing is requested and no progress dialog is shown, so the page
        // keeps its current content.
        if (getClientInfo() == null)
            return;
        // The dialog stays up until onEventMainThread receives a TodayAchievementResult.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestTotalInfo.todayAchievement(this, getClientInfo().getClientID(), storeID, mPickedDate);
    }

    /**
     * Gets objects posted from elsewhere in the app. Only a TodayAchievementResult is handled
     * here, and the base class still sees every object.
     */
    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof TodayAchievementResult) {
            dismissProgressDialog();
            TodayAchievementResult result = (TodayAchievementResult) obj;
            // The progress dialog is closed in both outcomes. On failure the server message is
            // shown in a toast, and the content from the last good load stays on screen.
            if (verResult(result)) {
                addData(result);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * Rebuilds the page from one result. The four lists must be non-null because size() is called
     * on each of them.
     */
    private void addData(TodayAchievementResult result) {
        ArrayList<SignOrderItem> orderItems = result.getSignOrder();
        ArrayList<ReceMoneyItem> receItems = result.getReceMoney();
        ArrayList<IntenOrderItem> interItems = result.getIntenOrder();
        ArrayList<TotalsItem> totalsItems = result.getTotals();

        // Clears the views of the previous day, so switching days replaces the content instead of
        // adding to it.
        layoutContent.removeAllViews();

        // The totals must start at zero because dispatchItemDisplay adds into them. Without this
        // reset, going from one day to the next would add the new day's totals to the old ones.
        mOrderNum = 0;
        mOrderMoney = 0;
        mReceMoney = 0;
        mInteNum = 0;
        mIntegralNum = 0;

        LinearLayout layoutRece, layoutOrderContent, layoutInte, layoutIntegralContent;
        // Each section is built from the same container layout and differs only in its dot colour
        // and title. Rows go into its layout_detail_content list.
        ViewGroup detailReceItemView = (ViewGroup) LayoutInflater.from(TodayPrefDetailActivity.this).inflate(R.layout.view_today_pref_detail_item, null);
        detailReceItemView.findViewById(R.id.viewDot).setBackgroundResource(R.drawable.view_orange_dot);
        ((TextView) detailReceItemView.findViewById(R.id.tvItemName)).setText("收款金额");
        layoutRece = (LinearLayout) detailReceItemView.findViewById(R.id.layout_detail_content);


        ViewGroup detailOrderItemView = (ViewGroup) LayoutInflater.from(TodayPrefDetailActivity.this).inflate(R.layout.view_today_pref_detail_item, null);
        detailOrderItemView.findViewById(R.id.viewDot).setBackgroundResource(R.drawable.view_lightblue_dot);
        ((TextView) detailOrderItemView.findViewById(R.id.tvItemName)).setText("签单客户");
        layoutOrderContent = (LinearLayout) detailOrderItemView.findViewById(R.id.layout_detail_content);

        ViewGroup detailInteItemView = (ViewGroup) LayoutInflater.from(TodayPrefDetailActivity.this).inflate(R.layout.view_today_pref_detail_item, null);
        detailInteItemView.findViewById(R.id.viewDot).setBackgroundResource(R.drawable.view_green_dot);
        ((TextView) detailInteItemView.findViewById(R.id.tvItemName)).setText("意向客户");
        layoutInte = (LinearLayout) detailInteItemView.findViewById(R.id.layout_detail_content);

        ViewGroup detailIntegralItemView = (ViewGroup) LayoutInflater.from(TodayPrefDetailActivity.this).inflate(R.layout.view_today_pref_detail_item, null);
        detailIntegralItemView.findViewById(R.id.viewDot).setBackgroundResource(R.drawable.view_red_dot);
        ((TextView) detailIntegralItemView.findViewById(R.id.tvItemName)).setText("员工积分");
        layoutIntegralContent = (LinearLayout) detailIntegralItemView.findViewById(R.id.layout_detail_content);

        // Each row adds its value to the matching total. For example, receipt rows of 300 and 200
        // make mReceMoney 500, and the summary shows "500".
        for (int j = 0; j < receItems.size(); j++) {
            View detailItemView = LayoutInflater.from(TodayPrefDetailActivity.this).inflate(R.layout.view_today_pref_detail_item_item, null);
            // -1 fills the argument that the chosen flag ignores. The receipt branch never reads
            // the number, and the prospect and points branches never read the money.
            if (dispatchItemDisplay(receItems.get(j).getPrename(), -1, receItems.get(j).getAmountMoney(), 0, detailItemView))
                layoutRece.addView(detailItemView);
        }
        for (int j = 0; j < orderItems.size(); j++) {
            View detailItemView = LayoutInflater.from(TodayPrefDetailActivity.this).inflate(R.layout.view_today_pref_detail_item_item, null);
            // Order rows add to two totals. For example, rows (2 orders, 1000) and (1 order, 500)
            // give mOrderNum 3 and mOrderMoney 1500.
            if (dispatchItemDisplay(orderItems.get(j).getPrename(), orderItems.get(j).getNumber(), orderItems.get(j).getOrdMoney(), 1, detailItemView))
                layoutOrderContent.addView(detailItemView);
        }
        for (int k = 0; k < interItems.size(); k++) {
            View detailItemView = LayoutInflater.from(TodayPrefDetailActivity.this).inflate(R.layout.view_today_pref_detail_item_item, null);
            if (dispatchItemDisplay(interItems.get(k).getPrename(), interItems.get(k).getNumber(), -1, 2, detailItemView))
                layoutInte.addView(detailItemView);
        }
        for (int k = 0; k < totalsItems.size(); k++) {
            View detailItemView = LayoutInflater.from(TodayPrefDetailActivity.this).inflate(R.layout.view_today_pref_detail_item_item, null);
            if (dispatchItemDisplay(totalsItems.get(k).getPrename(), totalsItems.get(k).getTotals(), -1, 3, detailItemView))
                layoutIntegralContent.addView(detailItemView);
        }

        // The summary card is built only after the four loops above, so its values are the final
        // totals for this result.
        View prefView = LayoutInflater.from(TodayPrefDetailActivity.this).inflate(R.layout.view_today_pref_item, null);
        TextView tvStoreName = (TextView) prefView.findViewById(R.id.tvStoreName);
        TextView tvDetail = (TextView) prefView.findViewById(R.id.tvDetail);
        View viewPrefLine = prefView.findViewById(R.id.viewPrefLine);
        viewPrefLine.setVisibility(View.GONE);
        TextView tvRecMoneyValue = (TextView) prefView.findViewById(R.id.tvRecMoneyValue);
        TextView tvOrderValue = (TextView) prefView.findViewById(R.id.tvOrderValue);
        TextView tvTotalMoneyValue = (TextView) prefView.findViewById(R.id.tvTotalMoneyValue);
        TextView tvIntentionValue = (TextView) prefView.findViewById(R.id.tvIntentionValue);
        TextView tvIntegralValue = (TextView) prefView.findViewById(R.id.tvIntegralValue);
        tvDetail.setVisibility(View.GONE);
        tvStoreName.setText(storeName);
        Log.d("qkx", "mReceMoney = " + mReceMoney + " mOrderNum = " + mOrderNum + " mOrderMoney = " + mOrderMoney + " mInteNum = " + mInteNum + " mIntegralNum = " + mIntegralNum);
        tvRecMoneyValue.setText("" + mReceMoney);
        tvOrderValue.setText("" + mOrderNum);
        tvTotalMoneyValue.setText("" + mOrderMoney);
        tvIntentionValue.setText("" + mInteNum);
        tvIntegralValue.setText("" + mIntegralNum);

        // The summary card is added first, so it stays at the top, above the sections added below.
        layoutContent.addView(prefView);
        Log.d("qkx", "layoutReceContent.getChildCount() = " + layoutRece.getChildCount());
        Log.d("qkx", "layoutOrderContent.getChildCount() = " + layoutOrderContent.getChildCount());
        Log.d("qkx", "layoutInteContent.getChildCount() = " + layoutInte.getChildCount());
        Log.d("qkx", "layoutIntegralContent.getChildCount() = " + layoutIntegralContent.getChildCount());
        // Each section is added only when its list holds at least one row, so an empty section
        // is left off the page.
        if (layoutRece.getChildCount() > 0)
            layoutContent.addView(detailReceItemView);
        if (layoutOrderContent.getChildCount() > 0)
            layoutContent.addView(detailOrderItemView);
        if (layoutInte.getChildCount() > 0)
            layoutContent.addView(detailInteItemView);
        if (layoutIntegralContent.getChildCount() > 0)
            layoutContent.addView(detailIntegralItemView);

        // The content container is made visible only after at least the summary card has been
        // added.
        layoutContent.setVisibility(View.VISIBLE);
    }

    /**
     * Fills one row and adds its value to the field that matches the flag. It returns true for
     * flags 0 to 3. Any other flag leaves the row unfilled, returns false, and the caller does not
     * add the row.
     */
    private boolean dispatchItemDisplay(String name, int number, int money, int flag, View detailItemView) {
        /** flag 0 - 收款 ; 1- 订单 ; 2 - 意向客户 ； 3 - 员工积分明细**/
        TextView tvName, tvItem1, tvItem1Unit, tvItem2, tvItem2Unit;
        View viewMidLine;

        tvName = (TextView) detailItemView.findViewById(R.id.tvName);
        tvItem1 = (TextView) detailItemView.findViewById(R.id.tvItem1);
        tvItem1Unit = (TextView) detailItemView.findViewById(R.id.tvItem1Unit);
        tvItem2 = (TextView) detailItemView.findViewById(R.id.tvItem2);
        tvItem2Unit = (TextView) detailItemView.findViewById(R.id.tvItem2Unit);
        viewMidLine = detailItemView.findViewById(R.id.viewMidLine);
        tvName.setText(name);
        // Every branch writes its value to tvItem2 with a unit suffix. Only the order branch also
        // uses the first column.
        switch (flag) {
            case 0:
                tvItem2.setText(money + "");
                tvItem2Unit.setText(" 元");
                mReceMoney += money;
                return true;
            case 1:
                // Only order rows show the count column and the dividing line. The other flags
                // leave those views as the layout sets them.
                tvItem1.setVisibility(View.VISIBLE);
                tvItem1Unit.setVisibility(View.VISIBLE);
                viewMidLine.setVisibility(View.VISIBLE);
                tvItem1.setText(number + "");
                tvItem1Unit.setText(" 单");
                tvItem2.setText(money + "");
                tvItem2Unit.setText(" 元");
                mOrderNum += number;
                mOrderMoney += money;
                return true;
            case 2:
                tvItem2.setText(number + "");
                tvItem2Unit.setText(" 位");
                mInteNum += number;
                return true;
            case 3:
                tvItem2.setText(number + "");
                tvItem2Unit.setText(" 分");
                mIntegralNum += number;
                return true;
            default:
                return false;
        }
    }

    /**
     * Each of the three date controls ends by updating the label, the tag and the next-day arrow,
     * and by reloading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrevDay:
                // Moves mPickedDate back one day. The arrow therefore appears again, since the new
                // day is never today.
                mPickedDate = CommonUtils.getSpecifiedDayBefore(mPickedDate);
                tvPickDate.setText(mPickedDate);
                // The tag is set to the same day as the text, so both give the current day.
                tvPickDate.setTag(mPickedDate);
                if (CommonUtils.isToday(mPickedDate)) {
                    tvNextDay.setVisibility(View.GONE);
                } else {
                    tvNextDay.setVisibility(View.VISIBLE);
                }
                loadData();
                break;
            case R.id.tvNextDay:
                // Moves forward one day. Reaching today hides the arrow again, which stops any
                // further steps forward.
                mPickedDate = CommonUtils.getSpecifiedDayAfter(mPickedDate);
                tvPickDate.setText(mPickedDate);
                tvPickDate.setTag(mPickedDate);
                if (CommonUtils.isToday(mPickedDate)) {
                    tvNextDay.setVisibility(View.GONE);
                } else {
                    tvNextDay.setVisibility(View.VISIBLE);
                }
                loadData();
                break;
            case R.id.tvPickDate:
                showDateTimeDialog(this, tvPickDate, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Calendar.getInstance() starts at the current moment. Only year, month
                        // and day are replaced, and the output pattern keeps only the date part.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        /**
                         * 此处month是从0开始的
                         */
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Formatted with the same resource pattern as in initView, so the picked
                        // day has the same form as the arrow-made days for isToday and the day
                        // helpers.
                        String date = TimeUtils.date2String(c.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        mPickedDate = date;
                        tvPickDate.setText(mPickedDate);
                        tvPickDate.setTag(mPickedDate);
                        if (CommonUtils.isToday(mPickedDate)) {
                            tvNextDay.setVisibility(View.GONE);
                        } else {
                            tvNextDay.setVisibility(View.VISIBLE);
                        }
                        loadData();
                    }
                });
                // Gives the current time as the upper date bound for the picker that was just
                // shown.
                setMaxDate(System.currentTimeMillis());
                break;
        }
    }

}
