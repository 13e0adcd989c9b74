/*
 * Shows a store's after-sale customer orders in two pull-to-refresh lists, pending (after state 0)
 * and done (after state 1), switched by a radio group. initView reads the fragment arguments,
 * wires both lists and checks a radio button, and that check's listener shows any cached copy and
 * then asks HttpRequestOrderInfo for the first page. Results are handled in onEventMainThread when
 * an OrderListAfterResult arrives, which replaces or appends rows and rewrites the cache. Both
 * lists share the isRefresh and orderMode fields, which pick the paging offset and the sort for
 * every request. Returning from the detail or add screen with request code 1001 and RESULT_OK
 * reloads the checked tab.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.DrawableCenterTextView;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.adapter.CustomerAdapter;
import com.zenrotor.zenrotor.customer.model.ArgsOrderAfterList;
import com.zenrotor.zenrotor.customer.model.OrderListAfterResult;
import com.zenrotor.zenrotor.customer.model.OrderListItemInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_after_sale)
public class AfterSaleFragment extends BaseFragment {
    @ViewInject(R.id.titleView)
    private TitleView titleView;


    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;
    @ViewInject(R.id.layoutFilterTitle)
    private LinearLayout layoutFilterTitle;
    @ViewInject(R.id.tvSearch)
    private TextView tvSearch;
    @ViewInject(R.id.tvLeftFilter)
    private DrawableCenterTextView tvLeftFilter;

    @ViewInject(R.id.tvRightFilter)
    private DrawableCenterTextView tvRightFilter;
    @ViewInject(R.id.layoutOrderby)
    private LinearLayout layoutOrderby;
    @ViewInject(R.id.layoutOrderbyFollow)
    private RelativeLayout layoutOrderbyFollow;
    @ViewInject(R.id.ivOrderbyFollow)
    private ImageView ivOrderbyFollow;
    @ViewInject(R.id.tvOrderbyFollow)
    private TextView tvOrderbyFollow;
    @ViewInject(R.id.layoutOrderbyUpdate)
    private RelativeLayout layoutOrderbyUpdate;
    @ViewInject(R.id.ivOrderbyUpdate)
    private ImageView ivOrderbyUpdate;
    @ViewInject(R.id.tvOrderbyUpdate)
    private TextView tvOrderbyUpdate;

    @ViewInject(R.id.rbLeft)
    private RadioButton rbLeft;
    @ViewInject(R.id.rbRight)
    private RadioButton rbRight;
    @ViewInject(R.id.rgMenu)
    private RadioGroup rgMenu;

    @ViewInject(R.id.lvTodo)
    private PullToRefreshListView lvTodo;
    /**
     * The adapter holds this same list instance, so it is only ever changed in place with clear
     * and addAll, followed by notifyDataSetChanged; assigning a new list would leave the adapter
     * showing stale rows.
     */
    private CustomerAdapter todoAdapter;
    private List<OrderListItemInfo> todoData = new ArrayList<>();

    @ViewInject(R.id.lvHasDone)
    private PullToRefreshListView lvHasDone;
    private CustomerAdapter hasDoneAdapter;
    private List<OrderListItemInfo> hasDoneData = new ArrayList<>();

    /**
     * storeID, storeName and clientID come from the arguments and are passed on to every request
     * and every launched screen; an empty storeID stops both request methods.
     */
    private String storeID, storeName;
    private String clientID;
    private int customHomeType;
    private String anotherUsername;
    /**
     * Shared by both tabs: true means the next response replaces the list and is cached, false
     * means it is appended as the next page.
     */
    private boolean isRefresh = true;
    /**
     * 0 sorts by follow-up and 1 by update; the value goes both into the request and into the
     * adapter.
     */
    private int orderMode = 0;//默认按跟进
    /**
     * Part of every cache key, and when no anotherUsername is given it limits requests to the
     * signed-in user's username.
     */
    private boolean isOnlyOwner;//是否是只看自己跟进的客户
    private int mCurrentPosition = -1;

    @Override
    public void initView() {
        // Assumes the fragment was created with arguments; every key is optional, and
        // customHomeType falls back to 0.
        storeID = getArguments().getString("storeID");
        storeName = getArguments().getString("storeName");
        clientID = getArguments().getString("clientID");
        customHomeType = getArguments().getInt("customHomeType", 0);
        anotherUsername = getArguments().getString("anotherUsername");
        // The add action opens CustomerAfterAddActivity from this fragment, so its result returns
        // to onActivityResult below with code 1001.
        titleView.setRightText("添加售后", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAfterCustomer();
            }
        });

        addClickListener(tvLeftFilter, tvRightFilter, layoutOrderby, layoutOrderbyFollow, layoutOrderbyUpdate, layoutSreach);
        // Switching tabs shows the matching list and any cached rows at once (or a progress dialog
        // on a cache miss), swaps the header, and requests page one; the setChecked calls later in
        // initView trigger this listener only when the check actually changes.
        rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.rbLeft) {
                    lvTodo.setVisibility(View.VISIBLE);
                    lvHasDone.setVisibility(View.GONE);
                    isRefresh = true;
                    setCacheData("CACHE_CUSTOM_PREAFTER_LIST");
                    updateTitleStatus(true);
                    requestDataTodo();
                } else {
                    lvTodo.setVisibility(View.GONE);
                    lvHasDone.setVisibility(View.VISIBLE);
                    isRefresh = true;
                    setCacheData("CACHE_CUSTOM_AFTER_LIST");
                    updateTitleStatus(false);
                    requestDataHasDone();
                }
            }
        });
        // BOTH enables pull-down, which reloads from offset 0, and pull-up, which loads the next
        // page starting at the current row count.
        lvTodo.setMode(PullToRefreshBase.Mode.BOTH);
        todoAdapter = new CustomerAdapter(getActivity(), todoData, false);
        // Roles 0, 1 and 5 get the two-argument setShowGroup; every other role gets the
        // one-argument form.
        if (getUserInfo().getRole() == 0 || getUserInfo().getRole() == 1 || getUserInfo().getRole() == 5)
            todoAdapter.setShowGroup(false, 1);
        else todoAdapter.setShowGroup(false);
        todoAdapter.setUserInfo(getUserInfo());
        lvTodo.setAdapter(todoAdapter);
        lvTodo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                requestDataTodo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                requestDataTodo();
            }
        });
        lvTodo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    todoData.get(position - 1).setIsread(1);
                    todoAdapter.notifyDataSetChanged();
                }
                toDetailActivity(position);
            }
        });

        lvHasDone.setMode(PullToRefreshBase.Mode.BOTH);
        hasDoneAdapter = new CustomerAdapter(getActivity(), hasDoneData, false);
        if (getUserInfo().getRole() == 0 || getUserInfo().getRole() == 1 || getUserInfo().getRole() == 5)
            hasDoneAdapter.setShowGroup(false, 1);
        else hasDoneAdapter.setShowGroup(false);
        hasDoneAdapter.setUserInfo(getUserInfo());
        lvHasDone.setAdapter(hasDoneAdapter);
        lvHasDone.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                requestDataHasDone();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                requestDataHasDone();
            }
        });
        // Same mapping as the pending list, applied to hasDoneData.
        lvHasDone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    hasDoneData.get(position - 1).setIsread(1);
                    hasDoneAdapter.notifyDataSetChanged();
                }
                toDetailActivity(position);
            }
        });

        // Evaluated before the radio buttons are checked below, so the first cache lookup and
        // request already use it; role 3 never gets the restriction, and other roles get it if
        // their order permission is 0 or the stored preference is true (true when unset).
        if (getUserInfo() != null && getUserInfo().getRole() != 3 && (getUserInfo().getOrderPer() == 0 || getActivity().getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).getBoolean("isOnlyOwner", true))) {
            isOnlyOwner = true;
        }
        // With hasBack, customHomeType 1 locks the screen to the pending tab and 2 to the done
        // tab, hiding the radio group; any other value leaves both tabs visible and starts on
        // pending.
        if (getArguments().getBoolean("hasBack")) {
            String titleName = "售后";
            if (customHomeType == 1) {
                titleName = "待售后";
                rgMenu.setVisibility(View.GONE);
                ((RadioButton) rgMenu.findViewById(R.id.rbLeft)).setChecked(true);
            } else if (customHomeType == 2) {
                titleName = "已售后";
                rgMenu.setVisibility(View.GONE);
                ((RadioButton) rgMenu.findViewById(R.id.rbRight)).setChecked(true);
            } else {
                rgMenu.setVisibility(View.VISIBLE);
                ((RadioButton) rgMenu.findViewById(R.id.rbLeft)).setChecked(true);
            }
            // The back action finishes the host activity instead of popping the fragment.
            titleView.setTitleAndBack(titleName, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            titleView.setTitle("售后");
            rgMenu.setVisibility(View.VISIBLE);
            ((RadioButton) rgMenu.findViewById(R.id.rbLeft)).setChecked(true);
        }
        titleView.setRightText("添加售后", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAfterCustomer();
            }
        });

        // These labels match the default orderMode 0; updateTitleStatus runs again here so the
        // header fits the checked tab even if the check-change listener did not fire.
        tvLeftFilter.setText("近期售后");
        updateTitleStatus(rgMenu.getCheckedRadioButtonId() == R.id.rbLeft);
        tvOrderbyFollow.setText("近期要售后的客户优先");
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The pending tab shows the sort/filter header, and the done tab shows the search bar instead.
     */
    private void updateTitleStatus(boolean isLeft) {
        if (isLeft) {
            layoutSreach.setVisibility(View.GONE);
            layoutFilterTitle.setVisibility(View.VISIBLE);
        } else {
            layoutSreach.setVisibility(View.VISIBLE);
            layoutFilterTitle.setVisibility(View.GONE);
        }
    }


    /**
     * The key is type + (anotherUsername, or the own username if that is empty) + storeID +
     * isOnlyOwner; for example, "CACHE_CUSTOM_PREAFTER_LIST", user "u1", store "s9" and true give
     * "CACHE_CUSTOM_PREAFTER_LISTu1s9true". onEventMainThread builds the same string when writing,
     * so the two must stay in step.
     */
    private void setCacheData(String cacheType) {
        if (getUserInfo() == null) {
            return;
        }
        OrderListAfterResult cache = (OrderListAfterResult) ACache.get(getActivity()).getAsObject(cacheType + (TextUtils.isEmpty(anotherUsername) ? getUserInfo().getUsername() : anotherUsername) + storeID + isOnlyOwner);
        if (cache != null) {
            if ("CACHE_CUSTOM_PREAFTER_LIST".equals(cacheType)) {
                todoData.clear();
                todoData.addAll(cache.getData());
                todoAdapter.notifyDataSetChanged();
            } else {
                hasDoneData.clear();
                hasDoneData.addAll(cache.getData());
                hasDoneAdapter.notifyDataSetChanged();
            }
        } else {
            // On a cache miss, the progress dialog stays up until a response arrives or a request
            // method bails out.
            showProgressDialog(R.string.loadingMsg);
        }
    }

    /**
     * Search and the right filter open a search screen scoped to after-sale orders (orderType 4)
     * for the current tab; the sort header opens or closes the dropdown; each sort option sets
     * orderMode and reloads page one of the checked tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutSreach:
            case R.id.tvRightFilter:
                Intent intent = new Intent(getActivity(), SearchResultListActivity.class);
                intent.putExtra("storeID", storeID);
                intent.putExtra("storeName", storeName);
                intent.putExtra("clientID", clientID);
                intent.putExtra("orderType", 4);
                intent.putExtra("afterState", rgMenu.getCheckedRadioButtonId() == R.id.rbLeft ? 0 : 1);
                intent.putExtra("isSearch", true);
                intent.putExtra("fromAfterSale", true);
                startActivity(intent);
                break;
            case R.id.layoutOrderby:
            case R.id.tvLeftFilter:
                // The dropdown opens when it is hidden and closes otherwise, and the radio marks
                // are redrawn each time to show the current orderMode.
                updateOrderByUI(layoutOrderby.getVisibility() == View.GONE);
                updateOrderModeUI(orderMode);
                break;
            case R.id.layoutOrderbyFollow:
                orderMode = 0;
                updateOrderModeUI(orderMode);
                updateOrderByUI(false);
                showProgressDialog(R.string.loadingMsg);
                isRefresh = true;
                if (rgMenu.getCheckedRadioButtonId() == R.id.rbLeft) {
                    requestDataTodo();
                } else {
                    requestDataHasDone();
                }
                break;
            case R.id.layoutOrderbyUpdate:
                orderMode = 1;
                updateOrderModeUI(orderMode);
                updateOrderByUI(false);
                showProgressDialog(R.string.loadingMsg);
                isRefresh = true;
                if (rgMenu.getCheckedRadioButtonId() == R.id.rbLeft) {
                    requestDataTodo();
                } else {
                    requestDataHasDone();
                }
                break;
        }
    }

    /**
     * The arrow on the left filter points up while the dropdown is open and down while it is
     * closed.
     */
    private void updateOrderByUI(boolean isShow) {
        if (isShow) {
            layoutOrderby.setVisibility(View.VISIBLE);
            DisplayUtils.setPaddingDrawable(getActivity(), tvLeftFilter, R.mipmap.icon_arrow_up, 2);
        } else {
            layoutOrderby.setVisibility(View.GONE);
            DisplayUtils.setPaddingDrawable(getActivity(), tvLeftFilter, R.mipmap.icon_arrow_down, 2);
        }
    }

    /**
     * Highlights the chosen option and relabels the left filter; a mode other than 0 or 1 leaves
     * the UI unchanged.
     */
    private void updateOrderModeUI(int mode) {
        if (mode == 0) {
            tvOrderbyFollow.setTextColor(Color.parseColor("#0d9bfe"));
            tvOrderbyUpdate.setTextColor(Color.parseColor(getString(R.string.color_main_dark)));
            ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_checked);
            ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            tvLeftFilter.setText("近期售后");
        } else if (mode == 1) {
            tvOrderbyFollow.setTextColor(Color.parseColor(getString(R.string.color_main_dark)));
            tvOrderbyUpdate.setTextColor(Color.parseColor("#0d9bfe"));
            ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_checked);
            tvLeftFilter.setText("近期更新");
        }
    }


    /**
     * Without a user or a storeID, this only dismisses the dialog and sends nothing. Otherwise the
     * offset is 0 on refresh or the loaded count when paging (20 rows loaded gives start 20);
     * anotherUsername takes priority over isOnlyOwner, and if neither applies no user filter is
     * set.
     */
    private void requestDataTodo() {
        if (getUserInfo() == null || TextUtils.isEmpty(storeID)) {
            dismissProgressDialog();
            return;
        }
        ArgsOrderAfterList args = new ArgsOrderAfterList(clientID, storeID);
        args.setAfterState(0);
        args.setDataStart(isRefresh ? 0 : todoData.size());
        todoAdapter.setOrderByType(orderMode);
        args.setOrderMode(orderMode);
        if (!TextUtils.isEmpty(anotherUsername)) {
            args.setPreUserName(anotherUsername);
        } else if (isOnlyOwner) {
            args.setPreUserName(getUserInfo().getUsername());
        }

        // The call returns at once, and the rows arrive later in onEventMainThread.
        HttpRequestOrderInfo.queryOrderInfoAfter(getContext(), args, 0);
    }

    /**
     * Mirrors requestDataTodo with after state 1, paging by the size of hasDoneData.
     */
    private void requestDataHasDone() {
        if (getUserInfo() == null || TextUtils.isEmpty(storeID)) {
            dismissProgressDialog();
            return;
        }
        ArgsOrderAfterList args = new ArgsOrderAfterList(clientID, storeID);
        args.setAfterState(1);
        args.setDataStart(isRefresh ? 0 : hasDoneData.size());
        hasDoneAdapter.setOrderByType(orderMode);
        args.setOrderMode(orderMode);
        if (!TextUtils.isEmpty(anotherUsername)) {
            args.setPreUserName(anotherUsername);
        } else if (isOnlyOwner) {
            args.setPreUserName(getUserInfo().getUsername());
        }

        HttpRequestOrderInfo.queryOrderInfoAfter(getContext(), args, 0);
    }


    /**
     * Reads the row from whichever tab is checked, so the tapped list must be the visible one;
     * position 0 or below does nothing.
     */
    private void toDetailActivity(int position) {
        if (position <= 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), CustomerDetailEspecialActivity.class);
        if (rbLeft.isChecked()) {
            intent.putExtra("afterOrderno", todoData.get(position - 1).getAfterOrderno());
            intent.putExtra("orderno", todoData.get(position - 1).getOrderno());

            intent.putExtra("afterState", todoData.get(position - 1).getAfterState());
            intent.putExtra("storeID", todoData.get(position - 1).getStoreID());
            intent.putExtra("storeName", todoData.get(position - 1).getStoreName());
        } else {
            intent.putExtra("afterOrderno", hasDoneData.get(position - 1).getAfterOrderno());
            intent.putExtra("orderno", hasDoneData.get(position - 1).getOrderno());
            intent.putExtra("afterState", hasDoneData.get(position - 1).getAfterState());
            intent.putExtra("storeID", hasDoneData.get(position - 1).getStoreID());
            intent.putExtra("storeName", hasDoneData.get(position - 1).getStoreName());
        }
        intent.putExtra("clientID", clientID);
        // Started through the host activity, so the result reaches the activity's
        // onActivityResult, and this fragment sees code 1001 only if the activity forwards it.
        getActivity().startActivityForResult(intent, 1001);

    }

    @Override
    public void onEventMainThread(Object data) {
        super.onEventMainThread(data);
        // Both tabs use the same result type, so the response is routed by the after state its rows
        // carry (0 pending, 1 done), which still holds after a tab switch; an empty response goes to
        // the tab checked when it arrives. Both lists stop their refresh animation because either
        // one may have been pulling.
        if (data instanceof OrderListAfterResult) {
            dismissProgressDialog();
            if (lvTodo != null) {
                lvTodo.onRefreshComplete();
            }
            if (lvHasDone != null) {
                lvHasDone.onRefreshComplete();
            }
            OrderListAfterResult resp = (OrderListAfterResult) data;
            if (verResult(resp)) {
                Integer afterState = resp.getData().isEmpty() ? null : resp.getData().get(0).getAfterState();
                if (afterState == null ? rbLeft.isChecked() : afterState == 0) {
                    // A refresh replaces the rows and caches the whole response under the tab's
                    // key; a page load that returns nothing shows a no-more-data toast and leaves
                    // the list as it is.
                    if (isRefresh) {
                        todoData.clear();
                        ACache.get(getActivity()).put("CACHE_CUSTOM_PREAFTER_LIST" + (TextUtils.isEmpty(anotherUsername) ? getUserInfo().getUsername() : anotherUsername) + storeID + isOnlyOwner, resp);
                    } else if (resp.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
                    }
                    todoData.addAll(resp.getData());
                    todoAdapter.notifyDataSetChanged();
                } else {
                    if (isRefresh) {
                        hasDoneData.clear();
                        ACache.get(getActivity()).put("CACHE_CUSTOM_AFTER_LIST" + (TextUtils.isEmpty(anotherUsername) ? getUserInfo().getUsername() : anotherUsername) + storeID + isOnlyOwner, resp);
                    } else if (resp.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
                    }
                    hasDoneData.addAll(resp.getData());
                    hasDoneAdapter.notifyDataSetChanged();
                }
            } else {
                // When verResult rejects the response, the server's error message is shown and
                // both lists keep their rows.
                CustomToastUtils.getInstance().showToast(getContext(), resp.getErrmsg());
            }
        }
    }

    /**
     * A successful return from the detail or add screen reloads page one of the checked tab; if
     * rbLeft is not bound, the done tab is requested.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("qkx", "aftersale onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        switch (requestCode) {
            case 1001:
                if (resultCode == getActivity().RESULT_OK) {
                    isRefresh = true;
                    if (rbLeft != null && rbLeft.isChecked()) {
                        requestDataTodo();
                    } else {
                        requestDataHasDone();
                    }
                }
                break;
        }
    }

    /**
     * Uses the fragment's own startActivityForResult, so code 1001 comes back to onActivityResult
     * here.
     */
    private void addAfterCustomer() {
        Intent intent = new Intent(getActivity(), CustomerAfterAddActivity.class);
        intent.putExtra("storeID", storeID);
        intent.putExtra("storeName", storeName);
        intent.putExtra("clientID", clientID);
        startActivityForResult(intent, 1001);
    }

    /**
     * Lets other code reload page one of the checked tab without showing cached rows or a progress
     * dialog; it does nothing until initView has created the views and adapters it checks.
     */
    public void requestDataSlient() {
        if (rgMenu != null && lvTodo != null && lvHasDone != null && hasDoneAdapter != null && todoAdapter != null) {
            if (rgMenu.getCheckedRadioButtonId() == R.id.rbLeft) {
                lvTodo.setVisibility(View.VISIBLE);
                lvHasDone.setVisibility(View.GONE);
                isRefresh = true;
                requestDataTodo();
            } else {
                lvTodo.setVisibility(View.GONE);
                lvHasDone.setVisibility(View.VISIBLE);
                isRefresh = true;
                requestDataHasDone();
            }
        }
    }

}
