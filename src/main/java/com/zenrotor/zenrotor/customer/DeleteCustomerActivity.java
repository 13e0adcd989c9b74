/*
 * Screen for deleting a customer's order with a required reason. On open it focuses the reason
 * field, and the keyboard is brought up shortly after through a delayed handler message. Pressing
 * OK checks that the reason is not blank and asks for confirmation. It then sends the delete
 * request with the order number and trimmed reason. The OpDelResult event either returns RESULT_OK
 * with OP_TYPE set to DELETE or shows the server's error message.
 */
package com.zenrotor.zenrotor.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.store.model.OpDelResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_delete_customer)
public class DeleteCustomerActivity extends BaseActivity {
    /**
     * 组件
     */
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etReason)
    private EditText etReason;
    @ViewInject(R.id.btnOk)
    private Button btnOk;
    /**
     * 数据
     */
    private OrderInfo orderInfo;
    private String orderno;
    private String storeID;

    /**
     * Message 0 opens the soft keyboard on the reason field; any exception there is only printed,
     * so the screen still works without a keyboard.
     */
    Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                try{
                    InputMethodManager imm = (InputMethodManager) etReason.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etReason, 0);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void initView() {
        // The order number is the only identifier sent with the delete request.
        orderno = getIntent().getStringExtra("orderno");
        storeID = getIntent().getStringExtra("storeID");
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        titleView.setTitleAndBack("删除客户", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etReason.setFocusable(true);
        etReason.setFocusableInTouchMode(true);
        etReason.requestFocus();
        // The keyboard is requested 300 ms after focusing, giving the field time to be laid out
        // before showSoftInput.
        mH.sendEmptyMessageDelayed(0,300);
        addClickListener(btnOk);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnOk:
                requestDelData();
                break;
        }
    }

    private void requestDelData(){
        // Whitespace-only reasons are rejected the same as empty ones, because the text is trimmed
        // before checking.
        if(TextUtils.isEmpty(etReason.getText().toString().trim())){
            CustomToastUtils.getInstance().showToast(this,"请输入删除理由！");
            return;
        }
        final MaterialDialog dialog = new CustomMaterialDialog(this)
                .content("您确定要删除该客户吗？");
        // First button cancels by dismissing only; the second one confirms and starts the request.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        showProgressDialog("正在删除客户");
                        // The reason is read again at confirm time, so edits made while the dialog
                        // was open are what get sent.
                        HttpRequestOrderInfo.deleteOinfo(DeleteCustomerActivity.this, orderno, etReason.getText().toString().trim());
                    }
                });
        dialog.show();
    }

    @Override
    public void onEventMainThread(Object result) {
        super.onEventMainThread(result);
        // Only OpDelResult events end the progress dialog here.
        if (result instanceof OpDelResult) {
            OpDelResult opResult = (OpDelResult) result;
            dismissProgressDialog();
            if(verResult(opResult)) {
                // OP_TYPE DELETE tells the caller the customer is gone, not merely changed.
                Intent intent = getIntent();
                intent.putExtra("OP_TYPE", "DELETE");
                setResult(Activity.RESULT_OK, intent);
                CustomToastUtils.getInstance().showToast(this,"删除成功！");
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this,opResult.getErrmsg());
            }
        }
    }
}
