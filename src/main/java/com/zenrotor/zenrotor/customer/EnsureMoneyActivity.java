/*
 * Screen for checking an order's total amount before moving the order to its next status. initView
 * reads the update arguments, the OrderInfo and the store details from the intent. It prefills the
 * editable total, shows the uncollected balance and appends the order's receivables list through
 * CustomerReceivableView. Confirm parses the total, writes it into ArgsUpdateOrder and sends
 * HttpRequestOrderInfo.updateOrderInfo. An OpResult then either closes the screen with RESULT_OK
 * or shows the server's error message.
 */
package com.zenrotor.zenrotor.customer;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.model.OpResult;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.ArgsUpdateOrder;
import com.zenrotor.zenrotor.customer.model.OrderInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
* 核对金额界面
*/

@ContentView(R.layout.activity_ensure_money)
public class EnsureMoneyActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etTotalAmountValue)
    private EditText etTotalAmountValue;
    @ViewInject(R.id.tvUncollectedBalanceValue)
    private TextView tvUncollectedBalanceValue;
    @ViewInject(R.id.layoutReceivables)
    private LinearLayout layoutReceivables;
    @ViewInject(R.id.btnOK)
    private Button btnOK;

    /**
     * Both come from serializable extras and must be present, because initView dereferences
     * orderInfo directly.
     */
    ArgsUpdateOrder argsUpdateOrder;
    OrderInfo orderInfo;
    private int alreadyReceMoney;//已收款
    private String clientID;
    private String storeID;
    private String storeName;
    /**
     * Target status: 3 and 4 relabel the confirm button, and any other value keeps the layout's
     * label.
     */
    private int nextOrderType;

    @Override
    public void initView() {
        titleView.setTitleAndBack("核对金额", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        argsUpdateOrder = (ArgsUpdateOrder) getIntent().getSerializableExtra("ArgsUpdateOrder");
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
        clientID = getIntent().getStringExtra("clientID");
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        nextOrderType = getIntent().getIntExtra("nextOrderType", 0);

        if (!TextUtils.isEmpty(orderInfo.getOrdMoney() + "")) {
            etTotalAmountValue.setText(orderInfo.getOrdMoney() + "");
            etTotalAmountValue.setSelection((orderInfo.getOrdMoney() + "").length());
        }
        // Shown as returned by getFinalMoneyStr. It is not recomputed when the total is edited.
        tvUncollectedBalanceValue.setText("" + (orderInfo.getFinalMoneyStr()));

        if (nextOrderType == 3) {//已安装
            btnOK.setText("确认并修改为已安装");
        } else if (nextOrderType == 4) {//已完成
            btnOK.setText("确认并修改为已完成");
        }

        //添加收款单
        new CustomerReceivableView(this).addReceivableView(getUserInfo().getRole(), layoutReceivables,
                orderInfo, clientID, storeID, storeName, true, false);

        addClickListener(btnOK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                //提交订单变更
                updateOrderInfo();
                break;
        }
    }

    @Override
    public void onEventMainThread(Object result) {
        super.onEventMainThread(result);

        // Only OpResult is handled, and the progress dialog shown by updateOrderInfo is dismissed
        // here.
        if (result instanceof OpResult) {
            dismissProgressDialog();
            OpResult callback = (OpResult) result;

            if (verResult(callback)) {
                setResult(RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(this, callback.getErrmsg());
            }
        }
    }

    //提交订单变更
    private void updateOrderInfo() {
        // Empty or non-integer input, or values beyond the int range, are rejected before the
        // progress dialog is shown.
        int ordMoney;
        try {
            ordMoney = Integer.parseInt(etTotalAmountValue.getText().toString().trim());
        } catch (NumberFormatException e) {
            CustomToastUtils.getInstance().showToast(this, "请输入正确的金额");
            return;
        }
        showProgressDialog(R.string.submitMsg);
        // Only the amount is overwritten; every other field of argsUpdateOrder is sent as the
        // launching screen supplied it. For example, the input " 1200 " is trimmed and parsed to
        // 1200.
        argsUpdateOrder.setOrdMoney(ordMoney);
        HttpRequestOrderInfo.updateOrderInfo(this, argsUpdateOrder);
    }
}
