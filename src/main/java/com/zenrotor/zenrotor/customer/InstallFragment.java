/*
 * Shows a store's install orders in two tabs, to-do (order type 2, rbLeft) and done (order type
 * 3), each with its own pull-to-refresh list, adapter and data list. Tab changes, pulls, a
 * returning detail screen and requestDataSlient all call requestDataTodo or requestDataHasDone,
 * which send a paged query. The OrderListResult reply arrives in onEventMainThread and goes to
 * whichever tab is checked at that moment. One shared isRefresh flag decides whether the reply
 * replaces that tab's list or is appended to it.
 */
package com.zenrotor.zenrotor.customer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.CustomerAdapter;
import com.zenrotor.zenrotor.customer.model.ArgsOrderList;
import com.zenrotor.zenrotor.customer.model.OrderListItemInfo;
import com.zenrotor.zenrotor.customer.model.OrderListResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @description :安装界面
 */
@ContentView(R.layout.fragment_install)
public class InstallFragment extends BaseFragment {
    @ViewInject(R.id.rbLeft)
    private RadioButton rbLeft;

    @ViewInject(R.id.rbRight)
    private RadioButton rbRight;

    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;

    @ViewInject(R.id.lvTodo)
    private PullToRefreshListView lvTodo;

    @ViewInject(R.id.lvHasDone)
    private PullToRefreshListView lvHasDone;

    @ViewInject(R.id.tvSearch)
    private TextView tvSearch;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    /**
     * One adapter per tab, each over its own data list; a reply updates only the adapter of the
     * checked tab.
     */
    private CustomerAdapter todoAdapter;
    private CustomerAdapter hasDoneAdapter;

    private List<OrderListItemInfo> todoData = new ArrayList<>();
    private List<OrderListItemInfo> hasDoneData = new ArrayList<>();

    private String storeID;
    private String storeName;
    private String clientID;
    /**
     * Shared by both tabs: true makes the next reply replace the list from offset 0, false appends
     * a page after the current rows.
     */
    private boolean isRefresh = true;

