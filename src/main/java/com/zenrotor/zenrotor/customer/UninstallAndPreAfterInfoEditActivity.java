/*
 * Edits the schedule of one order, either its installation or, when the "isAfter" extra is true,
 * its after-sales visit, reusing one layout with relabelled fields. initView reads the order and
 * mode from the launching Intent, and setViewData fills the person, the date and the
 * confirmed/unconfirmed radio choice. Tapping the person opens StoreAfterSalesInstallerActivity
 * for a result, and tapping the date opens a picker that stores both text and a millisecond tag on
 * tvInstallDate. saveData validates the input, patches the cached copy of the order into
 * mCachedOrderInfo and sends an update request. onEventMainThread gets the result event and only
 * on success writes that copy back to ACache and finishes with RESULT_OK.
 */
package com.zenrotor.zenrotor.customer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.customer.model.UpdateAfterInfoResult;
import com.zenrotor.zenrotor.customer.model.UpdateInstallInfoResult;
import com.zenrotor.zenrotor.installation.StoreAfterSalesInstallerActivity;
import com.zenrotor.zenrotor.manager.SpUserManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 待安装和待售后页面-编辑安排安装售后
 */
@ContentView(R.layout.activity_uninstall_and_preafter_info_edit)
public class UninstallAndPreAfterInfoEditActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;                    //标题栏
    @ViewInject(R.id.tvInstallPerson)
    private TextView tvInstallPerson;
    /**
     * Shows the date as text for display and for the request, while its tag holds the same date in
     * milliseconds, which saveData parses back into the cached order.
     */
    @ViewInject(R.id.tvInstallDate)
    private TextView tvInstallDate;
    /**
     * In both modes a checked rbLeft is sent and cached as flag 1; anything else gives 0.
     */
    @ViewInject(R.id.rbLeft)
    private RadioButton rbLeft;
    @ViewInject(R.id.rbRight)
    private RadioButton rbRight;
    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;
    @ViewInject(R.id.tvEnsureInfo)
    private TextView tvEnsureInfo;
    @ViewInject(R.id.tvDateText)
    private TextView tvDateText;
    @ViewInject(R.id.tvPersoner)
    private TextView tvPersoner;
    @ViewInject(R.id.layoutUnInstallCustomer)
    private LinearLayout layoutUnInstallCustomer;
    /**
     * The after-sales content section; setViewData makes it visible only in after-sales mode, and
     * saveData then requires its text.
     */
    @ViewInject(R.id.layoutAfterContent)
    private LinearLayout layoutAfterContent;

    /**
     * The request code the picker's reply is matched against in onActivityResult.
     */
    private static final int CHOOSE_INSTALLER_CODE = 1101;
    /**
     * Install mode sends these instead of the text field; the name starts from the order, and the
     * account is set only when the picker returns.
     */
    private String mInstallerName, mInstallerAccount;

    @ViewInject(R.id.etContent)
    private EditText etContent;
    private OrderInfo orderInfo;
    /**
     * The cached order, patched in saveData and written back only after the server reports
     * success.
     */
    OrderInfo mCachedOrderInfo;

    /**
     * True switches labels, uses getAfterOrderno instead of getOrderno for the cache key and
     * request, and calls updateAfterInfo instead of updateInstallInfo.
     */
    private boolean isAfter;

    @Override
    public void initView() {
        // Order and mode must be read first, because the relabelling below and setViewData both
        // branch on them.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        isAfter = getIntent().getBooleanExtra("isAfter",false);
        String title = "安装信息";
        if(isAfter){
            title = "售后信息";
            tvDateText.setText("售后日期");
            tvInstallDate.setHint("请选择售后日期");
            tvEnsureInfo.setText("售后日期是否确定");
            tvPersoner.setText("售后员");
            // This sets the text, not a hint; setViewData replaces it with the order's after-sales
            // name.
            tvInstallPerson.setText("请输入售后员姓名");

        }
        titleView.setTitleAndBack(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Seeds the name so an install-mode save passes validation without reopening the picker.
        this.mInstallerName = orderInfo.getInstallName();
        addClickListener(tvInstallPerson, tvInstallDate, tvSave);
        setViewData();

    }


    private void setViewData() {

        if (orderInfo == null){
            return;
        }

        if (isAfter){
            tvInstallPerson.setText(orderInfo.getAfterName());
            // The stored millisecond date is shown in the app's date-only pattern.
            tvInstallDate.setText(TimeUtils.milliseconds2String(orderInfo.getPreAfterDate(),
                    new SimpleDateFormat(getString(R.string.date_format_only_date))));

            try {
                // Keeping the raw milliseconds in the tag lets an unchanged date be saved to the
                // cache without parsing the text.
                tvInstallDate.setTag(orderInfo.getPreAfterDate());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Flag 1 from the order selects the left button; every other value selects the right
            // one.
            if (orderInfo.getIsPreAfterDate() == 1) {
                rbLeft.setChecked(true);
            } else {
                rbRight.setChecked(true);
            }

            layoutAfterContent.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(orderInfo.getAfterContent())){
                etContent.setText(orderInfo.getAfterContent());
            }

        }else {
            tvInstallPerson.setText(orderInfo.getInstallName());
            tvInstallDate.setText(TimeUtils.milliseconds2String(orderInfo.getInstallDate(),
                    new SimpleDateFormat(getString(R.string.date_format_only_date))));

            try {
                tvInstallDate.setTag(orderInfo.getInstallDate());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (orderInfo.getIsInstallDate() == 1) {
                rbLeft.setChecked(true);
            } else {
                rbRight.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                saveData();
                break;
            case R.id.tvInstallPerson:

                // 角色 0 和 5 可直接指定安装人员，其他角色需有指派权限
                if(getUserInfo().getRole() == 0 || 5 == getUserInfo().getRole()){
                    Intent in = new Intent(this,StoreAfterSalesInstallerActivity.class);
                    // The picker gets the store, client and order number, and its choice comes
                    // back through onActivityResult under CHOOSE_INSTALLER_CODE.
                    in.putExtra("store_id",orderInfo.getStoreID());
                    in.putExtra("client_id",orderInfo.getClientID());
                    in.putExtra("order_no",orderInfo.getOrderno());
                    startActivityForResult(in,CHOOSE_INSTALLER_CODE);
                }else {
                    Log.i("wu","员工主页    是否可以指定安装===   111111111111：  "+getUserInfo().getRole());
                    // Roles other than 0 and 5 open the picker only when SpUserManager reports the
                    // assign permission; otherwise only a toast is shown.
                    if (SpUserManager.getInstance().isAssign()) {
                        Intent in = new Intent(this, StoreAfterSalesInstallerActivity.class);
                        in.putExtra("store_id", orderInfo.getStoreID());
                        in.putExtra("client_id", orderInfo.getClientID());
                        in.putExtra("order_no", orderInfo.getOrderno());
                        startActivityForResult(in, CHOOSE_INSTALLER_CODE);
                    }else{
                        Log.i("wu","员工主页    是否可以指定安装===   222222222222");
                        CustomToastUtils.getInstance().showToast(this,"无操作权限！");
                    }
                }

                break;

            case R.id.tvInstallDate:

                showDateTimeDialog(this, tvInstallDate, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The Calendar starts from the current moment, so only year, month and day
                        // are replaced; monthOfYear is zero-based like Calendar.MONTH, so picking
                        // 3 March arrives as 2.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String dateTime = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        tvInstallDate.setText(dateTime);
                        try {
                            // The tag is rebuilt from the formatted text so saveData can store the
                            // new date; if the conversion throws, the previous tag stays.
                            tvInstallDate.setTag(CommonUtils.stringToLong(dateTime, getString(R.string.date_format_only_date)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                setMinDate(System.currentTimeMillis());
                break;
        }
    }

    @Override
    public void onEventMainThread(Object eventBusBean) {
        super.onEventMainThread(eventBusBean);
        // Each result type matches one of the two requests saveData can send, and both dismiss the
        // dialog shown there.
        if (eventBusBean instanceof UpdateInstallInfoResult) {
            dismissProgressDialog();
            UpdateInstallInfoResult result = (UpdateInstallInfoResult) eventBusBean;
            if (verResult(result)) {
                // The key is "CACHE_CUSTOM_DETAIL" + username + order number, the same key
                // saveData read from, so the patched copy replaces the cached detail.
                ACache.get(this).put("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getOrderno(), mCachedOrderInfo);
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }else if (eventBusBean instanceof UpdateAfterInfoResult){
            dismissProgressDialog();
            UpdateAfterInfoResult result = (UpdateAfterInfoResult) eventBusBean;
            if (verResult(result)) {
                // After-sales results use the after-sales order number in the key, as saveData did
                // when reading.
                ACache.get(this).put("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getAfterOrderno(), mCachedOrderInfo);
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    private void saveData() {

        // Checks run in order: date, then person, then, in after-sales mode only, the content
        // text; the first failure shows a toast and returns before any request or cache change.
        if (TextUtils.isEmpty(tvInstallDate.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请选择安装日期！");
            return;
        }

        // After-sales mode checks the visible text, while install mode checks mInstallerName from
        // the order or the picker.
        if (TextUtils.isEmpty(isAfter ? tvInstallPerson.getText() : mInstallerName)) {
            CustomToastUtils.getInstance().showToast(this, "请输入安装人员！");
            return;
        }

        if (isAfter && TextUtils.isEmpty(etContent.getText())){
            CustomToastUtils.getInstance().showToast(this, "请输入售后内容！");
            return;
        }

        if (isAfter){
            // Only an already cached copy is patched; if nothing is cached under the key, the
            // request is still sent.
            mCachedOrderInfo = (OrderInfo) ACache.get(this)
                    .getAsObject("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getAfterOrderno());
            if (mCachedOrderInfo != null) {
                if (tvInstallDate.getTag() != null) {
                    // The tag may hold the order's Long or the converted picker value, so it goes
                    // through toString and parseLong.
                    mCachedOrderInfo.setPreAfterDate(Long.parseLong(tvInstallDate.getTag().toString()));
                }
                if (rgMenu != null) {
                    mCachedOrderInfo.setIsPreAfterDate(rgMenu.getCheckedRadioButtonId() == R.id.rbLeft ? 1 : 0);
                }
                // The cached name comes from the visible text, which in install mode the picker
                // sets to mInstallerName.
                mCachedOrderInfo.setAfterName(tvInstallPerson.getText().toString());
            }
        }else {
            mCachedOrderInfo = (OrderInfo) ACache.get(this)
                    .getAsObject("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getOrderno());

            if (mCachedOrderInfo != null) {
                if (tvInstallDate.getTag() != null) {
                    mCachedOrderInfo.setInstallDate(Long.parseLong(tvInstallDate.getTag().toString()));
                }
                if (rgMenu != null) {
                    mCachedOrderInfo.setIsInstallDate(rgMenu.getCheckedRadioButtonId() == R.id.rbLeft ? 1 : 0);
                }
                mCachedOrderInfo.setInstallName(tvInstallPerson.getText().toString());
            }
        }

        // Stays up until onEventMainThread receives the matching result event.
        showProgressDialog(R.string.submitMsg);
        if (isAfter){
            // The server gets the date as displayed text, not the millisecond tag, plus the person
            // text, the confirmed flag and the trimmed content.
            HttpRequestOrderInfo.updateAfterInfo(this, orderInfo.getAfterOrderno(),
                    tvInstallDate.getText().toString().trim(),
                    tvInstallPerson.getText().toString().trim(),
                    rgMenu.getCheckedRadioButtonId() == R.id.rbLeft ? 1 : 0,etContent.getText().toString().trim());
        }else {
            // Install mode sends the picker's name and account pair; the account stays null unless
            // the picker has returned.
            HttpRequestOrderInfo.updateInstallInfo(this, orderInfo.getOrderno(),
                    tvInstallDate.getText().toString().trim(),
                    mInstallerName, mInstallerAccount, rgMenu.getCheckedRadioButtonId() == R.id.rbLeft ? 1 : 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // A cancelled picker or one that returns no data leaves the previous name, account and
        // text unchanged.
        if (resultCode == RESULT_OK && null != data) {
            if (requestCode == CHOOSE_INSTALLER_CODE) {
                mInstallerName = data.getStringExtra("name");
                mInstallerAccount = data.getStringExtra("userId");
                tvInstallPerson.setText(mInstallerName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
