/*
 * Shows a customer order's goods that can still be shipped, lets the user check items and set
 * quantities, and passes the selection to OrderGoodOutConfirmActivity. initView asks for stock of
 * the order's goods. The stock result arrives in onEventMainThread, which splits the order into
 * listed items (a stock entry matches and something is left to ship) and outGoods, and then
 * update(goods) fills the adapter. The menu's delete action and the PickGoodActivity result both
 * send a new goods list with updateGoodsInfo. On success that list becomes the order's goods and
 * stock is loaded again, so every change goes through the same request chain.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.OrderGoodsDetailAdapter;
import com.zenrotor.zenrotor.customer.dialog.InputDialog;
import com.zenrotor.zenrotor.customer.model.GetOrderGoodsStockResult;
import com.zenrotor.zenrotor.customer.model.OrderInfo;
import com.zenrotor.zenrotor.customer.model.UpdateGoodsInfoResult;
import com.zenrotor.zenrotor.stock.event.OnListItemCallback;
import com.zenrotor.zenrotor.stock.model.GoodsInfo;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_good_detail)
public class OrderGoodDetailActivity extends BaseActivity implements OnListItemCallback {

	@ViewInject(R.id.titleView)
	private TitleView titleView;

	@ViewInject(R.id.selectedList)
	private ListView selectedList;

	@ViewInject(R.id.imageRadio)
	private ImageView imageRadio;

	@ViewInject(R.id.tvGoodTotal)
	private TextView tvGoodTotal;

	@ViewInject(R.id.tvAddGood)
	private TextView tvAddGood;

	@ViewInject(R.id.btnSubmit)
	private TextView btnSubmit;

	@ViewInject(R.id.lEmpty)
	private RelativeLayout lEmpty;

	@ViewInject(R.id.layoutTools)
	private LinearLayout layoutTools;

	private OrderGoodsDetailAdapter orderGoodsDetailAdapter;
	/**
	 * The order from the intent; its goods list is the input to every stock request and is
	 * replaced after each successful goods update.
	 */
	private OrderInfo orderInfo;

	/**
	 * Mirrors the select-all icon: true only when every listed item has checked set to something
	 * other than null or 0; update() and the type 1 callback recompute it.
	 */
	private boolean checkedAll;
	/**
	 * Request codes that onActivityResult uses to tell the goods picker apart from the outbound
	 * confirm screen.
	 */
	public static final int REQUEST_CODE_PICKGOOD = 64;
	public static final int REQUEST_CODE_OUT = 65;

	private int deletePos;
	/**
	 * The goods list most recently sent with updateGoodsInfo; on success onEventMainThread copies
	 * it into orderInfo.
	 */
	private ArrayList<GoodsInfo> afterDelte = new ArrayList<GoodsInfo>();
	/**
	 * Order items that the last stock result left out of the list, kept so that a delete can send
	 * them back unchanged.
	 */
	private ArrayList<GoodsInfo> outGoods = new ArrayList<GoodsInfo>();
	/**
	 * The items handed to the confirm screen, with their numbers saved at the same indexes before
	 * being overwritten, so onActivityResult can restore them.
	 */
	private ArrayList<GoodsInfo> sentGoods;
	private ArrayList<Integer> sentNumbers = new ArrayList<Integer>();
	@Override
	public void initView() {
		checkedAll = true;
		orderGoodsDetailAdapter = new OrderGoodsDetailAdapter(this, this);
		selectedList.setAdapter(orderGoodsDetailAdapter);

		orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		titleView.setTitleAndBack("客户商品详情", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setRightText("更多", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});

		// Without an order or goods there is nothing to look up, so the empty view shows at once;
		// otherwise the list is filled when GetOrderGoodsStockResult arrives.
		if (orderInfo != null && orderInfo.getGoodsInfo() != null && !orderInfo.getGoodsInfo().isEmpty()) {
			showProgressDialog(R.string.loadingMsg);
			HttpRequestOrderInfo.getOrderGoodStock(this, orderInfo.getGoodsInfo());
		}else {
			update(null);
		}

		addClickListener(imageRadio, btnSubmit, tvAddGood);

	}

	public void showPopupWindow(View v) {
		LinearLayout layoutPopup = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_order_good_detail_menu,
				null);
		TextView tvDel = (TextView) layoutPopup.findViewById(R.id.tvDel);
		TextView tvHistory = (TextView) layoutPopup.findViewById(R.id.tvHistory);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Unspecified measure specs make the menu report its natural height, which sizes the
		// popup; the width is fixed at 110dp.
		layoutPopup.measure(0, 0);
		final PopupWindow popupWindow = new PopupWindow(layoutPopup, SizeUtils.dp2px(this, 110),
				layoutPopup.getMeasuredHeight());

		popupWindow.setFocusable(true);

		// 这个是为了点击"返回Back"也能使其消失,并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));

		// The x offset is half the screen width minus half the popup width, measured from the
		// anchor's left edge; for example a 1080px screen and a 330px popup give 375px. The menu
		// sits 10dp below the anchor.
		popupWindow.showAsDropDown(v, wm.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2, SizeUtils.dp2px(this, 10));

		tvDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				// Builds the list to keep. Unchecked items stay as they are, a checked item with
				// an out number stays with numbers cut to what has already shipped, and a checked
				// item with no out number is dropped. For example, numbers 10 with out 4 becomes
				// numbers 4.
				afterDelte.clear();
				boolean hasDel = false;
				for (GoodsInfo orderGoods : orderGoodsDetailAdapter.getData()) {
					//已删除
					if (orderGoods.getChecked() != null && orderGoods.getChecked() != 0) {
						hasDel = true;
						if(orderGoods.getOutNumber() != null){
							orderGoods.setNumbers(orderGoods.getOutNumber());
							afterDelte.add(orderGoods);
						}
					}else {
						afterDelte.add(orderGoods);
					}
				}

				Log.e("[]", "入库完成： "+ outGoods.size());

				// outGoods holds order items that are not in the adapter; any whose goods code,
				// compared ignoring case, is not already kept is appended so that the update does
				// not drop it.
				if(outGoods.size() > 0){
					for (GoodsInfo goodsInfo : outGoods) {
						boolean inList = false;
						for (GoodsInfo orderGoods : afterDelte) {
							if (orderGoods.getGoodsCode().equalsIgnoreCase(goodsInfo.getGoodsCode())) {
								inList = true;
								break;
							}
						}
						if(!inList){
							// Items put back keep their numbers as they are.
							afterDelte.add(goodsInfo);
						}
					}
				}

				Log.e("[]", "剩余: "+ afterDelte.size());

				// This check comes after the list is built, so a press with nothing checked leaves
				// afterDelte filled but sends nothing.
				if(!hasDel){
					CustomToastUtils.getInstance().showToast(OrderGoodDetailActivity.this, "请选择需要删除的商品");
					return;
				}

				final MaterialDialog dialog = new CustomMaterialDialog(OrderGoodDetailActivity.this).content("确定要删除选择的商品吗");
				dialog.btnText("取消", "确定");
				dialog.setOnBtnClickL(new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
					}
				}, new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
						showProgressDialog(R.string.loadingMsg);
						// The reply comes back as UpdateGoodsInfoResult in onEventMainThread.
						HttpRequestOrderInfo.updateGoodsInfo(OrderGoodDetailActivity.this, orderInfo.getOrderno(), afterDelte);
					}
				});

				dialog.show();


			}
		});

		tvHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(OrderGoodDetailActivity.this, OrderGoodOutLogActivity.class);
				intent.putExtra("orderInfo", orderInfo);
				startActivity(intent);
			}
		});

	}

	/**
	 * Switches between the list with its tool bar and the empty view, and sets the total to the
	 * number of listed items. It then refreshes the select-all icon from the new data.
	 */
	private void update(ArrayList<GoodsInfo> goods) {
		if (goods == null || goods.isEmpty()) {
			orderGoodsDetailAdapter.clear();
			tvGoodTotal.setText("0");

			lEmpty.setVisibility(View.VISIBLE);
			selectedList.setVisibility(View.GONE);

			layoutTools.setVisibility(View.GONE);
		}else {
			orderGoodsDetailAdapter.clear();
			tvGoodTotal.setText(String.valueOf(goods.size()));

			layoutTools.setVisibility(View.VISIBLE);

			lEmpty.setVisibility(View.GONE);
			selectedList.setVisibility(View.VISIBLE);
			orderGoodsDetailAdapter.setData(goods);
		}

		update();

	}


	@Override
	public void onEventMainThread(Object result) {
		super.onEventMainThread(result);
		if (result instanceof GetOrderGoodsStockResult) {
			dismissProgressDialog();

			GetOrderGoodsStockResult getOrderGoodsStockResult = (GetOrderGoodsStockResult) result;
			if (verResult(getOrderGoodsStockResult)) {

				// outGoods is rebuilt on every stock result, so a later delete re-adds only items
				// missing from this latest list.
				outGoods.clear();

				ArrayList<GoodsInfo> goods = new ArrayList<>();
				// Rebuilds the outbound list from the order's goods: each item starts checked with
				// stock 0, and its selectable quantity defaults to what is still not out, at most
				// its stock, e.g. numbers 10, out 4 and enough stock give 6.
				for (GoodsInfo orderGoods : orderInfo.getGoodsInfo()) {
					orderGoods.setChecked(1);
					orderGoods.setStockNumber(0);

					int goodInNumber = orderGoods.getNumbers() == null ? 0 : orderGoods.getNumbers();
					int goodOutNumber = orderGoods.getOutNumber() == null ? 0 : orderGoods.getOutNumber();
					orderGoods.setSelectOutNumber(goodInNumber - goodOutNumber);
					// An item with no matching stock entry, or nothing left to ship, is added to
					// outGoods once.
					boolean matched = false;
					for (GoodsInfo goodsStock : getOrderGoodsStockResult.getData()) {
						//有库存才能出库
						if (orderGoods.getGoodsCode().equalsIgnoreCase(goodsStock.getGoodsCode()) && orderGoods.getSelectOutNumber() > 0) {
							// A missing stock number counts as 0, which makes the selectable
							// quantity 0; such an item is still listed, but submit refuses it
							// while it is checked.
							orderGoods.setStockNumber(goodsStock.getStockNumber() == null ? 0 : goodsStock.getStockNumber());
							orderGoods.setSelectOutNumber(Math.min(orderGoods.getSelectOutNumber(), orderGoods.getStockNumber()));
							goods.add(orderGoods);
							matched = true;
						}
					}
					if (!matched) {
						outGoods.add(orderGoods);
					}
				}
				update(goods);
			}
		}else if (result instanceof UpdateGoodsInfoResult) {
			dismissProgressDialog();

			UpdateGoodsInfoResult updateGoodsInfoResult = (UpdateGoodsInfoResult) result;
			if (verResult(updateGoodsInfoResult)) {
				// The order now holds a copy of the list just sent; stock is loaded again for it, and an
				// empty list goes straight to the empty view, since the stock request would have
				// nothing to look up.
				orderInfo.setGoodsInfo(new ArrayList<GoodsInfo>(afterDelte));
				if(afterDelte.size() > 0){
					showProgressDialog(R.string.loadingMsg);
					HttpRequestOrderInfo.getOrderGoodStock(this, orderInfo.getGoodsInfo());
				}else {
					update(null);
				}

			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageRadio) {
			// Flips every item's checked state through the adapter and keeps the icon in step.
			checkedAll = !checkedAll;
			orderGoodsDetailAdapter.checkAll(checkedAll);
			if (checkedAll) {
				imageRadio.setImageResource(R.mipmap.ic_radio_checked);
			} else {
				imageRadio.setImageResource(R.mipmap.ic_radio_uncheck);
			}
		} else if (v.getId() == R.id.btnSubmit) {

			// Only items whose checked value is exactly 1 are sent; a single checked item with
			// quantity 0 stops the whole submit.
			boolean pass = true;
			ArrayList<GoodsInfo> goodsInfos = new ArrayList<>();
			int size = orderGoodsDetailAdapter.getCount();
			for (int index = 0; index < size; index++) {
				GoodsInfo goodsInfo = (GoodsInfo) orderGoodsDetailAdapter.getItem(index);
				if (goodsInfo.getChecked() != null && goodsInfo.getChecked() == 1) {
					if(goodsInfo.getSelectOutNumber() == 0){
						pass = false;
						// 某个商品出库数量为0不能提交
						break;
					}else {
						goodsInfos.add(goodsInfo);
					}
				}
			}

			if (!pass) {
				CustomToastUtils.getInstance().showToast(this, "你选择的商品出库数量不能为0");
				return;
			}

			if(goodsInfos.size() == 0){
				CustomToastUtils.getInstance().showToast(this, "你还未选择要出库的商品");
				return;
			}
			//出库确认
			// numbers is set to the chosen quantity so the confirm screen and the request carry
			// the amount to ship; onActivityResult sets it back when the confirm screen returns.
			sentGoods = goodsInfos;
			sentNumbers.clear();
			for (GoodsInfo goodsInfo : goodsInfos) {
				sentNumbers.add(goodsInfo.getNumbers());
				goodsInfo.setNumbers(goodsInfo.getSelectOutNumber());//更新为出库数量
			}
			Intent intent = new Intent(this, OrderGoodOutConfirmActivity.class);
			intent.putExtra("list", goodsInfos);
			intent.putExtra("orderNo", orderInfo.getOrderno());
			// The list and order number go to the confirm screen, and its result is handled under
			// REQUEST_CODE_OUT.
			startActivityForResult(intent, REQUEST_CODE_OUT);

		} else if (v.getId() == R.id.tvAddGood) {
			//添加商品
			Intent intent = new Intent(this, PickGoodActivity.class);
			// The picker gets the order's current goods; on an OK result, onActivityResult sends
			// the picked list as the order's new goods.
			intent.putExtra("from", 0);
			intent.putExtra("list", orderInfo.getGoodsInfo());
			startActivityForResult(intent, REQUEST_CODE_PICKGOOD);
		}
	}

	@Override
	public void OnListItemCallback(int type, int position, int value) {
		GoodsInfo goodsInfo = (GoodsInfo) orderGoodsDetailAdapter.getItem(position);
		if (goodsInfo != null) {
			if (type == 1) {
				if (goodsInfo.getChecked() != null && goodsInfo.getChecked() == 1) {
					goodsInfo.setChecked(null);
				} else {
					goodsInfo.setChecked(1);
				}
				// Recomputed over all rows so that the select-all icon matches after a single
				// toggle.
				checkedAll = true;
				for (GoodsInfo goodsInfo1 : orderGoodsDetailAdapter.getData()) {
					if (goodsInfo1.getChecked() == null || goodsInfo1.getChecked() == 0) {
						checkedAll = false;
						break;
					}
				}
				if (checkedAll) {
					imageRadio.setImageResource(R.mipmap.ic_radio_checked);
				} else {
					imageRadio.setImageResource(R.mipmap.ic_radio_uncheck);
				}
			} else if (type == 2) {
				//当前出库数量+1大于未出库数量
				int selectNumber = goodsInfo.getSelectOutNumber() + 1;
				int inNumber = goodsInfo.getNumbers() == null ? 0 : goodsInfo.getNumbers();
				int outNumber = goodsInfo.getOutNumber() == null ? 0 : goodsInfo.getOutNumber();
				// The new quantity must fit both the unshipped remainder and the stock. For
				// example, with numbers 10, out 4, stock 5 and quantity 5, the new value 6 fits
				// the 6 unshipped but exceeds stock 5, so the stock toast shows.
				int notOut = inNumber - outNumber;
				if (selectNumber > notOut) {
					CustomToastUtils.getInstance().showToast(OrderGoodDetailActivity.this, "出库数量不能超出未出库数量");
					return;
				}
				if (selectNumber > goodsInfo.getStockNumber()){
					CustomToastUtils.getInstance().showToast(OrderGoodDetailActivity.this, "出库数量不能超出当前库存");
					return;
				}
				goodsInfo.setSelectOutNumber(goodsInfo.getSelectOutNumber() + 1);
				orderGoodsDetailAdapter.notifyDataSetChanged();
			} else if (type == 3) {
				// The quantity never drops below 1 here; at 1 the press only shows a toast.
				if (goodsInfo.getSelectOutNumber() > 1) {
					goodsInfo.setSelectOutNumber(goodsInfo.getSelectOutNumber() - 1);
				}else {
					CustomToastUtils.getInstance().showToast(OrderGoodDetailActivity.this, "出库数量不能为0");
				}
				orderGoodsDetailAdapter.notifyDataSetChanged();
			}else if (type == 4) {
				final InputDialog dialog = new InputDialog(this, goodsInfo.getSelectOutNumber()).title("请输入商品数量");
				dialog.btnText("取消", "确定");
				dialog.setOnBtnClickL(new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
					}
				}, new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						// The dialog stays open on every refused input; only a valid number closes
						// it.
						String count = dialog.getEditTextWithDel().getText().toString().trim();
						if (TextUtils.isEmpty(count)) {
							CustomToastUtils.getInstance().showToast(OrderGoodDetailActivity.this, "请输入商品数量");
							return;
						}
						// Input that is not an integer, below 1, above the unshipped remainder or
						// above stock is refused.
						Integer selectNumber;
						try {
							selectNumber = Integer.parseInt(count);
						} catch (NumberFormatException e) {
							CustomToastUtils.getInstance().showToast(OrderGoodDetailActivity.this, "请输入商品数量");
							return;
						}
						if (selectNumber < 1) {
							CustomToastUtils.getInstance().showToast(OrderGoodDetailActivity.this, "出库数量不能为0");
							return;
						}
						int notOut = (goodsInfo.getNumbers() == null ? 0 : goodsInfo.getNumbers()) - (goodsInfo.getOutNumber() == null ? 0 : goodsInfo.getOutNumber());
						if (selectNumber > notOut) {
							CustomToastUtils.getInstance().showToast(OrderGoodDetailActivity.this, "出库数量不能超出未出库数量");
							return;
						}
						if(selectNumber > goodsInfo.getStockNumber()){
							CustomToastUtils.getInstance().showToast(OrderGoodDetailActivity.this, "商品数量不能超过库存数量");
							return;
						}
						goodsInfo.setSelectOutNumber(selectNumber);
						orderGoodsDetailAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
		// Runs for every type, even after a refused change; for type 4 the quantity changes later,
		// when OK passes its checks.
		orderGoodsDetailAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("[]", "DetailActivity onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == REQUEST_CODE_PICKGOOD){
			if (resultCode == RESULT_OK) {
				afterDelte.clear();
				// The picked list replaces afterDelte and is sent as the order's goods; an empty
				// or missing list sends nothing and leaves the screen as it was.
				ArrayList<GoodsInfo> picked = (ArrayList<GoodsInfo>) data.getSerializableExtra("list");
				if (picked != null && !picked.isEmpty()) {
					afterDelte.addAll(picked);
					showProgressDialog(R.string.loadingMsg);
					HttpRequestOrderInfo.updateGoodsInfo(this, orderInfo.getOrderno(), afterDelte);

				}
			}
		}else if(requestCode == REQUEST_CODE_OUT){
			// Numbers are restored whatever the result, because the confirm screen borrowed them
			// to carry quantities; stock is loaded again only on RESULT_OK.
			for (int index = 0; index < sentNumbers.size(); index++) {
				sentGoods.get(index).setNumbers(sentNumbers.get(index));
			}
			sentNumbers.clear();
			if (resultCode == RESULT_OK) {
				showProgressDialog(R.string.loadingMsg);
				HttpRequestOrderInfo.getOrderGoodStock(this, orderInfo.getGoodsInfo());
			}
		}

	}

	/**
	 * An empty list leaves checkedAll true and shows the checked icon; null data changes nothing.
	 */
	private void update() {
		if (orderGoodsDetailAdapter.getData() == null) {
			return;
		}
		checkedAll = true;
		for (GoodsInfo goodsInfo1 : orderGoodsDetailAdapter.getData()) {
			if (goodsInfo1.getChecked() == null || goodsInfo1.getChecked() == 0) {
				checkedAll = false;
				break;
			}
		}
		if (checkedAll) {
			imageRadio.setImageResource(R.mipmap.ic_radio_checked);
		} else {
			imageRadio.setImageResource(R.mipmap.ic_radio_uncheck);
		}
	}
}
