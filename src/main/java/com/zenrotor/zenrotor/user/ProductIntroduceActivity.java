/*
 * Shows the product introduction page from the server's help path in a WebView with JavaScript and
 * DOM storage turned on. Both the title-bar back button and the hardware back key step back
 * through the page history first and close the activity only when there is none. A progress dialog
 * opens before the load and closes in onPageFinished, and tel: links are handed to the system
 * dialer.
 */
package com.zenrotor.zenrotor.user;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_faq)
public class ProductIntroduceActivity extends BaseActivity {

	private static final String DEFAULT_PRODECT_URL = App.HTTPURL + "help/productInfo.jsp";
	@ViewInject(R.id.titleView)
	private TitleView titleView;
	@ViewInject(R.id.webview)
	private WebView webview;

	@Override
	public void initView() {
		titleView.setTitleAndBack("产品介绍", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back through pages first keeps a tap on the title back button from leaving
				// the screen while a linked page is open.
				if (webview != null) {
					if (webview.canGoBack()) {
						webview.goBack();
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		});

		WebSettings webSettings = webview.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true); // 可用JS
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Alerts and confirms get the default WebChromeClient handling.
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
				Log.d("qkx", "url = " + url);
				// This runs for every page that finishes, including pages reached through links,
				// so the dialog is dismissed however navigation ended.
				dismissProgressDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("qkx", "shouldOverrideUrlLoading url = " + url);
				// tel: links go to the dialer through ACTION_DIAL, which only prefills the number,
				// and return true so the WebView does not try to load them. Every other URL
				// returns false and loads in this WebView.
				if(url.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
		// The transparent background lets the layout behind the WebView show until the page
		// paints.
		webview.setBackgroundColor(Color.TRANSPARENT);
		showProgressDialog(R.string.loadingMsg);
		webview.loadUrl(DEFAULT_PRODECT_URL);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key while there is page history; otherwise the default
			// back handling runs.
			if (webview != null && webview.canGoBack()) {
				webview.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}
}
