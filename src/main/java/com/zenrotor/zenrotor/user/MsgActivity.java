/*
 * Paged list of AlipayInfo records fetched with HttpRequestMsg.queryAlipay and configured from
 * intent extras such as storeID, clientID, buy_type and titleName. The first load and each
 * pull-down start again from offset zero, while pull-up asks for the page that starts at the
 * number of rows already held. requestData sets isRefresh, and the handler reads it when the
 * AlipayListResult event arrives to decide whether that page replaces data or is appended to it.
 */
package com.zenrotor.zenrotor.user;

import android.view.View;
import android.widget.ListView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.AlipayInfo;
import com.zenrotor.zenrotor.customer.model.AlipayListResult;
import com.zenrotor.zenrotor.user.adapter.MsgAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_common_list)
public class MsgActivity extends BaseActivity {
    private int buyType;
    private String clientID, storeID;
    private List<AlipayInfo> data = new ArrayList<>();
    /**
     * Read by requestData for the offset and by onEventMainThread to choose between replacing and
     * appending, so it must be set before each request.
     */
    private boolean isRefresh = true;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    private MsgAdapter adapter;
    @ViewInject(R.id.titleView)
    private TitleView titleView;


    private int role;


    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        role = getIntent().getIntExtra("role", 0);
        buyType = getIntent().getIntExtra("buy_type", 0);
        titleView.setTitleAndBack(getIntent().getStringExtra("titleName"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new MsgAdapter(this, data);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down refresh and pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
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
        // The spinner covers only the first load; later loads show the pull indicator, and the
        // result handler clears both.
        showProgressDialog(R.string.loadingMsg);
        isRefresh = true;
        requestData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof AlipayListResult) {
            if (listView != null)
                listView.onRefreshComplete();
            dismissProgressDialog();
            AlipayListResult result = (AlipayListResult) event;
            if (verResult(result)) {
                // A refresh replaces the list. When paging, an empty page means there are no more
                // rows, so a toast is shown and the list is left as it was; a failed result
                // changes nothing beyond stopping the indicators.
                if (isRefresh) {
                    data.clear();
                } else {
                    if (result.getData().size() == 0)
                        CustomToastUtils.getInstance().showToast(this, getString(R.string.no_more_data));
                }
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void requestData() {

        // The offset is 0 on refresh, otherwise data.size(): with 20 rows held, pull-up asks from
        // offset 20, so the next page follows the last row.
        HttpRequestMsg.queryAlipay(this, storeID,buyType, getUserInfo().getUsername(), isRefresh ? 0 : data.size(),clientID);
    }
}
