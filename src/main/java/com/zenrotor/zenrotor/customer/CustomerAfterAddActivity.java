/*
 * Collects a new after-sale request for a customer and submits it as an after-sale order of type
 * 1. initView takes the client and store from intent extras. When those extras are empty it falls
 * back to the logged-in user's store and the current client, and for role 3 it shows a store field
 * whose picker pairs comma-separated names with comma-separated ids. onClick sends taps to the
 * store picker, the date picker or requestSave. The date picker puts the display text in tvDate
 * and the chosen day, in milliseconds, in its tag, which requestSave later parses. requestSave
 * validates the form, shows a progress dialog and sends the request, and onEventMainThread closes
 * the screen once an OpResult arrives.
 */
package com.zenrotor.zenrotor.customer;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.ArgsAddAfter;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 待售后类型订单
 */
@ContentView(R.layout.activity_order_after_add)
public class CustomerAfterAddActivity extends BaseActivity {

    @ViewInject(R.id.layoutStoreName)
    private LinearLayout layoutStoreName;
    @ViewInject(R.id.rbLeft)
    private RadioButton rbLeft;
    @ViewInject(R.id.rbRight)
    private RadioButton rbRight;
    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;
    @ViewInject(R.id.etCustomerName)
    private EditTextWithDel etCustomerName;
    @ViewInject(R.id.etPhone)
    private EditTextWithDel etPhone;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvDate)
    private TextView tvDate;
    @ViewInject(R.id.tvEnsureInfo)
    private TextView tvEnsureInfo;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;
    @ViewInject(R.id.tvHousingEstate)
    private EditTextWithDel tvHousingEstate;
    @ViewInject(R.id.tvStoreName)
    private TextView tvStoreName;
    @ViewInject(R.id.etContent)
    private EditText etContent;

    /**
     * storeID and storeName may each hold a comma-separated list whose entries correspond by
     * position; showStore narrows both to the single chosen entry.
     */
    private String clientID;
    private String storeID;
    private String storeName;

    @Override
    public void initView() {
        // Intent extras take priority; the user's store is used only when no storeID extra
        // arrives, and storeName is replaced at the same time so the id and name stay paired.
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
        if(getUserInfo()!=null && TextUtils.isEmpty(storeID)){
            storeID = getUserInfo().getStoreID();
            storeName = getUserInfo().getStoreName();
        }
        // The current client's id is used only when the intent carries no clientID.
        if(getClientInfo()!=null && TextUtils.isEmpty(clientID)){
            clientID = getClientInfo().getClientID();
        }
        titleView.setTitleAndBack("添加售后", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addClickListener(tvDate,tvSave,tvEnsureInfo);
        //管理员显示店面名称
        if(getUserInfo().getRole() == 3){
            // For role 3 the store row is shown. A single name is filled in directly, while
            // several names, e.g. "A,B", leave the text empty and make it tappable so a store must
            // be picked before requestSave's store check passes.
            layoutStoreName.setVisibility(View.VISIBLE);
            if(storeName != null){
                final String[] stores = storeName.split(",");
                if(stores.length == 1){
                    tvStoreName.setText(stores[0]);
                }
                if(stores.length > 1){
                    addClickListener(tvStoreName);
                }
            }
        }else{
            // Other roles never see the store row, and requestSave skips the store check for them.
            layoutStoreName.setVisibility(View.GONE);
        }
        tvEnsureInfo.setText("售后日期是否确定");
    }

    /**
     * Does nothing unless both storeName and storeID are set. Both lists are split on commas and
     * indexed by the tapped position, so the i-th name must match the i-th id; e.g. names "A,B"
     * with ids "7,9", tapping B sets storeID to "9" and storeName to "B".
     */
    private void showStore() {
        if(storeName != null && storeID != null) {
            final String[] stores = storeName.split(",");
            final String[] storeIds = storeID.split(",");
            final ActionSheetDialog dialog = new ActionSheetDialog(this, stores, null);
            dialog.isTitleShow(false);
            dialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    tvStoreName.setText(stores[position]);
                    storeID = storeIds[position];
                    storeName = stores[position];
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvStoreName: //店面名称
                showStore();
                break;
            case R.id.tvDate: //售后时间
                // The date picker only updates tvDate's text and tag; nothing is sent until tvSave
                // is tapped.
                showDateTimeDialog(this, tvDate,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Calendar.getInstance() starts at the current moment and only year, month
                        // and day are overwritten; DatePicker gives a zero-based month, which
                        // matches Calendar.MONTH.
                        Calendar instance = Calendar.getInstance();
                        instance.set(Calendar.YEAR, year);
                        instance.set(Calendar.MONTH, month);
                        instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String formatDate = TimeUtils.date2String(instance.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        tvDate.setText(formatDate);
                        try {
                            // The tag is parsed back from the date-only text, so the time of day
                            // left in instance cannot reach it. If parsing throws, the text
                            // changes but the tag keeps its earlier value.
                            tvDate.setTag(CommonUtils.stringToLong(formatDate, getString(R.string.date_format_only_date)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The current time is passed to setMinDate after the dialog call; the edit screen
                // makes no such call.
                setMinDate(System.currentTimeMillis());
                break;
            case R.id.tvSave: //保存
                requestSave();
                break;
        }
    }

    /**
     * Checks run in order, and the first one that fails shows a toast and returns before any
     * progress dialog or request. Name, address, store and content only need to be non-empty,
     * while the phone must pass CommonUtils.isSimplePhone.
     */
    private void requestSave() {
        if(TextUtils.isEmpty(etCustomerName.getText())){
            CustomToastUtils.getInstance().showToast(this,"请输入客户名称！");
            return;
        }
        if(!CommonUtils.isSimplePhone(etPhone.getText())){
            CustomToastUtils.getInstance().showToast(this,"请输入正确的客户电话！");
            return;
        }
        if(TextUtils.isEmpty(tvHousingEstate.getText())){
            CustomToastUtils.getInstance().showToast(this,"请输入客户住址！");
            return;
        }
        if(getUserInfo().getRole()==3){
            //管理员
            if(TextUtils.isEmpty(tvStoreName.getText())){
                CustomToastUtils.getInstance().showToast(this,"请选择店面名称！");
                return;
            }
        }
        if(TextUtils.isEmpty(tvDate.getText())){
            CustomToastUtils.getInstance().showToast(this,"请选择售后日期！");
            return;
        }
        if(TextUtils.isEmpty(etContent.getText())){
            CustomToastUtils.getInstance().showToast(this,"请输入售后内容！");
            return;
        }
        // The progress dialog stays up until onEventMainThread receives an OpResult.
        showProgressDialog(R.string.submitMsg);
        ArgsAddAfter argsAddAfter = new ArgsAddAfter();
        argsAddAfter.setAfterType(1);//1代待售后
        argsAddAfter.setClientID(clientID);
        argsAddAfter.setStoreID(storeID);
        argsAddAfter.setStoreName(storeName);
        argsAddAfter.setCname(etCustomerName.getText().toString().trim());
        argsAddAfter.setCphone(etPhone.getText().toString().trim());
        argsAddAfter.setCplot(tvHousingEstate.getText().toString().trim());
        // The date sent is the millisecond tag written in onDateSet, not the visible text.
        argsAddAfter.setPreAfterDate(Long.parseLong(tvDate.getTag().toString()));
        // Content is sent as typed, without the trim applied to name, phone and address.
        argsAddAfter.setAfterContent(etContent.getText().toString());
        argsAddAfter.setPrename(getUserInfo().getRealName());
        argsAddAfter.setPreusername(getUserInfo().getUsername());
        if(rgMenu != null){
            // isPreAfterDate is 1 only when rbLeft is checked; rbRight, or no selection (id -1),
            // gives 0.
            argsAddAfter.setIsPreAfterDate((rgMenu.getCheckedRadioButtonId() == R.id.rbLeft) ? 1:0);
        }
        // The outcome is handled in onEventMainThread when an OpResult arrives.
        HttpRequestOrderInfo.addAfterOrder(this,argsAddAfter);
    }

    @Override
    public void onEventMainThread(Object msg) {
        super.onEventMainThread(msg);
        // Any OpResult closes the progress dialog. On success the caller gets RESULT_OK and the
        // screen closes; otherwise the errmsg is shown and the form stays for another try.
        if (msg instanceof OpResult) {
            dismissProgressDialog();
            OpResult opResult = (OpResult) msg;
            if (verResult(opResult)) {
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(CustomerAfterAddActivity.this,opResult.getErrmsg());
            }
        }
    }
}
