/*
 * Lists the user's past unions, loading them once when the screen opens. initView turns off
 * pull-to-refresh, binds UnionHistoryAdapter to the data list and sends the request. The
 * MyUnionListResult reaching onEventMainThread is filtered to items with recState 1 or 4 and
 * shown.
 */
package com.zenrotor.zenrotor.union;

import android.view.View;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.union.adapter.UnionHistoryAdapter;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.MyUnionListResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_union_history_list)
public class UnionHistoryListActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.lvHistory)
    private PullToRefreshListView listView;
    private UnionHistoryAdapter adapter;
    /**
     * The adapter holds this same list, so updates clear and refill it in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private List<DetailUnionResult> data = new ArrayList<>();

    @Override
    public void initView() {
        titleView.setTitleAndBack("历史联盟", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new UnionHistoryAdapter(this, data);
        listView.setAdapter(adapter);
        requestData();
    }

    private void requestData() {
        showProgressDialog(R.string.loadingMsg);
        // Same request as UnionListFragment; the reply comes back as a MyUnionListResult in
        // onEventMainThread.
        HttpRequestUnion.myUnionList(this, -1, -1);
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof MyUnionListResult) {
            // The dialog and refresh state are reset only for MyUnionListResult events.
            dismissProgressDialog();
            if (listView != null)
                listView.onRefreshComplete();
            MyUnionListResult result = (MyUnionListResult) event;
            if (verResult(result)) {
                // Builds the kept items in a temporary list, keeping server order. States [1, 2,
                // 4, 3] keep the first and third items. On an error result the shown list stays
                // unchanged.
                List<DetailUnionResult> resultList = new ArrayList<>();
                for (int i = 0; i < result.getData().size(); i++) {
                    switch (result.getData().get(i).getRecState()) {
                        case 4:
                        case 1:
                            resultList.add(result.getData().get(i));
                            break;
                    }
                }
                data.clear();
                data.addAll(resultList);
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
