/*
 * Lets the user type a brand name and submit it as a request to add that brand. initView prefills
 * the field from the "brand" intent extra, and onClick checks the trimmed text before calling
 * HttpRequestBrand.brandApply. The reply comes back to onEventMainThread as a BrandApplyResult,
 * which either shows a one-button success dialog that closes the activity or a toast with the
 * server's message.
 */
package com.zenrotor.zenrotor.store;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestBrand;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.BrandApplyResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 申请添加品牌
 */
@ContentView(R.layout.activity_req_add_brand)
public class ReqAddBrandActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etBrandName)
    private EditTextWithDel etBrandName;
    @ViewInject(R.id.btnSubmit)
    private Button btnSubmit;
    /**
     * Name passed in by the caller, null when the extra is absent; used only to prefill the field.
     */
    private String brand;

    @Override
    public void initView() {
        brand = getIntent().getStringExtra("brand");
        titleView.setTitleAndBack("申请添加品牌", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!TextUtils.isEmpty(brand)) {
            etBrandName.setText(brand);
            // Puts the cursor after the prefilled text, so a 5-character name places it at index 5
            // and typing appends.
            etBrandName.setSelection(brand.length());
        }

        addClickListener(btnSubmit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            // Trimmed so a name of only spaces counts as empty and is not sent; the request
            // carries the same trimmed text.
            if (TextUtils.isEmpty(etBrandName.getText().toString().trim())) {
                CustomToastUtils.getInstance().showToast(this, "请输入品牌名称~");
                return;
            }
            // The progress dialog stays up until the BrandApplyResult event dismisses it.
            showProgressDialog(R.string.loadingMsg);
            HttpRequestBrand.brandApply(this, etBrandName.getText().toString().trim());
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof BrandApplyResult) {
            dismissProgressDialog();
            BrandApplyResult result = (BrandApplyResult) event;
            if (verResult(result)) {
                final MaterialDialog dialog = new CustomMaterialDialog(this);
                dialog.content("提交成功，若审核不通过则会通知您重新设置品牌~").btnNum(1).btnText("我知道了");
                // The button and the dismiss listener both call finish, so the screen closes
                // however the dialog goes away.
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        finish();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.show();
            } else {
                // On failure the activity stays open with the typed name, so the user can edit it
                // and submit again.
                CustomToastUtils.getInstance().showToast(ReqAddBrandActivity.this, result.getErrmsg());
            }
        }
    }
}
