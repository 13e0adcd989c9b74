/*
 * Shows a monthly performance ranking for one store, filtered by a year and a month the user
 * picks. initView reads the store, store name and client IDs from the fragment arguments. It sets
 * the year and month labels from the current date, wires up the list and sends the first request.
 * The two labels also hold the filter state: requestDataSlient and the item click handler both
 * parse numbers back out of their text, so the labels must always hold a number followed by 年 or
 * 月. Rows are replaced only when a PerformanceRankResult reaches onEventMainThread.
 */
package com.zenrotor.zenrotor.performance;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.customer.SearchResultListActivity;
import com.zenrotor.zenrotor.performance.adapter.PerformanceRankAdapter;
import com.zenrotor.zenrotor.performance.model.PerformanceRankInfo;
import com.zenrotor.zenrotor.performance.model.PerformanceRankResult;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_common_list_date)
public class PerformanceRankFragment extends BaseFragment {
    @ViewInject(R.id.layoutMonth)
    private LinearLayout layoutMonth;
    @ViewInject(R.id.layoutYear)
    private LinearLayout layoutYear;
    @ViewInject(R.id.tvMonth)
    private TextView tvMonth;
    @ViewInject(R.id.tvYear)
    private TextView tvYear;
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    /**
     * Read from the fragment arguments in initView and passed unchanged to the detail screen; only
     * storeID is sent with the ranking request.
     */
    private String storeID,storeName,clientID;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never reassigned,
     * so notifyDataSetChanged sees the new rows.
     */
    private ArrayList<PerformanceRankInfo> data = new ArrayList<>();
    private PerformanceRankAdapter adapter;

    @Override
    public void initView() {
        // getArguments is used without a check, so the fragment must be created with a Bundle
        // holding these keys.
        storeID = getArguments().getString("storeID");
        storeName = getArguments().getString("storeName");
        clientID = getArguments().getString("clientID");
        Calendar calendar = Calendar.getInstance();
        tvYear.setText(calendar.get(Calendar.YEAR)+"年");
        //获取数据下标是0，当前月为1
        tvMonth.setText(calendar.get(Calendar.MONTH)+1+"月");

        adapter = new PerformanceRankAdapter(getContext(),data);
        listView.setAdapter(adapter);
        // Only pull-down refresh is enabled, so each refresh reloads the whole list for the
        // selected year and month.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                requestData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), SearchResultListActivity.class);
                intent.putExtra("storeID",storeID);
                intent.putExtra("storeName",storeName);
                intent.putExtra("clientID",clientID);
                intent.putExtra("orderType",4);
                // The year and month are read back from the label text, e.g. "3月" becomes 3, so
                // the detail screen gets the same period the ranking was loaded for.
                intent.putExtra("year",Integer.parseInt(tvYear.getText().toString().replace("年","")));
                intent.putExtra("month",Integer.parseInt(tvMonth.getText().toString().replace("月","")));
                // The pull-to-refresh list counts its header row as position 0, so list position i
                // maps to data[i-1].
                intent.putExtra("titleName",data.get(i-1).getPrename());
                intent.putExtra("preusername",data.get(i-1).getPreusername());
                // The extras name the tapped person (preusername, with their name as the title)
                // and the period, plus the fixed orderType 4 and personPerformance flags.
                intent.putExtra("personPerformance",true);
                startActivity(intent);
            }
        });
        addClickListener(layoutMonth,layoutYear);
        requestData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layoutMonth:
                // This local array hides the data field inside this case, so data[position] in the
                // listener is a month label: position 0 is 12月 and position 11 is 1月.
                final String[]data = new String[]{"12月","11月","10月","9月","8月","7月","6月","5月","4月","3月","2月","1月"};
                final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getContext(), data, null);
                actionSheetDialog.isTitleShow(false);
                actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen label is written straight into tvMonth, which keeps it in the
                        // N月 form that requestDataSlient and the item click handler parse.
                        tvMonth.setText(data[position]);
                        actionSheetDialog.dismiss();
                        requestData();
                    }
                });
                actionSheetDialog.show();
                break;
            case R.id.layoutYear:
                // Offers the current year and the five years before it, newest first, so position
                // k gives currentYear - k.
                int year = 6;
                String[] yearData = new String[year];
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                for (int i=0;i<yearData.length;i++){
                    yearData[i] = (currentYear-i)+"年";
                }
                final ActionSheetDialog actionSheetDialog1 = new ActionSheetDialog(getContext(), yearData, null);
                actionSheetDialog1.isTitleShow(false);
                actionSheetDialog1.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvYear.setText(yearData[position]);
                        actionSheetDialog1.dismiss();
                        requestData();
                    }
                });
                actionSheetDialog1.show();
                break;
        }
    }
    /**
     * Both the pull-to-refresh listener and the pickers come here, so every reload shows the
     * loading dialog; onEventMainThread dismisses it.
     */
    private void requestData() {
        showProgressDialog(R.string.loadingMsg);
        requestDataSlient();
    }
    /**
     * For a ranking result, the dialog and the refresh spinner are stopped before the result is
     * checked, so they close on failure too.
     */
    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof PerformanceRankResult){
            dismissProgressDialog();
            if(listView!=null) {
                listView.onRefreshComplete();
            }
            PerformanceRankResult result = (PerformanceRankResult)event;
            if (verResult(result)){
                data.clear();
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            }else {
                // On a rejected result the previous rows stay on screen and the result's errmsg is
                // shown.
                CustomToastUtils.getInstance().showToast(getContext(),result.getErrmsg());
            }
        }
    }
    /**
     * Sends the store ID with the year and month stripped of their suffixes, e.g. "3月" becomes
     * "3", and passes null for the last two arguments; any exception is only printed.
     */
    public void requestDataSlient() {
        try {
            HttpRequestOrderInfo.achievementRanking(getContext(),
                    storeID,tvYear.getText().toString().replace("年",""),
                    tvMonth.getText().toString().replace("月",""),
                    null,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
