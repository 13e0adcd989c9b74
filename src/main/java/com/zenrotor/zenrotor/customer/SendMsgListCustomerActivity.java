/*
 * Lets the user pick customers from a paged, server-backed order list and then hands the chosen
 * phone numbers to SendMsgActivity, checking first that the remaining message quota covers them.
 * initView reads the store, role and filter context from the launching Intent, sets up the list
 * adapter and the sort and filter controls, and starts the first page request. Every server reply
 * arrives in onEventMainThread, which tells replies apart by result type: order pages, label
 * definitions, the matching-customer total and purchase requests. The filter state (level, tags,
 * isRece, orderMode) is shared by requestData, findOrderNumber, next and goSearch, so the list,
 * the select-all total and the data passed on to later screens all use the same filters. A search
 * screen (request 998) can return an edited checked set, and any other screen that returns
 * RESULT_OK closes this one.
 */
package com.zenrotor.zenrotor.customer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestLableInfo;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.DrawableCenterTextView;
import com.zenrotor.zenrotor.comm.view.LineBreakLayout;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.CustomerAdapter;
import com.zenrotor.zenrotor.customer.model.AddBuyInfoResultForList;
import com.zenrotor.zenrotor.customer.model.ArgsOrderList;
import com.zenrotor.zenrotor.customer.model.ArgsTag;
import com.zenrotor.zenrotor.customer.model.FindOrderNumberResult;
import com.zenrotor.zenrotor.customer.model.LableInfo;
import com.zenrotor.zenrotor.customer.model.LableInfoResult;
import com.zenrotor.zenrotor.customer.model.OrderListItemInfo;
import com.zenrotor.zenrotor.customer.model.OrderListResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发短信客户列表 处理界面和选择客户界面，各种状态
 */
