/*
 * Shows a pull-to-refresh list of message records for the signed-in user and changes its requests
 * and navigation by the role value in mAffairType. initView sets up the list and its refresh
 * listener, reads the store and type filters through setPrefInfo, then starts the first load.
 * requestData sends role-based badge requests, shows a cached list when allowed, and asks the
 * server for records. Server replies arrive in onEventMainThread, which dispatches on the reply
 * class and fills or extends the shared data list. isRefresh decides whether the next record reply
 * replaces the list at offset 0 or is appended after the rows already shown.
 */
package com.zenrotor.zenrotor.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.ApprovalActivity;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.SearchResultListActivity;
import com.zenrotor.zenrotor.performance.TodayPrefDetailActivity;
import com.zenrotor.zenrotor.performance.PrefRankingActivity;
import com.zenrotor.zenrotor.performance.TodayPrefActivity;
import com.zenrotor.zenrotor.performance.model.FindExamineMsgResult;
import com.zenrotor.zenrotor.performance.model.FollowerReddotResult;
import com.zenrotor.zenrotor.performance.model.OrderNumberResultForOverdue;
import com.zenrotor.zenrotor.store.adapter.DynamicAdapter;
import com.zenrotor.zenrotor.store.model.DynamicInfo;
import com.zenrotor.zenrotor.store.model.FindStoreinfoItem;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForAffair;
import com.zenrotor.zenrotor.store.model.MsgRecordListResult;
import com.zenrotor.zenrotor.store.model.QueryMsgTypeItem;
import com.zenrotor.zenrotor.store.model.QueryMsgTypeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The fields marked ViewInject are used in initView without null checks, so they must already be
 * bound from this layout when initView runs.
 */
