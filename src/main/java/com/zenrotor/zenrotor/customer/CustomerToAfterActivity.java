/*
 * Screen for entering an after-sale request for an order. initView reads the store, client and
 * order from the launching intent. Picking a date stores both the shown text and a timestamp in
 * the view's tag. Saving checks the date and content, then copies the customer and order fields
 * plus the current user into ArgsAddAfter and sends it. The server's OpResult arrives in
 * onEventMainThread. On success, that method returns RESULT_OK with an updateOrderType flag and
 * closes the screen.
 */
package com.zenrotor.zenrotor.customer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.ArgsAddAfter;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.store.model.IntegralSetListResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_customer_to_aftersale)
public class CustomerToAfterActivity extends BaseActivity {

    /**
     * 组件
     */
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvDate)
    private TextView tvDate;
    @ViewInject(R.id.etContent)
    private EditText etContent;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;
    @ViewInject(R.id.tvEnsureInfo)
    private TextView tvEnsureInfo;
    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;
    @ViewInject(R.id.rbLeft)
    private RadioButton rbLeft;
    @ViewInject(R.id.rbRight)
    private RadioButton rbRight;

    private String storeID;
    private String storeName;
    private String clientID;
    private OrderInfo orderInfo;

    private IntegralSetListResult result;



    @Override
    public void initView() {
        // These extras must be supplied by the caller; orderInfo is read in save, so a missing one
        // fails only when the user saves.
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");

        titleView.setTitleAndBack("填写售后内容", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addClickListener(tvDate, tvSave);
        // The left/right radio choice under this label decides whether the after-sale date counts
        // as fixed.
        tvEnsureInfo.setText(("售后日期是否确定"));

    }


    /**
     * 提交售后内容
     */
    private void save() {
        // Empty text means no date was chosen yet, because only the date picker callback writes
        // into tvDate.
        if (TextUtils.isEmpty(tvDate.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请选择售后日期！");
            return;
        }
        if (TextUtils.isEmpty(etContent.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入售后内容！");
            return;
        }


        ArgsAddAfter afterData = new ArgsAddAfter();
        // Type 0 is fixed here for every request made from this screen.
        afterData.setAfterType(0);
        afterData.setClientID(clientID);
        afterData.setStoreID(storeID);
        afterData.setStoreName(storeName);

        afterData.setCname(orderInfo.getCname());
        afterData.setCphone(orderInfo.getCphone());
        afterData.setCplot(orderInfo.getCplot());
        // The timestamp comes from the tag set in the date callback, not from parsing the
        // displayed text again.
        afterData.setPreAfterDate(Long.parseLong(tvDate.getTag().toString()));
        afterData.setAfterContent(etContent.getText().toString());
        afterData.setOrderno(orderInfo.getOrderno());
        afterData.setInstallDate(orderInfo.getInstallDate());
        afterData.setClevel(orderInfo.getClevel());
        // The submitting user, not the order's owner, is recorded as the requester.
        afterData.setPrename(getUserInfo().getRealName());
        afterData.setPreusername(getUserInfo().getUsername());
        afterData.setContract(orderInfo.getContract());
        afterData.setSettlement(orderInfo.getSettlement());
        if (rgMenu != null) {
            // Left button checked gives 1, anything else 0; if rgMenu was not injected the field
            // is simply left unset.
            afterData.setIsPreAfterDate(rgMenu.getCheckedRadioButtonId() == R.id.rbLeft ? 1 : 0);
        }
        // The dialog stays up until the OpResult event arrives in onEventMainThread.
        showProgressDialog(R.string.submitMsg);
        HttpRequestOrderInfo.addAfterOrder(this, afterData);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSave:
                save();
                break;
            case R.id.tvDate:
                showDateTimeDialog(this, tvDate, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        // The chosen date is formatted with the date-only pattern; the time of day
                        // from getInstance is dropped by that format.
                        String dateTime = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        tvDate.setText(dateTime);
                        try {
                            // The tag is parsed back from the formatted string so the stored
                            // timestamp matches exactly what the user sees.
                            tvDate.setTag(CommonUtils.stringToLong(dateTime, getString(R.string.date_format_only_date)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                // Called after the dialog is created so the current moment becomes its lower
                // bound.
                setMinDate(System.currentTimeMillis());
                break;
        }
    }

    @Override
    public void onEventMainThread(Object result) {
        super.onEventMainThread(result);
        // Only OpResult events close the progress dialog; other event types reaching this screen
        // are passed to the base class and otherwise ignored.
        if (result instanceof OpResult) {
            dismissProgressDialog();
            OpResult opResult = (OpResult) result;
            if (verResult(opResult)) {
                // Reusing the launching intent returns the original extras together with
                // updateOrderType to the caller.
                Intent intent = getIntent();
                intent.putExtra("updateOrderType", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, opResult.getErrmsg());
            }
        }
    }



}
