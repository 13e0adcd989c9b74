/*
 * Splash screen that shows the app version and waits two seconds. Meanwhile it fetches the
 * customer-service phone number and caches it in the "zenrotor_status" preferences. After the
 * delay, openApp picks the next screen: the guide on first launch, login when no user is stored,
 * or the home screen chosen by AuthorityHandler from the user's rights.
 */
package com.zenrotor.zenrotor.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.AppUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.AuthorityHandler;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.login.model.CustomerPhoneResult;
import com.zenrotor.zenrotor.login.model.UserInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {

    @ViewInject(R.id.tvAppName)
    private TextView tvAppName;
    @ViewInject(R.id.tvAppVersion)
    private TextView tvAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tvAppVersion.setText("V" + AppUtils.getAppVersionName(this));

        // Starts the two-second wait before openApp; the phone fetch below runs at the same time
        // and does not hold up navigation.
        handler.sendEmptyMessageDelayed(0, 2000);
        HttpRequestAccount.customerPhone(this);
    }

    @Override
    public void onClick(View v) {

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips navigation if the screen is already closing, so a user who left during the
            // delay is not sent on.
            if (!isFinishing()) {
                openApp();
            }
        }
    };

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof CustomerPhoneResult) {
            CustomerPhoneResult result = (CustomerPhoneResult) event;
            if (verResult(result)) {
                String customerPhone = result.getCustomerPhone();
                String customerPhone_sp = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE)
                        .getString("customerPhone", "");
                // Writes only when the fetched number differs from the stored one, so an unchanged
                // number causes no write.
                if (customerPhone_sp == null || !customerPhone_sp.equals(customerPhone)) {
                    SharedPreferences config = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
                    SharedPreferences.Editor edit = config.edit();
                    edit.putString("customerPhone", customerPhone);
                    edit.commit();
                }
            }
        }
    }


    private void openApp() {
        SharedPreferences config = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
        // A missing key counts as a first launch, so a fresh install always sees the guide.
        boolean isFirstLaunch = config.getBoolean("isFirstLaunch", true);
        if (isFirstLaunch) {
            //第一次打开APP,显示引导页
            Intent intent = new Intent(WelcomeActivity.this, GuideViewActivity.class);
            startActivity(intent);
            finish();
        } else {
            UserInfo userInfo = getUserInfo();
            if (userInfo == null) {
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                // The last branch does not call finish, unlike the other two.
                new AuthorityHandler().openHomeByAuthority(WelcomeActivity.this, getUserInfo(), getClientInfo());
            }
        }
    }
}
