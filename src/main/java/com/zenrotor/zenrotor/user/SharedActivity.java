/*
 * Shows the user's shared orders as a paged list. initView attaches an adapter over the data list
 * and sends the first request. HttpRequestOrderInfo.orderShareList delivers its reply to
 * onEventMainThread, which either replaces or extends data and then refreshes the adapter. The
 * isRefresh flag links each request to its reply: it is set before every request and read when the
 * reply arrives to decide whether the list is cleared first.
 */
package com.zenrotor.zenrotor.user;

import android.view.View;
import android.widget.ListView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.OrderShareListItem;
import com.zenrotor.zenrotor.customer.model.OrderShareListResult;
import com.zenrotor.zenrotor.user.adapter.SharedOrderAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @titile 我的分享
 */
@ContentView(R.layout.activity_common_list)
public class SharedActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    private SharedOrderAdapter adapter;
    /**
     * Changed in place by onEventMainThread, which always follows a change with
     * notifyDataSetChanged so the adapter shows it.
     */
    private ArrayList<OrderShareListItem> data = new ArrayList<>();

    private boolean isRefresh = true;

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("我的分享", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter = new SharedOrderAdapter(this, data);
        listView.setAdapter(adapter);
        // Only the pull-up gesture is enabled, so later requests come from onPullUpToRefresh as
        // next-page loads.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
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

        // The first load is a full refresh from offset 0, shown behind a progress dialog that the
        // reply dismisses.
        showProgressDialog(R.string.loadingMsg);
        isRefresh = true;
        requestData();
    }

    @Override
    public void onEventMainThread(Object o) {
        super.onEventMainThread(o);
        if (o instanceof OrderShareListResult) {
            if (listView != null) {
                // The pull animation ends for every reply, failed or not, so the list does not
                // stay in its loading state.
                listView.onRefreshComplete();
            }
            dismissProgressDialog();
            OrderShareListResult ser = (OrderShareListResult) o;
            if (verResult(ser)) {
                if (isRefresh) {
                    data.clear();
                } else {
                    // An empty page during a load-more means the end has been reached; appending
                    // the empty list below changes nothing.
                    if (ser.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(this, getString(R.string.no_more_data));
                    }
                }
                data.addAll(ser.getData());
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void requestData() {
        // The offset is 0 for a refresh and otherwise the number of rows already loaded; for
        // example, with 20 rows shown, a pull-up asks for rows from offset 20.
        HttpRequestOrderInfo.orderShareList(this, isRefresh ? 0 : data.size());
    }
}
