/*
 * Shows a paged list of messages for the store, client, role and state passed in the launching
 * intent. initView reads those extras, wires pull-down (reload from the start) and pull-up (next
 * page) to requestData, and makes the first request itself. Replies arrive as MsgInfoListResult in
 * onEventMainThread, which reads the shared isRefresh flag to decide whether the page replaces the
 * list or is appended to it.
 */
package com.zenrotor.zenrotor.user;

import android.view.View;
import android.widget.ListView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.user.adapter.AllMsgAdapter;
import com.zenrotor.zenrotor.user.model.MsgInfo;
import com.zenrotor.zenrotor.user.model.MsgInfoListResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息通知
 */
@ContentView(R.layout.activity_common_list)
public class AllMsgActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    private AllMsgAdapter adapter;
    private List<MsgInfo> data = new ArrayList<>();
    /**
     * True when the pending request starts at offset 0 and its reply must replace data; false when
     * the reply is appended.
     */
    private boolean isRefresh = true;
    private String storeID;
    private String clientID;
    private int role;
    private int state = -1;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");
        role = getIntent().getIntExtra("role", 0);
        state = getIntent().getIntExtra("state", -1);
        titleView.setTitleAndBack(getIntent().getStringExtra("titleName"), view -> {
            finish();
        });
        adapter = new AllMsgAdapter(this, data);
        listView.setAdapter(adapter);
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
        adapter.setUserInfo(getUserInfo());
        showProgressDialog(R.string.loadingMsg);
        isRefresh = true;
        requestData();
    }

    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (object instanceof MsgInfoListResult) {
            if (listView != null) {
                // The refresh header and progress dialog are closed before the result is checked,
                // so neither stays on screen when the server reports a failure.
                listView.onRefreshComplete();
            }
            dismissProgressDialog();
            MsgInfoListResult result = (MsgInfoListResult) object;
            if (verResult(result)) {
                if (isRefresh) {
                    data.clear();
                } else {
                    // An empty page after a pull-up means nothing lies past the current offset;
                    // the toast tells the user, and addAll below appends nothing.
                    if (result.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(this, getString(R.string.no_more_data));
                    }
                }
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void requestData() {
        // The offset is 0 on refresh, otherwise the count already loaded: with 20 messages shown,
        // a pull-up asks for rows starting at 20.
        HttpRequestMsg.queryMessage(this, clientID, storeID, isRefresh ? 0 : data.size(), role, state);
    }
}
