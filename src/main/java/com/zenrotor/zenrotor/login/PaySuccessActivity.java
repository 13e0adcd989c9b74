/*
 * Confirms a completed payment and closes on its button. When started with "fromRegister" set to
 * true, it opens PersonInfoFristActivity as it finishes, passing the user and company name.
 * PayLimitPersonalActivity starts it without that extra, so from that path no follow-up screen
 * opens.
 */
package com.zenrotor.zenrotor.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.UserInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_success)
public class PaySuccessActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.btnEntry)
    private Button btnEntry;
    @ViewInject(R.id.tvPaySuccess)
    private TextView tvPaySuccess;

    private UserInfo USERINFO;

    /**
     * Defaults to false when the Intent lacks the extra.
     */
    private boolean fromRegister;

    @Override
    public void initView() {
        USERINFO = (UserInfo) getIntent().getSerializableExtra("USERINFO");
        fromRegister = getIntent().getBooleanExtra("fromRegister",false);
        titleView.setTitle("支付成功");
        addClickListener(btnEntry);
    }

    @Override
    public void onClick(View view) {
        // The only click target registered is btnEntry, so any click simply finishes this page.
        finish();
    }

    /**
     * Does nothing when the base class has no client info, since the company name comes from it.
     */
    private void goToSetPersonInfo() {
        if (getClientInfo() == null) {
            return;
        }
        Intent intent = new Intent(this, PersonInfoFristActivity.class);
        intent.putExtra("USERINFO", USERINFO);
        intent.putExtra("compName", getClientInfo().getCompName());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The follow-up screen is opened only when this activity is finished, by the button or by
        // the user leaving, not when it is recreated on rotation, and only in the registration flow.
        if (fromRegister && isFinishing()) {
            goToSetPersonInfo();
        }
    }
}
