/*
 * Shows a paged list of recent install records loaded with HttpRequestOrderInfo.latelyInstall.
 * Each onResume reloads from offset 0, and pulling up at the end loads the next page, using the
 * number of rows already held as the offset. Replies arrive in onEventMainThread, which replaces
 * the rows after a reload and appends them otherwise, as isRefresh decides. Tapping a row opens
 * one of two detail screens, chosen by the record's type.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.RecentInstallAdapter;
import com.zenrotor.zenrotor.customer.model.LatelyInstallInfo;
import com.zenrotor.zenrotor.customer.model.LatelyInstallResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 最近安装界面
 */
@ContentView(R.layout.activity_recent_install)
public class RecentInstallActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;
    private RecentInstallAdapter adapter;
    /**
     * Set before each request and read when its reply arrives: true replaces the rows, false
     * appends them.
     */
    private boolean isRefresh = true;
    private ArrayList<LatelyInstallInfo> data = new ArrayList<>();

    @Override
    public void initView() {
        titleView.setTitleAndBack("指派安装", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new RecentInstallAdapter(this, data);
        listView.setAdapter(adapter);
        // Only pulling from the end is enabled, so full reloads come from onResume rather than a
        // pull-down gesture.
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toDetailActivity(position);
            }
        });
        // Closed by the first event that arrives, normally the reply to the request onResume
        // sends.
        showProgressDialog(R.string.loadingMsg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRefresh = true;
        requestData();
    }

    private void toDetailActivity(int position) {
        // Row data sits at position - 1, so a tap at position 1 uses data.get(0). Type 0 opens the
        // customer detail with orderno; any other type opens the special detail with afterOrderno.
        if (data.get(position - 1).getType() == 0) {
            Intent intent = new Intent(this, CustomerDetailActivity.class);
            intent.putExtra("orderno", data.get(position - 1).getOrderno());
            intent.putExtra("isPerformance", true);
            startActivityForResult(intent,1001);
        } else {
            Intent intent = new Intent(this, CustomerDetailEspecialActivity.class);
            intent.putExtra("afterOrderno", data.get(position - 1).getOrderno());
            startActivityForResult(intent,1001);
        }
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        // The refresh spinner and dialog are closed for every event, even ones that are not
        // install results.
        if (listView != null) {
            listView.onRefreshComplete();
        }
        dismissProgressDialog();
        if (obj instanceof LatelyInstallResult) {
            LatelyInstallResult latelyInstallResult = (LatelyInstallResult) obj;
            if (verResult(latelyInstallResult)) {
                // On a reload the rows are cleared, and the empty view replaces the list when
                // nothing came back.
                if (isRefresh) {
                    data.clear();
                    if(latelyInstallResult.getData().size()>0){
                        listView.setVisibility(View.VISIBLE);
                        tvEmptyView.setVisibility(View.GONE);
                    }else {
                        listView.setVisibility(View.GONE);
                        tvEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty next page shows a "no more data" toast and leaves the rows
                    // unchanged.
                    if (latelyInstallResult.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(this, getString(R.string.no_more_data));
                    }
                }
                data.addAll(latelyInstallResult.getData());
                adapter.notifyDataSetChanged();
            } else {
                CustomToastUtils.getInstance().showToast(this, latelyInstallResult.getErrmsg());
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * storeID stays empty unless the user's role is 5 or 1. The offset is 0 for a reload,
     * otherwise the current row count: with 20 rows loaded, the next page starts at 20.
     */
    private void requestData() {
        String storeID = "";
        if (getUserInfo() != null) {
            if (getUserInfo().getRole() == 5 || getUserInfo().getRole() == 1) {
                storeID = getUserInfo().getStoreID();
            }
        }
        HttpRequestOrderInfo.latelyInstall(this, storeID, isRefresh?0:data.size());
    }
}
