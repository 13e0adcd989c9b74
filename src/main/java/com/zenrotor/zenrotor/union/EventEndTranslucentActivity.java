/*
 * Shows the name of an ended event, taken from the intent's "eventName" extra, on a screen that
 * the close icon dismisses.
 */
package com.zenrotor.zenrotor.union;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc:活动已结束的半透明activty
 */
@ContentView(R.layout.activity_translucent_event_end)
public class EventEndTranslucentActivity extends BaseActivity {

    @ViewInject(R.id.ivClosed)
    private ImageView ivClosed;
    @ViewInject(R.id.tvEventName)
    private TextView tvEventName;

    private String eventName;

    @Override
    public void initView() {
        // The extra is read once, in initView, and setData then copies it into the name view.
        eventName = getIntent().getStringExtra("eventName");
        addClickListener(ivClosed);
        setData();
    }

    private void setData() {
        tvEventName.setText(eventName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon is the only click handled, and it finishes this activity.
            case R.id.ivClosed:
                finish();
                break;
        }
    }
}
