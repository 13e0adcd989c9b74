/*
 * First registration step: checks that the entered phone number looks like a mobile number, asks
 * the server to send a verification code, and opens RegisterVerifyActivity once the reply passes
 * verResult. The request goes out in verifyPhone, and its reply comes back later as a
 * VerCodeRegisterResult passed to onEventMainThread. The number is handed on in the "number"
 * extra.
 */
package com.zenrotor.zenrotor.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.RegexUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.VerCodeRegisterResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etPhone)
    private EditText etPhone;
    @ViewInject(R.id.btnRegister)
    private Button btnRegister;
    @ViewInject(R.id.layoutProtocol)
    private LinearLayout layoutProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RegisterActivity.this.finish();
            }
        });
        // The protocol row and the register button both route their clicks to onClick below.
        addClickListener(layoutProtocol,btnRegister);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister://下一步
                verifyPhone();
                break;
            case R.id.layoutProtocol:
                startActivity(new Intent(this,ProtocolActivity.class));
                break;
        }
    }

    /**
     * An invalid number shows a toast and sends nothing. Otherwise the request is asynchronous,
     * and the progress dialog stays up until the reply reaches onEventMainThread.
     */
    private void verifyPhone() {
        if (!RegexUtils.isMobileSimple(etPhone.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请填写正确的手机号码");
            return;
        }
        showProgressDialog("登录中,请稍等!");
        //发送验证码
        HttpRequestAccount.verCode(this, etPhone.getText().toString().trim(), 0);

    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        // Only this result type is handled here, and other objects are left to the base class. The
        // dialog is dismissed whether or not verResult passes.
        if (obj instanceof VerCodeRegisterResult) {
            dismissProgressDialog();
            if(verResult((VerCodeRegisterResult)obj)){
                Intent it = new Intent(this,RegisterVerifyActivity.class);
                // The number is read from the field again when the reply arrives, so an edit made
                // while the request was pending is what gets passed on.
                it.putExtra("number",etPhone.getText().toString().trim());
                startActivity(it);
            }

        }
    }

}
