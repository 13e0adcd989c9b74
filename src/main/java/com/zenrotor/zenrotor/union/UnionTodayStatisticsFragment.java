/*
 * Serves as the union home screen. It fetches the user's union detail, then either shows an empty
 * state with an optional create-union entry or shows the union's order list, paged through
 * pull-to-refresh. Server calls go through HttpRequestUnion, and their replies come back as typed
 * events in onEventMainThread. That method routes DetailUnionResult to dispatchResult,
 * ExamineStoreInfoResult to the create-union check, and UnionPushOrderResult to the list. mResult,
 * set by dispatchResult, is the shared state that later requests and clicks read, so list paging
 * and the notice and record entries do nothing until a valid detail has arrived. Flags kept
 * through GuidePageManager and a SharedPreferences file decide the one-time tips, notices and
 * dialogs.
 */
package com.zenrotor.zenrotor.union;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.featureguide.GuidePageManager;
import com.zenrotor.zenrotor.store.StoreManagerActivity;
import com.zenrotor.zenrotor.union.adapter.TodayStatisticsAdapter;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.ExamineStoreInfoResult;
import com.zenrotor.zenrotor.union.model.UnionPushOrderItem;
import com.zenrotor.zenrotor.union.model.UnionPushOrderResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 联盟
 */
