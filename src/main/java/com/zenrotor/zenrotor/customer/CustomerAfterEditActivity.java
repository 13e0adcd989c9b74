/*
 * Edits an existing after-sale order passed in as the orderInfo extra: its state (待售后 or 已售后), its
 * date and the after-sale staff name. initView fills the date text and its millisecond tag from
 * the order's planned date and always starts the type at 待售后. save validates the form and builds
 * an ArgsAfterUpdate, putting the date in preAfterDate for state 0 or afterDate for state 1. It
 * applies the same changes to a cached OrderInfo read from ACache and then sends the update. Only
 * after a verified OpResult does onEventMainThread write that cached object back and return
 * RESULT_OK with an updateOrderType flag.
 */
package com.zenrotor.zenrotor.customer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.ArgsAfterUpdate;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 待售后详情
 */
@ContentView(R.layout.activity_customer_aftersale_edit)
public class CustomerAfterEditActivity extends BaseActivity {


    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvDate)
    private TextView tvDate;
    @ViewInject(R.id.etAfterName)
    private EditTextWithDel etAfterName;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;
    @ViewInject(R.id.tvOrderType)
    private TextView tvOrderType;

    private String clientID;
    private String storeID;
    /**
     * Must be present in the intent, since initView dereferences it directly.
     */
    private OrderInfo orderInfo;
    /**
     * Loaded from ACache in save and written back in onEventMainThread; null until save runs, and
     * still null if nothing was cached under the key.
     */
    private OrderInfo mCacheOrderDetailInfo;
    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        titleView.setTitleAndBack("待售后详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The type always starts as 待售后 whatever the order's stored state, so saving without
        // opening the type sheet sends state 0.
        tvOrderType.setText("待售后");//默认是待售后
        addClickListener(tvDate, tvOrderType, tvSave);
        tvDate.setText(TimeUtils.date2String(new Date(orderInfo.getPreAfterDate()), new SimpleDateFormat(getString(R.string.date_format_only_date))));
        // The tag holds milliseconds because save reads it back through tvDate.getTag().toString()
        // and Long.parseLong.
        tvDate.setTag(orderInfo.getPreAfterDate());
        etAfterName.setText(orderInfo.getAfterName());
    }

    private void save() {
        if(TextUtils.isEmpty(tvOrderType.getText())){
            CustomToastUtils.getInstance().showToast(this,"请选择订单类型！");
            return;
        }
        if(TextUtils.isEmpty(tvDate.getText())){
            CustomToastUtils.getInstance().showToast(this,"请选择售后日期！");
            return;
        }
        if(TextUtils.isEmpty(etAfterName.getText())){
            CustomToastUtils.getInstance().showToast(this,"请输入售后员姓名！");
            return;
        }
        // The key is the prefix plus username plus order number, e.g. user "u1" and order "88"
        // give "CACHE_CUSTOM_DETAILu188". The same key is used for the write-back and by the
        // staff-name-only edit screen.
        mCacheOrderDetailInfo = (OrderInfo) ACache.get(this).getAsObject("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername() +orderInfo.getAfterOrderno());
        ArgsAfterUpdate argsAfterUpdate = new ArgsAfterUpdate();
        argsAfterUpdate.setAfterOrderno(orderInfo.getAfterOrderno());
        argsAfterUpdate.setAfterName(etAfterName.getText().toString());
        // State is 0 for 待售后 and 1 for any other text. For example, choosing 已售后 sends the picked
        // day as afterDate and leaves preAfterDate unset, and the cached copy gets the same split.
        argsAfterUpdate.setAfterState(tvOrderType.getText().toString().equals("待售后")?0:1);
        if(argsAfterUpdate.getAfterState()==0){
            argsAfterUpdate.setPreAfterDate(Long.parseLong(tvDate.getTag().toString()));
            if(mCacheOrderDetailInfo!=null){
                mCacheOrderDetailInfo.setPreAfterDate(Long.parseLong(tvDate.getTag().toString()));
            }
        }else{
            argsAfterUpdate.setAfterDate(Long.parseLong(tvDate.getTag().toString()));
            if(mCacheOrderDetailInfo!=null){
                mCacheOrderDetailInfo.setAfterDate(Long.parseLong(tvDate.getTag().toString()));
            }
        }

        // These changes exist only in memory until the server confirms; onEventMainThread then
        // persists them.
        if(mCacheOrderDetailInfo!=null){
            mCacheOrderDetailInfo.setAfterName(etAfterName.getText().toString());
            mCacheOrderDetailInfo.setAfterState(tvOrderType.getText().toString().equals("待售后")?0:1);
        }

        argsAfterUpdate.setPreusername(getUserInfo().getUsername());
        showProgressDialog(R.string.submitMsg);
        HttpRequestOrderInfo.updateAfterOrder(this, argsAfterUpdate);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvDate:
                showDateTimeDialog(this, tvDate,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar instance = Calendar.getInstance();
                        instance.set(Calendar.YEAR, year);
                        instance.set(Calendar.MONTH, month);
                        instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String formatDate = TimeUtils.date2String(instance.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        tvDate.setText(formatDate);
                        try {
                            tvDate.setTag(CommonUtils.stringToLong(formatDate, getString(R.string.date_format_only_date)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.tvSave:
                save();
                break;
            case R.id.tvOrderType:
                // The tapped position indexes types, so the labels must stay identical to the 待售后
                // text that save compares against.
                final String[] types = new String[]{"待售后", "已售后"};
                final ActionSheetDialog dialog = new ActionSheetDialog(this, types, null);
                dialog.isTitleShow(false);
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvOrderType.setText(types[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void onEventMainThread(Object msg) {
        super.onEventMainThread(msg);
        if (msg instanceof OpResult) {
            dismissProgressDialog();
            OpResult opResult = (OpResult) msg;
            if (verResult(opResult)) {
                // The flag is added to the intent that started this screen and returned as the
                // result data.
                Intent intent = getIntent();
                intent.putExtra("updateOrderType", true);
                //更新缓存中的
                ACache.get(this).put("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername()+orderInfo.getAfterOrderno(), mCacheOrderDetailInfo);
                setResult(RESULT_OK,intent);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(CustomerAfterEditActivity.this, opResult.getErrmsg());
            }

        }
    }
}
