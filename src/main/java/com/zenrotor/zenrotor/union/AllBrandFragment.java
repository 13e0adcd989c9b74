/*
 * Shows a ranked list of the union's brands with their referral counts, rendering one row per
 * brand into layoutContent. A caller starts a request with requestDataSlient, which stores the
 * union, activity and store context. The matching response arrives in onEventMainThread and is
 * normalised to AllBrandDataResult. setData then ranks the brands, moves the user's own brands to
 * the top via convertResultFormat, and builds the rows. A cached result keyed by username can fill
 * the list at initView before any response arrives. Tapping a row opens BrandRecordActivity for
 * the user's own brand or BrandOtherDetailActivity for another brand.
 */
package com.zenrotor.zenrotor.union;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.union.model.AllBrandDataItem;
import com.zenrotor.zenrotor.union.model.AllBrandDataResult;
import com.zenrotor.zenrotor.union.model.AllBrandDataResult1;
import com.zenrotor.zenrotor.union.model.AllBrandDataResult2;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_all_brand)
public class AllBrandFragment extends BaseFragment {
    @ViewInject(R.id.tvEventTotal)
    private TextView tvEventTotal;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    private AllBrandDataResult mAllBrandDataResult;
    /**
     * Set only in initView; setData does nothing until then, so a response that arrives before the
     * views are injected is kept in mAllBrandDataResult and drawn when initView runs.
     */
    private boolean isInit = false;
    private String unionID;
    private String activityID;
    private boolean isActivity = false;
    /**
     * Type of the last request (0, 1 or 2); onEventMainThread accepts only the response class that
     * matches it.
     */
    private int dataType;
    /**
     * The user's stores as passed by the caller; convertResultFormat matches their brand IDs
     * against the list to decide which rows are the user's own.
     */
    private ArrayList<StoreInfo> storeInfo;

    /**
     * The cache is read before setData is called, so a cached list can show at once. If the cache
     * hits, the list is drawn twice, once inside setCacheData and once here; removeAllViews in
     * setData stops the rows from doubling.
     */
    @Override
    public void initView() {
        isInit = true;
        setCacheData();
        setData();

    }

    /**
     * Loads the cache only when no result is held yet, so fresh data is never replaced by cached
     * data. It needs a logged-in user, because the cache key is "CACHE_UNION_ALL_BRAND" followed
     * by the username.
     */
    private void setCacheData() {
        if (mAllBrandDataResult != null) {
            return;
        }
        if (getUserInfo() == null) {
            return;
        }
        mAllBrandDataResult = (AllBrandDataResult) ACache.get(getApp()).getAsObject("CACHE_UNION_ALL_BRAND" + getUserInfo().getUsername());
        if (mAllBrandDataResult != null) {
            layoutContent.setVisibility(View.VISIBLE);
            setData();
        }
    }


