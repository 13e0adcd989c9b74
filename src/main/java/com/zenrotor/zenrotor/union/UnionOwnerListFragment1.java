/*
 * Pages through orders related to the union and activity IDs in its arguments, with one instance
 * per tab and isToMe read from the arguments. Requests go through
 * HttpRequestUnion.relatedToMeOrder, and answers come back through onEventMainThread. A fragment
 * with isToMe false accepts RelatedToMeOrderResult; one with isToMe true accepts
 * RelatedToMeOrderResult1 and rewraps it. dispatchEvt then replaces or appends rows according to
 * isRefresh.
 */
package com.zenrotor.zenrotor.union;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.union.adapter.MyUnionOrderAdapter;
import com.zenrotor.zenrotor.union.model.RelatedToMeOrderItem;
import com.zenrotor.zenrotor.union.model.RelatedToMeOrderResult;
import com.zenrotor.zenrotor.union.model.RelatedToMeOrderResult1;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_union_owner_list1)
public class UnionOwnerListFragment1 extends BaseFragment {

    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    private MyUnionOrderAdapter adapter;
    private ArrayList<RelatedToMeOrderItem> data = new ArrayList<>();
    private boolean isRefresh = true;
    private boolean isToMe = false;

    private String unionID ;
    private String activityID ;
    @Override
    public void initView() {
        // A missing unionID or activityID argument leaves the field null, and that null is passed
        // into every request.
        isToMe = getArguments().getInt("isToMe", 0) == 1;
        unionID = getArguments().getString("unionID");
        activityID = getArguments().getString("activityID");
        adapter = new MyUnionOrderAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        // The adapter is told which tab it serves before any rows arrive.
        adapter.setIsToMe(isToMe);
        // Only the pull-up gesture is enabled, so user pulls always append; the full reload
        // happens at startup.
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

        showProgressDialog(R.string.loadingMsg);
        isRefresh = true;
        requestData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof RelatedToMeOrderResult) {
            // The dialog is dismissed before the isToMe check, so a result of either type closes
            // it, even in the fragment that then ignores that result.
            dismissProgressDialog();
            if (isToMe) {
                return;
            }
            RelatedToMeOrderResult result = (RelatedToMeOrderResult) obj;
            dispatchEvt(result);
        } else if (obj instanceof RelatedToMeOrderResult1) {
            dismissProgressDialog();
            if (!isToMe){
                return;
            }
            RelatedToMeOrderResult1 result = (RelatedToMeOrderResult1) obj;
            // Only rows and error fields are carried into the RelatedToMeOrderResult passed on.
            RelatedToMeOrderResult relatedToMeOrderResult = new RelatedToMeOrderResult();
            relatedToMeOrderResult.setData(result.getData());
            relatedToMeOrderResult.setErrcode(result.getErrcode());
            relatedToMeOrderResult.setErrmsg(result.getErrmsg());
            dispatchEvt(relatedToMeOrderResult);
        }
    }

    /**
     * The progress dialog is not touched here because onEventMainThread already closed it. On
     * refresh, an empty page shows tvEmptyView instead of the list; on load-more, an empty page
     * keeps the existing rows and only shows the no-more-data toast.
     */
    private void dispatchEvt(RelatedToMeOrderResult result) {
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (verResult(result)) {
            if (isRefresh) {
                data.clear();
                if (result.getData().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    tvEmptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                if (result.getData().size() == 0) {
                    CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
                }
            }
            data.addAll(result.getData());
            adapter.notifyDataSetChanged();
        } else {
            CustomToastUtils.getInstance().showToast(getContext(), result.getErrmsg());
        }

    }


    private void requestData() {
        // The third argument is 0 when isToMe is true and 1 otherwise. The offset is 0 on refresh
        // and data.size() when appending, so with 15 rows loaded a pull-up asks from 15.
        HttpRequestUnion.relatedToMeOrder(getActivity(), unionID, activityID, isToMe ? 0 : 1, isRefresh ? 0 : data.size());

    }

    /**
     * Keeps isRefresh as the last request left it, so after a pull-up this asks from data.size()
     * and appends instead of reloading.
     */
    public void requestDataSlient(boolean isShowProgress){
        if (isShowProgress){
            showProgressDialog(R.string.loadingMsg);
        }
        HttpRequestUnion.relatedToMeOrder(getActivity(), unionID, activityID, isToMe ? 0 : 1, isRefresh ? 0 : data.size());
    }

}
