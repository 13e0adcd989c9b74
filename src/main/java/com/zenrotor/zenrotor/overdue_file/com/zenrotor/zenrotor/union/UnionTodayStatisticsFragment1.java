/*
 * A screen that shows a union's order records for one chosen day, or an empty state when the user
 * has no union. It first requests the union details; when a DetailUnionResult arrives in
 * onEventMainThread, dispatchResult either shows the empty layout or stores the union in mResult
 * and asks for that day's orders. The day's list is paged: the isRefresh flag decides whether the
 * request starts at offset 0 and replaces data, or starts at data.size() and appends. Date buttons
 * and a date picker change mPickedDate and reload from the first page. The create button first
 * checks the store info and only opens union creation when getIsSetBrand() is 1.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.union;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.zenrotor.zenrotor.customer.CustomerDetailEspecialActivity;
import com.zenrotor.zenrotor.store.StoreManagerActivity;
import com.zenrotor.zenrotor.union.IUnionCallback;
import com.zenrotor.zenrotor.union.UnionCreateActivity;
import com.zenrotor.zenrotor.union.UnionDetailActivity;
import com.zenrotor.zenrotor.union.UnionStatisAndDetailActivity;
import com.zenrotor.zenrotor.union.adapter.TodayStatisticsAdapter;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.ExamineStoreInfoResult;
import com.zenrotor.zenrotor.union.model.UnionPushOrderItem;
import com.zenrotor.zenrotor.union.model.UnionPushOrderResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 当天数据统计
 */
