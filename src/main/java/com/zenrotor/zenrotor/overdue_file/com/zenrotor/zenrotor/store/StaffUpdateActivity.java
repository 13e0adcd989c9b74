/*
 * Edits one staff member in one of two modes chosen by the updatePhone intent extra: changing the
 * account phone, or changing the post. Only the row for the current mode is shown, and save
 * validates it before sending the change through HttpRequestUser; phone mode also asks for
 * confirmation first. The OpResult reply shows a message that depends on the mode and, on success,
 * closes the screen with RESULT_OK. In phone mode the number can also be picked from the device
 * contacts, which fills the phone field through onActivityResult.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.store;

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
import com.zenrotor.zenrotor.comm.model.OpResult;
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
 * 更新员工
 */
@ContentView(R.layout.activity_store_staff_update)
public class StaffUpdateActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.tvGetCode)
    private ImageView tvGetCode;

    @ViewInject(R.id.etPhone)
    private EditTextWithDel etPhone;

    @ViewInject(R.id.etPost)
    private EditTextWithDel etPost;

    @ViewInject(R.id.tvSave)
    private TextView tvSave;

    private String storeID;
    private String clientID;
    private UserInfo userInfo;
    /**
     * Set once in initView from the intent, then read by save and by the reply handler.
     */
    private boolean updatePhone = false;//true 更换账号

    /**
     * The only request code this screen starts; onActivityResult ignores any other code apart from
     * passing it to the superclass.
     */
    private final int REQUEST_CODE_PHONE = 1001;//联系人id

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        updatePhone = getIntent().getBooleanExtra("updatePhone", false);

        titleView.setTitleAndBack("更新员工信息", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both fields are prefilled with the cursor placed at the end. The username and post must
        // be non-null, since their lengths are read.
        etPhone.setText(userInfo.getUsername());
        etPhone.setSelection(userInfo.getUsername().length());
        etPost.setText(userInfo.getEmptype());
        etPost.setSelection(userInfo.getEmptype().length());

        // Only the row for the current mode is visible, and save reads only that mode's field.
        if (updatePhone) {
            findViewById(R.id.layoutPhone).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutPost).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutPhone).setVisibility(View.GONE);
            findViewById(R.id.layoutPost).setVisibility(View.VISIBLE);
        }
        addClickListener(tvGetCode, tvSave);
    }

    /**
     * 保存更新
     */
    private void save() {
        if (updatePhone) { //更换账号
            // The check runs on the raw field text, but the trimmed text is what gets sent.
            if (!RegexUtils.isMobileSimple(etPhone.getText())) {
                CustomToastUtils.getInstance().showToast(this, "请输入正确的手机号码！");
                return;
            }

            final MaterialDialog dialog = new CustomMaterialDialog(this)
                    .content("更换后将之前员工账号将作废是否更换新账号？");
            // The first button cancels; only the second one submits the change.
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            showProgressDialog(R.string.submitMsg);
                            // Sends the new number together with the old username, which
                            // identifies the member being changed.
                            HttpRequestUser.updatePhone(StaffUpdateActivity.this, clientID, storeID, etPhone.getText().toString().trim(), userInfo.getUsername(), 0);
                        }
                    });
            dialog.show();
        } else {
            if (TextUtils.isEmpty(etPost.getText().toString())) {
                CustomToastUtils.getInstance().showToast(this, "请输入职位！");
                return;
            }
            showProgressDialog(R.string.submitMsg);
            // Post mode needs no confirmation and submits at once.
            HttpRequestUser.updateEmptype(this, userInfo.getUsername(), etPost.getText().toString().trim());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                save();
                break;
            case R.id.tvGetCode://通讯录
                Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(it, REQUEST_CODE_PHONE);
                break;
        }
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (object instanceof OpResult) {
            dismissProgressDialog();
            OpResult result = (OpResult) object;
            if (verResult(result)) {
                if (updatePhone) { //更换账号
                    // In phone mode the success message tells the user that the login details were
                    // sent to the new number by text message.
                    CustomToastUtils.getInstance().showToast(this, "保存成功,已将账号密码以短信形式发送至员工手机号!");
                } else {
                    CustomToastUtils.getInstance().showToast(this, "保存成功!");
                }
                // RESULT_OK tells the calling screen that the change went through.
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PHONE) {//联系人
            // A cancelled pick or missing data leaves the field unchanged.
            if (resultCode != RESULT_OK)
                return;
            if (data == null)
                return;
            // Reads the chosen contact's number and formats it before filling the phone field.
            String phone = CommonUtils.getPhoneForResult(data, this);
            etPhone.setText(CommonUtils.formatPhoneNumber(phone));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
