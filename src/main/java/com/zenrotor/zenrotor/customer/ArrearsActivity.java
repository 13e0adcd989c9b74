/*
 * Shows a paged list of orders with outstanding balances, plus the customer count and total owed,
 * sorted by recent follow-up (orderMode 0) or recent update (1). In normal mode a dropdown picks
 * the sort, and a search button starts a second instance with isSearchMode true and the current
 * orderMode; search mode instead shows an input whose text drives a debounced query. Every load
 * goes through requestData, starting at offset 0 when isRefresh is set and at the current list
 * size otherwise, and the QueryArrearsResult reply in onEventMainThread replaces or appends to
 * data. Tapping a row opens a detail screen.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.DrawableCenterTextView;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.loading.AVLoadingIndicatorView;
import com.zenrotor.zenrotor.customer.adapter.ArrearsAdapter;
import com.zenrotor.zenrotor.customer.model.QueryArrearsItem;
import com.zenrotor.zenrotor.customer.model.QueryArrearsResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_arrears)
public class ArrearsActivity extends BaseActivity{

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.tvArrearsNum)
    private TextView tvArrearsNum;

    @ViewInject(R.id.tvArrearsMoney)
    private TextView tvArrearsMoney;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    @ViewInject(R.id.tvLeftFilter)
    private DrawableCenterTextView tvLeftFilter;

    @ViewInject(R.id.avl)
    private AVLoadingIndicatorView avl;

    @ViewInject(R.id.tvRightFilter)
    private DrawableCenterTextView tvRightFilter;

    @ViewInject(R.id.layoutOrderby)
    private LinearLayout layoutOrderby;

    @ViewInject(R.id.tvOrderbyFollow)
    private TextView tvOrderbyFollow;

    @ViewInject(R.id.tvOrderbyUpdate)
    private TextView tvOrderbyUpdate;

    @ViewInject(R.id.ivOrderbyFollow)
    private ImageView ivOrderbyFollow;

    @ViewInject(R.id.ivOrderbyUpdate)
    private ImageView ivOrderbyUpdate;

    @ViewInject(R.id.layoutOrderbyFollow)
    private RelativeLayout layoutOrderbyFollow;

    @ViewInject(R.id.layoutOrderbyUpdate)
    private RelativeLayout layoutOrderbyUpdate;

    @ViewInject(R.id.layoutSreachEdit)
    private LinearLayout layoutSreachEdit;

    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;

    @ViewInject(R.id.etSearch)
    private EditText etSearch;

    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;

    @ViewInject(R.id.layoutFilterTitle)
    private LinearLayout layoutFilterTitle;

    private ArrearsAdapter adapter;

    /**
     * Passed to the adapter at construction and only modified in place, each change followed by
     * notifyDataSetChanged.
     */
    private ArrayList<QueryArrearsItem> data = new ArrayList<>();

    /**
     * True means the next reply replaces data and the request starts at offset 0; false means a
     * next-page load appended at offset data.size().
     */
    private boolean isRefresh = true;

    private int orderMode = 0;//0:近期跟进，1近期更新

    /**
     * Read once from the Intent; goSearch launches a new instance with it set rather than
     * switching this one.
     */
    private boolean isSearchMode = false;//是否是搜索模式

    private String searchKey = "";


    /**
     * Debounce: each keystroke in search mode cancels the pending SEARCH_DELAY message and reposts
     * it 800 ms later, so typing "abc" quickly sends one request 800 ms after the last key.
     */
    private static final int SEARCH_DELAY = 0;
    private static final int SEARCH_DELAY_TIME = 800;

    /**
     * Runs on the main thread, and the delayed message triggers a full reload with the latest
     * searchKey.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case SEARCH_DELAY://搜索
                    isRefresh = true;
                    requestData();
                    break;


            }
        }
    };

    @Override
    public void initView() {
        titleView.setTitleAndBack("欠款查询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        isSearchMode = getIntent().getBooleanExtra("isSearchMode",false);

        orderMode = getIntent().getIntExtra("orderMode",0);

        Log.d("qkx", "orderMode = " + orderMode);
        if (isSearchMode){
            layoutSreachEdit.setVisibility(View.VISIBLE);
            layoutSreach.setVisibility(View.GONE);
            layoutFilterTitle.setVisibility(View.GONE);

            etSearch.addTextChangedListener(watcher);

        }else {
            layoutSreachEdit.setVisibility(View.GONE);
            layoutSreach.setVisibility(View.GONE);
            layoutFilterTitle.setVisibility(View.VISIBLE);
            tvLeftFilter.setText("近期跟进");
            tvRightFilter.setText("搜索");
        }

        addClickListener(tvLeftFilter,tvRightFilter,layoutOrderby,layoutOrderbyFollow,layoutOrderbyUpdate,layoutSreach);

        adapter = new ArrearsAdapter(this, data);
        // The adapter flag follows orderMode and is true only for mode 1, the recent-update
        // ordering.
        adapter.setIsUpdateDate(orderMode == 1 ? true : false);
        listView.setAdapter(adapter);

        // Only the pull-from-end gesture is enabled, so the gesture drives next-page loads; full
        // reloads come from onResume, sort changes and searches.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                toDetailActivity(i);
            }
        });

        avl.setIndicatorColor(Color.parseColor("#c7c7cd"));
        // Search mode relies on the avl spinner shown in requestData instead of the blocking
        // dialog.
        if (!isSearchMode) {
            showProgressDialog(R.string.loadingMsg);
        }

    }

    @Override
    protected void onResume() {
        // Reloads from offset 0 on every resume, including the first start and the return from a
        // detail screen; in search mode this first load runs with an empty searchKey.
        super.onResume();
        isRefresh = true;
        requestData();
    }

    private void toDetailActivity(int index){
        // The click position is one ahead of data, so position 1 is data's first row. Order types
        // below 5 open the customer detail with orderno, and the rest are after-sales orders that
        // pass it as afterOrderno.
        if (data.get(index-1).getOrderType() < 5) {
            Intent intent = new Intent(ArrearsActivity.this, CustomerDetailActivity.class);
            intent.putExtra("orderno", data.get(index-1).getOrderno());
            intent.putExtra("isPerformance", true);
            startActivityForResult(intent, 1001);
        }else {//售后订单
            Intent intent = new Intent(ArrearsActivity.this, CustomerDetailEspecialActivity.class);
            intent.putExtra("afterOrderno", data.get(index-1).getOrderno());
            startActivityForResult(intent,1001);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvLeftFilter:
            case R.id.layoutOrderby:
                // Toggles the dropdown, showing it when it was gone and hiding it otherwise;
                // either way the radio marks are refreshed to the current orderMode.
                boolean isShow = true;
                if (layoutOrderby.getVisibility()!=View.GONE){
                    isShow = false;
                }
                updateOrderByUI(isShow);
                updateOrderModeUI(orderMode);
                break;

            case R.id.layoutOrderbyFollow:
                // Choosing a sort closes the dropdown, updates the adapter's date flag and reloads
                // from the first page, because the rows already shown were fetched in the other
                // order.
                orderMode = 0;
                updateOrderModeUI(orderMode);
                updateOrderByUI(false);
                adapter.setIsUpdateDate(false);

                isRefresh = true;
                requestData();
                break;

            case R.id.layoutOrderbyUpdate:
                orderMode = 1;
                updateOrderModeUI(orderMode);
                updateOrderByUI(false);
                adapter.setIsUpdateDate(true);

                isRefresh = true;
                requestData();
                break;

            case R.id.tvRightFilter:
            case R.id.layoutSreach:
                goSearch();
                break;


        }
    }


    /**
     * Swaps the arrow on tvLeftFilter to match the dropdown: up while open, down while closed.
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


    private void goSearch(){
        Intent intent = new Intent(this,ArrearsActivity.class);
        intent.putExtra("isSearchMode",true);
        intent.putExtra("orderMode",orderMode);
        startActivity(intent);
    }

    /**
     * Highlights the chosen option and sets the filter label; values other than 0 and 1 leave the
     * UI unchanged.
     */
    private void updateOrderModeUI(int mode) {
        if (mode == 0) {
            tvOrderbyFollow.setTextColor(Color.parseColor("#0d9bfe"));
            tvOrderbyUpdate.setTextColor(Color.parseColor(getString(R.string.color_main_dark)));
            ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_checked);
            ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            tvLeftFilter.setText("近期跟进");

        } else if (mode == 1) {
            tvOrderbyFollow.setTextColor(Color.parseColor(getString(R.string.color_main_dark)));
            tvOrderbyUpdate.setTextColor(Color.parseColor("#0d9bfe"));
            ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_checked);
            tvLeftFilter.setText("近期更新");

        }

    }


    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Every event, not only the arrears reply, ends the pull state and hides both the dialog
        // and the spinner.
        if (listView != null) {
            listView.onRefreshComplete();
        }
        dismissProgressDialog();
        avl.setVisibility(View.GONE);
        if (event instanceof QueryArrearsResult){//欠款查询
            QueryArrearsResult result = (QueryArrearsResult) event;
            if (verResult(result)) {
                tvArrearsNum.setText("欠款客户"+result.getNumber()+"人"+"   总欠款: ");
                // The total is cast to int, dropping any fraction, so 1234.9 shows as "1234元".
                tvArrearsMoney.setText((int)result.getArrears()+"元");
                // On a refresh, the empty view replaces the list when the first page has no rows;
                // on a next-page load, an empty page only shows the no-more-data toast.
                if (isRefresh) {
                    data.clear();
                    if (result.getOrderInfo().size()>0){
                        listView.setVisibility(View.VISIBLE);
                        tvEmptyView.setVisibility(View.GONE);
                    }else {
                        listView.setVisibility(View.GONE);
                        tvEmptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (result.getOrderInfo().size() == 0) {
                        CustomToastUtils.getInstance().showToast(this, getString(R.string.no_more_data));
                    }
                }
                data.addAll(result.getOrderInfo());
                adapter.notifyDataSetChanged();

            }else {
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }
    }

    private void requestData(){
        if (isSearchMode){
            avl.setVisibility(View.VISIBLE);
        }
        // The store ID is sent only for users with role 5 or 1, and an empty string otherwise. The
        // last argument is the paging offset, e.g. 0 for a refresh or 20 when 20 rows are already
        // shown.
        HttpRequestOrderInfo.queryArrearsOrderInfo(this,getUserInfo() != null && (getUserInfo().getRole() == 5||getUserInfo().getRole() == 1) ? getUserInfo().getStoreID():"", searchKey,orderMode,isRefresh ? 0 : data.size());
    }


    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.d("qkx", "onTextChanged s = " + charSequence);
            // The key is trimmed, so whitespace alone counts as empty; in that case the pending
            // search is cancelled and the list is cleared locally without a request.
            searchKey = etSearch.getText().toString().trim();
            if(!"".equals(searchKey)){
                mHandler.removeMessages(SEARCH_DELAY);
                mHandler.sendEmptyMessageDelayed(SEARCH_DELAY, SEARCH_DELAY_TIME);
            }else {
                mHandler.removeMessages(SEARCH_DELAY);
                data.clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

}