@ContentView(R.layout.fragment_union_today_statistics)
public class UnionTodayStatisticsFragment extends BaseFragment {
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvEmptyNote)
    private TextView tvEmptyNote;
    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;
    @ViewInject(R.id.layoutStatistics)
    private LinearLayout layoutStatistics;
    @ViewInject(R.id.layoutTopTipWithClosed)
    private RelativeLayout layoutTopTipWithClosed;
    @ViewInject(R.id.layoutNewNotice)
    private RelativeLayout layoutNewNotice;
    @ViewInject(R.id.layoutMyRecord)
    private RelativeLayout layoutMyRecord;
    @ViewInject(R.id.layoutEmpty)
    private LinearLayout layoutEmpty;
    @ViewInject(R.id.ivClosed)
    private ImageView ivClosed;

    /**
     * Renders the data list directly, so changes to data show only after notifyDataSetChanged.
     */
    public TodayStatisticsAdapter adapter;
    private static final int REQUEST_ENTRY_UNION = 10987;
    public final static int REQUEST_CREATE_UNION  = 10988;
    /**
     * Backs the adapter; it is cleared on refresh and appended to on load-more.
     */
    private List<UnionPushOrderItem> data = new ArrayList<>();
    /**
     * True for pull-down and false for pull-up. It is read when the page request is built and
     * again when its reply arrives, so it must not change between the two.
     */
    private boolean isRefresh = true;
    /**
     * Static flag shared by all instances. createUnion sets it, and onResume reads and clears it
     * so the union detail is fetched again when the user comes back.
     */
    public static boolean sReQuery = false;
    IUnionCallback callback;
    /**
     * Last accepted union detail; it stays null until dispatchResult receives one whose type is
     * not -1.
     */
    DetailUnionResult mResult;

    @Override
    public void initView() {
        titleView.setTitleAndBack("联盟", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null){
                    getActivity().finish();
                }
            }
        });
        addClickListener(layoutNewNotice, ivClosed, layoutMyRecord);

        // BOTH enables pull-down refresh and pull-up load-more, which are told apart by isRefresh
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new TodayStatisticsAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down sets isRefresh so the request starts at offset 0 and the reply
                // replaces the list.
                isRefresh = true;
                requestTodayData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the rows after those already loaded.
                isRefresh = false;
                requestTodayData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the list position to index data, treating the first row as a
                // header.
                Log.d("qkx", "onItemClick data.get(position - 1).getOrderno() = " + data.get(position - 1).getOrderno());
            }
        });

        // The closable top tip keeps appearing until ivClosed marks this guide as shown.
        if(GuidePageManager.hasNotShowed(getActivity(),"union_affair_toptip")){
            layoutTopTipWithClosed.setVisibility(View.VISIBLE);
        }

        showProgressDialog(R.string.loadingMsg);
        // Only the union detail is requested here; the order list follows from dispatchResult once
        // the detail is accepted.
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getActivity() != null){

            // Checked on every resume so the notice banner reflects the flag after the user
            // returns from other screens.
            if(GuidePageManager.getPref(getActivity(),"union_notice")){
                layoutNewNotice.setVisibility(View.VISIBLE);
            }else{
                layoutNewNotice.setVisibility(View.GONE);
            }

            // The flag is cleared before the screen opens, so the event-end screen appears at most
            // once per time the flag is set; an empty stored name clears the flag without opening
            // anything.
            if(GuidePageManager.getPref(getActivity(),"union_event_end")){
                GuidePageManager.setPref(getActivity(),"union_event_end", false);
                String eventName = GuidePageManager.getStringPref(getActivity(),"union_event_end_name");
                if(!TextUtils.isEmpty(eventName)) {
                    Intent intent = new Intent(getActivity(), EventEndTranslucentActivity.class);
                    intent.putExtra("eventName", eventName);
                    startActivity(intent);
                }
            }
        }

        // Refetches the detail only if createUnion ran before this resume; the flag is reset
        // either way.
        if(sReQuery){
            requestData();
        }
        sReQuery = false;
    }

    private void requestData(){
        HttpRequestUnion.detailUnion(getActivity(), "", "", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutNewNotice://最新通知
                // Needs a loaded detail with an activity ID. Opening the notice also clears the
                // union_notice flag so onResume keeps the banner hidden.
                if(mResult == null || TextUtils.isEmpty(mResult.getActivityID())){
                    CustomToastUtils.getInstance().showToast(getActivity(), "该活动已不存在~");
                    return;
                }
                Intent intent = new Intent(getActivity(), UnionStatisAndDetailActivity.class);
                intent.putExtra("activityID", mResult.getActivityID());
                intent.putExtra("mFragmentType", 2);
                startActivity(intent);
                GuidePageManager.setPref(getActivity(),"union_notice", false);
                layoutNewNotice.setVisibility(View.GONE);

                break;
            case R.id.ivClosed:
                layoutTopTipWithClosed.setVisibility(View.GONE);
                // Recording the guide as shown keeps initView from showing the tip again.
                GuidePageManager.setHasShowedGuidePage(getActivity(),"union_affair_toptip",true);
                break;

            case R.id.layoutMyRecord://我的记录
                // Does nothing until a union detail is loaded, because the record screen is given
                // its union and activity IDs.
                if(mResult == null){
                    return;
                }
                Intent intentReocord = new Intent(getActivity(), UnionOwnerListActivity1.class);
                intentReocord.putExtra("unionID", mResult.getUnionID());
                intentReocord.putExtra("activityID", mResult.getActivityID());
                startActivity(intentReocord);
                break;
        }
    }

    /**
     * Shows the loading dialog and asks the server to check the user's stores. It also sets
     * sReQuery, so the detail is reloaded on the next onResume, for example after the create
     * screen closes.
     */
    private void createUnion(){
        showProgressDialog(R.string.loadingMsg);
        HttpRequestUnion.examineStoreInfo(getActivity(), 0);
        sReQuery = true;
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);

        if(obj instanceof DetailUnionResult){
            // Each branch closes the loading dialog only for its own result type, so unrelated
            // events leave it open.
            dismissProgressDialog();

            DetailUnionResult result = (DetailUnionResult) obj;
            if(verResult(result)){

                dispatchResult(result);
            }else{
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        }else if(obj instanceof ExamineStoreInfoResult){
            dismissProgressDialog();

            ExamineStoreInfoResult result = (ExamineStoreInfoResult) obj;
            if(verResult(result)){
                // An isSetBrand of 1 lets the user go on to UnionCreateActivity. Any other value
                // shows a dialog that either just closes or opens the store list and finishes the
                // hosting activity.
                if(result.getIsSetBrand() == 1){

                    Intent intentCreate = new Intent(getActivity(), UnionCreateActivity.class);
                    startActivityForResult(intentCreate, REQUEST_CREATE_UNION);
                }else{
                    final MaterialDialog dialog = new CustomMaterialDialog(getActivity()).content("您还有店面未设置所属品牌,需先设置然后才能创建联盟。\n店面列表->点击店面名称->选择店面品牌");
                    dialog.btnNum(2).btnText("取消", "前往设置").setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    Intent intentStore = new Intent(getActivity(), StoreManagerActivity.class);
                                    startActivity(intentStore);
                                    getActivity().finish();
                                }
                            });
                    dialog.show();
                }
            }else{
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        }else if(obj instanceof UnionPushOrderResult){
            dismissProgressDialog();

            if(listView != null){
                // Stops the pull-to-refresh animation whether or not the reply is accepted.
                listView.onRefreshComplete();
            }
            UnionPushOrderResult result = (UnionPushOrderResult) obj;
            if(verResult(result)){
                // A refresh clears the rows first and shows either the list or the empty text,
                // depending on whether the first page has rows. A load-more only toasts when no
                // rows came back. In both cases the new rows are appended.
                if(isRefresh){
                    data.clear();
                    if( result.getData().size() > 0){
                        listView.setVisibility(View.VISIBLE);
                        tvEmptyView.setVisibility(View.GONE);
                    }else{
                        listView.setVisibility(View.GONE);
                        tvEmptyView.setVisibility(View.VISIBLE);
                    }
                }else{
                    //如果是加载更多
                    if(result.getData().size() == 0){
                        CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
                    }
                }
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            }else{
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        }
    }

    private void dispatchResult(DetailUnionResult result){

        // A null detail or a type of -1 means there is no union. The empty layout is shown, only a
        // user with role 0 gets the create-union button in the title bar, and mResult keeps its
        // earlier value.
        if( result == null || result.getType() == -1){
            layoutStatistics.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);

            //创建联盟入口
            if(getUserInfo() != null && getUserInfo().getRole() == 0){
                titleView.setRightText("创建联盟", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createUnion();
                    }
                });
            }else{
                titleView.dismissRightText();
            }

            return;
        }


        // Passes the accepted detail to the host through the callback, when one has been set.
        if( callback != null){
            callback.setUnionResult(result, 1);
        }
        // Must be set before showRemindDialog and requestTodayData, which both read it.
        mResult = result;

        showRemindDialog();


        if(!TextUtils.isEmpty(result.getUnionName())) {
            titleView.setTitle(result.getUnionName());
        }

        layoutStatistics.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);
        //清除
        titleView.dismissRightText();


        // Uses the current isRefresh, which starts true, so the first list request starts at
        // offset 0.
        requestTodayData(false);
    }

    private void requestTodayData(boolean isProgressDialog){
        // Applies the same check as dispatchResult, so pull gestures made before a valid detail
        // arrives send no request.
        if(mResult == null || mResult.getType() == -1){
            return;
        }

        if(isProgressDialog){
            showProgressDialog(R.string.loadingMsg);
        }
        // Users with role 1, 2 or 5 are limited to their own store's orders; other roles send an
        // empty store ID.
        String storeID = "";
        if( getUserInfo() != null && ( getUserInfo().getRole() == 2 || getUserInfo().getRole() == 1 || getUserInfo().getRole() == 5)){
            storeID = getUserInfo().getStoreID();
        }
        // The offset is 0 on refresh and the count of loaded rows on load-more; for example, with
        // 20 rows loaded a pull-up asks from offset 20.
        HttpRequestUnion.unionPushOrder(getActivity(), mResult.getUnionID(), mResult.getActivityID(), "", storeID, isRefresh ? 0 : data.size());
    }

    private void showRemindDialog(){
        //只有盟主才弹出
        //需要提醒吗
        SharedPreferences preferences = getActivity().getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
        // Defaults to true, so the first detail that meets the conditions below shows the dialog.
        boolean needRemind = preferences.getBoolean("need_remind_event", true);
        boolean isOwner = false;
        // The user counts as owner when their username equals the union's phone value.
        if(getUserInfo() != null && getUserInfo().getUsername().equals(mResult.getPhone())){
            isOwner = true;
        }
        // Shown only to the owner of a union with no activity ID, and only while the stored flag
        // is true. The dialog cannot be cancelled by tapping outside it or by pressing back.
        if(needRemind && TextUtils.isEmpty(mResult.getActivityID()) && isOwner) { //如果不存在ActivityID
            final MaterialDialog dialog = new CustomMaterialDialog(getActivity()).content("您还没有设置阶段活动，设置阶段活动后可以查看活动期间的带单情况，有利于阶段考核");
            dialog.btnText("我知道了", "前往设置");
            dialog.setOnBtnClickL(
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();

                            Intent intent = new Intent(getActivity(), UnionStatisAndDetailActivity.class);
                            intent.putExtra("unionID", mResult.getUnionID());
                            intent.putExtra("mFragmentType", 3);
                            startActivity(intent);
                        }
                    });

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // Clearing the flag right after showing makes this a one-time prompt; commit writes it
            // synchronously.
            SharedPreferences.Editor editor = preferences.edit();
            //存入数据
            editor.putBoolean("need_remind_event", false);
            //提交修改
            editor.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("qkx", "union staticsticd requestCode = " + requestCode);
    }

    /**
     * Stores the host's listener, which dispatchResult notifies with each accepted detail.
     */
    public void setCallback(IUnionCallback callback) {
        this.callback = callback;
    }
}
