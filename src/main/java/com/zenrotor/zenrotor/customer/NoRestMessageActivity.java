/*
 * Shows a single purchase link whose wording and action depend on the user's role. A user with
 * role 0 is sent to PaymentActivity with the store, client and payType 0, and this screen closes.
 * Any other user files a buy request through HttpRequestMsg.addBuyInfo. The AddBuyInfoResult event
 * then reports success and closes the screen, or shows the server's error message.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.AddBuyInfoResult;
import com.zenrotor.zenrotor.customer.model.RestMessageNumResult;
import com.zenrotor.zenrotor.store.PaymentActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_no_rest_message)
public class NoRestMessageActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvBuyMessage)
    private TextView tvBuyMessage;
    private String storeID,storeName,clientID,oprName;
    private boolean isBoss;
    private RestMessageNumResult resultMsgNum;
    @Override
    public void initView() {
        storeID =  getIntent().getStringExtra("storeID");
        storeName =  getIntent().getStringExtra("storeName");
        clientID =  getIntent().getStringExtra("clientID");
        oprName =  getIntent().getStringExtra("oprName");
        titleView.setTitleAndBack("群发短信", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Role 0 takes the direct payment path. When there is no user info, the user is treated as
        // role-less and gets the request path.
        isBoss = getUserInfo() != null && getUserInfo().getRole() == 0;
        if (isBoss) {
            tvBuyMessage.setText("点击立即购买");
        } else {
            tvBuyMessage.setText("点击申请购买");
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(tvBuyMessage.getText().toString());
        // Colors characters 0 up to 2 (end exclusive) of the link text, which are the first two
        // characters in either wording.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.string.color_main_dark))),0,2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBuyMessage.setText(builder);
        addClickListener(tvBuyMessage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvBuyMessage:
                if (isBoss) {
                    Intent intent = new Intent(NoRestMessageActivity.this, PaymentActivity.class);
                    intent.putExtra("clientID",clientID);
                    intent.putExtra("storeID",storeID);
                    intent.putExtra("storeName",storeName);
                    intent.putExtra("payType",0);
                    startActivity(intent);
                    // Finishing here means that leaving the payment screen does not return to this
                    // one.
                    finish();

                } else {
                    showProgressDialog(R.string.loadingMsg);
                    // The progress dialog stays up until the AddBuyInfoResult event below
                    // dismisses it.
                    HttpRequestMsg.addBuyInfo(this, storeID, storeName, oprName, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof  AddBuyInfoResult) {
            dismissProgressDialog();
            AddBuyInfoResult addBuyInfoResult = (AddBuyInfoResult) event;
            // On failure the screen stays open with the error shown, so the request can be sent
            // again.
            if (verResult(addBuyInfoResult)){
                CustomToastUtils.getInstance().showToast(this,"申请成功！");
                finish();
            }else {
                CustomToastUtils.getInstance().showToast(this,addBuyInfoResult.getErrmsg());
            }
        }
    }

}
