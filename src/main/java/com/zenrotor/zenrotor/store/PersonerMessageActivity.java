package com.zenrotor.zenrotor.store;

import android.view.View;
import android.widget.ListView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.adapter.PersonerMessageAdapter;
import com.zenrotor.zenrotor.store.model.MsginterimItem;
import com.zenrotor.zenrotor.store.model.MsginterimResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息通知
 */
@ContentView(R.layout.activity_personer_message)
public class PersonerMessageActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    private MsginterimResult mMsginterimResult;
    private List<MsginterimItem> data = new ArrayList<>();
    /**
     * isRefresh true means the next response replaces the list from offset 0; false means it is an
     * older page that gets prepended to what is shown.
     */
    private boolean isRefresh = true;
    private PersonerMessageAdapter adapter;
    private String username = "";
    ListView refreshableView;
    private int mUnreadMsgNum;

    @Override
    public void initView() {
        titleView.setTitleAndBack("消息通知", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getUserInfo() != null) {
            username = getUserInfo().getUsername();
        }

        adapter = new PersonerMessageAdapter(this, data, username);

        refreshableView = listView.getRefreshableView();
        if (refreshableView != null) {
            refreshableView.setStackFromBottom(true);
        }
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list stacks from the bottom, so pulling down at the top fetches older
                // messages. That is paging here, not a refresh, which is why isRefresh is false.
                isRefresh = false;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                requestData();
            }
        });
        loadData();
    }

    private void loadData() {
        // The cache key includes the username, so each account reads its own cached messages. The
        // cached page is drawn at once and a fresh request still follows.
        mMsginterimResult = (MsginterimResult) ACache.get(this).getAsObject("CACHE_INTERIM_MSG" + username);
        if (mMsginterimResult != null) {
            setListData(mMsginterimResult);
        } else {
            showProgressDialog(R.string.loadingMsg);
        }
        isRefresh = true;
        requestData();
    }

    private void requestData() {
        // A refresh asks from offset 0; paging asks from the current row count, so with 20 rows
        // shown the next request starts at 20.
        int offset = isRefresh ? 0 : data.size();
        HttpRequestTotalInfo.msginterim(this, offset);
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof MsginterimResult) {
            dismissProgressDialog();
            if (listView != null) {
                listView.onRefreshComplete();
            }

            MsginterimResult result = (MsginterimResult) event;
            if (verResult(result)) {
                mMsginterimResult = result;
                if (isRefresh) {
                    // Only a full refresh clears the rows and the unread count and replaces the
                    // cache, so the cache always holds the first page.
                    data.clear();
                    mUnreadMsgNum = 0;
                    ACache.get(PersonerMessageActivity.this).put("CACHE_INTERIM_MSG" + username, result);
                } else {//加载更多
                    if (result.getData().size() == 0) {
                        CustomToastUtils.getInstance().showToast(PersonerMessageActivity.this, getString(R.string.no_more_data));
                    }
                }
                setListData(result);
            } else {
                CustomToastUtils.getInstance().showToast(PersonerMessageActivity.this, result.getErrmsg());
            }
        }
    }

    private void setListData(MsginterimResult result) {
        if (result != null && result.getData() != null) {
            List<MsginterimItem> mList = new ArrayList<>();
            if (result.getData().size() > 0) {
                for (int i = 0; i < result.getData().size(); i++) {
                    if (result.getData().get(i).getIsread() == 0) {
                        mUnreadMsgNum++;
                    }
                    // Inserting each item at index 0 reverses the server order, so the last item
                    // received ends up at the top of this batch.
                    mList.add(0, result.getData().get(i));
                }
            }
            // The batch goes in front of the existing rows, so older pages appear above the
            // messages already on screen.
            data.addAll(0, mList);
            adapter.setUnreadMsgNum(mUnreadMsgNum);
            // With fewer than 6 rows, bottom stacking would leave a gap at the top, so the list
            // stacks from the top instead.
            if (data.size() < 6) {
                if (refreshableView != null) {
                    refreshableView.setStackFromBottom(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Keeps the row the user was viewing in place after rows are added above it. For example,
        // after 10 rows are prepended, row 10 is selected.
        listView.getRefreshableView().setSelection(result.getData().size());
    }

    @Override
    public void onClick(View v) {
    }
}
