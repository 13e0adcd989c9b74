/*
 * Shows a performance ranking list for a chosen date range. The list first comes from a per-user
 * cache and is then refreshed from the network. initView restores the last picked start and end
 * dates from the "zenrotor_status" preferences, then calls setCacheData, which fills the list and
 * calls loadData. Results are handled in onEventMainThread, which replaces the shared list and
 * notifies the adapter. AffairFragment.mRole picks one of two paths: roles 0 and 5 request
 * AchievementResult, which is flattened per store, and roles 1 and 2 request
 * StoreAchievementResult. Searching sets fromSearch, so a date-filtered result is shown but never
 * written over the cache.
 */
package com.zenrotor.zenrotor.performance;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.performance.adapter.PrefRankingAdapter;
import com.zenrotor.zenrotor.performance.model.AchievementItemInfo;
import com.zenrotor.zenrotor.performance.model.AchievementItemStoreInfo;
import com.zenrotor.zenrotor.performance.model.AchievementResult;
import com.zenrotor.zenrotor.performance.model.StoreAchievementItemInfo;
import com.zenrotor.zenrotor.performance.model.StoreAchievementResult;
import com.zenrotor.zenrotor.store.AffairFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 业绩-->业绩排名情况
 */
@ContentView(R.layout.activity_pref_ranking)
public class PrefRankingActivity extends BaseActivity {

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
     * Backing list shared with the adapter by reference, so it is cleared and refilled in place
     * rather than replaced. It holds AchievementItemStoreInfo or StoreAchievementItemInfo items
     * depending on role, hence the Object element type.
     */
    private List<Object> achievementData = new ArrayList<>();
    private PrefRankingAdapter adapter = null;

    private String mCurrentDate;
    /**
     * Dates actually sent with each request and given to the adapter. They are null until a date
     * is picked or a search runs, so the first load from initView sends null dates.
     */
    private String mPickedStart;
    private String mPickedEnd;

    /**
     * Persisted copies of the last picked dates. Search reads the range from these, so a date
     * restored from preferences takes effect even though mPickedStart and mPickedEnd are still
     * null.
     */
    private String mPrefPickedStart;
    private String mPrefPickedEnd;

    /**
     * Read from the launching intent with 0 as default and passed to the adapter.
     */
    private int storeNum;

    private boolean isRefresh = true;
    /**
     * True between a search request and its result. While true, the result is shown but not
     * cached, so the cache keeps only the unfiltered list.
     */
    private boolean fromSearch;
    /**
     * Records which field opened the picker. Both date listeners branch on this flag instead of
     * each being tied to its own field.
     */
    private boolean isPickStart = true;

    @Override
    public void initView() {
        titleView.setTitleAndBack("业绩查询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCurrentDate = TimeUtils.date2String(new Date(System.currentTimeMillis()), new SimpleDateFormat(getString(R.string.date_format_only_year)));
        // An empty default means no date was stored, and the checks below then leave the field
        // with its default text and background.
        mPrefPickedStart = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).getString("pref_ranking_start_date", "");
        mPrefPickedEnd = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).getString("pref_ranking_end_date", "");

        if (!TextUtils.isEmpty(mPrefPickedStart)) {
            tvPickStart.setText(mPrefPickedStart);
            tvPickStart.setBackgroundResource(R.mipmap.bg_picked);
        }
        if (!TextUtils.isEmpty(mPrefPickedEnd)) {
            tvPickEnd.setText(mPrefPickedEnd);
            tvPickEnd.setBackgroundResource(R.mipmap.bg_picked);
        }
        storeNum = getIntent().getIntExtra("storeNum", 0);

        addClickListener(tvPickStart, tvPickEnd, tvSearch);

        adapter = new PrefRankingAdapter(this, achievementData, storeNum);
        listView.setAdapter(adapter);

