/*
 * Shows a help site in a WebView and lets the user share the page they are viewing to WeChat. The
 * start URL is kept in a static field that each finished page overwrites, so a later instance in
 * the same process reopens the last page rather than the default one. When the finished page
 * differs from the default help URL, a share entry appears in the title bar. Tapping it opens a
 * SharedThirdpartView dialog whose callbacks pass a scene flag to wechatShare, which sends the
 * current URL and page title. The title-bar back and the hardware back both step back through
 * WebView history before closing the activity.
 */
package com.zenrotor.zenrotor.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_faq)
public class UserFAQActivity extends BaseActivity {
    /**
     * Replaced with a new dialog on every share tap, so clickCancel only closes the most recent
     * one.
     */
    SharedThirdpartView mDialog;

    private static final String DEFAULT_FAQ_URL = App.HTTPURL + "help!findUseHelp";
    /**
     * Static, so it outlives this activity; onPageFinished keeps it pointed at the last loaded
     * page, and initView loads it.
     */
    private static String sFAQUrl = DEFAULT_FAQ_URL;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.webview)
    private WebView webview;
    private IWXAPI wxApi;
    private String mShareTitle;

    @Override
    public void initView() {
        titleView.setTitleAndBack("使用帮助", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back one page while the WebView has history, and only finishes once the
                // history is used up.
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });
        // Maps the chat option to flag 0 and the timeline option to flag 1, the two values
        // wechatShare tells apart.
        OnSharedItemClickL onDialogButtonClickListener = new OnSharedItemClickL() {
            @Override
            public void clickWechat() {
                wechatShare(0);
            }

            @Override
            public void clickFirendCircle() {
                wechatShare(1);
            }

            @Override
            public void clickCancel() {
                if (mDialog != null)
                    mDialog.cancel();
            }
        };
        // wxApi must be set here before any share, because wechatShare calls it without a null
        // check.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        WebSettings settings = webview.getSettings();
        settings.setDomStorageEnabled(true);
        // Overview mode together with the wide viewport lets a page laid out for desktop width
        // zoom out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Both overrides only call the default handling, so alerts and confirms behave as in a
        // plain WebChromeClient.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page becomes the new share and reload target, including pages
                // reached by following links.
                sFAQUrl = url;
                Log.d("qkx", "onPageFinished sFAQUrl = " + sFAQUrl);
                Log.d("qkx", "onPageFinished DEFAULT_FAQ_URL = " + DEFAULT_FAQ_URL + " title = " + view.getTitle());
                // May be null or empty for untitled pages; wechatShare falls back to a fixed title
                // in that case.
                mShareTitle = view.getTitle();
                // For example, on the default help list the share entry is removed, and after
                // opening a linked article the share entry is shown.
                if (!DEFAULT_FAQ_URL.equals(sFAQUrl)) {
                    titleView.setRightText("分享", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog = new SharedThirdpartView(UserFAQActivity.this);
                            mDialog.setOnSharedItemClickL(onDialogButtonClickListener);
                            mDialog.show();
                        }
                    });
                } else {
                    titleView.dismissRightText();
                }
                // Closes the progress dialog opened before the first load; later page loads call
                // it again too.
                dismissProgressDialog();
                super.onPageFinished(view, url);
            }
        });
        webview.setBackgroundColor(0);
        showProgressDialog(R.string.loadingMsg);
        // Loads the remembered URL, which equals DEFAULT_FAQ_URL only before any page has finished
        // in this process.
        webview.loadUrl(sFAQUrl);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back only while there is WebView history; otherwise the default handling closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * A flag of 0 sends to a chat session; any other value posts to the timeline.
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = sFAQUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The fallback is written into mShareTitle, so it stays until the next page finishes and
        // sets a new title.
        if (TextUtils.isEmpty(mShareTitle)) {
            mShareTitle = "使用帮助";
        }
        msg.title = mShareTitle;
        msg.description = "掌中管理是一款手机端家居建材店面管理软件。针对团队建设、员工管理、客户服务而设计，使管理模式标准化，管理流程体系化，管理机制智能化...";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_shared_title);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the current time in milliseconds as the request's transaction id, so each share
        // gets a different value.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }
}
