/*
 * Shows the goods chosen for return and submits them in one request. initView reads "orderNo" and
 * the "list" of GoodsInfo sent by OrderGoodReturnActivity and shows the list through the adapter.
 * btnSubmit sends the order number, the goods, the client ID and the current user's name and real
 * name through updateOrderGoodOut. On a verified UpdateOrderGoodOutResult, the event handler calls
 * ActivityCollector.back(3) and shows a success toast.
 */
package com.zenrotor.zenrotor.customer;

import android.view.View;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.ActivityCollector;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.OrderGoodsConfirmAdapter;
import com.zenrotor.zenrotor.customer.model.UpdateOrderGoodOutResult;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;
import com.zenrotor.zenrotor.stock.view.ExtendListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_good_in_confirm)
public class OrderGoodReturnConfirmActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private ExtendListView listView;
    @ViewInject(R.id.btnSubmit)
    private TextView btnSubmit;
    private OrderGoodsConfirmAdapter orderGoodsConfirmAdapter;
    private String orderNo;
    /**
     * Kept from the intent so the submit sends the same list the user saw. Each item's numbers
     * field already holds the chosen return count.
     */
    private ArrayList<GoodsInfo> goods;

    @Override
    public void initView() {
        titleView.setTitleAndBack("确认退货入库", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderGoodReturnConfirmActivity.this.finish();
            }
        });
        orderGoodsConfirmAdapter = new OrderGoodsConfirmAdapter(this);
        listView.setAdapter(orderGoodsConfirmAdapter);
        orderNo=getIntent().getStringExtra("orderNo");
        goods= (ArrayList<GoodsInfo>) getIntent().getSerializableExtra("list");
        // A null or empty list is not handed to the adapter, but the submit still sends whatever
        // goods holds.
        if(goods!=null&&!goods.isEmpty()) {
            orderGoodsConfirmAdapter.setData(goods);
        }
        addClickListener(btnSubmit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit: {
                showProgressDialog(R.string.loadingMsg);
                // Sends the fixed values 1 and an empty string along with the order and user
                // details. The progress dialog stays up until the result event arrives.
                HttpRequestOrderInfo.updateOrderGoodOut(this,
                        getClientInfo().getClientID(),
                        goods,
                        getUserInfo().getUsername(),
                        getUserInfo().getRealName(),
                        orderNo,
                        1,
                        "");
            }
                break;
        }
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if(object instanceof UpdateOrderGoodOutResult){
            // The dialog is dismissed for any UpdateOrderGoodOutResult. Only a verified result
            // triggers back(3) and the success toast, while a rejected one leaves this screen
            // open.
            dismissProgressDialog();
            UpdateOrderGoodOutResult updateOrderGoodOutResult= (UpdateOrderGoodOutResult) object;
            if(verResult(updateOrderGoodOutResult)){
                ActivityCollector.back(3);
                CustomToastUtils.getInstance().showToast(this,"提交退货入库成功");
            }
        }
    }
}
