/*
 * Lets the user pick one contact from the full address list and returns that person's user name
 * and real name to the caller as an activity result. The list is filled first from the ACache
 * copy, if there is one, then from a network request whose reply arrives in onEventMainThread as
 * AddressListAllResult. Two lists are kept: allData holds every contact, data holds the rows the
 * adapter shows. Typing posts a handler message that filters allData into data by substring, and
 * clearing the box copies allData back. A pull-down reload clears the search text and fetches
 * everything again.
 */
package com.zenrotor.zenrotor.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.user.adapter.AddressListAdapter;
import com.zenrotor.zenrotor.user.model.AddressListAllResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_contacts)
public class ContactsChooseSingleActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    private Boolean fromStockSetting;
    @ViewInject(R.id.etSearch)
    private EditText etSearch;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;
    public AddressListAdapter adapter;
    /**
     * The complete contact set from the latest cache or server reply; searching filters from it
     * and never changes it.
     */
    private List<UserInfo> allData = new ArrayList<>();
    /**
     * The rows on screen; the adapter was built on this same list, so it is changed in place and
     * followed by notifyDataSetChanged.
     */
    private List<UserInfo> data = new ArrayList<>();
    private ArrayList<CheckedTextView> listCheckBox;
    private StringBuffer mCurrentUserList;
    /**
     * Message code and delay for the search handler; with a 0 ms delay the search runs on the main
     * looper's next pass after the keystroke.
     */
    private static final int SEARCH_DELAY = 0;//搜索消息
    private static final int SEARCH_DELAY_TIME = 0;//延时等0毫秒后搜索
    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;
    private String searchKey;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("设置库管", view -> {
            finish();
        });
        fromStockSetting = this.getIntent().getBooleanExtra("fromStockSetting", false);
        // Only pull-down is enabled, which is why the pull-up callback below is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new AddressListAdapter(ContactsChooseSingleActivity.this, data, true);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestDataSlient();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listCheckBox = adapter.getCurrentCheckList();
                Log.d("kepler", "devuser-------->postion=" + position + "===list=" + listCheckBox.size());
                // Positions here are one past the row's index, so position - 1 indexes both data
                // and the check list: the first contact arrives as position 1.
                listCheckBox.get(position - 1).toggle();
                // Every other row is unchecked, so at most one stays checked.
                for (int n = 0; n < listCheckBox.size(); n++) {

                    if (position - 1 != n) {
                        listCheckBox.get(n).setChecked(false);
                    }

                }

                Intent intent = new Intent();
                intent.putExtra("userName", data.get(position - 1).getUsername());
                intent.putExtra("realName", data.get(position - 1).getRealName());

                Log.d("kepler", "userName=" + data.get(position - 1).getUsername());
                Log.d("kepler", "realName=" + data.get(position - 1).getRealName());
                // The chosen contact goes back under "userName" and "realName", and the screen
                // closes at once.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        addClickListener(layoutSreach);
        // Cached rows show while the silent request runs; with no cache, a progress dialog covers
        // the wait instead.
        setCacheData();
        requestDataSlient();
        // The watcher is attached after requestDataSlient has cleared the box, so that setText
        // does not fire it during setup.
        etSearch.addTextChangedListener(watcher);
    }


    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d("qkx", "onTextChanged s = " + s);
            // The trimmed box text is read instead of s, so a key made only of spaces counts as
            // empty and restores the full list.
            searchKey = etSearch.getText().toString().trim();
            if (!"".equals(searchKey)) {

                // Dropping any queued message first leaves at most one pending search, and it uses
                // the latest searchKey.
                mHandler.removeMessages(SEARCH_DELAY);

                mHandler.sendEmptyMessageDelayed(SEARCH_DELAY,
                        SEARCH_DELAY_TIME);
            } else {
                mHandler.removeMessages(SEARCH_DELAY);

                // With an empty key all contacts come back, and the empty view shows only when
                // there are none at all.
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
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == SEARCH_DELAY) {
                searchData();
            }
        }
    };

    private void searchData() {
        synchronized (this) {
            data.clear();
            Log.d("qkx", "searchData allData.size() = " + allData.size() + "searchKey = " + searchKey);
            for (int i = 0; i < allData.size(); i++) {
                // The match is a case-sensitive substring test on either the user name or the real
                // name: key "abc" matches "xabcx" but not "ABC".
                if (allData.get(i).getUsername().contains(searchKey)
                        || allData.get(i).getRealName().contains(searchKey)) {
                    Log.d("qkx", "searchData equals add i = " + i);
                    data.add(allData.get(i));
                }
            }
            // The list and the empty-text view swap visibility, so exactly one of them is shown
            // after each search.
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
        // Without a logged-in user there is no cache key, so no cached rows and no progress dialog
        // appear.
        if (getUserInfo() == null) return;
        // The cache key appends the logged-in user name to a fixed prefix, so each user reads a
        // separate copy.
        AddressListAllResult result = (AddressListAllResult) ACache.get(this).getAsObject("CACHE_CONTACTS_LIST" + getUserInfo().getUsername());
        // Cached rows go into both data and allData, so searching works before the network result
        // arrives.
        if (result != null) {
            data.clear();
            data.addAll(result.getData());
            allData.clear();
            allData.addAll(result.getData());
            adapter.notifyDataSetChanged();
        } else {
            showProgressDialog(R.string.loadingMsg);
        }
    }

    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (object instanceof AddressListAllResult) {
            dismissProgressDialog();
            if (listView != null) {
                listView.onRefreshComplete();
            }
            AddressListAllResult result = (AddressListAllResult) object;
            if (verResult(result)) {
                // A successful reply replaces both lists, so a filter typed while the request was
                // running is lost and every contact shows.
                data.clear();
                allData.clear();
                if (getUserInfo() != null) {
                    // The reply is saved in ACache under a key that includes the user name, one
                    // entry per logged-in user.
                    ACache.get(this).put("CACHE_CUSTOM_LIST" + getUserInfo().getUsername(), result);
                }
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
                // On failure the rows already shown stay, and the server's errmsg is shown as a
                // toast.
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }



    public void requestDataSlient() {//正常请求
        searchKey = "";
        // Clearing the box fires the watcher once it is attached, which copies allData back into
        // data before the reply arrives.
        etSearch.setText(searchKey);
        // Users whose role is 5 ask for their own store's contacts; all others send an empty
        // storeID, and offset 0 asks for the list from its start.
        String storeID = getUserInfo() != null && getUserInfo().getRole() == 5 ? getUserInfo().getStoreID() : "";
        HttpRequestUser.addressListAll(this, storeID, 0);
    }
}
