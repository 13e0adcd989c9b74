/*
 * Collects a store name, address and brand, checks them, and submits a new store through
 * HttpRequestStore.addSInfo. Server replies arrive as event objects in onEventMainThread, which
 * handles each by its type. After a successful add, a dialog lets the user go back with RESULT_OK
 * or check the staff quota through HttpRequestAccount.isBuyStaffAccount. The IsBuyStaffInfoResult2
 * reply then opens StaffAddActivity, a recharge screen or a purchase request, depending on the
 * quota and the user's role. The brand comes back from BrandPickActivity through onActivityResult,
 * which fills tvBrand and brandID; saveData requires brandID to be non-empty.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.BuyPersonalActivity;
import com.zenrotor.zenrotor.store.model.AddStoreResult;
import com.zenrotor.zenrotor.store.model.DelStoreResult;
import com.zenrotor.zenrotor.store.model.IsBuyStaffInfoResult2;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.user.model.UpdateSInfoResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_store_store_detail_and_update)
public class StoreDetailAndUpdateActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etStoreName)
    private EditTextWithDel etStoreName;
    @ViewInject(R.id.etStoreAddress)
    private EditTextWithDel etStoreAddress;
    @ViewInject(R.id.btnSave)
    private Button btnSave;
    @ViewInject(R.id.tvBrand)
    private TextView tvBrand;


    /**
     * Read from the launching intent in initView. After a store is created it is replaced by the
     * new store's ID, so the staff screen gets the created store.
     */
    private String storeId;
    private String storeName;
    private StoreInfo storeInfo;
    private static final int REQUEST_CODE_PHONE = 10086;
    private static final int REQUEST_CODE_BRAND = 10087;
    /**
     * Starts empty and is set only in onActivityResult, so a brand must be picked before saveData
     * will submit.
     */
    private String brandID = "";

    @Override
    public void initView() {
        // getStringExtra returns null when the launching intent carries no such extra.
        storeId = getIntent().getStringExtra("storeId");
        storeName = getIntent().getStringExtra("storeName");
        titleView.setTitleAndBack("添加店面", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // These are the two views whose ids the switch in onClick handles.
        addClickListener(tvBrand,btnSave);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBrand:
                // The picked brand comes back in onActivityResult under REQUEST_CODE_BRAND.
                startActivityForResult(new Intent(this,BrandPickActivity.class),REQUEST_CODE_BRAND);
                break;
            case R.id.btnSave:
                saveData();
                break;
        }
    }

    /**
     * The checks run in order and the first failure shows a toast and returns without sending
     * anything. The emptiness check reads the raw text, while the length limits use trimmed text:
     * a 9-character name is rejected and an 8-character one passes; the address may be up to 120
     * characters.
     */
    private void saveData() {
        if (TextUtils.isEmpty(etStoreName.getText())
                || TextUtils.isEmpty(etStoreAddress.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入完整的店面信息！");
            return;
        }
        if (etStoreName.getText().toString().trim().length()>8){
            CustomToastUtils.getInstance().showToast(this,getString( R.string.max_store_length) );
            return;
        }

        if (etStoreAddress.getText().toString().trim().length() > 120) {
            CustomToastUtils.getInstance().showToast(this, "您输入的店面地址过长！");
            return;
        }
        // TextUtils.isEmpty treats null as empty, so a brand result that lacks a brandID extra is
        // also rejected here.
        if (TextUtils.isEmpty(brandID)) {
            CustomToastUtils.getInstance().showToast(this, "您选择店面品牌！");return;
        }

        // The progress dialog is dismissed when a reply event reaches onEventMainThread.
        showProgressDialog("提交中，请稍等...");
        // Sends the visible brand text along with its ID; the last argument is an empty string.
        HttpRequestStore.addSInfo(this,
                etStoreName.getText().toString().trim(),
                etStoreAddress.getText().toString().trim(),
                tvBrand.getText().toString().trim(),
                brandID,
                "");

    }

    /**
     * Each branch matches one reply type, dismisses the progress dialog and uses verResult to
     * decide success. Failures show the server's errmsg, except in the StoreInfo branch, which
     * ignores a failed result.
     */
    @Override
    public void onEventMainThread(Object event) {

        super.onEventMainThread(event);
        if (event instanceof StoreInfo) {
            dismissProgressDialog();
            StoreInfo o = (StoreInfo) event;
            if (verResult(o)) {
                // Keeps the loaded record and puts the cursor at the end of the name, for example
                // at position 4 for a 4-character name.
                storeInfo = o;
                etStoreName.setText(storeInfo.getStoreName());
                if (!TextUtils.isEmpty(storeInfo.getStoreName())) {
                    etStoreName.setSelection(storeInfo.getStoreName().length());
                }
                etStoreAddress.setText(storeInfo.getStoreAddress());
            }
        } else if (event instanceof DelStoreResult) {
            dismissProgressDialog();
            DelStoreResult result = (DelStoreResult) event;
            if (verResult(result)) {
                // The shared App.sStoreInfoChanged flag is raised after a successful delete,
                // update or add.
                App.sStoreInfoChanged = true;
                CustomToastUtils.getInstance().showToast(this, "删除成功！");
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof UpdateSInfoResult) {
            dismissProgressDialog();
            UpdateSInfoResult result = (UpdateSInfoResult) event;
            if (verResult(result)) {
                App.sStoreInfoChanged = true;
                CustomToastUtils.getInstance().showToast(this, "修改成功!");
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof AddStoreResult) {
            dismissProgressDialog();
            final AddStoreResult result = (AddStoreResult) event;
            if (verResult(result)) {
                // The first button returns RESULT_OK and closes the screen. The second button
                // starts the staff-quota check.
                final MaterialDialog dialog = new CustomMaterialDialog(this)
                        .content("店面创建成功！")
                        .btnText("返回", "添加员工");

                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Without client info the dialog just closes and this screen stays open
                        // with no request sent.
                        if (getClientInfo() != null) {
                            showProgressDialog(R.string.loadingMsg);
                            // The ID is stored before the request so that the
                            // IsBuyStaffInfoResult2 branch passes the new store to
                            // StaffAddActivity.
                            storeId = result.getStoreID();
                            HttpRequestAccount.isBuyStaffAccount(StoreDetailAndUpdateActivity.this,
                                    getClientInfo().getClientID(), 1, 2);
                        }
                    }
                });
                // The flag is set as soon as the dialog appears, whichever button is chosen later.
                App.sStoreInfoChanged = true;
                dialog.show();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
        else if (event instanceof IsBuyStaffInfoResult2) {
            dismissProgressDialog();
            IsBuyStaffInfoResult2 result = (IsBuyStaffInfoResult2) event;
            if (verResult(result)) {
                // A value of 1 opens StaffAddActivity for this store and client and closes this
                // screen. Any other value leads to one of the two dialogs below.
                if (result.getIsBuyInfo() == 1) {
                    if (getClientInfo() != null) {
                        Intent intent = new Intent(this, StaffAddActivity.class);
                        intent.putExtra("storeID", storeId);
                        intent.putExtra("clientID", getClientInfo().getClientID());
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Without user info no dialog is shown and the screen stays open.
                    if (getUserInfo() == null) {
                        return;
                    }
                    // Role 0 gets the recharge dialog; every other role gets the purchase-request
                    // dialog.
                    if (getUserInfo().getRole() == 0) {//老板社员已消耗完，则需要去购买
                        final MaterialDialog dialog = new CustomMaterialDialog(this)
                                .content("您之前购买的员工名额已用完，请充值！");
                        dialog.btnText("暂不", "去充值");
                        dialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                Intent intent = new Intent(StoreDetailAndUpdateActivity.this, BuyPersonalActivity.class);
                                intent.putExtra("USERINFO", getUserInfo());
                                startActivityForResult(intent, 1003);
                                finish();
                            }
                        });
                        dialog.show();
                    } else {//老板消耗完，告知员工去找老板负责人购买
                        final MaterialDialog dialog = new CustomMaterialDialog(this)
                                .content("老板购买的员工名额已用完，是否申请购买？");
                        dialog.btnText("取消", "申请购买");
                        dialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                showProgressDialog(R.string.loadingMsg);
                                // The request is built from the user's own store ID, store name
                                // and real name, not from the store just created.
                                HttpRequestMsg.addBuyInfo(StoreDetailAndUpdateActivity.this,
                                        getUserInfo().getStoreID(), getUserInfo().getStoreName(),
                                        getUserInfo().getRealName(), 1, 0);
                            }
                        });
                        dialog.show();
                    }
                }
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }

    }

    /**
     * Only the brand request code is handled. A cancelled pick or null data leaves the previous
     * brand and brandID unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE_BRAND:
                if (resultCode !=RESULT_OK)
                    return;
                if (data == null) return;
                String brand = data.getStringExtra("brand");
                tvBrand.setText(brand);
                // brandID is overwritten even when the extra is missing; null then fails the brand
                // check in saveData.
                brandID = data.getStringExtra("brandID");

                break;
        }
    }
}
