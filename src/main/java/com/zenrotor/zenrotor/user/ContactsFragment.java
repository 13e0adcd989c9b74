/*
 * Shows the signed-in account's staff list, filling it first from a per-username disk cache and
 * then from a network request whose result arrives through onEventMainThread. Two lists are kept:
 * allData holds the whole list, while data, which the adapter displays, is either a copy of it or
 * the subset that matches the search box. Typing posts a message to mHandler that runs searchData,
 * and clearing the box copies allData back. The add-staff button starts a chain of requests, a
 * store lookup and then a staff-quota check, each answered by an event. The chain ends in the add
 * screen, a recharge prompt or a create-store prompt.
 */
package com.zenrotor.zenrotor.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.BuyPersonalActivity;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.StaffAddActivity;
import com.zenrotor.zenrotor.store.StaffDetailAndUpdateActivity;
import com.zenrotor.zenrotor.store.StoreDetailAndUpdateActivity;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForContacts;
import com.zenrotor.zenrotor.store.model.IsBuyStaffInfoResult;
import com.zenrotor.zenrotor.user.adapter.AddressListAdapter;
import com.zenrotor.zenrotor.user.model.AddressListAllResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_contacts)
public class ContactsFragment extends BaseFragment {

	@ViewInject(R.id.tvTopTipText)
	private TextView tvTopTipText;

	@ViewInject(R.id.ivCloseTip)
	private ImageView ivCloseTip;

	@ViewInject(R.id.layoutTopTip)
	private RelativeLayout layoutTopTip;

	@ViewInject(R.id.layoutSreach)
	private LinearLayout layoutSreach;

	@ViewInject(R.id.etSearch)
	private EditText etSearch;

	@ViewInject(R.id.listView)
	private PullToRefreshListView listView;

	/**
	 * Rows the adapter displays; it is only ever cleared and refilled in place, and each refill is
	 * followed by notifyDataSetChanged.
	 */
	private List<UserInfo> data = new ArrayList<UserInfo>();
	/**
	 * Full list from the cache or the last successful network result; search always filters from here, never
	 * from data.
	 */
	private List<UserInfo> allData = new ArrayList<UserInfo>();
	public AddressListAdapter adapter;
	@ViewInject(R.id.titleView)
	private TitleView titleView;
	@ViewInject(R.id.tvEmptyView)
	private TextView tvEmptyView;

	private StringBuffer mCurrentUserList;
	/**
	 * Trimmed search text. The watcher writes it and requestDataSlient resets it to empty;
	 * searchData reads it when the posted message runs.
	 */
	private String searchKey;
	/**
	 * What-code of the search message; even with SEARCH_DELAY_TIME at zero, the search goes
	 * through the handler, so it runs after the current text-change callback returns rather than
	 * inside it.
	 */
	private static final int SEARCH_DELAY = 0;
	private static final int SEARCH_DELAY_TIME = 0;

