/*
 * Records a stock-out for the item passed as the "goods" extra. The user enters a quantity and a
 * reason, and submit sends them with direction flag 0 and the same client and user details as
 * stock-in. The keyboard is brought up for the quantity field on open and forced hidden on pause.
 * A verified InOutStorageResult toasts, returns RESULT_OK and closes, and the detail screen
 * reloads its stock log on return. A failed result toasts the server message instead.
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

@ContentView(R.layout.activity_stock_out_storage)
public class OutStorageActivity extends BaseActivity {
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

        titleView.setTitleAndBack("商品出库", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addClickListener(btnSubmit);

        etGoodNumber.requestFocus();
        // Focus is requested first and the keyboard is shown 1000 ms later, when the quantity
        // field is already focused and on screen.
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
        // Keeps the soft keyboard visible each time this screen is resumed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard on pause so it does not stay open over the next screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            String goodNumber = etGoodNumber.getText().toString().trim();
            String goodDesc = etGoodDesc.getText().toString().trim();
            // The quantity is checked before the reason. The first empty field gets a toast and
            // the focus, and the request is not sent.
            if (TextUtils.isEmpty(goodNumber)) {
                CustomToastUtils.getInstance().showToast(OutStorageActivity.this, "请输入出库数量~");
                etGoodNumber.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(goodDesc)) {
                CustomToastUtils.getInstance().showToast(OutStorageActivity.this, "请输入出库原因~");
                etGoodDesc.requestFocus();
                return;
            }

            // Flag 0 marks stock-out, and the quantity is sent as entered, with no check against
            // the current stock. Integer.parseInt throws NumberFormatException for text that is
            // not a decimal int in range.
            HttpRequestStock.inOutStorage(OutStorageActivity.this, getClientInfo().getClientID(), goodsInfo.getGoodsCode(), goodsInfo.getGoodsName(), 0, Integer.parseInt(goodNumber), goodDesc, getUserInfo().getRealName(), getUserInfo().getUsername(), getUserInfo().getRole());
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);

        if(event instanceof InOutStorageResult){
            dismissProgressDialog();
            InOutStorageResult result = (InOutStorageResult) event;
            // On success the caller receives RESULT_OK. On failure the server's errmsg is toasted
            // and the entered values remain for a retry.
            if(verResult(result)) {
                CustomToastUtils.getInstance().showToast(OutStorageActivity.this, "出库成功");

                setResult(RESULT_OK, new Intent());
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(OutStorageActivity.this, result.getErrmsg());
            }
        }
    }
}
