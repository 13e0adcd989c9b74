/*
 * Shows AfterSaleFragment in layoutContent, passing the store, client, home type and other-user
 * extras as fragment arguments plus hasBack set to true. Activity results are passed on to that
 * fragment.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 售后
 */
@ContentView(R.layout.activity_customer_saleafter)
public class AfterSaleActivity extends BaseActivity {
    private AfterSaleFragment fragment;
    private String anotherUsername;

    @Override
    public void initView() {
        anotherUsername = getIntent().getStringExtra("anotherUsername");

        fragment = new AfterSaleFragment();
        Bundle bundle = new Bundle();
        //hasBack是控制fragment里title是否显示返回按钮
        bundle.putBoolean("hasBack", true);
        bundle.putString("storeID", getIntent().getStringExtra("storeID"));
        bundle.putString("clientID", getIntent().getStringExtra("clientID"));
        bundle.putString("storeName", getIntent().getStringExtra("storeName"));
        bundle.putInt("customHomeType", getIntent().getIntExtra("customHomeType", 0));
        bundle.putString("anotherUsername", anotherUsername);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.layoutContent, fragment).commit();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is passed every request code, so results of activities it starts reach its
        // own handler.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
