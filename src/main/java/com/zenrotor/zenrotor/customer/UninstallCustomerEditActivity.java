/*
 * Completes an order's installation: the user enters the installer name, a memo, the next
 * follow-up date and the order total, and saving sends them to the server. saveData validates the
 * input and patches the cached order copy. When the entered total equals the amount the order
 * arrived with, it calls installFinish directly; otherwise it first calls updateTotalAmount and
 * chains installFinish from the UpdateTotalAmountResult2 event. A successful OpResult or
 * InstallFinishResult writes the patched copy back to ACache and returns RESULT_OK with
 * "updateOrderType" set on the launching Intent.
 */
package com.zenrotor.zenrotor.customer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.model.UpdateTotalAmountResult2;
import com.zenrotor.zenrotor.base.BaseTakePhotoActivity;
import com.zenrotor.zenrotor.comm.HttpRequestApproval;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.InstallFinishResult;
import com.zenrotor.zenrotor.customer.model.OrderInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_customer_uninstall_edit)
public class UninstallCustomerEditActivity extends BaseTakePhotoActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;                                //标题栏
    @ViewInject(R.id.tvTip)
    private TextView tvTip;                                     //提示
    @ViewInject(R.id.tvNextService)
    private TextView tvNextService;                             //下次服务日期
    @ViewInject(R.id.etMemo)
    private EditTextWithDel etMemo;                           //备注
    @ViewInject(R.id.etInstallPerson)
    private EditText etInstallPerson;                           //安装人员
    @ViewInject(R.id.tvSave)
    private TextView tvSave;                                    //保存
    @ViewInject(R.id.layoutNextService)
    private LinearLayout layoutNextService;                     //下次服务时间

    @ViewInject(R.id.etTotalAmountValue)
    private EditText etTotalAmountValue;                        //总金额

    private OrderInfo orderInfo;
    /**
     * Set only by the date picker, as text in the date-only pattern; it stays null until a date is
     * picked, which stops saveData.
     */
    private String nextServiceDate;                             //回访日期
    /**
     * The cached order copy, patched in saveData and stored back only after a successful result.
     */
    OrderInfo mCachedOrderInfo;
    /**
     * The total the order arrived with; saveData compares the entered total against it. For
     * example, 5000 received and 5200 entered runs updateTotalAmount before installFinish.
     */
    int oldOrdMoney = 0;
    private String storeID;
    private String clientID;
    private String storeName;

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        storeName = getIntent().getStringExtra("storeName");
        titleView.setTitleAndBack("安装完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTip.setText("保存后该客户将变更为已安装客户~");
        /* 记录订单未编辑 前的 金额 */
        oldOrdMoney = orderInfo.getOrdMoney();
        // 订单金额有数据 显示
        if(!TextUtils.isEmpty(oldOrdMoney+"") ) {
            // Puts the cursor after the prefilled digits, so 5000 places it at index 4.
            etTotalAmountValue.setText(oldOrdMoney+"");
            etTotalAmountValue.setSelection((oldOrdMoney+"").length());
        }

        addClickListener(tvSave, tvNextService);
        setViewData();
    }

    private void setViewData() {

        etInstallPerson.setText(orderInfo.getInstallName());
        etMemo.setText(orderInfo.getMemo());
        // The int cast drops the fraction, so an ordered 5000 with a total of 5000.8 counts as
        // equal and shows the return-visit hint; any difference asks for the final-payment date.
        if (orderInfo.getOrdMoney() == (int)orderInfo.getTotalMoney()) {
            tvNextService.setHint("请选择回访日期");
        } else {
            tvNextService.setHint("请选择收尾款日期");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                saveData();
                break;
            case R.id.tvNextService:
                showDateTimeDialog(this, tvNextService, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String dateTime = TimeUtils.date2String(calendar.getTime(),
                                new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        // The field, not the label, is what saveData checks and sends as the next
                        // date.
                        nextServiceDate = dateTime;
                        tvNextService.setText(nextServiceDate);
                    }
                });
                setMinDate(System.currentTimeMillis());
                break;
        }
    }

    @Override
    public void onEventMainThread(Object eventBusBean) {
        super.onEventMainThread(eventBusBean);
        // Success handling is the same for both result types: the patched copy is cached under the
        // same key saveData read, and the screen closes.
        if (eventBusBean instanceof OpResult) {
            dismissProgressDialog();
            OpResult result = (OpResult) eventBusBean;
            if (verResult(result)) {
                /* 通知上级页面订单已更新，并缓存最新的订单信息 */
                Intent intent = getIntent();
                // The launching Intent is reused as the result data, so the caller gets back its
                // own extras plus this flag.
                intent.putExtra("updateOrderType", true);
                ACache.get(this).put("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getOrderno(), mCachedOrderInfo);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (eventBusBean instanceof InstallFinishResult) {
            dismissProgressDialog();
            InstallFinishResult result = (InstallFinishResult) eventBusBean;
            if (verResult(result)) {
                /* 通知上级页面订单已更新，并缓存最新的订单信息 */
                Intent intent = getIntent();
                intent.putExtra("updateOrderType", true);
                ACache.get(this).put("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getOrderno(), mCachedOrderInfo);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if(eventBusBean instanceof UpdateTotalAmountResult2) {
            // No dialog dismissal on success, because the same progress dialog covers the chained
            // installFinish request.
            UpdateTotalAmountResult2 res = (UpdateTotalAmountResult2)eventBusBean;
            if(verResult(res)) {
                if(mCachedOrderInfo != null){
                    // The cached total changes only after the server accepts the new amount, using
                    // the same trimmed text that was sent.
                    mCachedOrderInfo.setOrdMoney(Integer.parseInt(etTotalAmountValue.getText().toString().trim()));
                }
                // The same arguments as the direct path in saveData, so both paths end in one
                // identical request.
                HttpRequestOrderInfo.installFinish(this, orderInfo.getOrderno(),
                        etInstallPerson.getText().toString().trim(), nextServiceDate, etMemo.getText().toString().trim());
            } else {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(this, res.getErrmsg());
            }
        }
    }

    /**
     * 获取数据并保存到服务器
     */
    private void saveData() {

        // Checks run in order: installer name, next date, then total; the first failure shows a
        // toast and returns before the cache is read or a request is sent.
        if (TextUtils.isEmpty(etInstallPerson.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入安装员姓名！");
            return;
        }

        if (TextUtils.isEmpty(nextServiceDate)) {
            CustomToastUtils.getInstance().showToast(this, "请选择下次跟进日期！");
            return;
        }

        if (TextUtils.isEmpty(etTotalAmountValue.getText().toString().trim())){
            CustomToastUtils.getInstance().showToast(this, "请输入总金额！");
            return;
        }

        // The key is "CACHE_CUSTOM_DETAIL" + username + order number; if nothing is cached there,
        // no copy is patched, but the request still goes out.
        mCachedOrderInfo = (OrderInfo) ACache.get(this).getAsObject("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() + orderInfo.getOrderno());
        if (mCachedOrderInfo != null) {
            mCachedOrderInfo.setNextDate(nextServiceDate);
            mCachedOrderInfo.setMemo(etMemo.getText().toString().trim());
            mCachedOrderInfo.setInstallName(etInstallPerson.getText().toString().trim());
        }

        // Dismissed when a result event arrives, or after the amount update fails.
        showProgressDialog(R.string.loadingMsg);

        //如果修改过订单金额 则优先上传订单金额 然后上传订单信息
        if(Integer.parseInt(etTotalAmountValue.getText().toString().trim()) == oldOrdMoney) {
            HttpRequestOrderInfo.installFinish(this, orderInfo.getOrderno(),
                    etInstallPerson.getText().toString().trim(), nextServiceDate, etMemo.getText().toString().trim());
        } else {
            // Sends the new total with the trailing arguments as given; installFinish follows only
            // when UpdateTotalAmountResult2 reports success.
            HttpRequestApproval.updateTotalAmount(this,orderInfo.getOrderno(),etTotalAmountValue.getText().toString().trim(),"",1,2);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK for request code 109 also reports the order as updated and closes the screen,
        // but unlike the event path it writes nothing to the cache.
        if (requestCode == 109 && resultCode == RESULT_OK) {
            /* 通知上级页面订单已更新 */
            Intent intent = getIntent();
            intent.putExtra("updateOrderType", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
