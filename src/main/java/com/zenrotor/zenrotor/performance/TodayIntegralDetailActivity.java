/*
 * Shows one day's points breakdown as nested, built-in-code views: a store header, one row per
 * person with their total, and optional expandable detail lines. initView reads day and storeID
 * from the intent and requests the data; the response arrives in onEventMainThread as a
 * ViewPointsResultAll and is passed to addData. addData rebuilds layoutContent from scratch each
 * time, inflating three item layouts at three depths. Users with role 0 or 5 also get a title-bar
 * link to IntegralExplainActivity.
 */
package com.zenrotor.zenrotor.performance;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestTotalInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.performance.model.IntegralDetailItem;
import com.zenrotor.zenrotor.performance.model.ViewPointsItem;
import com.zenrotor.zenrotor.performance.model.ViewPointsResult;
import com.zenrotor.zenrotor.performance.model.ViewPointsResultAll;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_today_integral_detail)
public class TodayIntegralDetailActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;

    private String storeID;
    private String day;

    @Override
    public void initView() {
        titleView.setTitleAndBack("积分", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The explanation link is added only for roles 0 and 5; with no user info it is skipped.
        if(getUserInfo() != null && (getUserInfo().getRole() == 0 || getUserInfo().getRole() == 5)) {
            titleView.setRightText("积分说明", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TodayIntegralDetailActivity.this, IntegralExplainActivity.class);
                    startActivity(intent);
                }
            });
        }
        // Both extras may be null if absent; they are passed to the request unchanged.
        day = getIntent().getStringExtra("day");
        storeID = getIntent().getStringExtra("storeID");
        loadData();
    }

    @Override
    public void onClick(View v) {

    }

    private void loadData() {
        // Without client info the screen stays empty and no dialog is shown.
        if (getClientInfo() == null)
            return;
        showProgressDialog(R.string.loadingMsg);
        // The request's result is not returned here; onEventMainThread receives it and dismisses
        // the dialog.
        HttpRequestTotalInfo.viewPoints(this,day, storeID);
    }

    @Override
    public void onEventMainThread(Object eventbusObj) {
        super.onEventMainThread(eventbusObj);
        // Errors show the server message as a toast and leave any earlier content in place.
        if (eventbusObj instanceof ViewPointsResultAll) {//获取当日积分明细
            dismissProgressDialog();
            ViewPointsResultAll result = (ViewPointsResultAll) eventbusObj;
            if (verResult(result)) {
                addData(result.getData());
            } else {
                CustomToastUtils.getInstance().showToast(TodayIntegralDetailActivity.this, result.getErrmsg());
            }
        }
    }

    /**
     * 添加数据
     * @param data
     */
    private void addData(List<ViewPointsResult> data){
        // Clearing first means a repeated result replaces the list instead of stacking under it. A
        // null list leaves the screen empty.
        layoutContent.removeAllViews();
        if(data != null){
            for (int i = 0; i < data.size(); i++) {
                // Inflating with a null parent is what lets each view be added to a different
                // container below.
                View view = LayoutInflater.from(TodayIntegralDetailActivity.this).inflate(R.layout.view_point_item,null);
                LinearLayout layoutGroupStore = view.findViewById(R.id.layoutGroupStore);
                TextView tvGroupStore = view.findViewById(R.id.tvGroupStore);
                LinearLayout layoutPointItemContent = view.findViewById(R.id.layoutPointItemContent);

                tvGroupStore.setText(data.get(i).getStoreName());
                // An empty or null store name hides the store header while its people rows are
                // still shown.
                if(TextUtils.isEmpty(data.get(i).getStoreName())){
                    layoutGroupStore.setVisibility(View.GONE);
                }else{
                    layoutGroupStore.setVisibility(View.VISIBLE);
                }

                List<ViewPointsItem> item = data.get(i).getDetail();

                // getDetail must be non-null for each store group, since its size is read without
                // a check.
                for (int j = 0; j < item.size(); j++) {
                    View itemItemView = LayoutInflater.from(TodayIntegralDetailActivity.this).inflate(R.layout.view_point_item_item,null);
                    TextView tvName = itemItemView.findViewById(R.id.tvName);
                    TextView tvIntegral = itemItemView.findViewById(R.id.tvIntegral);
                    ImageView ivExpend = itemItemView.findViewById(R.id.ivExpend);
                    LinearLayout layoutPointItemItemContent = itemItemView.findViewById(R.id.layoutPointItemItemContent);

                    tvName.setText(item.get(j).getRealName());
                    tvIntegral.setText(item.get(j).getTotals()+"分");

                    List<IntegralDetailItem> itemItem = item.get(j).getTotalsDetail();
                    // Only people with at least one detail line get the arrow and the expand
                    // handler; others show just their total.
                    if(itemItem != null && itemItem.size() > 0){
                        ivExpend.setBackgroundResource(R.mipmap.ic_drop_down);
                        ivExpend.setVisibility(View.VISIBLE);
                        itemItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The handler flips the current visibility and swaps the arrow to
                                // match, so it works whatever state the layout starts in.
                                if(layoutPointItemItemContent.getVisibility() == View.VISIBLE){
                                    layoutPointItemItemContent.setVisibility(View.GONE);
                                    ivExpend.setBackgroundResource(R.mipmap.ic_drop_down);
                                }else{
                                    layoutPointItemItemContent.setVisibility(View.VISIBLE);
                                    ivExpend.setBackgroundResource(R.mipmap.ic_drop_up);
                                }
                            }
                        });

                        for (int k = 0; k < itemItem.size(); k++) {
                            View itemItemItemView = LayoutInflater.from(TodayIntegralDetailActivity.this).inflate(R.layout.view_point_item_item_item,null);
                            TextView tvItemName = itemItemItemView.findViewById(R.id.tvItemName);
                            TextView tvItemIntegral = itemItemItemView.findViewById(R.id.tvItemIntegral);

                            tvItemName.setText(itemItem.get(k).getTotalName());
                            // isPlus 0 gives a plus sign and any other value a minus, so totals 5
                            // give +5分 or -5分.
                            tvItemIntegral.setText((itemItem.get(k).getIsPlus() == 0 ? "+" : "-")+itemItem.get(k).getTotals()+"分");

                            // Detail lines go into this person's own container, which is what the
                            // row's click handler shows and hides.
                            layoutPointItemItemContent.addView(itemItemItemView);
                        }
                    }else{
                        ivExpend.setVisibility(View.GONE);
                    }

                    // Each person row is added to its store group only after its details are
                    // filled in.
                    layoutPointItemContent.addView(itemItemView);
                }

                layoutContent.addView(view);
            }
        }
    }

}
