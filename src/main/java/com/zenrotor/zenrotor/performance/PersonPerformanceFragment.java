/*
 * Lists the signed-in user's performance per month for one store and opens order details for a
 * tapped month. initView reads the store, client and staff flag from the arguments, binds the
 * adapter to the shared data list and sends the first request; pulling down reloads it. Rows are
 * replaced only when a PerformancePersonResult reaches onEventMainThread. A search row opens the
 * same detail activity in search mode. Both the request and each detail launch use the username
 * from getUserInfo.
 */
package com.zenrotor.zenrotor.performance;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.customer.SearchResultListActivity;
import com.zenrotor.zenrotor.performance.adapter.PerformanceAdapter;
import com.zenrotor.zenrotor.performance.model.PerformanceInfo;
import com.zenrotor.zenrotor.performance.model.PerformancePersonResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_common_list_sreach)
public class PersonPerformanceFragment extends BaseFragment {
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;

    /**
     * Backing list for the adapter, cleared and refilled in place so the instance given to the
     * adapter stays the one being shown.
     */
    private ArrayList<PerformanceInfo> data = new ArrayList<>();
    private PerformanceAdapter adapter;
    private String storeID,storeName,clientID;
    /**
     * Read from the arguments and only passed on to the adapter; Bundle.getBoolean gives false
     * when the key is absent.
     */
    private boolean isStaff;

    @Override
    public void initView() {
        storeID = getArguments().getString("storeID");
        storeName = getArguments().getString("storeName");
        clientID = getArguments().getString("clientID");
        isStaff = getArguments().getBoolean("isStaff");
        adapter = new PerformanceAdapter(getContext(),data,isStaff,false);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                requestData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), SearchResultListActivity.class);
                intent.putExtra("storeID",storeID);
                intent.putExtra("storeName",storeName);
                intent.putExtra("clientID",clientID);
                intent.putExtra("orderType",4);
                // Each row carries its own year and month as strings, so they are parsed here
                // instead of being read from a picker; row i maps to data[i-1] because the
                // pull-to-refresh header takes position 0.
                intent.putExtra("year",Integer.parseInt(data.get(i-1).getYear()));
                intent.putExtra("month",Integer.parseInt(data.get(i-1).getMonth()));
                // The title is built as year, 年, month, 月, e.g. a row with month "3" gives a title
                // ending in 3月.
                intent.putExtra("titleName",data.get(i-1).getYear()+"年"+data.get(i-1).getMonth()+"月");
                // The detail screen is scoped to the signed-in user rather than to a person taken
                // from the row.
                intent.putExtra("preusername",getUserInfo().getUsername());
                intent.putExtra("personPerformance",true);
                startActivity(intent);
            }
        });

        requestData();
        // Search mode sends no year, month or title; isSearch marks the difference from a row tap.
        layoutSreach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchResultListActivity.class);
                intent.putExtra("storeID",storeID);
                intent.putExtra("clientID",clientID);
                intent.putExtra("storeName",storeName);
                intent.putExtra("orderType",4);
                intent.putExtra("personPerformance",true);
                intent.putExtra("isSearch",true);
                intent.putExtra("preusername",getUserInfo().getUsername());
                startActivity(intent);
            }
        });
    }

    /**
     * Empty because the clickable views in this screen get their own listeners in initView.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Shared by the first load and pull-to-refresh; the dialog it shows is dismissed in
     * onEventMainThread.
     */
    private void requestData() {
        showProgressDialog(R.string.loadingMsg);
        requestDataSlient();
    }
    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // The dialog and the refresh spinner stop before the result is verified, so they close on
        // failure as well, and on failure the previous rows stay.
        if (event instanceof PerformancePersonResult){
            dismissProgressDialog();
            listView.onRefreshComplete();
            PerformancePersonResult result = (PerformancePersonResult)event;
            if (verResult(result)){
                data.clear();
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            }else {
                CustomToastUtils.getInstance().showToast(getContext(),result.getErrmsg());
            }
        }
    }
    public void requestDataSlient() {
        // Without user info there is no username to send, so no request is made.
        if (getUserInfo()==null){
            return;
        }
        try {
            // Exceptions raised while making the request are only printed.
            HttpRequestOrderInfo.performance(getContext(),clientID,storeID, getUserInfo().getUsername());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
