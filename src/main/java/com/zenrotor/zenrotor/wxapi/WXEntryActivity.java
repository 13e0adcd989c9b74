/*
 * Receives the intent WeChat sends back after an outgoing request and passes it to the SDK's
 * IWXAPI, which calls onReq or onResp on this activity. An intent the SDK does not handle, or one
 * that throws, closes the screen at once. onResp writes a share-success flag to shared preferences
 * before finishing, so the flag outlives this short-lived activity.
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
import com.zenrotor.zenrotor.login.SharedAppActivity;

/**
 * WeChat callback for shares (SendMessageToWX): a successful share started by SharedAppActivity
 * (matched by its transaction prefix) sets the "shared_friend_circle_success" flag in
 * "zenrotor_status", which that screen reads (and clears) when it comes back; then this screen
 * closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh IWXAPI is built per instance with the app ID; handle depends on this field, so
        // it must be set before the first handle call.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns the newest callback and not the
        // one that first started the activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        boolean handled = false;
        // An exception from the SDK leaves handled false, which takes the finish path below
        // instead of crashing.
        try {
            handled = api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing to wait for when the SDK did not accept the intent, so the screen closes.
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not served; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("qkx", "WXEntryActivity onResp type = " + resp.getType() + " errCode = " + resp.errCode
                + " transaction = " + resp.transaction);
        // All four tests must pass: a send-message answer, success, a transaction, and that
        // transaction starting with SharedAppActivity's prefix. The null test comes before
        // startsWith to avoid a NullPointerException, and a cancelled or failed share writes
        // nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX
                && resp.errCode == BaseResp.ErrCode.ERR_OK
                && resp.transaction != null
                && resp.transaction.startsWith(SharedAppActivity.SHARED_APPP_TO_FIREND_CIRCLE_TRANCTION)) {
            SharedPreferences.Editor editor = getSharedPreferences("zenrotor_status", MODE_PRIVATE).edit();
            editor.putBoolean("shared_friend_circle_success", true);
            // commit writes synchronously, so the flag is stored before finish and the returning
            // screen can read it.
            editor.commit();
        }
        finish();
    }
}
