/*
 * Shows one store's results for a single day: a summary card with five totals, followed by up to
 * four detail sections for received money, signed customers, intention customers and staff points.
 * initView reads the store and an optional date from the intent and calls loadData, whose request
 * is answered through onEventMainThread with a TodayAchievementResult that addData turns into
 * views. addData and dispatchItemDisplay share the five running-total fields: addData zeroes them,
 * dispatchItemDisplay adds each row's figures, and addData writes them into the card only after
 * every row is built. The previous-day, next-day and date-picker controls each change mPickedDate,
 * update the next-day arrow and reload.
 */
package com.zenrotor.zenrotor.performance;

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
 * 业绩管理 : [业绩明细:今日业绩]
 */
@ContentView(R.layout.activity_today_pref)
public class TodayPrefDetailActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;

    @ViewInject(R.id.tvPickDate)
    private TextView tvPickDate;
    @ViewInject(R.id.tvPrevDay)
    private TextView tvPrevDay;
    @ViewInject(R.id.tvNextDay)
    private TextView tvNextDay;
    /**
     * Date string in the R.string.date_format_only_date pattern; it is shown in tvPickDate, sent
     * with the request and passed to the CommonUtils day helpers.
     */
    private String mPickedDate;
    private String storeName;
    private String storeID;

    /**
     * Running totals for the summary card, filled row by row in dispatchItemDisplay during
     * addData.
     */
    private int mOrderNum=0;
    private int mOrderMoney=0;
    private int mReceMoney= 0;
    private int mInteNum= 0;
    private int mIntegralNum=0;
    @Override
    public void initView() {
        titleView.setTitleAndBack("今日业绩", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The store extras are read without checks, so a missing storeID goes into the request as
        // null.
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        mPickedDate = getIntent().getStringExtra("mPickedDate");
        //默认查看当前日期业绩
        if (TextUtils.isEmpty(mPickedDate)) {
            // Formats the current time with the same date-only pattern, so a screen opened without
            // a date shows today.
            mPickedDate = TimeUtils.date2String(new Date(System.currentTimeMillis()), new SimpleDateFormat(getString(R.string.date_format_only_date)));
        }
        // The next-day arrow is hidden on today, so stepping forward with it stops at the current
        // date.
        if (CommonUtils.isToday(mPickedDate)) {
            tvNextDay.setVisibility(View.GONE);
        } else {
            tvNextDay.setVisibility(View.VISIBLE);
        }
        Log.d("qkx"," mPickedDate == "+mPickedDate);
        tvPickDate.setText(mPickedDate);

        // Loads before the click listeners are attached; the result arrives later as an event, not
        // as a return value.
        loadData();

        addClickListener(tvPickDate, tvPrevDay, tvNextDay);
    }
    private void loadData() {
        // Without client info nothing is requested and no progress dialog is shown, so the screen
        // keeps its current content.
        if (getClientInfo() != null) {
            // The dialog opened here is dismissed in onEventMainThread when a
            // TodayAchievementResult arrives, whether it passed verResult or not.
            showProgressDialog(R.string.loadingMsg);
            HttpRequestTotalInfo.todayAchievement(this, getClientInfo().getClientID(), storeID,mPickedDate);
        }
    }

    @Override
    public void onEventMainThread(Object o) {
        // The base class handles the event first; this screen reacts only to
        // TodayAchievementResult and ignores other event types.
        super.onEventMainThread(o);

        if (o instanceof TodayAchievementResult) {
            dismissProgressDialog();
            TodayAchievementResult result = (TodayAchievementResult) o;
            // On failure the server message is shown as a toast and the views from the previous
            // load stay in place.
            if (verResult(result)) {
                addData(result);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    private void addData(TodayAchievementResult result){
        ArrayList<SignOrderItem> signOrders= result.getSignOrder();
        ArrayList<ReceMoneyItem> receMoney= result.getReceMoney();
        ArrayList<IntenOrderItem> intenOrders= result.getIntenOrder();
        ArrayList<TotalsItem> totals= result.getTotals();
        // Clearing first means a reload for another date replaces the cards instead of stacking a
        // second set below the first.
        layoutContent.removeAllViews();

        //重置数据
        mOrderNum=0;
        // Without this reset a reload would add the new day's figures onto the previous day's
        // totals.
        mOrderMoney=0;
        mReceMoney= 0;
        mInteNum= 0;
        mIntegralNum=0;

        // The four sections share one layout and differ only in dot colour and heading; they are
        // inflated with no parent so they can be attached later only if they get rows.
        ViewGroup layoutRece = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_today_pref_detail_item,null);
        layoutRece.findViewById(R.id.viewDot).setBackgroundResource(R.drawable.view_orange_dot);
        ((TextView)layoutRece.findViewById(R.id.tvItemName)).setText("收款金额");
        LinearLayout layoutReceContent = (LinearLayout) layoutRece.findViewById(R.id.layout_detail_content);

        ViewGroup layoutOrder= (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_today_pref_detail_item,null);
        layoutOrder.findViewById(R.id.viewDot).setBackgroundResource(R.drawable.view_lightblue_dot);
        ((TextView)layoutOrder.findViewById(R.id.tvItemName)).setText("签单客户");
        LinearLayout layoutOrderContent = (LinearLayout) layoutOrder.findViewById(R.id.layout_detail_content);

        ViewGroup layoutInte = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_today_pref_detail_item,null);
        layoutInte.findViewById(R.id.viewDot).setBackgroundResource(R.drawable.view_green_dot);
        ((TextView)layoutInte.findViewById(R.id.tvItemName)).setText("意向客户");
        LinearLayout layoutInteContent = (LinearLayout) layoutInte.findViewById(R.id.layout_detail_content);

        ViewGroup layoutIntegral = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_today_pref_detail_item,null);
        layoutIntegral.findViewById(R.id.viewDot).setBackgroundResource(R.drawable.view_red_dot);
        ((TextView)layoutIntegral.findViewById(R.id.tvItemName)).setText("员工积分");
        LinearLayout layoutIntegralContent = (LinearLayout) layoutIntegral.findViewById(R.id.layout_detail_content);

        // One variable is reused for every inflated row and then for the summary card; each
        // inflate creates a fresh view.
        View view=null;
        //收款金额list
        for (int i=0;i<receMoney.size();i++){
            view=LayoutInflater.from(this).inflate(R.layout.view_today_pref_detail_item_item,null);
            // Index 0 marks a received-money row, which has only an amount, so -1 fills the unused
            // count argument.
            boolean add = dispatchItemDisplay(receMoney.get(i).getPrename(),-1,receMoney.get(i).getAmountMoney(),0,view);
            if (add) {
                layoutReceContent.addView(view);
            }
        }

        //签单客户
        for (int i=0;i<signOrders.size();i++){
            view=LayoutInflater.from(this).inflate(R.layout.view_today_pref_detail_item_item,null);
            // Index 1 uses both the order count and the order amount, feeding mOrderNum and
            // mOrderMoney.
            boolean add = dispatchItemDisplay(signOrders.get(i).getPrename(),
                    signOrders.get(i).getNumber(),
                    signOrders.get(i).getOrdMoney(), 1 ,view);
            if (add) {
                layoutOrderContent.addView(view);
            }
        }

        //意向客户
        for (int i=0;i<intenOrders.size();i++){
            view=LayoutInflater.from(this).inflate(R.layout.view_today_pref_detail_item_item,null);
            // Index 2 shows only a person count, so -1 fills the unused amount argument.
            boolean add = dispatchItemDisplay(intenOrders.get(i).getPrename(), intenOrders.get(i).getNumber(),
                    -1,2,view);
            if (add) {
                layoutInteContent.addView(view);
            }
        }

        //员工积分
        for (int i=0;i<totals.size();i++){
            view=LayoutInflater.from(this).inflate(R.layout.view_today_pref_detail_item_item,null);
            // Index 3 shows each person's points, summed into mIntegralNum.
            boolean add = dispatchItemDisplay(totals.get(i).getPrename(), totals.get(i).getTotals(),
                    -1,3,view);
            if (add) {
                layoutIntegralContent.addView(view);
            }
        }

        // The summary card is built after all four loops, so the totals it shows are complete. For
        // example, received-money rows of 100 and 250 make tvRecMoneyValue show 350.
        view = LayoutInflater.from(this).inflate(R.layout.view_today_pref_item, null);
        TextView tvStoreName = (TextView)view.findViewById(R.id.tvStoreName);
        TextView tvDetail = (TextView)view.findViewById(R.id.tvDetail);
        View viewPrefLine = view.findViewById(R.id.viewPrefLine);
        TextView tvRecMoneyValue = (TextView) view.findViewById(R.id.tvRecMoneyValue);
        TextView tvOrderValue = (TextView) view.findViewById(R.id.tvOrderValue);
        TextView tvTotalMoneyValue = (TextView) view.findViewById(R.id.tvTotalMoneyValue);
        TextView tvIntentionValue = (TextView) view.findViewById(R.id.tvIntentionValue);
        TextView tvIntegralValue = (TextView) view.findViewById(R.id.tvIntegralValue);

        // The detail link and its divider are hidden because this card is already the detail view.
        tvDetail.setVisibility(View.GONE);
        viewPrefLine.setVisibility(View.GONE);
        tvStoreName.setText(storeName);

        Log.d("qkx","mReceMoney = "+mReceMoney
                +" mOrderNum = "+mOrderNum
                +" mOrderMoney = "+mOrderMoney
                +" mInteNum = "+mInteNum
                +" mIntegralNum = "+mIntegralNum);
        tvRecMoneyValue.setText(mReceMoney+"");
        tvOrderValue.setText(mOrderNum + "");
        tvTotalMoneyValue.setText(mOrderMoney + "");
        tvIntentionValue.setText(mInteNum + "");
        tvIntegralValue.setText(mIntegralNum + "");

        layoutContent.addView(view);
        Log.d("qkx","layoutReceContent.getChildCount() = "+layoutReceContent.getChildCount());
        Log.d("qkx","layoutOrderContent.getChildCount() = "+layoutOrderContent.getChildCount());
        Log.d("qkx","layoutInteContent.getChildCount() = "+layoutInteContent.getChildCount());
        Log.d("qkx","layoutIntegralContent.getChildCount() = "+layoutIntegralContent.getChildCount());

        // A section is attached only when its content holds at least one row, so an empty section
        // stays hidden. Sections are added after the summary card, so the card always
        // comes first in layoutContent.
        if (layoutReceContent.getChildCount()>0) layoutContent.addView(layoutRece);
        if (layoutOrderContent.getChildCount()>0) layoutContent.addView(layoutOrder);
        if (layoutInteContent.getChildCount()>0) layoutContent.addView(layoutInte);
        if (layoutIntegralContent.getChildCount()>0) layoutContent.addView(layoutIntegral);
        // The container is made visible only here, after at least the summary card has been added.
        layoutContent.setVisibility(View.VISIBLE);

    }

    /**
     * Fills one row view from the given figures and adds them to the running totals, with index
     * choosing the section: 0 received money, 1 signed orders, 2 intention customers, 3 points. It
     * returns false only for an index outside 0 to 3. Every call in addData passes 0 to 3, so each
     * row it builds is added.
     */
    private boolean dispatchItemDisplay(String prename, int number, int ordMoney, int index,View view) {
        boolean display = true;

        TextView tvName = (TextView)view.findViewById(R.id.tvName);
        TextView tvItem1 = (TextView)view.findViewById(R.id.tvItem1);
        TextView tvItem1Unit = (TextView) view.findViewById(R.id.tvItem1Unit);
        TextView tvItem2 = (TextView)view.findViewById(R.id.tvItem2);
        TextView tvItem2Unit = (TextView)view.findViewById(R.id.tvItem2Unit);
        View viewMidLine = view.findViewById(R.id.viewMidLine);

        tvName.setText(prename);
        switch (index){
            case 0:
                tvItem2.setText(ordMoney+"");
                tvItem2Unit.setText(" 元");
                // Example: an amount of 250 shows "250 元" and raises mReceMoney by 250.
                mReceMoney+=ordMoney;
                break;
            case 1:
                // Only signed-order rows show two values, so only this case makes the first value,
                // its unit and the divider visible; the other cases use just the second value
                // slot.
                tvItem1.setVisibility(View.VISIBLE);
                tvItem1Unit.setVisibility(View.VISIBLE);
                viewMidLine.setVisibility(View.VISIBLE);
                tvItem1.setText(number+"");
                tvItem1Unit.setText(" 单");
                tvItem2.setText(ordMoney+"");
                tvItem2Unit.setText(" 元");
                mOrderNum+=number;
                mOrderMoney+=ordMoney;
                break;
            case 2:
                tvItem2.setText(number+"");
                tvItem2Unit.setText(" 位");
                mInteNum+=number;
                break;
            case 3:
                tvItem2.setText(number+"");
                tvItem2Unit.setText(" 分");
                mIntegralNum+=number;
                break;
            default:
                display = false;
                break;
        }

        return display;
    }

    @Override
    public void onClick(View v) {
        // All three branches follow the same order: change mPickedDate, update the label and tag,
        // set the next-day arrow, then reload.
        switch (v.getId()){
            case R.id.tvPrevDay:
                // CommonUtils moves the date string back one day, and the arrow check runs again.
                // Stepping back from today makes the next-day arrow visible again.
                mPickedDate = CommonUtils.getSpecifiedDayBefore(mPickedDate);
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
                //选择日期
                showDateTimeDialog(this, tvPickDate, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // getInstance starts from the current time; only year, month and day are
                        // replaced. monthOfYear is zero-based, as Calendar.MONTH expects, and the
                        // date-only pattern drops the kept time of day.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String pickedDate = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        mPickedDate = pickedDate;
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
                // Passes the current time to setMaxDate after the picker is requested, matching
                // the rule that the next-day arrow never steps past today.
                setMaxDate(System.currentTimeMillis());
                break;
            case R.id.tvNextDay:
                // Moving forward onto today hides the next-day arrow, so no further forward step
                // is possible from that button.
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
        }
    }
}
