/*
 * Form for creating a store manager account or viewing an existing one. The intent's isEdit flag
 * picks the mode; in view mode the passed UserInfo fills the name and phone fields and locks them.
 * In create mode the user types the details or picks a contact, and onClick validates them and
 * sends addAdminAccount. In view mode, changing the status radio buttons asks for confirmation and
 * then sends updateIsuse. Replies arrive in onEventMainThread, which closes the progress dialog
 * and reports the outcome; the isUse field carries the chosen status from the radio change to the
 * wording of that reply.
 */
package com.zenrotor.zenrotor.user;

import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.utils.RegexUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.user.model.AddAdminAccountResult;
import com.zenrotor.zenrotor.user.model.UpdateIsuseResult;
import com.zenrotor.zenrotor.user.model.UpdateUInfoResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建超级店长
 */
@ContentView(R.layout.activity_supermanager_add)
public class SuperManagerAddActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etName)
    private EditText etName;
    @ViewInject(R.id.ivChooseContact)
    private ImageView ivChooseContact;
    @ViewInject(R.id.etPhone)
    private EditTextWithDel etPhone;
    @ViewInject(R.id.btnSave)
    private Button btnSave;
    @ViewInject(R.id.layoutName)
    private LinearLayout layoutName;
    @ViewInject(R.id.layoutPhone)
    private LinearLayout layoutPhone;
    @ViewInject(R.id.layoutTip)
    private LinearLayout layoutTip;
    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;
    @ViewInject(R.id.layoutAccountStatus)
    private LinearLayout layoutAccountStatus;
    @ViewInject(R.id.rbLeft)
    private RadioButton rbLeft;
    @ViewInject(R.id.rbRight)
    private RadioButton rbRight;

    /**
     * Request code that links the contact picker opened in onClick to its result in
     * onActivityResult.
     */
    private final int REQUEST_CODE_PHONE = 1001;
    private boolean isEdit;
    private UserInfo userInfo;
    /**
     * Last status chosen on the radio group; read when the updateIsuse reply arrives to word the
     * success toast.
     */
    private boolean isUse;

    @Override
    public void initView() {
        // Both extras are optional: without isEdit the screen is in create mode, and without
        // userInfo the fields stay empty and requestIsuse sends nothing.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        addClickListener(btnSave, ivChooseContact);

        titleView.setTitleAndBack(isEdit ? "账号信息" : "创建账号", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (isEdit) {
            if (userInfo != null) {
                etName.setText(userInfo.getRealName());
                etPhone.setText(userInfo.getUsername());
                // An isuse of 1 checks the left (enable) button; any other value checks the right
                // (disable) button.
                if (userInfo.getIsuse() == 1) {
                    rbLeft.setChecked(true);
                } else {
                    rbRight.setChecked(true);
                }
                // In view mode the identity fields and the contact picker are locked and Save is
                // hidden, so the status toggle is the only control left active.
                etName.setEnabled(false);
                etPhone.setEnabled(false);
                ivChooseContact.setBackgroundResource(R.mipmap.ic_choose_contact_disabled);
                ivChooseContact.setEnabled(false);
                btnSave.setVisibility(View.GONE);
            }

            // The listener is registered after the stored status has been checked, so prefilling
            // does not open the confirmation dialog; only the user's own changes reach
            // ensureAccountStatus.
            rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    switch (checkedId) {
                        case R.id.rbLeft:
                            isUse = true;
                            ensureAccountStatus(true);
                            break;
                        case R.id.rbRight:
                            isUse = false;
                            ensureAccountStatus(false);
                            break;
                    }
                }
            });
        }

        layoutTip.setVisibility(View.VISIBLE);
    }

    private void ensureAccountStatus(final boolean isUse) {
        final MaterialDialog dialog = new CustomMaterialDialog(this).content("确定要" + (isUse ? "启用" : "禁用") + "该账号吗？");
        // The first button only closes the dialog; the second closes it and sends 1 to enable or 0
        // to disable.
        dialog.setOnBtnClickL(new OnBtnClickL() {
                                  @Override
                                  public void onBtnClick() {
                                      dialog.dismiss();
                                  }
                              }
                , new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        requestIsuse(isUse ? 1 : 0);
                    }
                });
        dialog.show();
    }

    private void requestIsuse(int isuse) {
        // Without the account being viewed there is no username to send, so no request is made.
        if (userInfo == null) return;
        showProgressDialog(R.string.loadingMsg);
        HttpRequestUser.updateIsuse(this, userInfo.getUsername(), isuse);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivChooseContact:
                //进入通讯录
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_PHONE);
                break;
            case R.id.btnSave:
                // The name must be non-empty and the phone must pass RegexUtils.isMobileSimple
                // before any request is sent.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    CustomToastUtils.getInstance().showToast(this, "请输入姓名！");
                    return;
                } else if (!RegexUtils.isMobileSimple(etPhone.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请输入正确的手机号码！");
                    return;
                }
                showProgressDialog(R.string.loadingMsg);
                // The edit branch sends the new name and phone together with the stored username,
                // which identifies the account, so it relies on userInfo being set.
                if (isEdit) {
                    HttpRequestUser.updateUInfo(this, etName.getText().toString(), etPhone.getText().toString(), userInfo.getUsername(), "");
                } else {
                    // Creation needs the client info for the client ID. Name and phone are
                    // trimmed, and the left radio choice is sent as status 1 while any other
                    // choice is sent as 0.
                    if (getClientInfo() != null)
                        HttpRequestUser.addAdminAccount(this, getClientInfo().getClientID(), etPhone.getText().toString().trim(), etName.getText().toString().trim(), rgMenu.getCheckedRadioButtonId() == R.id.rbLeft ? 1 : 0);
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(Object o) {
        super.onEventMainThread(o);
        // Each of the three reply types first closes the progress dialog; on failure the server's
        // errmsg is shown and the screen stays open.
        if (o instanceof AddAdminAccountResult) {
            dismissProgressDialog();
            AddAdminAccountResult ser = (AddAdminAccountResult) o;
            if (verResult(ser)) {
                // A successful creation closes the form.
                CustomToastUtils.getInstance().showToast(this, "创建成功！已将账号密码以短信形式发送至员工手机!");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, ser.getErrmsg());
            }
        } else if (o instanceof UpdateUInfoResult) {
            dismissProgressDialog();
            UpdateUInfoResult ser = (UpdateUInfoResult) o;
            if (verResult(ser)) {
                CustomToastUtils.getInstance().showToast(this, "修改成功!");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, ser.getErrmsg());
            }
        } else if (o instanceof UpdateIsuseResult) {
            dismissProgressDialog();
            UpdateIsuseResult ser = (UpdateIsuseResult) o;
            if (verResult(ser)) {
                // The success wording follows isUse, the status last picked on the radio group.
                CustomToastUtils.getInstance().showToast(this, isUse ? "账号已启用成功！" : "账号已禁用成功!");
            } else {
                CustomToastUtils.getInstance().showToast(this, ser.getErrmsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("qkx", "update onActivityResult requestCode = " + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_PHONE:
                Log.d("qkx", "update onActivityResult requestCode = 1");
                // A cancelled pick or a missing result intent leaves the fields unchanged.
                if (resultCode != RESULT_OK) {
                    return;
                }
                Log.d("qkx", "update onActivityResult requestCode = 2");
                if (data == null) {
                    return;
                }
                String result = CommonUtils.getPhoneAndNameForResult(data, this);
                Log.d("qkx", "update onActivityResult result = " + result);
                // The helper's result is split on the two-character separator ",;". Only a result
                // with exactly two parts, such as "name,;number", fills the form: the first part
                // becomes the name and the second the formatted phone.
                String[] dataArray = result.split(",;");
                Log.d("qkx", "update onActivityResult dataArray length = " + dataArray.length);
                if (dataArray.length == 2) {
                    etName.setText(dataArray[0].trim());
                    // Puts the cursor after the filled-in name.
                    etName.setSelection(dataArray[0].trim().length());
                    etPhone.setText(CommonUtils.formatPhoneNumber(dataArray[1]));
                }
                break;
        }

        // The base class still receives every result, including the contact pick handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
