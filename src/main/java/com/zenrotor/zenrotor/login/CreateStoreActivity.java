/*
 * Collects the details for a new store (real name, store name, brand, region and address) for a
 * phone and password handed over by the previous screen. Brand and region are chosen in other
 * activities and come back through onActivityResult. Submitting validates the fields, shows a
 * progress dialog and sends an ArgsAddClient through HttpRequestAccount.addClientInfo. The reply
 * arrives as an AddClientResult event in onEventMainThread. On success it opens LoginActivity with
 * the phone and password filled in and closes this screen.
 */
package com.zenrotor.zenrotor.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.AddClientResult;
import com.zenrotor.zenrotor.login.model.ArgsAddClient;
import com.zenrotor.zenrotor.store.BrandPickActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_create_store)
public class CreateStoreActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etRealName)
    private EditTextWithDel etRealName;
    @ViewInject(R.id.etShopName)
    private EditTextWithDel etShopName;
    @ViewInject(R.id.tvBrand)
    private TextView tvBrand;
    @ViewInject(R.id.tvRegion)
    private TextView tvRegion;
    @ViewInject(R.id.etAddress)
    private EditTextWithDel etAddress;

    @ViewInject(R.id.btnLogin)
    private Button btnLogin;

    private String password;
    private String phone;
    /**
     * Starts as an empty string, so the request carries "" when no brand was picked.
     */
    private String brandID = "";
    /**
     * Set only from a ChooseRegionActivity result. An empty districtCode means no region has been
     * chosen yet, and that blocks submission.
     */
    private String province, city, district, provinceCode, cityCode, districtCode;

    private static final int REQUEST_CODE_BRAND = 10084;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("创建店面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        password = getIntent().getStringExtra("password");
        phone = getIntent().getStringExtra("phone");

        // Clicks on these three views go to onClick below.
        addClickListener(tvBrand, btnLogin, tvRegion);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBrand:
                startActivityForResult(new Intent(this, BrandPickActivity.class), REQUEST_CODE_BRAND);
                break;

            case R.id.btnLogin:
                // Checks run in order; the first that fails shows its toast and nothing is sent.
                // The store name is limited to 8 characters after trimming, so a 9-character name
                // is rejected.
                if (TextUtils.isEmpty(etRealName.getText().toString().trim())) {
                    CustomToastUtils.getInstance().showToast(CreateStoreActivity.this, "请输入真实姓名！");
                } else if (TextUtils.isEmpty(etShopName.getText().toString().trim())) {
                    CustomToastUtils.getInstance().showToast(CreateStoreActivity.this, "请输入店面名称！");
                } else if (etShopName.getText().toString().trim().length() > 8) {
                    CustomToastUtils.getInstance().showToast(CreateStoreActivity.this, getString(R.string.max_store_length));
                } else if (TextUtils.isEmpty(districtCode)) {
                    CustomToastUtils.getInstance().showToast(CreateStoreActivity.this, "请选择所属地区！");
                } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                    CustomToastUtils.getInstance().showToast(CreateStoreActivity.this, "请输入详细地址！");
                } else {
                    ArgsAddClient addClinet = new ArgsAddClient();
                    addClinet.setRealName(etRealName.getText().toString().trim());
                    // The brand name is read back from the label that the brand result set, while
                    // the id comes from brandID.
                    addClinet.setBrand(tvBrand.getText().toString().trim());
                    addClinet.setBrandID(brandID);
                    addClinet.setStoreAddress(etAddress.getText().toString().trim());
                    addClinet.setCompName(etShopName.getText().toString().trim());
                    addClinet.setPassword(password);
                    addClinet.setPhone(phone);
                    addClinet.setProvince(province);
                    addClinet.setCity(city);
                    addClinet.setDistrict(district);
                    addClinet.setProvinceCode(provinceCode);
                    addClinet.setCityCode(cityCode);
                    addClinet.setDistrictCode(districtCode);
                    // Dismissed in onEventMainThread when the AddClientResult arrives, whether or
                    // not it reports success.
                    showProgressDialog(R.string.loadingMsg);

                    // The reply is not returned here; it is delivered later as an event.
                    HttpRequestAccount.addClientInfo(CreateStoreActivity.this, addClinet);
                }
                break;

            case R.id.tvRegion:
                startActivityForResult(new Intent(this, ChooseRegionActivity.class), 111);
                break;
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof AddClientResult) {
            dismissProgressDialog();
            AddClientResult result = (AddClientResult) event;
            // Only when verResult accepts the result does the user move on; otherwise the form
            // stays open for another try.
            if (verResult(result)) {
                Intent intent = new Intent(CreateStoreActivity.this, LoginActivity.class);
                intent.putExtra("username", phone);
                intent.putExtra("password", password);
                Log.d("qkx", "create phone = "+ phone);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("qkx", "Create store requestCode = "+ requestCode);
        // 111 is the same request code that ChooseRegionActivity uses between its own levels.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (data == null)
                return;
            // A result without a district code is ignored, so any earlier region choice stays in
            // place.
            if (TextUtils.isEmpty(data.getStringExtra("districtCode"))) {
                return;
            }

            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            district = data.getStringExtra("district");
            provinceCode = data.getStringExtra("provinceCode");
            cityCode = data.getStringExtra("cityCode");
            districtCode = data.getStringExtra("districtCode");
            // With province "A", city "B" and district "C", the label reads "A B C".
            tvRegion.setText(province + " " + city + " " + district);
        } else if (requestCode == REQUEST_CODE_BRAND) {
            if (resultCode != RESULT_OK)
                return;
            if (data == null)
                return;
            String brand = data.getStringExtra("brand");
            tvBrand.setText(brand);
            brandID = data.getStringExtra("brandID");
        }
    }
}
