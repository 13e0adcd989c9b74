/*
 * Shows one union activity's details and lets its president edit or delete it. setUnionData stores
 * the DetailUnionResult. It then uses the login name and the activity state to decide which of the
 * name and date fields stay editable, and fills them. initView reapplies the stored result once
 * the views are injected. Tapping a date opens a picker whose listener writes the chosen day with
 * a fixed time of day, and OK parses both dates and sends an update through HttpRequestUnion.
 * Update and delete replies arrive in onEventMainThread, which closes the progress dialog and
 * finishes the activity on success.
 */
package com.zenrotor.zenrotor.union;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.union.model.DelteUnionResult1;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.UpdateUnionResult2;
import com.flyco.dialog.listener.OnBtnClickL;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_event_detail)
public class EventDetailFragment extends BaseFragment {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etUnionName)
    private EditText etUnionName;
    @ViewInject(R.id.tvPickStart)
    private TextView tvPickStart;
    @ViewInject(R.id.tvPickEnd)
    private TextView tvPickEnd;
    @ViewInject(R.id.btnOk)
    private Button btnOk;

    private boolean isPresident;
    private int actState;
    private int recState;

    @Override
    public void initView() {
        // Back finishes the whole host activity rather than just leaving this fragment.
        titleView.setTitleAndBack("活动详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        addClickListener(tvPickStart, tvPickEnd, btnOk);
        // setUnionData may have run before the views were injected, and it stores mResult before
        // touching any view, so passing it again here applies it to the views that now exist. With
        // null it does nothing.
        setUnionData(mResult);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPickStart:
                showDateTimeDialog(getActivity(), tvPickStart, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);//calendar的月份是从0开始算的
                        calendar.set(Calendar.DATE, day);

                        // The picked day is formatted with the date-only pattern and then given a
                        // start-of-day suffix, so the field holds a full timestamp text.
                        String dateStr = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        if (!tvPickStart.getText().toString().trim().equals(dateStr))
                            tvPickStart.setText(dateStr + " 00:00:00");

                    }
                });
                // The start minimum is now plus 60*24*60*1000 = 86,400,000 ms, one day ahead, and
                // it is applied after the picker has been opened.
                setMinDate(System.currentTimeMillis() + 60 * 24 * 60 * 1000);
                break;
            case R.id.tvPickEnd:
                showDateTimeDialog(getActivity(), tvPickEnd, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);//calendar的月份是从0开始算的
                        calendar.set(Calendar.DATE, day);

                        // The end field gets a 23:59:59 suffix so that the whole end day is
                        // covered.
                        String dateStr = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        if (!tvPickEnd.getText().toString().trim().equals(dateStr))
                            tvPickEnd.setText(dateStr + " 23:59:59");

                    }
                });
                // With no start chosen, the end minimum is one day plus 5000 ms from now.
                // Otherwise it is the parsed start plus 5000 ms, so the end cannot be picked
                // before the start. A parse failure only prints the trace and sets no minimum.
                if (TextUtils.isEmpty(tvPickStart.getText()))
                    setMinDate(System.currentTimeMillis() + 60 * 24 * 60 * 1000 + 5000);
                else {
                    try {
                        long startTime = CommonUtils.stringToLong(tvPickStart.getText().toString(), getString(R.string.date_format_only_date));
                        setMinDate(startTime + 5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.btnOk:
                // Nothing can be updated until setUnionData has supplied a result.
                if (mResult == null)
                    return;
                long startLong = 0;
                long endLong = 0;
                // The name check reads the text even when the field is disabled.
                if (TextUtils.isEmpty(etUnionName.getText())) {
                    CustomToastUtils.getInstance().showToast(getActivity(), "请输入活动名称~");
                } else {
                    // If either date fails to parse, its value stays 0 and the request is still
                    // sent.
                    try {
                        startLong = CommonUtils.stringToLong(tvPickStart.getText().toString(), getString(R.string.date_format_only_date));
                        endLong = CommonUtils.stringToLong(tvPickEnd.getText().toString(), getString(R.string.date_format_only_date));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showProgressDialog(R.string.loadingMsg);
                    // Each field that setUnionData left disabled is sent as "" or 0 instead of its
                    // value. For example, in state 1 only the end is editable, so the name goes as
                    // "" and the start as 0.
                    HttpRequestUnion.updateUnion(getActivity(), mResult.getUnionID(), mResult.getActivityID(),
                            etUnionName.isEnabled() ? etUnionName.getText().toString().trim() : "",
                            tvPickStart.isEnabled() ? startLong : 0,
                            tvPickEnd.isEnabled() ? endLong : 0,
                            "", null, null, 2);


                }
                break;
        }
    }

    @Override
    public void onEventMainThread(Object responseObj) {
        // The progress dialog is dismissed for every event, including types this fragment ignores.
        super.onEventMainThread(responseObj);
        dismissProgressDialog();
        if (responseObj instanceof UpdateUnionResult2) {
            UpdateUnionResult2 result = (UpdateUnionResult2) responseObj;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(getActivity(), "修改成功~");
                // 关闭软键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                getActivity().finish();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (responseObj instanceof DelteUnionResult1) {
            DelteUnionResult1 result = (DelteUnionResult1) responseObj;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(getActivity(), "删除成功~");
                getActivity().finish();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        }
    }

    /**
     * Holds the last result given to setUnionData. The OK and delete handlers read the union and
     * activity IDs from it.
     */
    private DetailUnionResult mResult;

    public void setUnionData(DetailUnionResult detailUnionResult) {
        if (detailUnionResult == null)
            return;
        mResult = detailUnionResult;
        try {
            // The viewer counts as president when the logged-in username equals the record's
            // phone. Any exception here or below is only printed, leaving the views in whatever
            // state they had reached.
            if (getUserInfo() != null && getUserInfo().getUsername().equals(mResult.getPhone())) {
                isPresident = true;
            }
            actState = mResult.getActState();
            recState = mResult.getRecState();
            // All three fields start disabled, and each branch below re-enables only what it
            // allows.
            etUnionName.setEnabled(false);
            tvPickStart.setEnabled(false);
            tvPickEnd.setEnabled(false);

            if (isPresident) {
                switch (actState) {
                    case 0://未开始
                        // Only a president of an activity in state 0 gets the delete action, and
                        // it sits behind a confirm dialog whose first button just closes it.
                        titleView.setRightText("删除活动", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final CustomMaterialDialog dialog = new CustomMaterialDialog(getActivity());
                                dialog.content("确定要删除该活动吗？").btnNum(2).btnText("取消", "确定");
                                dialog.setOnBtnClickL(new OnBtnClickL() {
                                                          @Override
                                                          public void onBtnClick() {
                                                              dialog.dismiss();
                                                          }
                                                      },
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                // Confirm sends deleteUnion with an empty union ID
                                                // and the activity ID. The DelteUnionResult1 reply
                                                // is handled in onEventMainThread.
                                                dialog.dismiss();
                                                showProgressDialog(R.string.loadingMsg);
                                                HttpRequestUnion.deleteUnion(getActivity(), "", mResult.getActivityID(), 2);
                                            }
                                        });
                                dialog.show();
                            }
                        });
                        etUnionName.setEnabled(true);
                        tvPickStart.setEnabled(true);
                        tvPickEnd.setEnabled(true);
                        btnOk.setVisibility(View.VISIBLE);
                        break;
                    case 1://进行中
                        titleView.dismissRightText();
                        // In state 1 only the end date stays editable, and the start field loses
                        // its arrow.
                        tvPickEnd.setEnabled(true);
                        btnOk.setVisibility(View.VISIBLE);
                        dimissRightArrow(tvPickStart);
                        break;
                    // Any state other than 0 or 1 leaves every field read-only and does not touch
                    // btnOk's visibility.
                    default: //已结束
                        titleView.dismissRightText();
                        dimissRightArrow(tvPickStart);
                        dimissRightArrow(tvPickEnd);
                        break;
                }

            } else {//普通成员
                // Ordinary members get no right-side action and no picker arrows.
                titleView.dismissRightText();
                dimissRightArrow(tvPickStart);
                dimissRightArrow(tvPickEnd);
            }
            if (!TextUtils.isEmpty(mResult.getUnionName())) {
                etUnionName.setText(mResult.getUnionName());
                etUnionName.setSelection(mResult.getUnionName().length());
            }

            try {
                // Start and end times arrive as numeric strings. If the start is not numeric, the
                // exception also skips the end, so both fields keep their previous text.
                tvPickStart.setText(CommonUtils.longToString(Long.parseLong(mResult.getStaTime()), getString(R.string.date_format_only_date)) + " 00:00:00");
                tvPickEnd.setText(CommonUtils.longToString(Long.parseLong(mResult.getEndTime()), getString(R.string.date_format_only_date)) + " 23:59:59");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a date field read-only: it disables the view, calls setPaddingDrawable with -1, -1,
     * then sets a 17dp right padding with no other padding.
     */
    private void dimissRightArrow(TextView tv) {
        tv.setEnabled(false);
        DisplayUtils.setPaddingDrawable(getActivity(), tv, -1, -1);
        tv.setPadding(0, 0, SizeUtils.dp2px(getActivity(), 17), 0);
    }
}
