/*
 * Collects a new store's name and address, the manager's name and phone, and the after-sales
 * person's name and phone. save checks these values and submits them through
 * HttpRequestStore.addStoreInfo together with the current client ID. Either phone field can
 * instead be filled from the device contacts; each picker's request code decides which field
 * onActivityResult writes. The AddStoreResult reply either closes the screen with RESULT_OK or
 * shows the server's error message.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.AddStoreResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加店面
 */
@ContentView(R.layout.activity_store_store_add)
public class StoreAddActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etStoreName)
    private EditText etStoreName;//店面名称

    @ViewInject(R.id.etStoreAddress)
    private EditText etStoreAddress;//店面地址

    @ViewInject(R.id.etName)
    private EditText etName;//店长

    @ViewInject(R.id.etPhone)
    private EditText etPhone;//手机号

    @ViewInject(R.id.tvGetPhone)
    private ImageView tvGetPhone;//获取店长通讯录

    @ViewInject(R.id.etSalesAfterName)
    private EditText etSalesAfterName;//售后员

    @ViewInject(R.id.etSalesAfterPhone)
    private EditText etSalesAfterPhone;//售后员手机号

    @ViewInject(R.id.tvGetSalesAfterPhone)
    private ImageView tvGetSalesAfterPhone;//获取售后员通讯录

    @ViewInject(R.id.tvSave)
    private TextView tvSave;

    /**
     * Request codes for the two contact pickers. They must differ so onActivityResult can route
     * the picked number to the manager's phone field or the after-sales phone field.
     */
    private final int REQUEST_CODE_PHONE = 1001;//联系人id
    private final int REQUEST_CODE_PHONE_SALEAFTER = 1002;//售后员联系人

    @Override
    public void initView() {
        titleView.setTitleAndBack("添加店面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addClickListener(tvGetPhone, tvGetSalesAfterPhone, tvSave);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetPhone://获取通讯录手机号
                Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(it, REQUEST_CODE_PHONE);// 采用forResult打开
                break;
            case R.id.tvGetSalesAfterPhone://售后获取通讯录手机号
                Intent it1 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(it1, REQUEST_CODE_PHONE_SALEAFTER);// 采用forResult打开
                break;
            case R.id.tvSave:
                save();
                break;
        }
    }

    /**
     * 保存店面详情
     */
    private void save() {
        // All six fields are required. The checks then run in order, and the first one that fails
        // shows its message and stops the save.
        if (TextUtils.isEmpty(etStoreName.getText())
                || TextUtils.isEmpty(etStoreAddress.getText())
                || TextUtils.isEmpty(etName.getText())
                || TextUtils.isEmpty(etPhone.getText())
                || TextUtils.isEmpty(etSalesAfterName.getText())
                || TextUtils.isEmpty(etSalesAfterPhone.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入完整的店面信息！");
            return;
        }

        // Length limits count trimmed characters: the store name may have up to 8, the address up
        // to 120, and each person's name up to 10. For example, "  Store12345 " trims to 10
        // characters and is rejected as a store name.
        if (etStoreName.getText().toString().trim().length() > 8) {
            CustomToastUtils.getInstance().showToast(this, getString(R.string.max_store_length));
            return;
        }

        if (etStoreAddress.getText().toString().trim().length() > 120) {
            CustomToastUtils.getInstance().showToast(this, "您输入的店面地址过长！");
            return;
        }

        if (etName.getText().toString().trim().length() > 10) {
            CustomToastUtils.getInstance().showToast(this, "您输入的店长姓名称过长！");
            return;
        }

        // Both phones are checked with RegexUtils.isMobileSimple on the untrimmed text.
        if (!RegexUtils.isMobileSimple(etPhone.getText())) {
            CustomToastUtils.getInstance().showToast(this, "您输入的店长手机不正确！");
            return;
        }

        if (etSalesAfterName.getText().toString().trim().length() > 10) {
            CustomToastUtils.getInstance().showToast(this, "您输入的售后员姓名称过长！");
            return;
        }

        if (!RegexUtils.isMobileSimple(etSalesAfterPhone.getText())) {
            CustomToastUtils.getInstance().showToast(this, "您输入的售后员手机不正确！");
            return;
        }

        showProgressDialog("提交中，请稍等...");
        // All values are sent trimmed. The client ID comes from getClientInfo() in the base
        // activity.
        HttpRequestStore.addStoreInfo(StoreAddActivity.this, getClientInfo().getClientID(),
                etStoreName.getText().toString().trim(), etStoreAddress.getText().toString().trim(),
                etName.getText().toString().trim(), etPhone.getText().toString().trim(),
                etSalesAfterName.getText().toString().trim(), etSalesAfterPhone.getText().toString().trim());
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (object instanceof AddStoreResult) {
            // The progress dialog from save is dismissed whether the add succeeded or failed.
            dismissProgressDialog();
            AddStoreResult result = (AddStoreResult) object;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "店面添加成功！");
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns early, so nothing changes and the superclass handler is not
        // called either.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // Each case has its own braces, so both cases can declare a local named phone.
            case REQUEST_CODE_PHONE: {//联系人
                String phone = CommonUtils.getPhoneForResult(data, this);
                etPhone.setText(CommonUtils.formatPhoneNumber(phone));
            }
            break;
            case REQUEST_CODE_PHONE_SALEAFTER: {//联系人
                String phone = CommonUtils.getPhoneForResult(data, this);
                etSalesAfterPhone.setText(CommonUtils.formatPhoneNumber(phone));
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

}
