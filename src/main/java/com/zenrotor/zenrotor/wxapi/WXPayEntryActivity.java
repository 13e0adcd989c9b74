/*
 * Receives WeChat's intent after a payment request and passes it to the SDK's IWXAPI, which calls
 * onResp with the payment result. Success is recorded as a shared-preferences flag, while
 * cancellation and failure only show a toast. The screen then closes in every branch of onResp.
 */
package com.zenrotor.zenrotor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;

/**
 * WeChat Pay callback: WeChat opens it with the result of a PayReq. A successful payment sets the
 * "pay_success" flag in "zenrotor_status", which the paying screen reads (and clears) when it
 * comes back to the front; then this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before handle runs, since handle calls it directly.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest callback when WeChat reuses the running
        // instance.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        boolean handled = false;
        try {
            // A thrown exception is printed and treated as not handled, so the screen closes
            // instead of crashing.
            handled = api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing of WeChat's in the intent: there is no answer to wait for.
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are ignored apart from closing the screen.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("qkx", "WXPayEntryActivity onResp type = " + resp.getType() + " errCode = " + resp.errCode);
        // Other response types are ignored except for the finish below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                SharedPreferences.Editor editor = getSharedPreferences("zenrotor_status", MODE_PRIVATE).edit();
                editor.putBoolean("pay_success", true);
                // commit writes before finish, so the paying screen finds the flag when it
                // returns.
                editor.commit();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                CustomToastUtils.getInstance().showToast(this, "已取消支付");
            } else {
                // Any other error code is reported as a failure with no flag written.
                CustomToastUtils.getInstance().showToast(this, "支付失败");
            }
        }
        finish();
    }
}
