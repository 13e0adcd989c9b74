/*
 * Shows a customer dashboard: counts, money totals and unread badges for intention customers by
 * level, orders, pending-install, installed, completed and after-sale tiles, with a scope filter
 * for own, all or another person's data. initView reads the role arguments and wires the views and
 * popups. A non-boss staff user requests totals at once. A boss first fetches the store list; its
 * event fills mStoreList, and dispatchStoreInfo picks a store and then runs setCacheData,
 * setStoreInfoCache and requestData in that order. Replies reach onEventMainThread, which renders
 * through setData, and setData always ends by reapplying the install or no-install mode in
 * setStoreInfoData. Scope lives in storeID, isOnlyOwner and anotherUsername, which every request
 * and cache key reads.
 */
package com.zenrotor.zenrotor.customer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.AttendanceMainActivity;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.DrawableCenterTextView;
import com.zenrotor.zenrotor.comm.view.SpecialRadioGroup;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.FindredDotNumberResult;
import com.zenrotor.zenrotor.customer.model.OrderTotalAfterState;
import com.zenrotor.zenrotor.customer.model.OrderTotalInfo;
import com.zenrotor.zenrotor.customer.model.OrderTotalLevel;
import com.zenrotor.zenrotor.customer.model.OrderTotalResult;
import com.zenrotor.zenrotor.manager.SpUserManager;
import com.zenrotor.zenrotor.store.PersonerMessageActivity;
import com.zenrotor.zenrotor.store.model.FindStoreinfoItem;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForCustomer;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.union.UnionMainActivity;
import com.zenrotor.zenrotor.union.model.DetailUnionResult3;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates this layout and fills the ViewInject fields from it; setIsolatedView later
 * re-points most tile fields to views inside layoutIsolated, so those fields end up referring to
 * the isolated copies.
 */
@ContentView(R.layout.fragment_customer_home)
public class CustomerHomeFragment extends BaseFragment {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    //控制
    @ViewInject(R.id.layoutAll)
    private View layoutAll;

    /**
     * Container whose child tiles replace the injected tile references; the store-list event hides
     * it when a boss has no stores.
     */
    @ViewInject(R.id.layoutIsolated)
    private View layoutIsolated;
    //添加客户
    @ViewInject(R.id.btnCreate)
    private Button btnCreate;
    /**
     * Tile that opens the intention-customer list; its count fields are filled from the state-0
     * entry.
     */
    @ViewInject(R.id.layoutCustomer)
    private RelativeLayout layoutCustomer;
    //仅自己/全部 切换
    @ViewInject(R.id.rbLeft)
    private RadioButton rbLeft;
    @ViewInject(R.id.rbRight)
    private RadioButton rbRight;
    @ViewInject(R.id.rgMenu)
    private SpecialRadioGroup rgMenu;
    /**
     * Filled with the level A, B and C counts that getLevelNum picks from the state-0 entry's
     * level list.
     */
    @ViewInject(R.id.tvACount)
    private TextView tvACount;
    @ViewInject(R.id.tvBCount)
    private TextView tvBCount;
    @ViewInject(R.id.tvCCount)
    private TextView tvCCount;
    //订单
    @ViewInject(R.id.layoutOrder)
    private RelativeLayout layoutOrder;
    /**
     * Order tile fields, filled from the state-1 entry: count, received money and order money.
     */
    @ViewInject(R.id.tvOrderCount)
    private TextView tvOrderCount;
    @ViewInject(R.id.tvRecMoneyForOrder)
    private TextView tvRecMoneyForOrder;
    @ViewInject(R.id.tvTotalMoneyForOrder)
    private TextView tvTotalMoneyForOrder;
    //待安装或者已完成
    @ViewInject(R.id.layoutUnInstall)
    private RelativeLayout layoutUnInstall;
    @ViewInject(R.id.tvUnInstallCount)
    private TextView tvUnInstallCount;
    @ViewInject(R.id.tvRecMoneyForUnInstall)
    private TextView tvRecMoneyForUnInstall;
    @ViewInject(R.id.tvTotalMoneyForUnInstall)
    private TextView tvTotalMoneyForUnInstall;
    /**
     * Label for the shared tile, rewritten whenever setStoreInfoData switches between install and
     * no-install mode.
     */
    @ViewInject(R.id.tvUnInstallName)
    private TextView tvUnInstallName;
    //已安装
    @ViewInject(R.id.layoutInstall)
    private RelativeLayout layoutInstall;
    @ViewInject(R.id.tvInstallCount)
    private TextView tvInstallCount;
    @ViewInject(R.id.tvRecMoneyForInstall)
    private TextView tvRecMoneyForInstall;
    /**
     * Shows order money minus received money for the state-3 entry, which can be negative if
     * received exceeds order money.
     */
    @ViewInject(R.id.tvArrearsForInstall)
    private TextView tvArrearsForInstall;
    /**
     * Holds the installed and completed tiles; it is hidden in no-install mode, where the shared
     * tile shows the completed totals instead.
     */
    @ViewInject(R.id.layoutInstallAndCompleted)
    private LinearLayout layoutInstallAndCompleted;

    //已完成
    @ViewInject(R.id.layoutCompleted)
    private RelativeLayout layoutCompleted;
    @ViewInject(R.id.tvCompletedCount)
    private TextView tvCompletedCount;
    @ViewInject(R.id.tvRecMoneyForCompleted)
    private TextView tvRecMoneyForCompleted;
    @ViewInject(R.id.tvArrearsForCompleted)
    private TextView tvArrearsForCompleted;
    //待售后
    @ViewInject(R.id.layoutSaleAfter)
    private RelativeLayout layoutSaleAfter;
    @ViewInject(R.id.tvSaleAfterCount)
    private TextView tvSaleAfterCount;
    //已售后
    @ViewInject(R.id.layoutAleadyAfter)
    private RelativeLayout layoutAleadyAfter;
    @ViewInject(R.id.tvSaleAfterFinishCount)
    private TextView tvSaleAfterFinishCount;

    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;
    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;
    /**
     * Unread badges: tvDot to tvDot4 follow states 0 to 3, tvDot5 and tvDot7 the after-sale states
     * 0 and 1, and tvDot6 the plain completed entry; setData hides all of them before refilling.
     */
    @ViewInject(R.id.tvDot)
    private TextView tvDot;
    @ViewInject(R.id.tvDot2)
    private TextView tvDot2;
    @ViewInject(R.id.tvDot3)
    private TextView tvDot3;
    @ViewInject(R.id.tvDot4)
    private TextView tvDot4;
    @ViewInject(R.id.tvDot5)
    private TextView tvDot5;
    @ViewInject(R.id.tvDot6)
    private TextView tvDot6;
    @ViewInject(R.id.tvDot7)
    private TextView tvDot7;
    /**
     * Shows the current person scope and opens FilterCustomHomePopView when tapped.
     */
    @ViewInject(R.id.tvLeftFilterWithStore)
    private DrawableCenterTextView tvLeftFilterWithStore;

