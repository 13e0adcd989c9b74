/*
 * Lists the current client's stores and shows a banner for creating a super manager. initView adds
 * an "add store" action only for role 0, binds the adapter to the shared data list and calls
 * loadData, which goes through requestDataSlient to queryStoreInfo. StoreListResult events refill
 * the list in place and report the count to the optional callback. The banner depends on a
 * per-username SharedPreferences flag, then on a cached FindAdminAccountResult in ACache, and
 * otherwise on a network request whose verified reply is cached under the same key. An
 * IsBuyInfoResult event either opens the add-store screen or offers a recharge dialog.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.IStoreNumCallback;
import com.zenrotor.zenrotor.store.PaymentActivity;
import com.zenrotor.zenrotor.store.StoreDetailAndUpdateActivity;
import com.zenrotor.zenrotor.store.adapter.StoreAdapter;
import com.zenrotor.zenrotor.store.model.IsBuyInfoResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.store.model.StoreListResult;
import com.zenrotor.zenrotor.user.model.FindAdminAccountResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 店面列表页
 */
@ContentView(R.layout.activity_common_list)
public class StoreManagerBossFragment extends BaseFragment {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    private StoreAdapter adapter;
    /**
     * This single list instance is given to the adapter at construction and afterwards is only
     * cleared and refilled, never reassigned.
     */
    private List<StoreInfo> data = new ArrayList<StoreInfo>();
    /**
     * Optional listener for the store count, set through setCallback and null-checked before use.
     */
    IStoreNumCallback callback;
    private final int REQUEST_CODE_ADD_STORE = 1001;
    private RelativeLayout layoutCreateSuperManager;
    private ImageView ivCloseSuperManagerToast;
    private boolean isSuperManagerClosed = false;

