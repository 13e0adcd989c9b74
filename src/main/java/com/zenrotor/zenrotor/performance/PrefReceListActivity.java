/*
 * Shows a paged receivables list for the store, person and period passed in the Intent, with the
 * order count and total money in a bottom bar. initView reads the extras and paints any cached
 * first page through setCacheData. It then always sends a fresh request from offset 0. Pull-down
 * reloads from the start and pull-up asks for the next page at the current list size; isRefresh
 * records which one ran. onEventMainThread uses isRefresh to decide whether to clear, cache and
 * toggle the empty view before setListData appends the rows.
 */
package com.zenrotor.zenrotor.performance;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestReceivables;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.performance.adapter.PrefReceAdapter;
import com.zenrotor.zenrotor.performance.model.RecListItem;
import com.zenrotor.zenrotor.performance.model.RecListResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 收款列表
 */

@ContentView(R.layout.activity_pref_rece_list)
public class PrefReceListActivity extends BaseActivity
{
    /**
     * Request code whose RESULT_OK answer makes onActivityResult reload the list from the first
     * page without a dialog.
     */
    public static final int REQUEST_CODE_PREF_RECE = 104;
	@ViewInject(R.id.titleView)
	private TitleView titleView;
	@ViewInject(R.id.listView)
	private PullToRefreshListView listView;

	@ViewInject(R.id.tvEmptyView)
	private TextView tvEmptyView;
	@ViewInject(R.id.tvOrderNumValue)
	private TextView tvOrderNumValue;
	@ViewInject(R.id.tvTotleReceValue)
	private TextView tvTotleReceValue;
    @ViewInject(R.id.layoutBottom)
    private LinearLayout layoutBottom;


	/**
	 * True for a first or pull-down load and false for a pull-up; it picks the request offset and
	 * how the result is merged.
	 */
	private boolean isRefresh = true;
	private List<RecListItem> data = new ArrayList<RecListItem>();
	private PrefReceAdapter adapter;

	private String storeID;
	private String preusername;
	private int year;
	private int month;
	private String strtime;
	private String endtime;
	private String day;
	private boolean fromTodayPref;
    private String titleName;

	@Override
	public void initView()
	{
        titleName = getIntent().getStringExtra("titleName");
		storeID = getIntent().getStringExtra("storeID");
		preusername = getIntent().getStringExtra("preusername");
		// year and month default to 0 when absent and still take part in both the request and the
		// cache key.
		year = getIntent().getIntExtra("year", 0);
		month = getIntent().getIntExtra("month", 0);
		strtime = getIntent().getStringExtra("strtime");
		endtime = getIntent().getStringExtra("endtime");
		fromTodayPref = getIntent().getBooleanExtra("fromTodayPref", false);
		day = getIntent().getStringExtra("day");
		// When opened from today's performance the title is plain; otherwise it is titleName
		// followed by 的收款.
		titleView.setTitleAndBack(fromTodayPref?"收款": titleName + "的收款", new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		adapter = new PrefReceAdapter(this, data);
        adapter.setShowGroup(fromTodayPref);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				isRefresh = true;
				requestData();
            }

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				isRefresh = false;
				requestData();
            }
		});

        isRefresh = true;
        setCacheData();
		// The request goes out even after cached data is shown, so the cached page only fills the
		// screen until the live page arrives.
		requestData();
	}

    private void setCacheData()
    {
        if(getUserInfo() == null)
        {
            return;
        }

		// The key combines the username, storeID, preusername and the queried period, so each person's
		// list under each store and period is cached separately.
		RecListResult info = (RecListResult) ACache.get(this).getAsObject("CACHE_PREF_RECEIVER_RANKING_LIST" + getUserInfo().getUsername() + storeID + preusername + year + "_" + month + "_" + strtime + "_" + endtime + "_" + day);
        if(info != null)
        {
            setListData(info,true);
        }else
        {
            showProgressDialog(R.string.loadingMsg);
        }
	}

    /**
     * The order count and total money always take the result's values. Rows are appended, and only
     * a cached result clears the list here. A live refresh is cleared in onEventMainThread before
     * this call, and a pull-up must keep the earlier pages. A null receivables list leaves the
     * rows unchanged.
     */
    private void setListData(RecListResult info,boolean isFromCache)
    {
		tvOrderNumValue.setText(info.getOrdernumber() + "单");
		tvTotleReceValue.setText(info.getTotalMoney() + getString(R.string.string_yuan));
		if (info.getReceivables() != null)
		{
			Log.d("qkx","info.getData().size() = "+info.getReceivables().size());
			if(isFromCache)
            {
                data.clear();
            }
            data.addAll(info.getReceivables());
		}
		if(fromTodayPref)
        {
            layoutBottom.setVisibility(View.GONE);
        }else
        {
            layoutBottom.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
	}

	private void requestData()
	{
		// The offset is 0 on refresh and the current row count otherwise; for example, with 20
		// rows shown a pull-up asks from 20.
		HttpRequestReceivables.queryReclist(this,storeID, preusername, year, month, isRefresh ? 0 : (data != null?data
				.size() : 0), strtime, endtime, day);
	}

    /**
     * Forces the first page, so the result replaces the list instead of being appended.
     */
    private void requestDataSilent()
    {
        isRefresh = true;
        requestData();
    }

	@Override
	public void onClick(View v)
	{

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_PREF_RECE)
        {
            if(resultCode == RESULT_OK)
            {
                requestDataSilent();
            }
        }
    }

    @Override
    public void onEventMainThread(Object event)
    {
        super.onEventMainThread(event);
        if (event instanceof RecListResult)
        {
			Log.d("qkx","onEventMainThread RecListResult");
            dismissProgressDialog();
            if (listView != null)
            {
                listView.onRefreshComplete();
            }

            RecListResult info = (RecListResult) event;
            if (verResult(info))
            {
				Log.d("qkx","onEventMainThread RecListResult verResult info.getData() = "+info.getReceivables());
                if (isRefresh)
                {
                    // Only a refresh sets the empty view and writes the cache, so the cache holds
                    // just the first page, under the same key setCacheData reads.
                    data.clear();

                    if (info.getReceivables() == null || info.getReceivables().size() == 0)
                    {
                        tvEmptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else
                    {
                        tvEmptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

					ACache.get(PrefReceListActivity.this).put("CACHE_PREF_RECEIVER_RANKING_LIST" + getUserInfo().getUsername() + storeID + preusername + year + "_" + month + "_" + strtime + "_" + endtime + "_" + day, info);
				}
				else if(info.getReceivables() == null || info.getReceivables().size() == 0)
                {
                    // On a pull-up an empty page only brings this toast; the rows already shown
                    // stay.
                    CustomToastUtils.getInstance().showToast(this, getString(R.string.no_more_data));
                }
                setListData(info, false);
            } else
            {
                CustomToastUtils.getInstance().showToast(this, info.getErrmsg());
            }
        }
    }
}
