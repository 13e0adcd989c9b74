/*
 * Sharing screen: shows the client's ordinal from the "clientNumber" extra and, on btnShare, sends
 * a webpage message through the WeChat SDK. When the screen resumes and the
 * "shared_friend_circle_success" flag in the "zenrotor_status" preferences is true, it clears the
 * flag and queries product info. The first product whose getIscharge() is 0 is then passed to
 * freeOrderDown. A successful PreOrderinfoResult opens PersonInfoFristActivity with USERINFO and
 * the company name, then closes this screen. The progress dialog spans the whole query-then-order
 * chain.
 */
package com.zenrotor.zenrotor.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.PreOrderinfoResult;
import com.zenrotor.zenrotor.login.model.QueryProductInfoItem;
import com.zenrotor.zenrotor.login.model.QueryProductInfoResult;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.user.ProductIntroduceActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shared_app)
public class SharedAppActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvNum)
    private TextView tvNum;
    @ViewInject(R.id.btnShare)
    private Button btnShare;
    /**
     * Prefix of every share request's transaction ID.
     */
    public static final String SHARED_APPP_TO_FIREND_CIRCLE_TRANCTION = "SHARED_APPP_TO_FIREND_CIRCLE_TRANCTION";
    private long clientNumber;
    private IWXAPI wxApi;
    private static final String DEFAULT_SHARED_URL = App.HTTPURL + "help/share.html";

    @Override
    public void initView() {
        // On API 19 and above this sets the translucent status bar flag by OR-ing it into the
        // existing window flags, so the flags already set are kept.
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        // The API object is created and registered with the app ID before any sendReq call uses
        // it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        titleView.dismissRootBg();
        titleView.setTitleAndBack("分享给好友", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setRightText("产品介绍", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(SharedAppActivity.this, ProductIntroduceActivity.class);
                startActivity(it);
            }
        });
        titleView.setLightTheme();
        // USERINFO comes only from this extra and is used later for freeOrderDown and the next
        // screen.
        USERINFO = (UserInfo) getIntent().getSerializableExtra("USERINFO");
        // Defaults to 1300 when the extra is absent. The value appears both in the label and in
        // the share title.
        clientNumber = getIntent().getLongExtra("clientNumber", 1300);
        tvNum.setText("第" + clientNumber + "个");
        addClickListener(btnShare);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the query is sent, so a later resume does not query again
        // unless the flag has been set to true again.
        if (getSharedPreferences("zenrotor_status", MODE_PRIVATE).getBoolean("shared_friend_circle_success", false)) {
            resetSharedState();
            Log.d("qkx", "onResume shared_friend_circle_success");
            showProgressDialog(R.string.loadingMsg);
            HttpRequestAccount.queryProductInfo(this, 2, -1,"");
        }
    }


    /**
     * commit() writes synchronously, so the flag is already false before the query goes out.
     */
    private void resetSharedState() {
        SharedPreferences preferences = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("shared_friend_circle_success", false);
        editor.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnShare:
                wechatShare(1);
                break;
        }
    }

    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = DEFAULT_SHARED_URL;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = "我是第" + clientNumber + "位使用掌中管理软件的家居建材店面老板，邀请大家一起使用";
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_shared_title));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The constant prefix marks this as a share request, and the millisecond suffix makes each
        // request's ID distinct.
        req.transaction = SHARED_APPP_TO_FIREND_CIRCLE_TRANCTION + System.currentTimeMillis();
        req.message = msg;
        // A flag of 0 maps to scene 0 (chat session in the WeChat SDK) and any other value maps to
        // scene 1 (timeline). onClick passes 1.
        req.scene = flag == 0 ? 0 : 1;

        wxApi.sendReq(req);

    }

    private QueryProductInfoItem mProductItem;
    private UserInfo USERINFO;

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof QueryProductInfoResult) {
            QueryProductInfoResult result = (QueryProductInfoResult) obj;
            Log.d("qkx", "SharedAppActivity onEventMainThread QueryProductInfoResult = " + result);
            if (verResult(result)) {
                Log.d("qkx", "SharedAppActivity onEventMainThread QueryProductInfoResult result.getData().size()= " + result.getData().size());
                // Items are scanned in order. The first one with ischarge 0 triggers freeOrderDown
                // and the method returns, so at most one order is sent per result; if none
                // matches, nothing more is sent.
                for (int i = 0; i < result.getData().size(); i++) {
                    Log.d("qkx", "SharedAppActivity onEventMainThread QueryProductInfoResult result.getData().get(i).getIscharge()= " + result.getData().get(i).getIscharge());
                    if (result.getData().get(i).getIscharge() == 0) {
                        // Without client info the method returns before any order request is made.
                        if (getClientInfo() == null) {
                            return;
                        }
                        mProductItem = result.getData().get(i);
                        Log.d("qkx", "SharedAppActivity onEventMainThread mProductItem = " + mProductItem);
                        // The client ID and company name come from getClientInfo(), and the
                        // username comes from USERINFO. The reply arrives as a PreOrderinfoResult.
                        HttpRequestAccount.freeOrderDown(this, getClientInfo().getClientID(), getClientInfo().getCompName(), USERINFO.getUsername(), 1, mProductItem.getProductID());
                        return;
                    }
                }
            } else {
                // Only a failed query closes the dialog here. After a successful query it stays up
                // until the order reply arrives.
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }


        } else if (obj instanceof PreOrderinfoResult) {
            dismissProgressDialog();
            PreOrderinfoResult result = (PreOrderinfoResult) obj;

            if (verResult(result)) {
                // The screen finishes even when goToSetPersonInfo returns early because client
                // info is null.
                goToSetPersonInfo();
                finish();

            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * Forwards USERINFO and the current company name to the next screen, and opens nothing when
     * client info is null.
     */
    private void goToSetPersonInfo() {
        if (getClientInfo() == null) {
            return;
        }
        Intent intent = new Intent(this, PersonInfoFristActivity.class);
        intent.putExtra("USERINFO", USERINFO);
        intent.putExtra("compName", getClientInfo().getCompName());
        startActivity(intent);
    }
}
