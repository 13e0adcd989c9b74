/*
 * Store statistics screen bound to activity_union_store with two injected text views; initView and
 * onClick are empty, so it shows only what the layout itself contains.
 */
package com.zenrotor.zenrotor.union;

import android.view.View;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 门店统计
 */
@ContentView(R.layout.activity_union_store)
public class UnionStoreActivity extends BaseActivity {
    @ViewInject(R.id.layoutContent)
    private TextView layoutContent;
    @ViewInject(R.id.tvBrandName)
    private TextView tvBrandName;

    @Override
    public void initView() {

    }



    @Override
    public void onClick(View v) {

    }
}
