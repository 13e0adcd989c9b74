/*
 * Shows one row per brand with order count, pushed total and a percentage for a union activity,
 * and opens UnionRateActivity for the brand a row belongs to when tapped. Data comes either from a
 * per-user cache at initView or from requestDataSlient, whose reply arrives as one of three result
 * types chosen by dataType. The two alternate types are copied into a ChanceDataResult so setData
 * has one path. setData draws only after initView has run, so a reply that arrives earlier is kept
 * and drawn at init.
 */
package com.zenrotor.zenrotor.union;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.union.model.ChanceDataItem;
import com.zenrotor.zenrotor.union.model.ChanceDataResult;
import com.zenrotor.zenrotor.union.model.ChanceDataResult1;
import com.zenrotor.zenrotor.union.model.ChanceDataResult2;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_order_rate)
public class OrderRateFragment extends BaseFragment {

    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    /**
     * Set in initView; before that setData only keeps data without drawing.
     */
    private boolean isInit = false;
    private ChanceDataResult mChanceDataResult;

    /**
     * Parameters of the last request, passed on to UnionRateActivity when a row is tapped.
     */
    private long staTime, endTime;

    private String unionID, activityID;
    /**
     * Selects which of the three result events is accepted; the others are ignored.
     */
    int dataType;

    @Override
    public void initView() {
        this.isInit = true;

        // A cache hit already calls setData, and this second call redraws the same rows because
        // setData clears the layout first.
        setCacheData();

        setData();
    }

    private void setCacheData() {
        // Data already received from a request is not overwritten by the cache.
        if (mChanceDataResult != null) return;
        if (getUserInfo() == null) return;

        // The cache key is per user, so different accounts do not share cached rows.
        mChanceDataResult = (ChanceDataResult) ACache.get(getApp()).getAsObject("CACHE_UNION_CHANCE_DATA" + getUserInfo().getUsername());
        if (mChanceDataResult != null) {
            layoutContent.setVisibility(View.VISIBLE);
            setData();
        }
    }

    private void setData() {
        if (isInit == false) return;
        if (mChanceDataResult == null) return;


        try {
            layoutContent.removeAllViews();
            for (int i = 0; i < mChanceDataResult.getData().size(); i++) {
                final ChanceDataItem item = mChanceDataResult.getData().get(i);
                // Stops drawing if the fragment is no longer attached partway through.
                if (getActivity() == null) return;
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_order_rate_item, null);
                TextView tvBrandName = (TextView) itemView.findViewById(R.id.tvBrandName);
                TextView tvOrderNum = (TextView) itemView.findViewById(R.id.tvOrderNum);
                TextView tvPushNum = (TextView) itemView.findViewById(R.id.tvPushNum);
                TextView tvRate = (TextView) itemView.findViewById(R.id.tvRate);

                tvBrandName.setText(item.getBrand());
                tvOrderNum.setText("" + item.getNumber());
                // Number 3 with total 10 and ranking 30 shows "3", "/10" and "30%"; the percentage
                // is taken from ranking, not computed here.
                tvPushNum.setText("/" + item.getTotal());
                tvRate.setText(item.getRanking() + "%");

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(getActivity(), UnionRateActivity.class);
                        mIntent.putExtra("unionID", unionID);
                        mIntent.putExtra("activityID", activityID);
                        mIntent.putExtra("brandID", item.getBrandID());
                        mIntent.putExtra("staTime", staTime);
                        mIntent.putExtra("endTime", endTime);
                        startActivity(mIntent);
                    }
                });
                layoutContent.addView(itemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parameters are stored before the request so event filtering and later row taps use the same
     * values.
     */
    public void requestDataSlient(boolean isShowProgressDialog, String unionID, String activityID, long staTime, long endTime, int dataType) {
        this.dataType = dataType;
        this.unionID = unionID;
        this.activityID = activityID;
        this.staTime = staTime;
        this.endTime = endTime;
        if (isShowProgressDialog)
            showProgressDialog(R.string.loadingMsg);
        HttpRequestUnion.chanceData(getActivity(), unionID, activityID, staTime, endTime, dataType);
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof ChanceDataResult) {
            // Replies of type 0 arrive as ChanceDataResult; a reply for another dataType returns
            // before the progress dialog is dismissed.
            if (this.dataType != 0) return;
            dismissProgressDialog();
            ChanceDataResult mResult = (ChanceDataResult) event;
            if (verResult(mResult)) {
                mChanceDataResult = mResult;
                setData();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), mResult.getErrmsg());
            }
        } else if (event instanceof ChanceDataResult1) {
            if (this.dataType != 1) return;
            dismissProgressDialog();
            ChanceDataResult1 mResult = (ChanceDataResult1) event;
            if (verResult(mResult)) {
                // Wrapped into a ChanceDataResult so setData and row taps work the same for every
                // dataType.
                ChanceDataResult mResult1 = new ChanceDataResult();
                mResult1.setData(mResult.getData());
                mChanceDataResult = mResult1;
                setData();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), mResult.getErrmsg());
            }
        } else if (event instanceof ChanceDataResult2) {
            if (this.dataType != 2) return;
            dismissProgressDialog();
            ChanceDataResult2 mResult = (ChanceDataResult2) event;
            if (verResult(mResult)) {
                ChanceDataResult mResult1 = new ChanceDataResult();
                mResult1.setData(mResult.getData());
                mChanceDataResult = mResult1;
                setData();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), mResult.getErrmsg());
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

}
