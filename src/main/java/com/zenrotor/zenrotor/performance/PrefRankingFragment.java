/*
 * Shows store or client performance figures for a chosen date range. initView builds the adapter
 * over achievementData, then setCacheData paints any cached store-level result and calls loadData.
 * loadData sends a client-level or store-level request depending on the shared
 * AffairFragment.mRole and the user's role. Results arrive in onEventMainThread, which turns them
 * into dated items, replaces achievementData and notifies the adapter. Both date pickers share
 * mDateSetListener, steered by isPickStart, and the search button checks the range before
 * reloading, with fromSearch keeping that search result out of the cache.
 */
package com.zenrotor.zenrotor.performance;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.manager.SpUserManager;
import com.zenrotor.zenrotor.performance.adapter.PrefRankingAdapter;
import com.zenrotor.zenrotor.performance.model.AchievementItemInfo;
import com.zenrotor.zenrotor.performance.model.AchievementItemStoreInfo;
import com.zenrotor.zenrotor.performance.model.AchievementResult;
import com.zenrotor.zenrotor.performance.model.StoreAchievementItemInfo;
import com.zenrotor.zenrotor.performance.model.StoreAchievementResult;
import com.zenrotor.zenrotor.store.AffairFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pref_ranking)
public class PrefRankingFragment extends BaseFragment
{
	@ViewInject(R.id.titleView)
	private TitleView titleView;
    @ViewInject(R.id.tvPickStart)
    private TextView tvPickStart;
    @ViewInject(R.id.tvPickEnd)
    private TextView tvPickEnd;
    @ViewInject(R.id.tvSearch)
    private TextView tvSearch;
	@ViewInject(R.id.listView)
	private PullToRefreshListView listView;

	/**
	 * Backs the adapter. It is cleared and refilled in place rather than replaced, because the
	 * adapter was built over this same list. It holds AchievementItemStoreInfo or
	 * StoreAchievementItemInfo items, depending on which result arrived last.
	 */
	private List<Object> achievementData = new ArrayList<Object>();
	private PrefRankingAdapter adapter = null;
	private boolean isRefresh = true;

