/*
 * Lets a user type or pick a new phone number for an employee, checks it, and hands it back to the
 * caller. save checks the format first. Without a userInfo it returns the number at once;
 * otherwise it asks for confirmation and posts the change, and the success event returns the
 * number. The contact picker only fills the input field, and nothing is sent until save.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.model.OpResultOnUpdateActivity;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen for replacing an employee's phone number (the account name). With a "userInfo" extra the
 * new number is posted to userInfo!updatePhone and the old account is voided; without one (a staff
 * member not saved yet) the number is only checked. Either way it returns the number as
 * "newPhone" with RESULT_OK.
 */
@ContentView(R.layout.activity_update_phone)
public class UpdatePhoneActivity extends BaseActivity {

    /**
     * The only request code this screen starts anything with; any other result goes straight to
     * the base class.
     */
    private static final int REQUEST_CODE_CONTACT = 1001;

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvOldPhone)
    private TextView tvOldPhone;
    @ViewInject(R.id.etPhone)
    private EditTextWithDel etPhone;
    @ViewInject(R.id.ivChooseContact)
    private ImageView ivChooseContact;
    @ViewInject(R.id.tvSave)
    private TextView tvSave;

    /**
     * Null when the caller passes no employee, in which case save skips the server and only
     * returns the number.
     */
    private UserInfo userInfo;

    @Override
    public void initView() {
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");

        titleView.setTitleAndBack("更换手机号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hides the current-number line when there is no user or no username, instead of showing
        // an empty label.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())) {
            tvOldPhone.setText("当前手机号：" + userInfo.getUsername());
        } else {
            tvOldPhone.setVisibility(View.GONE);
        }
        addClickListener(tvSave, ivChooseContact);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                save();
                break;
            case R.id.ivChooseContact:
                // Opens the system contact list; the pick comes back in onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_CONTACT);
                break;
        }
    }

    private void save() {
        // Declared final because the confirm button's anonymous listener reads it.
        final String newPhone = etPhone.getText().toString().trim();
        // Only the format is checked here; whether the number is free is left to the server.
        if (!RegexUtils.isMobileSimple(newPhone)) {
            CustomToastUtils.getInstance().showToast(this, "请输入正确的手机号码！");
            return;
        }
        if (userInfo == null) {
            returnPhone(newPhone);
            return;
        }
        // Only an exact match with the current username is refused here.
        if (newPhone.equals(userInfo.getUsername())) {
            CustomToastUtils.getInstance().showToast(this, "新手机号与原手机号相同！");
            return;
        }
        // The old account is voided on the server, so the user confirms before the request goes out.
        final MaterialDialog dialog = new CustomMaterialDialog(this)
                .content("更换后之前的员工账号将作废，是否更换新账号？");
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // The dialog is closed before the progress dialog opens, so only one of them shows
                // at a time.
                dialog.dismiss();
                showProgressDialog(R.string.submitMsg);
                // type 1 answers with OpResultOnUpdateActivity, which the staff screen behind this
                // one does not take for its own OpResult.
                HttpRequestUser.updatePhone(UpdatePhoneActivity.this, userInfo.getClientID(), userInfo.getStoreID(),
                        newPhone, userInfo.getUsername(), 1);
            }
        });
        dialog.show();
    }

    private void returnPhone(String newPhone) {
        // The caller reads the number from the newPhone extra.
        setResult(RESULT_OK, new Intent().putExtra("newPhone", newPhone));
        finish();
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Only this result type is handled here; other events are left to the base class.
        if (event instanceof OpResultOnUpdateActivity) {
            dismissProgressDialog();
            OpResultOnUpdateActivity result = (OpResultOnUpdateActivity) event;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "保存成功,已将账号密码以短信形式发送至员工手机号!");
                // The number is read from the field again instead of reusing the one from save, so
                // it returns whatever the field holds when the answer arrives.
                returnPhone(etPhone.getText().toString().trim());
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is checked because a cancelled or failed pick can come back without one.
        if (requestCode == REQUEST_CODE_CONTACT && resultCode == RESULT_OK && data != null) {
            String phone = CommonUtils.getPhoneForResult(data, this);
            // The formatted number still has to pass isMobileSimple in save before it is used.
            etPhone.setText(CommonUtils.formatPhoneNumber(phone));
            // Moves the cursor to the end of the inserted number.
            etPhone.setSelection(etPhone.getText().length());
        }
        // super runs after the handling above, for every result including the contact pick.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
