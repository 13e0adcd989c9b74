/*
 * Shows one scrollable list of customer or order records, which can be searched or picked from,
 * and opens a detail screen when an item is tapped. Launch extras set a group of mode flags, and
 * those flags drive everything else: the title, how the adapter is configured, which server query
 * requestData sends, and which detail screen an item opens. Results arrive as events in
 * onEventMainThread. That method either replaces or appends to the shared data list, depending on
 * isRefresh, and the list's current size becomes the paging offset for the next request. In search
 * mode, nothing loads until the user types; text changes are debounced through a Handler before
 * each query.
 */
package com.zenrotor.zenrotor.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.loading.AVLoadingIndicatorView;
import com.zenrotor.zenrotor.customer.adapter.CustomerAdapter;
import com.zenrotor.zenrotor.customer.model.ArgsOrderAfterList;
import com.zenrotor.zenrotor.customer.model.ArgsOrderList;
import com.zenrotor.zenrotor.customer.model.OrderListAfterResult1;
import com.zenrotor.zenrotor.customer.model.OrderListItemInfo;
import com.zenrotor.zenrotor.customer.model.OrderListResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 意向客户/订单列表
 */
@ContentView(R.layout.activity_common_search_list)
public class SearchResultListActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;
    @ViewInject(R.id.etSearch)
    private EditTextWithDel etSearch;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.tvNext)
    private TextView tvNext;
    @ViewInject(R.id.avl)
    private AVLoadingIndicatorView avl;
    @ViewInject(R.id.tvCheckedCount)
    private TextView tvCheckedCount;
    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;
    /**
     * Backing list for the adapter, which is built with this same instance, so clear/addAll here
     * followed by notifyDataSetChanged is how the screen updates. Its size is also the dataStart
     * offset for load-more requests.
     */
    private List<OrderListItemInfo> data = new ArrayList<>();

    private CustomerAdapter adapter;
    private String storeID;
    private String storeName;
    private String clientID;
    /**
     * Selects the list category and title suffix: 0 to 4 map to the labels in setTitleView. It is
     * passed unchanged into ArgsOrderList for the default query. It defaults to 0 when the extra
     * is absent.
     */
    private int orderType;
    private String titleName = "";
    private boolean isSearch;
    private boolean storePerformance;
    private boolean personPerformance;
    private boolean searchAll;
    private boolean isPerformance;
    private boolean recentAfterSale;
    private boolean overdueAfterSale;
    private boolean followUpRemind;
    private boolean signOrder;
    private boolean inteOrder;
    private boolean fromSelect;
    private boolean fromAfterSale;
    private boolean fromDesigner;
    private boolean isUnHandle;
    private boolean fromFinished;
    private boolean fromTodayPref;
    /**
     * Pre-selected items handed in by the caller in select mode. Only read when fromSelect is
     * true; otherwise it stays null.
     */
    private ArrayList<OrderListItemInfo> checkData;
    /**
     * Remaining message count passed in by the caller. next() refuses to continue when more
     * customers are checked than this number.
     */
    private int msgNum;
    /**
     * Total record count, used only to show the all-selected count when the caller passes isall.
     */
    private int totleNum;
    private boolean isall;
    private String searchKey;
    /**
     * True means the next response replaces the list and paging restarts at offset 0. False means
     * the response is appended, with data.size() as the offset. It is set just before every
     * requestData call and read again when the result event arrives.
     */
    private boolean isRefresh = true;
    /**
     * Boxed so that null can mean "no after-sale filter". A non-null value sends requestData down
     * the after-sale query path. In setTitleView, values 0 and 1 pick the pending and done
     * after-sale titles.
     */
    private Integer afterState;
    private int year;
    private int month;
    private String preusername;
    private String strtime;
    private String endtime;
    private int todayPreftype;
    private String day;

    /**
     * Reads the launch extras and builds the title before touching the adapter, because every
     * adapter flag below comes from those extras. It then wires the list and either shows the
     * search bar (with no initial load) or starts loading at once.
     */
    @Override
    public void initView() {
        setParam();
        setTitleView();
        Log.d("qkx", "fromDesigner = " + fromDesigner);
        Log.d("qkx", "isUnHandle = " + isUnHandle);
        // Only the pull-up gesture is enabled, so the user's pull loads the next page. Full
        // reloads come from the initial load, the search debounce and returning detail screens.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        if (fromSelect) {
            // In select mode, every change to the checked set immediately stores RESULT_OK with
            // the current selection. As a result, leaving this screen by any route returns the
            // latest checkData to the caller.
            IForMsgSelected clickListener = new IForMsgSelected() {
                @Override
                public void setMsgSelectChange() {
                    Log.d("qkx", "setMsgSelectChange = " + adapter.getCheckData());
                    Intent intent = new Intent();
                    intent.putExtra("checkData", adapter.getCheckData());
                    setResult(Activity.RESULT_OK, intent);
                }
            };
            adapter = new CustomerAdapter(this, data, true, clickListener);

        } else {
            adapter = new CustomerAdapter(this, data, false);
        }
        // setShowGroup is called several times and the last call wins. Select mode turns on
        // grouping style 1, recent after-sale turns on style 2, and overdue or follow-up reminder
        // turns it off again. For example, with fromSelect and followUpRemind both set, grouping
        // ends up off.
        adapter.setShowGroup(false);
        adapter.setSearchAll(searchAll);
        adapter.setRecentAftersale(recentAfterSale);
        adapter.setOverDueAftersale(overdueAfterSale);
        adapter.setFollowUpRemind(followUpRemind);
        adapter.setSignOrder(signOrder, fromTodayPref);
        adapter.setInteOrder(signOrder, inteOrder);
        adapter.setFromFinished(fromFinished);
        // The adapter is put into order-list mode only when none of the three after-sale-related
        // flags is set.
        if (!recentAfterSale && !overdueAfterSale && !fromAfterSale) {
            adapter.setFromOrderList(true);
        }
        if (fromSelect) {
            adapter.setCheckData(checkData);
            adapter.setTvCheckedCount(tvCheckedCount);
            if (isall) {
                adapter.setTvCheckedCountAllSelected(totleNum, false, false);
            }
            adapter.setShowGroup(true, 1);
        }
        if (recentAfterSale) {
            adapter.setShowGroup(true, 2);
        }
        if (overdueAfterSale) {
            adapter.setShowGroup(false);
        }
        if (followUpRemind) {
            listView.setEmptyView(DisplayUtils.createlistEmptyView(this, "暂无跟进提醒"));
            adapter.setShowGroup(false);
        }
        adapter.setIsDesigner(fromDesigner, isUnHandle);
        adapter.setUserInfo(getUserInfo());
        listView.setAdapter(adapter);
        // Both callbacks go through requestData; the only difference is whether the result will
        // replace the list or extend it.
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
        if (isSearch) {
            // In search mode nothing is requested here; the list stays empty until the text
            // watcher fires a debounced query.
            layoutSreach.setVisibility(View.VISIBLE);
            etSearch.requestFocus();
            etSearch.addTextChangedListener(watcher);
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false leaves the keyboard action to the default handling, so
                    // pressing search or enter does not start a query by itself.
                    return false;
                }
            });
        } else {
            layoutSreach.setVisibility(View.GONE);
            // The progress dialog shown here is dismissed either by the result event or by the
            // early returns in requestData.
            showProgressDialog(R.string.loadingMsg);
            isRefresh = true;
            requestData();
        }
        avl.setIndicatorColor(Color.parseColor("#c7c7cd"));
    }

    /**
     * Most extras fall back to false, 0 or null when absent. titleName keeps its empty-string
     * default unless the extra exists, so setTitleView can append to it. This must run before
     * setTitleView and before the adapter is configured.
     */
    private void setParam() {
        if (getIntent().hasExtra("titleName")) {
            titleName = getIntent().getStringExtra("titleName");
        }
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
        orderType = getIntent().getIntExtra("orderType", 0);
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        storePerformance = getIntent().getBooleanExtra("storePreformance", false);
        personPerformance = getIntent().getBooleanExtra("personPerformance", false);
        searchAll = getIntent().getBooleanExtra("searchAll", false);
        isPerformance = getIntent().getBooleanExtra("isPerformance", false);
        recentAfterSale = getIntent().getBooleanExtra("recentAfterSale", false);
        overdueAfterSale = getIntent().getBooleanExtra("overdueAfterSale", false);
        followUpRemind = getIntent().getBooleanExtra("followUpRemind", false);
        strtime = getIntent().getStringExtra("strtime");
        endtime = getIntent().getStringExtra("endtime");
        fromAfterSale = getIntent().getBooleanExtra("fromAfterSale", false);
        fromSelect = getIntent().getBooleanExtra("fromSelect", false);
        // Select-mode extras are read only here, and the next button is shown and registered with
        // the base click handling. That is why onClick only ever sees tvNext.
        if (fromSelect) {
            checkData = (ArrayList<OrderListItemInfo>) getIntent().getSerializableExtra("checkData");
            msgNum = getIntent().getIntExtra("msgNum", 0);
            isall = getIntent().getBooleanExtra("isall", false);
            totleNum = getIntent().getIntExtra("totleNum", 0);
            tvNext.setVisibility(View.VISIBLE);
            addClickListener(tvNext);
        }
        signOrder = getIntent().getBooleanExtra("signOrder", false);
        // afterState is assigned only when the extra is present, so its null default keeps the
        // after-sale query path off.
        if (getIntent().hasExtra("afterState")) {
            afterState = getIntent().getIntExtra("afterState", 0);
        }
        if (getIntent().hasExtra("searchKey")) {
            searchKey = getIntent().getStringExtra("searchKey");
        }
        year = getIntent().getIntExtra("year", 0);
        month = getIntent().getIntExtra("month", 0);
        if (getIntent().hasExtra("preusername")) {
            preusername = getIntent().getStringExtra("preusername");
        }
        fromTodayPref = getIntent().getBooleanExtra("fromTodayPref", false);
        todayPreftype = getIntent().getIntExtra("todayPreftype", 0);
        day = getIntent().getStringExtra("day");
        inteOrder = getIntent().getBooleanExtra("inteOrder", false);
        fromFinished = getIntent().getBooleanExtra("fromFinished", false);
        fromDesigner = getIntent().getBooleanExtra("fromDesigner", false);
        // isUnHandle is meaningful only for the designer list. Outside that mode it stays false.
        if (fromDesigner) {
            isUnHandle = getIntent().getBooleanExtra("isUnHandle", false);
        }
    }

    /**
     * The title is built in layers. First the orderType label is appended to the prefix passed in,
     * then each later flag check overwrites the whole title, so the last matching flag wins. For
     * example, prefix "A" with orderType 1 gives "A订单客户", but if fromDesigner is also set the
     * title becomes the designer label.
     */
    private void setTitleView() {
        switch (orderType) {
            case 0:
                titleName += "意向客户";
                break;
            case 1:
                titleName += "订单客户";
                break;
            case 2:
                titleName += "待安装订单";
                break;
            case 3:
                titleName += "已安装订单";
                break;
            case 4:
                titleName += "完成的订单";
                // For the completed-order type, an afterState of 0 or 1 replaces the label, and a
                // store performance view overrides both.
                if (afterState != null && afterState == 0) {
                    titleName = "待售后订单";
                } else if (afterState != null && afterState == 1) {
                    titleName = "已售后订单";
                }
                if (storePerformance) {
                    titleName = "绩效查询";
                }
                break;
        }
        if (searchAll) {
            titleName = "所有订单";
        }
        if (recentAfterSale) {
            titleName = "近期售后";
        }
        if (overdueAfterSale) {
            titleName = "逾期订单";
        }
        if (followUpRemind) {
            titleName = "跟进提醒";
        }
        if (signOrder) {
            // The sign-order title is rebuilt from the raw titleName extra rather than from the
            // accumulated titleName, unless the list was opened from today's performance view.
            if (fromTodayPref) {
                titleName = "签单";
            } else {
                titleName = getIntent().getStringExtra("titleName") + "的签单";
            }
        }
        if (inteOrder) {
            titleName = "意向客户";
        }
        if (fromDesigner) {
            if (isUnHandle) {
                titleName = "待处理客户";
            } else {
                titleName = "已处理客户";
            }
        }
        titleView.setTitleAndBack(titleName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // tvNext is the only view registered for clicks, and only in select mode.
        if (view.getId() == R.id.tvNext) {
            next();
        }
    }

    /**
     * Last step of select mode. It requires at least one checked customer and at least one
     * remaining message per checked customer. It then collects their phone numbers and opens the
     * message-sending screen with request code 1007. onActivityResult does not react to 1007.
     */
    private void next() {
        ArrayList<OrderListItemInfo> checked = adapter.getCheckData();
        if (checked.size() == 0) {
            CustomToastUtils.getInstance().showToast(this, "请选择客户！");
            return;
        }
        Log.d("qkx", "checked.size() = " + checked.size() + " msgNum = " + msgNum);
        // Example: 5 customers checked with msgNum 3 shows the dialog and stops. 3 checked with
        // msgNum 3 continues.
        if (checked.size() > msgNum) {
            final CustomMaterialDialog dialog = new CustomMaterialDialog(this);
            dialog.content("本次发送至少需要" + checked.size() + "条短信，目前剩余" + msgNum + "条~").btnNum(1).btnText("重选客户");
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        // The phone list keeps the same order as the adapter's checked items, one entry per item,
        // and duplicates are kept.
        ArrayList<String> phones = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            phones.add(checked.get(i).getCphone());
        }
        Intent intent = new Intent(SearchResultListActivity.this, SendMsgActivity.class);
        intent.putExtra("clientID", clientID);
        intent.putExtra("storeID", storeID);
        intent.putExtra("storeName", storeName);
        intent.putExtra("phones", phones);
        intent.putExtra("msgNum", msgNum);
        startActivityForResult(intent, 1007);
    }

    /**
     * Subtracts one from position because the pull-to-refresh list puts its own header row at
     * index 0. Tapping the second visible record, position 2, reads data.get(1). Every detail
     * screen starts with request code 1001, so returning with RESULT_OK reloads this list.
     */
    private void toDetailActivity(int position) {
        // For these mixed lists, the item's own orderType decides the screen: values below 5 are
        // ordinary orders, and 5 and above open the special after-sale detail keyed by the item's
        // order number.
        if (searchAll || signOrder || followUpRemind) {
            if (data.get(position - 1).getOrderType() < 5) {
                Intent intent = new Intent(this, CustomerDetailActivity.class);
                intent.putExtra("orderType", data.get(position - 1).getOrderType());
                intent.putExtra("orderno", data.get(position - 1).getOrderno());
                intent.putExtra("storeID", storeID);
                intent.putExtra("clientID", clientID);
                intent.putExtra("storeName", storeName);
                intent.putExtra("isPerformance", true);
                startActivityForResult(intent, 1001);
            } else {
                Intent intent = new Intent(this, CustomerDetailEspecialActivity.class);
                intent.putExtra("afterOrderno", data.get(position - 1).getOrderno());
                intent.putExtra("afterState", data.get(position - 1).getAfterState());
                intent.putExtra("storeID", storeID);
                intent.putExtra("storeName", storeName);
                intent.putExtra("clientID", clientID);
                startActivityForResult(intent, 1001);
            }
        } else if (recentAfterSale || overdueAfterSale) {
            // In the after-sale reminder lists, type 0 opens the ordinary detail and type 1 opens
            // the special detail. Any other type value opens nothing.
            if (data.get(position - 1).getType() == 0) {
                Intent intent = new Intent(this, CustomerDetailActivity.class);
                intent.putExtra("orderno", data.get(position - 1).getOrderno());
                intent.putExtra("isPerformance", true);
                startActivityForResult(intent, 1001);
            } else if (data.get(position - 1).getType() == 1) {
                Intent intent = new Intent(this, CustomerDetailEspecialActivity.class);
                intent.putExtra("afterOrderno", data.get(position - 1).getOrderno());
                startActivityForResult(intent, 1001);
            }
        } else {
            // The special after-sale detail is used when the list came from the after-sale screen,
            // or when the item is a special after-sale order and this is not a performance view.
            // Performance views always use the ordinary detail for such items.
            if ((data.get(position - 1).isSpecialAfterOrder() && !storePerformance && !personPerformance) || fromAfterSale) {
                Intent intent = new Intent(this, CustomerDetailEspecialActivity.class);
                intent.putExtra("afterOrderno", data.get(position - 1).getAfterOrderno());
                intent.putExtra("orderno", data.get(position - 1).getOrderno());
                intent.putExtra("afterState", data.get(position - 1).getAfterState());
                intent.putExtra("storeID", storeID);
                intent.putExtra("storeName", storeName);
                intent.putExtra("clientID", clientID);
                startActivityForResult(intent, 1001);
            } else {
                Intent intent = new Intent(this, CustomerDetailActivity.class);
                intent.putExtra("orderType", data.get(position - 1).getOrderType());
                intent.putExtra("orderno", data.get(position - 1).getOrderno());
                intent.putExtra("storeID", storeID);
                intent.putExtra("clientID", clientID);
                intent.putExtra("storeName", storeName);
                // The performance flag is forwarded only when one of the three performance extras
                // was set.
                if (storePerformance || personPerformance || isPerformance) {
                    intent.putExtra("isPerformance", true);
                }
                startActivityForResult(intent, 1001);
            }
        }

    }

    /**
     * Picks exactly one backend query from the mode flags, tested in a fixed priority order. Every
     * query is paged from 0 on refresh or from data.size() when appending. Results come back
     * asynchronously as events handled in onEventMainThread, which is where the loading indicator
     * is normally hidden.
     */
    private void requestData() {
        avl.setVisibility(View.VISIBLE);
        // With searchAll set, no request goes out here, so the loading UI is cleared below as it is
        // when there is nothing to query.
        if (!searchAll) {
            // The order of these checks matters: if an intent sets several flags, only the first
            // matching branch runs. For example, with both recentAfterSale and signOrder set, only
            // the recent after-sale query is sent.
            if (recentAfterSale) {
                HttpRequestOrderInfo.recentAfterSale(this, isRefresh ? 0 : data.size());
            } else if (overdueAfterSale) {
                HttpRequestOrderInfo.overdueAfterSale(this, isRefresh ? 0 : data.size());
            } else if (followUpRemind) {
                if (getUserInfo() != null) {
                    HttpRequestOrderInfo.findOrderInfoList(this, isRefresh ? 0 : data.size(), getUserInfo().getStoreID());
                }
            } else if (signOrder) {
                HttpRequestTotalInfo.signOrderList(this, year, month, storeID, preusername, isRefresh ? 0 : data.size(), strtime, endtime, day);
            } else if (inteOrder) {
                HttpRequestTotalInfo.intenOrderList(this, day, storeID, isRefresh ? 0 : data.size());
            } else if (fromFinished) {
                HttpRequestTotalInfo.finishOrderList(this, storeID, year, month, day, strtime, endtime, preusername, isRefresh ? 0 : data.size());
            } else if (fromDesigner) {
                // The designer list maps isUnHandle to state 0 (unhandled) or 1 (handled) and
                // passes the current search text as the filter.
                HttpRequestOrderInfo.findDesignOrder(this, getUserInfo().getUsername(), isUnHandle ? 0 : 1, searchKey, isRefresh ? 0 : data.size(), 0);
            } else if (afterState != null) {
                // Without a logged-in user or a store ID there is nothing to query, so the loading
                // UI is cleared here because no result event will arrive.
                if (getUserInfo() == null || TextUtils.isEmpty(storeID)) {
                    dismissProgressDialog();
                    avl.setVisibility(View.GONE);
                    return;
                }

                ArgsOrderAfterList args = new ArgsOrderAfterList(clientID, storeID);
                // The state starts at 0 and is then replaced by afterState, which is always
                // non-null in this branch.
                args.setAfterState(0);
                args.setDataStart(isRefresh ? 0 : data.size());
                if (!TextUtils.isEmpty(searchKey)) {
                    args.setConditions(searchKey);
                }
                if (afterState != null) {
                    args.setAfterState(afterState);
                }
                // Role 3 is never narrowed to a salesperson. For other roles, performance views
                // filter by the preusername extra. Otherwise the list is limited to the user's own
                // records when orderPer is 0 or the isOnlyOwner preference is true; that
                // preference defaults to true when it was never saved.
                if (getUserInfo() != null && getUserInfo().getRole() != 3) {
                    if (storePerformance || personPerformance) {
                        args.setPreUserName(preusername);
                    } else {
                        if (getUserInfo().getOrderPer() == 0 || getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE).getBoolean("isOnlyOwner", true)) {
                            args.setPreUserName(getUserInfo().getUsername());
                        }
                    }
                }
                HttpRequestOrderInfo.queryOrderInfoAfter(this, args, 1);
            } else {
                if (getUserInfo() == null || TextUtils.isEmpty(storeID)) {
                    dismissProgressDialog();
                    avl.setVisibility(View.GONE);
                    return;
                }
                // The default order query carries the user's name and role, plus optional
                // year/month (only when both are non-zero), time range, search text and
                // after-state filters. Blank strings are left unset.
                ArgsOrderList param = new ArgsOrderList(clientID, storeID, orderType);
                if (getUserInfo() != null) {
                    param.setUsername(getUserInfo().getUsername());
                    param.setRole(getUserInfo().getRole());
                }
                param.setDataStart(isRefresh ? 0 : data.size());
                // Example: year 2 with month 0 sends neither value, so the query is not limited by
                // month.
                if (year != 0 && month != 0) {
                    param.setYear(Integer.toString(year));
                    param.setMonth(Integer.toString(month));
                }
                if (!TextUtils.isEmpty(strtime)) {
                    param.setStrtime(strtime);
                }
                if (!TextUtils.isEmpty(endtime)) {
                    param.setEndtime(endtime);
                }
                if (!TextUtils.isEmpty(searchKey)) {
                    param.setConditions(searchKey);
                }
                if (afterState != null) {
                    param.setAfterState(afterState);
                }
                if (getUserInfo() != null && getUserInfo().getRole() != 3) {
                    if (storePerformance || personPerformance) {
                        param.setPreusername(preusername);
                    } else {

                        if (getUserInfo().getOrderPer() == 0 || getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE).getBoolean("isOnlyOwner", true)) {
                            param.setPreusername(getUserInfo().getUsername());
                        }
                    }
                }
                HttpRequestOrderInfo.queryOrderInfo(this, param);
            }
        } else {
            dismissProgressDialog();
            avl.setVisibility(View.GONE);
        }
    }

    /**
     * Both result types are handled the same way: hide the loaders, end the pull gesture, then
     * either replace the list (refresh) or append to it. Only the order-list result shows a
     * no-more-data toast when a load-more returns nothing.
     */
    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof OrderListResult) {
            avl.setVisibility(View.GONE);
            dismissProgressDialog();
            if (listView != null) {
                listView.onRefreshComplete();
            }
            OrderListResult result = (OrderListResult) event;
            if (verResult(result)) {
                Log.d("qkx", "search followUpRemind isRefresh = " + isRefresh + " result.getData().size() = " + result.getData().size());
                // On refresh, an empty result hides the list and shows tvEmptyView. Any non-empty
                // refresh shows the list again, so the empty state never sticks across reloads.
                if (isRefresh) {
                    data.clear();
                    if (result.getData().size() == 0) {
                        tvEmptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        tvEmptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty page while appending keeps the existing items and only tells the
                    // user there is nothing more.
                    if (result.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(this, this.getString(R.string.no_more_data));
                    }
                }

                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            } else {
                // On a failed response the current items are left untouched and the server's error
                // message is shown.
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (event instanceof OrderListAfterResult1) {
            avl.setVisibility(View.GONE);
            dismissProgressDialog();
            if (listView != null) {
                listView.onRefreshComplete();
            }
            OrderListAfterResult1 result = (OrderListAfterResult1) event;
            if (verResult(result)) {
                if (isRefresh) {
                    data.clear();
                    if (result.getData().size() == 0) {
                        tvEmptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        tvEmptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only detail screens opened with 1001 that report RESULT_OK cause a full reload, so
        // changes made there appear here. Cancelled returns keep the current list and scroll
        // position.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            isRefresh = true;
            requestData();
        }
    }

    /**
     * SEARCH_DELAY is the message code and SEARCH_DELAY_TIME the debounce window in milliseconds.
     */
    private static final int SEARCH_DELAY = 0;
    private static final int SEARCH_DELAY_TIME = 800;

    // 输入停止一段时间后再发起搜索
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A delayed message that survives the full window starts a fresh search using whatever
            // searchKey holds at that moment.
            switch (msg.what) {
                case SEARCH_DELAY:
                    isRefresh = true;
                    requestData();
                    break;
            }
        }
    };
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d("qkx", "onTextChanged s = " + s);
            // searchKey is trimmed, so text made only of spaces counts as empty.
            searchKey = etSearch.getText().toString().trim();
            if (!"".equals(searchKey)) {
                // Each keystroke cancels any pending search and schedules a new one 800 ms later.
                // Typing "abc" quickly therefore sends one request, 800 ms after the last letter.
                mHandler.removeMessages(SEARCH_DELAY);
                mHandler.sendEmptyMessageDelayed(SEARCH_DELAY, SEARCH_DELAY_TIME);
            } else {
                // Clearing the box cancels any pending search and empties the list locally without
                // asking the server.
                mHandler.removeMessages(SEARCH_DELAY);
                data.clear();
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    @Override
    protected void onDestroy() {
        // The watcher was only attached in search mode, so it is detached only in that mode.
        if (isSearch) {
            etSearch.removeTextChangedListener(watcher);
        }
        super.onDestroy();
    }
}
