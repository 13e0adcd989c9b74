/*
 * Shows one category's customer orders matching a keyword, as one of the four pages of the
 * search-all screen. The host pushes tag and keyword through setInfo and triggers a query with
 * requestDataFromOuter. Pull gestures and a return from a detail screen query through requestData
 * instead. Replies arrive as OrderListResult events in onEventMainThread, which acts only when
 * fragmentType equals the current tagType, and a successful reply records the keyword in
 * preSearchKey.
 */
package com.zenrotor.zenrotor.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.loading.AVLoadingIndicatorView;
import com.zenrotor.zenrotor.customer.adapter.CustomerAdapter;
import com.zenrotor.zenrotor.customer.model.OrderListItemInfo;
import com.zenrotor.zenrotor.customer.model.OrderListResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_search_type)
public class SearchTypeFragment extends BaseFragment {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    private CustomerAdapter adapter;
    private List<OrderListItemInfo> data = new ArrayList<OrderListItemInfo>();
    /**
     * true means the next reply replaces data; false means it is appended as a further page.
     */
    private boolean isRefresh = true;
    ListView mRefreshView;
    private String storeName;
    private String storeID;
    private String clientID;
    /**检索类型**/
    private int tagType = 0;
    /**检索关键字**/
    private String searchKey = "";

    /**
     * Keyword of the last successful reply; requestDataFromOuter compares against it to skip
     * repeat queries.
     */
    private String preSearchKey = "";

    private int fragmentType;

    @ViewInject(R.id.avl)
    private AVLoadingIndicatorView avl;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        storeID = getArguments().getString("storeID");
        storeName = getArguments().getString("storeName");
        clientID = getArguments().getString("clientID");
        // fragmentType is the page index set by the host, from 0 to 3.
        fragmentType = getArguments().getInt("fragmentType");

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView = listView.getRefreshableView();

        adapter = new CustomerAdapter(getActivity(),data,false);
        adapter.setShowGroup(false);
        adapter.setSearchAll(true);
        // Pages 0 to 2 are flagged as order-list rows, while page 3 is not.
        adapter.setFromOrderList(fragmentType<3);
        adapter.setUserInfo(getUserInfo());
        listView.setAdapter(adapter);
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
        avl.setIndicatorColor(Color.parseColor("#c7c7cd"));
    }

    public void setInfo(int type,String key) {
        Log.d("qkx","search fragment setInfo tagType = " +type + " searchKey = "+ key);
        tagType = type;
        searchKey = key;
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        Log.d("qkx","search onEventMainThread fragmentType = " +fragmentType + " tagType = "+ tagType);
        // The same reply can reach every page, so a page whose index differs from the tag the
        // search was made for drops it; with tagType 2, for example, only the page with
        // fragmentType 2 updates.
        if (fragmentType != tagType){
            return;
        }

        if(event instanceof OrderListResult){
            Log.d("qkx","search onEventMainThread OrderListResult isRefresh = " + isRefresh);
            avl.setVisibility(View.GONE);
            listView.onRefreshComplete();
            OrderListResult result = (OrderListResult) event;
            if (verResult(result)){
                Log.d("qkx","search onEventMainThread OrderListResult result.getData().size() = " + result.getData().size());
                if(isRefresh){
                    data.clear();
                }else{
                    // An empty further page only triggers the no-more-data toast and leaves the
                    // list as it was.
                    if(result.getData().size()==0){
                        CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
                    }
                }
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();

                // Recorded only on success, so a failed query lets the same keyword be retried.
                preSearchKey = searchKey;
            }else{
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        }
    }

    private void toDetailActivity(int position) {
        // List positions run one past the data index, so data row 0 is clicked at position 1.
        // Order types below 5 open the customer detail and all others the after-sale detail, both
        // with request code 1001.
        if (data.get(position-1).getOrderType() < 5) { // 跳转 --客户详情
            Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
            intent.putExtra("orderType", data.get(position-1).getOrderType());
            intent.putExtra("orderno", data.get(position-1).getOrderno());
            intent.putExtra("storeID", storeID);
            intent.putExtra("clientID", clientID);
            intent.putExtra("storeName", storeName);
            intent.putExtra("isPerformance", true);
            startActivityForResult(intent,1001);
        } else {// 跳转 --售后客户详情
            Intent intent = new Intent(getActivity(), CustomerDetailEspecialActivity.class);
            intent.putExtra("afterOrderno", data.get(position-1).getOrderno());
            intent.putExtra("afterState", data.get(position-1).getAfterState());
            intent.putExtra("storeID", storeID);
            intent.putExtra("storeName", storeName);
            intent.putExtra("clientID", clientID);
            startActivityForResult(intent,1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("qkx","search type onActivityResult");
        // A detail screen that returns RESULT_OK for request 1001 causes page one to be reloaded
        // with the current keyword.
        if(requestCode == 1001 && resultCode == Activity.RESULT_OK){
            isRefresh = true;
            requestData();
        }
    }

    public void requestData(){
        Log.d("qkx","search requestData isRefresh = " + isRefresh + " data.size() = "+ data.size());
        // The offset is 0 on refresh or the number of rows already loaded; with 10 rows loaded,
        // for example, the next page is requested from 10.
        HttpRequestOrderInfo.queryTotal(this.getActivity(),storeID,searchKey,tagType,isRefresh?0:data.size());
    }

    public void requestDataFromOuter(){
        // Skips the query when this page already holds results for the keyword, such as on
        // returning to a tab with unchanged text.
        if (!preSearchKey.equals(searchKey)){
            // avl is null until the view has been injected, so a page not yet built does not
            // query; this path always requests from offset 0.
            if (avl != null && data != null){
                avl.setVisibility(View.VISIBLE);
                isRefresh = true;
                HttpRequestOrderInfo.queryTotal(this.getActivity(),storeID,searchKey,tagType,isRefresh?0:data.size());
            }
        }
    }
}
