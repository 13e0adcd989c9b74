/*
 * Lets the user search the device's contacts. initView loads and sorts them, keeps a full copy in
 * allData and shows the working list data through the adapter. Each edit of the search box does
 * one of two things: it posts a message that makes the handler run searchData, which refills data
 * with matching contacts, or, when the box is blank, it restores data from allData. The adapter
 * and both paths share the one data list, so that list is changed in place and never replaced
 * after setup.
 */
package com.zenrotor.zenrotor.union;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.model.ContactBean;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.union.adapter.ContactAdapterForUnion;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pick_invite_contacts)
public class PickInviteContactsActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    public ContactAdapterForUnion adapter;
    /**
     * The adapter is given this exact list object in initView, and later filtering clears and
     * refills it so the adapter sees every change.
     */
    List<ContactBean> data = new ArrayList<ContactBean>();

    @ViewInject(R.id.etSearch)
    private EditText etSearch;

    @ViewInject(R.id.layoutSreach)
    private LinearLayout layoutSreach;

    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;

    private String searchKey;

    private List<ContactBean> allData = new ArrayList<>();

    private StringBuffer mCurrentUserList;

    boolean mHasStore;

    @Override
    public void initView() {
        titleView.setTitleAndBack("选择联系人", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        addClickListener(layoutSreach);
        etSearch.addTextChangedListener(watcher);
        data = CommonUtils.getContactList(this);
        // Sorted once here. Because searchData scans allData in order, filtered results keep this
        // letter order.
        Collections.sort(data, comparator);
        // keep the full list so searching and clearing the search work on it
        allData.addAll(data);
        adapter = new ContactAdapterForUnion(this, data);
        listView.setAdapter(adapter);
    }

    private static final int SEARCH_DELAY = 0;
    private static final int SEARCH_DELAY_TIME = 0;
    /**
     * Created with no looper argument while the activity is constructed, so it runs searchData on
     * the main thread, where the list views may be changed.
     */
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
                // Dropping any pending search before posting a new one means only the latest key
                // is searched. With a delay of 0, the search runs on a later pass of the message
                // loop, after this callback returns.
                mHandler.removeMessages(SEARCH_DELAY);
                mHandler.sendEmptyMessageDelayed(SEARCH_DELAY, SEARCH_DELAY_TIME);
            } else {
                // A blank or all-space key shows the full list again instead of searching for an
                // empty string.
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
                // Matching is a case-sensitive substring test on title or phone number; for key
                // "13", a contact whose number contains "13" is kept. Both getters must return
                // non-null values.
                if (allData.get(i).getTitle().contains(searchKey) || allData.get(i).getPhoneNum().contains(searchKey)) {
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    Comparator<ContactBean> comparator = new Comparator<ContactBean>() {
        // Orders contacts by the string order of their first head letters, so neither letter may
        // be null.
        public int compare(ContactBean o1, ContactBean o2) {
            String s1 = o1.getFirstHeadLetter();
            String s2 = o2.getFirstHeadLetter();
            int result = s1.compareTo(s2);
            if (result == 0) {
                result = s1.compareTo(s2);
            }
            return result;
        }

    };

}
