/*
 * Lists the store's points ranking for a chosen year and month. The chosen period is kept only as
 * the text of tvYear and tvMonth, with a year or month suffix attached. Each request, and each
 * detail Intent, strips that suffix and uses the number. Pulling down, or picking a new year or
 * month, calls requestData. The IntergralResult reply replaces the whole list. Tapping a row opens
 * IntegralDetailAcitvity for that user with the store and the shown period.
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
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.performance.adapter.IntegralRankAdapter;
import com.zenrotor.zenrotor.performance.model.IntegralInfo;
import com.zenrotor.zenrotor.performance.model.IntergralResult;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 积分排行
 */
@ContentView(R.layout.fragment_common_list_date)
public class IntegralRankFragment extends BaseFragment {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    @ViewInject(R.id.layoutYear)
    private LinearLayout layoutYear;

    @ViewInject(R.id.layoutMonth)
    private LinearLayout layoutMonth;

    @ViewInject(R.id.tvYear)
    private TextView tvYear;

    @ViewInject(R.id.tvMonth)
    private TextView tvMonth;

    private IntegralRankAdapter adapter;
    private ArrayList<IntegralInfo> data = new ArrayList<IntegralInfo>();
    private String storeID, storeName, clientID;

    @Override
    public void initView() {
        // getArguments() must be set before this runs; the storeID read here is sent with every
        // ranking request.
        storeID = getArguments().getString("storeID");
        storeName = getArguments().getString("storeName");
        clientID = getArguments().getString("clientID");
        Calendar calendar = Calendar.getInstance();
        tvYear.setText(calendar.get(Calendar.YEAR) + "年");
        // Calendar.MONTH counts from zero, so March shows as "3月".
        tvMonth.setText(calendar.get(Calendar.MONTH) + 1 + "月");

        adapter = new IntegralRankAdapter(getContext(), data);
        listView.setAdapter(adapter);
        // The list can only be pulled from the top, which reloads the same period.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), IntegralDetailAcitvity.class);
                intent.putExtra("storeID", storeID);
                // data is read at position - 1, so the first data row is expected at list position
                // 1, after the list's header row.
                intent.putExtra("username", data.get(position - 1).getUsername());
                // The suffix is removed before parsing, so "2025年" becomes 2025 and "2月" becomes
                // 2.
                intent.putExtra("year", Integer.parseInt(tvYear.getText().toString().replace("年", "")));
                intent.putExtra("month", Integer.parseInt(tvMonth.getText().toString().replace("月", "")));
                startActivity(intent);
            }
        });
        addClickListener(layoutMonth, layoutYear);
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutMonth:
                // The months run in reverse, so position 0 is "12月" and position 11 is "1月".
                final String[] data = new String[]{"12月", "11月", "10月", "9月", "8月", "7月", "6月", "5月", "4月", "3月", "2月", "1月"};
                final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getContext(), data, null);
                actionSheetDialog.isTitleShow(false);
                actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvMonth.setText(data[position]);
                        actionSheetDialog.dismiss();
                        requestData();
                    }
                });
                actionSheetDialog.show();
                break;
            case R.id.layoutYear:
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // Six choices, from the current year back to five years before it.
                final String[] data2 = new String[6];
                for (int i = 0; i < data2.length; i++) {
                    // Java evaluates from left to right, so year - i is computed first and then
                    // joined with the suffix; with i = 2 the entry is two years before the current
                    // one.
                    data2[i] = year - i + "年";
                }
                final ActionSheetDialog actionSheetDialog2 = new ActionSheetDialog(getContext(), data2, null);
                actionSheetDialog2.isTitleShow(false);
                actionSheetDialog2.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvYear.setText(data2[position]);
                        actionSheetDialog2.dismiss();
                        requestData();
                    }
                });
                actionSheetDialog2.show();
                break;
        }

    }

    private void requestData() {
        // Used by the pull-down refresh and both pickers, so a loading dialog appears every time;
        // the reply handler dismisses it.
        showProgressDialog(R.string.loadingMsg);
        requestDataSlient();
    }

    @Override
    public void onEventMainThread(Object o) {
        super.onEventMainThread(o);
        if (o instanceof IntergralResult) {
            dismissProgressDialog();
            // Ends the pull-down animation whether or not the reply is valid.
            if (listView != null)
                listView.onRefreshComplete();
            IntergralResult result = (IntergralResult) o;
            if (verResult(result)) {
                data.clear();
                data.addAll(result.getData());
                adapter.notifyDataSetChanged();
            } else {
                CustomToastUtils.getInstance().showToast(getContext(), result.getErrmsg());
            }
        }
    }

    /**
     * Sends the same request without a dialog. It passes the year and month as text with their
     * suffixes removed, plus two nulls. Any exception thrown while the request is built is printed
     * instead of being rethrown.
     */
    public void requestDataSlient() {
        try {
            HttpRequestTotalInfo.totalInfoRank(getContext(), storeID, tvYear.getText().toString().replace("年", ""), tvMonth.getText().toString().replace("月", ""), null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
