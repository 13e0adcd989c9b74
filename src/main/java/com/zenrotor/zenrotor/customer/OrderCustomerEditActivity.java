/*
 * Schedules installation for one order: it shows the order's current installer and memo and lets
 * the user pick a date (today or later) and an installer. saveData checks the input, updates the
 * locally cached order detail if one exists, and sends HttpRequestOrderInfo.waitInstall. The reply
 * arrives as a WaitInstallResult event. On success the updated cached copy is written back under
 * the same ACache key, and the activity finishes with RESULT_OK and updateOrderType=true. saveData
 * must therefore run before that event, because it loads mCachedOrderInfo.
 */
package com.zenrotor.zenrotor.customer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.customer.model.WaitInstallResult;
import com.zenrotor.zenrotor.installation.StoreAfterSalesInstallerActivity;
import com.zenrotor.zenrotor.manager.SpUserManager;
import com.jph.takephoto.model.TResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_customer_edit)
public class OrderCustomerEditActivity extends BaseTakePhotoActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    /**
     * Request code for StoreAfterSalesInstallerActivity, matched in onActivityResult.
     */
    private static final int CHOOSE_INSTALLER_CODE = 1101;

    @ViewInject(R.id.layoutUnInstallCustomer)
    private LinearLayout layoutUnInstallCustomer;
    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;
    @ViewInject(R.id.rbLeft)
    private RadioButton rbLeft;
    @ViewInject(R.id.rbRight)
    private RadioButton rbRight;
    @ViewInject(R.id.llInstallPerson)
    private LinearLayout llInstallPerson;
    @ViewInject(R.id.tvInstallPerson)
    private TextView tvInstallPerson;
    @ViewInject(R.id.tvInstallDate)
    private TextView tvInstallDate;
    @ViewInject(R.id.etMemo)
    private EditTextWithDel etMemo;

    @ViewInject(R.id.tvTip)
    private TextView tvTip;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;
    private String storeID;
    private String clientID;
    private OrderInfo orderInfo;
    private TextView actcionText;

    /**
     * The name comes from orderInfo or from the picker. The account comes only from the picker, so
     * it stays null when the name was prefilled.
     */
    private String mInstallerName;
    private String mInstallerAccount;

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        // The order arrives serialized in the intent; setViewData returns early without filling
        // anything when it is absent.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        tvTip.setText("保存后该客户将变更为待安装客户~");

        //只展示回退按钮
        titleView.setTitleAndBack("预约安装",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        addClickListener(llInstallPerson, tvInstallDate, tvSave);
        setViewData();
    }

    private void setViewData() {
        if (orderInfo == null) {
            return;
        }

        Log.d("qkx", "orderInfo.getInstallName() =  " + orderInfo.getInstallName());
        if (!TextUtils.isEmpty(orderInfo.getInstallName())) {
            tvInstallPerson.setText(orderInfo.getInstallName());
            mInstallerName = orderInfo.getInstallName();
        }
        etMemo.setText(orderInfo.getMemo());
        // Stage 1 orders hide the installer row. mInstallerName can then only come from orderInfo,
        // and saveData refuses to submit without it.
        if (orderInfo.getOrderType() == 1) {
            llInstallPerson.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvInstallDate:
                showDateTimeDialog(this, tvInstallDate, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The Calendar starts at the current moment and only year, month and day
                        // are replaced. The picker's month is zero-based like Calendar.MONTH, so
                        // March arrives as 2 and stays March.
                        Calendar ca = Calendar.getInstance();            // 获取当前日期
                        ca.set(Calendar.YEAR, year);                    //日期控件选择的年份
                        ca.set(Calendar.MONTH, monthOfYear);            //日期控件选择的月份
                        ca.set(Calendar.DATE, dayOfMonth);            //日期控件选择的日期
                        String time = TimeUtils.date2String(ca.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        tvInstallDate.setText(time);
                    }
                });
                // Called after the dialog is shown, with the current time as the earliest
                // selectable date.
                setMinDate(System.currentTimeMillis());
                break;
            case R.id.tvSave:
                saveData();
                break;
            case R.id.llInstallPerson:
                // Roles 0 and 5 may always choose an installer. Every other role also needs the
                // assign permission from SpUserManager; without it a toast appears and the picker
                // does not open.
                if (getUserInfo().getRole() != 0 && 5 != getUserInfo().getRole()) {
                    Log.i("wu","员工主页    是否可以指定安装==="+"   111111111111："+ getUserInfo().getRole());
                    if (!SpUserManager.getInstance().isAssign()) {
                        Log.i("wu","员工主页    是否可以指定安装==="+"   222222222222");
                        CustomToastUtils.getInstance().showToast(this, "无操作权限！");
                        return;
                    }
                }
                Intent intent = new Intent(this, StoreAfterSalesInstallerActivity.class);
                // The picker receives the store, client and order number of this order.
                intent.putExtra("store_id", orderInfo.getStoreID());
                intent.putExtra("client_id", orderInfo.getClientID());
                intent.putExtra("order_no", orderInfo.getOrderno());
                startActivityForResult(intent, CHOOSE_INSTALLER_CODE);
                break;
            default:

                break;
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // 完成预约安装操作
        if (event instanceof WaitInstallResult) {
            dismissProgressDialog();
            WaitInstallResult result = (WaitInstallResult) event;
            // The launching intent is reused so the caller gets its original extras plus the flag.
            // The cache key matches the one saveData read, so the copy edited there is what gets
            // stored.
            if (verResult(result)) {
                Intent i = getIntent();//返回上一界面，并标记订单类型已变更
                i.putExtra("updateOrderType", true);
                ACache.get(this).put("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getOrderno(), mCachedOrderInfo);
                setResult(Activity.RESULT_OK, i);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * Loaded in saveData and stored in the WaitInstallResult handler; null until saveData has run.
     */
    OrderInfo mCachedOrderInfo;

    private void saveData() {
        // Validation order: date first, then installer; each failure shows a toast and sends
        // nothing.
        if (TextUtils.isEmpty(tvInstallDate.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请选择安装日期！");
            return;
        }

        if (TextUtils.isEmpty(mInstallerName)) {
            CustomToastUtils.getInstance().showToast(this, "请输入安装人员！");
            return;
        }
        // The cached detail is edited only if it exists, so that it mirrors what is being sent. If
        // the date cannot be parsed, the stack trace is printed and the cached date stays
        // unchanged.
        mCachedOrderInfo = (OrderInfo) ACache.get(this).getAsObject("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getOrderno());

        if(mCachedOrderInfo != null){
            try {
                mCachedOrderInfo.setInstallDate(CommonUtils.stringToLong(tvInstallDate.getText().toString(),getString(R.string.date_format_only_date)));
            }catch (Exception ex){
                ex.printStackTrace();
            }
            if (rgMenu != null) {
                mCachedOrderInfo.setIsInstallDate(rgMenu.getCheckedRadioButtonId() == R.id.rbLeft ? 1 : 0);
            }
            mCachedOrderInfo.setInstallName(mInstallerName);
            mCachedOrderInfo.setMemo(etMemo.getText().toString().trim());
        }

        showProgressDialog(R.string.submitMsg);
        // The date is sent as the displayed text. The flag is 1 only when rbLeft is checked, the
        // same rule used for the cached copy.
        HttpRequestOrderInfo.waitInstall(this, orderInfo.getOrderno(), tvInstallDate.getText().toString(),
                (rgMenu != null && rgMenu.getCheckedRadioButtonId() == R.id.rbLeft) ? 1 : 0, etMemo.getText().toString().trim(),
                mInstallerName, mInstallerAccount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled or empty result keeps the previous installer name and account.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case CHOOSE_INSTALLER_CODE: {
                    mInstallerName = data.getStringExtra("name");
                    mInstallerAccount = data.getStringExtra("userId");
                    tvInstallPerson.setText(mInstallerName);
                    break;
                }
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
