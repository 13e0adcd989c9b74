/*
 * Lists product options by number of users, fetched from the server, and opens PayPersonalActivity
 * for the tapped one. It passes along both the product and the user received in "USERINFO".
 * initView disables pull-to-refresh and sends queryProductInfo; the reply arrives as a
 * QueryProductInfoResult event that replaces the list contents.
 */
package com.zenrotor.zenrotor.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.adapter.PickUserNumAdapter;
import com.zenrotor.zenrotor.login.model.QueryProductInfoItem;
import com.zenrotor.zenrotor.login.model.QueryProductInfoResult;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pick_user_num)
public class PickUserNumActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    @ViewInject(R.id.tvTopTipText)
    private TextView tvTopTipText;
    @ViewInject(R.id.layoutTopTip)
    private RelativeLayout layoutTopTip;

    private UserInfo USERINFO;
    private PickUserNumAdapter adapter;
    /**
     * The adapter is given this same list instance, so clearing and refilling it in
     * onEventMainThread is enough for notifyDataSetChanged to show the new rows.
     */
    private ArrayList<QueryProductInfoItem> data = new ArrayList<>();

    @Override
    public void initView() {
        USERINFO = (UserInfo) getIntent().getSerializableExtra("USERINFO");
        titleView.setTitleAndBack("使用人数", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickUserNumActivity.this.finish();
            }
        });
        layoutTopTip.setVisibility(View.VISIBLE);
        tvTopTipText.setText("选择使用人数，人数越多优惠力度越大");

        adapter = new PickUserNumAdapter(this, data);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(PickUserNumActivity.this, PayPersonalActivity.class);
                // Positions reported by the PullToRefreshListView are one ahead of data, so
                // tapping the first row (i = 1) sends data.get(0).
                intent.putExtra("mProduct", (Serializable) data.get(i - 1));
                intent.putExtra("USERINFO", USERINFO);
                startActivity(intent);
            }
        });
        showProgressDialog(R.string.loadingMsg);
        // The dialog opened above is dismissed when the QueryProductInfoResult event arrives.
        HttpRequestAccount.queryProductInfo(this, 2, -1, "0,1");
    }

    /**
     * No view in this screen is registered for clicks, so the handler does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof QueryProductInfoResult) {
            dismissProgressDialog();
            QueryProductInfoResult result = (QueryProductInfoResult) event;
            if (verResult(result)) {
                // On success the list is replaced, not appended to, so it mirrors the latest
                // reply. On failure the server's errmsg is shown and the old rows stay.
                data.clear();
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }
}
