/*
 * Lets the user edit an order's memo and pick an optional next service date, then submits both for
 * review. The screen is filled from the order passed in the launching intent. The request and its
 * reply are decoupled: saveData shows a progress dialog and fires the request. The reply arrives
 * later through onEventMainThread, which hides the dialog and then either closes the screen or
 * shows the server's error message.
 */
package com.zenrotor.zenrotor.customer;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.customer.model.SubmitExamineResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_customer_installed_edit)
public class InstalledCustomerEditActivity extends BaseTakePhotoActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.layoutNextService)
    private LinearLayout layoutNextService;
    @ViewInject(R.id.tvNextService)
    private TextView tvNextService;
    @ViewInject(R.id.etMemo)
    private EditTextWithDel etMemo;
    @ViewInject(R.id.tvTip)
    private TextView tvTip;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;


    private String storeID;
    private String clientID;
    private TextView actcionText;
    private OrderInfo orderInfo;
    /**
     * Holds the formatted picked date; the submit call reads the label text rather than this
     * field.
     */
    private String nextServiceDate;

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        // This extra must be present, because getMemo is called on it without a null check.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        titleView.setTitleAndBack("订单完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstalledCustomerEditActivity.this.finish();
            }
        });
        tvNextService.setHint("请选择售后服务日期（选填）");
        tvTip.setText("审核通过后将变更为已完成客户~");
        tvSave.setText("提交审核");
        etMemo.setText(orderInfo.getMemo());
        // Moves the cursor to the end of the memo only when one exists, since length() on a null
        // memo would throw.
        if (orderInfo.getMemo()!=null) {
            etMemo.setSelection(orderInfo.getMemo().length());
        }
        addClickListener(tvSave,tvNextService);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                saveData();
                break;
            case R.id.tvNextService: {
                showDateTimeDialog(this, tvNextService, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Starts from the current moment and then overwrites only the date fields;
                        // just the date part is formatted.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        // DatePicker months are zero-based like Calendar.MONTH, so the value
                        // passes through unchanged; 0 means January.
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, day);
                        String date = TimeUtils.date2String(cal.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        nextServiceDate = date;
                        tvNextService.setText(nextServiceDate);
                    }
                });
                // Runs after the dialog is requested and passes the current time in milliseconds
                // as the earliest allowed date.
                setMinDate(System.currentTimeMillis());
            }
            break;
        }
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // A plain OpResult only hides the dialog and, when verResult rejects it, shows its error;
        // it never closes the screen.
        if (object instanceof OpResult) {
            dismissProgressDialog();
            OpResult opResult = (OpResult) object;
            if (!verResult(opResult)) {
                CustomToastUtils.getInstance().showToast(this, opResult.getErrmsg());
            }
        }else if (object instanceof SubmitExamineResult){
            dismissProgressDialog();
            SubmitExamineResult submitExamineResult = (SubmitExamineResult) object;
            // Only a submission that verResult accepts closes the screen, so on failure the user
            // can retry.
            if (verResult(submitExamineResult)) {
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, submitExamineResult.getErrmsg());
            }
        }
    }


    private void saveData() {
        showProgressDialog(R.string.submitMsg);
        // Sends the label's trimmed text, not nextServiceDate. With no date picked it is an empty
        // string, because the hint is not part of getText.
        HttpRequestOrderInfo.submitExamine(this,orderInfo.getOrderno(), tvNextService.getText().toString().trim(), etMemo.getText().toString().trim());

    }


}
