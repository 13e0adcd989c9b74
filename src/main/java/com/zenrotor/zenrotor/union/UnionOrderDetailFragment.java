/*
 * Shows a paged list of per-brand store data for one union activity, requested through
 * HttpRequestUnion.storeBrandData and received back as an event in onEventMainThread. initView
 * reads the store, union and activity IDs and the isToMe flag from the arguments, then wires the
 * pull-to-refresh list. The isRefresh flag, set before each request, decides both the offset sent
 * and whether the reply replaces or extends handleData. Each item's num is filled from
 * brandTotalData, which setTotalResult must supply before a reply arrives, or that reply is
 * dropped.
 */
package com.zenrotor.zenrotor.union;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.union.adapter.UnionOrderDetailAdapter;
import com.zenrotor.zenrotor.union.model.StoreBrandDataItem;
import com.zenrotor.zenrotor.union.model.StoreBrandDataResult;
import com.zenrotor.zenrotor.union.model.StoreBrandDataResult1;
import com.zenrotor.zenrotor.union.model.UnionTotalItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_union_order_detail)
public class UnionOrderDetailFragment extends BaseFragment
{
    @ViewInject(R.id.lvHandle)
    private PullToRefreshListView lvHandle;

    @ViewInject(R.id.tvEmptyView)
    private TextView tvEmptyView;

    private UnionOrderDetailAdapter handleAdapter;
    private boolean isToMe = false;

    private ArrayList<StoreBrandDataItem> handleData = new ArrayList<>();

    private String storeID;
    private String storeName;
    private String unionID; //公会id
    private String activityID; //活动id

    private ArrayList<UnionTotalItem> brandTotalData; //品牌结算信息


    @Override
    public void initView()
    {
        // Only an int argument of exactly 1 selects the to-me mode; a missing key or any other
        // value leaves it false.
        isToMe = getArguments().getInt("isToMe", 0) == 1;
        storeID = getArguments().getString("storeID");
        storeName = getArguments().getString("storeName");
        unionID = getArguments().getString("unionID");
        activityID = getArguments().getString("activityID");

        // Only pulling at the list end is enabled, so user pulls go through onPullUpToRefresh and
        // append; the replacing load is the first one from initView.
        lvHandle.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        handleAdapter = new UnionOrderDetailAdapter(getActivity(), handleData);
        lvHandle.setAdapter(handleAdapter);
        lvHandle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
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

        showProgressDialog(R.string.loadingMsg);
        requestData();
    }

    /**
     * Starts true so the first request from initView sends offset 0 and its reply replaces the
     * list.
     */
    private boolean isRefresh = true;

    private void requestData()
    {
        // Offset is 0 on refresh, otherwise the number of rows already held; with 20 rows loaded a
        // pull-up asks for rows from 20 on.
        HttpRequestUnion.storeBrandData(getActivity(), unionID, activityID, storeID, isToMe ? 1 : 0, isRefresh ? 0 : handleData.size(), -1L, -1L);
    }


    @Override
    public void onEventMainThread(Object event)
    {
        super.onEventMainThread(event);

        if (event instanceof StoreBrandDataResult)
        {
            // Each mode consumes only its own result type, so the reply to the other mode's
            // request is ignored here.
            if (isToMe)
                return;

            StoreBrandDataResult result = (StoreBrandDataResult) event;
            dispatchEvt(result);
        } else if (event instanceof StoreBrandDataResult1)
        {
            if (!isToMe)
                return;

            StoreBrandDataResult1 result1 = (StoreBrandDataResult1) event;
            // Fields are copied into a StoreBrandDataResult so dispatchEvt handles both reply
            // types the same way.
            StoreBrandDataResult result = new StoreBrandDataResult();
            result.setData(result1.getData());
            result.setErrcode(result1.getErrcode());
            result.setErrmsg(result1.getErrmsg());

            dispatchEvt(result);
        }
    }

    //处理主线程回调事件
    private void dispatchEvt(StoreBrandDataResult result)
    {
        // The refresh indicator and progress dialog are closed before the result is checked, so
        // they also close on error replies.
        if (lvHandle != null)
            lvHandle.onRefreshComplete();

        dismissProgressDialog();
        if (verResult(result))
        {
            // Without totals the reply is discarded and the list stays as it was.
            if (brandTotalData==null) //如果品牌结算信息没出来，中断
                return;

            ArrayList<StoreBrandDataItem> tempData = dispatchData(result);

            if (isRefresh)
            {
                handleData.clear();
                //加载无数据的占位处理
                if (tempData.size() > 0)
                {
                    lvHandle.setVisibility(View.VISIBLE);
                    tvEmptyView.setVisibility(View.GONE);
                } else
                {
                    lvHandle.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.VISIBLE);
                }
            } else
            {
                // dispatchData returns the same list as result.getData(), so this size equals the
                // number of new rows.
                if (result.getData().size() == 0)
                    CustomToastUtils.getInstance().showToast(getActivity(), getString(R.string.no_more_data));
            }

            handleData.addAll(tempData);
            handleAdapter.notifyDataSetChanged();
        } else
        {
            CustomToastUtils.getInstance().showToast(getContext(), result.getErrmsg());
        }
    }

    /**
     * Mutates the reply's items in place: each item whose brand ID equals a totals entry gets that
     * entry's number, e.g. item brand "b1" with totals entry b1 = 5 ends with num 5. Items with no
     * matching brand keep their num; with duplicate brand IDs in the totals, the last match wins.
     */
    private ArrayList<StoreBrandDataItem> dispatchData(StoreBrandDataResult result)
    {
        ArrayList<StoreBrandDataItem> tempData=result.getData();
        for (int i=0;i<tempData.size();i++)
        {
            for (int j = 0; j<brandTotalData.size();j++)
            {
                if (tempData.get(i).getBrandID().equals(brandTotalData.get(j).getBrandID()))
                {
                    tempData.get(i).setNum(brandTotalData.get(j).getNumber());
                }
            }
        }

        return tempData;
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * Must run before a data reply arrives; dispatchEvt drops replies while this is null.
     */
    public void setTotalResult(ArrayList<UnionTotalItem> data)
    {
        this.brandTotalData = data;
    }
}
