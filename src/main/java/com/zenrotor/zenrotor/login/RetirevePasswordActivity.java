/*
 * Password reset: the user enters a phone number, asks for a code through securityCode, then
 * submits the code and a new password through updatePassword. phoneStr keeps the number the code
 * was requested for, so the update targets that number even if the field is edited later; if no
 * code was requested, the field's current text is used. Replies arrive in onEventMainThread: an
 * OpResult is treated as the code-sent reply and starts a 60-second lockout on tvGetCode, and an
 * UpdatePasswordResult closes the screen on success.
 */
package com.zenrotor.zenrotor.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UpdatePasswordResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_retireve_password)
public class RetirevePasswordActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etPhone)
    private EditText etPhone;
    @ViewInject(R.id.tvGetCode)
    private TextView tvGetCode;
    @ViewInject(R.id.etVCode)
    private EditText etVCode;
    @ViewInject(R.id.etPassword)
    private EditText etPassword;
    @ViewInject(R.id.btnSave)
    private Button btnSave;
    //请求验证码的手机号
    private String phoneStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("找回密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetirevePasswordActivity.this.finish();
            }
        });
        addClickListener(tvGetCode, btnSave);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetCode:
                if (!RegexUtils.isMobileSimple(etPhone.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请填写正确的手机号码！");
                    return;
                }
                // Recorded before the request is sent, so a later submit uses this number and not
                // whatever the field holds by then.
                phoneStr = etPhone.getText().toString();
                showProgressDialog("正在获取验证码");
                HttpRequestAccount.securityCode(this, phoneStr);
                break;

            case R.id.btnSave:
                // Submit checks, in order: a valid phone number, a non-empty code, a non-empty
                // password, and a trimmed password length of at most 20. Only an upper bound on
                // length is checked here.
                if (!RegexUtils.isMobileSimple(etPhone.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请填写正确的手机号码！");
                    return;
                }

                if (TextUtils.isEmpty(etVCode.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请填写验证码！");
                    return;
                }

                if (TextUtils.isEmpty(etPassword.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请填写新密码！");
                    return;
                }

                if (etPassword.getText().toString().trim().length() > 20) {
                    CustomToastUtils.getInstance().showToast(this, "密码长度不能超过20个字！");
                    return;
                }

                // Without a prior code request, phoneStr is still empty, so the field's current
                // text is used and also kept for later submits.
                if(TextUtils.isEmpty(phoneStr)){
                    phoneStr = etPhone.getText().toString();
                }
                showProgressDialog(R.string.submitMsg);
                // The password and code are trimmed before sending; the phone value is sent as
                // stored.
                HttpRequestAccount.updatePassword(this,phoneStr,etPassword.getText().toString().trim(),etVCode.getText().toString().trim());

                break;
        }
    }

    /**
     * A 60000 ms countdown with 1000 ms ticks. With 59400 ms left, the label shows "59 S" because
     * of integer division.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            tvGetCode.setText(l / 1000 + " S");
        }

        @Override
        public void onFinish() {
            setCodeBtn(true);

        }
    };

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        // The dialog is dismissed before any type check, so any object delivered here closes it,
        // including types this screen does not handle.
        dismissProgressDialog();
        if (obj instanceof OpResult) {
            OpResult result = (OpResult) obj;
            if(verResult(result)){
                CustomToastUtils.getInstance().showToast(this, "验证码已发至您的手机，请注意查收！");
                // The countdown starts only if the control is enabled, so a reply during a running
                // countdown does not start the timer again.
                if (tvGetCode.isEnabled()) {
                    setCodeBtn(false);
                }

            }else{
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (obj instanceof UpdatePasswordResult) {
            UpdatePasswordResult result = (UpdatePasswordResult) obj;
            if(verResult(result)){
                CustomToastUtils.getInstance().showToast(this, "密码修改成功！");
                // After a successful reset the screen closes. On failure it stays open with the
                // server's message.
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * true restores the outlined, accent-coloured, clickable state. false shows a grey background
     * with white text, disables the control and starts the 60-second timer, whose onFinish calls
     * back with true.
     */
    private void setCodeBtn(boolean isFirst) {
        if (isFirst) {
            tvGetCode.setBackgroundResource(R.drawable.bg_button_corners_stroke_blue);
            tvGetCode.setTextColor(getResources().getColor(R.color.colorAccent));
            tvGetCode.setText("获取验证码");
            tvGetCode.setEnabled(true);
        } else {
            tvGetCode.setBackgroundResource(R.drawable.bg_button_corners_gary);
            tvGetCode.setTextColor(Color.parseColor("#ffffff"));
            tvGetCode.setEnabled(false);
            timer.start();
        }
    }
}
