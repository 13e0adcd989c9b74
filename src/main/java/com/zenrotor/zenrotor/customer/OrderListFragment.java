/*
 * Shows one store's orders as a paged pull-to-refresh list, filtered by the fragment's arguments.
 * initView reads the arguments, binds the adapter to the shared data list and fills it from a disk
 * cache if one exists; onResume then asks the server for the first page. Responses arrive as
 * objects through onEventMainThread, where isRefresh decides whether a page replaces the list or
 * is appended to it. Opening a row records its index in mCurrentPosition, so that the next
 * onResume reloads only that order and updates or removes its row.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.customer.adapter.CustomerAdapter;
import com.zenrotor.zenrotor.customer.model.ArgsOrderList;
import com.zenrotor.zenrotor.customer.model.ArgsTag;
import com.zenrotor.zenrotor.customer.model.OrderListItemInfo;
import com.zenrotor.zenrotor.customer.model.OrderListResult;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 列表界面
 */
@ContentView(R.layout.fragment_common_list)
public class OrderListFragment extends BaseFragment {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    //列表数据
    private List<OrderListItemInfo> data = new ArrayList<>();
    /**
     * Built over the same data list instance, so changes to data show after notifyDataSetChanged.
     */
    public CustomerAdapter adapter;
    private String clientID;//集团ID
    private boolean isBoss = false;
    private String storeID; //门店ID
    private boolean isStaff = false;
    private String storeName; //门店名称
    /**
     * Compared with 4 when opening a row, which marks the detail screen as a performance order.
     */
    private int orderType;//单据类型，4为绩效
    private String anotherUsername;//帐号
    private boolean isOnlyOwner;//只看自己的
    private String level;//客户等级
    private ArrayList<ArgsTag> tags = new ArrayList<>(); //标签列表
    /**
     * True means the next response replaces the list and is cached; false means it is appended as
     * the next page.
     */
    private boolean isRefresh = true;//是否是刷新
    /**
     * Index into data of the order opened in the detail screen; -1 means none, and onResume then
     * does a full refresh instead of a single-item reload.
     */
    private int mCurrentPosition = -1;//当前选中的位置
    private boolean mNeedInstall = true;//是否需要安装

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        // getArguments() is dereferenced without a check, so the fragment must be created with an
        // arguments Bundle.
        isBoss = getArguments().getBoolean("isBoss");
        isStaff = getArguments().getBoolean("isStaff");
        storeID = getArguments().getString("storeID");
        storeName = getArguments().getString("storeName");
        clientID = getArguments().getString("clientID");
        orderType = getArguments().getInt("orderType");
        anotherUsername = getArguments().getString("anotherUsername");
        mNeedInstall = getArguments().getBoolean("mNeedInstall");
        // BOTH enables pull-down (reload from the start) and pull-up (load the next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        Log.d("qkx", "list fragment init data = " + data);
        adapter = new CustomerAdapter(getActivity(), data, false);
        adapter.setShowGroup(false);
        adapter.setNeedInstall(mNeedInstall);
        adapter.setUserInfo(getUserInfo());
        adapter.setFromOrderList(true);
        listView.setAdapter(adapter);
        //刷新的监听事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toDetailActivity(position);
            }
        });

        // Role 3 never gets the owner-only filter; other roles get it when orderPer is 0 or when
        // the saved preference is true, and a missing preference counts as true.
        if (getUserInfo() != null && getUserInfo().getRole() != 3) {
            if (getUserInfo().getOrderPer() == 0 || getActivity().getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE)
                    .getBoolean("isOnlyOwner", true)) {
                isOnlyOwner = true;
            }
        }

        // Called after isOnlyOwner is set because that flag is part of the cache key.
        setCacheData();
    }

    private void setCacheData() {
        if (getUserInfo() == null) {
            return;
        }
        ACache mCache = ACache.get(getActivity());
        // This must match the key written in onEventMainThread, e.g. user "amy", storeID "s1",
        // orderType 4 and owner-only on give "CACHE_CUSTOM_LISTamys14true"; level, tags and sort
        // order are not part of it.
        String key = "CACHE_CUSTOM_LIST"
                + (TextUtils.isEmpty(anotherUsername) ? getUserInfo().getUsername() : anotherUsername)
                + storeID + orderType + isOnlyOwner;
        OrderListResult pageData = (OrderListResult) mCache.getAsObject
                (key);
        // With a cached page the list shows at once; otherwise a progress dialog stays up until
        // the first response or a failed precondition in requestData dismisses it.
        if (pageData != null) {
            data.clear();
            data.addAll(pageData.getData());
            adapter.notifyDataSetChanged();
        }else{
            showProgressDialog(R.string.loadingMsg);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("qkx", "onResume mCurrentPosition = " + mCurrentPosition);
        // A set position means the user is back from the detail screen, so only that order is
        // fetched.
        if (mCurrentPosition != -1) {
            requestItemData();
        } else {
            isRefresh = true;
            requestData();
        }
    }

    private void requestItemData() {
        if (data == null) {
            return;
        }
        // Skips the request when the list has shrunk below the saved index, e.g. after a refresh
        // emptied it.
        if (data.size() <= mCurrentPosition) {
            return;
        }
        HttpRequestOrderInfo.detailInfo(getContext(), data.get(mCurrentPosition).getOrderno());
    }

    /**
     * 跳转详情页
     *
     * @param index 选中的位置
     */
    private void toDetailActivity(int index) {
        Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
        // The click position is one ahead of the data index, so position 1 maps to data[0].
        intent.putExtra("orderType", data.get(index - 1).getOrderType());
        intent.putExtra("orderno", data.get(index - 1).getOrderno());
        intent.putExtra("storeID", storeID);
        intent.putExtra("clientID", clientID);
        intent.putExtra("storeName", storeName);
        if (orderType == 4) {
            intent.putExtra("isPerformance", true);
        }
        // Saved so the next onResume and the item response know which row to update.
        mCurrentPosition = index - 1;
        startActivityForResult(intent, 1001);
    }

    /**
     * 按筛选条件重新加载列表
     */
    public void refreshData() {
        // Filters are read from the arguments again on each call, so callers change them in the
        // Bundle before calling this.
        level = getArguments().getString("level");
        isRece = getArguments().getInt("isRece", -1);
        Serializable arrayList = getArguments().getSerializable("tags");
        if (null != arrayList) {
            tags = (ArrayList<ArgsTag>) arrayList;
        } else {
            // No tags in the arguments clears the filter instead of keeping the previous tags.
            tags.clear();
        }
        orderMode = getArguments().getInt("orderMode", 0);
        adapter.setOrderByType(orderMode);
        showProgressDialog(R.string.loadingMsg);
        data.clear();
        adapter.notifyDataSetChanged();
        isRefresh = true;
        requestData();
    }

    /**
     * Both default to the same values used when the argument is absent in refreshData.
     */
    private int isRece = -1;
    private int orderMode = 0;//排序方式

    private void requestData() {
        ArgsOrderList params = new ArgsOrderList(clientID, storeID, orderType);
        UserInfo userInfo = getUserInfo();
        // Without a user or a store no request is sent, and the pending progress dialog is
        // dismissed.
        if (userInfo == null || TextUtils.isEmpty(storeID)) {
            dismissProgressDialog();
            return;
        }
        params.setUsername(userInfo.getUsername());
        params.setRole(userInfo.getRole());
        params.setClevel(level);
        params.setClabel(tags);
        // Paging offset: e.g. with 20 rows loaded, a pull-up asks from 20, while a refresh always
        // asks from 0.
        params.setDataStart(isRefresh ? 0 : data.size());
        params.setIsRece(isRece);
        params.setOrderMode(orderMode);
        // Another user's account takes priority; otherwise the owner-only filter restricts results
        // to the signed-in user.
        if (!TextUtils.isEmpty(anotherUsername)) {
            params.setPreusername(anotherUsername);
        } else {
            if (isOnlyOwner) {
                params.setPreusername(userInfo.getUsername());
            }
        }
        HttpRequestOrderInfo.queryOrderInfo(getContext(), params);
    }


    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (object instanceof OrderListResult) {
            Log.d("qkx", "onEventMainThread is OrderListResult");
            dismissProgressDialog();
            //结束刷新
            if (listView != null)
                listView.onRefreshComplete();
            OrderListResult orderListResult = (OrderListResult) object;
            if (verResult(orderListResult)) {
                // Only a first page is cached, under the same key that setCacheData reads.
                if (isRefresh) {
                    data.clear();


                    ACache mCache = ACache.get(getActivity());
                    String key = "CACHE_CUSTOM_LIST"
                            + (TextUtils.isEmpty(anotherUsername) ? getUserInfo().getUsername() : anotherUsername)
                            + storeID + orderType + isOnlyOwner;
                    mCache.put(key, orderListResult);
                } else {
                    // An empty page during pull-up means the end of the list was reached.
                    if (orderListResult.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
                    }
                }
                Log.d("qkx", "onEventMainThread is OrderListResult verResult result.getData() = " + orderListResult.getData());
                // For a refresh this follows the clear, so the list holds only the new page.
                data.addAll(orderListResult.getData());
                adapter.notifyDataSetChanged();
            } else {
                CustomToastUtils.getInstance().showToast(getContext(), orderListResult.getErrmsg());
            }

        } else if (object instanceof OrderListItemInfo) {

            //结束刷新
            listView.onRefreshComplete();
            OrderListItemInfo itemInfo = (OrderListItemInfo) object;

            // Ignores item responses that arrive when no row is pending, e.g. after the reset
            // below.
            if (mCurrentPosition == -1) {
                return;
            }

            if (verResult(itemInfo)) {

                // An order whose type changed no longer belongs to this list, so its row is
                // dropped rather than updated.
                if (data.get(mCurrentPosition).getOrderType() != itemInfo.getOrderType()) {
                    //单据类型已变化，从当前列表移除
                    data.remove(mCurrentPosition);
                } else {
                    data.set(mCurrentPosition, itemInfo);
                }
            } else {
                // Error code 10026 removes the row locally; other errors only show the server
                // message.
                if (itemInfo.getErrcode() == 10026) {
                    //错误码10026时本地删除这条数据
                    data.remove(mCurrentPosition);
                } else {
                    CustomToastUtils.getInstance().showToast(getContext(), itemInfo.getErrmsg());
                }
            }
            // After this notify the pending index is reset to -1, so the next onResume does a full
            // refresh.
            adapter.notifyDataSetChanged();
            //刷新完成后
            mCurrentPosition = -1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            //详情
            getActivity();
        }
    }

    /**
     * 外部调用方法
     */
    public void refreshListData() {
        // Reloads from the first page with the current filters, without clearing the list or
        // showing a dialog.
        isRefresh = true;
        requestData();
    }
}
