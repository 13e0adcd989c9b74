/*
 * Searches approval records by keyword and pages the results into a pull-to-refresh list. Filter
 * values come from the launching intent in initView. Keystrokes are debounced through mHandler
 * before requestData sends a query through HttpRequestApproval, while pulls down or up call
 * requestData directly. The reply arrives as an ApprovalInfo event in onEventMainThread, which
 * either replaces or appends to data depending on isRefresh.
 */
package com.zenrotor.zenrotor.customer;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.adapter.ApprovalAdapter;
import com.zenrotor.zenrotor.approval.model.ApprovalInfo;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestApproval;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.loading.AVLoadingIndicatorView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_common_search_approval_list)
public class SearchApprovalActivity extends BaseActivity {
	@ViewInject(R.id.listView)
	private PullToRefreshListView listView;
	@ViewInject(R.id.etSearch)
	private EditTextWithDel etSearch;
	@ViewInject(R.id.tvCancel)
	private TextView tvCancel;
	@ViewInject(R.id.layoutSreach)
	private LinearLayout layoutSreach;
	@ViewInject(R.id.tvEmptyView)
	private TextView tvEmptyView;
	@ViewInject(R.id.avl)
	private AVLoadingIndicatorView avl;
	private ApprovalAdapter adapter;
	private String mPickedStart;
	private String mPickedEnd;
	
	private List<ApprovalInfo> data = new ArrayList<ApprovalInfo>();
	private String storeID;
	/**
	 * -1 is the default when the intent carries no payType; auditType stays at -1 because nothing
	 * in this class reassigns it.
	 */
	private int payType = -1;
	/**
	 * true means the next reply replaces the list; false means it is appended as the next page.
	 */
	private boolean isRefresh = true;
	private String searchKey;
	private int searchType;
	private int isown = 0;
	private int auditType = -1;

    private static final int SEARCH_DELAY_TIME = 800;
    private static final int SEARCH_DELAY = 0;
    
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEARCH_DELAY){
                // A debounced keyword search always starts again from the first page.
                isRefresh = true;
				requestData();        
			}
		}
	};
	
	private TextWatcher watcher = new TextWatcher() {
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            Log.d("qkx","onTextChanged s = " +s);
				
				// Trimmed, so a keyword of only spaces counts as empty and cancels any pending
				// search instead of querying.
				searchKey = etSearch.getText().toString().trim();
	
	            if(!"".equals(searchKey)){
	
	                //搜索请求
	                mHandler.removeMessages(SEARCH_DELAY);
	                // Removing before re-posting keeps one search per pause: edits 300 ms apart
	                // push the query back to 800 ms after the last edit.
	                mHandler.sendEmptyMessageDelayed(SEARCH_DELAY, SEARCH_DELAY_TIME);
	
	            }else{
	                mHandler.removeMessages(SEARCH_DELAY);
				}
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };



	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}
	
	@Override
	public void initView() {
		// searchType defaults to 0, which also forces the ownership filter to 0 in requestData.
		searchType = getIntent().getIntExtra("searchType", 0);
		payType = getIntent().getIntExtra("payType", -1);
		mPickedStart = getIntent().getStringExtra("mPickedStart");
		mPickedEnd = getIntent().getStringExtra("mPickedEnd");
        storeID = getIntent().getStringExtra("storeID");
		isown = getIntent().getIntExtra("isown", 0);

		layoutSreach.setVisibility(View.VISIBLE);
		etSearch.requestFocus();
		etSearch.addTextChangedListener(watcher);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            return false;
	        }
	    });
		etSearch.setHint("搜索客户或收款人姓名");

		adapter = new ApprovalAdapter(this,data);
		listView.setAdapter(adapter);
		// Mode.BOTH lets a pull down reload page one and a pull up load the next page.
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
			addClickListener(tvCancel);
            avl.setIndicatorColor(Color.parseColor("#c7c7cd"));
		}

		private void requestData() {
            avl.setVisibility(View.VISIBLE);
            // The offset is 0 on refresh or the number of rows already loaded on load more; with
            // 20 rows, for example, a pull up asks from 20. isown is sent only when searchType is
            // non-zero.
            HttpRequestApproval.queryApproval(this,getClientInfo().getClientID(),searchType,
                    isRefresh?0:data.size(),searchKey,storeID,payType,mPickedStart,mPickedEnd,searchType==0?0:isown,auditType);
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tvCancel:
					finish();
					break;
			}
		}
		
		@Override
		public void onEventMainThread(Object event) {
			super.onEventMainThread(event);
			
			// Only approval replies are handled here; other event types fall through to the base
			// handler alone.
			if(event instanceof ApprovalInfo){
				if(listView!=null)
					listView.onRefreshComplete();
                avl.setVisibility(View.GONE);
				ApprovalInfo info = (ApprovalInfo) event;
				if(verResult(info)){
					// On refresh the old rows are dropped, and an empty first page swaps the list
					// for tvEmptyView; an empty later page only shows the no-more-data toast.
					if(isRefresh){
						data.clear();
						if(info.getData().size()==0){
							tvEmptyView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}else{
							tvEmptyView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
					}else if(info.getData().size()==0){
						CustomToastUtils.getInstance().showToast(this, getString(R.string.no_more_data));
					}
					data.addAll(info.getData());
					adapter.notifyDataSetChanged();
				}else{
					// A failed check shows the server's error message and leaves data unchanged.
					CustomToastUtils.getInstance().showToast(this, info.getErrmsg());
				}
			}
		}
	}