@ContentView(R.layout.fragment_union_today_statistics)
public class UnionTodayStatisticsFragment1 extends BaseFragment {


    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.layoutStatistics)
    private LinearLayout layoutStatistics;

    @ViewInject(R.id.layoutTopTip)
    private RelativeLayout layoutTopTip;

    @ViewInject(R.id.tvTopTipText)
    private TextView tvTopTipText;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    @ViewInject(R.id.layoutEmpty)
    private LinearLayout layoutEmpty;

    @ViewInject(R.id.btnCreate)
    private Button btnCreate;

    @ViewInject(R.id.tvEmptyNote)
    private TextView tvEmptyNote;

    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;

    @ViewInject(R.id.tvPrevDay)
    private TextView tvPrevDay;
    @ViewInject(R.id.tvPickDate)
    private TextView tvPickDate;
    @ViewInject(R.id.tvNextDay)
    private TextView tvNextDay;

    /**
     * The same list instance is handed to the adapter, so every change to it must be followed by
     * adapter.notifyDataSetChanged().
     */
    private List<UnionPushOrderItem> data = new ArrayList<>();
    public TodayStatisticsAdapter adapter;

    /**
     * True means the next order request starts at offset 0 and its result replaces data; false
     * means it starts at data.size() and its result is appended.
     */
    private boolean isRefresh = true;
    /**
     * Union details from the last successful detail request; while null or of type -1,
     * requestTodayData does nothing.
     */
    DetailUnionResult mResult;
    /**
     * Day whose orders are listed, held in the R.string.date_format_only_date format and passed
     * as-is to the order request.
     */
    private String mPickedDate;

    /**
     * Static, so the flag is shared by every instance; when set, the next onResume requests the
     * union details again and then clears it.
     */
    public static boolean sReQuery = false;

    public final static int REQUEST_CREATE_UNION = 10988;
    private final static int REQUEST_ENTRY_UNION = 10987;
    /**
     * Invitation shown in the top tip, set by showTopTip and opened when the tip is tapped; while
     * null, tapping the tip does nothing.
     */
    DetailUnionResult mInvateDetailUnionResult;

    /**
     * Sets up the title, date navigation, list paging and item clicks, then shows a progress
     * dialog and starts the union detail request that drives the rest of the screen.
     */
    @Override
    public void initView() {
        titleView.setTitleAndBack("联盟", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        addClickListener(btnCreate, layoutTopTip);

        // The screen always starts on the current day.
        mPickedDate = TimeUtils.date2String(new Date(System
                .currentTimeMillis()), new SimpleDateFormat(
                getString(R.string.date_format_only_date)));

        // Same rule as the date buttons use: the next-day button is hidden on the current day, so
        // the user cannot step past it.
        if (CommonUtils.isToday(mPickedDate)) {
            tvNextDay.setVisibility(View.GONE);
        } else {
            tvNextDay.setVisibility(View.VISIBLE);
        }

        tvPickDate.setText(mPickedDate);
        addClickListener(tvPickDate, tvPrevDay, tvNextDay);

        // BOTH enables pull-down to reload the first page and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TodayStatisticsAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from offset 0 without a progress dialog, because the list
                // shows its own refresh indicator.
                isRefresh = true;
                requestTodayData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the page after the rows already held. For example, with 20 rows
                // loaded, the request uses offset 20.
                isRefresh = false;
                requestTodayData(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions include the list's refresh header, so position - 1 is the index into
                // data. Rows without an order number do not open anything.
                if (TextUtils.isEmpty(data.get(position - 1).getOrderno())) {
                    return;
                }
                // Order type 0 opens the customer detail screen, with the number under the
                // "orderno" key. Any other type opens the special detail screen, with the number
                // under "afterOrderno".
                if (data.get(position - 1).getOrderType() == 0) {
                    Intent in = new Intent(getActivity(), CustomerDetailActivity.class);
                    in.putExtra("orderno", data.get(position - 1).getOrderno());
                    in.putExtra("isPerformance", true);
                    startActivity(in);
                } else {

                    Intent in = new Intent(getActivity(), CustomerDetailEspecialActivity.class);
                    in.putExtra("afterOrderno", data.get(position - 1).getOrderno());
                    startActivity(in);
                }
            }
        });

        showProgressDialog(R.string.loadingMsg);
        requestData();
    }


    /**
     * Reloads the union details only when sReQuery was set, for example after the create button
     * was pressed. The flag is cleared in either case, so one request causes at most one reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sReQuery) {
            requestData();
        }
        sReQuery = false;
    }

    /**
     * Requests union details with an empty union ID and phone. The answer is handled in
     * onEventMainThread as a DetailUnionResult.
     */
    private void requestData() {
        String unionID = "";
        String phone = "";
        HttpRequestUnion.detailUnion(getActivity(), unionID, phone, 0);
    }

    /**
     * Handles the create button, the invitation tip, and the three date controls. Each date change
     * sets isRefresh so that the chosen day loads from the first page with a progress dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCreate:
                //创建联盟按钮
                showProgressDialog(R.string.loadingMsg);
                HttpRequestUnion.examineStoreInfo(getActivity(), 0);
                // Marks the details for reload on the next resume, so a union created on the next
                // screen is picked up.
                sReQuery = true;
                break;
            case R.id.layoutTopTip:
                //联盟邀请。
                if (mInvateDetailUnionResult == null) {
                    return;
                }
                // The invitation is opened through the activity's startActivityForResult, using
                // REQUEST_ENTRY_UNION as the request code.
                Intent in = new Intent(getActivity(), UnionDetailActivity.class);
                in.putExtra("result", mInvateDetailUnionResult);
                // Tells the detail screen whether the user already belongs to a union, judged by
                // the loaded union having a non-empty ID.
                in.putExtra("hasUnion", mResult != null && !TextUtils.isEmpty(mResult.getUnionID()));
                getActivity().startActivityForResult(in, REQUEST_ENTRY_UNION);
                break;
            case R.id.tvNextDay:
                // Moves the picked date one day forward. The tag on tvPickDate is kept in step
                // with the text.
                mPickedDate = CommonUtils
                        .getSpecifiedDayAfter(mPickedDate);
                tvPickDate.setText(mPickedDate);
                tvPickDate.setTag(mPickedDate);

                if (CommonUtils.isToday(mPickedDate)) {
                    tvNextDay.setVisibility(View.GONE);
                } else {
                    tvNextDay.setVisibility(View.VISIBLE);
                }
                // Resets paging, so the new day's list replaces the old one instead of being
                // appended to it.
                isRefresh = true;
                requestTodayData(true);
                break;
            // Moves one day back, with the same visibility check and reload as moving forward.
            case R.id.tvPrevDay:
                mPickedDate = CommonUtils
                        .getSpecifiedDayBefore(mPickedDate);
                tvPickDate.setText(mPickedDate);
                tvPickDate.setTag(mPickedDate);

                if (CommonUtils.isToday(mPickedDate)) {
                    tvNextDay.setVisibility(View.GONE);
                } else {
                    tvNextDay.setVisibility(View.VISIBLE);
                }
                isRefresh = true;
                requestTodayData(true);
                break;
            case R.id.tvPickDate:
                // Swaps the date arrow to the up-pointing drawable while the picker is open.
                DisplayUtils.setPaddingDrawable(getActivity(),
                        tvPickDate,
                        R.mipmap.ic_arrow_up_gray, 2);
                showDateTimeDialog(getActivity(), tvPickDate, true, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Builds the picked day from the picker fields. Both DatePicker and
                        // Calendar count months from 0, so month is passed through unchanged.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, day);
                        String newDate = TimeUtils.date2String(c.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));

                        mPickedDate = newDate;

                        tvPickDate.setText(mPickedDate);
                        tvPickDate.setTag(mPickedDate);

                        if (CommonUtils.isToday(mPickedDate)) {
                            tvNextDay.setVisibility(View.GONE);
                        } else {
                            tvNextDay.setVisibility(View.VISIBLE);
                        }

                        isRefresh = true;
                        requestTodayData(true);
                    }
                });
                // Caps the picker at the current moment, so future days cannot be chosen.
                setMaxDate(System.currentTimeMillis());
                break;
        }
    }

    /**
     * Receives the three response types from HttpRequestUnion. Each branch first dismisses the
     * progress dialog, then shows the result or, when verResult rejects it, toasts the error
     * message.
     */
    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof DetailUnionResult) {
            dismissProgressDialog();
            DetailUnionResult result = (DetailUnionResult) obj;

            if (verResult(result)) {
                dispatchResult(result);

            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (obj instanceof ExamineStoreInfoResult) {
            /**
             * 控制是否能创建联盟
             */
            dismissProgressDialog();

            ExamineStoreInfoResult result = (ExamineStoreInfoResult) obj;
            if (verResult(result)) {
                // A value of 1 allows union creation, and the request code REQUEST_CREATE_UNION is
                // used. Any other value shows a dialog that can send the user to the store list
                // instead.
                if (result.getIsSetBrand() == 1) {
                    Intent in = new Intent(getActivity(), UnionCreateActivity.class);
                    startActivityForResult(in, REQUEST_CREATE_UNION);
                } else {
                    final MaterialDialog dialog = new CustomMaterialDialog(getActivity())
                            .content("您还有店面未设置所属品牌,需先设置然后才能创建联盟。\n店面列表->点击店面名称->选择店面品牌");
                    dialog.btnNum(2).btnText("取消", "前往设置");

                    dialog.setOnBtnClickL(new OnBtnClickL() {
                                              @Override
                                              public void onBtnClick() {
                                                  dialog.dismiss();
                                              }
                                          },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    Intent in = new Intent(getActivity(),
                                            StoreManagerActivity.class);
                                    startActivity(in);
                                    // Going to store settings also closes the hosting activity.
                                    getActivity().finish();
                                }
                            });
                    dialog.show();

                }
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (obj instanceof UnionPushOrderResult) {
            dismissProgressDialog();

            // The pull indicator is stopped before the result is checked, so it also stops when
            // the request fails.
            if (listView != null) {
                listView.onRefreshComplete();
            }

            UnionPushOrderResult result = (UnionPushOrderResult) obj;
            if (verResult(result)) {

                // On a first-page load, old rows are dropped, and either the list or the empty
                // text is shown depending on whether the page has rows.
                if (isRefresh) {
                    data.clear();
                    if (result.getData().size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        tvEmptyView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        tvEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a load-more, an empty page only shows a "no more data" toast, and the
                    // rows already shown stay as they are.
                    if (result.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
                    }
                }

                // On a failed result nothing here runs, so the list keeps its previous rows.
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();

            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        }
    }

    /**
     * Optional listener set through setCallback; it receives each loaded union, paired with the
     * value 1.
     */
    IUnionCallback callback;

    /**
     * Turns a detail result into screen state. A null result or type -1 means no union, and shows
     * the empty layout. Otherwise the union is stored, the one-time reminder may be shown, and the
     * first order request is sent.
     */
    private void dispatchResult(DetailUnionResult result) {
        if (result == null || result.getType() == -1) {
            layoutStatistics.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);

            // Only users with role 0 see the create button. It is hidden when there is no user
            // info.
            if (getUserInfo() != null && getUserInfo().getRole() == 0) {
                btnCreate.setVisibility(View.VISIBLE);
            } else {
                btnCreate.setVisibility(View.GONE);
            }
            // Colours characters 13 to 16 of the existing note text. This assumes the text is at
            // least 17 characters long.
            SpannableStringBuilder builder = new SpannableStringBuilder(tvEmptyNote.getText().toString());

            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff3c3c"));
            builder.setSpan(redSpan, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvEmptyNote.setText(builder);
        } else {
            if (callback != null) {
                callback.setUnionResult(result, 1);
            }
            // mResult must be set before showRemindDialog and requestTodayData, because both read
            // it.
            mResult = result;

            /**
             * 是否提醒设置联盟阶段
             */
            showRemindDialog();

            if (!TextUtils.isEmpty(result.getUnionName())) {
                titleView.setTitle(result.getUnionName());
            }

            layoutStatistics.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);

            long currentTime = System.currentTimeMillis();

            // Uses the current isRefresh value, which is true unless a load-more was the last
            // request.
            requestTodayData(false);
        }
    }

    /**
     * Sends the order request for mPickedDate, with an offset of 0 or data.size() depending on
     * isRefresh. It does nothing until a union with a type other than -1 is loaded. The showDialog
     * argument only controls whether a progress dialog appears.
     */
    private void requestTodayData(boolean showDialog) {
        if (mResult == null || mResult.getType() == -1) {
            return;
        }
        if (showDialog) {
            showProgressDialog(R.string.loadingMsg);
        }

        // Users with role 1, 2 or 5 send their store ID in the phone argument. Other roles send an
        // empty string.
        String phone = "";
        if (getUserInfo() != null) {
            if (getUserInfo().getRole() == 2
                    || getUserInfo().getRole() == 1
                    || getUserInfo().getRole() == 5) {
                phone = getUserInfo().getStoreID();
            }
        }
        HttpRequestUnion.unionPushOrder(getActivity(),
                mResult.getUnionID(), mResult.getActivityID(), mPickedDate, phone, isRefresh ? 0 : data.size());
    }

    /**
     * Shows, at most once per install, a reminder to set up a stage activity. The
     * "need_remind_event" flag in the "zenrotor_status" preferences is cleared right after the
     * dialog appears.
     */
    private void showRemindDialog() {
        SharedPreferences sPreferences = getActivity().getSharedPreferences(
                "zenrotor_status", 0);
        // The default of true means the reminder is due until the flag has been written.
        boolean isFirstVerify = sPreferences.getBoolean("need_remind_event", true);
        boolean isOwer = false;
        // Only the user whose username equals the union's phone counts as the owner, and only the
        // owner is reminded.
        if (getUserInfo() != null && getUserInfo().getUsername().equals(mResult.getPhone())) {
            isOwer = true;
        }

        // The reminder needs all three conditions: the flag is still set, the union has no
        // activity ID, and the user is the owner.
        if (isFirstVerify && TextUtils.isEmpty(mResult.getActivityID()) && isOwer) {

            final MaterialDialog dialog = new CustomMaterialDialog(getActivity())
                    .content("您还没有设置阶段活动，设置阶段活动后可以查看活动期间的带单情况，有利于阶段考核");
            dialog.btnText("我知道了", "前往设置");

            dialog.setOnBtnClickL(new OnBtnClickL() {
                                      @Override
                                      public void onBtnClick() {
                                          dialog.dismiss();
                                      }
                                  },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            Intent in = new Intent(getActivity(),
                                    UnionStatisAndDetailActivity.class);
                            in.putExtra("unionID", mResult.getUnionID());
                            in.putExtra("mFragmentType", 3);
                            startActivity(in);
                        }
                    });

            // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
            // press one of its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // commit writes the flag synchronously, so the reminder is not shown again even if the
            // screen reloads at once.
            SharedPreferences.Editor localEditor = sPreferences.edit();
            localEditor.putBoolean("need_remind_event", false);
            localEditor.commit();
        }


    }


    /**
     * Shows an invitation banner built from the president and union name, and keeps the result for
     * the tip's click handler. The banner is skipped when the user's role is not 0; when there is
     * no user info, it is still shown.
     */
    public void showTopTip(DetailUnionResult result) {
        if (getUserInfo() != null && getUserInfo().getRole() != 0) {
            return;
        }
        mInvateDetailUnionResult = result;
        layoutTopTip.setVisibility(View.VISIBLE);
        tvTopTipText.setText(mInvateDetailUnionResult.getPresident() + "邀请你加入" + mInvateDetailUnionResult.getUnionName());
    }

    /**
     * Hides only the banner; mInvateDetailUnionResult is kept.
     */
    public void hideTopTip() {
        layoutTopTip.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("qkx", "union staticsticd requestCode = " + requestCode);
        // Hides the invitation banner once the union detail screen returns RESULT_OK for the
        // REQUEST_ENTRY_UNION request.
        if (requestCode == REQUEST_ENTRY_UNION && resultCode == Activity.RESULT_OK) {
            hideTopTip();
        }
    }

    public void requestDataSlient() {
    }

    /**
     * Replaces any earlier listener. Passing null stops dispatchResult from notifying anyone.
     */
    public void setCallback(IUnionCallback callback) {
        this.callback = callback;
    }
}
