/*
 * Fragment that copies a boss flag, store id, store name and client id from its arguments in
 * initView, so the arguments bundle must be set before initView runs. onClick and
 * requestDataSlient do nothing.
 */
package com.zenrotor.zenrotor.overdue_file.com.zenrotor.zenrotor.store;

import android.view.View;
import android.widget.LinearLayout;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_shop_manager)
public class StoreManagerFragment extends BaseFragment {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;

    private boolean isBoss = false;
    private String storeID;
    private String storeName;
    private String clientID;


    @Override
    public void initView() {
        // getBoolean gives false for a missing key, and each getString below gives null.
        isBoss = getArguments().getBoolean("isBoss");
        storeID = getArguments().getString("storeID");
        storeName = getArguments().getString("storeName");
        clientID = getArguments().getString("clientID");
    }

    @Override
    public void onClick(View v) {
    }

    public void requestDataSlient() {

    }
}
