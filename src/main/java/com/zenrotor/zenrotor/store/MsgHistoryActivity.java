/*
 * Shows the operation history of one order in a list that cannot be pulled to refresh. initView
 * reads the order number from the intent and binds the adapter to the shared data list. It then
 * starts the query. The reply comes back later as an event on the main thread. That handler
 * replaces the list contents and notifies the adapter, or shows the server's error text as a
 * toast.
 */
package com.zenrotor.zenrotor.store;

import android.view.View;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.OpHistoryInfo;
import com.zenrotor.zenrotor.customer.model.OpHistoryListResult;
import com.zenrotor.zenrotor.store.adapter.MsgHistoryAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息历史记录；
 */
@ContentView(R.layout.activity_common_list)
public class MsgHistoryActivity extends BaseActivity{

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    private MsgHistoryAdapter adapter;

    /**
     * This list is passed to the adapter when the adapter is built. After that it is only changed
     * in place with clear and addAll and is never reassigned.
     */
    private List<OpHistoryInfo> data = new ArrayList<>();

    private String orderno;


    @Override
    public void initView() {
        orderno = getIntent().getStringExtra("orderno");
        titleView.setTitleAndBack("历史记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new MsgHistoryAdapter(this, data);
        listView.setAdapter(adapter);
        // Pull-to-refresh is off, so the single request made from initView is the only time the
        // list loads.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        requestData();
    }

    private void requestData(){
        showProgressDialog(R.string.loadingMsg);
        // No result comes back from this call. The reply arrives later in onEventMainThread as an
        // OpHistoryListResult, and that handler also closes the dialog opened above.
        HttpRequestOrderInfo.queryOperRecord(this, orderno);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onEventMainThread(Object event) {
        // The base class sees every event first. Only OpHistoryListResult is handled here, and
        // every other type passes through unchanged.
        super.onEventMainThread(event);
        if(event instanceof OpHistoryListResult){
            dismissProgressDialog();
            OpHistoryListResult result = (OpHistoryListResult)event;
            if(verResult(result)){
                // Clearing before adding replaces the rows instead of appending to them.
                data.clear();
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();


            }else{
                // On failure the rows already shown stay as they were.
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }
}
