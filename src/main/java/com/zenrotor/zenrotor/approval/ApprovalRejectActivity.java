/*
 * Lets an approver type a rejection reason of at most 30 characters and submit it, with the intent
 * extras choosing the order and whether the whole order or a single amount is rejected. Save
 * checks the trimmed text and the user's role, shows a progress dialog and sends the request
 * through HttpRequestApproval. The reply arrives as an ApprovalRejectResult event, which either
 * closes the screen with RESULT_OK or toasts the server's error message. The back key and the
 * title's back arrow share one exit path that asks for confirmation when text has been typed.
 */
package com.zenrotor.zenrotor.approval;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.model.ApprovalRejectResult;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestApproval;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_delete_customer)
public class ApprovalRejectActivity extends BaseActivity{
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etReason)
    private EditText etReason;
    @ViewInject(R.id.btnOk)
    private Button btnOk;


    private String orderno;
    private String serialNumber;
    private double amountMoney;

    /**
     * 是否是拒绝整个工单
     */
    private boolean isRejectFinishOrder;


    @Override
    public void initView() {
        orderno = getIntent().getStringExtra("orderno");
        serialNumber = getIntent().getStringExtra("serialNumber");
        // Falls back to 0 when the caller passes no amount.
        amountMoney = getIntent().getDoubleExtra("amountMoney", 0);
        // Defaults to false, so a caller that omits this extra gets the single-amount request.
        isRejectFinishOrder = getIntent().getBooleanExtra("isRejectFinishOrder", false);

        etReason.setHint("在这里输入您的拒绝理由(限30字)");
        btnOk.setText("保存");
        titleView.setTitleAndBack("拒绝理由", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Tests the untrimmed text, so even whitespace-only input brings up the confirmation
        // dialog.
        if(TextUtils.isEmpty(etReason.getText().toString())) {
            finish();
        } else {
            final MaterialDialog dialog = new CustomMaterialDialog(ApprovalRejectActivity.this).content("您的修改还未保存，确定要退出吗？");
            // The first button only closes the dialog and keeps the screen open; the second also
            // finishes the activity.
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                updateRejectData();
                break;
        }
    }

    /**
     * 校验并提交拒绝理由
     */
    private void updateRejectData() {
        // Both checks use the trimmed text, so a 30-character reason with spaces around it still
        // passes the length limit.
        if(TextUtils.isEmpty(etReason.getText().toString().trim())) {
            CustomToastUtils.getInstance().showToast(this, "请输入您的拒绝理由！");
        }
        else if (etReason.getText().toString().trim().length()>30){
            CustomToastUtils.getInstance().showToast(this,"不得超过30个字");
        }
        else if (getUserInfo()!=null && !ApprovalPermission.hasPermission(getUserInfo().getRole())){
            CustomToastUtils.getInstance().showToast(this,"您没有审批权限~");
        }
        else {
            showProgressDialog(R.string.loadingMsg);
            // A whole-order rejection sends an empty order number and -1 values where the
            // single-amount call sends orderno, amountMoney and 1.
            if(isRejectFinishOrder){
                HttpRequestApproval.approvalReceivable(this,"",serialNumber,2,-1.0,-1,etReason.getText().toString().trim(),1);
            }else{
                HttpRequestApproval.approvalReceivable(this,orderno,serialNumber,2,amountMoney,1,etReason.getText().toString().trim(),1);
            }
        }
    }




    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // Runs for every event, not only rejection results.
        dismissProgressDialog();
        if (object instanceof ApprovalRejectResult){
            dismissProgressDialog();
            ApprovalRejectResult approvalRejectResult = (ApprovalRejectResult)object;
            if (verResult(approvalRejectResult)){
                CustomToastUtils.getInstance().showToast(this,"审批成功！");
                // Reports success to the screen that started this one.
                setResult(RESULT_OK);
                finish();
            }else {
                CustomToastUtils.getInstance().showToast(this, approvalRejectResult.getErrmsg());
            }

        }
    }
}