	/**
	 * Built without a Looper argument, so it handles messages on the thread that constructs the
	 * fragment; only SEARCH_DELAY messages trigger searchData.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SEARCH_DELAY) {
				searchData();
			}
		}
	};
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("qkx", "onTextChanged s = " + s);
			// Reads the field rather than s and trims it, so a box holding only spaces counts as
			// empty and restores the full list.
			searchKey = etSearch.getText().toString().trim();
			if (!"".equals(searchKey)) {
				// Removing any pending message first means fast typing leaves at most one search
				// queued, and that search uses the latest key.
				mHandler.removeMessages(SEARCH_DELAY);
				mHandler.sendEmptyMessageDelayed(SEARCH_DELAY, SEARCH_DELAY_TIME);
			} else {
				mHandler.removeMessages(SEARCH_DELAY);
				// An empty key restores the full list directly instead of going through
				// searchData; if allData is empty, the empty view is shown instead of the list.
				data.clear();
				data.addAll(allData);
				adapter.notifyDataSetChanged();
				if (data.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					tvEmptyView.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					tvEmptyView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void initView() {
		titleView.setTitle("员工列表");
		titleView.setRightText("添加员工", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog stays up across findStoreInfo and the quota check that may
				// follow it; the event branch that ends the chain dismisses it.
				showProgressDialog(R.string.loadingMsg);
				findStoreInfo();
			}
		});


		// Only pull-down is enabled; it re-requests the whole list, and the pull-up callback does
		// nothing.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new AddressListAdapter(getActivity(), data);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestDataSlient();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d("kepler", "ContcatsFragment=postion=" + position);
				if (getActivity() == null) {
					return;
				}
				if (getClientInfo() == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), StaffDetailAndUpdateActivity.class);
				// Positions count the pull-to-refresh header row, so position 1 maps to data index
				// 0; data is read rather than allData, so a tap during a search opens the tapped
				// match.
				intent.putExtra("userInfo", (Serializable) data.get(position - 1));
				intent.putExtra("storeID", data.get(position - 1).getStoreID());
				intent.putExtra("clientID", getClientInfo().getClientID());
				startActivityForResult(intent, 1001);
			}
		});

		addClickListener(layoutSreach, ivCloseTip);
		// 1、加载本地数据。  2、同步网络数据
		setCacheData();
		// The cached list, if any, shows at once; this request's result then replaces it.
		requestDataSlient();

		// The watcher is attached after the initial requestDataSlient, so that call's setText("")
		// does not trigger it.
		etSearch.addTextChangedListener(watcher);
	}

	private void findStoreInfo() {
		// 查询用户是否有店面
		if (getClientInfo() == null) {
			return;
		}
		// The reply is handled as a FindStoreinfoResultForContacts event in onEventMainThread.
		HttpRequestMsg.findStoreinfo(getContext(), getClientInfo().getClientID(),4);
	}

	/**
	 * Matching is a case-sensitive substring test on username or real name: with key "an", "Dan"
	 * matches but "ANN" does not. The order of allData is kept.
	 */
	private void searchData() {
		synchronized (this) {
			data.clear();
			Log.d("qkx", "searchData allData.size() = " + allData.size() + "searchKey = " + searchKey);
			for (int i = 0; i < allData.size(); i++) {
				if (allData.get(i).getUsername().contains(searchKey) || allData.get(i).getRealName().contains(searchKey)) {
					Log.d("qkx", "searchData equals add i = " + i);
					data.add(allData.get(i));
				}
			}

			// Visibility follows the filtered size, so a search with no match shows the empty
			// view.
			if (data.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				tvEmptyView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				tvEmptyView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void setCacheData() {
		if(getUserInfo()==null){
			return;
		}
		// The key ends with the username, so each account reads its own cached list, the same
		// object onEventMainThread stores.
		AddressListAllResult result = (AddressListAllResult) ACache.get(getActivity()).getAsObject(
				"CACHE_CONTACTS_LIST" + getUserInfo().getUsername());
		if (result != null) {
			data.clear();
			data.addAll(result.getData());
			allData.clear();
			allData.addAll(result.getData());
			adapter.notifyDataSetChanged();
		}
		else{
			// With no cache there is nothing to show, so a spinner stays up until the
			// AddressListAllResult event dismisses it.
			showProgressDialog(R.string.loadingMsg);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onEventMainThread(Object event) {
		super.onEventMainThread(event);
		if (event instanceof AddressListAllResult) {
			// The spinner and the refresh indicator are stopped before the result is checked, so a
			// failed request stops them too.
			dismissProgressDialog();
			if (listView != null)
				listView.onRefreshComplete();
			AddressListAllResult result = (AddressListAllResult) event;
			if (verResult(result)) {
				data.clear();
				allData.clear();
				if(getUserInfo()!=null){
					// The whole result is stored under the per-username key that setCacheData
					// reads, so the next visit shows this list immediately.
					ACache.get(getActivity()).put("CACHE_CONTACTS_LIST"+getUserInfo().getUsername(), result);
				}
				if (result.getData().size() > 0) {
					listView.setVisibility(View.VISIBLE);
					tvEmptyView.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					tvEmptyView.setVisibility(View.VISIBLE);
				}
				// Both lists are refilled from the same result, so any earlier filter is dropped;
				// requestDataSlient has already emptied the search box to match.
				data.addAll(result.getData());
				allData.addAll(result.getData());
				adapter.notifyDataSetChanged();
			} else {
				if(getActivity()!=null)
				CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
			}
		} else if (event instanceof IsBuyStaffInfoResult) {
			dismissProgressDialog();
			IsBuyStaffInfoResult result = (IsBuyStaffInfoResult) event;
			if (verResult(result)) {
				if (result.getIsBuyInfo() == 1) {
					//1有权限添加
					if (getClientInfo() == null) {
						return;
					}
					Intent intent = new Intent(getActivity(), StaffAddActivity.class);
					intent.putExtra("clientID", getClientInfo().getClientID());
					startActivity(intent);
				} else {

					// Any isBuyInfo other than 1 shows a recharge prompt; its second button opens
					// BuyPersonalActivity with the user info under request code 1003.
					MaterialDialog dialog = new CustomMaterialDialog(getActivity())
							.content("您之前购买的员工名额已用完，请充值！");
					dialog.btnText("暂不", "去充值");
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
									if (getClientInfo() == null) {
										return;
									}
									if(getUserInfo()==null){
										return;
									}
									Intent intent = new Intent(getActivity(), BuyPersonalActivity.class);
									intent.putExtra("USERINFO", getUserInfo());
									startActivityForResult(intent, 1003);
								}
							});
					dialog.show();
				}
			} else {
				CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
			}
		} else if (event instanceof FindStoreinfoResultForContacts) {
			//查询到店面后需要查询用户是否能购买员工，没有店面需要提示创建店面
			FindStoreinfoResultForContacts result = (FindStoreinfoResultForContacts) event;
			// A non-empty store list continues the chain with the quota check and leaves the
			// progress dialog up for its IsBuyStaffInfoResult; an empty list ends the chain here.
			if (verResult(result)) {
				if (result.getData().size() > 0) {
					HttpRequestAccount.isBuyStaffAccount(getActivity(), getClientInfo().getClientID(), 1, 0);
				} else {
					dismissProgressDialog();
					//判断角色，店员没有店面的提示
					if (getUserInfo() != null && getUserInfo().getRole() == 5){
						CustomToastUtils.getInstance().showToast(getActivity(),"暂无店面~");
					}else{
						if(getActivity()!=null){
							// Roles other than 5 get a prompt whose second button opens
							// StoreDetailAndUpdateActivity in add mode.
							MaterialDialog dialog = new CustomMaterialDialog(getActivity())
									.content("您还没有店面，请先创建店面！");
							dialog.btnText("暂不", "创建店面");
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
											Intent intent = new Intent(getActivity(), StoreDetailAndUpdateActivity.class);
											intent.putExtra("isAdd", true);
											startActivityForResult(intent, 1001);
										}
									});
							dialog.show();
						}
					}

				}
			} else {
				dismissProgressDialog();
				CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
			}

		}
	}

	public void requestDataSlient() {
		if (getActivity() == null) {
			return;
		}
		// The search is cleared before requesting. Once the watcher is attached, setText("")
		// restores the full list, and the incoming result then replaces both lists with no filter
		// active.
		searchKey = "";
		etSearch.setText("");
		String storeID = "";
		// Role 5 users send their own storeID; every other role sends an empty storeID.
		if (getUserInfo() != null && getUserInfo().getRole() == 5) {
			//角色为店员
			storeID = getUserInfo().getStoreID();
		}
		HttpRequestUser.addressListAll(getActivity(), storeID, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
