/*
 * Shows one designer's customer orders, either the pending or the handled set depending on the
 * isUnHandle argument, with pull-down refresh and pull-up paging. initView wires the list and
 * first fills it from a per-user cache. onResume and the pull gestures call requestData, and the
 * server reply comes back through onEventMainThread, which passes it to dispatchEvt to replace or
 * extend handleData. The isRefresh flag is set before each request and read when the reply
 * arrives, and it decides whether the reply replaces the rows or is appended. In pending mode the
 * fragment also fetches and shows an unread-message count.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.AttendanceMainActivity;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.CustomerAdapter;
import com.zenrotor.zenrotor.customer.model.FindredDotNumberResult;
import com.zenrotor.zenrotor.customer.model.OrderListItemInfo;
import com.zenrotor.zenrotor.customer.model.OrderListResult;
import com.zenrotor.zenrotor.customer.model.OrderListResultHandle;
import com.zenrotor.zenrotor.store.IMsgNumCallback;
import com.zenrotor.zenrotor.store.PersonerMessageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_handle)
public class HandleFragment extends BaseFragment {

    @ViewInject(R.id.lvHandle)
    private PullToRefreshListView lvHandle;

    @ViewInject(R.id.tvSearch)
    private TextView tvSearch;

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;
    /**
     * Created in initView over handleData; every change to handleData is followed by
     * notifyDataSetChanged.
     */
    private CustomerAdapter handleAdapter;

    private List<OrderListItemInfo> handleData = new ArrayList<>();

    private String clientID;
    /**
     * True selects the pending list (order type 0), false the handled list (order type 1). It also
     * decides which reply event type is accepted and is part of the cache key.
     */
    private boolean isUnHandle = false;
    /**
     * True when the next reply should replace the list from offset 0, false when it should be
     * appended after the rows already loaded.
     */
    private boolean isRefresh = true;
    /**
     * While true, order-list replies are dropped in onEventMainThread; onResume sets it back to
     * false.
     */
    private boolean isInSearchMode = false;
    private IMsgNumCallback callback;

    @Override
    public void initView() {
        // getArguments() is used without a null check, so the fragment must be created with a
        // Bundle holding clientID and isUnHandle.
        clientID = getArguments().getString("clientID");
        isUnHandle = getArguments().getBoolean("isUnHandle");

        titleView.setTitle(isUnHandle ? "待处理客户" : "已处理客户");
        // Only the pending list gets the unread-message and clock buttons in its title bar.
        if (isUnHandle) {
            titleView.setRightUnreadView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApp(), PersonerMessageActivity.class));
                }
            });
            titleView.setClockView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AttendanceMainActivity.class);
                    getUserInfo();
                    startActivity(intent);
                }
            });
        }

        addClickListener(tvSearch);

        lvHandle.setMode(PullToRefreshBase.Mode.BOTH);

        handleAdapter = new CustomerAdapter(getActivity(), handleData, false);
        handleAdapter.setIsDesigner(true, isUnHandle);
        lvHandle.setAdapter(handleAdapter);

        lvHandle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                requestData();
            }
        });
        lvHandle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toDetailActivity(position);
            }
        });
        Log.d("qkx", "HandleFragment isUnHandle = " + isUnHandle + " handleData = " + handleData);

        setCacheData();
    }

    /**
     * Reads the cache entry keyed by prefix, username and isUnHandle, so each user and mode has
     * its own entry; e.g. user "u1" in pending mode uses prefix + "u1" + "true". With no entry it
     * shows the loading dialog, which onEventMainThread dismisses on the next event. Does nothing
     * without a signed-in user.
     */
    private void setCacheData() {
        if(getUserInfo() == null){
            return;
        }
        OrderListResult resultCache = (OrderListResult) ACache.get(getActivity()).getAsObject("CACHE_DESIGNER_CUSOMER_LIST" + getUserInfo().getUsername() + isUnHandle);
        if (resultCache != null) {
            handleData.clear();
            handleData.addAll(resultCache.getData());
            handleAdapter.notifyDataSetChanged();
        } else {
            showProgressDialog(R.string.loadingMsg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("qkx", "HandleFragment onReumse");
        // Every return to the fragment leaves search mode and reloads the first page.
        isInSearchMode = false;
        isRefresh = true;
        requestData();
        if (isUnHandle) {
            // The unread count is requested only in pending mode, matching the title-bar button
            // added in initView.
            HttpRequestTotalInfo.findredDotNumber(getActivity());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch://搜索
                Intent itent = new Intent(getActivity(), SearchResultListActivity.class);
                itent.putExtra("clientID", clientID);
                itent.putExtra("isSearch", true);
                itent.putExtra("fromDesigner", true);
                itent.putExtra("isUnHandle", isUnHandle);
                itent.putExtra("isPerformance", true);
                startActivity(itent);
                break;
        }
    }

    /**
     * Requests one page of designer orders; the reply is handled in onEventMainThread. The start
     * offset is 0 on refresh, otherwise the current row count, e.g. with 20 rows loaded a pull-up
     * asks from 20 and the reply is appended. Sends nothing when no user is signed in.
     */
    private void requestData() {
        if (getUserInfo() == null) {
            return;
        }
        int orderType = isUnHandle ? 0 : 1;//0代表待处理，1代表已处理
        HttpRequestOrderInfo.findDesignOrder(getContext(), getUserInfo().getUsername(), orderType, "", isRefresh ? 0 : handleData.size(), isUnHandle ? 0 : 1);
    }

    /**
     * Subtracts one from the list position, so position 1 opens the first item of handleData; the
     * detail screen is started from the host activity with request code 1001.
     */
    private void toDetailActivity(int position) {
        Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
        intent.putExtra("orderType", handleData.get(position - 1).getOrderType());
        intent.putExtra("orderno", handleData.get(position - 1).getOrderno());
        intent.putExtra("storeID", handleData.get(position - 1).getStoreID());
        intent.putExtra("storeName", handleData.get(position - 1).getStoreName());
        intent.putExtra("isPerformance", true);
        intent.putExtra("clientID", clientID);
        getActivity().startActivityForResult(intent, 1001);
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        dismissProgressDialog();
        if (event instanceof OrderListResult) {
            Log.d("qkx", "onEventMainThread HandleFragement OrderListResult");
            if (isUnHandle) {//待处理
                if (isInSearchMode) {//在搜索模式，屏蔽网络请求事件
                    return;
                }
                dispatchEvt((OrderListResult) event);

            }
        } else if (event instanceof OrderListResultHandle) {
            Log.d("qkx", "onEventMainThread HandleFragement OrderListResultHandle");
            if (!isUnHandle) {//已处理
                if (isInSearchMode) {//在搜索模式，屏蔽网络请求事件
                    return;
                }
                OrderListResultHandle resultHandle = (OrderListResultHandle) event;
                // On a failed reply the pull indicator is still stopped, so it does not keep
                // spinning, and the server message is shown.
                if (!verResult(resultHandle)) {
                    if (lvHandle != null) {
                        lvHandle.onRefreshComplete();
                    }
                    CustomToastUtils.getInstance().showToast(getContext(), resultHandle.getErrmsg());
                    return;
                }
                OrderListResult result = new OrderListResult();
                result.setData(resultHandle.getData());
                dispatchEvt(result);

            }

        } else if (event instanceof FindredDotNumberResult) {
            FindredDotNumberResult dataResult = (FindredDotNumberResult) event;
            if (verResult(dataResult)) {
                titleView.setRightUnreadText(dataResult.getMsginterims());
                if (callback != null) {
                    callback.onMsgNumChanged(dataResult.getMsginterims());
                }
            } else {
                CustomToastUtils.getInstance().showToast(getContext(), dataResult.getErrmsg());
            }

        }
    }

    /**
     * Stops the pull indicator, then on success replaces or extends handleData by isRefresh. Only
     * refresh replies are cached, so the cache holds a first page. The list/empty-view switch is
     * also made only on refresh, e.g. an empty first page hides the list and shows tvEmptyView. An
     * empty appended page shows the no-more-data toast and leaves the rows unchanged.
     */
    private void dispatchEvt(OrderListResult result) {
        if (lvHandle != null) {
            lvHandle.onRefreshComplete();
        }
        if (verResult(result)) {
            if (isRefresh) {
                handleData.clear();
                if (getUserInfo() != null) {
                    ACache.get(getActivity()).put("CACHE_DESIGNER_CUSOMER_LIST" + getUserInfo().getUsername() + isUnHandle, result);
                }
                if (result.getData().size() > 0) {
                    lvHandle.setVisibility(View.VISIBLE);
                    tvEmptyView.setVisibility(View.GONE);

                } else {
                    lvHandle.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.VISIBLE);
                }
            } else if (result.getData().size() == 0) {
                CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
            }
            // Runs in both branches: after a clear it becomes the new list, otherwise it appends
            // the next page.
            handleData.addAll(result.getData());
            handleAdapter.notifyDataSetChanged();

        } else {
            CustomToastUtils.getInstance().showToast(getContext(), result.getErrmsg());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            return;
        }
    }

    /**
     * Reloads the first page without a loading dialog; skipped before the views are injected.
     */
    public void requestDataSlient() {
        Log.d("qkx", "requestDataSlient isUnHandle = " + isUnHandle);
        if (lvHandle == null) {
            return;
        }
        isRefresh = true;
        requestData();

    }

    public void setCallback(IMsgNumCallback callback) {
        this.callback = callback;
    }
}
