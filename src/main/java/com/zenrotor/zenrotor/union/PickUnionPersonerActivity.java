/*
 * Shows the members of one union, with search, and lets the user pick one. The list is first
 * filled from a cache keyed by union and user, then refreshed by a findUserInfo request; its
 * result arrives in onEventMainThread and is cached again. Search works as a filter: each edit
 * posts a message whose handler runs searchData over allData and refills data, which the adapter
 * displays. The picked member is either passed on to ToUnionActivity with the ids from the
 * launching intent or returned to the caller, as the fromToUnion extra decides.
 */
package com.zenrotor.zenrotor.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.union.adapter.UnionPersonerAdapter;
import com.zenrotor.zenrotor.union.model.FindUserInfoResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pick_union_personer)
public class PickUnionPersonerActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    public UnionPersonerAdapter adapter;

    private List<UserInfo> data = new ArrayList<UserInfo>();

    @ViewInject(R.id.etSearch)
    private EditText etSearch;

    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;

    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;

    private String searchKey;

    private List<UserInfo> allData = new ArrayList<>();

    private StringBuffer mCurrentUserList;

    boolean mHasStore;

    /**
     * When true, the picked member is returned to the calling activity; when false, this screen
     * forwards to ToUnionActivity.
     */
    private boolean fromToUnion;

    private String orderno;

    private int type;

    private String unionID;

    private String activityID;

    @Override
    public void initView() {
        titleView.setTitleAndBack("选择联盟成员", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // orderno, type and activityID are only forwarded to ToUnionActivity, while unionID also
        // selects the list to load and the cache key. Missing strings stay null and type defaults
        // to 0.
        fromToUnion = getIntent().getBooleanExtra("fromToUnion",false);
        orderno = getIntent().getStringExtra("orderno");
        unionID = getIntent().getStringExtra("unionID");
        activityID = getIntent().getStringExtra("activityID");
        type = getIntent().getIntExtra("type", 0);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new UnionPersonerAdapter(this, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(!fromToUnion) {
                    Intent intent = new Intent(PickUnionPersonerActivity.this,ToUnionActivity.class);
                    // Positions are taken as one ahead of indexes into data, so a tap at position
                    // 1 picks data.get(0).
                    intent.putExtra("userInfo",(Serializable)data.get(i-1));
                    intent.putExtra("unionID", unionID);
                    intent.putExtra("activityID", activityID);
                    intent.putExtra("orderno",orderno);
                    intent.putExtra("type",type);
                    startActivity(intent);
                    // This screen finishes in both branches, so it does not stay below the next
                    // screen.
                    finish();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("userInfo",(Serializable)data.get(i-1));
                    // The caller receives the member under "userInfo" with RESULT_OK, and no other
                    // extras are set on this path.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        addClickListener(layoutSreach);
        // Fills the list from cache and starts the network request. It must come after unionID is
        // read above, because both the cache key and the request use it.
        setCacheData();
        etSearch.addTextChangedListener(watcher);
    }

    private static final int SEARCH_DELAY = 0;
    private static final int SEARCH_DELAY_TIME = 0;
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEARCH_DELAY) {
                searchData();
            }
        }
    };

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("qkx", "onTextChanged s = " + s);
            searchKey = etSearch.getText().toString().trim();
            if (!"".equals(searchKey))
            {
                mHandler.removeMessages(SEARCH_DELAY);
                // Each edit cancels the pending search and posts a new one. With a delay of 0, it
                // runs once the current callback returns, on the main thread that created the
                // handler.
                mHandler.sendEmptyMessageDelayed(SEARCH_DELAY, SEARCH_DELAY_TIME);
            } else {
                // A blank key restores the full list from allData without searching.
                mHandler.removeMessages(SEARCH_DELAY);
                data.clear();
                data.addAll(allData);
                adapter.notifyDataSetChanged();
                if (data.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    tvEmptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void searchData() {
        synchronized (this) {
            data.clear();
            Log.d("qkx", "searchData allData.size() = " + allData.size() + "searchKey = " + searchKey);
            for (int i = 0; i < allData.size(); i++) {
                // A member matches when the username, real name or store name contains the key, or
                // the brand does when one is present; for key "abc", a member with brand "xabcx"
                // matches. The first three values must be non-null, and only the brand is checked
                // for empty.
                if (allData.get(i).getUsername().contains(searchKey) || allData.get(i).getRealName().contains(searchKey)
                        || allData.get(i).getStoreName().contains(searchKey)||
                        (!TextUtils.isEmpty(allData.get(i).getBrand())&& allData.get(i).getBrand().contains(searchKey))
                        ) {
                    Log.d("qkx", "searchData equals add i = " + i);
                    data.add(allData.get(i));
                }
            }
            if (data.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                tvEmptyView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                tvEmptyView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void setCacheData() {
        // Without a logged-in user the method returns before the request, so the list stays empty;
        // cacheKey also needs the user.
        if(getUserInfo()==null){
            return;
        }
        FindUserInfoResult result = (FindUserInfoResult) ACache.get(this).getAsObject(cacheKey());
        if (result != null) {
            data.clear();
            // Both data and allData are filled from the cache, so searching works before the
            // network result arrives.
            data.addAll(result.getData());
            allData.clear();
            allData.addAll(result.getData());
            adapter.notifyDataSetChanged();
        } else {
            // With no cached list, a progress dialog covers the wait, and onEventMainThread
            // dismisses it.
            showProgressDialog(R.string.loadingMsg);
        }
        // The request is sent even when cached data was shown, so the list is refreshed either
        // way.
        HttpRequestUnion.findUserInfo(this, unionID);
    }

    private String cacheKey() {
        // For example, unionID 7 gives "CACHE_UNION_PERSONER_LIST_7_" followed by the username;
        // getUserInfo must be non-null here.
        return "CACHE_UNION_PERSONER_LIST_" + unionID + "_" + getUserInfo().getUsername();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof FindUserInfoResult) {
            // The dialog is dismissed on every reply, success or not, whether or not one was
            // shown.
            dismissProgressDialog();
            if (listView != null)
                listView.onRefreshComplete();
            FindUserInfoResult result = (FindUserInfoResult) event;
            if (verResult(result)) {
                data.clear();
                allData.clear();
                // Cached under a key per union and user, and only while a user is logged
                // in.
                if(getUserInfo()!=null)
                    ACache.get(this).put(cacheKey(), result);
                // The empty view is chosen from the fresh result. A search key already typed is
                // not applied again, so the full list replaces any filtered rows.
                if (result.getData().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    tvEmptyView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.VISIBLE);
                }
                data.addAll(result.getData());
                allData.addAll(result.getData());
                adapter.notifyDataSetChanged();
            } else {
                // On failure both lists keep what they held, such as cached members, and only the
                // server message appears.
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
