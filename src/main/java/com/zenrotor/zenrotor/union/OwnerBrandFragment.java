/*
 * Shows a member's brand order figures: two totals and, for each store, a list of brands with "to
 * me" and "to other" counts. requestDataSlient records the query type and ids and sends the
 * request. The reply arrives through onEventMainThread, which accepts only the result class
 * matching that type, converts it to a MyBrandDataResult and hands it to setData to rebuild the
 * rows. On view creation, initView first shows any result held in memory or read from the per-user
 * cache, so figures appear before a request completes.
 */
package com.zenrotor.zenrotor.union;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.union.model.MyBrandDataResult;
import com.zenrotor.zenrotor.union.model.MyBrandDataResult1;
import com.zenrotor.zenrotor.union.model.MyBrandDataResult2;
import com.zenrotor.zenrotor.union.model.MyBrandInfoItem;
import com.zenrotor.zenrotor.union.model.MyBrandInfoTotal;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_owner_brand)
public class OwnerBrandFragment extends BaseFragment {
    @ViewInject(R.id.tvToMeNum)
    private TextView tvToMeNum;

    @ViewInject(R.id.tvToUnionNum)
    private TextView tvToUnionNum;

    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;

    @ViewInject(R.id.layoutToMeOrder)
    private LinearLayout layoutToMeOrder;

    @ViewInject(R.id.layoutToUnionOrder)
    private LinearLayout layoutToUnionOrder;

    private MyBrandDataResult mMyBrandDataResult;

    /**
     * Used by the detail link. It is set by requestDataSlient, and while it is empty the link does
     * nothing.
     */
    private String unionID;

    private String activityID;

    /**
     * Becomes true only in initView, after view injection, so setData never touches the views
     * before they exist, even if a result event arrives earlier.
     */
    private boolean isInit = false;

    /**
     * Selects which result class onEventMainThread accepts: 0 for MyBrandDataResult, 1 for
     * MyBrandDataResult1, 2 for MyBrandDataResult2.
     */
    int dataType;

    @Override
    public void initView() {
        isInit = true;
        addClickListener(layoutToMeOrder,
                layoutToUnionOrder);
        // The cached or in-memory result is rendered first; a later network result replaces it
        // through onEventMainThread.
        setCacheData();
        setData();
    }

