/*
 * Shows a pull-to-refresh list of approval entries under a two-button tab bar. Results arrive as
 * ApprovalInfo events in onEventMainThread. That handler either replaces the list, when isRefresh
 * is true, or appends a page, when it is false. First view setup, a tab change, a pull down and a
 * return with RESULT_OK all set isRefresh to true before loading, while a pull up sets it to
 * false. requestData and requestDataSlient return early when client info or rgMenu is null.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.approval;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.adapter.ApprovalAdapter;
import com.zenrotor.zenrotor.approval.model.ApprovalInfo;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 审批
 */

@ContentView(R.layout.fragment_approval)
public class ApprovalFragment extends BaseFragment {

    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    @ViewInject(R.id.titleView)
    private TitleView titleView;


    private List<ApprovalInfo> data = new ArrayList<>();

    private ApprovalAdapter adapter;


    /**
     * Decides between replacing and appending when the next ApprovalInfo event arrives. Because
     * the flag is shared, the most recent trigger decides.
     */
    private boolean isRefresh = true;

    @Override
    public void initView() {
        titleView.setTitle(getString(R.string.approval));
        adapter = new ApprovalAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        // BOTH enables the pull-down gesture, which maps to refresh, and the pull-up gesture,
        // which maps to load more.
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

        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both buttons take the same path, which reads the group's checked id rather than
                // the checkedId argument.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbLeft:
                        showProgressDialog(R.string.loadingMsg);
                        isRefresh = true;
                        loadData();
                        break;
                    case R.id.rbRight:
                        showProgressDialog(R.string.loadingMsg);
                        isRefresh = true;
                        loadData();
                        break;
                }
            }
        });

        isRefresh = true;
        loadData();
    }

    private void loadData() {
        showProgressDialog(R.string.loadingMsg);
        requestDataSlient();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);

        // Other event types are handled only by the base class.
        if (event instanceof ApprovalInfo) {
            // The dialog and the refresh indicator are closed before the result is checked, so
            // both stop even when the result is an error.
            dismissProgressDialog();
            if (listView != null) {
                listView.onRefreshComplete();
            }
            ApprovalInfo entity = (ApprovalInfo) event;
            if (verResult(entity)) {
                if (isRefresh) {
                    data.clear();
                } else {
                    // An empty page during load-more shows a "no more data" toast; appending the
                    // empty page changes nothing.
                    if (entity.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
                    }
                }
                data.addAll(entity.getData());
                adapter.notifyDataSetChanged();
            } else {
                // On failure the list is left as it was and the entity's error message is shown.
                CustomToastUtils.getInstance().showToast(getContext(), entity.getErrmsg());
            }
        }
    }

    @Override
    public void onActivityResult(int req, int resp, Intent data) {
        super.onActivityResult(req, resp, data);
        // Any RESULT_OK from a started activity reloads the list from the first page.
        if (resp == getActivity().RESULT_OK) {
            isRefresh = true;
            loadData();
        }
    }

    public void requestData() {
        if (getClientInfo() == null || rgMenu == null) {
            return;
        }
    }

    public void requestDataSlient() {
        if (getClientInfo() == null || rgMenu == null) {
            return;
        }
        // Forces replace mode. A pull up calls requestData instead, which leaves isRefresh false.
        isRefresh = true;
    }
}
