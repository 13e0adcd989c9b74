/*
 * Shows one store's details, lets the user edit and save them, and can delete the store. initView
 * reads storeId from the launching Intent and opens a progress dialog, onResume requests the
 * details, and the StoreInfo object handed to onEventMainThread fills the fields, brandID and the
 * manager and after-sales panels. The brand picker's result replaces tvBrand's text and brandID,
 * which saveData checks and then sends along with the store id. Save and delete outcomes come back
 * as UpdateSInfoResult and DelStoreResult objects, and each closes the screen on success.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.model.DelStoreResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.user.model.UpdateSInfoResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_store_store_only_update)
public class StoreOnlyUpdateActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etStoreName)
    private EditText etStoreName;

    @ViewInject(R.id.tvBrand)
    private TextView tvBrand;

    @ViewInject(R.id.etStoreAddress)
    private EditText etStoreAddress;

    @ViewInject(R.id.tvCreateStoreManager)
    private TextView tvCreateStoreManager;

    @ViewInject(R.id.etName)
    private TextView etName;

    @ViewInject(R.id.etPhone)
    private TextView etPhone;

    @ViewInject(R.id.layoutName)
    private LinearLayout layoutName;

    @ViewInject(R.id.layoutPhone)
    private LinearLayout layoutPhone;

    @ViewInject(R.id.btnSave)
    private Button btnSave;

    @ViewInject(R.id.layoutStoreManagerEmpty)
    private LinearLayout layoutStoreManagerEmpty;

    @ViewInject(R.id.layoutStoreManager)
    private RelativeLayout layoutStoreManager;

    @ViewInject(R.id.layoutAfterSaleEmpty)
    private LinearLayout layoutAfterSaleEmpty;

    @ViewInject(R.id.layoutAfterSale)
    private RelativeLayout layoutAfterSale;

    @ViewInject(R.id.etAfterSaleName)
    private TextView etAfterSaleName;

    @ViewInject(R.id.etAfterSalePhone)
    private TextView etAfterSalePhone;

    @ViewInject(R.id.layoutAfterSalePhone)
    private LinearLayout layoutAfterSalePhone;

    @ViewInject(R.id.layoutAfterSaleName)
    private LinearLayout layoutAfterSaleName;

    @ViewInject(R.id.tvName)
    private TextView tvName;

    @ViewInject(R.id.tvCreateAfterSale)
    private TextView tvCreateAfterSale;


    private static final int REQUEST_CODE_PHONE = 10086;
    /**
     * Request code that onActivityResult matches to take the picked brand.
     */
    private static final int REQUEST_CODE_BRAND = 10087; //选择品牌
    /**
     * Id of the store shown here, sent with the detail, update and delete requests.
     */
    private String storeId;
    private String storeName;
    /**
     * Set when the brand picker is launched so that the next onResume skips its reload check once,
     * then cleared there.
     */
    private boolean fromPickBrand;
    /**
     * Assigned only when the loaded details carry both a name and a phone for that person,
     * otherwise left null.
     */
    private UserInfo mStoreMUserInfo,mAfterSaleUserInfo;
    /**
     * Starts empty so saveData refuses to submit until a brand id comes from the loaded details or
     * the picker.
     */
    private String brandID="";
    /**
     * Stays null until a StoreInfo passes verResult; onResume requests the details again while it
     * is null.
     */
    private StoreInfo storeInfo;

    @Override
    public void initView() {
        storeId = getIntent().getStringExtra("storeId");
        storeName = getIntent().getStringExtra("storeName");
        titleView.setTitleAndBack("店面详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The delete action is added only when user info exists and both its role and isAdmin are
        // 0.
        if(getUserInfo()!=null&&getUserInfo().getRole()==0&&getUserInfo().getIsAdmin()==0)
        {
            titleView.setRightText("删除店面", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MaterialDialog dialog=new CustomMaterialDialog(StoreOnlyUpdateActivity.this).content("您确定要删除辛苦经营的店面？");
                    // The first listener only closes the dialog; the second closes it and then
                    // sends the delete request.
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            delStore();

                        }
                    });
                    dialog.show();
                }
            });
        }
        tvName.setText("店长");
        addClickListener(tvBrand, btnSave,layoutAfterSaleEmpty,layoutAfterSale,layoutStoreManagerEmpty,layoutStoreManager);

        // The dialog stays up until a result reaches onEventMainThread, where each handled branch
        // dismisses it.
        showProgressDialog("加载中,请稍等！");


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the brand picker consumes the flag and requests nothing.
        if (fromPickBrand) {
            fromPickBrand = false;

        } else if (storeInfo == null) {
            // Details are requested only while none have been accepted, so later resumes keep what
            // the user has typed.
            HttpRequestStore.detailStoreInfo(this, storeId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBrand:
                Intent it=new Intent(this,BrandPickActivity.class);
                startActivityForResult(it,REQUEST_CODE_BRAND);
                // Set right after launching the picker, which is before this activity resumes
                // again.
                fromPickBrand = true;
                break;

            case R.id.btnSave:
                saveData();
                break;




        }
    }

    private void saveData() {
        // The emptiness check looks at the untrimmed text, while the length limits below use
        // trimmed text: a nine-character name fails the limit of 8.
        if (TextUtils.isEmpty(etStoreName.getText()) || TextUtils.isEmpty(etStoreAddress.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请输入完整的店面信息！");
            return;
        }
        if(etStoreName.getText().toString().trim().length()>8)
        {
            CustomToastUtils.getInstance().showToast(this,getString(R.string.max_store_length));
            return;
        }

        if(etStoreAddress.getText().toString().trim().length()>120)
        {
            CustomToastUtils.getInstance().showToast(this,"您输入的店面地址过长！");
            return;
        }
        // TextUtils.isEmpty is also true for null, so a null brand id from the server blocks
        // saving as well.
        if(TextUtils.isEmpty(brandID))
        {
            CustomToastUtils.getInstance().showToast(this,"您选择店面品牌！");
            return;
        }

        showProgressDialog("提交中，请稍等...");
        // Sends the trimmed name and address, the brand text currently shown, brandID and storeId;
        // the reply arrives as an UpdateSInfoResult.
        HttpRequestStore.addSInfo(this, etStoreName.getText().toString().trim(), etStoreAddress.getText().toString().trim(), tvBrand.getText().toString().trim(),brandID,storeId);


    }
    @Override
    public void onEventMainThread(Object obj)
    {
        super.onEventMainThread(obj);
        if(obj instanceof StoreInfo)
        {
            dismissProgressDialog();
            StoreInfo mStoreInfo=(StoreInfo)obj;
            // A StoreInfo that fails verResult is dropped, so storeInfo stays null and the next
            // onResume asks again.
            if(verResult(mStoreInfo))
            {
                storeInfo=mStoreInfo;
                // Role 5 gets read-only fields and no save button, but the values below are still
                // filled in.
                if(getUserInfo()!=null&&getUserInfo().getRole()==5)
                {
                    //角色5只能查看店面资料，不能修改
                    etStoreName.setEnabled(false);
                    etStoreAddress.setEnabled(false);
                    tvBrand.setEnabled(false);
                    DisplayUtils.setPaddingDrawable(this,tvBrand,-1,-1);
                    btnSave.setVisibility(View.GONE);

                }

                etStoreName.setText(storeInfo.getStoreName());
                // The guard keeps setSelection from calling length() on a null name; the cursor
                // lands after the last character.
                if(!TextUtils.isEmpty(storeInfo.getStoreName()))
                  etStoreName.setSelection(storeInfo.getStoreName().length());
                etStoreAddress.setText(storeInfo.getStoreAddress());

                // An empty brand leaves tvBrand's layout text in place.
                if(!TextUtils.isEmpty(storeInfo.getBrand()))
                {
                    tvBrand.setText(storeInfo.getBrand());

                }
                // Overwrites brandID even when it is null or empty, which saveData then rejects.
                brandID=storeInfo.getBrandID();

                // The manager panel is shown only when both name and phone are present; otherwise
                // both manager layouts are hidden.
                if(TextUtils.isEmpty(storeInfo.getManagerName())||TextUtils.isEmpty(storeInfo.getManagerPhone()))
                {
                    layoutStoreManagerEmpty.setVisibility(View.GONE);
                    layoutStoreManager.setVisibility(View.GONE);
                }
                else
                {
                    layoutStoreManagerEmpty.setVisibility(View.GONE);
                    layoutStoreManager.setVisibility(View.VISIBLE);
                    etName.setText(storeInfo.getManagerName());
                    etPhone.setText(storeInfo.getManagerPhone());
                    // The manager is kept as a UserInfo with the phone as username and role 1.
                    mStoreMUserInfo=new UserInfo();
                    mStoreMUserInfo.setRealName(storeInfo.getManagerName());
                    mStoreMUserInfo.setUsername(storeInfo.getManagerPhone());
                    mStoreMUserInfo.setRole(1);
                }
                // Same rule for the after-sales contact, which is kept with role 3.
                if(TextUtils.isEmpty(storeInfo.getAfterSaleName())||TextUtils.isEmpty(storeInfo.getAfterSalePhone()))
                {
                    layoutAfterSaleEmpty.setVisibility(View.GONE);
                    layoutAfterSale.setVisibility(View.GONE);
                }
                else
                {
                    etAfterSaleName.setText(storeInfo.getAfterSaleName());
                    etAfterSalePhone.setText(storeInfo.getAfterSalePhone());
                    layoutAfterSaleEmpty.setVisibility(View.GONE);
                    layoutAfterSale.setVisibility(View.VISIBLE);
                    mAfterSaleUserInfo=new UserInfo();
                    mAfterSaleUserInfo.setRealName(storeInfo.getAfterSaleName());
                    mAfterSaleUserInfo.setUsername(storeInfo.getAfterSalePhone());
                    mAfterSaleUserInfo.setRole(3);
                }

            }
        }
        else  if(obj instanceof DelStoreResult)
        {
            dismissProgressDialog();
            DelStoreResult mResult=(DelStoreResult)obj;
            // On failure the server's error message is shown and the screen stays open.
            if(verResult(mResult))
            {
                CustomToastUtils.getInstance().showToast(this,"删除成功！");
                // RESULT_OK tells the launching screen that the store was deleted.
                setResult(RESULT_OK);
                finish();
            }
            else
            {
                CustomToastUtils.getInstance().showToast(this,mResult.getErrmsg());
            }
        }
        else if(obj instanceof UpdateSInfoResult)
        {
            dismissProgressDialog();
            UpdateSInfoResult mUpdateSInfoResult=(UpdateSInfoResult)obj;
            if(verResult(mUpdateSInfoResult))
            {
                CustomToastUtils.getInstance().showToast(this,"修改成功!");
                // On success the screen closes without setting a result, unlike the delete branch.
                finish();

            }
            else
            {
                CustomToastUtils.getInstance().showToast(this,mUpdateSInfoResult.getErrmsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_BRAND:
                // A cancelled pick or a missing Intent leaves the current brand and brandID
                // unchanged.
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }
                String brand = data.getStringExtra("brand");
                tvBrand.setText(brand);
                // brandID is taken from the same Intent as the shown brand name, so the two stay
                // paired for saveData.
                brandID=data.getStringExtra("brandID");
                break;

        }

    }


    /**
     * Shows a progress dialog that the DelStoreResult branch of onEventMainThread dismisses.
     */
    private void delStore()
    {
        showProgressDialog("删除中,请稍等!");
        HttpRequestStore.delStoreInfo(this,storeId);
    }
}