    @Override
    public void initView() {
        titleView.setTitleAndBack("店面列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Only users with role 0 get the add action, and a missing user gets none.
        if (getUserInfo() != null && getUserInfo().getRole() == 0){
            titleView.setRightText("添加店面", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), StoreDetailAndUpdateActivity.class);
                    intent.putExtra("isAdd", true);
                    startActivityForResult(intent, REQUEST_CODE_ADD_STORE);
                }
            });
        }

        adapter = new StoreAdapter(getActivity(), data);
        // A fully transparent divider with zero height removes the visible separators between
        // rows.
        listView.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#00000000")));
        listView.getRefreshableView().setDividerHeight(0);
        listView.setAdapter(adapter);
        // DISABLED turns off the pull gesture, so reloads come from loadData calls rather than
        // from the user pulling.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });


        addClickListener(ivCloseSuperManagerToast, layoutCreateSuperManager);
        loadData();
        // If the flag is not set, requestDataSlient has already run this once from loadData, so
        // the banner check can run twice during setup.
        setSuperManager();
    }

    private void setSuperManager() {
        if (getUserInfo() == null){
            return;
        }
        // The flag key has the username appended, so each account on the device has its own
        // setting, and it defaults to false.
        isSuperManagerClosed = getActivity()
                .getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE)
                .getBoolean("is_supermanager_closed" + getUserInfo().getUsername(), false);
        if (isSuperManagerClosed) {//超级管理员已关闭提示框 不再显示
            if (layoutCreateSuperManager != null) {
                layoutCreateSuperManager.setVisibility(View.GONE);
            }
        } else {//先判断是否当前有缓存数据 没有的话，再请求网络
            FindAdminAccountResult info = null;
            if (getUserInfo() != null){
                info = (FindAdminAccountResult) ACache.get(getActivity()).getAsObject("CACHE_SUPER_MANAGER_INFO" + getUserInfo().getUsername());
            }
            // The cache is used only when it reports exist == 1. A missing entry or a cached 0
            // always falls through to a network request.
            if (info != null && info.getIsExistUinfo() == 1) {
                setSuperManagerView(info);
            } else {
                HttpRequestUser.findAdminAccount(getActivity(), 0);
            }
        }
    }

    private void setSuperManagerView(FindAdminAccountResult info) {
        int exist = info.getIsExistUinfo();
        Log.d("dbg", "setSuperManagerView exist = " + exist + " isSuperManagerClosed = " + isSuperManagerClosed);
        if (layoutCreateSuperManager == null) {
            return;
        }
        // exist 1 hides the banner, and any other value, such as 0, shows it.
        if (exist == 1) {
            layoutCreateSuperManager.setVisibility(View.GONE);
        } else {
            layoutCreateSuperManager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void loadData() {
        showProgressDialog("加载中，请稍等！");
        requestDataSlient();
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof StoreListResult) {
            dismissProgressDialog();
            listView.onRefreshComplete();
            StoreListResult result = (StoreListResult) event;
            // Each reply replaces the whole list rather than appending, so repeated loads never
            // duplicate rows.
            data.clear();
            data.addAll(result.getData());
            adapter.notifyDataSetChanged();
            // The empty view is set when a load returns zero stores.
            if(data.size() == 0){
                View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_nodata_add_store,null);
                listView.setEmptyView(emptyView);
            }
            // Reports the count after the list is refilled. For example, a reply with 3 stores
            // reports 3, and an empty reply reports 0.
            if (callback != null) {
                callback.onStoreNumChanged(data.size());
            }
        } else if (event instanceof IsBuyInfoResult) {
            dismissProgressDialog();
            IsBuyInfoResult result = (IsBuyInfoResult) event;
            if (verResult(result)){
                // Only a value of 1 opens the add screen, and any other value on a verified reply
                // shows the recharge prompt instead.
                if (result.getIsBuyInfo() == 1) {
                    Intent intent = new Intent(getActivity(), StoreDetailAndUpdateActivity.class);
                    intent.putExtra("isAdd", true);
                    startActivityForResult(intent, REQUEST_CODE_ADD_STORE);
                    App.sStoreInfoChanged = true;
                } else {
                    final MaterialDialog dialog = new CustomMaterialDialog(getActivity())
                            .content("您的免费额度已用完，请充值！");
                    dialog.btnText("暂不", "去充值");
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            Intent intent = new Intent(getActivity(), PaymentActivity.class);
                            intent.putExtra("clientID", getClientInfo().getClientID());
                            intent.putExtra("payType", 2);
                            startActivity(intent);

                        }
                    });
                    dialog.show();
                }
            }else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (event instanceof FindAdminAccountResult){
            FindAdminAccountResult result = (FindAdminAccountResult) event;
            // Only verified replies update the banner and are cached, under the same per-username
            // key that setSuperManager reads.
            if (verResult(result)){
                setSuperManagerView(result);
                if (getUserInfo() != null){
                    ACache.get(getActivity()).put("CACHE_SUPER_MANAGER_INFO" + getUserInfo().getUsername(), result);

                }
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("dbg", "boss store manager onActivityResult resultCode = " + resultCode);
        // Any child returning OK reloads the list, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    public void requestDataSlient() {
        Log.d("dbg", "boss store manager getClientInfo() = " + getClientInfo());
        // Without client info nothing is requested and the banner check is skipped too.
        if (getClientInfo() == null){
            return;
        }
        String storeId = "";
        // Role 0 sends an empty store id, and other roles send their own store id. For example, a
        // role-2 user with store "S1" queries only "S1".
        if (getUserInfo() != null && getUserInfo().getRole() != 0){
            storeId = getUserInfo().getStoreID();
        }
        HttpRequestStore.queryStoreInfo(getActivity(), getClientInfo().getClientID(), storeId, 0);
        // Exceptions from the banner check are caught and printed, so they cannot stop the list
        // request already sent above.
        if (!isSuperManagerClosed){
            try {
                setSuperManager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCallback(IStoreNumCallback callback) {
        this.callback = callback;
    }
}
