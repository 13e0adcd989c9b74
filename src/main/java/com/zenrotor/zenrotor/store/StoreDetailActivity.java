/*
 * Shows one store's details, fetched by the id in the "storeId" extra, and lets the user edit the
 * store, its manager or its after-sale staff, or delete it. initView starts the fetch.
 * HttpRequestStore's results come back through onEventMainThread, which fills the text views from
 * a StoreInfo or finishes after a DelStoreResult. The popup menu and the two update links all go
 * through updateStore, which opens StoreUpdateActivity for a result, and any RESULT_OK that comes
 * back triggers a refetch. storeInfo stays null until the first verified detail response, so the
 * edit paths rely on that response having arrived.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestStore;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.DelStoreResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 店面详情
 */
@ContentView(R.layout.activity_store_store_detail)
public class StoreDetailActivity extends BaseActivity {
    private  final int REQUEST_CODE_UPDATE_PHONE=1001;
     private  final int REQUEST_CODE_UPDATE_PHONE_SALEAFTER=1002;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvStoreName)
    private TextView tvStoreName;
    @ViewInject(R.id.tvStoreAddress)
    private TextView tvStoreAddress;
    @ViewInject(R.id.tvName)
    private TextView tvName;
   @ViewInject(R.id.tvPhone)
    private  TextView tvPhone;
    @ViewInject(R.id.tvUpdatePhone)
    private  TextView tvUpdatePhone;
    @ViewInject(R.id.tvSalesAfterName)
    private  TextView tvSalesAfterName;
    @ViewInject(R.id.tvSalesAfterPhone)
    private  TextView tvSalesAfterPhone;
    @ViewInject(R.id.tvUpdateAfterSalePhone)
    private TextView tvUpdateAfterSalePhone;
    /**
     * Last verified detail response; it is passed whole to the update screen and replaced on each
     * successful refetch.
     */
    private StoreInfo storeInfo;
    /**
     * Read once from the intent and reused for every fetch and for the delete request.
     */
    private String storeId;
    @Override
    public void initView() {
        storeId=getIntent().getStringExtra("storeId");
        titleView.setTitleAndBack("店面详情",new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightImage(R.mipmap.icon_more,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
        // Both links are handled by this activity's onClick, which maps them to update types 1 and
        // 2.
        addClickListener(tvUpdatePhone,tvUpdateAfterSalePhone);
        // The dialog is closed only when a StoreInfo or DelStoreResult event reaches
        // onEventMainThread.
        showProgressDialog("加载中,请稍等！");
        HttpRequestStore.detailStoreInfo(this,storeId);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvUpdatePhone:
                //修改店长
                updateStore(1);
                break;
            case R.id.tvUpdateAfterSalePhone:
                //修改售后员
                updateStore(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        // Results arrive as events on the main thread; any other event type is handled only by the
        // base class.
        if(obj instanceof StoreInfo){
            dismissProgressDialog();
            StoreInfo result=(StoreInfo)obj;
            // If the check fails, the dialog is still closed, but the views keep their previous
            // text and storeInfo keeps its last value.
            if(verResult(result)){
                storeInfo=result;
                tvStoreName.setText(storeInfo.getStoreName());
                tvStoreAddress.setText(storeInfo.getStoreAddress());
                tvName.setText(storeInfo.getManagerName());
                tvPhone.setText(storeInfo.getManagerPhone());
                tvSalesAfterName.setText(storeInfo.getAfterSaleName());
                tvSalesAfterPhone.setText(storeInfo.getAfterSalePhone());
            }
        }else if(obj instanceof DelStoreResult){
            dismissProgressDialog();
            DelStoreResult result=(DelStoreResult) obj;
            if(verResult(result)){
                CustomToastUtils.getInstance().showToast(this,"删除成功！");
                // RESULT_OK tells the screen that opened this one that the store was deleted.
                setResult(RESULT_OK);
                finish();
            }else{
                CustomToastUtils.getInstance().showToast(this,result.getErrmsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child that returns RESULT_OK, such as the update
        // screen started with code 0, causes a refetch without a progress dialog.
        if(resultCode==RESULT_OK){
            HttpRequestStore.detailStoreInfo(this,storeId);
        }
    }

    //显示操作pop
    public void showPopupWindow(View v){
        //加载布局
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_detail_menu,null);
        TextView tvEdit = (TextView)layout.findViewById(R.id.tvEdit);
        TextView tvDel = (TextView)layout.findViewById(R.id.tvDel);
        final PopupWindow popupWindow;
        tvDel.setText("删除");
        // Size is given in dp and converted to pixels; for example, 110dp at density 3 gives a
        // popup 330px wide.
        popupWindow = new PopupWindow(layout,SizeUtils.dp2px(this,110), SizeUtils.dp2px(this,91));
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null,""));
        WindowManager wm = (WindowManager)this.getSystemService(this.WINDOW_SERVICE);
        // Horizontal offset from the anchor's left edge: half the display width minus half the
        // popup width, e.g. 1080/2 - 330/2 = 375px.
        int xpos = wm.getDefaultDisplay().getWidth()/2 - popupWindow.getWidth()/2;
        popupWindow.showAsDropDown(v, xpos, SizeUtils.dp2px(this,10));
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //编辑
                updateStore(0);
            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                final MaterialDialog  dialog = new MaterialDialog(StoreDetailActivity.this).content("您确定要删除辛苦经营的店面？");
                // The first listener only closes the dialog; the second closes it and then sends
                // the delete request.
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        //删除
                        delStore();
                    }
                });
                dialog.show();
            }
        });
    }

    private void delStore() {
        showProgressDialog("删除中,请稍等!");
        HttpRequestStore.delStoreInfo(this,storeId);
    }

    /**
     * updateType picks the section StoreUpdateActivity shows: 0 for store name and address, 1 for
     * the manager, 2 for the after-sale staff. Request code 0 is what onActivityResult receives on
     * return.
     */
    private void updateStore(int updateType) {
        Intent intent = new Intent(this,StoreUpdateActivity.class);
        intent.putExtra("storeInfo",storeInfo);
        intent.putExtra("updateType",updateType);
        startActivityForResult(intent,0);
    }
}
