/*
 * Shows the customers at one order stage and hosts an OrderListFragment in layoutContent under a
 * sort panel and a search entry. initView first reads the launching intent's extras, because the
 * title and labels depend on orderType. It then wires the clicks and creates the fragment with the
 * same extras as its arguments. Choosing a sort option writes orderMode into the fragment's
 * arguments and asks the fragment to refresh. The title's bulk SMS action first requests the
 * remaining message count. The answer arrives later as a RestMessageNumResultForOrder event, which
 * opens either NoRestMessageActivity (none left) or SendMsgListCustomerActivity.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.DrawableCenterTextView;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.RestMessageNumResultForOrder;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * desc   : 订单客户、待安装客户
 */

@ContentView(R.layout.activity_order_customer)
public class OrderCustomerActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.tvAddOrderCustom)
    private TextView tvAddOrderCustom;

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

    @ViewInject(R.id.layoutContent)
    private RelativeLayout layoutContent;

    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;

    @ViewInject(R.id.layoutFilterTitle)
    private LinearLayout layoutFilterTitle;
    /**
     * isBoss and isStaff are only read from the intent and passed on to the fragment and the SMS
     * screen; nothing here branches on them.
     */
    private boolean isBoss = false;
    private boolean isStaff = false;
    private String storeID;

    private String clientID;
    private OrderListFragment customerFragment;

    private String storeName;

    private String anotherUsername;

    /**
     * Stage selector taken from the intent, defaulting to 1. By the titles set in initView: 1
     * order customers, 2 awaiting installation, 3 installed, 4 completed.
     */
    private int orderType = 1;
    String titleName = "";


    /**
     * Current sort: 0 is recent follow-up (recent installation for stage 2), 1 is last added or
     * updated. onClick sets it, updateOrderModeUI paints it and the fragment's arguments carry it.
     */
    private int orderMode = 0;
    //是否需要安装人员
    private boolean mNeedInstall = true;
    @Override
    public void initView() {
         isBoss = getIntent().getBooleanExtra("isBoss", false);
         isStaff = getIntent().getBooleanExtra("isStaff", false);
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
        orderType = getIntent().getIntExtra("orderType", 1);
        anotherUsername = getIntent().getStringExtra("anotherUsername");
        mNeedInstall = getIntent().getBooleanExtra("mNeedInstall", true);


        // Default header: the filter bar is shown and the search bar hidden. Only stage 4 swaps
        // the two; a stage outside 1–4 leaves titleName empty.
        layoutSreach.setVisibility(View.GONE);
        layoutFilterTitle.setVisibility(View.VISIBLE);
        tvLeftFilter.setText("近期跟进");
        tvRightFilter.setText("查找客户");
        if (orderType == 1) {
            titleName = "订单客户";
        } else if (orderType == 2) {
            titleName = "待安装客户";
            tvLeftFilter.setText("近期安装");
            tvOrderbyFollow.setText("近期要安装的客户优先");
        } else if (orderType == 3) {
            titleName = "已安装客户";
        } else if (orderType == 4) {
            titleName = "已完成客户";
            layoutFilterTitle.setVisibility(View.GONE);
            layoutSreach.setVisibility(View.VISIBLE);
        }

        //只展示回退按钮
        titleView.setTitleAndBack(titleName,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        // Bulk SMS is offered only when the client info exists and reports a MessageNum above
        // zero; otherwise the title has no right action.
        if (getClientInfo() != null && getClientInfo().getMessageNum() > 0) {
            titleView.setRightText("群发短信", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryRestMessage();
                }
            });
        }

        FragmentManager fm = getSupportFragmentManager();
        // Both branches hide the add button; only stage 1 also attaches the listener that leads to
        // addCustomer.
        if (orderType == 1) {
            tvAddOrderCustom.setVisibility(View.GONE);
            addClickListener(tvAddOrderCustom);
        } else {
            tvAddOrderCustom.setVisibility(View.GONE);
        }
        addClickListener(tvLeftFilter,
                tvRightFilter,
                layoutOrderby,
                layoutOrderbyFollow,
                layoutOrderbyUpdate,
                layoutSreach);

        // The fragment receives the same extras the activity read, so list and header agree on
        // stage and store. orderMode is not included here; it reaches the arguments only after the
        // first sort choice.
        if (customerFragment == null) {
            customerFragment = new OrderListFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isBoss",isBoss);
            bundle.putBoolean("isStaff",isStaff);
            bundle.putString("storeID", storeID);
            bundle.putString("storeName", storeName);
            bundle.putString("clientID", clientID);
            bundle.putInt("orderType", orderType);
            bundle.putString("anotherUsername", anotherUsername);
            bundle.putBoolean("mNeedInstall",mNeedInstall);
            customerFragment.setArguments(bundle);
            fm.beginTransaction().add(R.id.layoutContent, customerFragment).commit();
        }
    }

    /**
     * 群发短信前，首先查询剩余短信条数
     */
    private void queryRestMessage() {
        // Without a clientID no request is sent and no progress dialog opens, so the SMS action
        // does nothing.
        if (clientID == null) {
            return;
        }
        showProgressDialog(R.string.loadingMsg);
        // The count is not returned here; it arrives through onEventMainThread, which also
        // dismisses the dialog opened above.
        HttpRequestMsg.restMessage(OrderCustomerActivity.this, clientID, 2);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tvAddOrderCustom://添加客户
                addCustomer();
                break;
            // Tapping the label or the open panel toggles the panel. Re-applying orderMode keeps
            // the highlighted option and the label text in step with the stored sort.
            case R.id.tvLeftFilter:
            case R.id.layoutOrderby://排序条件
                if (layoutOrderby.getVisibility() == View.GONE) {
                    updateOrderByUI(true);
                } else {
                    updateOrderByUI(false);
                }
                updateOrderModeUI(orderMode);
                break;
            case R.id.tvRightFilter:
            case R.id.layoutSreach:
                goSearch();
                break;
            // A sort choice stores the mode, repaints the options and closes the panel. Only then
            // does it put the mode into the fragment's argument bundle and call refreshData. The
            // int is boxed to an Integer by putSerializable.
            case R.id.layoutOrderbyFollow://最近跟进
                orderMode = 0;
                updateOrderModeUI(orderMode);
                updateOrderByUI(false);
                customerFragment.getArguments().putSerializable("orderMode", orderMode);
                customerFragment.refreshData();
                break;
            case R.id.layoutOrderbyUpdate://最后新加或更新
                orderMode = 1;
                updateOrderModeUI(orderMode);
                updateOrderByUI(false);
                customerFragment.getArguments().putSerializable("orderMode", orderMode);
                customerFragment.refreshData();
                break;
            default:
                break;

        }
    }

    /**
     * The arrow on tvLeftFilter mirrors the panel state: up while it is open, down while it is
     * closed.
     */
    private void updateOrderByUI(boolean bVisible) {
        if (bVisible) {
            layoutOrderby.setVisibility(View.VISIBLE);
            DisplayUtils.setPaddingDrawable(this, tvLeftFilter,
                    R.mipmap.icon_arrow_up, 2);
        } else {
            layoutOrderby.setVisibility(View.GONE);
            DisplayUtils.setPaddingDrawable(this, tvLeftFilter,
                    R.mipmap.icon_arrow_down, 2);
        }
    }

    private void goSearch() {
        Intent intent = new Intent(this, SearchResultListActivity.class);
        intent.putExtra("storeID", storeID);
        intent.putExtra("clientID", clientID);
        intent.putExtra("storeName", storeName);
        intent.putExtra("orderType", orderType);
        intent.putExtra("isSearch", true);
        // Only stage 4 (completed customers) adds the isPerformance flag for the search screen.
        if (orderType == 4) {
            intent.putExtra("isPerformance", true);
        }
        startActivity(intent);
    }

    /**
     * The parameter shadows the field. One option turns #0d9bfe and the other takes the main dark
     * colour from resources. The label also changes: mode 0 gives "近期安装" on stage 2 and "近期跟进"
     * otherwise, and mode 1 gives "近期更新". Any other value changes nothing.
     */
    private void updateOrderModeUI(int orderMode) {
        if (orderMode == 0) {//最后跟进
            tvOrderbyFollow.setTextColor(Color.parseColor("#0d9bfe"));
            tvOrderbyUpdate.setTextColor(Color.parseColor(getString(R.string.color_main_dark)));
            ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_checked);
            ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            if (orderType == 2) {
                tvLeftFilter.setText("近期安装");
            } else {
                tvLeftFilter.setText("近期跟进");
            }
        } else if (orderMode == 1) {//最后更新
            tvOrderbyFollow.setTextColor(Color.parseColor(getString(R.string.color_main_dark)));
            tvOrderbyUpdate.setTextColor(Color.parseColor("#0d9bfe"));
            ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_checked);
            tvLeftFilter.setText("近期更新");
        }

    }

    /**
     * 群发短信
     *
     */
    private void sendMsg(int msgNum) {
        Intent intent = new Intent(this, SendMsgListCustomerActivity.class);
        intent.putExtra("isBoss", isBoss);
        intent.putExtra("isStaff", isStaff);
        intent.putExtra("storeID", storeID);
        intent.putExtra("clientID", clientID);
        intent.putExtra("orderType", orderType);
        intent.putExtra("storeName", storeName);
        intent.putExtra("msgNum", msgNum);
        intent.putExtra("anotherUsername",anotherUsername);
        startActivity(intent);
    }
    /**
     * Only delegates, so the request-code 1001 result from addCustomer triggers no reload here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Other event types are left to the base class; this handler reacts only to the SMS count
        // reply.
        if (event instanceof RestMessageNumResultForOrder) {
            dismissProgressDialog();
            final RestMessageNumResultForOrder result = (RestMessageNumResultForOrder) event;
            // When verResult fails, the server's errmsg is shown as a toast and no screen opens.
            if (verResult(result)) {
                final int msgNum = result.getRestMessageNum();
                Log.d("qkx", "OrderCustom msgNum = " + msgNum);
                // A count of exactly zero leads to the no-messages screen, which needs the
                // operator's real name. If user info is missing nothing opens, though the progress
                // dialog is already closed.
                if (msgNum == 0) {
                    if (getUserInfo() == null) {
                        return;
                    }
                    Intent intent = new Intent(this, NoRestMessageActivity.class);
                    intent.putExtra("storeID", storeID);
                    intent.putExtra("storeName", storeName);
                    intent.putExtra("clientID", clientID);
                    intent.putExtra("oprName", getUserInfo().getRealName());
                    startActivity(intent);
                } else {
                    sendMsg(msgNum);
                }
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * Opens the add screen with customerType 1 and request code 1001; the result lands in
     * onActivityResult.
     */
    private void addCustomer() {
        Intent intent = new Intent(this, CustomerAddActivity.class);
        intent.putExtra("storeID", storeID);
        intent.putExtra("storeName", storeName);
        intent.putExtra("clientID", clientID);
        intent.putExtra("customerType", 1);
        startActivityForResult(intent, 1001);
    }

}
