/*
 * Shows the user agreement screen from activity_protocol, with a titled back bar that closes it.
 */
package com.zenrotor.zenrotor.login;

import android.view.View;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_protocol)
public class ProtocolActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @Override
    public void initView() {
        titleView.setTitleAndBack("掌中管理用户协议", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolActivity.this.finish();
            }
        });
    }

    /**
     * No views here are registered for clicks, so this override does nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
