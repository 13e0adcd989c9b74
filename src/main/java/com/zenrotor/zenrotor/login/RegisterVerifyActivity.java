/*
 * Second registration step: shows the number received in the "number" extra, lets the user ask for
 * another code, and checks the code and password before sending checkPhone. The "get code"
 * control, tvGetCode, is shared by setCodeBtn, the countdown timer and the event handler. It is
 * disabled and counting down after each sent code, and it is re-enabled when the timer finishes.
 * When the CheckPhoneResult succeeds, the trimmed password and the phone number are passed to
 * CreateStoreActivity, so the password itself is not sent in this step.
 */
package com.zenrotor.zenrotor.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.CheckPhoneResult;
import com.zenrotor.zenrotor.login.model.VerCodeRegisterResultForVerify;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_verify)
public class RegisterVerifyActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;
    @ViewInject(R.id.etCode)
    private EditText etCode;
    @ViewInject(R.id.tvGetCode)
    private TextView tvGetCode;
    @ViewInject(R.id.etPassword)
    private EditText etPassword;
    @ViewInject(R.id.btnNext)
    private Button btnNext;
    /**
     * Taken from the intent and used unchanged for both the resend request and the code check.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterVerifyActivity.this.finish();
            }
        });
        number = getIntent().getStringExtra("number");
        tvPhone.setText(number);
        addClickListener(tvGetCode,btnNext);
        // The screen opens in the locked, counting-down state, because the previous screen has
        // just asked for a code.
        setCodeBtn(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:

                // Checks run in this order: a code is present, the trimmed password is non-empty,
                // then its trimmed length is between 6 and 20 inclusive. For example, "abc12" (5)
                // is rejected, 20 characters pass, and 21 are rejected.
                if (TextUtils.isEmpty(etCode.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请填写验证码！");
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                    CustomToastUtils.getInstance().showToast(this, "请填写密码！");
                    return;
                }

                if (etPassword.getText().toString().trim().length() > 20) {
                    CustomToastUtils.getInstance().showToast(this, "密码长度不能超过20个字！");
                    return;
                }
                if (etPassword.getText().toString().trim().length() < 6) {
                    CustomToastUtils.getInstance().showToast(this, "密码不能少于6位！");
                    return;
                }
                //请求校验短信验证码
                showProgressDialog(R.string.loadingMsg);
                // Sends the stored number with the trimmed code. The reply arrives as a
                // CheckPhoneResult in onEventMainThread.
                HttpRequestAccount.checkPhone(this,number,1,etCode.getText().toString().trim(),0);
                break;

            case R.id.tvGetCode:
                //发送验证码
                showProgressDialog("正在获取验证码");
                // The resend reply comes back as a VerCodeRegisterResultForVerify.
                HttpRequestAccount.verCode(this,number,1);

                break;
        }
    }
    /**
     * true restores the blue, clickable "get code" state. false greys the control out, disables it
     * and starts the countdown, whose onFinish calls back here with true.
     */
    private void setCodeBtn(boolean isFirst) {
        if(isFirst){
            tvGetCode.setBackgroundResource(R.drawable.bg_button_lightblue);
            tvGetCode.setText("获取验证码");
            tvGetCode.setEnabled(true);
        }else {
            tvGetCode.setBackgroundResource(R.drawable.bg_button_gray);
            tvGetCode.setEnabled(false);
            timer.start();
        }
    }

    /**
     * Runs 90000 ms with a tick every 1000 ms. onTick receives the remaining milliseconds, so the
     * label shows the whole seconds by integer division, e.g. 89500 ms gives 89.
     */
    private CountDownTimer timer = new CountDownTimer(90000, 1000) {
        @Override
        public void onTick(long l) {
            tvGetCode.setText("(" + l / 1000 + ")秒后重新获取");
        }

        @Override
        public void onFinish() {
            setCodeBtn(true);
        }
    };

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof VerCodeRegisterResultForVerify) {
            dismissProgressDialog();
            if(verResult((VerCodeRegisterResultForVerify)obj)){
                CustomToastUtils.getInstance().showToast(this, "验证码已发至您的手机，请注意查收！");
                // Only an enabled control is switched to the countdown state, so a reply that
                // arrives while a countdown is already running leaves that countdown alone.
                if(tvGetCode.isEnabled()){
                    setCodeBtn(false);
                }
            }
        } else if (obj instanceof CheckPhoneResult) {
            dismissProgressDialog();
            CheckPhoneResult result = (CheckPhoneResult)(obj);
            if(verResult(result)){
                // 填写企业名称
                Intent it = new Intent(this,CreateStoreActivity.class);
                it.putExtra("password",etPassword.getText().toString().trim());
                it.putExtra("phone",number);
                startActivity(it);
            }else{
                // On failure the server's errmsg is shown, and the user stays on this screen to
                // correct the code.
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }
}
