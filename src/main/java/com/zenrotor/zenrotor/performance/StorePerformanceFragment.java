/*
 * Shows a store's performance rows in a pull-to-refresh list and opens SearchResultListActivity
 * either for one row's details or for a search. initView reads storeID, storeName, clientID and
 * isStaff from the fragment arguments, binds the adapter to the shared data list and sends the
 * first request; pulling down sends it again. The response is not returned by the request call but
 * handled in onEventMainThread as a PerformanceResult, which either replaces the list contents or
 * shows the error text. Both click handlers pass the same store and client extras with orderType 4
 * and the storePreformance flag.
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
import com.zenrotor.zenrotor.performance.model.PerformanceResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 业绩
 */
@ContentView(R.layout.fragment_common_list_sreach)
public class StorePerformanceFragment extends BaseFragment {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    /**
     * Backing list shared with the adapter; it is only changed in place (clear, then addAll), so
     * the adapter keeps reading the same instance.
     */
    private ArrayList<PerformanceInfo> data = new ArrayList<>();
    private PerformanceAdapter adapter;

    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;
    private String storeID;
    private String storeName;
    private boolean isStaff;
    private String clientID;

    @Override
    public void initView() {
        // getArguments must be non-null here; a missing key leaves its string null, and a missing
        // isStaff reads as false.
        storeID= getArguments().getString("storeID");
        storeName= getArguments().getString("storeName");
        clientID= getArguments().getString("clientID");
        isStaff = getArguments().getBoolean("isStaff");

        adapter = new PerformanceAdapter(getContext(),data,isStaff,true);
        listView.setAdapter(adapter);
        // Only pull-down refresh is enabled, so there is no pull-up paging; each refresh reloads
        // the whole list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //查看详情
                Intent intent = new Intent(getActivity(), SearchResultListActivity.class);
                intent.putExtra("storeID",storeID);
                intent.putExtra("storeName",storeName);
                intent.putExtra("clientID",clientID);
                intent.putExtra("orderType",4);

                // Item positions run one ahead of data indices, so position 1 reads data.get(0).
                // getYear and getMonth must hold decimal integers or parseInt throws
                // NumberFormatException.
                intent.putExtra("year", Integer.parseInt(data.get(position-1).getYear()));
                intent.putExtra("month", Integer.parseInt(data.get(position-1).getMonth()));
                // The title joins the raw strings, so year Y and month M become Y年M月.
                intent.putExtra("titleName",data.get(position-1).getYear() + "年" + data.get(position-1).getMonth() + "月");

                intent.putExtra("storePreformance",true);

                startActivity(intent);
            }
        });
        // The first load runs after both list listeners are set and uses the progress dialog.
        requestData();


        layoutSreach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchResultListActivity.class);
                intent.putExtra("storeID",storeID);
                    // The search entry sends no year, month or title, and sets isSearch instead.
                    intent.putExtra("clientID",clientID);
                intent.putExtra("storeName",storeName);
                intent.putExtra("orderType",4);

                intent.putExtra("storePreformance",true);
                intent.putExtra("isSearch",true);

                startActivity(intent);
            }
        });
    }

    /**
     * Shows the progress dialog before sending; onEventMainThread dismisses it when a
     * PerformanceResult arrives.
     */
    private void requestData() {
        showProgressDialog(R.string.loadingMsg);
        requestDataSlient();
    }

    /**
     * Sends the request without a dialog; exceptions thrown while sending are only printed, and no
     * result is handed back here.
     */
    public void requestDataSlient(){
        try {
            HttpRequestOrderInfo.performance(this.getContext(),clientID,storeID,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onEventMainThread(Object eventbusObj) {
        super.onEventMainThread(eventbusObj);
        if(eventbusObj instanceof PerformanceResult){
            // The dialog and the pull indicator are closed on success and on failure alike, so a
            // failed refresh does not leave the spinner running.
            dismissProgressDialog();

            if(listView != null){
                listView.onRefreshComplete();
            }

            PerformanceResult result = (PerformanceResult) eventbusObj;
            if(verResult(result)){
                // Clearing before adding means a repeated refresh replaces the rows instead of
                // duplicating them.
                data.clear();
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            }else{
                CustomToastUtils.getInstance().showToast(this.getContext(),result.getErrmsg());
            }
        }
    }
}
