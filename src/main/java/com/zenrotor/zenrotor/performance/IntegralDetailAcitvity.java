/*
 * Shows the points records of one user for one period as a list, first from a local cache and then
 * from the server. initView reads the store, user and period from the Intent extras, sets up the
 * title bar and the adapter, and calls setCacheData and then requestData in that order.
 * setCacheData fills the list from ACache or, when nothing is cached, shows a loading dialog. The
 * server reply reaches onEventMainThread as an IntegralDetailResult; it replaces the list and is
 * saved under the same key that setCacheData reads. The title bar's right action opens one of two
 * other screens, chosen by the user's role.
 */
package com.zenrotor.zenrotor.performance;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.performance.adapter.IntegralDetailAdapter;
import com.zenrotor.zenrotor.performance.model.IntegralDetailItem;
import com.zenrotor.zenrotor.performance.model.IntegralDetailResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_common_list)
public class IntegralDetailAcitvity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    private IntegralDetailAdapter adapter;
    private List<IntegralDetailItem> data = new ArrayList<IntegralDetailItem>();

    private String storeID;
    private String username, strtime, endtime, titleName;
    private int year, month;

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        username = getIntent().getStringExtra("username");
        year = getIntent().getIntExtra("year", Calendar.getInstance().get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so March gives 2 and the +1 turns it into 3. The
        // default then matches the 1 to 12 values that callers put in "month".
        month = getIntent().getIntExtra("month", Calendar.getInstance().get(Calendar.MONTH) + 1);
        strtime = getIntent().getStringExtra("strtime");
        endtime = getIntent().getStringExtra("endtime");
        titleName = getIntent().getStringExtra("titleName");

        // A null or empty titleName gives the fixed title; otherwise the name is shown with a
        // suffix.
        titleView.setTitleAndBack(TextUtils.isEmpty(titleName) ? "积分详情" : titleName + "的积分", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setRightText("积分说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users with role 0 or 5 open the explanation screen; everyone else opens the
                // settings screen for a store.
                if (getUserInfo() != null && (getUserInfo().getRole() == 0 ||
                        getUserInfo().getRole() == 5)) {
                    startActivity(new Intent(IntegralDetailAcitvity.this, IntegralExplainActivity.class));
                } else {
                    Intent intent = new Intent(IntegralDetailAcitvity.this, IntegralDetailNewActivity.class);
                    // With no storeID extra, the viewer's own store is used. The value stays in
                    // the field, so cache keys built later from storeID use it too.
                    if (storeID == null && getUserInfo() != null) {
                        storeID = getUserInfo().getStoreID();
                    }
                    intent.putExtra("storeID", storeID);
                    startActivity(intent);
                }
            }
        });

        // Pull-to-refresh is off, so the list loads only once, from initView.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new IntegralDetailAdapter(this, data);
        listView.setAdapter(adapter);

        // The adapter must exist before this call, because setCacheData notifies it. Cached rows
        // appear while the request below is still running.
        setCacheData(true);
        requestData();
    }

    /**
     * 读取缓存的积分详情，没有缓存时显示加载框
     */
    private void setCacheData(boolean isRefresh) {
        // With no logged-in user, nothing is read and no loading dialog is shown.
        if (getUserInfo() == null) return;
        // The cache key joins the viewer, the store, the viewed user and the queried period, so
        // each viewer keeps separate entries; null parts show up as the text "null".
        IntegralDetailResult result = (IntegralDetailResult) ACache.get(this).getAsObject("CACHE_PREF_INTEGRAL_RANKING_LIST" + getUserInfo().getUsername() + storeID + username + year + "_" + month + "_" + strtime + "_" + endtime);
        if (result != null) {
            // true replaces the current rows with the cached ones; false appends them.
            if (isRefresh) {
                data.clear();
            }
            data.addAll(result.getData());
            adapter.notifyDataSetChanged();
        } else {
            // The dialog is dismissed in onEventMainThread when the reply arrives.
            showProgressDialog(R.string.loadingMsg);
        }
    }

    @Override
    public void onClick(View v) {

    }


    private void requestData() {
        // Nothing is returned here; the reply is delivered to onEventMainThread as an
        // IntegralDetailResult.
        HttpRequestTotalInfo.detailTotalRecord(this, storeID, username, year, month, strtime, endtime);
    }

    @Override
    public void onEventMainThread(Object o) {
        super.onEventMainThread(o);
        // Events of other types go only to the base class.
        if (o instanceof IntegralDetailResult) {
            dismissProgressDialog();
            IntegralDetailResult result = (IntegralDetailResult) o;
            if (verResult(result)) {
                // Server rows replace any cached rows. Writing the result back under the same key
                // makes the next opening show it straight away.
                data.clear();
                ACache.get(this).put("CACHE_PREF_INTEGRAL_RANKING_LIST" + getUserInfo().getUsername() + storeID + username + year + "_" + month + "_" + strtime + "_" + endtime, result);
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            } else {
                CustomToastUtils.getInstance().showToast(IntegralDetailAcitvity.this, result.getErrmsg());
            }
        }

    }
}
