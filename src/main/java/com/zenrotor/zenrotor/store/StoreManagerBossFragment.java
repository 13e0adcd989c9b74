/*
 * Shows the boss's list of stores and lets role-0 users start adding a store. Loads start from
 * onResume and from any RESULT_OK child result. requestDataSlient sends the store query, and
 * onEventMainThread takes a StoreListResult by refilling the data list that the adapter displays,
 * then reporting the count through the optional IStoreNumCallback. It also takes an
 * IsBuyInfoResult, opening the add screen when the result marks a free store and offering a
 * payment screen otherwise. The progress dialog shown in initView is dismissed by whichever of
 * these two results arrives.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.adapter.StoreAdapter;
import com.zenrotor.zenrotor.store.model.IsBuyInfoResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.store.model.StoreListResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 老板 - 店面列表
 */
@ContentView(R.layout.activity_common_list)
public class StoreManagerBossFragment extends BaseFragment {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    /**
     * Passed to the adapter when it is built and afterwards only cleared and refilled in place, so
     * that same reference is kept.
     */
    private List<StoreInfo> data = new ArrayList<>();
    private StoreAdapter adapter;

    /**
     * Request code for the add-store screen; onActivityResult does not compare against it and
     * reloads on any RESULT_OK.
     */
    private final int REQUEST_CODE_ADD_STORE = 1001;

    /**
     * Listener told the store count after each list load; it stays null unless setCallback is
     * called, and the handler checks for null.
     */
    IStoreNumCallback callback;

    @Override
    public void initView() {
        titleView.setTitleAndBack("店面列表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Only role 0 gets the add button; null user info or any other role leaves the title
        // without it.
        if (getUserInfo() != null && getUserInfo().getRole() == 0) {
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
        // A transparent divider with zero height removes the separators between rows.
        listView.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#00000000")));
        listView.getRefreshableView().setDividerHeight(0);
        listView.setAdapter(adapter);
        // With mode DISABLED, user pull gestures do not start a refresh, so reloads come from
        // onResume and onActivityResult.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        // The dialog stays up until onEventMainThread receives a StoreListResult or an
        // IsBuyInfoResult.
        showProgressDialog("加载中，请稍等！");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the query each time the fragment resumes, including its first display after
        // initView.
        loadData();
    }

    private void loadData() {
        requestDataSlient();
    }


    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (object instanceof StoreListResult) {
            dismissProgressDialog();
            listView.onRefreshComplete();

            StoreListResult result = (StoreListResult) object;
            // Clearing and then calling addAll keeps the adapter's list reference; a null list
            // from getData() would make addAll throw.
            data.clear();
            data.addAll(result.getData());
            adapter.notifyDataSetChanged();

            // The empty view is set when a load returns zero stores.
            if (data.size() == 0) {
                listView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_nodata_add_store, null));
            }

            if (callback != null) {
                // Called after the list update. For example, a load returning 3 stores passes 3
                // and an empty load passes 0.
                callback.onStoreNumChanged(data.size());
            }
        } else if (object instanceof IsBuyInfoResult) {
            dismissProgressDialog();
            IsBuyInfoResult result = (IsBuyInfoResult) object;
            // verResult decides success; on failure the result's errmsg is shown as a toast
            // instead.
            if (verResult(result)) {
                // 1，表示免费；其他表示收费
                if (result.getIsBuyInfo() == 1) {
                    // 免费，可以继续添加
                    Intent intent = new Intent(getActivity(), StoreDetailAndUpdateActivity.class);
                    intent.putExtra("isAdd", true);
                    startActivityForResult(intent, REQUEST_CODE_ADD_STORE);
                    // Sets the app-wide flag App.sStoreInfoChanged after launching the add screen,
                    // for code that reads it.
                    App.sStoreInfoChanged = true;
                } else {
                    // 收费，充值

                    final MaterialDialog dialog = new CustomMaterialDialog(getActivity())
                            .content("您的免费额度已用完，请充值！");
                    // The left button "暂不" only closes the dialog; the right button closes it and
                    // opens PaymentActivity.
                    dialog.btnText("暂不", "去充值");
                    dialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                                intent.putExtra("clientID", getClientInfo().getClientID());
                                // The client ID and payType 2 are the only extras sent to
                                // PaymentActivity; the list is not reloaded here.
                                intent.putExtra("payType", 2);
                                startActivity(intent);
                            }
                        });
                    dialog.show();
                }
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("qkx", "boss store manager onActivityResult resultCode = " + resultCode);
        // Reloads on RESULT_OK for any request code; a cancelled result leaves the list unchanged.
        if (resultCode == getActivity().RESULT_OK) {
            loadData();
        }
    }

    /**
     * 请求数据 静默下
     */
    public void requestDataSlient() {
        Log.d("qkx", "boss store manager getClientInfo() = " + getClientInfo());
        // Without client info no query is sent.
        if (getClientInfo() == null)
            return;

        // Role 0 queries with an empty store ID, covering the whole client; any other role queries
        // only its own store ID.
        String storeID = "";
        if (getUserInfo() != null && getUserInfo().getRole() != 0) {
            storeID = getUserInfo().getStoreID();
        }
        HttpRequestStore.queryStoreInfo(getActivity(), getClientInfo().getClientID(), storeID, 0);
    }

    /**
     * Must be set before a load completes for that load's count to reach the listener; passing
     * null stops the reports.
     */
    public void setCallback(IStoreNumCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {

    }
}
