/*
 * Lists a store's staff who can be given order permissions. initView reads storeID and clientID
 * from the intent and sets up a list that cannot be refreshed, with an adapter that also gets the
 * storeID. Because requestData is called from onResume, the staff list reloads every time the
 * screen comes back to the foreground. The UserListResult handler drops users with roles 1, 3 and
 * 5, then shows either the list or an empty hint and notifies the adapter.
 */
package com.zenrotor.zenrotor.store;

import android.view.View;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.adapter.OrderAuthorityAdapter;
import com.zenrotor.zenrotor.store.model.UserListResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单权限界面；
 */
@ContentView(R.layout.activity_common_list)
public class OrderAuthorityAcitvity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    /**
     * Shown in place of the list when no eligible staff remain after filtering.
     */
    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;
    private OrderAuthorityAdapter adapter;

    private List<UserInfo> data = new ArrayList<>();

    private TextView tvAuth;

    private String storeID;
    private String clientID;

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        clientID = getIntent().getStringExtra("clientID");

        titleView.setTitleAndBack("订单权限", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Unlike the other screens, the adapter is also given storeID.
        adapter = new OrderAuthorityAdapter(this, data, storeID);
        listView.setAdapter(adapter);

        // Only the text is set here. Whether the hint is visible is decided after each result
        // arrives.
        tvEmptyView.setText("您需要添加员工之后才可以分配订单权限");


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requesting here rather than in initView reloads the list whenever the user returns to
        // this screen, for example after another screen closes.
        requestData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if(object instanceof UserListResult){
            dismissProgressDialog();
            if(listView != null){

                // Resets the refresh indicator even though pull mode is disabled.
                listView.onRefreshComplete();
            }
            UserListResult result = (UserListResult)object;
            if(verResult(result)){

                // The old rows are cleared only when the result is valid. On failure the existing
                // rows stay and the adapter is still notified below.
                data.clear();
                List<UserInfo> tmpList = new ArrayList<>();
                // 角色 1、3、5 不参与订单权限分配
                for(int i=0;i<result.getData().size();i++){
                    // Example: roles [1, 2, 3, 4] keep only the users with roles 2 and 4.
                    if(result.getData().get(i).getRole() != 1 &&
                            result.getData().get(i).getRole() != 3 &&
                            result.getData().get(i).getRole() != 5){
                        tmpList.add(result.getData().get(i));
                    }
                }

                // The list and the empty hint are toggled so that exactly one of them is visible.
                if(tmpList.size() > 0){
                    listView.setVisibility(View.VISIBLE);
                    tvEmptyView.setVisibility(View.GONE);
                }else{
                    listView.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.VISIBLE);
                }

                data.addAll(tmpList);
            }
            // Sits outside the verResult branch, so it runs on both success and failure.
            adapter.notifyDataSetChanged();

        }
    }

    private void requestData(){
        showProgressDialog(R.string.loadingMsg);
        // The reply arrives in onEventMainThread as a UserListResult.
        HttpRequestUser.queryUserInfo(this, clientID, storeID, 2, 0);
    }
}
