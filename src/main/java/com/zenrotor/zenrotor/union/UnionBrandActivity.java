/*
 * Lists the brands in a union with their store names, and lets the union president invite brands
 * or remove one while actState is 0 or 1. requestData asks for the member list. The reply is
 * merged so that entries sharing a brand ID become one entry with joined store names. setBrandList
 * then builds a row for each entry that has a brand name, and updateBrandViewSate wires each row's
 * swipe-to-delete. A successful delete drops the brand and its stores from mResult and reloads the
 * list; coming back from InviteBrandActivity with RESULT_OK replaces mResult and reloads.
 */
package com.zenrotor.zenrotor.union;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.SwipeMenuLayout;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.BrandInfo;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.UnionMemberItem;
import com.zenrotor.zenrotor.union.model.UnionMemberResult;
import com.zenrotor.zenrotor.union.model.UpdateUnionResult3;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_union_brand)
public class UnionBrandActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutContent)
    LinearLayout layoutContent;
    @ViewInject(R.id.layoutAddBrand)
    LinearLayout layoutAddBrand;
    /**
     * Read from the intent and false by default; only a president sees the add and delete
     * controls.
     */
    private boolean isPresident;
    /**
     * Defaults to 0; together with isPresident, a value of 0 or 1 shows the add and delete
     * controls, and any other value hides them.
     */
    private int actState;
    private DetailUnionResult mResult;
    /**
     * Recorded when a delete button is pressed, so the UpdateUnionResult3 handler knows which
     * brand was removed.
     */
    private View mDeleteView;
    private BrandInfo mDeleteInfo;
    @Override
    public void initView() {
        titleView.setTitleAndBack("联盟成员", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        isPresident = getIntent().getBooleanExtra("isPresident", false);
        actState = getIntent().getIntExtra("actState", 0);
        mResult = (DetailUnionResult) getIntent().getSerializableExtra("mResult");
        addClickListener(layoutAddBrand);
        // The dialog is dismissed when the UnionMemberResult reply arrives.
        showProgressDialog(R.string.loadingMsg);
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutAddBrand:
                Intent intent = new Intent(this, InviteBrandActivity.class);
                intent.putExtra("mResult", mResult);
                // Request code 1926 is matched in onActivityResult, which takes the updated union
                // detail.
                startActivityForResult(intent, 1926);
                break;
            default:
                break;
        }
    }

    /**
     * Uses mResult's union ID without a null check, so the intent must carry "mResult".
     */
    private void requestData() {
        //查询联盟成员列表
        HttpRequestUnion.unionMember(this, mResult.getUnionID());
    }

    /**
     * 设置联盟成员列表
     */
    private void setBrandList(UnionMemberResult result) {
        layoutContent.removeAllViews();
        // For example, a president with actState 2 sees no add row, and a non-president never sees
        // it.
        if(isPresident) {
            //如果是会长，判断一下活动是否过了开始时间，是的话就不显示添加和删除按钮
            if(actState == 0 || actState == 1) {
                layoutAddBrand.setVisibility(View.VISIBLE);
            } else {
                layoutAddBrand.setVisibility(View.GONE);
            }
        } else {
            layoutAddBrand.setVisibility(View.GONE);
        }
        for(int i = 0; i < result.getData().size(); i++) {
            // Entries without a brand name get no row, so there can be fewer rows than data
            // entries.
            if (TextUtils.isEmpty(result.getData().get(i).getBrand())) continue;
            View view = LayoutInflater.from(this).inflate(R.layout.view_wifi_item, null);
            TextView tvWifiName = (TextView) view.findViewById(R.id.tvWifiName);
            // Rendered as HTML: the brand name followed by its gray, bracketed store names, for
            // example brand X with stores S1 and S2 shows "X (S1、S2)".
            tvWifiName.setText(Html.fromHtml(result.getData().get(i).getBrand() + " <font size='13' color='#999999' >(" + result.getData().get(i).getStoreName() + ")</font>"));
            view.setTag(result.getData().get(i).getBrandID());
            layoutContent.addView(view);
        }
        // updateBrandViewSate skips the same unnamed entries, so each delete button takes its brand
        // from the entry shown in its row.
        updateBrandViewSate(result);
    }

    /**
     * 更新品牌条目上查看和删除操作的切换
     */
    private void updateBrandViewSate(UnionMemberResult result) {
        // i counts rows and d counts data entries. For data [named, empty, named], row 0 uses d=0
        // and row 1 uses d=2.
        for(int i = 0, d = 0; i < layoutContent.getChildCount(); i++, d++) {
            while (TextUtils.isEmpty(result.getData().get(d).getBrand())) d++;
            final View wifiView = layoutContent.getChildAt(i);
            final SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) wifiView.findViewById(R.id.swipeMenuLayout);
            wifiView.findViewById(R.id.layoutContentItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 记得及时关闭
                    swipeMenuLayout.smoothClose();
                }
            });
            ImageView ivDel = (ImageView) wifiView.findViewById(R.id.ivDel);
            Button btnDelete = (Button) wifiView.findViewById(R.id.btnDelete);
            //只有会长才能删除
            if(isPresident) {
                //如果是会长，判断一下活动是否过了开始时间，是的话就不显示添加和删除按钮
                if(actState == 0 || actState == 1) {
                    ivDel.setVisibility(View.VISIBLE);
                } else {
                    ivDel.setVisibility(View.GONE);
                }
            } else {
                ivDel.setVisibility(View.GONE);
            }
            // A touch that starts on the row closes any open menu; returning false lets the touch
            // continue to the swipe layout.
            swipeMenuLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            swipeMenuLayout.smoothClose();
                            break;
                    }
                    return false;
                }
            });
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //展开删除按钮
                    swipeMenuLayout.smoothExpand();
                }
            });
            // The row view rides on the button's tag so the click handler can record which row was
            // deleted.
            btnDelete.setTag(wifiView);
            // A fresh BrandInfo is made for each row and captured by that row's listener, so each
            // button deletes its own brand.
            final BrandInfo info = new BrandInfo();
            info.setBrand(result.getData().get(d).getBrand());
            info.setBrandID(result.getData().get(d).getBrandID());
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeMenuLayout.smoothClose();
                    //删除品牌
                    showProgressDialog(R.string.loadingMsg);
                    ArrayList<String> brandIDs = new ArrayList<>();
                    brandIDs.add(info.getBrandID());
                    mDeleteView = (View) v.getTag();
                    mDeleteInfo = info;
                    // Sends a one-element brand ID list, with the other fields empty, zero or
                    // null.
                    HttpRequestUnion.updateUnion(UnionBrandActivity.this, mResult.getUnionID(), "", "", 0, 0, "", null, brandIDs, 3);
                }
            });
        }
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (object instanceof UpdateUnionResult3) {
            UpdateUnionResult3 result = (UpdateUnionResult3) object;
            if (verResult(result)) {
                if(mDeleteInfo != null) {
                    // The removal matches by BrandInfo.equals, since mDeleteInfo is a new object
                    // built from the row.
                    mResult.getBrands().remove(mDeleteInfo);
                    try {
                        // Stepping k back after each removal keeps the index on the element that
                        // shifted into its place. For stores of brands [A, A, B], removing A
                        // deletes index 0 twice and then keeps B.
                        for(int k = 0; k < mResult.getStoreInfo().size(); k++) {
                            if(mDeleteInfo.getBrandID().equals(mResult.getStoreInfo().get(k).getBrandID())) {
                                mResult.getStoreInfo().remove(mResult.getStoreInfo().get(k));
                                k--;
                            }
                        }
                    } catch (Exception e) {
                        dismissProgressDialog();
                        e.printStackTrace();
                    }
                    // The dialog stays up until the reloaded member list arrives and dismisses it.
                    requestData();
                    CustomToastUtils.getInstance().showToast(this, "删除成功~");
                } else {
                    dismissProgressDialog();
                    CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
                }
            }
        } else if (object instanceof UnionMemberResult) {
            dismissProgressDialog();
            UnionMemberResult result = (UnionMemberResult) object;
            if (verResult(result)) {
                //先处理数据再显示
                result = convertResultFormat(result);
                setBrandList(result);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * 遍历列表，如果有相同brandID的，就把storeName合并起来
     */
    private UnionMemberResult convertResultFormat(UnionMemberResult result) {
        // Relies on a new UnionMemberResult starting with an empty data list that can be added to.
        UnionMemberResult t = new UnionMemberResult();
        for(int i = 0; i < result.getData().size(); i++) {
            boolean needAdd = true;
            for(int j = 0; j < t.getData().size(); j++) {
                // Entries with an empty brand ID never merge. [A:S1, A:S2, B:S3] becomes
                // [A:"S1、S2", B:S3], and because the first A entry is the same object as in
                // result, its store name changes there too.
                if(!TextUtils.isEmpty(result.getData().get(i).getBrandID()) && !TextUtils.isEmpty(t.getData().get(j).getBrandID()) && result.getData().get(i).getBrandID().equals(t.getData().get(j).getBrandID())) {
                    needAdd = false;
                    t.getData().get(j).setStoreName(t.getData().get(j).getStoreName() + "、" + result.getData().get(i).getStoreName());
                    break;
                }
            }
            Log.d("qkx","convertResultFormat needAdd = "+needAdd);
            if(needAdd) {
                t.getData().add(result.getData().get(i));
            }
        }
        return t;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("qkx","onActivityResult requestCode = "+requestCode+" resultCode = "+resultCode+" data = "+data);
        if (requestCode == 1926) {
            if (resultCode == RESULT_OK) {
                if(data != null) {
                    // Takes the invite screen's copy of the union detail, so later requests and
                    // deletes use it.
                    mResult = (DetailUnionResult) data.getSerializableExtra("mResult");
                    requestData();
                }
            }
        }
    }
}
