/*
 * Screen titled 指派安装 whose setup adds a back button that closes it, requests recent after-sale
 * orders through HttpRequestOrderInfo with argument 0, and logs the server base URL. Replies come
 * back as events to onEventMainThread. It reacts only to OrderListResult, by logging how many
 * orders it holds. onClick has no actions.
 */
package com.zenrotor.zenrotor.installation;

import android.util.Log;
import android.view.View;

import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.OrderListResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_assign_installation)
public class AssignInstallationActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @Override
    public void initView() {
        titleView.setTitleAndBack("指派安装", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Sent from initView, so the request fires each time initView runs.
        loadData();

        Log.i("wu", "近期安装"+"  --   "+App.HTTPURL);
    }

    private void loadData(){
        HttpRequestOrderInfo.recentAfterSale(this,0);

    }

    @Override
    public void onEventMainThread(Object event) {
        if (event instanceof OrderListResult){
            Log.i("wu", "okgo"+"   onEventMainThread  "+((OrderListResult) event).getData().size());
        }
    }

    @Override
    public void onClick(View v) {

    }
}
