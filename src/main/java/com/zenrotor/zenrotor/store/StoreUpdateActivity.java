/*
 * Edits one section of a store passed in as a serialized StoreInfo, chosen by the "updateType"
 * extra: its name and address, its manager, or its after-sale staff. initView shows and prefills
 * only that section. save validates just that section and, when a phone number has changed, asks
 * for confirmation before requestData submits every field through HttpRequestStore. The reply
 * arrives in onEventMainThread as an AddStoreResult, and on success the screen finishes with
 * RESULT_OK so the caller can reload. Phone fields can also be filled from the system contact
 * picker, whose result onActivityResult routes to the right field by request code.
 */
package com.zenrotor.zenrotor.store;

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
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.AddStoreResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 更新操作
 */
@ContentView(value =  R.layout.activity_store_store_add)
public class StoreUpdateActivity extends BaseActivity {
    /**
     * Request codes for the contact picker; onActivityResult uses them to tell the manager phone
     * field from the after-sale phone field.
     */
    private final int REQUEST_CODE_PHONE=1001;
    private  final int REQUEST_CODE_PHONE_SALEAFTER=1002;

    @ViewInject(value =  R.id.titleView)
    private TitleView titleView;
    @ViewInject(value =  R.id.layoutStore)
    private LinearLayout layoutStore;
    @ViewInject(value =  R.id.etStoreName)
    private EditText etStoreName;
    @ViewInject(value =  R.id.etStoreAddress)
    private EditText etStoreAddress;
    @ViewInject(value =  R.id.layoutManager)
    private LinearLayout layoutManager;
    @ViewInject(value =  R.id.etName)
    private EditText etName;
    @ViewInject(value =  R.id.etPhone)
    private EditText etPhone;
    @ViewInject(value =  R.id.tvGetPhone)
    private ImageView tvGetPhone;
    @ViewInject(value =  R.id.layoutAfterSale)
    private LinearLayout layoutAfterSale;
    @ViewInject(value =  R.id.etSalesAfterName)
    private EditText etSalesAfterName;
    @ViewInject(value =  R.id.etSalesAfterPhone)
    private EditText etSalesAfterPhone;
    @ViewInject(value =  R.id.tvGetSalesAfterPhone)
    private ImageView tvGetSalesAfterPhone;
    @ViewInject(value =  R.id.tvSave)
    private TextView tvSave;
    /**
     * Store received from the intent; initView, save and requestData call its getters directly, so
     * the caller must supply it.
     */
    private StoreInfo storeInfo;
    // 0 修改店面信息, 1 修改店长, 2 修改售后员
    private int updateType = 0;
    @Override
    public void initView() {
        // A missing extra falls back to 0, the store name and address section.
        updateType=getIntent().getIntExtra("updateType",0);
        storeInfo= (StoreInfo) getIntent().getSerializableExtra("storeInfo");
        String titleName="";
        // Each known case shows one section and hides the other two; an unknown type leaves
        // visibility as inflated and the title empty.
        switch (updateType){
            case 0:
                titleName="店面详情";
                layoutStore.setVisibility(View.VISIBLE);
                layoutManager.setVisibility(View.GONE);
                layoutAfterSale.setVisibility(View.GONE);
                etStoreName.setText(storeInfo.getStoreName());
                // Moves the cursor to the end of the prefilled name; the null check keeps length()
                // from being called on a missing name.
                if(storeInfo.getStoreName()!=null){
                    etStoreName.setSelection(storeInfo.getStoreName().length());
                }
                etStoreAddress.setText(storeInfo.getStoreAddress());
                break;
            case 1:
                titleName="更新店长信息";
                layoutStore.setVisibility(View.GONE);
                layoutManager.setVisibility(View.VISIBLE);
                layoutAfterSale.setVisibility(View.GONE);
                etName.setText(storeInfo.getManagerName());
                if(storeInfo.getManagerName()!=null){
                    etName.setSelection(storeInfo.getManagerName().length());
                }
                etPhone.setText(storeInfo.getManagerPhone());
                break;
            case 2:
                titleName="更新售后员信息";
                layoutStore.setVisibility(View.GONE);
                layoutManager.setVisibility(View.GONE);
                layoutAfterSale.setVisibility(View.VISIBLE);
                etSalesAfterName.setText(storeInfo.getAfterSaleName());
                if(storeInfo.getAfterSaleName()!=null){
                    etSalesAfterName.setSelection(storeInfo.getAfterSaleName().length());
                }
                etSalesAfterPhone.setText(storeInfo.getAfterSalePhone());
                break;
            default:
                break;
        }
        titleView.setTitleAndBack(titleName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The save button and both contact-picker icons are handled in onClick below.
        addClickListener(tvGetPhone,tvGetSalesAfterPhone,tvSave);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvSave:
                save();
                break;
            case R.id.tvGetPhone:
                // ACTION_PICK on the contacts URI opens the system contact picker, and the chosen
                // contact comes back to onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_PHONE);
                break;
            case R.id.tvGetSalesAfterPhone:
                Intent intent1 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent1, REQUEST_CODE_PHONE_SALEAFTER);
                break;
            default:
                break;
        }
    }

    private void save() {
        // Only the visible section is validated, in the order non-empty, length, then phone
        // format; the first failure shows a toast and returns without sending anything.
        switch (updateType){
            case 0:
                // TextUtils.isEmpty checks the raw text, while the length limits below apply to
                // the trimmed text.
                if(TextUtils.isEmpty(etStoreName.getText()) ||TextUtils.isEmpty(etStoreAddress.getText())){
                    CustomToastUtils.getInstance().showToast(this,"请输入完整的店面信息！");
                    return;
                }
                // The limit is 8 characters after trimming: a 9-character name is rejected and an
                // 8-character one passes.
                if(etStoreName.getText().toString().trim().length()>8){
                    CustomToastUtils.getInstance().showToast(this,getString(R.string.max_store_length));
                    return;
                }
                // The address is limited to 120 characters after trimming.
                if(etStoreAddress.getText().toString().trim().length()>120){
                    CustomToastUtils.getInstance().showToast(this,"您输入的店面地址过长！");
                    return;
                }
                requestData();
                break;
            case 1:
                if(TextUtils.isEmpty(etName.getText())||TextUtils.isEmpty(etPhone.getText())){
                    CustomToastUtils.getInstance().showToast(this,"请输入完整的店长信息！");
                    return;
                }
                // The manager name is limited to 10 characters after trimming.
                if(etName.getText().toString().trim().length()>10){
                    CustomToastUtils.getInstance().showToast(this,"您输入的店长姓名称过长！");
                    return;
                }
                // RegexUtils.isMobileSimple is given the untrimmed field text.
                if(!RegexUtils.isMobileSimple(etPhone.getText())){
                    CustomToastUtils.getInstance().showToast(this,"您输入的店长手机不正确！");
                    return;
                }
                //判断手机号是否与之前的手机号是否相同
                if(etPhone.getText().toString().trim().equals(storeInfo.getManagerPhone())){
                    // An unchanged number is submitted at once. The test compares trimmed text
                    // with the stored phone, so a number that a contact pick reformats counts as
                    // changed whenever its text differs.
                    requestData();
                }else{
                    // A new number needs confirmation: the first listener only closes the dialog,
                    // and the second closes it and submits.
                    final MaterialDialog dialog = new MaterialDialog(this).content("更换后将之前员工账号将作废是否更换新账号？");
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            requestData();
                        }
                    });
                    dialog.show();
                }
                break;
            case 2:
                // The same three checks as the manager case, applied to the after-sale fields with
                // the same 10-character name limit.
                if(TextUtils.isEmpty(etSalesAfterName.getText())||TextUtils.isEmpty(etSalesAfterPhone.getText())){
                    CustomToastUtils.getInstance().showToast(this,"请输入完整的售后员信息！");
                    return;
                }
                if(etSalesAfterName.getText().toString().trim().length()>10){
                    CustomToastUtils.getInstance().showToast(this,"您输入的售后员姓名称过长！");
                    return;
                }
                if(!RegexUtils.isMobileSimple(etSalesAfterPhone.getText())){
                    CustomToastUtils.getInstance().showToast(this,"您输入的售后员手机不正确！");
                    return;
                }
                //判断手机号是否与之前的手机号是否相同
                if(etSalesAfterPhone.getText().toString().trim().equals(storeInfo.getAfterSalePhone())){
                    // Same rule as the manager case: an unchanged after-sale phone skips the
                    // confirmation dialog.
                    requestData();
                }else{
                    final MaterialDialog dialog = new MaterialDialog(this).content("更换后将之前员工账号将作废是否更换新账号？");
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            requestData();
                        }
                    });
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every field is sent whatever the updateType. Fields of hidden sections still hold what the
     * intent prefilled, or empty text if nothing was filled; HttpRequestStore leaves the empty
     * ones out of the request.
     */
    private void requestData() {
        // The progress dialog stays up until an AddStoreResult reaches onEventMainThread.
        showProgressDialog("提交中，请稍等...");
        // The store is identified by the id inside the StoreInfo from the intent, not by a
        // separate extra.
        HttpRequestStore.updateStoreInfo(this,storeInfo.getStoreID(),
                etStoreName.getText().toString().trim(),
                etStoreAddress.getText().toString().trim(),
                etName.getText().toString().trim(),
                etPhone.getText().toString().trim(),
                etSalesAfterName.getText().toString().trim(),
                etSalesAfterPhone.getText().toString().trim());
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        // The update reply is delivered as an AddStoreResult; other event types are handled only
        // by the base class.
        if(obj instanceof AddStoreResult){
            dismissProgressDialog();
            AddStoreResult result = (AddStoreResult) obj;
            if(verResult(result)){
                // Type 0 changes no staff, so only the staff updates get the longer message saying
                // that the account details were texted to the employee's phone.
                CustomToastUtils.getInstance().showToast(this,updateType==0?"保存成功":"保存成功,已将账号密码以短信形式发送至员工手机号！");
                // RESULT_OK makes StoreDetailActivity fetch the store again.
                setResult(RESULT_OK);
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a null intent leaves the fields untouched, and in that case
        // super.onActivityResult is not called.
        if(resultCode==RESULT_OK && data!=null){
            String phoneNumber;
            switch (requestCode){
                case REQUEST_CODE_PHONE:
                    // CommonUtils reads the chosen contact's number from the returned intent, and
                    // formatPhoneNumber is applied before it replaces the field's text.
                    phoneNumber = CommonUtils.getPhoneForResult(data,this);
                    etPhone.setText(CommonUtils.formatPhoneNumber(phoneNumber));
                    break;
                case REQUEST_CODE_PHONE_SALEAFTER:
                    phoneNumber = CommonUtils.getPhoneForResult(data,this);
                    etSalesAfterPhone.setText(CommonUtils.formatPhoneNumber(phoneNumber));
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);

        }
    }
}