    @Override
    public void initView() {
        // storeID must be non-empty, otherwise both request methods return without querying.
        storeID = getArguments().getString("storeID");
        storeName = getArguments().getString("storeName");
        clientID = getArguments().getString("clientID");
        titleView.setTitle("安装");

        addClickListener(tvSearch);
        // Switching tabs shows the matching list and reloads its first page behind a loading
        // dialog, so rows paged in earlier are replaced when the reply arrives.
        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.rbLeft) {
                    lvTodo.setVisibility(View.VISIBLE);
                    lvHasDone.setVisibility(View.GONE);
                    isRefresh = true;
                    showProgressDialog(R.string.loadingMsg);
                    requestDataTodo();
                } else {
                    lvTodo.setVisibility(View.GONE);
                    lvHasDone.setVisibility(View.VISIBLE);
                    isRefresh = true;
                    showProgressDialog(R.string.loadingMsg);
                    requestDataHasDone();
                }

            }
        });


        lvTodo.setMode(PullToRefreshBase.Mode.BOTH);

        todoAdapter = new CustomerAdapter(getActivity(), todoData, false);
        // Roles 0, 1 and 5 get the group display on the to-do adapter, and the same check is
        // repeated for the done adapter below. A missing user falls to the else branch.
        if (getUserInfo() != null && (getUserInfo().getRole() == 0 || getUserInfo().getRole() == 1 || getUserInfo().getRole() == 5)) {
            todoAdapter.setShowGroup(true,1);

        } else {
            todoAdapter.setShowGroup(false);
        }
        todoAdapter.setUserInfo(getUserInfo());
        lvTodo.setAdapter(todoAdapter);

        lvTodo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                requestDataTodo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                requestDataTodo();
            }
        });
        lvTodo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toDetailActivity(position);
            }
        });

        lvHasDone.setMode(PullToRefreshBase.Mode.BOTH);

        hasDoneAdapter = new CustomerAdapter(getActivity(), hasDoneData, false);
        if (getUserInfo() != null && (getUserInfo().getRole() == 0 || getUserInfo().getRole() == 1 || getUserInfo().getRole() == 5)) {
            hasDoneAdapter.setShowGroup(true,1);
        } else {
            hasDoneAdapter.setShowGroup(false);

        }
        hasDoneAdapter.setUserInfo(getUserInfo());
        lvHasDone.setAdapter(hasDoneAdapter);

        lvHasDone.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                requestDataHasDone();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                requestDataHasDone();
            }
        });
        lvHasDone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toDetailActivity(position);
            }
        });
        // Starts on the to-do tab and loads its first page; the done list is first filled when its
        // tab is chosen.
        lvTodo.setVisibility(View.VISIBLE);
        lvHasDone.setVisibility(View.GONE);
        showProgressDialog(R.string.loadingMsg);
        isRefresh = true;
        requestDataTodo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch://搜索
                Intent itent = new Intent(getActivity(), SearchResultListActivity.class);
                itent.putExtra("storeID", storeID);
                itent.putExtra("clientID", clientID);
                itent.putExtra("storeName", storeName);
                // The search screen gets the same order type as the visible tab: 2 for to-do, 3
                // for done.
                itent.putExtra("orderType", rgMenu.getCheckedRadioButtonId() == R.id.rbLeft ? 2 : 3);
                itent.putExtra("isSearch", true);
                startActivity(itent);
                break;
        }
    }

    /**
     * Builds a type-2 query for the current user and role. Without a user or store ID it only
     * dismisses the loading dialog, since no reply will come to dismiss it.
     */
    private void requestDataTodo() {
        if (getUserInfo() == null || TextUtils.isEmpty(storeID)) {
            dismissProgressDialog();
            return;
        }
        ArgsOrderList orderArgs = new ArgsOrderList(clientID, storeID, 2);
        orderArgs.setUsername(getUserInfo().getUsername());
        orderArgs.setRole(getUserInfo().getRole());
        orderArgs.setDataStart(isRefresh ? 0 : todoData.size());
        HttpRequestOrderInfo.queryOrderInfo(getContext(), orderArgs);
    }

    private void requestDataHasDone() {
        if (getUserInfo() == null || TextUtils.isEmpty(storeID)) {
            dismissProgressDialog();
            return;
        }

        // Same as requestDataTodo, but with order type 3 and the offset taken from hasDoneData.
        ArgsOrderList orderArgs = new ArgsOrderList(clientID, storeID, 3);
        orderArgs.setUsername(getUserInfo().getUsername());
        orderArgs.setRole(getUserInfo().getRole());
        orderArgs.setDataStart(isRefresh ? 0 : hasDoneData.size());
        HttpRequestOrderInfo.queryOrderInfo(getContext(), orderArgs);
    }

    /**
     * Position minus one indexes the checked tab's data, e.g. position 1 opens its first row; the
     * detail screen is started from the host activity with request code 1001.
     */
    private void toDetailActivity(int position) {
        Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
        if (rbLeft.isChecked()) {
            intent.putExtra("orderType", todoData.get(position - 1).getOrderType());
            intent.putExtra("orderno", todoData.get(position - 1).getOrderno());
            intent.putExtra("storeID", todoData.get(position - 1).getStoreID());
            intent.putExtra("storeName", todoData.get(position - 1).getStoreName());
        } else {
            intent.putExtra("orderType", hasDoneData.get(position - 1).getOrderType());
            intent.putExtra("orderno", hasDoneData.get(position - 1).getOrderno());
            intent.putExtra("storeID", hasDoneData.get(position - 1).getStoreID());
            intent.putExtra("storeName", hasDoneData.get(position - 1).getStoreName());
        }
        intent.putExtra("clientID", clientID);
        getActivity().startActivityForResult(intent, 1001);
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);


        // The reply carries no tab, so both pull indicators are stopped and rbLeft decides which
        // list takes the rows.
        if (event instanceof OrderListResult) {
            dismissProgressDialog();
            if (lvTodo != null) {
                lvTodo.onRefreshComplete();
            }
            if (lvHasDone != null) {
                lvHasDone.onRefreshComplete();
            }
            OrderListResult dataResult = (OrderListResult) event;
            if (verResult(dataResult)) {
                if (rbLeft.isChecked()) {

                    // A refresh reply clears the list first; an empty appended page shows the
                    // no-more-data toast and adds nothing.
                    if (isRefresh) {
                        todoData.clear();
                    } else if (dataResult.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
                    }
                    todoData.addAll(dataResult.getData());
                    todoAdapter.notifyDataSetChanged();
                } else {
                    if (isRefresh) {
                        hasDoneData.clear();
                    } else if (dataResult.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
                    }
                    hasDoneData.addAll(dataResult.getData());
                    hasDoneAdapter.notifyDataSetChanged();
                }

            } else {
                CustomToastUtils.getInstance().showToast(getContext(), dataResult.getErrmsg());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // On RESULT_OK the checked tab reloads its first page, without a loading dialog.
        if (resultCode == Activity.RESULT_OK) {//刷新对应列表
            isRefresh = true;
            if (rbLeft.isChecked()) {
                requestDataTodo();
            } else {
                requestDataHasDone();
            }
        }

    }

    /**
     * Reloads the checked tab's first page without a loading dialog and sets which list is
     * visible. Skipped before the views are injected.
     */
    public void requestDataSlient() {
        if (rgMenu == null || lvTodo == null || lvHasDone == null) {
            return;
        }
        //重新联网请求
        if (rgMenu.getCheckedRadioButtonId() == R.id.rbLeft) {
            lvTodo.setVisibility(View.VISIBLE);
            lvHasDone.setVisibility(View.GONE);
            isRefresh = true;
            requestDataTodo();
        } else {
            lvTodo.setVisibility(View.GONE);
            lvHasDone.setVisibility(View.VISIBLE);
            isRefresh = true;
            requestDataHasDone();
        }
    }

}
