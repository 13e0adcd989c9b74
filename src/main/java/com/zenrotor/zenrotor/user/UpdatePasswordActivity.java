/*
 * Changes the signed-in user's password. Two fields take the old and new password, and each has a
 * checkbox that switches it between masked and plain text. Tapping save runs updatePwd, which
 * checks that both fields are filled, shows a progress dialog and sends the request with the
 * current username. The answer arrives as an OpResult in onEventMainThread, which closes the
 * dialog and then either confirms and finishes or toasts the server's error.
 */
package com.zenrotor.zenrotor.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Package：com.zenrotor.zenrotor.user
 * @ClassName: UpdatePasswordActivity
 * @Description: 修改密码
 */
@ContentView(R.layout.activity_update_password)
public class UpdatePasswordActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;
    @ViewInject(R.id.etOldPassword)
    private EditText etOldPassword;
    @ViewInject(R.id.etNewPassword)
    private EditText etNewPassword;
    @ViewInject(R.id.cbShowPwd)
    private CheckBox cbShowPwd;
    @ViewInject(R.id.cbShowPwdNew)
    private CheckBox cbShowPwdNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("修改密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addClickListener(tvSave);
        //原密码可见不可见
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //如果被选中，显示密码
                    etOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {
                    //否则隐藏密码
                    etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etNewPassword.postInvalidate();
            }
        });
        //新密码可见不可见
        cbShowPwdNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //如果被选中，显示密码
                    etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //否则隐藏密码
                    etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // postInvalidate asks for a redraw of the field after its transformation changes.
                etNewPassword.postInvalidate();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                updatePwd();
                break;
        }
    }

    /**
     * @Description 修改密码
     */
    private void updatePwd() {
        // The checks run on the raw text while the request sends trimmed text, so a field holding
        // only spaces passes here and goes out as an empty string.
        if (TextUtils.isEmpty(etOldPassword.getText())) {
            CustomToastUtils.getInstance().showToast(this, "原密码不能为空！");
            return;
        }
        if (TextUtils.isEmpty(etNewPassword.getText())) {
            CustomToastUtils.getInstance().showToast(this, "新密码不能为空！");
            return;
        }
        // The dialog is dismissed only when the OpResult arrives in onEventMainThread.
        showProgressDialog("修改中，请稍等！");
        // The current user's username from getUserInfo() names the account, and both passwords are
        // trimmed before sending.
        HttpRequestAccount.updatePwd(this, getUserInfo().getUsername(), etOldPassword.getText().toString().trim(), etNewPassword.getText().toString().trim());
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // Any OpResult event is taken as the reply to this request; on failure the server's errmsg
        // is shown and the screen stays open with the fields unchanged.
        if (object instanceof OpResult) {
            dismissProgressDialog();
            OpResult result = (OpResult) object;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "密码修改成功！");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }


}
