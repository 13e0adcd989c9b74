/*
 * Shows a paged, pull-to-refresh list of approvals on two tabs, rbLeft sending type 0 and rbRight
 * type 1, with a filter panel that slides in over the list. initView wires the listeners, fetches
 * the store list, reads pay types from CommonUtils and calls loadData. loadData shows a cached
 * list while a fresh query runs, and every reply arrives in onEventMainThread as ApprovalInfo or
 * FindStoreinfoResultForPref. The fields isRefresh, storeID, payType, isown, auditType and the
 * picked dates are shared by both query methods, saveData and the search screen. isRefresh decides
 * whether a reply replaces and caches the list or is appended to it.
 */
package com.zenrotor.zenrotor.approval;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.adapter.ApprovalAdapter;
import com.zenrotor.zenrotor.approval.model.ApprovalInfo;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestApproval;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.LineBreakLayout;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.SearchApprovalActivity;
import com.zenrotor.zenrotor.customer.model.RecTypeInfo;
import com.zenrotor.zenrotor.store.model.FindStoreinfoItem;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForPref;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_approval)
public class ApprovalActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.tvFilter)
    private TextView tvFilter;
    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;
    @ViewInject(R.id.layoutPickStore)
    private LinearLayout layoutPickStore;
    @ViewInject(R.id.lineStoreLayout)
    private LineBreakLayout lineStoreLayout;
    @ViewInject(R.id.layoutPickPayType)
    private LinearLayout layoutPickPayType;
    @ViewInject(R.id.linePayTypeLayout)
    private LineBreakLayout linePayTypeLayout;

    /**
     * Bound to data, which is only cleared and refilled in place and then followed by
     * notifyDataSetChanged, so data must stay the same list instance.
     */
    private ApprovalAdapter adapter;
    @ViewInject(R.id.layoutPickDuration)
    private LinearLayout layoutPickDuration;
    @ViewInject(R.id.tvPickStart)
    private TextView tvPickStart;
    @ViewInject(R.id.tvPickEnd)
    private TextView tvPickEnd;
    @ViewInject(R.id.layoutPickOwner)
    private LinearLayout layoutPickOwner;
    @ViewInject(R.id.lineOwnerLayout)
    private LineBreakLayout lineOwnerLayout;
    @ViewInject(R.id.tvReset)
    private TextView tvReset;
    @ViewInject(R.id.tvOk)
    private TextView tvOk;

    /**
     * Rows on screen; its size is the paging offset that requestData sends on a pull-up.
     */
    private List<ApprovalInfo> data = new ArrayList<>();

    /**
     * When true, the next query starts at offset 0 and its reply replaces data and is cached; when
     * false, the query starts at data.size() and the reply is appended.
     */
    private boolean isRefresh = true;
    /**
     * The slide distance for the filter panel: a translationX equal to this width puts the panel
     * just off the right edge.
     */
    private int mScreenWidth;
    @ViewInject(R.id.layoutFilter)
    private LinearLayout layoutFilter;
    /**
     * True while the panel is open; back press and any successful ApprovalInfo reply close it
     * through clearData.
     */
    private boolean isFilterViewShow;
    @ViewInject(R.id.layoutContentView)
    private RelativeLayout layoutContentView;
    /**
     * Replaced by the store reply; the store labels are built from it and saveData maps a chosen
     * name back to a store ID through it.
     */
    private List<FindStoreinfoItem> mStoreInfoList = new ArrayList<>();
    private List<RecTypeInfo> mPayTypeList = new ArrayList<>();
    /**
     * Date strings from the pickers; they are null until a date is picked and resetLabel sets them
     * to "", so saveData only compares them when both are non-empty.
     */
    private String mPickedStart;
    private String mPickedEnd;
    /**
     * Both date callbacks read this flag rather than their own view, so it must be set before each
     * dialog is shown.
     */
    private boolean isPickStart = true;
    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;
    @ViewInject(R.id.lineApprovalTypeLayout)
    private LineBreakLayout lineApprovalTypeLayout;
    /**
     * Applied filters sent with every query: storeID null or empty means all stores, payType -1
     * means all pay types, isown 0 means all and 1 means only mine, and auditType -1 means all, 0
     * receipt or refund approvals and 1 order-completion approvals.
     */
    private String storeID;
    private int payType = -1;
    private int isown = 0;
    private int auditType = -1;


    @Override
    public void initView() {
        // Width in pixels of the default display, read once at setup.
        mScreenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        titleView.setTitleAndBack(getString(R.string.approval), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ApprovalAdapter(this, data);
        listView.setAdapter(adapter);

        // BOTH enables pull-down, which reloads from offset 0, and pull-up, which loads the next
        // page from data.size().
        listView.setMode(PullToRefreshBase.Mode.BOTH);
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

        // Both tabs do the same work: forcing a refresh and calling loadData, which picks the
        // cache key and type argument from whichever button is now checked.
        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int checkedId = radioGroup.getCheckedRadioButtonId();
                switch (checkedId) {
                    case R.id.rbLeft:
                        isRefresh = true;
                        loadData();
                        break;
                    case R.id.rbRight:
                        isRefresh = true;
                        loadData();
                        break;
                }
            }
        });
        // The store fetch shows a progress dialog, the pay types load at once from CommonUtils,
        // and loadData then queries the list.
        isRefresh = true;
        loadStoreInfo();
        loadPayTypeInfo();
        loadData();
        // Registers the views whose ids the onClick switch below handles.
        addClickListener(layoutSreach, tvFilter, tvPickStart, tvPickEnd, tvReset, tvOk, layoutFilter, layoutContentView);
    }

    private void loadPayTypeInfo() {
        mPayTypeList = CommonUtils.getReceTypeList();
    }

    private void loadStoreInfo() {
        // Without client info neither the store request nor its dialog happens, so mStoreInfoList
        // stays empty and the store filter stays hidden.
        if (getClientInfo() == null)
            return;
        showProgressDialog(R.string.loadingMsg);
        // The reply comes back in onEventMainThread as FindStoreinfoResultForPref, which dismisses
        // the dialog.
        HttpRequestMsg.findStoreinfo(this, getClientInfo().getClientID(), 1);
    }

    /**
     * toRight true animates translationX from mScreenWidth to 0, sliding the panel in, and false
     * animates from 0 to mScreenWidth; for example, with a width of 1080 opening runs 1080 to 0
     * over 200 ms.
     */
    private void filterAnim(boolean toRight) {
        ObjectAnimator.ofFloat(layoutFilter, "translationX", new float[]{toRight ? mScreenWidth : 0, !toRight ? mScreenWidth : 0})
                .setDuration(200)
                .start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutSreach:
                // Hands the current tab (0 for rbLeft, else 1) and the applied date, store,
                // pay-type and owner filters to the search screen.
                Intent intent = new Intent(this, SearchApprovalActivity.class);
                int checkedId = rgMenu.getCheckedRadioButtonId();
                intent.putExtra("searchType", checkedId == R.id.rbLeft ? 0 : 1);
                intent.putExtra("mPickedStart", mPickedStart);
                intent.putExtra("mPickedEnd", mPickedEnd);
                intent.putExtra("storeID", storeID);
                intent.putExtra("payType", payType);
                intent.putExtra("isown", isown);
                startActivity(intent);
                break;
            case R.id.layoutFilter:
                // Tapping the panel background closes it; clearData drops the label choices but
                // keeps the applied filter values.
                isFilterViewShow = false;
                clearData();
                filterAnim(false);
                break;
            case R.id.tvFilter:
                // The owner filter is hidden on rbLeft because the queries send isown 0 there
                // whatever was chosen.
                if (rgMenu != null && rgMenu.getCheckedRadioButtonId() == R.id.rbLeft) {
                    layoutPickOwner.setVisibility(View.GONE);
                } else {
                    layoutPickOwner.setVisibility(View.VISIBLE);
                }

                //门店筛选
                if (mStoreInfoList != null && mStoreInfoList.size() > 1) {
                    // The store filter only appears with more than one store. The first label, 全部
                    // (all), is mapped by saveData to an empty storeID.
                    List<String> labels = new ArrayList<>();
                    labels.add("全部");
                    for (FindStoreinfoItem item : mStoreInfoList) {
                        labels.add(item.getStoreName());
                    }
                    // The same label list is built in resetLabel, which passes false as the second
                    // flag instead of true.
                    lineStoreLayout.setLables(labels, true, false, true);
                } else {
                    layoutPickStore.setVisibility(View.GONE);
                }

                //付款类型筛选
                List<String> labels = new ArrayList<>();
                // Labels follow mPayTypeList order, and saveData maps a chosen name back to its
                // recType by matching the text.
                labels.add("全部");
                for (RecTypeInfo item : mPayTypeList) {
                    labels.add(item.getTypeName());
                }
                linePayTypeLayout.setLables(labels, true, false, true);

                //是否显示所有筛选
                labels = new ArrayList<>();
                // saveData compares these exact texts to set isown, so changing a label means
                // changing saveData too.
                labels.add("显示所有的");
                labels.add("仅看我审批的");
                lineOwnerLayout.setLables(labels, true, false, true);

                //审批类型筛选
                labels = new ArrayList<>();
                // saveData turns these texts into auditType 0 or 1; 全部 and no choice give -1.
                labels.add("全部");
                labels.add("收/退款审批");

                labels.add("完单审批");
                lineApprovalTypeLayout.setLables(labels, true, false, true);


                // Made visible before the slide-in so the animation is seen.
                layoutFilter.setVisibility(View.VISIBLE);
                filterAnim(true);
                isFilterViewShow = true;
                break;
            case R.id.tvReset:
                resetLabel();
                break;
            case R.id.tvOk:
                saveData();
                break;
            case R.id.tvPickStart:
                // Marks the start field as the target before the dialog opens.
                isPickStart = true;
                showDateTimeDialog(this, tvPickStart, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // DatePicker gives a 0-based month, as Calendar.MONTH expects, so it is
                        // set unchanged; the hour and minute stay at the current time but are
                        // dropped by the date-only format.
                        String pickDate = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        if (isPickStart) {
                            mPickedStart = pickDate;
                            tvPickStart.setText(pickDate);
                        } else {
                            mPickedEnd = pickDate;
                            tvPickEnd.setText(pickDate);
                        }
                    }
                });
                setMaxDate(System.currentTimeMillis());
                break;

            case R.id.tvPickEnd:
                // Marks the end field as the target; the callback body is the same as the start
                // picker's.
                isPickStart = false;
                showDateTimeDialog(this, tvPickEnd, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String pickDate = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        if (isPickStart) {
                            mPickedStart = pickDate;
                            tvPickStart.setText(pickDate);
                        } else {
                            mPickedEnd = pickDate;
                            tvPickEnd.setText(pickDate);
                        }
                    }
                });
                setMaxDate(System.currentTimeMillis());
                break;
        }
    }

    /**
     * Clears every label group and the date texts, then slides the panel out. It keeps
     * mPickedStart, mPickedEnd and the applied filter fields, so later queries still use them.
     */
    private void clearData() {
        //清空过滤记录
        lineStoreLayout.setLables(null, false, true, true);
        linePayTypeLayout.setLables(null, false, true, true);
        lineOwnerLayout.setLables(null, false, true, true);
        lineApprovalTypeLayout.setLables(null, false, true, true);
        tvPickStart.setText("请选择起始日期");
        tvPickEnd.setText("请选择结束日期");

        filterAnim(false);
        isFilterViewShow = false;
    }

    @Override
    public void onBackPressed() {
        Log.d("qkx", "layoutfilter x = " + layoutFilter.getX());
        Log.d("qkx", "layoutfilter getPivotXx = " + layoutFilter.getPivotX());
        Log.d("qkx", "layoutfilter getTranslationX = " + layoutFilter.getTranslationX());
        // Back closes an open filter panel instead of leaving the screen.
        if (isFilterViewShow) {
            clearData();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 重置过滤标签
     */
    private void resetLabel() {
        //门店筛选
        if (mStoreInfoList != null && mStoreInfoList.size() > 1) {
            // Rebuilds the label groups with the second flag false, without querying; nothing is
            // sent until tvOk calls saveData.
            List<String> labels = new ArrayList<>();
            labels.add("全部");
            for (FindStoreinfoItem item : mStoreInfoList) {
                labels.add(item.getStoreName());
            }
            lineStoreLayout.setLables(labels, false, false, true);
        }

        //付款类型筛选
        List<String> labels = new ArrayList<>();
        labels.add("全部");
        for (RecTypeInfo item : mPayTypeList) {
            labels.add(item.getTypeName());
        }
        linePayTypeLayout.setLables(labels, false, false, true);

        //是否显示所有筛选
        labels = new ArrayList<>();
        labels.add("显示所有的");
        labels.add("仅看我审批的");
        lineOwnerLayout.setLables(labels, false, false, true);

        //审批类型
        labels = new ArrayList<>();
        labels.add("全部");
        labels.add("收/退款审批");

        labels.add("完单审批");
        lineApprovalTypeLayout.setLables(labels, false, false, true);

        // Only the dates, store and pay type are cleared here; isown and auditType keep their
        // values until saveData reads the owner and type labels again.
        mPickedStart = "";
        mPickedEnd = "";
        storeID = "";
        payType = -1;

        tvPickStart.setText("请选择起始日期");
        tvPickEnd.setText("请选择结束日期");
    }

    /**
     * Applies the panel: it checks the date order, turns the last selected label of each group
     * into a filter value, then queries again from offset 0.
     */
    private void saveData() {
        //校验时间大小
        if (!TextUtils.isEmpty(mPickedStart) && !TextUtils.isEmpty(mPickedEnd)) {
            // A date that fails to parse is only logged, and the query still runs with the strings
            // as picked.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
            try {
            Date dateStart=simpleDateFormat.parse(mPickedStart);
                Date dateEnd=simpleDateFormat.parse(mPickedEnd);
                // Equal dates pass; only a start strictly later than the end stops the save.
                if(dateStart.getTime()>dateEnd.getTime()){
                    CustomToastUtils.getInstance().showToast(ApprovalActivity.this,"您选择的起始日期不能超过结束日期！");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String storeName = "";
        // With several labels selected the last one wins; with none selected the name stays empty.
        if (lineStoreLayout.getSelectedLables().size() > 0) {
            storeName = lineStoreLayout.getSelectedLables().get(lineStoreLayout.getSelectedLables().size() - 1);
        }
        String payTypeName = "";
        if (linePayTypeLayout.getSelectedLables().size() > 0) {
            payTypeName = linePayTypeLayout.getSelectedLables().get(linePayTypeLayout.getSelectedLables().size() - 1);
        }

        String ownerWho = "";
        if (lineOwnerLayout.getSelectedLables().size() > 0) {
            ownerWho = lineOwnerLayout.getSelectedLables().get(lineOwnerLayout.getSelectedLables().size() - 1);
        }

        String approvalTypeName = "";
        if (lineApprovalTypeLayout.getSelectedLables().size() > 0) {
            approvalTypeName = lineApprovalTypeLayout.getSelectedLables().get(lineApprovalTypeLayout.getSelectedLables().size() - 1);
        }
        Log.d("qkx", "filter storeName = " + storeName + " payTypeName = " + payTypeName);
        // An empty name matches neither 全部 nor, unless a store name is empty, any store, so
        // storeID keeps its old value; with duplicate names the last match's ID wins.
        if ("全部".equals(storeName)) {
            storeID = "";
        } else {
            if (mStoreInfoList != null) {
                for (int i = 0; i < mStoreInfoList.size(); i++) {
                    if (storeName.equals(mStoreInfoList.get(i).getStoreName())) {
                        storeID = mStoreInfoList.get(i).getStoreID();
                    }
                }
            }
        }
        // As with stores, an empty selection leaves payType unchanged, and with duplicate names
        // the last match's recType wins.
        if ("全部".equals(payTypeName)) {
            payType = -1;
        } else {
            for (int i = 0; i < mPayTypeList.size(); i++) {
                if (payTypeName.equals(mPayTypeList.get(i).getTypeName())) {
                    payType = mPayTypeList.get(i).getRecType();
                }
            }
        }
        // With no owner label selected, isown keeps its previous value.
        if ("仅看我审批的".equals(ownerWho)) {
            isown = 1;
        } else if ("显示所有的".equals(ownerWho)) {
            isown = 0;
        }
        // Unlike the other groups, anything else, including no selection, resets auditType to -1.
        if ("收/退款审批".equals(approvalTypeName)) {
            auditType = 0;
        } else if ("完单审批".equals(approvalTypeName)) {
            auditType = 1;
        } else {
            auditType = -1;
        }
        Log.d("qkx", "auditType = " + auditType);


        if (getClientInfo() == null || rgMenu == null)
            return;
        showProgressDialog(R.string.loadingMsg);
        // requestDataSlient forces isRefresh and offset 0; the panel closes and the dialog is
        // dismissed when the reply arrives.
        requestDataSlient();

    }


    /**
     * Starts a fresh query first, then shows any cached list for this user and tab, or a progress
     * dialog if there is none. For example, user "a" on rbRight reads the key CACHE_APPROVAL_LIST
     * + "a" + 1. Without user info the query is still sent, but no cache is read and no dialog is
     * shown.
     */
    private void loadData() {
        requestDataSlient();
        if (getUserInfo() == null) return;
        int checkedId = rgMenu.getCheckedRadioButtonId();
        ApprovalInfo info = (ApprovalInfo) ACache.get(this).getAsObject("CACHE_APPROVAL_LIST" + getUserInfo().getUsername() + (checkedId == R.id.rbLeft ? 0 : 1));
        Log.d("qkx", "loadData info = " + info);
        if (info != null) {

            data.clear();
            data.addAll(info.getData());
            adapter.notifyDataSetChanged();
        } else {
            showProgressDialog(R.string.loadingMsg);
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof ApprovalInfo) {
            // The dialog and refresh indicator are cleared for failures as well as successes.
            dismissProgressDialog();
            if (listView != null)
                listView.onRefreshComplete();
            ApprovalInfo info = (ApprovalInfo) event;

            if (verResult(info)) {
                // A successful reply closes an open panel, which is how saveData's panel gets
                // dismissed.
                if (isFilterViewShow) {
                    clearData();
                }
                // Only refresh replies are cached, under the key of the tab checked when the reply
                // arrives; on a pull-up an empty page shows the no-more-data toast and nothing is
                // added.
                if (isRefresh) {
                    data.clear();
                    if (getUserInfo() != null) {
                        int checkedId = rgMenu.getCheckedRadioButtonId();
                        ACache.get(this).put("CACHE_APPROVAL_LIST" + getUserInfo().getUsername() + (checkedId == R.id.rbLeft ? 0 : 1), info);
                        Log.d("qkx", "onEventMainThread set  info = " + info);

                    }

                } else if (info.getData().size() == 0) {
                    CustomToastUtils.getInstance().showToast(this, getString(R.string.no_more_data));
                }

                data.addAll(info.getData());
                adapter.notifyDataSetChanged();

            } else {
                CustomToastUtils.getInstance().showToast(this, info.getErrmsg());
            }
        } else if (event instanceof FindStoreinfoResultForPref) {
            dismissProgressDialog();
            FindStoreinfoResultForPref result = (FindStoreinfoResultForPref) event;
            if (verResult(result)) {
                // Replaces the store list used by the store labels and the name-to-ID mapping; a
                // failure leaves the previous list.
                mStoreInfoList = result.getData();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("qkx", "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        // Request code 108 with RESULT_OK reloads the list from offset 0.
        if (requestCode == 108 && resultCode == RESULT_OK) {
            isRefresh = true;
            loadData();
        }
    }

    /**
     * Used by pull-to-refresh: the offset is 0 on refresh, otherwise data.size(), so with 20 rows
     * shown a pull-up sends 20. The type argument is 0 for rbLeft and 1 otherwise, and isown is
     * forced to 0 on rbLeft.
     */
    public void requestData() {
        if (getClientInfo() == null || rgMenu == null)
            return;
        int checkedId = rgMenu.getCheckedRadioButtonId();

        HttpRequestApproval.queryApproval(this, getClientInfo().getClientID(), checkedId == R.id.rbLeft ? 0 : 1, isRefresh ? 0 : data.size(), "", storeID, payType, mPickedStart, mPickedEnd, checkedId == R.id.rbLeft ? 0 : isown, auditType);
    }


    /**
     * Sends the same query as requestData but sets isRefresh first, so the offset is always 0 and
     * the reply replaces and caches the list; it shows no dialog of its own.
     */
    public void requestDataSlient() {
        if (getClientInfo() == null || rgMenu == null)
            return;
        isRefresh = true;
        int checkedId = rgMenu.getCheckedRadioButtonId();

        HttpRequestApproval.queryApproval(this, getClientInfo().getClientID(), checkedId == R.id.rbLeft ? 0 : 1, isRefresh ? 0 : data.size(), "", storeID, payType, mPickedStart, mPickedEnd, checkedId == R.id.rbLeft ? 0 : isown, auditType);
    }
}
