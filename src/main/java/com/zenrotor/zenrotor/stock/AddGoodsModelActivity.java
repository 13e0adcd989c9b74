/*
 * Screen that both adds and edits a goods model, depending on whether the GoodsInfo passed in as
 * the "goods" extra already has a goods code. The fields are filled from that object. The category
 * is picked through ChooseCategoryActivity, and onActivityResult writes the choice back into
 * goodsInfo. Submit then sends either editGoodsStock or addGoodsStock, and the AddGoodStockResult
 * event returns the updated goodsInfo to the caller with RESULT_OK. Category picking and submit
 * share one permission check: the stock-admin flag is non-null and non-zero, or the role is 0; any
 * other user gets a one-button notice.
 */
package com.zenrotor.zenrotor.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStock;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.stock.model.AddGoodStockResult;
import com.zenrotor.zenrotor.stock.model.GoodsCategoryResult;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_stock_edit_good)
public class AddGoodsModelActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etGoodModel)
    private EditTextWithDel etGoodModel;

    @ViewInject(R.id.etGoodUnit)
    private EditTextWithDel etGoodUnit;

    @ViewInject(R.id.tvCategoryName)
    private TextView tvCategoryName;

    @ViewInject(R.id.layoutStore)
    private LinearLayout layoutStore;

    @ViewInject(R.id.btnSubmit)
    private Button btnSubmit;

    /**
     * Request code that matches the category picker's reply in onActivityResult.
     */
    private final int REQUEST_CODE_CHOOSE_CATEGORY = 1;


    /**
     * Holds the currently chosen category code, which is passed to the picker as the "code" extra;
     * it is updated whenever a new category comes back.
     */
    private String categoryCode;
    /**
     * Shared object that the form edits and that is handed back to the caller on success.
     */
    private GoodsInfo goodsInfo;

    @Override
    public void initView() {

        // The "goods" extra must be present, since it is used without a null check; a new model
        // arrives as a GoodsInfo with an empty goods code, so the fields below are filled only
        // when editing.
        goodsInfo = ((GoodsInfo) getIntent().getSerializableExtra("goods"));
        categoryCode = goodsInfo.getGoodsTypeCode();
        if (!TextUtils.isEmpty(goodsInfo.getGoodsCode())) {
            etGoodModel.setText(goodsInfo.getGoodsName());
            // When editing, name and unit must be non-null because their lengths are read; the
            // cursor goes to the end, so a 5-character name gives selection 5.
            etGoodModel.setSelection(goodsInfo.getGoodsName().length());
            etGoodUnit.setText(goodsInfo.getUnit());
            etGoodUnit.setSelection(goodsInfo.getUnit().length());
        }
        titleView.setTitleAndBack(TextUtils.isEmpty(goodsInfo.getGoodsCode()) ? "添加商品型号" : "编辑商品型号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no category name yet, the label shows a prompt to choose one instead.
        tvCategoryName.setText(TextUtils.isEmpty(goodsInfo.getGoodsTypeName()) ? "请选择分类" : goodsInfo.getGoodsTypeName());

        addClickListener(layoutStore, btnSubmit);

        etGoodModel.requestFocus();
        // The keyboard is shown a second after focus is requested, as on the category screen;
        // onResume and onPause switch the window's keyboard state on and off.
        etGoodModel.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etGoodModel, 0);
            }
        }, 1000);
    }


    @Override
    public void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.layoutStore) {  //请选择商品分类

            // getIsStockAdmin may be null, so it is tested before the compare to 0; a user with
            // role 0 passes whatever the admin flag holds.
            if ((getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() != 0) || getUserInfo().getRole() == 0) {
                Intent intent = new Intent(this, ChooseCategoryActivity.class);
                intent.putExtra("code", categoryCode);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_CATEGORY);//商品分类
            } else {
                final MaterialDialog dialog = new CustomMaterialDialog(this).content("您不是库管，没有权限！")
                        .btnNum(1).btnText("我知道了");

                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }

        } else if (id == R.id.btnSubmit) {

            if ((getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() != 0) || getUserInfo().getRole() == 0 ) {

                String goodName = etGoodModel.getText().toString().trim();
                String goodUnit = etGoodUnit.getText().toString().trim();
                // The name is checked before the unit, so when both are empty only the model
                // prompt shows and focus goes to the model field.
                if (TextUtils.isEmpty(goodName)) {
                    etGoodModel.requestFocus();
                    CustomToastUtils.getInstance().showToast(this, "请输入商品型号~");
                    return;
                }
                if (TextUtils.isEmpty(goodUnit)) {
                    etGoodUnit.requestFocus();
                    CustomToastUtils.getInstance().showToast(this, "请输入计量单位~");
                    return;
                }
                // goodsInfo is updated before the request, so the object handed back on success
                // carries the new name and unit.
                goodsInfo.setGoodsName(goodName);
                goodsInfo.setUnit(goodUnit);

                //编辑库存
                if (!TextUtils.isEmpty(goodsInfo.getGoodsCode())) {
                    // Edit path: the existing goods code identifies the model. The category code
                    // and name are read from goodsInfo, which onActivityResult keeps in step with
                    // the picker.
                    HttpRequestStock.editGoodsStock(this, getClientInfo().getClientID(), goodsInfo.getGoodsTypeCode(), goodsInfo.getGoodsTypeName(), goodName, goodUnit, goodsInfo.getGoodsCode());
                } else {//添加库存
                    HttpRequestStock.addGoodsStock(this, getClientInfo().getClientID(), goodsInfo.getGoodsTypeCode(), goodsInfo.getGoodsTypeName(), goodName, goodUnit);
                }

            } else {
                final MaterialDialog dialog = new CustomMaterialDialog(this).content("您不是库管，没有权限！")
                        .btnNum(1).btnText("我知道了");
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies with another request code, or a cancelled picker, leave the current category
        // unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE_CATEGORY && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen item as the "category" extra; both its code and name
            // are copied into goodsInfo so the next submit sends them.
            GoodsCategoryResult.GoodsCategory item = (GoodsCategoryResult.GoodsCategory) data.getSerializableExtra("category");
            categoryCode = item.getGoodsTypeCode();
            goodsInfo.setGoodsTypeName(item.getGoodsTypeName());
            goodsInfo.setGoodsTypeCode(item.getGoodsTypeCode());
            tvCategoryName.setText(item.getGoodsTypeName());
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);

        if (event instanceof AddGoodStockResult) {
            dismissProgressDialog();
            AddGoodStockResult result = (AddGoodStockResult)event;
            if (verResult(result)) {
                // The toast text depends on the goods code: an empty code means the model was
                // added, otherwise it was updated.
                CustomToastUtils.getInstance().showToast(this, TextUtils.isEmpty(goodsInfo.getGoodsCode()) ? "新增成功" : "更新成功");
                Intent intent = new Intent();
                // The caller receives the edited goodsInfo under "goods", the same key it was
                // passed in with.
                intent.putExtra("goods", goodsInfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }
}
