/*
 * Chooser with two ways to add a store manager: create a new account through PersonalAddActivity
 * with personalType 1, or pick an existing person through PickPersonalActivity with
 * isAddStoreManager set. Each branch finishes this screen right after launching, so it is gone
 * before any result could come back.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.customer.PickPersonalActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_personal_create)
public class PersonalCreateActivity extends BaseActivity {

    @ViewInject(R.id.layoutAll)
    private LinearLayout layoutAll;

    @ViewInject(R.id.layoutCreate)
    private RelativeLayout layoutCreate;

    @ViewInject(R.id.layoutSelect)
    private RelativeLayout layoutSelect;

    private String storeID;

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        // Tapping layoutAll, which is handled separately from the two options, just closes the
        // chooser.
        addClickListener(layoutCreate, layoutSelect, layoutAll);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.layoutAll:
                finish();
                break;
            case R.id.layoutCreate:
                //1新建
                intent = new Intent(this, PersonalAddActivity.class);
                intent.putExtra("storeID", storeID);
                intent.putExtra("personalType", 1);
                // The new-account form's title, its toast and which fields it sends all depend on
                // personalType 1.
                startActivityForResult(intent, 1002);
                finish();
                break;
            case R.id.layoutSelect:
                //2选择
                intent = new Intent(this, PickPersonalActivity.class);
                intent.putExtra("storeID", storeID);
                intent.putExtra("isAddStoreManager", true);
                // The picker is told it is choosing a store manager for this store.
                startActivityForResult(intent, 1099);
                finish();
                break;
        }
    }

}
