/*
 * Loads a paged list of pushed orders into a pull-to-refresh list and shows the pushed and signed
 * totals above it. requestData and requestDataSlient send the request, and the answer comes back
 * through onEventMainThread. That handler takes PushOrderListResult only when isToMe is false and
 * PushOrderListResult1 only when it is true, converting the second into the first so dispatchEvt
 * handles both. isRefresh is set before each request and tells dispatchEvt whether to replace or
 * append rows.
 */
package com.zenrotor.zenrotor.union;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.customer.model.OrderShareListItem;
import com.zenrotor.zenrotor.union.model.PushOrderListResult;
import com.zenrotor.zenrotor.union.model.PushOrderListResult1;
import com.zenrotor.zenrotor.user.adapter.SharedOrderAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_union_owner_list)
public class UnionOwnerListFragment extends BaseFragment {

    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;

    @ViewInject(R.id.tvOrderNum)
    private TextView tvOrderNum;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    private SharedOrderAdapter adapter;
    private ArrayList<OrderShareListItem> data = new ArrayList<>();
    /**
     * True means the next result replaces data from offset 0; false means it is appended after the
     * rows already shown.
     */
    private boolean isRefresh = true;
    private boolean isToMe = false;

    @Override
    public void initView() {
        // Only argument value 1 selects the pushed-to-me list; 0, any other value or a missing key
        // selects the other list. Arguments must be set before initView runs.
        isToMe = getArguments().getInt("isToMe", 0) == 1;

        adapter = new SharedOrderAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        // PULL_FROM_END enables only the pull-up gesture, so the user can only trigger load-more;
        // full reloads come from initView and requestDataSlient.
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
        // Zero counts stay on screen until a result arrives with both totals present.
        tvOrderNum.setText("共推单0个，成功签单0个");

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
        if (obj instanceof PushOrderListResult) {
            if (isToMe) {
                return;
            }
            PushOrderListResult result = (PushOrderListResult) obj;
            // If either total is -1, the previous counts are left on screen.
            if (result.getTotalNumber() != -1 && result.getSuccessNumber() != -1) {
                tvOrderNum.setText("共推单" + result.getTotalNumber() + "个，成功签单" + result.getSuccessNumber() + "个");
            }
            dispatchEvt(result);
        } else if (obj instanceof PushOrderListResult1) {
            if (!isToMe){
                return;
            }
            PushOrderListResult1 result = (PushOrderListResult1) obj;
            if (result.getTotalNumber() != -1 && result.getSuccessNumber() != -1) {
                tvOrderNum.setText("共推单" + result.getTotalNumber() + "个，成功签单" + result.getSuccessNumber() + "个");
            }
            // Only rows and error fields are copied over, since the totals were already applied
            // above.
            PushOrderListResult pushOrderListResult = new PushOrderListResult();
            pushOrderListResult.setOrderInfo(result.getOrderInfo());
            pushOrderListResult.setErrcode(result.getErrcode());
            pushOrderListResult.setErrmsg(result.getErrmsg());
            dispatchEvt(pushOrderListResult);
        }
    }

    /**
     * The pull animation and dialog are ended before the result is checked, so they close on
     * errors too. On refresh, an empty page swaps the list for tvEmptyView; on load-more, an empty
     * page only shows a toast. Example: with 20 rows shown, a pull-up that returns 0 rows keeps
     * those 20 and shows the no-more-data toast.
     */
    private void dispatchEvt(PushOrderListResult result) {
        if (listView != null) {
            listView.onRefreshComplete();
        }
        dismissProgressDialog();
        if (verResult(result)) {
            if (isRefresh) {
                data.clear();
                if (result.getOrderInfo().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    tvEmptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                if (result.getOrderInfo().size() == 0) {
                    CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
                }
            }
            data.addAll(result.getOrderInfo());
            adapter.notifyDataSetChanged();
        } else {
            CustomToastUtils.getInstance().showToast(getContext(), result.getErrmsg());
        }

    }


    private void requestData() {
        // The offset is 0 on refresh and data.size() when loading more, so with 20 rows loaded the
        // next request starts at 20. Both time bounds are passed as -1.
        HttpRequestUnion.pushOrderList(getActivity(), isToMe ? 1 : 0, isRefresh ? 0 : data.size(), -1, -1);
    }

    /**
     * Reloads from offset 0 with a start and end time filter, replacing the current rows.
     */
    public void requestDataSlient(boolean isShowProgress, long staTime, long endTime){
        // Forcing isRefresh to true makes the offset below 0 and makes dispatchEvt clear the old
        // rows.
        isRefresh = true;
        if (isShowProgress){
            showProgressDialog(R.string.loadingMsg);
        }
        HttpRequestUnion.pushOrderList(getActivity(), isToMe ? 1 : 0, isRefresh ? 0 : data.size(), staTime, endTime);
    }

}
