/*
 * Lists the user's unions with recState 1, 3 or 4 and reloads them each time the fragment resumes.
 * initView sets the title back button to finish the host activity and turns off pull-to-refresh.
 * It builds the adapter with the user's role, or 0 without user info, and shows the progress
 * dialog. onResume sends the request. onEventMainThread then dismisses the dialog, passes the
 * result to the callback's updateTitle, switches between the list and the empty view, and refills
 * data. The host sets the callback through setCallback.
 */
package com.zenrotor.zenrotor.union;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.union.adapter.UnionListAdapter;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.MyUnionListResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 联盟列表
 */
@ContentView(R.layout.fragment_union_list)
public class UnionListFragment extends BaseFragment {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;
    private UnionListAdapter adapter;
    private ArrayList<DetailUnionResult> data = new ArrayList<>();
    private IUnionCallback callback;

    @Override
    public void initView() {
        titleView.setTitleAndBack("联盟列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Falls back to role 0 when no user info is available.
        int role = 0;
        if (getUserInfo() != null) {
            role = getUserInfo().getRole();
        }
        adapter = new UnionListAdapter(getActivity(), data, role);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // The dialog is only shown here, so requests sent on later resumes run without it.
        showProgressDialog(R.string.loadingMsg);
    }

    private void requestData() {
        HttpRequestUnion.myUnionList(getActivity(), -1, -1);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this page always re-fetches the list.
        requestData();
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof MyUnionListResult) {
            if (listView != null)
                listView.onRefreshComplete();
            dismissProgressDialog();
            MyUnionListResult result = (MyUnionListResult) event;
            if (verResult(result)) {
                // Skipped when no host has called setCallback.
                if (callback != null) {
                    callback.updateTitle(result);
                }
                // Cleared only on a successful result; an error keeps the previous rows.
                data.clear();
                Log.d("qkx", "~~~~~UnionList result.getData().size() = " + result.getData().size());
                // Uses the unfiltered count, so a reply whose items all have other states still
                // shows the list view, with no rows.
                if (result.getData().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    tvEmptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.VISIBLE);
                }
                List<DetailUnionResult> resultList = new ArrayList<>();
                Log.d("qkx", "unionlist fragment result.getData().size() = " + result.getData().size());
                for (int i = 0; i < result.getData().size(); i++) {
                    Log.d("qkx", "result.getData().get(i).getRecState() = " + result.getData().get(i).getRecState());
                    // Keeps states 1, 3 and 4 in server order; the history screen keeps only 1 and
                    // 4.
                    if (result.getData().get(i).getRecState() == 1
                            || result.getData().get(i).getRecState() == 3
                            || result.getData().get(i).getRecState() == 4)
                        resultList.add(result.getData().get(i));
                }
                data.addAll(resultList);
                adapter.notifyDataSetChanged();
            } else {
                CustomToastUtils.getInstance().showToast(getContext(), result.getErrmsg());
            }
        }
    }

    public void setUnionData(DetailUnionResult result) {
    }

    /**
     * UnionMainActivity sets this during its initView, before any list result can arrive.
     */
    public void setCallback(IUnionCallback callback) {
        this.callback = callback;
    }
}
