/*
 * Shows the goods chosen on the detail screen and submits them for the order as one outbound
 * request. initView reads the order number and the list from the intent. The button sends
 * updateOrderGoodOut with the client, the list, the user's name fields and the order number, and
 * the reply arrives in onEventMainThread.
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

@ContentView(R.layout.activity_order_good_out_confirm)
public class OrderGoodOutConfirmActivity extends BaseActivity {

	@ViewInject(R.id.titleView)
	private TitleView titleView;

	@ViewInject(R.id.listView)
	private ExtendListView listView;

	@ViewInject(R.id.btnSubmit)
	private TextView btnSubmit;

	private ArrayList<GoodsInfo> goods;

	private OrderGoodsConfirmAdapter orderGoodsConfirmAdapter;

	private String orderNo;
	@Override
	public void initView() {
		titleView.setTitleAndBack("确认出库", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		orderGoodsConfirmAdapter = new OrderGoodsConfirmAdapter(this);
		listView.setAdapter(orderGoodsConfirmAdapter);

		orderNo = getIntent().getStringExtra("orderNo");
		// Each item's numbers already holds the quantity to ship, set by the detail screen before
		// it started this one; with no list the adapter stays empty.
		goods = (ArrayList<GoodsInfo>) getIntent().getSerializableExtra("list");
		if(goods != null && !goods.isEmpty()){
			orderGoodsConfirmAdapter.setData(goods);
		}
		addClickListener(btnSubmit);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit) {
			showProgressDialog(R.string.loadingMsg);
			HttpRequestOrderInfo.updateOrderGoodOut(this, 
					getClientInfo().getClientID(), 
					goods, 
					getUserInfo().getUsername(), 
					getUserInfo().getRealName(), 
					orderNo, 
					0, 
					"");
		}
	}

	@Override
	public void onEventMainThread(Object result) {
		super.onEventMainThread(result);
		if (result instanceof UpdateOrderGoodOutResult) {
			dismissProgressDialog();
			UpdateOrderGoodOutResult updateOrderGoodOutResult = (UpdateOrderGoodOutResult) result;
			if (verResult(updateOrderGoodOutResult)) {

				CustomToastUtils.getInstance().showToast(this, "提交出库成功");

				// Runs only after the reply passes verResult; if the check fails, nothing more
				// happens here.
				ActivityCollector.back(2);
			}
		}
	}
}
