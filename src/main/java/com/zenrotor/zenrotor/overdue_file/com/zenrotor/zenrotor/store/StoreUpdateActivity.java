/*
 * Edits one of three parts of a store record, chosen by the "updateType" extra: 0 for the store
 * name and address, 1 for the manager, 2 for the after-sale staff member. initView reads the
 * StoreInfo extra, shows only the matching section and fills it. save checks that section's fields
 * and asks for confirmation when a staff phone number changes. requestData then submits the store
 * ID and all six fields through HttpRequestStore. The reply comes back as an AddStoreResult event
 * in onEventMainThread, and on success the activity closes with RESULT_OK.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.AddStoreResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：门店信息
 **/
@ContentView(R.layout.activity_store_store_add)
public class StoreUpdateActivity extends BaseActivity {

    /**
     * The two request codes differ so that onActivityResult can tell which phone field a picked
     * contact belongs to.
     */
    private final int REQUEST_CODE_PHONE = 1001;
    private final int REQUEST_CODE_PHONE_SALEAFTER = 1002;

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.layoutStore)
    private LinearLayout layoutStore;
    @ViewInject(R.id.etStoreName)
    private EditText etStoreName;
    @ViewInject(R.id.etStoreAddress)
    private EditText etStoreAddress;

    @ViewInject(R.id.layoutManager)
    private LinearLayout layoutManager;
    @ViewInject(R.id.etName)
    private EditText etName;
    @ViewInject(R.id.etPhone)
    private EditText etPhone;
    @ViewInject(R.id.tvGetPhone)
    private ImageView tvGetPhone;

    @ViewInject(R.id.layoutAfterSale)
    private LinearLayout layoutAfterSale;
    @ViewInject(R.id.etSalesAfterName)
    private EditText etSalesAfterName;
    @ViewInject(R.id.etSalesAfterPhone)
    private EditText etSalesAfterPhone;
    @ViewInject(R.id.tvGetSalesAfterPhone)
    private ImageView tvGetSalesAfterPhone;

    @ViewInject(R.id.tvSave)
    private TextView tvSave;

    /**
     * Read once in initView and used again by save and onEventMainThread, so the shown section,
     * the checks run and the success message always agree.
     */
    private int updateType = 0;
    /**
     * Taken from the launching intent; its ID goes into every update request, and its stored
     * phones decide whether the confirmation dialog appears.
     */
    private StoreInfo storeInfo;

    @Override
    public void initView() {
        // A missing extra defaults to 0, which opens the store-details mode.
        updateType = getIntent().getIntExtra("updateType", 0);
        storeInfo = (StoreInfo) getIntent().getSerializableExtra("storeInfo");
        String title = "";
        // A value other than 0, 1 or 2 matches no case, so no section is filled and the title
        // stays empty.
        switch (updateType) {
            case 0:
                title = "店面详情";
                layoutStore.setVisibility(View.VISIBLE);
                layoutManager.setVisibility(View.GONE);
                layoutAfterSale.setVisibility(View.GONE);

                // setText accepts a null name, but length() would not, so moving the cursor to the
                // end is guarded by the null check.
                etStoreName.setText(storeInfo.getStoreName());
                if (storeInfo.getStoreName() != null) {
                    etStoreName.setSelection(storeInfo.getStoreName().length());
                }
                etStoreAddress.setText(storeInfo.getStoreAddress());
                break;
            case 1:
                title = "更新店长信息";
                layoutStore.setVisibility(View.GONE);
                layoutManager.setVisibility(View.VISIBLE);
                layoutAfterSale.setVisibility(View.GONE);

                etName.setText(storeInfo.getManagerName());
                if (storeInfo.getManagerName() != null) {
                    etName.setSelection(storeInfo.getManagerName().length());
                }
                etPhone.setText(storeInfo.getManagerPhone());
                break;
            case 2:
                title = "更新售后员信息";
                layoutStore.setVisibility(View.GONE);
                layoutManager.setVisibility(View.GONE);
                layoutAfterSale.setVisibility(View.VISIBLE);

                etSalesAfterName.setText(storeInfo.getAfterSaleName());
                if (storeInfo.getAfterSaleName() != null) {
                    etSalesAfterName.setSelection(storeInfo.getAfterSaleName().length());
                }
                etSalesAfterPhone.setText(storeInfo.getAfterSalePhone());
                break;
        }
        // The back action only finishes, so no result is set and the caller gets RESULT_CANCELED.
        titleView.setTitleAndBack(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registers the two contact buttons and the save button so that their taps reach onClick,
        // which dispatches by view id.
        addClickListener(tvGetPhone, tvGetSalesAfterPhone, tvSave);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetPhone:
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PHONE); // 选择联系人界面
                break;
            case R.id.tvGetSalesAfterPhone:
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PHONE_SALEAFTER); // 选择联系人界面
                break;
            case R.id.tvSave:
                save();
                break;
        }
    }

    private void save() {
        switch (updateType) {
            case 0:
                // Both fields are required; either one empty stops the save with a toast before
                // any length check runs.
                if (TextUtils.isEmpty(etStoreName.getText()) || TextUtils.isEmpty(etStoreAddress.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请输入完整的店面信息！");
                    return;
                }

                // Lengths are counted after trimming, so "  ab  " counts as 2; a name of 9
                // characters is rejected.
                if (etStoreName.getText().toString().trim().length() > 8) {
                    CustomToastUtils.getInstance().showToast(this, getString(R.string.max_store_length));
                    return;
                }


                if (etStoreAddress.getText().toString().trim().length() > 120) { //实际限制字符长度
                    CustomToastUtils.getInstance().showToast(this, "您输入的店面地址过长！");
                    return;
                }

                requestData();
                break;
            case 1:
                // Same checks as the store branch, plus a mobile-format check from RegexUtils on
                // the untrimmed phone text.
                if (TextUtils.isEmpty(etName.getText()) || TextUtils.isEmpty(etPhone.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请输入完整的店长信息！");
                    return;
                }

                if (etName.getText().toString().trim().length() > 10) {
                    CustomToastUtils.getInstance().showToast(this, "您输入的店长姓名称过长！");
                    return;
                }

                if (!RegexUtils.isMobileSimple(etPhone.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "您输入的店长手机不正确！");
                    return;
                }
                // The trimmed phone is compared with the stored manager phone, for example "
                // 13800000000 " against "13800000000" is equal, so no dialog. A null stored phone
                // never equals, so the dialog is shown.
                if (!etPhone.getText().toString().trim().equals(storeInfo.getManagerPhone())) {
                    final MaterialDialog dialog = new CustomMaterialDialog(this).content("更换后将之前员工账号将作废是否更换新账号？");
                    // The first button only dismisses the dialog and nothing is sent; the second
                    // dismisses it and then submits.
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
                                    requestData();
                                }
                            }
                    );
                    dialog.show();
                } else {
                    requestData();
                }
                break;
            case 2:
                if (TextUtils.isEmpty(etSalesAfterName.getText()) || TextUtils.isEmpty(etSalesAfterPhone.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请输入完整的售后员信息！");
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

                // Same change check as for the manager, but against the stored after-sale phone.
                if (!etSalesAfterPhone.getText().toString().trim().equals(storeInfo.getAfterSalePhone())) {
                    final MaterialDialog dialog = new CustomMaterialDialog(this).content("更换后将之前员工账号将作废是否更换新账号？");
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
                                    requestData();
                                }
                            }
                    );
                    dialog.show();
                } else {
                    requestData();
                }

                break;
        }

    }

    /**
     * Sends all six fields whatever the mode, so the fields of the hidden sections, which initView
     * does not fill, go out as they stand. The progress dialog stays up until an AddStoreResult
     * event arrives.
     */
    private void requestData() {
        showProgressDialog("提交中，请稍等...");
        HttpRequestStore.updateStoreInfo(this, storeInfo.getStoreID(), etStoreName.getText().toString().trim(), etStoreAddress.getText().toString().trim(),
                etName.getText().toString().trim(), etPhone.getText().toString().trim(),
                etSalesAfterName.getText().toString().trim(), etSalesAfterPhone.getText().toString().trim());
    }

    @Override
    public void onEventMainThread(Object o) {
        // The base class sees every event first; this override reacts only to AddStoreResult and
        // ignores other types.
        super.onEventMainThread(o);
        if (o instanceof AddStoreResult) {
            // The progress dialog is closed before the result is checked, so it goes away on
            // failure as well.
            dismissProgressDialog();
            AddStoreResult result = (AddStoreResult) o;
            if (verResult(result)) {
                // Mode 0 shows a plain success message; modes 1 and 2 also say that the account
                // and password were sent by text message to the staff phone.
                CustomToastUtils.getInstance().showToast(this, updateType == 0 ? "保存成功" : "保存成功,已将账号密码以短信形式发送至员工手机号！");
                // RESULT_OK tells the caller the record changed before this screen closes.
                setResult(RESULT_OK);
                finish();
            } else {
                // On failure the activity stays open with the inputs kept, so the user can correct
                // them and save again.
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * 处理选择的联系人
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        选择的联系人信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) // 选择联系人时点击返回键
            return;
        if (data == null) // 选择的联系人无数据
            return;
        // 只处理需要的请求，防止与其它按钮冲突
        switch (requestCode) {
            case REQUEST_CODE_PHONE:
                // The number taken from the picked contact is formatted and replaces any text
                // already in the manager phone field.
                etPhone.setText(CommonUtils.formatPhoneNumber(CommonUtils.getPhoneForResult(data, this)));

                break;
            case REQUEST_CODE_PHONE_SALEAFTER:
                // Same as the manager case, but fills the after-sale phone field.
                etSalesAfterPhone.setText(CommonUtils.formatPhoneNumber(CommonUtils.getPhoneForResult(data, this)));
                break;

            default:
                break;
        }
        // The base handler is called only when the result is OK and carries data, because the two
        // early returns above skip it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
