/*
 * Shows one row per MonoRateDataItem for the union, activity, brand and time range given in the
 * intent. initView reads the extras and calls HttpRequestUnion.monoRateData. The answer arrives in
 * onEventMainThread, which closes the dialog and, when verResult accepts the result, has setData
 * rebuild layoutContent.
 */
package com.zenrotor.zenrotor.union;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.union.model.MonoRateDataItem;
import com.zenrotor.zenrotor.union.model.MonoRateDataResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_union_rate)
public class UnionRateActivity extends BaseActivity {

    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    private String unionID;
    private String activityID;
    private String brandID;
    private long staTime;
    private long endTime;

    @Override
    public void initView() {
        titleView.setTitleAndBack("员工推单成单情况", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        unionID = getIntent().getStringExtra("unionID");
        activityID = getIntent().getStringExtra("activityID");
        brandID = getIntent().getStringExtra("brandID");
        staTime = getIntent().getLongExtra("staTime", 0);
        // Missing time extras default to 0.
        endTime = getIntent().getLongExtra("endTime", 0);
        showProgressDialog(R.string.loadingMsg);
        HttpRequestUnion.monoRateData(this, unionID, activityID, brandID, staTime, endTime);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);

        if (obj instanceof MonoRateDataResult) {
            // The dialog closes whether or not the result passes verResult; a rejected result
            // leaves the screen unchanged.
            dismissProgressDialog();
            MonoRateDataResult result = (MonoRateDataResult) obj;
            if (verResult(result)) {
                setData(result);
            }
        }
    }

    private void setData(MonoRateDataResult result) {
        if (result == null) {
            return;
        }
        try {
            // Old rows are cleared first, so a repeated result replaces the list instead of
            // duplicating it.
            layoutContent.removeAllViews();
            for (int i = 0; i < result.getData().size(); i++) {
                MonoRateDataItem item = result.getData().get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.view_union_rate_item, null);
                TextView name, orderNum, pushOrderNum, rate;
                name = (TextView) view.findViewById(R.id.tvName);
                orderNum = (TextView) view.findViewById(R.id.tvOrderNum);
                pushOrderNum = (TextView) view.findViewById(R.id.tvPushNum);
                rate = (TextView) view.findViewById(R.id.tvRate);

                name.setText(item.getShareName());
                // Example: number 3, total 10 and ranking 30 display as "3", "/10" and "30%"; the
                // percentage comes from the item and is not computed here.
                orderNum.setText(item.getNumber() + "");
                pushOrderNum.setText("/" + item.getTotal());
                rate.setText(item.getRanking() + "%");
                layoutContent.addView(view);
            }
        }catch (Exception e){
            // An exception stops the loop, keeps the rows already added and is only printed.
            e.printStackTrace();
        }
    }

}
