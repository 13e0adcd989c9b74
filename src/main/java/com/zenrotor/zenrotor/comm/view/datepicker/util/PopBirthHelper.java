/*
 * Shows a bottom popup with three wheels for year, month and day, and reports the chosen date to
 * an OnClickOkListener as a zero-padded yyyy-MM-dd string. A preferred date, parsed by setPrefDate
 * into three ints where -1 means unset, must be set before initPopBirthHelper runs, because
 * initData and initView read it to build the lists and the starting wheel positions; otherwise
 * today's date is used. The wheel listeners keep the string fields year, month and day in step
 * with the selection. They also swap the day list whenever the month, or for February the year,
 * changes the month's length. Pressing OK checks the date against today according to the flags
 * given to show, dismisses the popup and calls back 500 ms later.
 */
package com.zenrotor.zenrotor.comm.view.datepicker.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.datepicker.pickerview.LoopListener;
import com.zenrotor.zenrotor.comm.view.datepicker.pickerview.LoopView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**********************************************
 * ClassName: PopBirthHelper
 * To do:      生日日期选择的pop
 ***********************************************/
public class PopBirthHelper {
    private Context context;
    private PopupWindow pop;
    private View view;

    // 选择监听器
    private OnClickOkListener onClickOkListener;


    /**
     * Backing lists for the three wheels; listDay is replaced, not edited, whenever the month
     * length changes, so listeners must always read the field rather than a captured copy.
     */
    private List<String> listYear;
    private List<String> listMonth;
    private List<String> listDay;

    public interface OnClickOkListener {
        public void onClickOk(String date);
    }

    /**
     * Current selection as bare numbers without the 年/月/日 suffixes, e.g. "8" rather than "08"; OK
     * pads them when building the result.
     */
    private String year;

    private String month;

    private String day;

    private String mDefaultYear; //默认选择项 年份，月份从1开始

    private String mDefaultMonth; //默认选择项 月份，月份从1开始

    private String mDefaultDay; //默认选择项 天，月份从1开始
    /**
     * -1 means no preferred date was parsed, and every reader then falls back to the matching
     * Calendar field for today.
     */
    private int mPrefYear = -1;//生日日期 年份
    private int mPrefMonth = -1;//生日日期 月份
    private int mPrefDay = -1;//生日日期 天

    /**
     * Set only by show, so a check uses the flags of the latest show call; needMaxDate wins, and
     * needMinDate is consulted only when needMaxDate is false.
     */
    private boolean needMaxDate;//是否需要判断最大日期，比如：在小于当前日期之后的日期是否提示

    private boolean needMinDate;//是否需要判断最小日期，比如：在大于当前日期之前的日期是否提示

    public PopBirthHelper(Context context) {
        initPopBirthHelper(context);
    }


    /**
     * @param context
     * @param prefDate 首选择日期  prefDate like 2018-08-28 必须是这样的格式
     */
    public PopBirthHelper(Context context, String prefDate) {
        // Must come before initPopBirthHelper, since the lists and wheel positions are built from
        // mPrefYear/mPrefMonth/mPrefDay; calling setPrefDate after construction changes only the
        // fields, not the wheels already built.
        setPrefDate(prefDate);
        initPopBirthHelper(context);
    }

