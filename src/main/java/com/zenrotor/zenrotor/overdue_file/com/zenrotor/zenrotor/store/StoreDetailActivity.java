/*
 * Shows one store's details and lets the user edit or delete it, with the store id taken from the
 * launching intent. initView registers the listeners, shows a progress dialog and sends the detail
 * request. The reply comes back as a StoreInfo event in onEventMainThread, which fills the text
 * views and keeps the record in storeInfo. Each edit path opens StoreUpdateActivity with that
 * cached record and an updateType code, and an OK result triggers a fresh detail request. Deleting
 * goes from the popup menu to a confirm dialog, then delStore, then a DelStoreResult event that
 * closes the screen with RESULT_OK.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.store;

import android.app.Activity;
import android.content.Context;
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
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.store.model.DelStoreResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_store_store_detail)
public class StoreDetailActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvStoreName)
    private TextView tvStoreName;
    @ViewInject(R.id.tvStoreAddress)
    private TextView tvStoreAddress;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;
    @ViewInject(R.id.tvUpdatePhone)
    private TextView tvUpdatePhone;


    @ViewInject(R.id.tvSalesAfterName)
    private TextView tvSalesAfterName;
    @ViewInject(R.id.tvSalesAfterPhone)
    private TextView tvSalesAfterPhone;
    @ViewInject(R.id.tvUpdateAfterSalePhone)
    private TextView tvUpdateAfterSalePhone;


    /**
     * Read from the "storeId" intent extra and used unchanged by both the detail request and the
     * delete request, so it is null if the extra is absent.
     */
    private String storeId;
    /**
     * Holds the last StoreInfo that passed verResult. It stays null until the first successful
     * reply, so an edit started before then puts a null "storeInfo" extra.
     */
    private StoreInfo storeInfo;
    private final int REQUEST_CODE_UPDATE_PHONE = 1001;
    private final int REQUEST_CODE_UPDATE_PHONE_SALEAFTER = 1002;

    @Override
    public void initView() {
        //获取传来的storeId 查询该店面的详情数据
        storeId = getIntent().getStringExtra("storeId");
        titleView.setTitleAndBack("店面详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightImage(R.mipmap.icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });

          // Both phone-edit views are passed here, and onClick below tells their taps apart by
          // view id.
          addClickListener(tvUpdatePhone,tvUpdateAfterSalePhone);


        // The dialog stays up until a StoreInfo event arrives and is dismissed in
        // onEventMainThread.
        showProgressDialog("加载中,请稍等！");
        HttpRequestStore.detailStoreInfo(this, storeId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // updateType 1 edits the contact phone and 2 edits the after-sale phone, while the
            // popup's edit entry sends 0.
            case R.id.tvUpdatePhone: //修改联系人电话
                updateStore(1);
                break;
            case R.id.tvUpdateAfterSalePhone://修改售后电话
                updateStore(2);
                break;
            default:
                break;
        }
    }


    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Events are matched by runtime type, and types other than these two pass only through
        // super.
        if (event instanceof StoreInfo) {
            // Dismissed before verification so the dialog also closes when the reply fails.
            dismissProgressDialog();
            StoreInfo result = (StoreInfo) event;
            // On a failed reply the views and storeInfo keep their earlier values and no message
            // is shown, unlike the delete branch.
            if (verResult(result)) {
                this.storeInfo = result;
                tvStoreName.setText(storeInfo.getStoreName());
                tvStoreAddress.setText(storeInfo.getStoreAddress());
                tvName.setText(storeInfo.getManagerName());
                tvPhone.setText(storeInfo.getManagerPhone());
                tvSalesAfterName.setText(storeInfo.getAfterSaleName());
                tvSalesAfterPhone.setText(storeInfo.getAfterSalePhone());
            }
        } else if (event instanceof DelStoreResult) {
            dismissProgressDialog();
            DelStoreResult result = (DelStoreResult) event;
            if (verResult(result)) {
                CustomToastUtils.getInstance().showToast(StoreDetailActivity.this, "删除成功！");
                // Ends with RESULT_OK so the screen that started this one can tell a delete
                // happened.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                CustomToastUtils.getInstance().showToast(StoreDetailActivity.this, result.getErrmsg());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens skip the reload. requestCode is not checked, so any
        // child returning OK triggers a re-fetch, here without a progress dialog.
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        //重新请求当前店面信息
        HttpRequestStore.detailStoreInfo(this, storeId);
    }

    public void showPopupWindow(View v) {
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_detail_menu, null);
        TextView tvEdit = (TextView) inflate.findViewById(R.id.tvEdit);
        TextView tvDel = (TextView) inflate.findViewById(R.id.tvDel);
        tvDel.setText("删除");
        final PopupWindow popupWindow = new PopupWindow(inflate,
                SizeUtils.dp2px(this, 110),
                SizeUtils.dp2px(this, 91));
        popupWindow.setFocusable(true);
        //加了这句代码，点击外部关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The x offset centres the popup on the screen relative to the anchor. For example, with a
        // 1080 px display and 110 dp equal to 330 px, the offset is 540 - 165 = 375. The popup
        // drops 10 dp below the anchor.
        popupWindow.showAsDropDown(v, width / 2 - popupWindow.getWidth() / 2, SizeUtils.dp2px(this, 10));

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                updateStore(0);
            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The first button only closes the dialog, and the second closes it and then
                // starts the delete.
                final MaterialDialog dialog = new CustomMaterialDialog(StoreDetailActivity.this)
                        .content("您确定要删除辛苦经营的店面？");
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        delStore();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The progress dialog is dismissed when the DelStoreResult event arrives.
     */
    private void delStore() {
        showProgressDialog("删除中,请稍等!");
        HttpRequestStore.delStoreInfo(this, storeId);
    }

    /**
     * Passes the cached storeInfo and the edit mode. Request code 0 is used, and onActivityResult
     * ignores it.
     */
    private void updateStore(int updateType) {
        Intent intent = new Intent(this, StoreUpdateActivity.class);
        intent.putExtra("storeInfo", storeInfo);
        intent.putExtra("updateType",updateType);
        startActivityForResult(intent, 0);
    }
}
