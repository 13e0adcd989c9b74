/*
 * Shows the goods already issued for one order and offers two follow-up actions. initView reads
 * the OrderInfo passed under the "orderInfo" extra, decides from its order type which actions to
 * offer, and starts the issued-goods request. onEventMainThread then receives the
 * OrderOutputGoodInfoResult, fills the adapter and switches between the list and the empty view.
 * The title's right-hand text opens OrderGoodReturnActivity with the same order. btnSubmit opens
 * PickGoodActivity with the order's goods, but only for users whose role allows it.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.OrderGoodsOutLogAdapter;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.customer.model.OrderOutputGoodInfoResult;
import com.zenrotor.zenrotor.stock.event.OnListItemCallback;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_good_out_log)
public class OrderGoodOutLogActivity extends BaseActivity implements OnListItemCallback {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.btnSubmit)
    private TextView btnSubmit;
    @ViewInject(R.id.lEmpty)
    private RelativeLayout lEmpty;
    @ViewInject(R.id.tvGoodsNum)
    private TextView tvGoodsNum;
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Created in initView before the request is sent, so it already exists when the result event
     * arrives.
     */
    private OrderGoodsOutLogAdapter orderGoodsOutLogAdapter;
    public static final int REQUEST_CODE_PICKGOOD = 0x40;
    private OrderInfo orderInfo;

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // Only OrderOutputGoodInfoResult is handled here, and the progress dialog shown in
        // initView is dismissed whether or not the result passes verResult.
        if (object instanceof OrderOutputGoodInfoResult) {
            dismissProgressDialog();
            OrderOutputGoodInfoResult orderOutputGoodInfoResult = (OrderOutputGoodInfoResult) object;
            if (verResult(orderOutputGoodInfoResult)) {
                orderGoodsOutLogAdapter.setData(orderOutputGoodInfoResult.getData());
                lEmpty.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // A null data list counts as 0, and a list with three entries makes the text
                // report 3.
                tvGoodsNum.setText("目前共出库了" + (orderOutputGoodInfoResult.getData() != null ? orderOutputGoodInfoResult.getData().size() : 0) + "种商品");
            } else {
                // For a rejected result, the result's errmsg is shown and the empty view takes the
                // list's place.
                CustomToastUtils.getInstance().showToast(this, orderOutputGoodInfoResult.getErrmsg());
                lEmpty.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("订单出库记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderGoodOutLogActivity.this.finish();
            }
        });
        orderGoodsOutLogAdapter = new OrderGoodsOutLogAdapter(this,this);
        listView.setAdapter(orderGoodsOutLogAdapter);
        // The order may be absent. In that case no request is made, but the return entry below is
        // still offered and would pass a null order on.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        // Order types below 4 get the return entry, so type 3 shows it and type 4 does not.
        if (orderInfo == null || orderInfo.getOrderType() < 4) {
            //退货入库
            titleView.setRightText("退货入库", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent orderGoodReturnIntent = new Intent(OrderGoodOutLogActivity.this, OrderGoodReturnActivity.class);
                    orderGoodReturnIntent.putExtra("orderInfo", orderInfo);
                    startActivity(orderGoodReturnIntent);
                }
            });
        }
        if (orderInfo != null) {
            showProgressDialog(R.string.loadingMsg);
            HttpRequestOrderInfo.getOrderGoodOutLog(this, orderInfo.getOrderno());
            // Types above 2 also hide the manual issue button. Type 3 therefore offers only the
            // return entry, type 4 or higher offers neither, and types 0 to 2 offer both.
            if (orderInfo.getOrderType() > 2) {
                btnSubmit.setVisibility(View.GONE);
            }
        }
        // The listener is registered even when the button is hidden or the order is null, and
        // onClick guards the null case.
        addClickListener(btnSubmit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Without an order there are no goods to pass to the picker, so the click does
                // nothing.
                if (orderInfo == null) {
                    break;
                }
                //手动出库货物
                if(getUserInfo().getRole()==0
                        ||getUserInfo().getRole()==1
                        ||getUserInfo().getRole()==5){
                    // Only roles 0, 1 and 5 may open the picker, which receives the order's goods
                    // under "list" and 1 under "from". Any other role gets a toast instead.
                    Intent intent = new Intent(this, PickGoodActivity.class);
                    intent.putExtra("list", orderInfo.getGoodsInfo());
                    intent.putExtra("from",1);
                    startActivity(intent);
                }else{
                    CustomToastUtils.getInstance().showToast(this,"请联系库管处理");
                }
                break;
        }
    }

    /**
     * This method is required by OnListItemCallback, and the adapter's item callbacks have no
     * effect on this screen.
     */
    @Override
    public void OnListItemCallback(int type, int position, int from) {
    }
}