	@Override
	public void initView()
	{
		titleView.setTitle("业绩查询");
        if(getArguments() != null)
        {
            // Defaults to showing the title when the argument is absent; with no arguments at all
            // the title keeps its layout visibility.
            boolean isShowTitleView = getArguments().getBoolean("is_show_title",true);
            titleView.setVisibility(isShowTitleView? View.VISIBLE : View.GONE);
        }
		// Writes the static role shared with AffairFragment. loadData reads it to choose which
		// request to send, so this must run before setCacheData.
		AffairFragment.mRole = 2;

		mCurrentDate = TimeUtils.date2String(new Date(System.currentTimeMillis()),new SimpleDateFormat(getString(R.string.date_format_only_year)));

        addClickListener(tvPickStart,tvPickEnd,tvSearch);

		adapter = new PrefRankingAdapter(getActivity(), achievementData,1);

		listView.setAdapter(adapter);
		// Pulling is disabled, so the empty callbacks below are not reached by gestures;
		// onRefreshComplete in the event handler only closes any refresh state.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
			}
		});

		isRefresh = true;

        // The first load goes through setCacheData, which shows cached data before the request
        // when there is any.
        setCacheData();
	}

    /**
     * mPickedStart and mPickedEnd are null until the user picks a date, and are passed as they are
     * to both the adapter and the request.
     */
    private  String mCurrentDate,mPickedStart,mPickedEnd;
    /**
     * Set once a search request has been sent and cleared after the next successful result; while
     * it is set, that result is shown but not cached.
     */
    private boolean fromSearch;
    private int storeNum;

    /**
     * Returns without a request when initView has not yet built the adapter, or when the user or
     * client info the chosen branch needs is missing. The role-4 test sits in the first condition,
     * so such a user always gets the client-level request whatever mRole holds. Otherwise mRole 1
     * or 2 selects the store-level request, and any other mRole value sends nothing.
     */
    private void loadData(boolean isShowProgress)
    {
        if(adapter == null)
        {
            return;
        }
        adapter.setShowGroup(mPickedStart,mPickedEnd);
        if (AffairFragment.mRole == 0 || SpUserManager.getInstance().getUserRoles() == 4)
        {
            if (getClientInfo() == null)
            {
                return;
            }
            if(isShowProgress)
            {
                // The progress dialog is shown only on branches that actually send a request, and
                // onEventMainThread dismisses it when the result arrives.
                showProgressDialog(R.string.loadingMsg);
            }
            HttpRequestTotalInfo.achievement(getActivity(),getClientInfo().getClientID(),"",mPickedStart,mPickedEnd);
        } else if (AffairFragment.mRole == 1 || AffairFragment.mRole == 2)
        {
            if (getUserInfo() == null)
            {
                return;
            }
            if (isShowProgress)
            {
                showProgressDialog(R.string.loadingMsg);
            }
            HttpRequestTotalInfo.storeAchievement(getActivity(), getUserInfo().getStoreID(), mPickedStart,mPickedEnd);
        }
    }

    /**
     * Public entry for reloading with the current range and no progress dialog.
     */
    public void requestDataSlient()
    {
        loadData(false);
    }

	/**
	 * Without user info it returns before any request, so nothing loads. It reads only the
	 * store-level key, so only a cached store result is shown here. A fresh request follows either
	 * way, with a progress dialog only when nothing was cached.
	 */
	private void setCacheData()
	{
		if (getUserInfo() == null)
		{
			return;
		}

		StoreAchievementResult info = (StoreAchievementResult) ACache.get(getActivity()).getAsObject(
				"CACHE_PREF_STORE_ACHIEVEMENT" + getUserInfo().getUsername());
		if (info != null)
		{
			achievementData.clear();
			achievementData.addAll(convertToItemStore(info.getData()));
			adapter.notifyDataSetChanged();
			loadData(false);
		}
		else
		{
            loadData(true);
		}
	}

	/**
	 * Flattens each month's store list into one list and stamps every store item with its month
	 * label: the year, then 年, the month, then 月. The items are modified in place, not copied. For
	 * example, two months holding 3 and 2 stores give 5 items, and the first 3 carry the first
	 * month's label.
	 */
	private ArrayList<AchievementItemStoreInfo> convertToItem(ArrayList<AchievementItemInfo> data)
	{
		ArrayList<AchievementItemStoreInfo> convertedInfoList = new ArrayList<AchievementItemStoreInfo>();
		for (int i = 0; i < data.size(); i++)
		{
			ArrayList<AchievementItemStoreInfo> dataTmp = data.get(i).getStoreList();
			String date = data.get(i).getYear() + "年" + data.get(i).getMonth() + "月";

			for (int j = 0; j < dataTmp.size(); j++)
			{
				dataTmp.get(j).setDate(date);
				convertedInfoList.add(dataTmp.get(j));
			}
		}
		return convertedInfoList;
	}

	/**
	 * Keeps the input order with one item per entry, setting each entry's month label on the
	 * original object.
	 */
	private ArrayList<StoreAchievementItemInfo> convertToItemStore(ArrayList<StoreAchievementItemInfo> data)
	{
		ArrayList<StoreAchievementItemInfo> convertedInfoList = new ArrayList<StoreAchievementItemInfo>();
		for (int i = 0; i < data.size(); i++)
		{
			String date = data.get(i).getYear() + "年" + data.get(i).getMonth() + "月";
			data.get(i).setDate(date);
			convertedInfoList.add(data.get(i));
		}
		return convertedInfoList;
	}

    @Override
    public void onEventMainThread(Object event)
    {
        super.onEventMainThread(event);
        if (event instanceof AchievementResult)
        {
            if (listView != null)
            {
                listView.onRefreshComplete();
            }
            dismissProgressDialog();

            AchievementResult info = (AchievementResult) event;
            // A valid result replaces the list rather than adding to it. On failure the old rows
            // stay and the server message is shown instead.
            if (verResult(info))
            {
                achievementData.clear();
                achievementData.addAll(convertToItem(info.getData()));
                adapter.notifyDataSetChanged();
                Log.d("qkx","pref ranking onEventMainThread fromSearch = "+fromSearch + "result = "+info);
                // A search result is not cached, so a date-filtered answer cannot overwrite what
                // was cached from the last non-search load.
                if (!fromSearch)
                {
                    ACache.get(getActivity()).put(
                            "CACHE_PREF_ACHIEVEMENT" + getUserInfo().getUsername(), info);
                }
                fromSearch = false;
            }
            else
            {
                CustomToastUtils.getInstance().showToast(getActivity(), info.getErrmsg());
            }
        }
        else if (event instanceof StoreAchievementResult)
        {
            listView.onRefreshComplete();
            dismissProgressDialog();

            StoreAchievementResult info = (StoreAchievementResult) event;
            if (verResult(info))
            {
                achievementData.clear();
                Log.d("qkx","evt StoreAchievementResultresult.getData().size = "+info.getData().size());
                achievementData.addAll(convertToItemStore(info.getData()));
                adapter.notifyDataSetChanged();
                // This is the key setCacheData reads, so a non-search store result becomes the
                // first screen shown the next time initView runs.
                if (!fromSearch)
                {
                    ACache.get(getActivity()).put(
                            "CACHE_PREF_STORE_ACHIEVEMENT" + getUserInfo().getUsername(), info);
                }
                fromSearch = false;
            }
            else
            {
                CustomToastUtils.getInstance().showToast(getActivity(), info.getErrmsg());
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvPickStart:
                isPickStart = true;
                showDateTimeDialog(getActivity(), tvPickStart, mDateSetListener);
                // Only the start picker is capped at the current time; the end picker has no
                // maximum.
                setMaxDate(System.currentTimeMillis());
                break;
            case R.id.tvPickEnd:
                isPickStart = false;
                showDateTimeDialog(getActivity(), tvPickEnd, mDateSetListener);
                break;
            case R.id.tvSearch:
                // A search needs at least one bound. A single bound is sent without any range
                // check.
                if(TextUtils.isEmpty(mPickedStart) && TextUtils.isEmpty(mPickedEnd))
                {
                    CustomToastUtils.getInstance().showToast(getActivity(), "请选择起始日期或结束日期！");
                    return;
                }

                if(!TextUtils.isEmpty(mPickedStart) && !TextUtils.isEmpty(mPickedEnd))
                {
                    // Both bounds are parsed as yyyy-MM-dd. A start later than the end is refused,
                    // while equal dates pass. A parse failure is only logged, and the search still
                    // goes ahead.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date endTime = null;
                    Date startTime = null;
                    try
                    {
                        startTime = simpleDateFormat.parse(mPickedStart);
                        endTime = simpleDateFormat.parse(mPickedEnd);
                        if(startTime.getTime() > endTime.getTime())
                        {
                            CustomToastUtils.getInstance().showToast(getActivity(), "您选择的起始日期不能超过结束日期！");
                            return;
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                loadData(true);
                fromSearch = true;
                break;
        }
    }

    /**
     * Tells mDateSetListener which field to fill; each picker's click sets it before opening the
     * dialog.
     */
    private boolean isPickStart = true;
    DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // DatePicker months are zero-based like Calendar.MONTH, so month is set unchanged. The
            // time of day stays at the current time, and only the date part is formatted.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            String strdate = TimeUtils.date2String(cal.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));

            if(isPickStart)
            {
                mPickedStart = strdate;
                tvPickStart.setText(strdate);
                tvPickStart.setBackgroundResource(R.mipmap.bg_picked);
            }else
            {
                mPickedEnd = strdate;
                tvPickEnd.setText(strdate);
                tvPickEnd.setBackgroundResource(R.mipmap.bg_picked);
            }
        }
    };
}
