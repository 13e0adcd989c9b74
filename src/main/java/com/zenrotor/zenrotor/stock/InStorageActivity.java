/*
 * Records a stock-in for the item passed as the "goods" extra. The user enters a quantity and a
 * reason, and submit sends them with direction flag 1, the client ID and the current user's real
 * name, username and role. The keyboard is raised for the quantity field on open and forced hidden
 * on pause. A verified InOutStorageResult toasts, returns RESULT_OK and closes, and the detail
 * screen then reloads its log. A failed one toasts the server message and keeps the form open.
 */
package com.zenrotor.zenrotor.stock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStock;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;
import com.zenrotor.zenrotor.stock.model.InOutStorageResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_stock_in_storage)
public class InStorageActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etGoodNumber)
    private EditTextWithDel etGoodNumber;

    @ViewInject(R.id.etGoodDesc)
    private EditTextWithDel etGoodDesc;

    @ViewInject(R.id.btnSubmit)
    private Button btnSubmit;

    private GoodsInfo goodsInfo;

    @Override
    public void initView() {
        goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goods");

        titleView.setTitleAndBack("商品入库", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addClickListener(btnSubmit);

        etGoodNumber.requestFocus();
        // showSoftInput runs 1000 ms after the focus request so that it acts on the quantity field
        // once that field is focused on screen.
        etGoodNumber.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getContext()
                        .getSystemService(getContext().INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etGoodNumber, 0);
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ALWAYS_VISIBLE while resumed keeps the keyboard up when the screen comes back to the
        // front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Switching to ALWAYS_HIDDEN on pause closes the keyboard when this screen leaves the
        // front.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            String goodNumber = etGoodNumber.getText().toString().trim();
            String goodDesc = etGoodDesc.getText().toString().trim();
            // Both fields are required and checked in order; the first empty one gets a toast and
            // the focus, and nothing is sent.
            if (TextUtils.isEmpty(goodNumber)) {
                CustomToastUtils.getInstance().showToast(InStorageActivity.this, "请输入入库数量~");
                etGoodNumber.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(goodDesc)) {
                CustomToastUtils.getInstance().showToast(InStorageActivity.this, "请输入入库原因~");
                etGoodDesc.requestFocus();
                return;
            }

            // Flag 1 marks stock-in. The quantity goes through Integer.parseInt, so text that is
            // not a decimal int in range throws NumberFormatException here.
            HttpRequestStock.inOutStorage(InStorageActivity.this, getClientInfo().getClientID(), goodsInfo.getGoodsCode(), goodsInfo.getGoodsName(), 1, Integer.parseInt(goodNumber), goodDesc, getUserInfo().getRealName(), getUserInfo().getUsername(), getUserInfo().getRole());
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);

        if(event instanceof InOutStorageResult){
            dismissProgressDialog();
            InOutStorageResult result = (InOutStorageResult) event;
            // verResult decides success. On failure the server's errmsg is shown and the form
            // stays filled in for another try.
            if(verResult(result)) {
                CustomToastUtils.getInstance().showToast(InStorageActivity.this, "入库成功");

                setResult(RESULT_OK, new Intent());
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(InStorageActivity.this, result.getErrmsg());
            }
        }
    }
}
