/*
 * Shows one ranking table for a store and period, of the kind chosen by the type argument: 0
 * signed orders, 1 receipts, 2 completed orders, 3 the IntergralResult ranking. DisplayUtils
 * titles the columns and draws rows into layoutContent. It draws first from the cache with the
 * flag true, then from the live result event with false. Each load shows cached data when present,
 * else a progress dialog, and always sends the matching request.
 */
package com.zenrotor.zenrotor.performance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.performance.model.IntergralResult;
import com.zenrotor.zenrotor.performance.model.PerformanceRankResult;
import com.zenrotor.zenrotor.performance.model.RecrankResult;
import com.zenrotor.zenrotor.performance.model.SignRankingResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_ranking_common)
public class RankingFragment extends BaseFragment
{
	@ViewInject(R.id.layoutContent)
	private LinearLayout layoutContent;

	@ViewInject(R.id.tvRanking)
	private TextView tvRanking;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.tvOrderNum)
	private TextView tvOrderNum;
	@ViewInject(R.id.tvAmount)
	private TextView tvAmount;

	/**
	 * All of these come from the fragment arguments. year and month are strings and are joined
	 * straight into the cache keys.
	 */
	private String  storeID, date, year, month,storeName, strtime,endtime;
	private int type;

	@Override
	public void initView()
	{
		// getArguments must be non-null here. Every value is read without a default except type,
		// which falls back to 0.
		storeID = getArguments().getString("storeID");
		date= getArguments().getString("date");
		year = getArguments().getString("year");
		month = getArguments().getString("month");
		type = getArguments().getInt("type", 0);
		storeName = getArguments().getString("storeName");
		strtime = getArguments().getString("strtime");
		endtime = getArguments().getString("endtime");

		DisplayUtils.setRankingTitleByType(type,tvRanking,tvName,tvOrderNum,tvAmount);

		loadData();
	}

	private void loadData()
	{
		// Both are needed, because the cache key uses the username and the drawing call uses the
		// client ID; without either one nothing is shown or requested.
		if(getUserInfo() == null || getClientInfo() == null)
		{
			return;
		}

		// A type outside 0 to 3 matches no case, so nothing is shown or requested.
		switch (type)
		{
			case 0:// 签单
			{
				// Each type's key is its prefix, the username, year, month and storeID joined with
				// no separator. strtime and endtime go into the request but not into the key.
				SignRankingResult info = (SignRankingResult) ACache.get(getActivity()).getAsObject(
						"CACHE_PREF_SIGNORDER_RANKING" + getUserInfo().getUsername() + year + month + storeID);
				if (info != null)
				{
					DisplayUtils.setRankingValueByType(this,type, layoutContent,info, storeID,
							year, month, storeName, getClientInfo().getClientID(), strtime,endtime,true,getUserInfo());
				} else
				{
					showProgressDialog(R.string.loadingMsg);
				}
				// The request is sent whether or not the cache was hit.
				HttpRequestTotalInfo.signRanking(getActivity(),storeID, year, month, strtime,endtime);
			}
			break;
			case 1:// 收款
			{
				RecrankResult info = (RecrankResult) ACache.get(getActivity()).getAsObject(
						"CACHE_PREF_RECEIVER_RANKING" + getUserInfo().getUsername() + year + month + storeID);
				if (info != null)
				{
					DisplayUtils.setRankingValueByType(this,type, layoutContent,info, storeID,
							year, month, storeName, getClientInfo().getClientID(),strtime,endtime,true,getUserInfo());
				} else
				{
					showProgressDialog(R.string.loadingMsg);
				}
				HttpRequestTotalInfo.recrank(getActivity(),storeID, year, month,strtime,endtime);
			}
			break;
			case 2:// 完单
			{
                PerformanceRankResult info = (PerformanceRankResult) ACache.get(getActivity()).getAsObject(
						"CACHE_PREF_COMPLETE_RANKING" + getUserInfo().getUsername() + year + month + storeID);
				if (info != null)
				{
					DisplayUtils.setRankingValueByType(this,type, layoutContent,info, storeID,
							year, month, storeName, getClientInfo().getClientID(),strtime,endtime,true,getUserInfo());
				} else
				{
					showProgressDialog(R.string.loadingMsg);
				}
				HttpRequestOrderInfo.achievementRanking(this.getActivity(), this.storeID, this.year, this.month,
						this.strtime, this.endtime);
			}
			break;
			case 3:
			{
				IntergralResult info = (IntergralResult) ACache.get(getActivity()).getAsObject(
						"CACHE_PREF_INTEGRAL_RANKING" + getUserInfo().getUsername() + year + month + storeID);
				if (info != null)
				{
					DisplayUtils.setRankingValueByType(this,type, layoutContent,info, storeID,
							year, month, storeName, getClientInfo().getClientID(),strtime,endtime,true,getUserInfo());
				} else
				{
					showProgressDialog(R.string.loadingMsg);
				}
				HttpRequestTotalInfo.totalInfoRank(getActivity(),storeID, year, month, strtime, endtime);
			}
			break;
		}
	}

	@Override
	public void onEventMainThread(Object event)
	{
		super.onEventMainThread(event);
		if (getClientInfo() == null)
		{
			return;
		}
        // Every event is passed through when client info is present, and DisplayUtils decides by
        // type and result class whether to draw it. The false flag marks live data.
        DisplayUtils.setRankingValueByType(this,type, layoutContent,event, storeID, year,
                month, storeName, getClientInfo().getClientID(),strtime,endtime,false,getUserInfo());
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * Switches the fragment to another store and period and reloads it. strtime and endtime keep
     * their argument values, and any data cached under the new key is shown first.
     */
    public void requestDataSlient(String newStoreID, String newYear, String newMonth)
    {
        storeID = newStoreID;
        year = newYear;
        month = newMonth;
        loadData();
    }
}