    public void initPopBirthHelper(Context context) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.picker_birth, null);
        // The final true makes the window focusable, so it takes key and touch input while shown.
        pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // 设置显示、消失动画
        initPop();
        // initData must run before initView, which hands these lists to the wheels and reads
        // listDay for the starting day position.
        initData();
        initView();
    }

    /**
     * 设置显示、消失动画
     */

    private void initPop() {
        pop.setAnimationStyle(android.R.style.Animation_InputMethod);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A non-null background is set together with setOutsideTouchable so a touch outside the
        // popup can dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        // 解决遮挡输入法的问题
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    //初始化日期数据
    private void initData() {
        listYear = DatePackerUtil.getBirthYearList(mPrefYear);
        listMonth = DatePackerUtil.getBirthMonthList();
        listDay = DatePackerUtil.getBirthDay31List();
        // The list from initDayList replaces the 31-day list assigned just above, so the starting
        // day list matches the starting month.
        listDay = initDayList();
    }


    /**
     * @return 初始化天数 日期数据
     */
    private List<String> initDayList() {
        // Also seeds year/month/day before any wheel moves. For example, with prefDate
        // "2018-08-28" this gives year "2018", month "8", day "28"; with no preference,
        // Calendar.MONTH is zero-based, hence the +1.
        year = (mPrefYear != -1 ? mPrefYear : Calendar.getInstance().get(Calendar.YEAR)) + "";
        month = (mPrefMonth != -1 ? mPrefMonth : Calendar.getInstance().get(Calendar.MONTH) + 1) + "";
        day = (mPrefDay != -1 ? mPrefDay : Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) + "";
        Log.d("qkx", "initDayList month = " + month);
        // February chooses between the 29- and 28-day lists by whatever DatePackerUtil.isRunYear
        // returns for the year string.
        if (month.equals("2")) {
            if (!TextUtils.isEmpty(year) && DatePackerUtil.isRunYear(year)) {
                return DatePackerUtil.getBirthDay29List();
            } else if (!TextUtils.isEmpty(year) && !DatePackerUtil.isRunYear(year)) {
                return DatePackerUtil.getBirthDay28List();
            }
        } else if (month.equals("1") || month.equals("3") || month.equals("5") || month.equals("7") || month.equals("8") || month.equals("10") || month.equals("12")) {
            return DatePackerUtil.getBirthDay31List();

        } else if (month.equals("4") || month.equals("6") || month.equals("9") || month.equals("11")) {
            return DatePackerUtil.getBirthDay30List();

        }
        // Reached only when month is outside 1 to 12, for example a parsed preferred month of 13,
        // and listDay is then null.
        return null;

    }

    private void initView() {
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        Button btnOK = (Button) view.findViewById(R.id.btnOK);
        LoopView loopView1 = (LoopView) view.findViewById(R.id.loopView1);
        LoopView loopView2 = (LoopView) view.findViewById(R.id.loopView2);
        LoopView loopView3 = (LoopView) view.findViewById(R.id.loopView3);
        // The year wheel always starts at index 49 of the list built from mPrefYear, independent
        // of the month and day logic below.
        loopView1.setListItemPositon(listYear, 49);
        loopView1.setNotLoop();

        //初始化前，year
        Calendar calendar = Calendar.getInstance();
        Log.d("qkx", "initView loopView1");
        Log.d("qkx", "init selected month = " + (mPrefMonth != -1 ? mPrefMonth - 1 : Calendar.getInstance().get(Calendar.MONTH)));
        // Wheel positions are zero-based: a preferred month 8 selects index 7, while
        // Calendar.MONTH is already zero-based and is used as is.
        loopView2.setListItemPositon(listMonth, mPrefMonth != -1 ? mPrefMonth - 1 : Calendar.getInstance().get(Calendar.MONTH));

        loopView2.setNotLoop();
        Log.d("qkx", "initView loopView2 Calendar.getInstance().get(Calendar.MONTH) = " + Calendar.getInstance().get(Calendar.MONTH));

        // DAY_OF_MONTH is one-based, so 1 is subtracted in both branches; day 28 selects index 27.
        loopView3.setListItemPositon(listDay, mPrefDay != -1 ? mPrefDay - 1 : Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1);
        Log.d("qkx", "initView loopView3 Calendar.getInstance().get(Calendar.DAY_OF_MONTH) = " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        // Resets the selection strings to the same values the wheels were just positioned on, so
        // pressing OK without scrolling returns the start date.
        year = (mPrefYear != -1 ? mPrefYear : calendar.get(Calendar.YEAR)) + "";
        month = (mPrefMonth != -1 ? mPrefMonth : Calendar.getInstance().get(Calendar.MONTH) + 1) + "";
        day = (mPrefDay != -1 ? mPrefDay : Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) + "";


        loopView1.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                Log.d("qkx", "onItemSelect loopView1 item = " + item);
                String year = listYear.get(item);
                // The fallback applies only if the field is empty; otherwise the suffix 年 is
                // stripped from the list item, e.g. "1990年" becomes "1990".
                PopBirthHelper.this.year = TextUtils.isEmpty(PopBirthHelper.this.year) ? (mPrefYear != -1 ? mPrefYear : Calendar.getInstance().get(Calendar.YEAR)) + "" : year.replace("年", "");
                Log.d("qkx", "onItemSelect loopView1 year = " + PopBirthHelper.this.year);
                // Year changes matter only in February, the one month whose length depends on the
                // year; the size check avoids resetting the day wheel when the length is
                // unchanged.
                if (!TextUtils.isEmpty(month) && month.equals("2")) {
                    if (DatePackerUtil.isRunYear(PopBirthHelper.this.year) && listDay.size() != 29) {
                        listDay = DatePackerUtil.getBirthDay29List();
                        loopView3.setList(listDay);
                        // Whenever the day list is replaced, the day wheel goes back to its first
                        // item and this.day follows it.
                        loopView3.setCurrentItem(0);
                        PopBirthHelper.this.day = "1";

                    } else if (!DatePackerUtil.isRunYear(PopBirthHelper.this.year) && listDay.size() != 28) {
                        listDay = DatePackerUtil.getBirthDay28List();
                        loopView3.setList(listDay);
                        loopView3.setCurrentItem(0);
                        PopBirthHelper.this.day = "1";

                    }
                }

            }
        });

        loopView2.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                Log.d("qkx", "onItemSelect loopView2 item = " + item);
                String month = listMonth.get(item);
                // Strips 月 from the item, so "08月" becomes "08" but "8月" becomes "8"; the equals
                // checks below match only the unpadded form.
                PopBirthHelper.this.month = TextUtils.isEmpty(PopBirthHelper.this.month) ? (mPrefMonth != -1 ? mPrefMonth : Calendar.getInstance().get(Calendar.MONTH) + 1) + "" : month.replace("月", "");
                Log.d("qkx", "onItemSelect loopView1 month = " + PopBirthHelper.this.month);
                if (PopBirthHelper.this.month.equals("2")) {
                    if (!TextUtils.isEmpty(year) && DatePackerUtil.isRunYear(year) && listDay.size() != 29) {
                        listDay = DatePackerUtil.getBirthDay29List();
                        loopView3.setList(listDay);
                        loopView3.setCurrentItem(0);
                        PopBirthHelper.this.day = "1";

                    } else if (!TextUtils.isEmpty(year) && !DatePackerUtil.isRunYear(year) && listDay.size() != 28) {
                        listDay = DatePackerUtil.getBirthDay28List();
                        loopView3.setList(listDay);
                        loopView3.setCurrentItem(0);
                        PopBirthHelper.this.day = "1";

                    }
                } else if ((PopBirthHelper.this.month.equals("1") || PopBirthHelper.this.month.equals("3") || PopBirthHelper.this.month.equals("5") || PopBirthHelper.this.month.equals("7") || PopBirthHelper.this.month.equals("8") || PopBirthHelper.this.month.equals("10") || PopBirthHelper.this.month.equals("12")) && listDay.size() != 31) {
                    listDay = DatePackerUtil.getBirthDay31List();
                    loopView3.setList(listDay);
                    loopView3.setCurrentItem(0);
                    PopBirthHelper.this.day = "1";

                } else if ((PopBirthHelper.this.month.equals("4") || PopBirthHelper.this.month.equals("6") || PopBirthHelper.this.month.equals("9") || PopBirthHelper.this.month.equals("11")) && listDay.size() != 30) {
                    listDay = DatePackerUtil.getBirthDay30List();
                    loopView3.setList(listDay);
                    loopView3.setCurrentItem(0);
                    PopBirthHelper.this.day = "1";

                }

            }
        });

        loopView3.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                Log.d("qkx", "onItemSelect loopView3 item = " + item);
                String day = listDay.get(item);
                // Strips 日 from the selected day item; the day is not range-checked here because
                // the list already fits the month.
                PopBirthHelper.this.day = TextUtils.isEmpty(PopBirthHelper.this.day) ? (mPrefDay != -1 ? mPrefDay : Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) + "" : day.replace("日", "");
                Log.d("qkx", "onItemSelect loopView1 day = " + PopBirthHelper.this.day);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("qkx", "year = " + year + " month = " + month + " day = " + day);
                // Pads one-digit month and day, e.g. year "1990", month "8", day "5" gives
                // "1990-08-05", which the yyyy-MM-dd format below can parse.
                final String choosedDate = year + "-" + (PopBirthHelper.this.month.length() == 1 ? "0" + PopBirthHelper.this.month : PopBirthHelper.this.month) + "-" + (PopBirthHelper.this.day.length() == 1 ? "0" + PopBirthHelper.this.day : PopBirthHelper.this.day);

                // Today is formatted with a resource pattern and then parsed with yyyy-MM-dd, so
                // both dates compare at midnight and choosing today passes either check.
                String currentDate = TimeUtils.date2String(new Date(System.currentTimeMillis()), new SimpleDateFormat(context.getString(R.string.date_format_only_date)));
                DateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd");
                try {
                    Date date = format.parse(choosedDate);
                    Date currentDateTime = format.parse(currentDate);
                    if (needMaxDate) {
                        // With needMaxDate, any date after today shows a toast and returns,
                        // leaving the popup open for another choice.
                        if (date.getTime() > currentDateTime.getTime()) {
                            CustomToastUtils.getInstance().showToast(context, "您选择的日期不能超过当前日期！");
                            return;
                        }
                    } else {
                        if (needMinDate) {
                            if (date.getTime() < currentDateTime.getTime()) {
                                CustomToastUtils.getInstance().showToast(context, "您选择的日期不能小于当前日期！");
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                pop.dismiss();//关闭日期选择pop
                // The callback runs 500 ms after dismissal on the looper of the thread handling
                // the click, so the listener sees the popup already closing.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onClickOkListener.onClickOk(choosedDate);
                    }
                }, 500);
            }
        });
    }


    /**
     * Stores the flags before showing, because the OK handler reads them when pressed; the popup
     * is anchored at the bottom of parent's window.
     */
    public void show(View parent, boolean needMaxDate, boolean needMinDate) {
        this.needMaxDate = needMaxDate;
        this.needMinDate = needMinDate;
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置dismiss回调
     *
     * @param onDismissListener
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // Fires on every dismissal, whether from Cancel, OK, or a touch outside.
        pop.setOnDismissListener(onDismissListener);
    }

    /**
     * 点击确定回调
     *
     * @param onClickOkListener
     */
    public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
        // Must be set before OK is pressed, since the delayed task calls it without a check.
        this.onClickOkListener = onClickOkListener;
    }

    /**
     * 设置首选日期
     *
     * @param prefDate like 2018-8-28
     */
    public void setPrefDate(String prefDate) {
        if (!TextUtils.isEmpty(prefDate)) {
            // Only an input that splits into exactly three parts changes the fields; anything else
            // leaves them as they were, -1 by default.
            String[] date = prefDate.split("-");
            if (date.length == 3) {
                mPrefYear = Integer.parseInt(date[0]);
                // A leading zero is dropped by keeping only the second character, so "08" gives 8
                // and "8" gives 8; any non-numeric part makes Integer.parseInt throw
                // NumberFormatException.
                if (date[1].charAt(0) == ('0')) {
                    mPrefMonth = Integer.parseInt(date[1].charAt(1) + "");
                } else {
                    mPrefMonth = Integer.parseInt(date[1]);
                }
                if (date[2].charAt(0) == ('0')) {
                    mPrefDay = Integer.parseInt(date[2].charAt(1) + "");
                } else {
                    mPrefDay = Integer.parseInt(date[2]);
                }


            }
            Log.d("qkx", "date.length = " + date.length + "mPrefYear = " + mPrefYear + " mPrefMonth = " + mPrefMonth + " mPrefDay = " + mPrefDay);
        }
    }

}
