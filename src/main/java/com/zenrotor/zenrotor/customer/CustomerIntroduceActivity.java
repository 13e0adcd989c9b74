/*
 * Shows the static customer explanation screen; the layout comes from @ContentView and initView
 * only sets the title "客户说明" with a back button that finishes the activity.
 */
package com.zenrotor.zenrotor.customer;

import android.view.View;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_customer_introduce)
public class CustomerIntroduceActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    /**
     * Left empty because this screen registers no clickable views.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("客户说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