    @ViewInject(R.id.layoutFilterTitleWithStore)
    private LinearLayout layoutFilterTitleWithStore;
    /**
     * Opens the same search screen as layoutSreach.
     */
    @ViewInject(R.id.tvRightFilterWithStore)
    private DrawableCenterTextView tvRightFilterWithStore;
    /**
     * Shows the chosen store name and opens the store picker; it is made visible only when more
     * than one store is available and the name is non-empty.
     */
    @ViewInject(R.id.tvCenterFilterWithStore)
    private DrawableCenterTextView tvCenterFilterWithStore;
    /**
     * Union card, shown or hidden by the DetailUnionResult3 event.
     */
    @ViewInject(R.id.layoutStaffUnion)
    private LinearLayout layoutStaffUnion;
    @ViewInject(R.id.tvDuration)
    private TextView tvDuration;
    @ViewInject(R.id.tvUnionTitle)
    private TextView tvUnionTitle;
    @ViewInject(R.id.tvBrandAndStore)
    private TextView tvBrandAndStore;
    @ViewInject(R.id.tvEnrtyUnion)
    private TextView tvEnrtyUnion;

    /**
     * Role flags taken from the fragment arguments in initView; they decide layout, default scope
     * and which requests run.
     */
    private boolean isBoss = false;
    private boolean isStaff = false;
    private boolean isDesigner = false;
    /**
     * May stay empty for a boss until dispatchStoreInfo picks a store; requestData then sends no
     * totals request and a boss refetches the store list instead.
     */
    private String storeID;
    private String storeName;
    private String clientID;
    /**
     * Person-scope popup; its item types are 0 for all, 1 for own data and 2 for picking another
     * person.
     */
    FilterCustomHomePopView mFilterCustomHomePopView;
    //是否仅是自己的数据,登陆者默认是自己的数据
    private boolean isOnlyOwner = true;
    //查询其它人的用户名
    String anotherUsername = "";
    //选择的查询类型
    int mFilterType = 0;
    //为 false 时跳过下一次静默刷新
    private boolean needQuery = true;
    //是否需要安装
    private boolean mNeedInstall = true;
    /**
     * Latest totals, from the cache or the network; setStoreInfoData returns before touching the
     * layout while this is null.
     */
    private OrderTotalResult mOrderTotalResult;
    /**
     * Store id last picked in the store popup, persisted under customer_store_id and read back by
     * dispatchStoreInfo.
     */
    private String mPrefStoreIds;
    //门店选择popWindow
    FilterPopViewForStoreName mFilterPopViewForStoreName;
    //门店列表
    private ArrayList<FindStoreinfoItem> mStoreList = new ArrayList<>();
    /**
     * Tracks whether mReceiver is registered, so initView registers it once and onDestroy
     * unregisters it once.
     */
    private boolean mIsRegister;

