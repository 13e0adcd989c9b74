/*
 * Lists the signed-order customers of one activity, with a search box and paged loading. Typing in
 * the search field is debounced through mHandler. Pull-down, pull-up and the debounced search all
 * end in requestData, which sends the current searchKey and an offset to
 * HttpRequestUnion.signOrderInfo. The reply arrives as a SignOrderInfoResult event in
 * onEventMainThread, which replaces or extends the shared data list depending on isRefresh, a flag
 * each caller sets before requesting. The text watcher is detached in onDestroy.
 */
package com.zenrotor.zenrotor.union;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.loading.AVLoadingIndicatorView;
import com.zenrotor.zenrotor.union.adapter.EventCustomerSignAdapter;
import com.zenrotor.zenrotor.union.model.SignOrderInfoItem;
import com.zenrotor.zenrotor.union.model.SignOrderInfoResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_event_customer_sign)
public class EventCustomerSignActivity extends BaseActivity {

    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;
    @ViewInject(R.id.avl)
    private AVLoadingIndicatorView avl;
    @ViewInject(R.id.etSearch)
    private EditText etSearch;

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;

    private String activityID;
    private String unionID;


    //search handler
    private static final int SEARCH_DELAY = 0;
    /**
     * Delay in milliseconds between the last keystroke and the search request.
     */
    private static final int SEARCH_DELAY_TIME = 800;

    /**
     * Trimmed text of the search box. It is null until the first edit, so the first load is sent
     * without a key.
     */
    private String searchKey;
    private boolean isRefresh = true;
    private List<SignOrderInfoItem> data = new ArrayList<>();
    public EventCustomerSignAdapter adapter;


    /**
     * Receives the delayed SEARCH_DELAY message. A search starts a fresh list, so isRefresh is set
     * true before requesting.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_DELAY:
                    isRefresh = true;
                    requestData();
                    break;

                default:
                    break;
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d("qkx", "onTextChanged s = " + s);
            // Each change cancels the pending search and schedules a new one, so only the last
            // edit in a burst sends a request. Typing three letters 200 ms apart sends one request
            // 800 ms after the third.
            searchKey = etSearch.getText().toString().trim();
            mHandler.removeMessages(SEARCH_DELAY);
            mHandler.sendEmptyMessageDelayed(SEARCH_DELAY, SEARCH_DELAY_TIME);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void initView() {
        titleView.setTitleAndBack("连单客户", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard that etSearch opened on focus before leaving.
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                finish();
            }
        });
        unionID = getIntent().getStringExtra("unionID");
        activityID = getIntent().getStringExtra("activityID");

        // BOTH lets a pull-down reload from the start and a pull-up fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new EventCustomerSignAdapter(this, data);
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

        addClickListener(layoutSreach);

        layoutSreach.setVisibility(View.VISIBLE);
        etSearch.requestFocus();
        etSearch.addTextChangedListener(watcher);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to default handling; searching relies
                // on the text watcher instead.
                return false;
            }
        });

        avl.setIndicatorColor(Color.parseColor("#c7c7cd"));

        // The first load uses the default isRefresh of true, so it fills the empty list.
        showProgressDialog(R.string.loadingMsg);
        requestData();
    }

    private void requestData() {
        // Shows the small indicator for every request, including searches and further pages, which
        // do not use the progress dialog.
        avl.setVisibility(View.VISIBLE);
        // The offset is the number of rows already held on a load-more, and 0 otherwise. With 20
        // rows loaded, a pull-up asks from 20.
        HttpRequestUnion.signOrderInfo(this, activityID, searchKey, !isRefresh ? data.size() : 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (object instanceof SignOrderInfoResult) {
            // Hides both indicators and ends the pull animation before checking the result, so
            // they also close on errors.
            avl.setVisibility(View.GONE);
            dismissProgressDialog();
            if (null != listView) {
                listView.onRefreshComplete();
            }
            SignOrderInfoResult result = (SignOrderInfoResult) object;
            if (verResult(result)) {
                // A fresh load or search drops the old rows and shows the empty view when nothing
                // matched. A further page that returns nothing only shows a toast.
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
                    if (result.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(this, getString(R.string.no_more_data));
                    }
                }
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            } else {
                CustomToastUtils.getInstance().showToast(EventCustomerSignActivity.this, result.getErrmsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher so text changes after this point no longer schedule searches.
        etSearch.removeTextChangedListener(watcher);
        super.onDestroy();
    }
}
