/*
 * Screen for editing one text field of an order, either its memo or its after-sales content, as
 * chosen by the isAfterContent extra. initView fills the field from the memo extra and sets the
 * hint and title for that mode. Confirm sends the trimmed text through updateMemo or
 * updateAfterContent, and an UpdateMemoResult closes the screen on success. Back, whether from the
 * title bar or the system, goes through showTipDialog, which asks before discarding changed text.
 */
package com.zenrotor.zenrotor.customer;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.UpdateMemoResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑备注信息
 */
@ContentView(R.layout.activity_delete_customer)
public class EditMemoActivity extends BaseActivity{

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etReason)
    private EditText etReason;
    @ViewInject(R.id.btnOk)
    private Button btnOk;

    private String orderno;
    //备注
    private String memo;
    //售后内容/备注信息
    private boolean isAfterContent;

    @Override
    public void initView() {

        orderno = getIntent().getStringExtra("orderno");
        memo = getIntent().getStringExtra("memo");
        isAfterContent = getIntent().getBooleanExtra("isAfterContent", false);
        if (!(memo == null)) {
            etReason.setText(memo);
            // Places the cursor after the existing text.
            etReason.setSelection(memo.length());
        }

        if (isAfterContent) {
            etReason.setHint("请输入售后内容...");
        }else{
            etReason.setHint("请输入备注信息...");
        }

        String title = isAfterContent ? "售后内容" : "备注信息";

        titleView.setTitleAndBack(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog();
            }
        });
        addClickListener(btnOk);
    }

    @Override
    public void onBackPressed() {
        showTipDialog();
    }

    private void showTipDialog() {
        // Leaves without asking when nothing has changed: the original and the field are both
        // empty, or the field equals the original exactly, without trimming. For example, memo
        // "abc" and field "abc " count as changed and bring up the confirm dialog.
        if ((TextUtils.isEmpty(memo) && TextUtils.isEmpty(etReason.getText().toString())) || etReason.getText().toString().equals(memo)){
            finish();
        }else{
            final MaterialDialog dialog = new CustomMaterialDialog(this)
                    .content("您的修改还未保存，确定要退出吗？");
            // The left button only closes the dialog so editing can continue. The right button
            // discards the changes and finishes.
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {//left btn click listener
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {//right btn click listener
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            finish();
                        }
                    }
            );
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnOk:
                updateMemoData();
                break;
        }
    }

    //修改备注
    private void updateMemoData(){
        // Empty text is refused only in after-sales mode. In memo mode the request still goes out,
        // and sending an empty memo clears it.
        if (TextUtils.isEmpty(etReason.getText().toString().trim())) {
            //请输入信息
            String content = "请输入备注信息！";
            if (isAfterContent) {
                content = "请输入售后内容！";
            }

            if (isAfterContent) {
                CustomToastUtils.getInstance().showToast(this, content);
                return;
            }

            //备注信息可以为空
        }

        showProgressDialog(R.string.loadingMsg);
        if (isAfterContent) {
            HttpRequestOrderInfo.updateAfterContent(this, orderno, etReason.getText().toString().trim());
        }else {
            HttpRequestOrderInfo.updateMemo(this, orderno, etReason.getText().toString().trim());
        }
    }

    @Override
    public void onEventMainThread(Object result) {
        super.onEventMainThread(result);
        // This runs for every event, before the type check.
        dismissProgressDialog();

        if (result instanceof UpdateMemoResult) {
            UpdateMemoResult callback = (UpdateMemoResult) result;

            if (verResult(callback)) {
                // Returns the launching intent, so the caller gets back the extras it sent, not
                // the edited text.
                setResult(RESULT_OK, getIntent());
                finish();
            }else {
                CustomToastUtils.getInstance().showToast(this, callback.getErrmsg());
            }
        }
    }
}