        // Pulling is disabled, so the empty refresh callbacks below carry no behaviour;
        // onRefreshComplete is still called when results arrive.
        listView.setMode(PullToRefreshBase.Mode.DISABLED); //设置成禁用
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        isRefresh = true;
        // Shows cached data at once if any exists, then reloads from the network.
        setCacheData();
    }

    /**
     * Writes only the key for the side just picked, using the current mPickedStart or mPickedEnd.
     * commit writes synchronously before returning.
     */
    private void setPrefDate(boolean isStart){
        SharedPreferences.Editor editor = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).edit();
        if(isStart) {
            editor.putString("pref_ranking_start_date", mPickedStart);
        } else{
            editor.putString("pref_ranking_end_date", mPickedEnd);
        }
        editor.commit();
    }


    private void loadData(boolean showProgress){
        // The adapter is given the range before the request goes out, so it can group rows for the
        // dates being loaded.
        adapter.setShowGroup(mPickedStart, mPickedEnd);

        // Roles 0 and 5 query by client. Role 5 narrows the request to the user's own store, while
        // role 0 sends an empty store ID. If the needed client or user info is missing, the method
        // returns before any progress dialog appears. Any other role sends nothing.
        if (AffairFragment.mRole == 0 || AffairFragment.mRole == 5) {
            if (getClientInfo() == null) {
                return;
            }
            if (showProgress) {
                showProgressDialog(R.string.loadingMsg);
            }
            String storeID = "";
            if (AffairFragment.mRole == 5) {
                storeID = getUserInfo().getStoreID();
            }
            HttpRequestTotalInfo.achievement(this, getClientInfo().getClientID(), storeID, mPickedStart, mPickedEnd);
        } else if (AffairFragment.mRole == 1 || AffairFragment.mRole == 2) {
            if (getUserInfo() == null) {
                return;
            }
            if(showProgress) {
                showProgressDialog(R.string.loadingMsg);
            }
            HttpRequestTotalInfo.storeAchievement(this, getUserInfo().getStoreID(), mPickedStart, mPickedEnd);
        }
    }

    /**
     * The cache key is a fixed prefix plus the username, so each user sees only their own cached
     * list. With a cache hit, the list is shown and refreshed silently without a dialog; with a
     * miss, loading shows the progress dialog. A null user skips both the cache and the network
     * load.
     */
    private void setCacheData(){
        if (getUserInfo() == null) {
            return;
        }
        if (AffairFragment.mRole == 0 || AffairFragment.mRole == 5) {
            AchievementResult achievementResult = (AchievementResult) ACache.get(this).getAsObject("CACHE_PREF_ACHIEVEMENT" + getUserInfo().getUsername());
            Log.d("qkx", "Pref ranking achievementResult = " + achievementResult);
            if (achievementResult != null) {
                achievementData.clear();
                achievementData.addAll(convertToItem(achievementResult.getData()));
                adapter.notifyDataSetChanged();
                loadData(false);
            } else {
                loadData(true);
            }
        } else if (AffairFragment.mRole == 1 || AffairFragment.mRole == 2) {
            StoreAchievementResult storeAchievementResult = (StoreAchievementResult) ACache.get(this).getAsObject("CACHE_PREF_STORE_ACHIEVEMENT" + getUserInfo().getUsername());
            if (storeAchievementResult != null) {
                achievementData.clear();
                achievementData.addAll(convertToItemStore(storeAchievementResult.getData()));
                adapter.notifyDataSetChanged();
                loadData(false);
            } else {
                loadData(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPickStart:
                isPickStart = true;
                showDateTimeDialog(this, tvPickStart, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Formatted with the date_format_only_date resource. Search later parses
                        // both dates with "yyyy-MM-dd" to compare them.
                        String date = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        if(isPickStart) {
                            mPickedStart = date;
                            tvPickStart.setText(date);
                            tvPickStart.setBackgroundResource(R.mipmap.bg_picked);
                            mPrefPickedStart = mPickedStart;
                            // Picking only records and persists the date; nothing is reloaded
                            // until search is tapped.
                            setPrefDate(true);
                        } else{
                            mPickedEnd = date;
                            tvPickEnd.setText(date);
                            tvPickEnd.setBackgroundResource(R.mipmap.bg_picked);
                            mPrefPickedEnd = mPickedEnd;
                            setPrefDate(false);
                        }
                    }
                });
                setMaxDate(System.currentTimeMillis());
                break;
            case R.id.tvPickEnd:
                isPickStart = false;
                showDateTimeDialog(this, tvPickEnd, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String date = TimeUtils.date2String(calendar.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        if(isPickStart) {
                            mPickedStart = date;
                            tvPickStart.setText(date);
                            tvPickStart.setBackgroundResource(R.mipmap.bg_picked);
                            mPrefPickedStart = mPickedStart;

                            setPrefDate(true);

                        } else{
                            mPickedEnd = date;
                            tvPickEnd.setText(date);
                            tvPickEnd.setBackgroundResource(R.mipmap.bg_picked);
                            mPrefPickedEnd = mPickedEnd;

                            setPrefDate(false);

                        }

                    }
                });
                break;
            case R.id.tvSearch:
                // Either date may be empty, but not both. With only one date, the request goes out
                // with the other left empty.
                mPickedStart = mPrefPickedStart;
                mPickedEnd = mPrefPickedEnd;
                if (TextUtils.isEmpty(mPickedStart) && TextUtils.isEmpty(mPickedEnd)) {
                    CustomToastUtils.getInstance().showToast(PrefRankingActivity.this, "请选择起始日期或结束日期！");
                    return;
                }
                // The order check runs only when both dates exist. A start on the 10th and an end
                // on the 1st of the same month gives start time greater than end time, so a toast
                // is shown and nothing loads. If parsing throws, the exception is caught and the
                // search proceeds without the check.
                if(!TextUtils.isEmpty(mPickedStart) && !TextUtils.isEmpty(mPickedEnd)) {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date dateStart = df.parse(mPickedStart);
                        Date dateEnd = df.parse(mPickedEnd);
                        if (dateStart.getTime() > dateEnd.getTime()) {
                            CustomToastUtils.getInstance().showToast(this, "您选择的起始日期不能超过结束日期！");
                            return;
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }

                // The result arrives later through onEventMainThread, so setting fromSearch after
                // starting the request still happens before the result is handled.
                loadData(true);
                fromSearch = true;
                break;
        }
    }

    /**
     * Both result types end the refresh and close the dialog first, even on failure. On success,
     * the list is replaced. On failure, only the error message is toasted and fromSearch stays as
     * it was, so a failed search also keeps the next successful result out of the cache.
     */
    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof AchievementResult) {
            if (listView != null) {
                listView.onRefreshComplete();
            }
            dismissProgressDialog();

            AchievementResult result = (AchievementResult) obj;
            if (verResult(result)) {
                achievementData.clear();
                achievementData.addAll(convertToItem(result.getData()));
                adapter.notifyDataSetChanged();

                Log.d("qkx", "pref ranking onEventMainThread fromSearch = " + fromSearch + "result = " + result);
                //非检索结果更新缓存
                if(!fromSearch) {
                    // Caches the whole result object under the same per-user key that setCacheData
                    // reads on the next launch.
                    ACache.get(this).put("CACHE_PREF_ACHIEVEMENT" + getUserInfo().getUsername(), result);
                }
                fromSearch = false;
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (obj instanceof StoreAchievementResult) {
            if (listView != null) {
                listView.onRefreshComplete();
            }
            dismissProgressDialog();

            StoreAchievementResult result = (StoreAchievementResult) obj;
            if (verResult(result)) {
                achievementData.clear();
                Log.d("qkx", "evt StoreAchievementResultresult.getData().size = " + result.getData().size());
                achievementData.addAll(convertToItemStore(result.getData()));
                adapter.notifyDataSetChanged();

                if(!fromSearch) {
                    // Same cache rule as above, under the store-level key.
                    ACache.get(this).put("CACHE_PREF_STORE_ACHIEVEMENT" + getUserInfo().getUsername(), result);
                }
                fromSearch = false;
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * Flattens month groups into one row per store. Each store row is stamped with a label built
     * from its month's year and month, in the form Y年M月. setDate changes the store objects from
     * the input in place, so a result later put into the cache carries the labels too. An empty
     * input gives an empty list.
     */
    private ArrayList<AchievementItemStoreInfo> convertToItem(ArrayList<AchievementItemInfo> list) {
        ArrayList<AchievementItemStoreInfo> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ArrayList<AchievementItemStoreInfo> dataList = list.get(i).getStoreList();
            String date = list.get(i).getYear() + "年" + list.get(i).getMonth() + "月";
            for (int j = 0; j < dataList.size(); j++) {
                dataList.get(j).setDate(date);
                result.add(dataList.get(j));
            }
        }
        return result;
    }

    /**
     * No flattening is needed here: each month item gets its Y年M月 label in place and is copied in
     * order into a new list.
     */
    private ArrayList<StoreAchievementItemInfo> convertToItemStore(ArrayList<StoreAchievementItemInfo> list) {
        ArrayList<StoreAchievementItemInfo> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String date = list.get(i).getYear() + "年" + list.get(i).getMonth() + "月";
            list.get(i).setDate(date);
            result.add(list.get(i));
        }
        return result;
    }
}
