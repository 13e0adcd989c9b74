/*
 * Takes a new total amount for an order, checks it and sends it to the server. initView reads the
 * current total and the already received total from the intent. onClick checks the input and sends
 * the update. onEventMainThread handles the reply by returning the new amount as the "ordMoney"
 * extra and closing.
 */
package com.zenrotor.zenrotor.approval;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.model.UpdateTotalAmountResult;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestApproval;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update_total_amount)
public class UpdateTotalAmountActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etAmount)
    private EditText etAmount;
    @ViewInject(R.id.tvAmount)
    private TextView tvAmount;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;

    private String totalAmount;
    private String preusername;
    private String storeID;
    /**
     * Already received total and the lowest total onClick accepts.
     */
    private int totalMoney;
    private String orderno;
    private String clientID;
    private String cname;
    private String prename;

    @Override
    public void initView() {
        titleView.setTitleAndBack(getString(R.string.update_total_amount), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        storeID = getIntent().getStringExtra("storeID");
        orderno = getIntent().getStringExtra("orderno");
        clientID = getIntent().getStringExtra("clientID");
        prename = getIntent().getStringExtra("prename");
        preusername = getIntent().getStringExtra("preusername");
        totalMoney = getIntent().getIntExtra("totalMoney", 0);
        // The current total arrives as an int extra and is shown as text; it defaults to 0.
        totalAmount = getIntent().getIntExtra("totalAmount", 0) + "";

        cname = getIntent().getStringExtra("cname");

        tvAmount.setText(totalAmount);
        etAmount.requestFocus();
        tvSave.setText("确定");
        addClickListener(tvSave);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSave) {
            // Checks run in order: empty, more than 8 characters, then below the received total.
            if (TextUtils.isEmpty(etAmount.getText())) {
                CustomToastUtils.getInstance().showToast(this, getString(R.string.input_total_amount));
            }else if (etAmount.getText().toString().length()> 8){//金额最多为8位
                CustomToastUtils.getInstance().showToast(this, "金额最大值为1亿元！");
            }else if (Integer.parseInt(etAmount.getText().toString().trim()) < totalMoney){
                CustomToastUtils.getInstance().showToast(this, "总金额不能小于已收款总金额！");
            }else {
                if (getUserInfo() == null) {
                    return;
                }
                // Sends the untrimmed text; the reply comes back as an UpdateTotalAmountResult
                // event.
                HttpRequestApproval.updateTotalAmount(this, orderno, etAmount.getText().toString(),"",1,0);
                showProgressDialog(R.string.progress_update);
            }
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof UpdateTotalAmountResult) {
            dismissProgressDialog();
            UpdateTotalAmountResult result = (UpdateTotalAmountResult) event;
            if (verResult(result)) {
                Intent intent = new Intent();
                // Re-reads the input field when the reply arrives, so the returned amount is
                // whatever the field holds at that moment.
                intent.putExtra("ordMoney", Integer.parseInt(etAmount.getText().toString().trim()));
                setResult(Activity.RESULT_OK,intent);
                finish();
            }else {
                // On failure the page stays open so the user can correct the amount and try again.
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }
}