    private void setCacheData() {
        if(getUserInfo()==null){
            return;
        }
        // A result kept from an earlier view of this fragment wins over the cache, and initView
        // renders it right after this returns.
        if (mMyBrandDataResult != null) {
            layoutContent.setVisibility(View.VISIBLE);
            return;
        }
        // The key includes the username, so one account never reads another's cached figures. The
        // cache is only read here.
        mMyBrandDataResult = (MyBrandDataResult) ACache.get(getApp()).getAsObject("CACHE_UNION_MY_BRAND" + getUserInfo().getUsername());
        if (mMyBrandDataResult != null) {
            layoutContent.setVisibility(View.VISIBLE);
            setData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void setData() {
        if (!isInit) {
            return;
        }
        if (mMyBrandDataResult == null) {
            return;
        }
        try {
            tvToMeNum.setText(mMyBrandDataResult.getMyTotal() + "");
            tvToUnionNum.setText(mMyBrandDataResult.getOtherTotal() + "");

            // Clearing first keeps repeated calls, such as cache then network, from stacking
            // duplicate store rows.
            layoutContent.removeAllViews();
            for (int i = 0; i < mMyBrandDataResult.getSinfoTotal().size(); i++) {
                final MyBrandInfoTotal item = mMyBrandDataResult.getSinfoTotal().get(i);
                // Inflating needs a context, so once the fragment is detached the loop stops and
                // only the rows already added remain.
                if (getActivity() == null) {
                    return;
                }
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_owner_brand_item, null);
                TextView tvStoreName = itemView.findViewById(R.id.tvStoreName);
                TextView tvDetail = itemView.findViewById(R.id.tvDetail);
                LinearLayout layoutItems = itemView.findViewById(R.id.layoutContent);
                tvStoreName.setText(item.getStoreName());
                // The listener captures this store's item, so each detail link opens its own store
                // with the union and activity ids from the last request.
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(TextUtils.isEmpty(unionID)){
                            return;
                        }
                        if (item == null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), UnionStoreDetailActivity.class);
                        intent.putExtra("storeID", item.getStoreID());
                        intent.putExtra("storeName", item.getStoreName());
                        intent.putExtra("unionID", unionID);
                        intent.putExtra("activityID", activityID);
                         startActivity(intent);
                    }
                });
                // Brand rows go into layoutItems, found inside this store row, so each store lists
                // only its own brands.
                for (int j = 0; j < item.getTotlaInfo().size(); j++) {
                    MyBrandInfoItem item1 = item.getTotlaInfo().get(j);
                    View brandView = LayoutInflater.from(getActivity()).inflate(R.layout.view_owner_brand_item_item, null);
                    TextView tvBrand = brandView.findViewById(R.id.tvBrand);
                    TextView tvMyNum = brandView.findViewById(R.id.tvToMeNum);
                    TextView tvOtherNum = brandView.findViewById(R.id.tvToOtherNum);
                    tvBrand.setText(item1.getBrand() + "");
                    tvMyNum.setText(item1.getMynum() + "");
                    tvOtherNum.setText(item1.getOthernum() + "");
                    layoutItems.addView(brandView);
                }
                layoutContent.addView(itemView);
            }

        } catch (Exception e) {
            // Any failure, such as a null store or brand list, ends rendering here and leaves the
            // rows built so far on screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof MyBrandDataResult) {
            // A reply whose class does not match the latest requested dataType is dropped without
            // closing the progress dialog. For example, after a request with type 1 a
            // MyBrandDataResult is ignored, and the dialog stays until a MyBrandDataResult1
            // arrives.
            if (dataType != 0) {
                return;
            }
            dismissProgressDialog();
            MyBrandDataResult result = (MyBrandDataResult) event;
            if (verResult(result)) {
                mMyBrandDataResult = result;
                setData();
            } else {
                // On failure the earlier result stays on screen and only the server message is
                // shown.
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
            return;
        }
        if (event instanceof MyBrandDataResult1) {
            if (dataType != 1) {
                return;
            }
            dismissProgressDialog();
            MyBrandDataResult1 result = (MyBrandDataResult1) event;
            if (verResult(result)) {
                // Types 1 and 2 are copied field by field into a MyBrandDataResult so that setData
                // handles a single shape.
                MyBrandDataResult  result1 = new MyBrandDataResult();
                result1.setMyTotal(result.getMyTotal());
                result1.setOtherTotal(result.getOtherTotal());
                result1.setSinfoTotal(result.getSinfoTotal());

                mMyBrandDataResult = result1;
                setData();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
            return;
        }
        if (event instanceof MyBrandDataResult2) {
            if (dataType != 2) {
                return;
            }
            dismissProgressDialog();
            MyBrandDataResult2 result = (MyBrandDataResult2) event;
            if (verResult(result)) {
                MyBrandDataResult  result1 = new MyBrandDataResult();
                result1.setMyTotal(result.getMyTotal());
                result1.setOtherTotal(result.getOtherTotal());
                result1.setSinfoTotal(result.getSinfoTotal());

                mMyBrandDataResult = result1;
                setData();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
            return;
        }
    }

    public void requestDataSlient(boolean showProgressDialog, String unionID, String activityID, long startDate, long endDate, int dataType) {
        // Fields are stored before the request goes out, so the reply is matched against this
        // dataType and the detail links carry these ids.
        this.dataType = dataType;
        this.unionID = unionID;
        this.activityID = activityID;
        if (showProgressDialog) {
            showProgressDialog(R.string.loadingMsg);
        }
        HttpRequestUnion.myBrandData(getActivity(), unionID, activityID, startDate, endDate, dataType);
    }
}
