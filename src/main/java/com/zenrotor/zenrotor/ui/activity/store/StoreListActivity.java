/*
 * Shows the store list screen used when assigning a store; initView sets the title with a back
 * action that finishes the activity.
 */
package com.zenrotor.zenrotor.ui.activity.store;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * desc   : 指派店面-门店列表
 *
 */
@ContentView(R.layout.activity_store_list)
public class StoreListActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    /**
     * Injected by id from activity_store_list.
     */
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRvList;

    @Override
    public void initView() {
        titleView.setTitleAndBack("指派店面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