@ContentView(R.layout.activity_check_customer_list)
public class SendMsgListCustomerActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.tvCheckedCount)
    private TextView tvCheckedCount;

    @ViewInject(R.id.tvNext)
    private TextView tvNext;
    @ViewInject(R.id.tvOk)
    private TextView tvOk;
    @ViewInject(R.id.tvReset)
    private TextView tvReset;


    @ViewInject(R.id.ivOrderbyFollow)
    private ImageView ivOrderbyFollow;

    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;
    @ViewInject(R.id.layoutFilterTitle)
    private LinearLayout layoutFilterTitle;
    @ViewInject(R.id.tvLeftFilter)
    private DrawableCenterTextView tvLeftFilter;
    @ViewInject(R.id.tvRightFilter)
    private DrawableCenterTextView tvRightFilter;
    @ViewInject(R.id.layoutOrderbyNoSearch)
    private LinearLayout layoutOrderbyNoSearch;
    @ViewInject(R.id.layoutOrderbyWithSearch)
    private LinearLayout layoutOrderbyWithSearch;
    @ViewInject(R.id.layoutOrderby)
    private LinearLayout layoutOrderby;
    @ViewInject(R.id.layoutOrderbyFollow)
    private RelativeLayout layoutOrderbyFollow;
    @ViewInject(R.id.tvOrderbyFollow)
    private TextView tvOrderbyFollow;
    @ViewInject(R.id.ivOrderbyUpdate)
    private ImageView ivOrderbyUpdate;
    @ViewInject(R.id.layoutOrderbyUpdate)
    private RelativeLayout layoutOrderbyUpdate;
    @ViewInject(R.id.tvOrderbyUpdate)
    private TextView tvOrderbyUpdate;
    @ViewInject(R.id.layoutFilter)
    private LinearLayout layoutFilter;

    @ViewInject(R.id.lineReceLayout)
    private LineBreakLayout lineReceLayout;
    @ViewInject(R.id.lineLevelLayout)
    private LineBreakLayout lineLevelLayout;
    @ViewInject(R.id.layoutPickLabelContent)
    private LinearLayout layoutPickLabelContent;
    @ViewInject(R.id.layoutPickLevel)
    private LinearLayout layoutPickLevel;
    @ViewInject(R.id.layoutPickRece)
    private LinearLayout layoutPickRece;

    private int mScreenWidth;//屏幕宽度
    /**
     * Backing list shared with the adapter; a refresh clears it and a pull-up appends to it, and
     * its size is the offset for the next page.
     */
    private List<OrderListItemInfo> data = new ArrayList<>();

    private CustomerAdapter adapter;
    private String clientID;
    private String storeID;
    private String storeName;

    /**
     * Remaining message quota from the Intent, 0 if absent; next() blocks sending to more
     * customers than this.
     */
    private int msgNum;
    /**
     * List type from the Intent; the code handles 0 (sort plus filter panel), 2 (install-oriented
     * sort labels) and 4 (no filter title bar, performance search) separately.
     */
    private int orderType;

    private boolean isBoss = false;
    private boolean isStaff = false;
    private String level;
    private String anotherUsername;
    /**
     * Label filters sent to the server; saveData replaces them with the label choices made in the
     * filter panel.
     */
    private ArrayList<ArgsTag> tags = new ArrayList<>();

    /**
     * True means the next reply replaces the list and the request starts at offset 0; false means
     * the reply is appended as a further page.
     */
    private boolean isRefresh = true;
    /**
     * Flipped on every select-all tap; while true, each newly loaded page is added to the
     * adapter's checked data so that later pages also appear checked.
     */
    private boolean isCheckAll = false;

    /**
     * Sort choice: 0 sorts by recent follow-up (or install when orderType is 2), 1 sorts by recent
     * update.
     */
    private int orderMode = 0;

    //是否收款
    private int isRece = -1;

    /**
     * Label definitions for the store, loaded from the cache or the server; the label rows in the
     * filter panel are built from them, and saveData maps the chosen names back to label codes
     * through them.
     */
    private LableInfoResult mLableInfoResult;

    @Override
    public void initView() {
        // Screen width in pixels; filterAnim uses it as the off-screen offset for the sliding
        // filter panel.
        mScreenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        Intent intent = getIntent();
        isBoss = intent.getBooleanExtra("isBoss", false);
        isStaff = intent.getBooleanExtra("isStaff", false);
        storeID = intent.getStringExtra("storeID");
        storeName = intent.getStringExtra("storeName");
        clientID = intent.getStringExtra("clientID");
        orderType = intent.getIntExtra("orderType", 0);
        level = intent.getStringExtra("level");
        // The field's initial value of 0 is the default when the caller sends no quota.
        msgNum = intent.getIntExtra("msgNum", msgNum);
        anotherUsername = intent.getStringExtra("anotherUsername");
        // Tags passed in by the caller start as the active label filter; without them the list is
        // emptied so no label filter applies.
        Serializable s = intent.getSerializableExtra("tags");
        if (s != null) {
            tags = (ArrayList<ArgsTag>) s;
        }else{
            tags.clear();
        }
        tvNext.setOnClickListener(this);
        titleView.setTitleAndBack("选择客户", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right title button toggles select-all; its current text decides which way it goes,
        // and clicks are disabled while the toggle runs.
        titleView.setRightText("全选", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setRightClickEnable(false);
                if ("全选".equals(titleView.getRightText())) {
                    // Select-all also asks the server for the total number of matching customers,
                    // because only the loaded pages are on the device.
                    isall = true;
                    titleView.setRightText("取消全选");
                    adapter.checkAll(true);
                    findOrderNumber();
                } else if ("取消全选".equals(titleView.getRightText())) {
                    isall = false;
                    titleView.setRightText("全选");
                    adapter.checkAll(false);
                }
                isCheckAll = !isCheckAll;
                titleView.setRightClickEnable(true);
            }
        });
        // BOTH enables pull-down (refresh from offset 0) and pull-up (load the next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CustomerAdapter(this, data, true);
        adapter.setTvCheckedCount(tvCheckedCount);
        adapter.setTitleView(titleView);
        adapter.setUserInfo(getUserInfo());
        adapter.setFromOrderList(true);
        adapter.setShowGroup(true, 1);
        listView.setAdapter(adapter);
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
        // The dialog is dismissed when the order-list reply arrives, or right away in requestData
        // if the request cannot be made.
        showProgressDialog(R.string.loadingMsg);
        isRefresh = true;
        requestData();

        layoutSreach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch();
            }
        });

        // Default layout for types other than 0: sort title bar shown, search row hidden, sort
        // options taken from the container without search.
        tvLeftFilter.setText("近期跟进");
        tvRightFilter.setText("搜索");
        layoutSreach.setVisibility(View.GONE);
        layoutFilterTitle.setVisibility(View.VISIBLE);
        layoutOrderbyWithSearch.setVisibility(View.GONE);
        layoutOrderbyNoSearch.setVisibility(View.VISIBLE);
        if (orderType == 0) {
            layoutSreach.setVisibility(View.VISIBLE);
            tvLeftFilter.setText("近期跟进");
            tvRightFilter.setText("筛选");
            DisplayUtils.setPaddingDrawable(this, tvRightFilter, -1, -1);
            DisplayUtils.setPaddingDrawable(this, tvRightFilter, R.mipmap.icon_arrow_down, 2);
            layoutOrderbyWithSearch.setVisibility(View.VISIBLE);
            layoutOrderbyNoSearch.setVisibility(View.GONE);
        } else if (orderType == 2) {
            tvLeftFilter.setText("近期安装");
            tvOrderbyFollow.setText("近期要安装的客户优先");
        } else if (orderType == 4) {
            layoutFilterTitle.setVisibility(View.GONE);
            layoutSreach.setVisibility(View.VISIBLE);
        }
        // For types other than 0, the sort fields are bound again to the views inside
        // layoutOrderbyNoSearch, which is the container left visible above, so the sort toggling
        // below works on the views the user actually sees.
        if (orderType != 0) {
            layoutOrderby = (LinearLayout) layoutOrderbyNoSearch.findViewById(R.id.layoutOrderby);
            layoutOrderbyFollow = (RelativeLayout) layoutOrderbyNoSearch.findViewById(R.id.layoutOrderbyFollow);
            tvOrderbyFollow = (TextView) layoutOrderbyNoSearch.findViewById(R.id.tvOrderbyFollow);
            ivOrderbyFollow = (ImageView) layoutOrderbyNoSearch.findViewById(R.id.ivOrderbyFollow);
            layoutOrderbyUpdate = (RelativeLayout) layoutOrderbyNoSearch.findViewById(R.id.layoutOrderbyUpdate);
            tvOrderbyUpdate = (TextView) layoutOrderbyNoSearch.findViewById(R.id.tvOrderbyUpdate);
            ivOrderbyUpdate = (ImageView) layoutOrderbyNoSearch.findViewById(R.id.ivOrderbyUpdate);
        }

        // The views passed here are the ones whose ids the onClick switch handles.
        addClickListener(tvLeftFilter, tvRightFilter, tvReset, tvOk, layoutFilter, layoutOrderby,
                layoutOrderbyFollow, layoutOrderbyUpdate);

        //标签缓存中没有时才向服务器请求
        requestTagData();

    }

    /**
     * Server total of customers that match the current filters, set only while select-all is on;
     * next() and the next screens use it.
     */
    private int totleNum;
    /**
     * Select-all mode set by the title button; it changes how next() counts recipients and whether
     * a total-count reply is applied.
     */
    private boolean isall;

    /**
     * Requests the customer total for the current filters; the reply is handled in the
     * FindOrderNumberResult branch of onEventMainThread.
     */
    private void findOrderNumber() {
        if (getClientInfo() == null || getUserInfo() == null) {
            return;
        }
        // Owner filter: anotherUsername wins if given; otherwise the user's own name is sent
        // unless the user has order permission and the "isOnlyOwner" preference (default true) is
        // off, or the role is 3. Example: orderPer 1 with onlyMe false sends an empty name.
        String preUsername = "";
        if (!TextUtils.isEmpty(anotherUsername)) {
            preUsername = anotherUsername;
        } else {
            SharedPreferences set = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
            boolean onlyMe = set.getBoolean("isOnlyOwner", true);
            //只看自己
            if ((getUserInfo().getOrderPer() != 0 && !onlyMe) || getUserInfo().getRole() == 3) {
            } else {
                preUsername = getUserInfo().getUsername();
            }
        }
        showProgressDialog(R.string.loadingMsg);
        HttpRequestOrderInfo.findOrderNumber(this, getClientInfo().getClientID(),
                getUserInfo().getRole(), storeID, "", level, tags, preUsername,
                "", "", "", "", 0, orderType, orderMode, isRece);
    }

    /**
     * 得到自定义标签
     */
    private void requestTagData() {
        if (getUserInfo() == null) {
            return;
        }
        // Labels are cached per store under "CACHE_STORE_LABEL" plus storeID; only a cache miss
        // triggers a server request, and the reply handler fills the cache.
        mLableInfoResult = (LableInfoResult) ACache.get(this).getAsObject("CACHE_STORE_LABEL" + storeID);
        Log.d("qkx", "CUSTOM add requestTagData !!CACHE_STORE_LABEL" + storeID);
        if (mLableInfoResult == null) {
            HttpRequestLableInfo.findLabeInfo(this, storeID, clientID);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutFilter:
                Log.d("qkx","layoutFilter click");
                // Tapping the dimmed filter area closes the panel without applying the current
                // choices.
                isFilterViewShow = false;
                clearData();
                filterAnim(false);
                break;
            case R.id.tvLeftFilter://排序
            case R.id.layoutOrderby:
                Log.d("qkx","tvLeftFilter click");

                // The sort title toggles the sort dropdown, and the radio marks are redrawn to
                // match orderMode each time.
                if (layoutOrderby.getVisibility() == View.GONE) {
                    updateOrderByUI(true);
                } else {
                    updateOrderByUI(false);
                }
                updateOrderModeUI(orderMode);
                break;
            case R.id.layoutOrderbyFollow:
                // Choosing a sort closes the dropdown and reloads from the first page with the new
                // order.
                orderMode = 0;
                updateOrderModeUI(orderMode);
                updateOrderByUI(false);
                isRefresh = true;
                requestData();
                break;
            case R.id.layoutOrderbyUpdate:
                orderMode = 1;
                updateOrderModeUI(orderMode);
                updateOrderByUI(false);
                isRefresh = true;
                requestData();
                break;
            case R.id.tvNext:
                next();
                break;
            case R.id.tvRightFilter:
                // Only type 0 has a filter panel; for other types the right title opens search
                // instead.
                if (orderType == 0) {
                    updateOrderByUI(false);
                    Log.d("qkx","click tvRightFilter");

                    // The receipt and level option rows are rebuilt every time the panel opens.
                    // Each row starts with "全部", which saveData treats as no filter.
                    List<String> receLablesSelect = new ArrayList<>();
                    receLablesSelect.add("全部");
                    receLablesSelect.add("已收款");
                    receLablesSelect.add("未收款");
                    lineReceLayout.setLables(receLablesSelect, true, false, true);

                    List<String> levelLableSelect = new ArrayList<>();
                    levelLableSelect.add("全部");
                    levelLableSelect.add("A");
                    levelLableSelect.add("B");
                    levelLableSelect.add("C");
                    lineLevelLayout.setLables(levelLableSelect, true, false, true);
                    // One row is inflated for each label group, titled with the group name and
                    // listing "全部" plus the names of its child labels; without loaded labels no
                    // label rows appear.
                    if (mLableInfoResult != null) {
                        layoutPickLabelContent.removeAllViews();
                        for (LableInfo lableInfo : mLableInfoResult.getData()) {
                            View view = LayoutInflater.from(this).inflate(R.layout.view_pick_layoutbreak, null);
                            TextView tvLabelName = (TextView) view.findViewById(R.id.tvLabelName);
                            LineBreakLayout lineLabelLayout = (LineBreakLayout) view.findViewById(R.id.lineLabelLayout);
                            tvLabelName.setText(lableInfo.getLabelName());

                            List<String> labelLablesSelect = new ArrayList<>();
                            labelLablesSelect.add("全部");
                            for (int i = 0; i < lableInfo.getFlabeinfo().size(); i++) {
                                Log.d("qkx", "label " + i + " = " + lableInfo.getFlabeinfo().get(i).getLabelName());
                                labelLablesSelect.add(lableInfo.getFlabeinfo().get(i).getLabelName());
                            }
                            lineLabelLayout.setLables(labelLablesSelect, true, false, true);
                            layoutPickLabelContent.addView(view);
                        }
                    }
                    layoutFilter.setVisibility(View.VISIBLE);
                    filterAnim(true);
                    isFilterViewShow = true;
                } else {
                    goSearch();
                }
                break;
            case R.id.tvOk:
                // Apply reads the panel choices into the filter fields and reloads; the panel is
                // closed only if it is showing.
                saveData();
                if (isFilterViewShow) {
                    clearData();
                }
                break;
            case R.id.tvReset:
                resetLabel();
                break;
        }
    }

    /**
     * Shows or hides the sort dropdown and flips the arrow on the sort title to match.
     */
    private void updateOrderByUI(boolean isShow) {
        if (isShow) {
            layoutOrderby.setVisibility(View.VISIBLE);
            DisplayUtils.setPaddingDrawable(this, tvLeftFilter, R.mipmap.icon_arrow_up, 2);
        } else {
            layoutOrderby.setVisibility(View.GONE);
            DisplayUtils.setPaddingDrawable(this, tvLeftFilter, R.mipmap.icon_arrow_down, 2);
        }
    }

    /**
     * 到搜索界面
     */
    private void goSearch() {
        // The search screen receives the selection state (isall, totleNum, checked items, quota)
        // so it can keep editing the same selection; its result returns as request 998.
        Intent intent = new Intent(this, SearchResultListActivity.class);
        intent.putExtra("storeID", storeID);
        intent.putExtra("storeName", storeName);
        intent.putExtra("clientID", clientID);
        intent.putExtra("orderType", orderType);
        intent.putExtra("isSearch", true);
        if (orderType == 4) {
            intent.putExtra("isPerformance", true);
        }
        intent.putExtra("fromSelect", true);
        intent.putExtra("isall", isall);
        intent.putExtra("totleNum",totleNum);
        intent.putExtra("checkData",adapter.getCheckData());
        intent.putExtra("msgNum", msgNum);
        startActivityForResult(intent, 998);
    }

    /**
     * Highlights the chosen sort option and shows it as the sort title text; mode 0 reads as
     * recent install for orderType 2 and as recent follow-up otherwise.
     */
    private void updateOrderModeUI(int orderMode) {
        if (orderMode == 0) {
            tvOrderbyFollow.setTextColor(Color.parseColor("#0d9bfe"));
            tvOrderbyUpdate.setTextColor(Color.parseColor(getString(R.string.color_main_dark)));
            ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_checked);
            ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            if (2 == orderType) {
                tvLeftFilter.setText("近期安装");
            } else {
                tvLeftFilter.setText("近期跟进");
            }
        } else if (orderMode == 1) {
            tvOrderbyFollow.setTextColor(Color.parseColor(getString(R.string.color_main_dark)));
            tvOrderbyUpdate.setTextColor(Color.parseColor("#0d9bfe"));
            ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_checked);
            tvLeftFilter.setText("近期更新");
        }
    }

    /**
     * 应用筛选
     */
    private void saveData() {
        // Defaults mean no filter: -1 for receipt and an empty level. The last selected entry of
        // each row wins; "已收款" maps to 1, "未收款" to 0, and "全部" leaves -1.
        int isReceTemp = -1;
        String levelTemp = "";
        if (lineReceLayout.getSelectedLables().size() > 0) {
            String receTxt = lineReceLayout.getSelectedLables().get(lineReceLayout.getSelectedLables().size() - 1);
            if ("已收款".equals(receTxt)) {
                isReceTemp = 1;
            } else if ("未收款".equals(receTxt)) {
                isReceTemp = 0;
            }
        }
        if (lineLevelLayout.getSelectedLables().size() > 0) {
            // Example: choosing "B" sets level "B"; choosing "全部" sets an empty level, which is
            // the same as no selection.
            String levelTxt = lineLevelLayout.getSelectedLables().get(lineLevelLayout.getSelectedLables().size() - 1);
            if ("全部".equals(levelTxt)) {
                levelTxt = "";
            }
            levelTemp = levelTxt;
        }
        Log.d("qkx", "filter isRece = " + isReceTemp + " cLevel = " + levelTemp);
        // Label filters are read only when label rows exist; the receipt and level choices apply
        // either way.
        ArrayList<ArgsTag> tempTags = new ArrayList<ArgsTag>();
        if (layoutPickLabelContent != null && layoutPickLabelContent.getChildCount() > 0) {
            for (int i = 0; i < layoutPickLabelContent.getChildCount(); i++) {
                View view = layoutPickLabelContent.getChildAt(i);
                TextView tvStr = (TextView) view.findViewById(R.id.tvLabelName);
                LineBreakLayout lineStr = (LineBreakLayout) view.findViewById(R.id.lineLabelLayout);
                ArgsTag tag = new ArgsTag();

                if (lineStr.getSelectedLables().size() > 0) {
                    Log.d("qkx", "for first tvLabelName = " + tvStr.getText().toString() +
                            "lineLabelLayout = " + lineStr.getSelectedLables()
                            .get(lineStr.getSelectedLables().size() - 1));

                    // A row is matched to its label group by the displayed title, then its last
                    // selected name is matched against the group's child labels to fill in both
                    // the parent and child name and code.
                    for (LableInfo info : mLableInfoResult.getData()) {
                        if (tvStr.getText().toString().equals(info.getLabelName())) {
                            tag.setFlabelName(info.getLabelName());
                            tag.setFlabelCode(info.getLabelCode());

                            for (int j = 0; j < info.getFlabeinfo().size(); j++) {
                                if (lineStr.getSelectedLables().get(lineStr.getSelectedLables().size() - 1).equals(
                                        info.getFlabeinfo().get(j).getLabelName())) {
                                    tag.setLabelName(info.getFlabeinfo().get(j).getLabelName());
                                    tag.setLabelCode(info.getFlabeinfo().get(j).getLabelCode());
                                }
                            }
                        }
                    }
                }

                // A tag is kept only when a child label matched, so a row left at "全部" adds no
                // tag.
                if (!TextUtils.isEmpty(tag.getLabelName())) {
                    tempTags.add(tag);
                }
            }
        }

        // The new filters are stored before the count and list requests, because both requests
        // read these fields.
        level = levelTemp;
        isRece = isReceTemp;
        tags = tempTags;
        isRefresh = true;
        // The total is fetched again under the new filters, but the reply is only applied while
        // select-all is on.
        findOrderNumber();
        requestData();
    }

    /**
     * 重置标签
     */
    private void resetLabel() {
        // Rebuilds the same option rows as opening the panel, differing only in the first
        // setLables flag, and recreates the label rows from the cached definitions; the active
        // filters stay as they are until Apply.
        List<String> receLablesSelect = new ArrayList<>();
        receLablesSelect.add("全部");
        receLablesSelect.add("已收款");
        receLablesSelect.add("未收款");
        lineReceLayout.setLables(receLablesSelect, false, false, true);

        List<String> levelLableSelect = new ArrayList<>();
        levelLableSelect.add("全部");
        levelLableSelect.add("A");
        levelLableSelect.add("B");
        levelLableSelect.add("C");
        lineLevelLayout.setLables(levelLableSelect, false, false, true);
        if (mLableInfoResult != null) {
            layoutPickLabelContent.removeAllViews();
            for (LableInfo lableInfo : mLableInfoResult.getData()) {
                View view = LayoutInflater.from(this).inflate(R.layout.view_pick_layoutbreak, null);
                TextView tvLabelName = (TextView) view.findViewById(R.id.tvLabelName);
                LineBreakLayout lineLabelLayout = (LineBreakLayout) view.findViewById(R.id.lineLabelLayout);
                tvLabelName.setText(lableInfo.getLabelName());

                List<String> labelLablesSelect = new ArrayList<>();
                labelLablesSelect.add("全部");
                for (int i = 0; i < lableInfo.getFlabeinfo().size(); i++) {
                    Log.d("qkx", "label " + i + " = " + lableInfo.getFlabeinfo().get(i).getLabelName());
                    labelLablesSelect.add(lableInfo.getFlabeinfo().get(i).getLabelName());
                }
                lineLabelLayout.setLables(labelLablesSelect, false, false, true);
                layoutPickLabelContent.addView(view);
            }
        }
    }

    /**
     * 清理数据
     */
    private void clearData() {
        // Clears the receipt and level rows, slides the panel out and marks it hidden; the label
        // rows are left as they are.
        lineReceLayout.setLables(null, false, true, true);
        lineLevelLayout.setLables(null, false, true, true);
        filterAnim(false);
        isFilterViewShow = false;
    }

    private boolean isFilterViewShow;

    /**
     * 动画
     */
    private void filterAnim(boolean isShow) {
        // Show slides from x = screen width to 0 and hide slides from 0 to screen width; for
        // example, on a 1080-pixel screen it goes 1080→0 or 0→1080 over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layoutFilter, "translationX", new float[]{isShow ? mScreenWidth : 0,
                !isShow ? mScreenWidth : 0});
        animator.setDuration(200).start();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter panel first and leaves the screen only on a second press.
        if (isFilterViewShow) {
            clearData();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 客户列表请求数据
     */
    private void requestData() {
        // No request is possible without user info or a store, so the loading dialog is closed
        // here, since no reply will come to close it.
        if (getUserInfo() == null || TextUtils.isEmpty(storeID)) {
            dismissProgressDialog();
            return;
        }
        ArgsOrderList args = new ArgsOrderList(clientID, storeID, orderType);
        args.setUsername(getUserInfo().getUsername());
        args.setRole(getUserInfo().getRole());
        args.setClevel(level);
        args.setClabel(tags);
        // Example: with 20 rows loaded, a pull-up asks for rows starting at offset 20, while a
        // refresh asks from 0.
        args.setDataStart(isRefresh ? 0 : data.size());
        args.setIsRece(isRece);
        args.setOrderMode(orderMode);

        // Same owner rule as findOrderNumber, written as its negation: the user's own name is sent
        // when the user lacks order permission or has onlyMe on, and the role is not 3.
        if (!TextUtils.isEmpty(anotherUsername)) {
            args.setPreusername(anotherUsername);
        } else {
            SharedPreferences set = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
            boolean onlyMe = set.getBoolean("isOnlyOwner", true);
            //只看自己
            if ((getUserInfo().getOrderPer() == 0 || onlyMe) && getUserInfo().getRole() != 3) {
                args.setPreusername(getUserInfo().getUsername());
            }
        }
        HttpRequestOrderInfo.queryOrderInfo(this, args);

    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof OrderListResult) {
            dismissProgressDialog();
            if (listView != null) {
                // The pull gesture is ended for every reply, whether it succeeded or failed, so
                // the list does not stay in its loading state.
                listView.onRefreshComplete();
            }
            OrderListResult result = (OrderListResult) obj;
            if (verResult(result)) {
                // A refresh replaces the list; a load-more reply that is empty shows "no more
                // data", and a non-empty one is added to the checked set while select-all is
                // active.
                if (isRefresh) {
                    data.clear();
                } else {
                    if (result.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(this, getString(R.string.no_more_data));
                    } else {
                        if (isCheckAll) {
                            adapter.addCheckData(result.getData());
                        }
                    }
                }
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (obj instanceof AddBuyInfoResultForList) {
            dismissProgressDialog();
            AddBuyInfoResultForList result = (AddBuyInfoResultForList) obj;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "申请成功！");
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }else if (obj instanceof LableInfoResult) {
            dismissProgressDialog();
            LableInfoResult result = (LableInfoResult) obj;
            if (verResult(result)) {
                // Fresh label definitions are kept in memory and cached for the store, so later
                // visits skip the request.
                mLableInfoResult = result;
                ACache.get(this).put("CACHE_STORE_LABEL" + storeID, mLableInfoResult);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }else if (obj instanceof FindOrderNumberResult) {
            dismissProgressDialog();
            FindOrderNumberResult result = (FindOrderNumberResult) obj;
            if (verResult(result)) {
                // A total that arrives after select-all was cancelled is dropped.
                if (isall) {
                    totleNum = result.getNumber();
                    adapter.setTvCheckedCountAllSelected(totleNum, isall, true);
                    adapter.notifyDataSetChanged();
                }
            } else {
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }
    }

    /**
     * 下一步
     */
    private void next() {
        // The recipient count depends on the mode: without select-all it is the number of checked
        // items; with select-all it is the server total minus the size of the adapter's checked
        // list. Example: totleNum 120 with 5 entries gives 115.
        ArrayList<OrderListItemInfo> datas = adapter.getCheckData();
        int realCount = 0;
        if (!isall) {
            realCount = datas.size();
        } else {
            realCount = totleNum - adapter.getCheckData().size();
        }

        if(realCount == 0){
            CustomToastUtils.getInstance().showToast(this,"请选择客户！");
            return;
        }

        Log.d("qkx", "realCount = " + realCount + " msgNum = " + msgNum);
        // Example: 115 recipients with msgNum 100 shows a dialog asking the user to pick again,
        // and nothing is sent.
        if (realCount > msgNum) {
            MaterialDialog dialog = new CustomMaterialDialog(this);
            dialog.content("本次发送至少需要" + realCount + "条短信，目前剩余" + msgNum + "条~");
            dialog.btnNum(1).btnText("重选客户");
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else {
            // Phones are taken only from the adapter's checked list. The filters and owner name
            // are passed on as well, so select-all can be resolved from the same query.
            ArrayList<String> phones = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                phones.add(datas.get(i).getCphone());
            }
            String preUsername = "";
            if (!TextUtils.isEmpty(anotherUsername)) {
                preUsername = anotherUsername;
            } else {
                SharedPreferences set = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
                boolean onlyMe = set.getBoolean("isOnlyOwner", true);
                //只看自己
                if ((getUserInfo().getOrderPer() != 0 && !onlyMe) || getUserInfo().getRole() == 3) {
                } else {
                    preUsername = getUserInfo().getUsername();
                }
            }
            Intent intent = new Intent(this, SendMsgActivity.class);
            intent.putExtra("clientID", clientID);
            intent.putExtra("storeID", storeID);
            intent.putExtra("storeName", storeName);
            intent.putExtra("phones",phones);
            intent.putExtra("msgNum", msgNum);
            intent.putExtra("isall", isall);
            if (getUserInfo() != null) {
                intent.putExtra("role", getUserInfo().getRole());
            }
            intent.putExtra("level", level);
            intent.putExtra("tags", tags);
            intent.putExtra("preusername", preUsername);
            intent.putExtra("orderType", orderType);
            intent.putExtra("orderMode", orderMode);
            intent.putExtra("isRece", isRece);
            intent.putExtra("totleNum",totleNum);
            // A RESULT_OK from this screen (request 1001) closes this activity in
            // onActivityResult.
            startActivityForResult(intent,1001);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("qkx", "requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen returns its edited checked list, which replaces the adapter's; the
        // count display is then redrawn either as a plain count or in select-all form.
        if (requestCode == 998 && resultCode == RESULT_OK) {
            Log.d("qkx", "requestCode == 998 && resultCode == RESULT_OK");
            if (data != null) {
                ArrayList<OrderListItemInfo> checkDataTemp = (ArrayList<OrderListItemInfo>) data.getSerializableExtra("checkData");
                adapter.setCheckData(checkDataTemp);
                if(!isall){
                    adapter.setTvCheckedCount(tvCheckedCount);
                }else{
                    adapter.setAllCheckedTitle();
                }
                adapter.notifyDataSetChanged();
            }
        }else if(resultCode == RESULT_OK){
            finish();
        }

    }
}
