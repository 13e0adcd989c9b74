/*
 * Form for setting up a union activity: a name of at most eight characters, plus a start and an
 * end date picked from date dialogs, saved through HttpRequestUnion.creatUnion. Both date fields
 * share one isPickStart flag. onClick sets it before opening a dialog, and the date listener reads
 * it to decide which field to fill. Leaving by the title back button or the system back key goes
 * through showTipDialog, which asks for confirmation once anything has been entered. The save
 * reply arrives as a CreatUnionResult event; on success the activity returns RESULT_OK and closes.
 */
package com.zenrotor.zenrotor.union;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.union.model.CreatUnionResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_event_create)
public class EventCreateActivity extends BaseActivity {


    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.tvPickStart)
    private TextView tvPickStart;

    @ViewInject(R.id.tvPickEnd)
    private TextView tvPickEnd;

    @ViewInject(R.id.btnSave)
    private Button btnSave;
    @ViewInject(R.id.etUnionName)
    private EditText etUnionName;

    @ViewInject(R.id.tvTip)
    private TextView tvTip;

    //pick from date dialog
    private String mPickedStart, mPickedEnd;
    /**
     * Decides which text view the date listener writes. It is set before showDateTimeDialog so the
     * callback fills the field that was tapped.
     */
    private boolean isPickStart = true;


    private final int REQUEST_CODE_STORENAME = 10013;
    private String entryedStoreID, entryedStoreName;
    private ArrayList<StoreInfo> checkedList = new ArrayList<>();
    private String unionID;

    @Override
    public void initView() {
        // Passed unchanged as the last argument of creatUnion.
        unionID = getIntent().getStringExtra("unionID");
        titleView.setTitleAndBack("设置活动", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });
        addClickListener(tvPickStart, tvPickEnd, btnSave);
        tvTip.setText("活动开始后系统将针对本次活动进行数据统计");
    }


    @Override
    public void onBackPressed() {
        showTipDialog();
    }

    private void showTipDialog() {
        // Exits without asking only when name, start and end are all empty; any one filled value
        // brings up the confirm dialog.
        if (TextUtils.isEmpty(etUnionName.getText()) &&
                TextUtils.isEmpty(tvPickStart.getText()) && TextUtils.isEmpty(tvPickEnd.getText())) {
            finish();
        } else {
            final MaterialDialog dialog = new CustomMaterialDialog(this).content("您的修改还未保存，确定要退出吗？");
            // The first button only closes the dialog and keeps the user on the form; the second
            // closes it and finishes the activity.
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPickStart:
                isPickStart = true;
                showDateTimeDialog(this, tvPickStart, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Starts from the current moment and overrides only year, month and day.
                        // The date-only format then drops the time of day.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        Date date = calendar.getTime();
                        String format = getString(R.string.date_format_only_date);
                        SimpleDateFormat mSdf = new SimpleDateFormat(format);
                        String dateString = TimeUtils.date2String(date, mSdf);
                        // Checks the shared flag rather than the view that opened the dialog. The
                        // start field gets " 00:00:00" appended to the date and the end field gets
                        // " 23:59:59".
                        if (isPickStart) {
                            mPickedStart = dateString;
                            tvPickStart.setText(mPickedStart + " 00:00:00");
                        } else {
                            mPickedEnd = dateString;
                            tvPickEnd.setText(mPickedEnd + " 23:59:59");
                        }
                    }
                });
                // Called after the dialog is shown. 1000*60*60*24 = 86,400,000 ms, so the earliest
                // start is one day from now. That product fits in an int before it is added to the
                // long time.
                setMinDate(System.currentTimeMillis() + 1000 * 60 * 60 * 24);
                break;
            case R.id.tvPickEnd:
                isPickStart = false;
                showDateTimeDialog(this, tvPickEnd, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        Date date = calendar.getTime();
                        String format = getString(R.string.date_format_only_date);
                        SimpleDateFormat mSdf = new SimpleDateFormat(format);
                        String dateString = TimeUtils.date2String(date, mSdf);
                        // Same body as the start listener; because isPickStart is false here, it
                        // fills the end field.
                        if (isPickStart) {
                            mPickedStart = dateString;
                            tvPickStart.setText(mPickedStart + " 00:00:00");
                        } else {
                            mPickedEnd = dateString;
                            tvPickEnd.setText(mPickedEnd + " 23:59:59");
                        }
                    }
                });
                // Without a start date, the end minimum is one day from now plus 5 s. With a start
                // date, the start field text is parsed and the minimum is that time plus 5000 ms,
                // so the end picker's lower bound follows the chosen start.
                if (TextUtils.isEmpty(tvPickStart.getText())) {
                    setMinDate(System.currentTimeMillis() + 1000 * 60 * 60 * 24 + 5000);
                } else {
                    try {
                        long time = CommonUtils.stringToLong(tvPickStart.getText().toString(), getString(R.string.date_format_only_date));
                        setMinDate(time + 5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.btnSave:
                // Checks run in this order and stop at the first failure with a toast: empty name,
                // trimmed name longer than 8 characters (9 is rejected, 8 passes), missing start,
                // missing end.
                if (TextUtils.isEmpty(etUnionName.getText())) {
                    CustomToastUtils.getInstance().showToast(EventCreateActivity.this, "请输入活动名称~");
                    return;
                }
                if (etUnionName.getText().toString().trim().length() > 8) {
                    CustomToastUtils.getInstance().showToast(EventCreateActivity.this, "活动名称不能超过8个字~");
                    return;
                }
                if (TextUtils.isEmpty(tvPickStart.getText())) {
                    CustomToastUtils.getInstance().showToast(EventCreateActivity.this, "请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(tvPickEnd.getText())) {
                    CustomToastUtils.getInstance().showToast(EventCreateActivity.this, "请选择结束时间");
                    return;
                }
                // Both times start at 0. If parsing throws, the trace is printed and any value not
                // yet parsed is sent as 0.
                long startTime = 0, endTime = 0;
                try {
                    startTime = CommonUtils.stringToLong(tvPickStart.getText().toString(), getString(R.string.date_format_only_date));
                    endTime = CommonUtils.stringToLong(tvPickEnd.getText().toString(), getString(R.string.date_format_only_date));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                showProgressDialog(R.string.loadingMsg);
                // The progress dialog stays up until the reply event dismisses it.
                HttpRequestUnion.creatUnion(EventCreateActivity.this, null, startTime, endTime, etUnionName.getText().toString().trim(), 1,unionID);
                break;
        }
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // Closes the progress dialog for any event delivered here, before the type check.
        dismissProgressDialog();
        if (object instanceof CreatUnionResult) {
            CreatUnionResult result = (CreatUnionResult) object;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "设置成功~");
                // Reports success to the starting activity before finishing.
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(EventCreateActivity.this,
                        result.getErrmsg());
            }
        }
    }
}
