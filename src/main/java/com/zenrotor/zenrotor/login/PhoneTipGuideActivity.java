/*
 * Shows the tip layout bound by the xUtils annotations and records under the key "phone_tip" that
 * it has been shown. Its one button only closes the screen.
 */
package com.zenrotor.zenrotor.login;

import android.view.View;
import android.widget.Button;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.featureguide.GuidePageManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * One-time tip, opened by the home screen until it has been shown: explains that incoming calls of
 * customers show the customer's card and which system permissions that needs.
 */
@ContentView(R.layout.activity_phone_tip_guide)
public class PhoneTipGuideActivity extends BaseActivity {

    @ViewInject(R.id.btnKnow)
    private Button btnKnow;

    @Override
    public void initView() {
        // Marked as shown as soon as it is on screen, so it never comes back, even when left
        // with the back key.
        GuidePageManager.setHasShowedGuidePage(this, "phone_tip", true);
        addClickListener(btnKnow);
    }

    @Override
    public void onClick(View v) {
        // Only this button's id is handled; any other click routed here does nothing.
        if (v.getId() == R.id.btnKnow) {
            finish();
        }
    }
}
