/*
 * Lets the user choose which stores join a union, grouped by brand, and submits that choice.
 * initView reads the union detail and the stores already chosen from the intent, then asks for the
 * store list. When a StoreListResult2 arrives, only stores whose brand matches a chosen store are
 * kept. They are sorted by brand ID and shown one row per store, with the checked state kept as an
 * integer tag on each row's check image. Pressing OK reads those tags back by row position and
 * requires at least one checked store per brand. It then sends the comma-joined store IDs, and on
 * success returns the checked stores to the caller with RESULT_OK.
 */
package com.zenrotor.zenrotor.union;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.HttpRequestUnion;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.zenrotor.zenrotor.store.model.StoreListResult2;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;
import com.zenrotor.zenrotor.union.model.StoreInUnionResult;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pick_union_store)
public class PickUnionStoreActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    @ViewInject(R.id.btnOk)
    private Button btnOk;
    /**
     * Union detail passed in as "mResult"; its union ID goes into the submit request, so the extra
     * is expected to be present.
     */
    private DetailUnionResult mResult;
    /**
     * Stores already in the union, passed as "checkedStoreInfo". They decide which brands are
     * listed and which rows start checked. Both the result handler and setDefaultData loop over it
     * without a null check.
     */
    private ArrayList<StoreInfo> checkedStoreInfo;
    /**
     * Rebuilt on every OK press and returned to the caller under "checkedList" once the server
     * accepts it.
     */
    ArrayList<StoreInfo> checkedList = new ArrayList<>();
    /**
     * Stores shown on screen, in row order: child i of layoutContent is always built from
     * brandList.get(i), and onClick depends on that match.
     */
    ArrayList<StoreInfo> brandList = new ArrayList<>();
    @Override
    public void initView() {
        titleView.setTitleAndBack("选择参与门店", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mResult = (DetailUnionResult) getIntent().getSerializableExtra("mResult");
        checkedStoreInfo = (ArrayList<StoreInfo>) getIntent().getSerializableExtra("checkedStoreInfo");
        // The dialog stays up until the store list reply arrives and onEventMainThread dismisses
        // it.
        showProgressDialog(R.string.loadingMsg);
        //获取品牌信息
        String storeid="";
       // With no user info, or a role of 0, the store ID stays empty; any other role sends the
       // user's own store ID.
       if(getUserInfo()!=null){
           if(getUserInfo().getRole()!=0){
               storeid=getUserInfo().getStoreID();
           }
       }
        HttpRequestStore.queryStoreInfo(this, getClientInfo().getClientID(), storeid, 2);
        addClickListener(btnOk);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk: {
                // Nothing is listed yet, or no brand matched, so OK does nothing.
                if(brandList.size()<=0){
                    return;
                }
                 checkedList = new ArrayList<>();
                // Rows were added in brandList order, so row index i maps straight to
                // brandList.get(i); a tag of 1 means the row is checked.
                for(int i = 0; i < layoutContent.getChildCount(); i++) {
                    View childAt = layoutContent.getChildAt(i);
                    ImageView ivChecked = (ImageView) childAt.findViewById(R.id.ivChecked);
                    if ((int) ivChecked.getTag() == 1) {
                        checkedList.add(brandList.get(i));
                    }
                }
                //处理提交规则
                for (int i = 0;i<brandList.size();i++){
                    // Every listed store's brand must have at least one checked store. For
                    // example, brands A, A, B with only an A store checked fails on B, shows a
                    // toast and sends nothing.
                    boolean hasExists = false;
                    for(int j = 0;j<checkedList.size();j++){
                        if(brandList.get(i).getBrandID().equals(checkedList.get(j).getBrandID())){
                            hasExists = true;
                        }
                    }
                    if(Boolean.FALSE == hasExists) {
                        //一个品牌还没有选择
                        CustomToastUtils.getInstance().showToast(this, "每个品牌至少选择一个店面~");
                        return;
                    }else continue;
                }
                Log.d("qkx","checkedList.szie = "+checkedList.size());
                showProgressDialog(R.string.loadingMsg);
                // Joins the IDs with commas and no trailing comma, so stores 11 and 12 give
                // "11,12".
                StringBuffer storeIDs = new StringBuffer();
                for(int i = 0; i < checkedList.size(); i++) {
                    if(i==checkedList.size()-1){
                        storeIDs.append(checkedList.get(i).getStoreID());
                    }else{storeIDs.append(checkedList.get(i).getStoreID()+",");}
                }
                HttpRequestUnion.storeInUnion(this, mResult.getUnionID(), storeIDs.toString());
            }
                break;
        }
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (object instanceof StoreListResult2) {
            dismissProgressDialog();
            StoreListResult2 result = (StoreListResult2) object;
            if (verResult(result)) {
                // Cleared first so a repeated reply replaces the list instead of adding to it.
                if (brandList != null) {
                    brandList.clear();
                }
                // Keeps each returned store whose brand ID equals that of any chosen store. The
                // contains check, which uses StoreInfo.equals, stops a store from being added once
                // for every chosen store of the same brand.
                for(int i = 0; i < checkedStoreInfo.size(); i++) {
                    for(int j = 0; j < result.getData().size(); j++) {
                        //null表示库存就传null进来了，""表示库存就传""进来了
                        if(!TextUtils.isEmpty(checkedStoreInfo.get(i).getBrandID()) && !TextUtils.isEmpty(result.getData().get(j).getBrandID()) && !"null".equals(checkedStoreInfo.get(i).getBrandID()) && !"null".equals(result.getData().get(j).getBrandID())){
                            if (checkedStoreInfo.get(i).getBrandID().equals(result.getData().get(j).getBrandID()) && brandList.contains(result.getData().get(j)) == Boolean.FALSE){
                                brandList.add(result.getData().get(j));
                            }
                        }
                    }
                }
                // Sorting by brand ID puts stores of the same brand next to each other, which
                // setDefaultData needs in order to show each brand header once per run.
                Collections.sort(brandList, new Comparator<StoreInfo>() {
                    @Override
                    public int compare(StoreInfo o1, StoreInfo o2) {
                        Comparator cmp = Collator.getInstance(Locale.CHINA);
                        //按照品牌排列
                        return cmp.compare(o1.getBrandID(), o2.getBrandID());
                    }
                });
                setDefaultData(brandList);
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }else if (object instanceof StoreInUnionResult){
            dismissProgressDialog();
            StoreInUnionResult result = (StoreInUnionResult) object;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(this, "修改成功~");
                Intent intent = new Intent();
                // Sends back the list built by the OK press that triggered this request.
                intent.putExtra("checkedList",checkedList);
                setResult(RESULT_OK,intent);
                finish();
            } else {
                dismissProgressDialog();
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * 根据返回的所有的统一设置
     */
    private void setDefaultData(final ArrayList<StoreInfo> list) {
        // Removing old rows first makes a reload replace the list; an empty or null list leaves
        // the area blank.
        layoutContent.removeAllViews();
        if(list==null||list.size()==0){return;}
        Log.d("qkx","setDefaultdat = "+list.size());
        for(int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_pick_union_store_item, null);
            TextView tvGroupBrand = (TextView) view.findViewById(R.id.tvGroupBrand);
            RelativeLayout layoutStore = (RelativeLayout) view.findViewById(R.id.layoutStore);
            TextView tvStoreName = (TextView) view.findViewById(R.id.tvStoreName);
            final ImageView ivChecked = (ImageView) view.findViewById(R.id.ivChecked);
            View viewEmptyLine = view.findViewById(R.id.viewEmptyLine);
            Log.d("qkx","for brandid = "+list.get(i).getStoreID());
            // The first row shows its brand header with no spacer, a row with the same brand ID as
            // the row before hides the header, and a new brand shows its header plus a spacer
            // line. For example, brands A, A, B give header A, no header, then spacer and header
            // B.
            if (i == 0) {
                tvGroupBrand.setVisibility(View.VISIBLE);
                tvGroupBrand.setText(list.get(i).getBrand());
                viewEmptyLine.setVisibility(View.GONE);
            } else if(list.get(i).getBrandID().equals(list.get(i-1).getBrandID())){
                tvGroupBrand.setVisibility(View.GONE);
                viewEmptyLine.setVisibility(View.GONE);
            } else {
                tvGroupBrand.setVisibility(View.VISIBLE);
                tvGroupBrand.setText(list.get(i).getBrand());
                viewEmptyLine.setVisibility(View.VISIBLE);
            }
            tvStoreName.setText(list.get(i).getStoreName());

            // Every row starts unchecked with tag 0 and becomes checked, tag 1, if its store ID
            // matches any store passed in.
            ivChecked.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            ivChecked.setTag(0);
            //遍历需要选中的内容，有的内容就设置默认选中
            for(int k = 0; k < checkedStoreInfo.size(); k++) {
                Log.d("qkx","for checkedStoreInfo = "+checkedStoreInfo.get(k).getStoreID());
                if (list.get(i).getStoreID().equals(checkedStoreInfo.get(k).getStoreID())) {
                    Log.d("qkx","-----------equals");
                    ivChecked.setBackgroundResource(R.mipmap.ic_radio_checked);
                    ivChecked.setTag(1);
                }
            }
            // Tapping the row flips the image and the tag together, because onClick reads only the
            // tag.
            layoutStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((int) ivChecked.getTag() == 0) {
                        ivChecked.setBackgroundResource(R.mipmap.ic_radio_checked);
                        ivChecked.setTag(1);
                    } else {
                        ivChecked.setBackgroundResource(R.mipmap.ic_radio_uncheck);
                        ivChecked.setTag(0);
                    }
                }
            });
            layoutContent.addView(view);
        }
    }
}
