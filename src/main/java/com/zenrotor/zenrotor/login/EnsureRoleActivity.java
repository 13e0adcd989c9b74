/*
 * Shows the identity confirmation screen, with a back button in the title and one tappable role
 * option. Tapping it opens RegisterActivity and finishes this screen, so pressing back from
 * registration skips this screen.
 */
package com.zenrotor.zenrotor.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ensure_role)
public class EnsureRoleActivity extends BaseActivity {

    @Override
    public void initView() {
        titleView.setTitleAndBack("身份确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // tvBoss is the only view that sends clicks to onClick.
        addClickListener(tvBoss);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBoss:
                Intent intent = new Intent(EnsureRoleActivity.this, RegisterActivity.class);
                startActivity(intent);
                // Finishing here removes this screen from the back stack.
                finish();
                break;
        }
    }

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvBoss)
    private TextView tvBoss;
}
