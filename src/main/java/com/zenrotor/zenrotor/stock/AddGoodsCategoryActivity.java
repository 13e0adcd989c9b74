/*
 * Screen for creating a goods category. The user types a name, and the submit handler checks it
 * and sends it with the client ID through HttpRequestStock. onEventMainThread then handles the
 * AddGoodCategoryResult event. On success it returns RESULT_OK with an empty Intent and closes,
 * which tells the caller a category was added. On failure it shows the server's message and stays
 * open for another try.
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

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStock;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.stock.model.AddGoodCategoryResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_stock_add_category)
public class AddGoodsCategoryActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etCategoryName)
    private EditTextWithDel etCategoryName;

    @ViewInject(R.id.btnSubmit)
    private Button btnSubmit;

    @Override
    public void initView() {

        titleView.setTitleAndBack("添加分类", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Focus is taken at once, but the keyboard is requested a second later, after the view has
        // been laid out and attached.
        etCategoryName.requestFocus();
        etCategoryName.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etCategoryName, 0);
            }
        }, 1000);

        addClickListener(btnSubmit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen is in front, the window keeps the soft keyboard shown; onPause
        // switches it to hidden so it does not carry over to the next screen.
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
        if (id == R.id.btnSubmit) {

            // Trimming means a name of only spaces, such as "   ", counts as empty, so a toast is
            // shown and no request is sent.
            if (TextUtils.isEmpty(etCategoryName.getText().toString().trim())) {
                CustomToastUtils.getInstance().showToast(this, "请输入分类名称~");
                return;
            }
            // The progress dialog stays up until the result event arrives and dismisses it.
            showProgressDialog(R.string.loadingMsg);
            HttpRequestStock.addGoodCategory(this, getClientInfo().getClientID(), etCategoryName.getText().toString().trim());
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);

        if (event instanceof AddGoodCategoryResult) {
            dismissProgressDialog();
            AddGoodCategoryResult result = (AddGoodCategoryResult)event;
            // Only when verResult accepts the reply is RESULT_OK set and the screen closed.
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "添加成功");
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }
}
