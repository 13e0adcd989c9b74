/*
 * Form for creating either a store manager (personalType 1) or an after-sales account
 * (personalType 3) for the given store. The name and phone can be typed in or taken from a picked
 * contact. Save checks both fields, then sends updateSInfo with the values placed in either the
 * manager slots or the after-sales slots. The UpdateSInfoResult event closes the screen on
 * success, or shows the server's message.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.blankj.utilcode.utils.RegexUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.user.model.UpdateSInfoResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_supermanager_add)
public class PersonalAddActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.layoutName)
    private LinearLayout layoutName;
    @ViewInject(R.id.layoutPhone)
    private LinearLayout layoutPhone;

    @ViewInject(R.id.etName)
    private EditText etName;
    @ViewInject(R.id.etPhone)
    private EditTextWithDel etPhone;
    @ViewInject(R.id.layoutTip)
    private LinearLayout layoutTip;

    @ViewInject(R.id.ivChooseContact)
    private ImageView ivChooseContact;

    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;

    @ViewInject(R.id.btnSave)
    private Button btnSave;

    private String storeID;

    /**
     * Read from the "personalType" extra; it sets the title, the toast wording and which
     * updateSInfo argument slots receive the name and phone.
     */
    private int personalType = 0; //1店长 3售后

    @Override
    public void initView() {
        personalType = getIntent().getIntExtra("personalType", personalType);
        storeID = getIntent().getStringExtra("storeID");
        addClickListener(btnSave, ivChooseContact, layoutTip);

        String titleName = "创建账号";
        if (personalType == 1) {
            titleName = "创建店长";
        } else if (personalType == 3) {
            titleName = "创建售后";
        }
        titleView.setTitleAndBack(titleName, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof UpdateSInfoResult) {
            dismissProgressDialog();
            UpdateSInfoResult updateSInfoResult = (UpdateSInfoResult) event;
            if (verResult(updateSInfoResult)) {
                // The role word completes the success toast, for example "创建成功!已短信通知新店长" for a
                // store manager.
                String role = "";
                if (personalType == 1) {
                    role = "店长";
                } else if (personalType == 3) {
                    role = "售后";
                }
                CustomToastUtils.getInstance().showToast(this, "创建成功!已短信通知新" + role);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, updateSInfoResult.getErrmsg());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                // Checks run in order: an empty name first, then the phone through
                // RegexUtils.isMobileSimple, so only the first problem is reported.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    CustomToastUtils.getInstance().showToast(this, "请输入姓名！");
                } else if (!RegexUtils.isMobileSimple(etPhone.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请输入正确的手机号码！");
                } else {
                    showProgressDialog(R.string.loadingMsg);
                    if (personalType == 1) {
                        // The manager's name and phone go in the third and fourth arguments and
                        // the other slots stay empty. The last argument is 1 when the left radio
                        // button is checked, else 0.
                        HttpRequestStore.updateSInfo(this, "", "", etName.getText().toString().trim(),
                                etPhone.getText().toString().trim(), "", "", storeID, rgMenu.getCheckedRadioButtonId() == R.id.rbLeft ? 1 : 0);
                    } else if (personalType == 3) {
                        // The after-sales name and phone go in the fifth and sixth arguments
                        // instead, with the manager slots left empty.
                        HttpRequestStore.updateSInfo(this, "", "", "", "",
                                etName.getText().toString().trim(),
                                etPhone.getText().toString().trim(), storeID, rgMenu.getCheckedRadioButtonId() == R.id.rbLeft ? 1 : 0);
                    }
                }
                break;
            case R.id.ivChooseContact:
                // Opens the system contact picker; the chosen contact comes back in
                // onActivityResult under REQUEST_CODE_PHONE.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_PHONE);
                break;
        }
    }

    /**
     * Request code for the contact picker, compared again in onActivityResult.
     */
    private final int REQUEST_CODE_PHONE = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("qkx", "update onActivityResult requestCode = " + requestCode);
        if (requestCode == REQUEST_CODE_PHONE) {
            Log.d("qkx", "update onActivityResult requestCode = 1");
            // For the picker's code, a non-OK result or null data returns early without calling
            // super. Other request codes fall through to super.
            switch (resultCode) {
                case RESULT_OK:
                    Log.d("qkx", "update onActivityResult requestCode = 2");
                    if (data == null) {
                        return;
                    }
                    String result = CommonUtils.getPhoneAndNameForResult(data, PersonalAddActivity.this);
                    Log.d("qkx", "update onActivityResult result = " + result);
                    // The helper's result is expected as name and phone joined by ",;". For
                    // example, "X,;Y" fills the name with X and the phone with Y formatted. Any
                    // other number of parts leaves both fields unchanged.
                    String[] dataArray = result.split(",;");
                    Log.d("qkx", "update onActivityResult dataArray length = " + dataArray.length);
                    if (dataArray.length == 2) {
                        etName.setText(dataArray[0].trim());
                        // Puts the cursor at the end of the filled name.
                        etName.setSelection(dataArray[0].trim().length());
                        etPhone.setText(CommonUtils.formatPhoneNumber(dataArray[1]));
                    }
                    break;
                default:
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