    /**
     * Reads the role and store arguments, configures the title bar by user role, sets the default
     * scope per role, wires listeners and popups, zeroes every tile and starts the first load for
     * non-boss staff.
     */
    @Override
    public void initView() {
        // getArguments is dereferenced with no check, so the fragment must be created with an
        // arguments bundle.
        isBoss = getArguments().getBoolean("isBoss", false);
        isStaff = getArguments().getBoolean("isStaff");
        storeID = getArguments().getString("storeID");
        storeName = getArguments().getString("storeName");
        clientID = getArguments().getString("clientID");
        // The title bar is shown unless the caller passes is_show_title as false.
        boolean isShowTitle = getArguments().getBoolean("is_show_title", true);
        titleView.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        isDesigner = getArguments().getBoolean("is_designer", false);
        getArguments().getBoolean("is_show_sign_in", false);
        Log.i("wu", "  店铺ids:  " + getUserInfo().getStoreID() + "---------");
        // Clears any person name left by an earlier pick; onActivityResult sets it and onDestroy
        // clears it again.
        DisplayUtils.setAnotherUserName("");
        titleView.setTitle("客户");
        // Role 2 gets an unread-message button and a clock-in button; every other role gets a
        // button that opens the introduction screen.
        if (SpUserManager.getInstance().getUserRoles()==2) {
            titleView.setRightUnreadView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApp(), PersonerMessageActivity.class));
                }
            });
            titleView.setClockView(new View.OnClickListener() {
                //签到
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AttendanceMainActivity.class);
                    // storeID is added only when user info is available; the attendance screen
                    // gets no store id otherwise.
                    if (getUserInfo() != null) {
                        intent.putExtra("storeID", storeID);
                    }
                    startActivity(intent);
                }
            });
        } else {
            titleView.setRightTextWithLeftDrawable(getActivity(), "说明", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApp(), CustomerIntroduceActivity.class));
                }
            });
        }

        // Every role uses the isolated tile layout; a boss also shows a progress dialog and
        // requests the store list, and the reply drives store selection through dispatchStoreInfo.
        if (!isBoss) {
            setIsolatedView();
        } else {
            setIsolatedView();
            showProgressDialog(R.string.loadingMsg);
            findStoreInfo();
        }

        // A plain staff user gets the own/all toggle, defaulting to own data. A boss or designer
        // gets no toggle; a designer is fixed to own data and a boss starts on all data with the
        // store filter bar visible.
        if (!isBoss && !isDesigner) {
            isOnlyOwner = true;
            rbLeft.setChecked(true);
            rgMenu.setVisibility(View.VISIBLE);
            layoutSreach.setVisibility(View.VISIBLE);
            layoutFilterTitleWithStore.setVisibility(View.GONE);
        } else {
            // Worked values: a designer gets isOnlyOwner true and a boss gets false.
            isOnlyOwner = isDesigner;
            rbRight.setChecked(true);
            rgMenu.setVisibility(View.GONE);
            layoutSreach.setVisibility(View.GONE);
            layoutFilterTitleWithStore.setVisibility(isDesigner ? View.GONE : View.VISIBLE);
            Log.i("wu", "是否是 设计师   " + isDesigner);
            tvLeftFilterWithStore.setText("全部");
            tvLeftFilterWithStore.setVisibility(isDesigner ? View.GONE : View.VISIBLE);
        }
        // Runs after the role block and overrides it: with no user info or orderPer 0 the toggle
        // is hidden and scope is forced to own data, even for a boss.
        if (getUserInfo() == null || getUserInfo().getOrderPer() == 0) {
            rgMenu.setVisibility(View.GONE);
            isOnlyOwner = true;

        }
        // Switching scope first shows any cached totals for the new scope through setCacheData,
        // then requests fresh ones.
        rgMenu.setOnCheckedChangeListener(new SpecialRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SpecialRadioGroup group, int checkedId) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rbLeft:
                        isOnlyOwner = true;
                        setCacheData();
                        requestData();
                        break;
                    case R.id.rbRight:
                        isOnlyOwner = false;
                        setCacheData();
                        requestData();
                        break;
                }
            }
        });
        // setIsolatedView must run before this call so the listeners attach to the re-pointed
        // isolated tiles; onClick switches on the view ids.
        addClickListener(layoutCustomer, layoutOrder, layoutUnInstall, layoutInstall, layoutCompleted, layoutSaleAfter,
                layoutAleadyAfter, layoutSreach, btnCreate, tvLeftFilterWithStore, tvRightFilterWithStore,
                tvCenterFilterWithStore, layoutStaffUnion);
        // Placeholder zeros until data arrive; setData resets the same fields the same way before
        // each render.
        tvACount.setText("0名");
        tvBCount.setText("0名");
        tvCCount.setText("0名");
        tvOrderCount.setText("0名");
        tvRecMoneyForOrder.setText("0元");
        tvTotalMoneyForOrder.setText("0元");
        tvUnInstallCount.setText("0名");
        tvRecMoneyForUnInstall.setText("0元");
        tvTotalMoneyForUnInstall.setText("0元");
        tvInstallCount.setText("0名");
        tvRecMoneyForInstall.setText("0元");
        tvArrearsForInstall.setText("0元");
        tvCompletedCount.setText("0名");
        tvRecMoneyForCompleted.setText("0元");
        tvArrearsForCompleted.setText("0元");
        tvSaleAfterCount.setText("0名");
        tvSaleAfterFinishCount.setText("0名");
        // Only a non-boss staff user loads here; a boss loads after dispatchStoreInfo picks a
        // store from the store-list event.
        if (!isBoss && isStaff) {
            setCacheData();
            setStoreInfoCache(true);
            requestData();
        }
        mFilterCustomHomePopView = new FilterCustomHomePopView(getActivity(), storeID);
        mFilterCustomHomePopView.setOnClickItemListener(new FilterCustomHomePopView.OnClickItemListener() {
            @Override
            public void onClickItem(int type) {
                // Type 2 leaves mFilterType as it was until a person is actually picked;
                // onActivityResult sets it to 2 only on success.
                if (type != 2) {
                    mFilterType = type;
                }
                // Both all and own scope clear anotherUsername, so requestData recomputes it from
                // isOnlyOwner instead of keeping an earlier pick.
                if (type == 0) {
                    isOnlyOwner = false;
                    tvLeftFilterWithStore.setText("全部");
                    anotherUsername = "";
                    requestData();
                } else if (type == 1) {
                    isOnlyOwner = true;
                    tvLeftFilterWithStore.setText("我的客户");
                    anotherUsername = "";
                    requestData();
                } else {
                    //查询其它人
                    Intent intent = new Intent(getApp(), PickPersonalActivity.class);
                    intent.putExtra("storeID", storeID);
                    intent.putExtra("isLookupCustom", true);
                    intent.putExtra("anotherUsername", anotherUsername);
                    Log.d("qkx", "home fragement anotherUsername = " + anotherUsername);
                    // The request code is matched in onActivityResult, which applies the picked
                    // person.
                    startActivityForResult(intent, 1099);
                }
            }
        });
        mFilterCustomHomePopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the down arrow that onClick switched to up when the popup opened.
                DisplayUtils.setPaddingDrawable(getActivity(), tvLeftFilterWithStore, R.mipmap.icon_arrow_down, 2);
            }
        });

        //门店选择
        mFilterPopViewForStoreName = new FilterPopViewForStoreName(getActivity());
        mFilterPopViewForStoreName.setOnClickItemListener(new FilterPopViewForStoreName.OnClickItemListener() {
            @Override
            public void onClickItem(int position) {
                // Picking a store saves its id, resets the person scope (own data for a designer,
                // all data otherwise, filter type 0) and re-dispatches, so dispatchStoreInfo finds
                // the saved id and loads that store.
                mPrefStoreIds = mStoreList.get(position).getStoreID();
                SharedPreferences setting = getActivity().getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = setting.edit();
                edit.putString("customer_store_id", mPrefStoreIds);
                // commit writes synchronously, so dispatchStoreInfo reads the new
                // customer_store_id right after.
                edit.commit();
                isOnlyOwner = isDesigner;
                tvLeftFilterWithStore.setText("全部");
                anotherUsername = "";
                mFilterType = 0;
                dispatchStoreInfo();
            }
        });

        mFilterPopViewForStoreName.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DisplayUtils.setPaddingDrawable(getActivity(), tvCenterFilterWithStore, R.mipmap.icon_arrow_down, 2);
            }
        });
        // The receiver reacts to order-permission and store-info changes; it is registered on the
        // application context, and mIsRegister keeps a repeated initView from registering it
        // twice.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenrotor.zenrotor.ORDERPER_CHANGED");
        intentFilter.addAction("com.zenrotor.zenrotor.STOREINFO_CHANGED");
        if (!mIsRegister) {
            getApp().registerReceiver(mReceiver, intentFilter);
            mIsRegister = true;
        }
    }


    /**
     * Re-points the tile, count and badge fields to the copies inside layoutIsolated and hides
     * layoutAll. Money, label and layoutInstallAndCompleted fields are not re-pointed and keep
     * their injected references.
     */
    private void setIsolatedView() {
        layoutIsolated.setVisibility(View.VISIBLE);
        layoutAll.setVisibility(View.GONE);
        layoutCustomer = (RelativeLayout) layoutIsolated.findViewById(R.id.layoutCustomer);
        layoutOrder = (RelativeLayout) layoutIsolated.findViewById(R.id.layoutOrder);
        layoutUnInstall = (RelativeLayout) layoutIsolated.findViewById(R.id.layoutUnInstall);
        layoutInstall = (RelativeLayout) layoutIsolated.findViewById(R.id.layoutInstall);
        layoutCompleted = (RelativeLayout) layoutIsolated.findViewById(R.id.layoutCompleted);
        layoutSaleAfter = (RelativeLayout) layoutIsolated.findViewById(R.id.layoutSaleAfter);
        layoutAleadyAfter = (RelativeLayout) layoutIsolated.findViewById(R.id.layoutAleadyAfter);
        tvACount = (TextView) layoutIsolated.findViewById(R.id.tvACount);
        tvBCount = (TextView) layoutIsolated.findViewById(R.id.tvBCount);
        tvCCount = (TextView) layoutIsolated.findViewById(R.id.tvCCount);
        tvOrderCount = (TextView) layoutIsolated.findViewById(R.id.tvOrderCount);
        tvUnInstallCount = (TextView) layoutIsolated.findViewById(R.id.tvUnInstallCount);
        tvInstallCount = (TextView) layoutIsolated.findViewById(R.id.tvInstallCount);
        tvCompletedCount = (TextView) layoutIsolated.findViewById(R.id.tvCompletedCount);
        tvSaleAfterCount = (TextView) layoutIsolated.findViewById(R.id.tvSaleAfterCount);
        tvSaleAfterFinishCount = (TextView) layoutIsolated.findViewById(R.id.tvSaleAfterFinishCount);
        tvDot = (TextView) layoutIsolated.findViewById(R.id.tvDot);
        tvDot2 = (TextView) layoutIsolated.findViewById(R.id.tvDot2);
        tvDot3 = (TextView) layoutIsolated.findViewById(R.id.tvDot3);
        tvDot4 = (TextView) layoutIsolated.findViewById(R.id.tvDot4);
        tvDot5 = (TextView) layoutIsolated.findViewById(R.id.tvDot5);
        tvDot6 = (TextView) layoutIsolated.findViewById(R.id.tvDot6);
        tvDot7 = (TextView) layoutIsolated.findViewById(R.id.tvDot7);
    }

    /**
     * Requests the store list for clientID; onEventMainThread handles the
     * FindStoreinfoResultForCustomer event that carries it.
     */
    private void findStoreInfo() {
        HttpRequestMsg.findStoreinfo(getContext(), clientID, 3);
    }

    private void showPickerTypeView() {
        // The current storeID is passed with the list so the popup can mark the selected store.
        mFilterPopViewForStoreName.show(tvCenterFilterWithStore, mStoreList, storeID);
    }

    /**
     * On each resume a boss refetches the store list when App.sStoreInfoChanged is set or no store
     * is chosen yet; staff and designers refresh the unread count and the union card.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isBoss) {
            Log.d("qkx", "CUSTOMERHOME App.sStoreInfoChanged = " + App.sStoreInfoChanged);
            if (App.sStoreInfoChanged || TextUtils.isEmpty(storeID)) {
                findStoreInfo();
            }
        }
        if (isStaff || isDesigner) {
            if (getActivity() != null) {
                Log.d("qkx", "-------------------------------------刷新==================");
                HttpRequestTotalInfo.findredDotNumber(getActivity());
            }
            HttpRequestUnion.detailUnion(getActivity(), "", "", 3);
        }
    }


    /**
     * Shows cached totals for the current user, store and scope, or a progress dialog when none
     * are cached; the OrderTotalResult event dismisses the dialog. Example key: user u1, store 12,
     * own scope gives CACHE_CUSTOM_HOMEu112true.
     */
    private void setCacheData() {
        // Without user info no key can be built, so nothing is shown and no dialog is started.
        if (getUserInfo()==null){
            return;
        }
        String key = "CACHE_CUSTOM_HOME" + getUserInfo().getUsername() + storeID + isOnlyOwner;
        mOrderTotalResult = (OrderTotalResult) ACache.get(getApp()).getAsObject(key);
        if (mOrderTotalResult != null) {
            layoutContent.setVisibility(View.VISIBLE);
            setData(mOrderTotalResult.getData());
        } else {
            showProgressDialog(R.string.loadingMsg);
        }
    }

    /**
     * Applies the cached install mode of the current store right away, then asks for fresh store
     * details; the StoreInfo event applies and caches the new mode.
     */
    private void setStoreInfoCache(boolean isNeedNetWork) {
        Object obj = ACache.get(getApp()).getAsObject("CACHE_STORE_INFO" + storeID);
        if (obj != null) {
            StoreInfo result = (StoreInfo) obj;
            setStoreInfoData(result.getIsWorkSection());
        } else {
            // With no cached info and no store id there is nothing to request.
            if (TextUtils.isEmpty(storeID)) {
                return;
            }
            if (isNeedNetWork) {
                HttpRequestStore.detailStoreInfo(getActivity(), storeID);
            }
        }
        // Whether or not the cache hit, a non-empty storeID leads to a fresh store-detail request.
        if (TextUtils.isEmpty(storeID)) {
            return;
        }
        HttpRequestStore.detailStoreInfo(getActivity(), storeID);
    }


    /**
     * An install value of 1 means no-install mode; any other value means install mode.
     * mNeedInstall is updated even when the method returns early on null totals, so the next
     * setData applies the recorded mode.
     */
    private void setStoreInfoData(int install) {
        //install 为 1 时不需要安装
        mNeedInstall = install != 1;
        if (mNeedInstall) {
            if (mOrderTotalResult == null) {
                return;
            }
            layoutInstallAndCompleted.setVisibility(View.VISIBLE);
            tvUnInstallName.setText("待安装客户");
            // The id swap decides which onClick case the shared tile hits: here orderType 2; in
            // no-install mode the layoutCompleted case and orderType 4.
            layoutUnInstall.setId(R.id.layoutUnInstall);
            // Rewrites the shared tile from the state-2 entry, for example 5 orders, 3000 received
            // and 8000 ordered give 5, 3000 and 8000 with their suffixes.
            for (OrderTotalInfo info : mOrderTotalResult.getData()) {
                //代安装
                if (info.getOrder_state() == 2) {
                    tvUnInstallCount.setText(Integer.toString(info.getOrder_num()) + "名");
                    tvRecMoneyForUnInstall.setText(Integer.toString(info.getOrder_money()) + "元");
                    tvTotalMoneyForUnInstall.setText(Integer.toString(info.getOrder_ordMoney()) + "元");
                    if (info.getUnreadNum() > 0) {
                        tvDot3.setText(info.getUnreadNum() + "");
                        tvDot3.setVisibility(View.VISIBLE);
                    } else {
                        tvDot3.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (mOrderTotalResult == null) {
                return;
            }
            layoutInstallAndCompleted.setVisibility(View.GONE);
            tvUnInstallName.setText("已完成客户");
            layoutUnInstall.setId(R.id.layoutCompleted);
            // Stays false when no state-4 entry lacks an after-sale list, so the tile falls back
            // to a zero count.
            boolean hasData = false;
            // Only the first state-4 entry without an after-sale breakdown is used. In no-install
            // mode the tile shows completed totals from an entry that has no after-sale breakdown.
            for (OrderTotalInfo info : mOrderTotalResult.getData()) {
                //已完成
                if (info.getOrder_state() == 4) {
                    if (info.getOrder_afterState() != null) {
                        continue;
                    }
                    tvUnInstallCount.setText(Integer.toString(info.getOrder_num()) + "名");
                    tvRecMoneyForUnInstall.setText(info.getOrder_money() + "元");
                    // Shows the outstanding amount, for example 8000 ordered and 3000 received
                    // give 5000.
                    tvTotalMoneyForUnInstall.setText((info.getOrder_ordMoney() - info.getOrder_money()) + "元");
                    hasData = true;
                    if (info.getUnreadNum() > 0) {
                        tvDot3.setVisibility(View.GONE);
                    } else {
                        tvDot3.setVisibility(View.GONE);
                    }
                    break;
                }
            }
            // Only the count is reset here; money fields keep what setData last wrote.
            if (!hasData) {
                tvUnInstallCount.setText("0名");
                tvDot3.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Routes tile, search, filter and union taps by view id; every list screen receives the
     * current store and anotherUsername, so it opens in the same scope as the dashboard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //所有客户
            case R.id.layoutCustomer:
                Intent intent = new Intent(getApp(), IntentionsOrderActivity.class);
                intent.putExtra("isBoss", isBoss);
                intent.putExtra("isStaff", isStaff);
                intent.putExtra("clientID", clientID);
                intent.putExtra("storeName", storeName);
                intent.putExtra("storeID", storeID);
                intent.putExtra("anotherUsername", anotherUsername);
                startActivity(intent);
                break;
            //订单
            case R.id.layoutOrder:
                intent = new Intent(getApp(), OrderCustomerActivity.class);
                intent.putExtra("isBoss", isBoss);
                intent.putExtra("isStaff", isStaff);
                intent.putExtra("clientID", clientID);
                intent.putExtra("storeName", storeName);
                intent.putExtra("storeID", storeID);
                // Only the order list also receives the install mode.
                intent.putExtra("mNeedInstall", mNeedInstall);
                intent.putExtra("orderType", 1);
                intent.putExtra("anotherUsername", anotherUsername);
                startActivity(intent);
                break;
            // 待安装
            case R.id.layoutUnInstall:
                intent = new Intent(getApp(), OrderCustomerActivity.class);
                intent.putExtra("isBoss", isBoss);
                intent.putExtra("isStaff", isStaff);
                intent.putExtra("clientID", clientID);
                intent.putExtra("storeName", storeName);
                intent.putExtra("storeID", storeID);
                intent.putExtra("orderType", 2);
                intent.putExtra("anotherUsername", anotherUsername);
                startActivity(intent);
                break;
            //已安装
            case R.id.layoutInstall:
                intent = new Intent(getApp(), OrderCustomerActivity.class);
                intent.putExtra("isBoss", isBoss);
                intent.putExtra("isStaff", isStaff);
                intent.putExtra("clientID", clientID);
                intent.putExtra("storeName", storeName);
                intent.putExtra("storeID", storeID);
                intent.putExtra("orderType", 3);
                intent.putExtra("anotherUsername", anotherUsername);
                startActivity(intent);
                break;
            //已完成
            case R.id.layoutCompleted:
                intent = new Intent(getApp(), OrderCustomerActivity.class);
                intent.putExtra("isBoss", isBoss);
                intent.putExtra("isStaff", isStaff);
                intent.putExtra("clientID", clientID);
                intent.putExtra("storeName", storeName);
                intent.putExtra("storeID", storeID);
                intent.putExtra("orderType", 4);
                intent.putExtra("anotherUsername", anotherUsername);
                startActivity(intent);
                break;
            //待售后
            case R.id.layoutSaleAfter:
                // customHomeType 1 opens the pending after-sale list and 2 the finished one.
                intent = new Intent(getApp(), AfterSaleActivity.class);
                intent.putExtra("clientID", clientID);
                intent.putExtra("storeName", storeName);
                intent.putExtra("storeID", storeID);
                intent.putExtra("anotherUsername", anotherUsername);
                intent.putExtra("customHomeType", 1);
                startActivity(intent);
                break;
            //已售后
            case R.id.layoutAleadyAfter:
                intent = new Intent(getApp(), AfterSaleActivity.class);
                intent.putExtra("clientID", clientID);
                intent.putExtra("storeName", storeName);
                intent.putExtra("storeID", storeID);
                intent.putExtra("customHomeType", 2);
                intent.putExtra("anotherUsername", anotherUsername);
                startActivity(intent);
                break;
            //搜索
            case R.id.layoutSreach:
            // Both the search bar and the right filter open the same full search.
            case R.id.tvRightFilterWithStore:
                intent = new Intent(getApp(), SearchAllResultListActivity.class);
                intent.putExtra("storeID", storeID);
                intent.putExtra("clientID", clientID);
                intent.putExtra("storeName", storeName);
                intent.putExtra("isSearch", true);
                intent.putExtra("searchAll", true);
                startActivity(intent);
                break;
            case R.id.btnCreate:
                addCustomer();
                break;
            case R.id.layoutOrderby:
            case R.id.tvLeftFilterWithStore:
                // mFilterType lets the popup mark the current scope; the arrow flips up here and
                // back down in the popup's dismiss listener.
                mFilterCustomHomePopView.show(tvLeftFilterWithStore, mFilterType);
                DisplayUtils.setPaddingDrawable(getActivity(), tvLeftFilterWithStore, R.mipmap.icon_arrow_up, 2);
                Log.i("wu", "++++++++++++++++++++++");
                break;
            case R.id.tvCenterFilterWithStore:
                Log.i("wu", "------------------------");
                showPickerTypeView();
                DisplayUtils.setPaddingDrawable(getActivity(), tvCenterFilterWithStore, R.mipmap.icon_arrow_up, 2);
                break;
            case R.id.layoutStaffUnion:
                startActivity(new Intent(getActivity(), UnionMainActivity.class));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveStatus();
    }

    /**
     * Persists isOnlyOwner under zenrotor_status only when it differs from the stored value; the
     * default of true matches the field's default.
     */
    private void saveStatus() {
        SharedPreferences setting = getApp().getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
        boolean isOnly = setting.getBoolean("isOnlyOwner", true);
        if (isOnlyOwner != isOnly) {
            SharedPreferences.Editor edit = setting.edit();
            edit.putBoolean("isOnlyOwner", isOnlyOwner);
            edit.commit();
        }
    }

    /**
     * Works out anotherUsername and requests totals for the current store. A non-boss or a
     * designer always derives it from isOnlyOwner: own username or empty for all. For a boss, a
     * non-empty value is kept, so a person picked through the popup survives later refreshes.
     */
    private void requestData() {
        Log.d("qkx", "custom home requestData getUserInfo() = " + getUserInfo());
        if (getUserInfo() == null) {
            return;
        }
        if (!isBoss || isDesigner) {
            if (isOnlyOwner) {
                anotherUsername = getUserInfo().getUsername();
            } else {
                anotherUsername = "";
            }
        } else {
            // Empty branch on purpose: a boss's non-empty anotherUsername is left as it is.
            if (!TextUtils.isEmpty(anotherUsername)) {
            } else if (isOnlyOwner) {
                anotherUsername = getUserInfo().getUsername();
            } else {
                anotherUsername = "";
            }
        }
        // No request is sent while the fragment is detached from an activity.
        if (getActivity() != null) {
            Log.d("qkx", "CUSTOMERHOME requestData storeID = " + storeID + "   anotherUsername: " + anotherUsername);
            // With no store chosen, a boss refetches the store list, whose event picks a store and
            // calls back here; other roles simply return.
            if (TextUtils.isEmpty(storeID)) {
                if (isBoss) {
                    findStoreInfo();
                }
                return;
            }
            HttpRequestOrderInfo.orderinfoTotal(getActivity(), clientID, storeID, anotherUsername);
        }
    }

    /**
     * Dispatches replies by event type: totals, unread count, store details, union card and store
     * list; each failed reply shows its error message as a toast.
     */
    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof OrderTotalResult) {
            dismissProgressDialog();
            OrderTotalResult result = (OrderTotalResult) event;
            Log.d("wu", "客服 请求返回-----------    " + result.getErrmsg() + " code:   " + result.getErrcode());
            // On success the totals are rendered and cached under the same key formula as
            // setCacheData, using the scope current when the reply arrives.
            if (verResult(result)) {
                layoutContent.setVisibility(View.VISIBLE);
                mOrderTotalResult = result;
                setData(result.getData());
                if (getUserInfo()!=null) {
                    String key = "CACHE_CUSTOM_HOME" + getUserInfo().getUsername() + storeID + isOnlyOwner;
                    ACache.get(getApp()).put(key, result);
                }
            } else {
                CustomToastUtils.getInstance().showToast(getContext(), result.getErrmsg());
            }
        } else if (event instanceof FindredDotNumberResult) {
            dismissProgressDialog();
            FindredDotNumberResult result = (FindredDotNumberResult) event;
            if (verResult(result)) {
                // Puts the unread message count on the title bar.
                titleView.setRightUnreadText(result.getMsginterims());
            } else {
                CustomToastUtils.getInstance().showToast(getContext(), result.getErrmsg());
            }
        } else if (event instanceof StoreInfo) {
            StoreInfo result = (StoreInfo) event;
            if (verResult(result)) {
                // Applies the install mode and caches the details under the key setStoreInfoCache
                // reads.
                setStoreInfoData(result.getIsWorkSection());
                ACache.get(getApp()).put("CACHE_STORE_INFO" + storeID, result);
            } else {
                CustomToastUtils.getInstance().showToast(getContext(), result.getErrmsg());
            }
        } else if (event instanceof DetailUnionResult3) {
            dismissProgressDialog();
            DetailUnionResult3 result = (DetailUnionResult3) event;
            if (verResult(result)) {
                // Type -1 hides the card. Otherwise, with no activity id, the union name and a
                // default slogan are shown; with an activity id a suffix is added to the name and
                // the prompt message replaces the slogan when non-empty.
                if (result == null || result.getType() == -1) {
                    layoutStaffUnion.setVisibility(View.GONE);
                } else {
                    layoutStaffUnion.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(result.getActivityID())) {
                        tvUnionTitle.setText(result.getUnionName());
                        tvDuration.setText("相互分享客户，提高资源利用率，合作共赢");
                    } else {
                        tvUnionTitle.setText(result.getUnionName() + "火热进行中");
                        if (!TextUtils.isEmpty(result.getPromptMsg())) {
                            tvDuration.setText(result.getPromptMsg());
                        }
                    }
                    // Shows the brand and store counts of the union.
                    tvBrandAndStore.setText(result.getBnumber() + "个品牌   " + result.getSnumber() + "个门店");
                }
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (event instanceof FindStoreinfoResultForCustomer) {
            dismissProgressDialog();
            FindStoreinfoResultForCustomer result = (FindStoreinfoResultForCustomer) event;
            if (verResult(result)) {
                // Hidden first; dispatchStoreInfo shows it again only when several stores are
                // available and the chosen name is non-empty.
                tvCenterFilterWithStore.setVisibility(View.GONE);
                // An empty store list hides the tiles, the create button and the filter bar, and
                // shows the empty view instead.
                if (result == null || result.getData().size() == 0) {
                    layoutIsolated.setVisibility(View.GONE);
                    btnCreate.setVisibility(View.GONE);
                    layoutFilterTitleWithStore.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.VISIBLE);
                } else {
                    tvEmptyView.setVisibility(View.GONE);
                    layoutIsolated.setVisibility(View.VISIBLE);
                    btnCreate.setVisibility(View.VISIBLE);
                    layoutFilterTitleWithStore.setVisibility(View.VISIBLE);
                    // The list is rebuilt on every reply, so a store removed on the server
                    // disappears from the picker.
                    mStoreList.clear();
                    // A designer sees only stores whose id occurs in their own store id string.
                    // The id must occur as a whole token, not as part of a longer id. An
                    // empty string leaves the list empty, and dispatchStoreInfo then returns
                    // without loading anything.
                    if (isDesigner) {
                        String storeids = "";
                        if (getUserInfo() != null) {
                            if (!TextUtils.isEmpty(getUserInfo().getStoreID())) {
                                storeids = getUserInfo().getStoreID();
                            }
                        }
                        if (!TextUtils.isEmpty(storeids)) {
                            for (FindStoreinfoItem findStoreinfoItem : result.getData()) {
                                // Example with storeids 12,345: item 34 does not match because 5
                                // follows it, while item 345 matches. Pattern.quote makes any
                                // regex characters in an id literal.
                                boolean isMatch = Pattern.compile("(?<![0-9A-Za-z])" + Pattern.quote(findStoreinfoItem.getStoreID()) + "(?![0-9A-Za-z])").matcher(storeids).find();
                                if (isMatch) {
                                    mStoreList.add(findStoreinfoItem);
                                }
                            }
                        }
                    } else {
                        // Non-designers get every store in the reply.
                        mStoreList.addAll(result.getData());
                    }
                    dispatchStoreInfo();
                }
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        }
    }

    /**
     * Chooses the store to show and starts loading it. With one store it is taken directly. With
     * several, the saved customer_store_id wins when it is in the list, else the first store: for
     * list A, B, C, saved B gives B and saved Z gives A.
     */
    private void dispatchStoreInfo() {
        if (mStoreList == null || mStoreList.size() == 0) {
            return;
        }
        if (mStoreList.size() == 1) {
            storeID = mStoreList.get(0).getStoreID();
            storeName = mStoreList.get(0).getStoreName();
            // Order matters: cached totals first, then the cached install mode applied onto them,
            // then the network request.
            setCacheData();
            setStoreInfoCache(true);
            requestData();
        } else {
            SharedPreferences settings = getContext().getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE); // 取出偏好设置的数据
            mPrefStoreIds = settings.getString("customer_store_id", "");
            //已经有缓存的数据了
            boolean haveStoreId = false;
            if (!TextUtils.isEmpty(mPrefStoreIds)) {
                // The loop does not stop at a match, so with duplicate ids the last match sets
                // storeName.
                for (int i = 0; i < mStoreList.size(); i++) {
                    if (mPrefStoreIds.equals(mStoreList.get(i).getStoreID())) {
                        haveStoreId = true;
                        storeID = mPrefStoreIds;
                        storeName = mStoreList.get(i).getStoreName();
                    }
                }
            }
            if (!haveStoreId) {
                storeID = mStoreList.get(0).getStoreID();
                storeName = mStoreList.get(0).getStoreName();
            }
            if (!TextUtils.isEmpty(storeName)) {
                tvCenterFilterWithStore.setText(storeName);
                tvCenterFilterWithStore.setVisibility(View.VISIBLE);
            } else {
                tvCenterFilterWithStore.setVisibility(View.GONE);
            }
            setCacheData();
            setStoreInfoCache(true);
            requestData();
        }
    }

    /**
     * Zeroes every tile and hides every badge, so any state missing from the data shows zero. It
     * then fills each state from its entry and reapplies the install mode. data must not be null,
     * since the loop iterates it directly.
     */
    private void setData(ArrayList<OrderTotalInfo> data) {
        tvACount.setText("0名");
        tvBCount.setText("0名");
        tvCCount.setText("0名");
        tvOrderCount.setText("0名");
        tvRecMoneyForOrder.setText("0元");
        tvTotalMoneyForOrder.setText("0元");
        tvUnInstallCount.setText("0名");
        tvRecMoneyForUnInstall.setText("0元");
        tvTotalMoneyForUnInstall.setText("0元");
        tvInstallCount.setText("0名");
        tvRecMoneyForInstall.setText("0元");
        tvArrearsForInstall.setText("0元");
        tvCompletedCount.setText("0名");
        tvRecMoneyForCompleted.setText("0元");
        tvArrearsForCompleted.setText("0元");
        tvSaleAfterCount.setText("0名");
        tvSaleAfterFinishCount.setText("0名");
        tvDot.setVisibility(View.GONE);
        tvDot2.setVisibility(View.GONE);
        tvDot3.setVisibility(View.GONE);
        tvDot4.setVisibility(View.GONE);
        tvDot5.setVisibility(View.GONE);
        tvDot6.setVisibility(View.GONE);
        tvDot7.setVisibility(View.GONE);
        for (OrderTotalInfo info : data) {
            switch (info.getOrder_state()) {
                //意向客户
                case 0:
                    // Each level count comes from the state-0 entry's level list; a level absent
                    // there shows 0.
                    tvACount.setText(getLevelNum(info.getOrder_clevel(), "A") + "名");
                    tvBCount.setText(getLevelNum(info.getOrder_clevel(), "B") + "名");
                    tvCCount.setText(getLevelNum(info.getOrder_clevel(), "C") + "名");
                    if (info.getUnreadNum() > 0) {
                        tvDot.setText(info.getUnreadNum() + "");
                        tvDot.setVisibility(View.VISIBLE);
                    } else {
                        tvDot.setVisibility(View.GONE);
                    }
                    break;
                //订单
                case 1:
                    tvOrderCount.setText(Integer.toString(info.getOrder_num()) + "名");
                    tvRecMoneyForOrder.setText(Integer.toString(info.getOrder_money()) + "元");
                    tvTotalMoneyForOrder.setText(Integer.toString(info.getOrder_ordMoney()) + "元");
                    if (info.getUnreadNum() > 0) {
                        tvDot2.setText(info.getUnreadNum() + "");
                        tvDot2.setVisibility(View.VISIBLE);
                    } else {
                        tvDot2.setVisibility(View.GONE);
                    }
                    break;
                //代安装
                case 2:
                    tvUnInstallCount.setText(Integer.toString(info.getOrder_num()) + "名");
                    tvRecMoneyForUnInstall.setText(Integer.toString(info.getOrder_money()) + "元");
                    tvTotalMoneyForUnInstall.setText(Integer.toString(info.getOrder_ordMoney()) + "元");
                    if (info.getUnreadNum() > 0) {
                        tvDot3.setText(info.getUnreadNum() + "");
                        tvDot3.setVisibility(View.VISIBLE);
                    } else {
                        tvDot3.setVisibility(View.GONE);
                    }
                    break;
                //已安装
                case 3:
                    tvInstallCount.setText(Integer.toString(info.getOrder_num()) + "名");
                    tvRecMoneyForInstall.setText(Integer.toString(info.getOrder_money()) + "元");
                    // Installed arrears are ordered minus received money, for example 8000 minus
                    // 6000 gives 2000.
                    tvArrearsForInstall.setText((info.getOrder_ordMoney() - info.getOrder_money()) + "元");
                    if (info.getUnreadNum() > 0) {
                        tvDot4.setText(info.getUnreadNum() + "");
                        tvDot4.setVisibility(View.VISIBLE);
                    } else {
                        tvDot4.setVisibility(View.GONE);
                    }
                    break;
                //已完成
                case 4:
                    //售后
                    if (info.getOrder_afterState() != null) {
                        tvSaleAfterCount.setText(getAfterCount(info.getOrder_afterState()) + "名");
                        // getFinishCount returns digits or 0, so parsing it back gives the same
                        // number.
                        tvSaleAfterFinishCount.setText(Integer.parseInt(getFinishCount(info.getOrder_afterState())) + "名");
                        // After-sale state 0 drives the pending after-sale badge tvDot5.
                        for (int j = 0; j < info.getOrder_afterState().size(); j++) {
                            if (info.getOrder_afterState().get(j).getAfterState() == 0) {
                                if (info.getOrder_afterState().get(j).getUnreadNum() > 0) {
                                    tvDot5.setText(info.getOrder_afterState().get(j).getUnreadNum() + "");
                                    tvDot5.setVisibility(View.VISIBLE);
                                } else {
                                    tvDot5.setVisibility(View.GONE);
                                }
                            } else if (info.getOrder_afterState().get(j).getAfterState() == 1) {
                                if (info.getOrder_afterState().get(j).getUnreadNum() > 0) {
                                    tvDot7.setVisibility(View.GONE);
                                } else {
                                    tvDot7.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        //已完成
                        tvCompletedCount.setText(Integer.toString(info.getOrder_num()) + "名");
                        tvRecMoneyForCompleted.setText(info.getOrder_money() + "元");
                        tvArrearsForCompleted.setText((info.getOrder_ordMoney() - info.getOrder_money()) + "元");
                        if (info.getUnreadNum() > 0) {
                            tvDot6.setVisibility(View.GONE);
                        } else {
                            tvDot6.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Converts the flag back to the store value, true to 0 and false to 1, so the shared tile
        // matches the current mode after each render.
        setStoreInfoData(mNeedInstall ? 0 : 1);
    }

    /**
     * Returns the count of the first entry whose level equals the given one, as a string, or 0
     * when no entry matches.
     */
    private String getLevelNum(ArrayList<OrderTotalLevel> listLevel, String level) {
        for (OrderTotalLevel info : listLevel) {
            if (level.equals(info.getClevel())) {
                return "" + info.getOrder_num();
            }
        }
        return "0";
    }

    /**
     * Count for after-sale state 1 (finished), first match only, 0 when absent.
     */
    private String getFinishCount(ArrayList<OrderTotalAfterState> listAfter) {
        for (OrderTotalAfterState info : listAfter) {
            if (info.getAfterState() == 1) {
                return "" + info.getOrder_num();
            }
        }
        return "0";
    }

    /**
     * Count for after-sale state 0 (pending), first match only, 0 when absent.
     */
    private String getAfterCount(ArrayList<OrderTotalAfterState> listAfter) {
        for (OrderTotalAfterState info : listAfter) {
            if (info.getAfterState() == 0) {
                return "" + info.getOrder_num();
            }
        }
        return "0";
    }

    /**
     * Public refresh that is skipped once after a person pick, since onActivityResult has already
     * requested data; needQuery is then set back to true, so the following call refreshes again.
     */
    public void requestDataSlient() {
        Log.d("qkx", "custom home requestDataSlient needQuery = " + needQuery);
        if (needQuery) {
            requestData();
        }
        needQuery = true;
    }

    private void addCustomer() {
        // Opens the add-customer screen for the current store with customerType 0.
        Intent intent = new Intent(getApp(), CustomerAddActivity.class);
        intent.putExtra("storeID", storeID);
        intent.putExtra("storeName", storeName);
        intent.putExtra("clientID", clientID);
        intent.putExtra("customerType", 0);
        startActivity(intent);
    }

    public void updateMsg() {
    }


    /**
     * Applies a person picked for the popup's request code: sets anotherUsername and the label
     * from the returned username and real name, reloads, publishes the name through DisplayUtils
     * and marks filter type 2. A cancelled pick leaves the scope and mFilterType unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("qkx", "onActivityResult requestCode = " + requestCode);
        switch (requestCode) {
            case 1099:
                Log.d("qkx", "onActivityResult resultCode = " + resultCode + " data = " + data);
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Set before requestData so the next requestDataSlient skips the duplicate
                    // load.
                    needQuery = false;
                    anotherUsername = data.getStringExtra("username");
                    Log.d("qkx", "onActivityResult username = " + anotherUsername);
                    tvLeftFilterWithStore.setText(data.getStringExtra("realname"));
                    requestData();
                    DisplayUtils.setAnotherUserName(anotherUsername);
                    mFilterType = 2;
                }
                break;
            default:
                break;
        }
    }

    /**
     * ORDERPER_CHANGED checks the own-data button in both cases and shows the toggle only when
     * orderPer is non-zero. STOREINFO_CHANGED reapplies the install mode; an absent extra reads as
     * 0, which means install mode.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zenrotor.zenrotor.ORDERPER_CHANGED".equals(intent.getAction())) {
                int orderPer = intent.getIntExtra("orderPer", 0);
                if (orderPer == 0) {
                    rbLeft.setChecked(true);
                    rgMenu.setVisibility(View.GONE);
                } else {
                    rbLeft.setChecked(true);
                    rgMenu.setVisibility(View.VISIBLE);
                }
            } else if ("com.zenrotor.zenrotor.STOREINFO_CHANGED".equals(intent.getAction())) {
                int isWorkSection = intent.getIntExtra("isWorkSection", 0);
                setStoreInfoData(isWorkSection);
            }
        }
    };

    /**
     * Clears the shared person name and unregisters the receiver once; an exception from
     * unregistering is caught and printed, so destruction always reaches super.onDestroy.
     */
    @Override
    public void onDestroy() {
        DisplayUtils.setAnotherUserName("");
        try {
            if (mIsRegister) {
                mIsRegister = false;
                getApp().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
