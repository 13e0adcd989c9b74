/*
 * Menu screen for a store's integral rules. It reads storeID and clientID from its intent and, for
 * the tapped row, opens IntegralSetDetailAcitvity in edit mode for order integral (type 0),
 * overdue deduction (type 2) or approval deduction (type 3). Type 1 has no row on this screen.
 */
package com.zenrotor.zenrotor.store;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 积分管理
@ContentView(R.layout.activity_store_integral_manager)
public class IntegralManagerAcitvity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvOrderIntegral) private TextView tvOrderIntegral;
    @ViewInject(R.id.tvOverdueIntegral) private TextView tvOverdueIntegral;
    @ViewInject(R.id.tvApprovalIntegral) private TextView tvApprovalIntegral;

    private String storeID,clientID;

    @Override
    public void initView() {
        // Both IDs are passed on unchanged to the detail screen; a missing extra gives null.
        storeID  =  getIntent().getStringExtra("storeID");
        clientID =  getIntent().getStringExtra("clientID");

        titleView.setTitleAndBack("积分设置",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addClickListener(tvOrderIntegral,tvOverdueIntegral,tvApprovalIntegral);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The cases differ only in totalType, which the detail screen uses to pick its title,
        // units and editable fields. Passing isEdit true opens that screen directly in edit mode,
        // so its 编辑 button is never shown.
        switch (v.getId()){
            case R.id.tvOrderIntegral:   //订单积分
                intent = new Intent(this, IntegralSetDetailAcitvity.class);
                intent.putExtra("totalType",0);
                intent.putExtra("storeID",storeID);
                intent.putExtra("clientID",clientID);
                intent.putExtra("isEdit",true);
                startActivity(intent);
                break;
            case R.id.tvOverdueIntegral:  //逾期扣分
                intent = new Intent(this, IntegralSetDetailAcitvity.class);
                intent.putExtra("totalType",2);
                intent.putExtra("storeID",storeID);
                intent.putExtra("clientID",clientID);
                intent.putExtra("isEdit",true);
                startActivity(intent);
                break;
            case R.id.tvApprovalIntegral:  //审核扣分
                intent = new Intent(this, IntegralSetDetailAcitvity.class);
                intent.putExtra("totalType",3);
                intent.putExtra("storeID",storeID);
                intent.putExtra("clientID",clientID);
                intent.putExtra("isEdit",true);
                startActivity(intent);
                break;

        }
    }
}
