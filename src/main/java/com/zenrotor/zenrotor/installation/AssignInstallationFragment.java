/*
 * Paged list of recent installations, fetched through HttpRequestOrderInfo.latelyInstall and
 * returned as LatelyInstallResult events. requestData sends a store id for roles 1 and 5 only,
 * plus an offset: 0 on refresh, or the current item count when loading more. isRefresh is set by
 * the pull listener before each request and tells onEventMainThread whether to replace or append.
 * data is one list shared with RecentInstallAdapter, so it is changed in place and followed by
 * notifyDataSetChanged. Tapping a row opens one of two detail screens, chosen by the item's type.
 */
package com.zenrotor.zenrotor.installation;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.zenrotor.zenrotor.customer.CustomerDetailEspecialActivity;
import com.zenrotor.zenrotor.customer.adapter.RecentInstallAdapter;
import com.zenrotor.zenrotor.customer.model.LatelyInstallInfo;
import com.zenrotor.zenrotor.customer.model.LatelyInstallResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_assign_installation)
public class AssignInstallationFragment extends BaseFragment{

    private RecentInstallAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is cleared and appended in place
     * rather than replaced.
     */
    private ArrayList<LatelyInstallInfo> data = new ArrayList<>();

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;
    /**
     * True means the next result replaces data and toggles the empty view; false means it is
     * appended as a further page.
     */
    private boolean isRefresh = true;

    @Override
    public void initView() {
        titleView.setTitle("指派安装");
        adapter = new RecentInstallAdapter(getContext(), data);
        listView.setAdapter(adapter);
        // Only pulling up from the end is enabled, which calls onPullUpToRefresh and loads the
        // next page.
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

        // The dialog stays up until an event reaches onEventMainThread, which dismisses it.
        showProgressDialog(R.string.loadingMsg);
    }

    private void toDetailActivity(int position){
        Intent intent;
        // List positions run one ahead of data indices, so tapping the first row gives position 1
        // and reads data[0]. Type 0 opens CustomerDetailActivity with orderno and isPerformance;
        // any other type opens CustomerDetailEspecialActivity with afterOrderno. Both use request
        // code 1001.
        if (data.get(position-1).getType() == 0) {
            intent = new Intent(getContext(), CustomerDetailActivity.class);
            intent.putExtra("orderno",data.get(position-1).getOrderno());
            intent.putExtra("isPerformance",true);
            startActivityForResult(intent, 1001);
        }else {
            intent = new Intent(getContext(), CustomerDetailEspecialActivity.class);
            intent.putExtra("afterOrderno",data.get(position - 1).getOrderno());
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Any event, even an unrelated one, ends the pull animation and hides the dialog before
        // the type check.
        if (listView != null) {
            listView.onRefreshComplete();
        }
        dismissProgressDialog();
        if (event instanceof LatelyInstallResult){
            LatelyInstallResult result = (LatelyInstallResult) event;
            if (verResult(result)){
                // On refresh the old rows are dropped, and either the list or tvEmptyView is shown
                // depending on whether this page has items.
                if (isRefresh) {
                    data.clear();
                    if (result.getData().size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        tvEmptyView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        tvEmptyView.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Loading more with an empty page only shows the no-more-data toast; nothing
                    // is added to data.
                    if(result.getData().size()==0){
                        CustomToastUtils.getInstance().showToast(getContext(),getString(R.string.no_more_data));
                    }
                }
                // Runs for both refresh and load more, after any clearing above.
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            }else{
                // When verResult fails, the server's errmsg is shown and data is left as it was.
                CustomToastUtils.getInstance().showToast(getContext(),result.getErrmsg());
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void requestData(){
        String storeId = "";
        // Only roles 5 and 1 send their own store id; other roles and a null user send an empty
        // string.
        if (getUserInfo() != null&&(getUserInfo().getRole()==5 || getUserInfo().getRole()==1)){
            storeId = getUserInfo().getStoreID();
        }
        // The offset is 0 on refresh, otherwise the loaded count; e.g. with 20 rows on screen,
        // items are requested starting at 20.
        HttpRequestOrderInfo.latelyInstall(getContext(), storeId, isRefresh ? 0 : data.size());

    }
}
