/*
 * Shows the operation history of one order in a pull-to-refresh list with pulling turned off.
 * initView reads the order number from the launching Intent, sets up the title back button and the
 * adapter, then sends the request. The response arrives later as an event in onEventMainThread,
 * which replaces the list contents on success or shows the server's error message in a toast.
 */
package com.zenrotor.zenrotor.customer;

import android.view.View;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.CustomerHistoryAdapter;
import com.zenrotor.zenrotor.customer.model.OpHistoryInfo;
import com.zenrotor.zenrotor.customer.model.OpHistoryListResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 操作历史记录页面
 */
@ContentView(R.layout.activity_common_list)
public class CustomerHistoryActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    private CustomerHistoryAdapter adapter;
    /**
     * The adapter holds this same list instance, so updates clear and refill it in place and then
     * notify the adapter.
     */
    private List<OpHistoryInfo> data = new ArrayList<>();
    private String orderno;

    @Override
    public void initView() {
        // Null if the launching Intent has no "orderno" extra; it is passed to the request
        // unchanged.
        orderno = getIntent().getStringExtra("orderno");
        titleView.setTitleAndBack("历史记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CustomerHistoryAdapter(this, data);
        listView.setAdapter(adapter);
        // With pulling disabled, the only load is the one triggered just below.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        requestData();
    }

    private void requestData() {
        // The progress dialog stays up until an OpHistoryListResult event arrives.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestOrderInfo.queryOperRecord(this, orderno);
    }

    @Override
    public void onEventMainThread(Object o) {
        super.onEventMainThread(o);
        // Other event types are passed to the base class only; this screen reacts just to the
        // history result.
        if (o instanceof OpHistoryListResult) {
            dismissProgressDialog();
            OpHistoryListResult result = (OpHistoryListResult) o;
            // verResult from BaseActivity decides success; on failure the old list contents are
            // kept and only the toast is shown.
            if (verResult(result)) {
                data.clear();
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
