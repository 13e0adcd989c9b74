/*
 * Form for a goods category name. An optional "categoryName" extra prefills the field, and submit
 * checks that the trimmed name is not empty before going on.
 */
package com.zenrotor.zenrotor.stock;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_stock_add_category)
public class GoodsCategoryDetailActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etCategoryName)
    private EditTextWithDel etCategoryName;
    @ViewInject(R.id.btnSubmit)
    private Button btnSubmit;

    private String categoryName;

    @Override
    public void initView() {
        categoryName = getIntent().getStringExtra("categoryName");

        titleView.setTitleAndBack("商品分类", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightText("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Prefills only a non-empty name and puts the cursor after its last character, so a
        // 5-character name sets selection 5.
        if (!TextUtils.isEmpty(categoryName)) {
            etCategoryName.setText(categoryName);
            etCategoryName.setSelection(categoryName.length());
        }

        addClickListener(btnSubmit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            // The text is trimmed first, so whitespace-only input counts as empty; it shows the
            // prompt toast and stops.
            if (TextUtils.isEmpty(etCategoryName.getText().toString().trim())) {
                CustomToastUtils.getInstance().showToast(GoodsCategoryDetailActivity.this, "请输入分类名称~");
                return;
            }

            showProgressDialog(R.string.loadingMsg);

        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
    }
}
