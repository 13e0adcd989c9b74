/*
 * Screen for renaming or deleting an existing goods category, reusing the add-category layout. The
 * category arrives as the "category" extra. The title bar's delete icon and the submit button both
 * check that the user is a stock admin or has role 0, and delete is refused while the category
 * still holds goods. Delete goes through a confirm dialog to deleteCategory, rename goes to
 * editCategory, and onEventMainThread tells the two replies apart by their event types. On success
 * the caller gets RESULT_OK with "type" set to 1 for deleted or 0 for renamed.
 */
package com.zenrotor.zenrotor.stock;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStock;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.stock.model.DeleteGoodCategoryResult;
import com.zenrotor.zenrotor.stock.model.EditGoodCategoryResult;
import com.zenrotor.zenrotor.stock.model.GoodsCategoryResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_stock_add_category)
public class EditGoodsCategoryActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etCategoryName)
    private EditTextWithDel etCategoryName;

    @ViewInject(R.id.btnSubmit)
    private Button btnSubmit;

    /**
     * The category being edited; its type code identifies it in both the rename and the delete
     * request.
     */
    private GoodsCategoryResult.GoodsCategory category;

    @Override
    public void initView() {

        // The "category" extra must be present, since it is read below without a null check.
        category = (GoodsCategoryResult.GoodsCategory) getIntent().getSerializableExtra("category");

        titleView.setTitleAndBack("商品分类", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setRightImage(R.mipmap.icon_delete, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if ((getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() != 0) || getUserInfo().getRole() == 0) {
                    // getGoods is a nullable count: null or 0 allows deleting, while any positive
                    // count, such as 3, shows a toast and sends nothing.
                    if (category.getGoods() != null && category.getGoods() > 0) {
                        CustomToastUtils.getInstance().showToast(EditGoodsCategoryActivity.this, "当前分类下存在商品，不能删除~");
                    } else {
                        final MaterialDialog dialog = new CustomMaterialDialog(EditGoodsCategoryActivity.this).content("确定要删除该分类吗");
                        // There are two buttons: the first only dismisses the dialog, and the
                        // second dismisses it and then sends the delete.
                        dialog.btnText("取消", "确定");
                        dialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                //删除此分类
                                dialog.dismiss();
                                // The confirm dialog is dismissed first, so only the progress
                                // dialog stays up while the request runs.
                                showProgressDialog(R.string.loadingMsg);
                                HttpRequestStock.deleteCategory(EditGoodsCategoryActivity.this, category.getGoodsTypeCode());
                            }
                        });

                        dialog.show();
                    }

                } else {

                    final MaterialDialog dialog = new CustomMaterialDialog(EditGoodsCategoryActivity.this).content("您不是库管，没有权限！")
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
        });

        // The field is prefilled only when the category has a name, and the cursor is put at its
        // end.
        if (!TextUtils.isEmpty(category.getGoodsTypeName())) {
            etCategoryName.setText(category.getGoodsTypeName());
            etCategoryName.setSelection(category.getGoodsTypeName().length());
        }
        etCategoryName.requestFocus();
        addClickListener(btnSubmit);
    }

    @Override
    public void onClick(View v) {

        // Unlike the add screens, the permission check runs before the view id is examined, so a
        // denied user sees the notice for any click routed here.
        if ((getUserInfo().getIsStockAdmin() != null && getUserInfo().getIsStockAdmin() != 0) || getUserInfo().getRole() == 0 ) {

            int id = v.getId();
            if (id == R.id.btnSubmit) {

                // Blank or space-only names are rejected before the progress dialog opens or a
                // request is sent.
                if (TextUtils.isEmpty(etCategoryName.getText().toString().trim())) {
                    CustomToastUtils.getInstance().showToast(this, "请输入分类名称~");
                    return;
                }
                showProgressDialog(R.string.loadingMsg);
                HttpRequestStock.editCategory(this, category.getGoodsTypeCode(), etCategoryName.getText().toString().trim());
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

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);

        if (event instanceof DeleteGoodCategoryResult) { //删除分类
            dismissProgressDialog();
            DeleteGoodCategoryResult result = (DeleteGoodCategoryResult)event;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this,"删除成功");
                Intent intent = new Intent();
                // "type" 1 tells the caller the category was deleted; the rename branch below
                // sends 0.
                intent.putExtra("type", 1);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof EditGoodCategoryResult) { /// 编辑分类
            // Each reply closes the progress dialog first, whether it succeeded or failed.
            dismissProgressDialog();

            EditGoodCategoryResult result = (EditGoodCategoryResult)event;
            if(verResult(result)) {
                CustomToastUtils.getInstance().showToast(this,"更新成功");
                Intent intent = new Intent();
                intent.putExtra("type", 0);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }
}