@ContentView(R.layout.fragment_affair)
public class AffairActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    private DynamicAdapter adapter;
    /**
     * This is the same list object the adapter was given. It is changed in place and followed by
     * notifyDataSetChanged, so assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<DynamicInfo> data = new ArrayList<>();
    /**
     * When true, the next record reply replaces the list, is cached, and the request uses offset
     * 0. When false, the reply is appended and the offset is data.size(). For example, with 20
     * rows shown, a pull-up asks for records from offset 20.
     */
    private boolean isRefresh = true;
    /**
     * An empty value sends no date filter to msgRecord. needShowNoMsg also treats it the same as
     * today.
     */
    private String pickedDate = "";
    /**
     * Store list used by the achievement entries. Staff and store managers get a single item built
     * from the user info; boss and after-sale roles get it from the findStoreinfo reply.
     */
    private ArrayList<FindStoreinfoItem> mStoreInfoList = new ArrayList<>();
    private ArrayList<QueryMsgTypeItem> mTypeList = new ArrayList<>();
    /**
     * Store and type filters passed to every msgRecord call. They come from the "zenrotor_status"
     * preferences, or from the user info for staff and managers.
     */
    private String mPrefStoreIds = "";
    private String mPrefTypes = "";
    /**
     * Records which screen to open once a store-info reply arrives. 0 means none, and it is reset
     * after every such reply.
     */
    private int mQuaryAndEntryType = 0;

    public static final int AFFAIR_TYPE_BOSS = 0;
    public static final int AFFAIR_TYPE_STOREMANAGER = 1;
    public static final int AFFAIR_TYPE_STAFF = 2;
    public static final int AFFAIR_TYPE_AFTERSALE = 3;
    /**
     * Static, so the value is shared by all instances and by any class that reads it.
     */
    public static int mAffairType; //布局几种状态，0老板，1店长，2职员，3售后

    /**
     * Pending-navigation codes for mQuaryAndEntryType. ENTRY_PICKER is accepted by the reply
     * handler but triggers no action.
     */
    private static final int ENTRY_ACHIEVEMENT = 1;
    private static final int ENTRY_PICKER = 2;
    private static final int ENTRY_ACHIEVEMENT_RANKING = 3;

    /**
     * Tracks registration so that onDestroy unregisters only a receiver that was actually
     * registered.
     */
    private boolean mIsRegister;

    @Override
    
    public void initView() {
        titleView.setTitleAndBack("店面动态", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        Log.d("qkx", "affairfragment getUserInfo = " + getUserInfo());

        // The role is set before setPrefInfo and loadData read it, so the staff branches apply to
        // this screen's first load.
        mAffairType = AFFAIR_TYPE_STAFF;

        adapter = new DynamicAdapter(this, data);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up. Each callback sets isRefresh before requesting, so
        // the reply handler knows whether to replace or append.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                requestListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                requestListData();
            }
        });

        // Must run before loadData, because requestData sends mPrefStoreIds and mPrefTypes.
        setPrefInfo();
        isRefresh = true;
        // false lets a cached list be shown before the network reply arrives.
        loadData(false);

        if (!mIsRegister) {
            // Only one registration is made, guarded by mIsRegister.
            registerReceiver(mReceiver, new IntentFilter("com.zenrotor.zenrotor.RECEIVER_ASSIGN_ORDER_MSG_CLICK"));
            mIsRegister = true;
        }
    }

    private void setPrefInfo() {
        // Runs first so that preferences saved under a different username are cleared before the
        // filters below read them.
        ensureUserInfo();
        Log.d("qkx", "setPrefInfo mAffairType = " + mAffairType);
        if (mAffairType == AFFAIR_TYPE_BOSS || mAffairType == AFFAIR_TYPE_AFTERSALE) {
            // For these roles the store list is filled later, asynchronously, while the store
            // filter comes from saved preferences.
            findStoreInfo();
            mPrefStoreIds = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).getString("affair_store_id", "");
        } else if (mAffairType == AFFAIR_TYPE_STOREMANAGER || mAffairType == AFFAIR_TYPE_STAFF) {
            Log.d("qkx", "setPrefInfo getUserInfo = " + getUserInfo());
            // Without user info the store list stays empty and the filter keeps its previous
            // value.
            if (getUserInfo() != null) {
                mPrefStoreIds = getUserInfo().getStoreID();
                Log.d("qkx", "setPrefInfo mPrefStoreIds = " + mPrefStoreIds);
                FindStoreinfoItem item = new FindStoreinfoItem();
                item.setStoreName(getUserInfo().getStoreName());
                item.setStoreID(getUserInfo().getStoreID());
                mStoreInfoList.clear();
                mStoreInfoList.add(item);
            }
        }
        // The type filter is read for every role.
        mPrefTypes = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).getString("affair_type", "");
    }

    private void ensureUserInfo() {
        if (getUserInfo() != null) {
            String lastUsername = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).getString("affair_username", "");
            // Any mismatch with the stored username clears all three saved keys. getUsername is
            // dereferenced directly, so a null username throws here.
            if (!getUserInfo().getUsername().equals(lastUsername)) {
                resetState();
            }
        }
    }

    private void findStoreInfo() {
        // Without client info nothing is sent and no store-info reply will follow.
        if (getClientInfo() == null)
            return;
        HttpRequestMsg.findStoreinfo(this, getClientInfo().getClientID(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvAchievement:
            case R.id.tvAchievement1:
                // When the store list is marked stale, it is fetched first and the target is
                // remembered; the reply handler then opens the screen. Otherwise the current list
                // is used at once.
                if (App.sStoreInfoChanged) {
                    showProgressDialog(R.string.loadingMsg);
                    findStoreInfo();
                    mQuaryAndEntryType = ENTRY_ACHIEVEMENT;
                } else {
                    entryAchievement();
                }

                break;

            case R.id.tvApproval:

                // Bosses go to approvals, while staff and managers see the follow-up search list;
                // the after-sale role gets no action.
                if (mAffairType == AFFAIR_TYPE_BOSS) {
                    startActivity(new Intent(this, ApprovalActivity.class));
                } else if (mAffairType == AFFAIR_TYPE_STAFF || mAffairType == AFFAIR_TYPE_STOREMANAGER) {
                    Intent followUp = new Intent(this, SearchResultListActivity.class);
                    followUp.putExtra("followUpRemind", true);
                    startActivity(followUp);
                }
                break;

            case R.id.tvAchievementRanking:
            case R.id.tvAchievementRanking1:
                if (mAffairType == AFFAIR_TYPE_BOSS || mAffairType == AFFAIR_TYPE_STOREMANAGER || mAffairType == AFFAIR_TYPE_STAFF) {
                    // Uses the same fetch-then-open pattern as the achievement entry.
                    if (App.sStoreInfoChanged) {
                        showProgressDialog(R.string.loadingMsg);
                        findStoreInfo();
                        mQuaryAndEntryType = ENTRY_ACHIEVEMENT_RANKING;
                    } else {
                        entryAchievementRanking();
                    }
                } else if (mAffairType == AFFAIR_TYPE_AFTERSALE) {
                    Intent intent = new Intent(this, SearchResultListActivity.class);
                    intent.putExtra("overdueAfterSale", true);
                    startActivity(intent);
                }

                break;

        }
    }

    private void entryAchievementRanking() {
        Intent intent = new Intent(this, PrefRankingActivity.class);
        // Passes only the number of stores, not their ids.
        intent.putExtra("storeNum", mStoreInfoList.size());
        startActivity(intent);
    }

    private void entryAchievement() {
        // && binds tighter than ||, so the second condition reads as (boss with exactly one store)
        // or manager or staff. A boss with an empty store list matches no branch and nothing
        // opens.
        if (mAffairType == AFFAIR_TYPE_BOSS && mStoreInfoList.size() > 1) {
            Intent intent = new Intent(this, TodayPrefActivity.class);
            intent.putExtra("storeID", mPrefStoreIds);
            startActivity(intent);
        } else if (mAffairType == AFFAIR_TYPE_BOSS && mStoreInfoList.size() == 1 || mAffairType == AFFAIR_TYPE_STOREMANAGER || mAffairType == AFFAIR_TYPE_STAFF) {
            Intent intent = new Intent(this, TodayPrefDetailActivity.class);
            if (mAffairType == AFFAIR_TYPE_BOSS && mStoreInfoList.size() == 1) {
                intent.putExtra("storeID", mStoreInfoList.get(0).getStoreID());
                intent.putExtra("storeName", mStoreInfoList.get(0).getStoreName());
            } else {
                intent.putExtra("storeID", mPrefStoreIds);
                intent.putExtra("storeName", mStoreInfoList.get(0).getStoreName());
            }

            startActivity(intent);
        } else if (mAffairType == AFFAIR_TYPE_AFTERSALE) {
            Intent intent = new Intent(this, SearchResultListActivity.class);
            intent.putExtra("recentAfterSale", true);
            startActivity(intent);
        }
    }

    private void loadData(boolean refresh) {
        // Always forces a replacing load; the refresh argument only decides whether the cache is
        // skipped.
        isRefresh = true;

        requestData(refresh);
    }


    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        Log.d("qkx", "onEventMainThread");
        if (object instanceof MsgRecordListResult) {
            Log.d("qkx", "onEventMainThread MsgRecordListResult");
            dismissProgressDialog();

            if (listView != null) {
                // Ends the pull indicator for both pull directions.
                listView.onRefreshComplete();
            }

            MsgRecordListResult info = (MsgRecordListResult) object;

            if (verResult(info)) {
                // A replacing reply clears the list and stores the whole reply in ACache under the
                // same username key that requestData reads back.
                if (isRefresh) {
                    data.clear();
                    ACache.get(this).put("CACHE_AFFAIR_LIST" + getUserInfo().getUsername(), info);
                } else {

                    int size = info.getMsgRecord() == null ? 0 : info.getMsgRecord().size();
                    Log.d("qkx", "info.getMsgRecord().size() = " + size);
                    // An appending reply with zero records shows the no-more-data toast.
                    if (size == 0) {
                        CustomToastUtils.getInstance().showToast(this, getString(R.string.no_more_data));
                    }
                }

                if (info.getMsgRecord() != null) {
                    data.addAll(info.getMsgRecord());
                }

                // The no-message flag depends on pickedDate, so it is recomputed on every record
                // reply.
                adapter.setShowNoMsg(needShowNoMsg());
                adapter.notifyDataSetChanged();


            } else {
                CustomToastUtils.getInstance().showToast(this, info.getErrmsg());
            }

        } else if (object instanceof FindStoreinfoResultForAffair) {
            dismissProgressDialog();
            FindStoreinfoResultForAffair info = (FindStoreinfoResultForAffair) object;
            // On success the list is replaced and the global stale flag is cleared, so later
            // clicks open screens directly. On failure the old list is kept, but the pending
            // navigation below still runs with it.
            if (verResult(info)) {
                mStoreInfoList.clear();
                mStoreInfoList.addAll(info.getData());
                App.sStoreInfoChanged = false;
            } else {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(this, info.getErrmsg());
            }

            if (mQuaryAndEntryType == ENTRY_ACHIEVEMENT) {
                entryAchievement();
            } else if (mQuaryAndEntryType == ENTRY_PICKER) {

            } else if (mQuaryAndEntryType == ENTRY_ACHIEVEMENT_RANKING) {
                entryAchievementRanking();
            }

            // Cleared so that a later store-info reply does not repeat the navigation.
            mQuaryAndEntryType = 0;

        } else if (object instanceof QueryMsgTypeResult) {
            dismissProgressDialog();
            QueryMsgTypeResult info = (QueryMsgTypeResult) object;
            if (verResult(info)) {
                mTypeList.clear();
                mTypeList.addAll(info.getData());
            } else {
                CustomToastUtils.getInstance().showToast(this, info.getErrmsg());
            }
        } else if (object instanceof FindExamineMsgResult) {
            FindExamineMsgResult info = (FindExamineMsgResult) object;
            if (!verResult(info)) {
                CustomToastUtils.getInstance().showToast(this, info.getErrmsg());
            }
        } else if (object instanceof FollowerReddotResult) {
            FollowerReddotResult info = (FollowerReddotResult) object;
            if (!verResult(info)) {
                CustomToastUtils.getInstance().showToast(this, info.getErrmsg());
            }
        } else if (object instanceof OrderNumberResultForOverdue) {
            OrderNumberResultForOverdue info = (OrderNumberResultForOverdue) object;
            if (!verResult(info)) {
                CustomToastUtils.getInstance().showToast(this, info.getErrmsg());
            }
        }
    }

    private void setListData(MsgRecordListResult info) {
        // Leaves the current rows in place when the cached reply has no records.
        if (info.getMsgRecord() != null) {
            data.clear();
            data.addAll(info.getMsgRecord());
        }
        adapter.setShowNoMsg(needShowNoMsg());
        adapter.notifyDataSetChanged();
    }

    private boolean needShowNoMsg() {
        Log.d("qkx", "pickedDate = " + pickedDate);
        // Compares strings, so a picked date only counts as today if it was formatted with the
        // same date_format_only_date pattern.
        return TextUtils.isEmpty(pickedDate) || pickedDate.equals(TimeUtils.date2String(new Date(System.currentTimeMillis()), new SimpleDateFormat(getString(R.string.date_format_only_date))));
    }

    private void queryMsgType() {
        HttpRequestMsg.queryMsgType(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen that returns RESULT_OK triggers a replacing reload that skips the cache.
        if (resultCode == RESULT_OK) {
            isRefresh = true;
            loadData(true);
        }
    }

    public void requestData(boolean refresh) {
        if (getClientInfo() == null)
            return;

        // Each role triggers its own badge request; the after-sale role does not query message
        // types.
        if (mAffairType == AFFAIR_TYPE_BOSS) {   //老板
            queryMsgType();
            HttpRequestTotalInfo.findExamineMsg(this, getClientInfo().getClientID());
        } else if (mAffairType == AFFAIR_TYPE_STOREMANAGER) {   //店长
            queryMsgType();
            HttpRequestTotalInfo.followerReddot(this);
        } else if (mAffairType == AFFAIR_TYPE_STAFF) {   //职员
            queryMsgType();
            HttpRequestTotalInfo.followerReddot(this);
        } else if (mAffairType == AFFAIR_TYPE_AFTERSALE) {
            HttpRequestTotalInfo.overdueReddot(this);
        }

        MsgRecordListResult info = (MsgRecordListResult) ACache.get(this).getAsObject("CACHE_AFFAIR_LIST" + getUserInfo().getUsername());
        // Cached rows are shown unless refresh is true; otherwise a progress dialog stays up until
        // the record reply. getUserInfo is dereferenced for the cache key without a null check.
        if (info != null && !refresh) {
            setListData(info);
        } else {
            showProgressDialog(R.string.loadingMsg);
        }

        // Offset is 0 for a replacing load or the current row count when appending.
        HttpRequestMsg.msgRecord(this, getClientInfo().getClientID(), pickedDate, mPrefStoreIds, mPrefTypes, isRefresh ? 0 : data.size(), "");
    }

    public void requestDataFromPassThrough() {
        if (getClientInfo() == null)
            return;

        if (adapter != null) {
            // When the adapter has set mGoDetail, one call is skipped and the flag is cleared, so
            // only the following call reloads.
            if (adapter.mGoDetail) {
                adapter.mGoDetail = false;
                return;
            } else {
                adapter.mGoDetail = false;
            }
        }

        // Clears the date filter and fetches the first page directly, with no cache display,
        // badges or progress dialog.
        pickedDate = "";
        Log.d("qkx", "requestDataSlient mPrefStoreIds = " + mPrefStoreIds);
        isRefresh = true;
        HttpRequestMsg.msgRecord(this, getClientInfo().getClientID(), pickedDate, mPrefStoreIds, mPrefTypes, isRefresh ? 0 : data.size(), "");
    }

    public void requestListData() {
        if (getClientInfo() == null)
            return;

        // Relies on isRefresh having been set by the pull callback.
        HttpRequestMsg.msgRecord(this, getClientInfo().getClientID(), pickedDate, mPrefStoreIds, mPrefTypes, isRefresh ? 0 : data.size(), "");
    }

    public void requestDataSlient() {
        if (getClientInfo() == null)
            return;

        if (adapter != null) {
            // Uses the same one-shot skip as requestDataFromPassThrough.
            if (adapter.mGoDetail) {
                adapter.mGoDetail = false;
                return;
            } else {
                adapter.mGoDetail = false;
            }
        }

        pickedDate = "";
        Log.d("qkx", "requestDataSlient mPrefStoreIds = " + mPrefStoreIds);
        isRefresh = true;
        // Unlike requestDataFromPassThrough, this runs the full requestData path, including badges
        // and the cached list.
        requestData(false);
    }

    private void resetState() {
        SharedPreferences.Editor editor = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).edit();
        editor.putString("affair_store_id", "");
        editor.putString("affair_type", "");
        editor.putString("affair_username", "");
        // commit writes synchronously, so setPrefInfo reads the cleared values immediately
        // afterwards.
        editor.commit();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Receiving the registered action closes this screen.
            if ("com.zenrotor.zenrotor.RECEIVER_ASSIGN_ORDER_MSG_CLICK".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the guard.
        if (mIsRegister) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }


}