    /**
     * Both guards must pass: the views exist (isInit) and there is data. Any exception while
     * building the rows is caught and printed, and the rows added before it stay on screen.
     */
    private void setData() {
        if (!isInit) {
            return;
        }
        if (mAllBrandDataResult == null) {
            return;
        }

        try {
            Log.d("qkx", "AllBrand begin setdata");
            // In activity mode the summary line shows two sums over every brand: the total signed
            // count (getAllNumber) and the mutual referral count (getMyNumber). For example, items
            // with 5/2 and 3/1 show 8 and 3. Outside activity mode the line is hidden.
            if (isActivity) {
                tvEventTotal.setVisibility(View.VISIBLE);
                int eventTotalNum = 0;
                int eventTotalIsSign = 0;
                for (int i = 0; i < mAllBrandDataResult.getData().size(); i++) {
                    eventTotalNum += mAllBrandDataResult.getData().get(i).getAllNumber();
                    eventTotalIsSign += mAllBrandDataResult.getData().get(i).getMyNumber();
                }
                tvEventTotal.setText("目前活动总签单" + eventTotalNum + "单，其中相互带单" + eventTotalIsSign + "单！");
            } else {
                tvEventTotal.setVisibility(View.GONE);
            }

            Log.d("qkx", "AllBrand begin setdata 1");


            AllBrandDataResult realResult = convertResultFormat(mAllBrandDataResult);

            Log.d("qkx", "AllBrand begin setdata end");

            // Clears the old rows so that a second call, from the cache or from a later response,
            // replaces the list instead of adding to it.
            layoutContent.removeAllViews();

            for (int i = 0; i < realResult.getData().size(); i++) {
                final AllBrandDataItem item = realResult.getData().get(i);
                // Stops building rows once the fragment has no activity, because the inflater
                // needs one.
                if (getActivity() == null) {
                    return;
                }
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_all_brand_item, null);
                RelativeLayout layoutOwner = (RelativeLayout) view.findViewById(R.id.layoutOwner);
                TextView tvMyNumber = (TextView) view.findViewById(R.id.tvMyNumber);
                TextView tvMyBrand = (TextView) view.findViewById(R.id.tvMyBrand);
                TextView tvMyToUnionNum = (TextView) view.findViewById(R.id.tvMyToUnionNum);
                TextView tvMyToMeNum = (TextView) view.findViewById(R.id.tvMyToMeNum);
                LinearLayout layoutMyTotalOrder = (LinearLayout) view.findViewById(R.id.layoutMyTotalOrder);
                TextView tvMyTotalOrder = (TextView) view.findViewById(R.id.tvMyTotalNum);

                RelativeLayout layoutOther = (RelativeLayout) view.findViewById(R.id.layoutOther);
                TextView tvNumber = (TextView) view.findViewById(R.id.tvNumber);
                TextView tvBrand = (TextView) view.findViewById(R.id.tvBrand);
                TextView tvByUnion = (TextView) view.findViewById(R.id.tvByUnion);
                TextView tvToUnion = (TextView) view.findViewById(R.id.tvToUnion);
                TextView tvTotalNum = (TextView) view.findViewById(R.id.tvTotalNum);
                ImageView ivOtherArrow = (ImageView) view.findViewById(R.id.ivOtherArrow);


                // isOwner is 0 for other brands and 1 for the user's own brands, as set in
                // convertResultFormat. Other brands get the plain row and own brands get the
                // highlighted row.
                if (item.getIsOwner() == 0) {
                    layoutOwner.setVisibility(View.GONE);
                    layoutOther.setVisibility(View.VISIBLE);
                    // Ranks 1 to 3 show a medal image with empty text. Any other rank shows its
                    // number and clears the background, so a reused style cannot leave a medal
                    // behind.
                    if (item.getRankNumber() == 1) {
                        tvNumber.setText("");
                        tvNumber.setBackgroundResource(R.mipmap.ic_rank_number_1);
                    } else if (item.getRankNumber() == 2) {
                        tvNumber.setText("");
                        tvNumber.setBackgroundResource(R.mipmap.ic_rank_number_2);
                    } else if (item.getRankNumber() == 3) {
                        tvNumber.setText("");
                        tvNumber.setBackgroundResource(R.mipmap.ic_rank_number_3);
                    } else {
                        tvNumber.setText(item.getRankNumber() + "");
                        tvNumber.setBackgroundDrawable(null);
                    }

                    tvBrand.setText(item.getBrand());
                    tvToUnion.setText(item.getMyNumber() + "");
                    tvByUnion.setText("被联盟带单: " + item.getOtherNumber());
                    // Rows for other brands are clickable only in activity mode. allNumber is
                    // passed as signTotal, and the detail screen divides by it.
                    if (isActivity) {
                        tvTotalNum.setVisibility(View.VISIBLE);
                        tvTotalNum.setText("总签单: " + item.getAllNumber());
                        ivOtherArrow.setVisibility(View.VISIBLE);
                        layoutOther.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), BrandOtherDetailActivity.class);
                                intent.putExtra("unionID", unionID);
                                intent.putExtra("activityID", activityID);
                                intent.putExtra("brandID", item.getBrandID());
                                intent.putExtra("brand", item.getBrand());
                                intent.putExtra("signTotal", item.getAllNumber());
                                startActivity(intent);
                            }
                        });
                    } else {
                        tvTotalNum.setVisibility(View.GONE);
                        ivOtherArrow.setVisibility(View.GONE);
                    }
                } else {
                    layoutOwner.setVisibility(View.VISIBLE);
                    layoutOther.setVisibility(View.GONE);
                    tvMyNumber.setText("NO." + item.getRankNumber());
                    tvMyBrand.setText(item.getBrand());
                    tvMyToUnionNum.setText(item.getMyNumber() + "");
                    tvMyToMeNum.setText(item.getOtherNumber() + "");
                    if (isActivity) {
                        layoutMyTotalOrder.setVisibility(View.VISIBLE);
                        tvMyTotalOrder.setText(item.getAllNumber() + "");
                    } else {
                        layoutMyTotalOrder.setVisibility(View.GONE);
                    }
                    // The user's own brands always open the record screen, whether or not an
                    // activity is set.
                    layoutOwner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), BrandRecordActivity.class);
                            intent.putExtra("unionID", unionID);
                            intent.putExtra("activityID", activityID);
                            intent.putExtra("brandID", item.getBrandID());
                            intent.putExtra("brand", item.getBrand());
                            startActivity(intent);
                        }
                    });
                }

                layoutContent.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ranks are set from 1 up in the server's order before any reordering, so a row keeps its
     * server rank after the user's brands are moved up. Example: server order A, B, C, where the
     * user's store carries brand B. The ranks become A=1, B=2, C=3, and the display order is B
     * (NO.2, own), then A, then C. If there are no stores, no user, or no store ID for a non-zero
     * role, the ranked input is returned in its original order.
     */
    private AllBrandDataResult convertResultFormat(AllBrandDataResult result) {

        ArrayList<AllBrandDataItem> dataResult = result.getData();
        AllBrandDataResult realResult = new AllBrandDataResult();
        ArrayList<StoreInfo> realStoreInfo = new ArrayList<StoreInfo>();

        if (dataResult != null && dataResult.size() > 0) {
            for (int i = 0; i < dataResult.size(); i++) {
                //目前排名
                dataResult.get(i).setRankNumber(i + 1);
            }
        }
        Log.d("qkx", "AllBrand begin setdata 2");
        if (storeInfo == null || storeInfo.size() == 0) {
            return result;
        }

        if (getUserInfo() == null) {
            return result;
        }
        String storeid = getUserInfo().getStoreID();

        boolean addOther = true;
        // Role 0 matches against every store passed in. Any other role matches only the stores
        // whose ID appears in the user's storeID, which may be a single ID or a comma-separated
        // list such as "12,15".
        if (getUserInfo().getRole() == 0) {
            realStoreInfo = storeInfo;
        } else {
            if (TextUtils.isEmpty(storeid)) {
                return result;
            }
            if (storeid.contains(",")) {
                String[] items = storeid.split(",");
                for (int j = 0; j < storeInfo.size(); j++) {
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].equals(storeInfo.get(j).getStoreID())) {
                            realStoreInfo.add(storeInfo.get(j));
                        }
                    }
                }
            } else {
                for (int i = 0; i < storeInfo.size(); i++) {
                    if (storeid.equals(storeInfo.get(i).getStoreID())) {
                        realStoreInfo.add(storeInfo.get(i));
                    }
                }
            }
        }
        Log.d("qkx", "AllBrand begin setdata 3");
        ArrayList<AllBrandDataItem> listMyBrand = new ArrayList<AllBrandDataItem>();
        ArrayList<AllBrandDataItem> listOtherBrand = new ArrayList<AllBrandDataItem>();
        // Each brand is checked against the selected stores and stops at the first match with an
        // equal, non-empty brandID. A match is flagged as own and goes to listMyBrand. All other
        // brands go to listOtherBrand, and each list keeps the server order.
        for (int i = 0; i < dataResult.size(); i++) {
            addOther = true;
            for (int j = 0; j < realStoreInfo.size(); j++) {
                Log.d("qkx", "for data.get(i).getBrandID() + " + dataResult.get(i).getBrandID() + " realStoreInfo.get(j).getBrandID() = " + realStoreInfo.get(j).getBrandID());
                if (!TextUtils.isEmpty(dataResult.get(i).getBrandID()) && dataResult.get(i).getBrandID().equals(realStoreInfo.get(j).getBrandID())) {
                    dataResult.get(i).setIsOwner(1);
                    listMyBrand.add(dataResult.get(i));
                    addOther = false;
                    break;
                }
            }
            Log.d("qkx", "addOther = " + addOther);
            if (addOther) {
                listOtherBrand.add(dataResult.get(i));
            }
        }
        Log.d("qkx", "AllBrand begin setdata 4");
        // Own brands are added first and the rest after them; this order is what the rows are
        // drawn in.
        realResult.getData().addAll(listMyBrand);
        realResult.getData().addAll(listOtherBrand);

        return realResult;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Stores the context that setData and the click handlers read later, then sends the request.
     * The result comes back asynchronously through onEventMainThread, not as a return value. An
     * empty activityID switches off activity mode: there is no total line, no total column, and
     * other brands cannot be clicked.
     */
    public void requestDataSlient(boolean loading, String unionID, String activityID, ArrayList<StoreInfo> storeInfo, long starttime, long endtime, int type) {
        dataType = type;
        if (loading) {
            showProgressDialog(R.string.loadingMsg);
        }
        this.unionID = unionID;
        this.activityID = activityID;
        if (TextUtils.isEmpty(activityID)) {
            isActivity = false;
        } else {
            isActivity = true;
        }
        this.storeInfo = storeInfo;
        HttpRequestUnion.allBrandData(getActivity(), unionID, activityID, starttime, endtime, type);
    }


    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Each request type answers with its own class. Types 1 and 2 have their data copied into
        // a new AllBrandDataResult so that setData handles just one shape. A response whose type
        // differs from dataType is ignored before the dialog is dismissed. On failure a toast
        // shows the server's error message, and the list already shown is kept.
        if (event instanceof AllBrandDataResult) {
            if (dataType != 0) {
                return;
            }
            dismissProgressDialog();
            AllBrandDataResult result = (AllBrandDataResult) event;
            if (verResult(result)) {
                mAllBrandDataResult = result;
                setData();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
        } else if (event instanceof AllBrandDataResult1) {
            if (dataType != 1) {
                return;
            }
            dismissProgressDialog();
            AllBrandDataResult1 result1 = (AllBrandDataResult1) event;
            if (verResult(result1)) {
                AllBrandDataResult result = new AllBrandDataResult();
                result.setData(result1.getData());
                mAllBrandDataResult = result;
                setData();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result1.getErrmsg());
            }
        } else if (event instanceof AllBrandDataResult2) {
            if (dataType != 2) {
                return;
            }
            dismissProgressDialog();
            AllBrandDataResult2 result2 = (AllBrandDataResult2) event;
            if (verResult(result2)) {
                AllBrandDataResult result = new AllBrandDataResult();
                result.setData(result2.getData());
                mAllBrandDataResult = result;
                setData();
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), result2.getErrmsg());
            }
        }
    }
}
