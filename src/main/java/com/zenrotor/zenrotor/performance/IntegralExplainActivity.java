/*
 * Shows the points explanation screen, whose one link leads to store management. Tapping the link
 * shows a loading dialog and asks for the client's stores with findStoreinfo (code 6).
 * onEventMainThread handles the reply. A single store opens the store home screen for that store,
 * several stores open the store list, and no stores show a message. The screen closes only after
 * it has opened another one.
 */
package com.zenrotor.zenrotor.performance;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.home.StoreManagerHomeActvity;
import com.zenrotor.zenrotor.store.StoreManagerActivity;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForIntegralExplain;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 积分说明
 *
 */
@ContentView(R.layout.activity_integral_explain)
public class IntegralExplainActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvIntegralSetting)
    private TextView tvIntegralSetting;


    @Override
    public void initView() {
        titleView.setTitleAndBack("积分说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addClickListener(tvIntegralSetting);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvIntegralSetting) {
            //查询店面信息
            showProgressDialog(R.string.loadingMsg);
            // The dialog shown above is dismissed when the store reply arrives in
            // onEventMainThread.
            findStoreInfo();
        }
    }

    /**
     * 获取店面信息
     */
    private void findStoreInfo() {
        // Without client info no request is sent.
        if (getClientInfo() == null) return;
        HttpRequestMsg.findStoreinfo(IntegralExplainActivity.this, getClientInfo().getClientID(), 6);
    }

    @Override
    public void onEventMainThread(Object o) {

        super.onEventMainThread(o);
        if (o instanceof FindStoreinfoResultForIntegralExplain) {
            dismissProgressDialog();
            FindStoreinfoResultForIntegralExplain result = (FindStoreinfoResultForIntegralExplain) o;
            if (verResult(result)) {
                // An empty list leaves the screen open and shows the "no stores" message.
                if (result.getData().size() > 0) {
                    if (result.getData().size() == 1) {
                        //只有一个门店，直接进入管理界面
                        if (getClientInfo() == null) return;
                        Intent intent = new Intent(IntegralExplainActivity.this, StoreManagerHomeActvity.class);
                        // The single store's ID and name, the client ID and two flags set to true
                        // are passed to the home screen.
                        intent.putExtra("isBoss", true);
                        intent.putExtra("storeID", result.getData().get(0).getStoreID());
                        intent.putExtra("storeName", result.getData().get(0).getStoreName());
                        intent.putExtra("clientID", getClientInfo().getClientID());
                        intent.putExtra("onlyManager", true);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(IntegralExplainActivity.this, StoreManagerActivity.class));
                    }
                    // Reached only after one of the two screens has been started, so this screen
                    // is not left on the back stack.
                    finish();
                } else {
                    CustomToastUtils.getInstance().showToast(IntegralExplainActivity.this, "暂无店面~");
                }
            } else {
                CustomToastUtils.getInstance().showToast(IntegralExplainActivity.this, result.getErrmsg());
            }
        }
    }

}
