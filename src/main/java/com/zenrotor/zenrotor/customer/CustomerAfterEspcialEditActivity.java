/*
 * Records the after-sale staff name on an order passed in as the orderInfo extra and submits it
 * with HttpRequestOrderInfo.updateAOrder. save copies the new name into the cached OrderInfo,
 * under the same ACache key the other after-sale edit screen uses. onEventMainThread saves that
 * copy and returns RESULT_OK with updateOrderType only when the OpResult passes verResult.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.OrderInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_customer_aftersale_especial_edit)
public class CustomerAfterEspcialEditActivity extends BaseActivity {


    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etAfterName)
    private EditTextWithDel etAfterName;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;
    private OrderInfo orderInfo;
    private OrderInfo mCacheOrderDetailInfo;
    @Override
    public void initView() {

        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        titleView.setTitleAndBack("售后完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addClickListener(tvSave);
        etAfterName.setText(orderInfo.getAfterName());
        // The cursor moves to the end of the prefilled name; the null check avoids calling
        // length() on a missing name.
        if(orderInfo.getAfterName()!=null){
            etAfterName.setSelection(orderInfo.getAfterName().length());
        }
    }

    private void save() {
        if(TextUtils.isEmpty(etAfterName.getText())){
            CustomToastUtils.getInstance().showToast(this,"请输入售后员姓名！");
            return;
        }
        // Read fresh on each save; when nothing is cached under the key this stays null and only
        // the request is sent.
        mCacheOrderDetailInfo =  (OrderInfo) ACache.get(this).getAsObject("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername()+orderInfo.getAfterOrderno());
        if(mCacheOrderDetailInfo!=null){
            mCacheOrderDetailInfo.setAfterName(etAfterName.getText().toString());
        }
        showProgressDialog(R.string.submitMsg);
        // The order number and the typed name are the only values sent; the result comes back as
        // an OpResult in onEventMainThread.
        HttpRequestOrderInfo.updateAOrder(this,orderInfo.getAfterOrderno(),etAfterName.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvSave:
                save();
                break;

        }
    }

    @Override
    public void onEventMainThread(Object msg) {
        super.onEventMainThread(msg);
        if (msg instanceof OpResult) {
            dismissProgressDialog();
            OpResult opResult = (OpResult) msg;
            // Only a verified result saves the edited copy and closes the screen; a failed one
            // leaves the cache alone and keeps the screen open with the error toast.
            if (verResult(opResult)) {
                Intent intent = getIntent();
                intent.putExtra("updateOrderType",true);
                //更新缓存中的
                ACache.get(this).put("CACHE_CUSTOM_DETAIL" + getUserInfo().getUsername()+orderInfo.getAfterOrderno(), mCacheOrderDetailInfo);
                setResult(RESULT_OK,intent);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(CustomerAfterEspcialEditActivity.this, opResult.getErrmsg());
            }

        }
    }
}
