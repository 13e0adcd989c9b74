/*
 * Shows a closable card with an event's name, days, brands-and-stores and duration text. Each
 * value is taken as a ready-made string from the intent and shown as it is, and tapping the close
 * icon finishes the screen.
 */
package com.zenrotor.zenrotor.union;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.union.model.DetailUnionResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_translucent_event)
public class TranslucentEventActivity extends BaseActivity {
    private DetailUnionResult mResult;
    @ViewInject(R.id.ivClosed)
    private ImageView ivClosed;
    @ViewInject(R.id.tvEventName)
    private TextView tvEventName;
    @ViewInject(R.id.tvDays)
    private TextView tvDays;
    @ViewInject(R.id.tvBrandAndStore)
    private TextView tvBrandAndStore;
    @ViewInject(R.id.tvDuration)
    private TextView tvDuration;
    /**
     * Display strings read from intent extras; an extra that is missing leaves the field null.
     */
    private String unionName, days, brandAndStore, duration;
    @Override
    public void initView() {
        unionName = getIntent().getStringExtra("unionName");
        days = getIntent().getStringExtra("days");
        brandAndStore = getIntent().getStringExtra("brandAndStore");
        duration = getIntent().getStringExtra("duration");
        addClickListener(ivClosed);
        // Called after the extras are read, because setData only copies these fields into the
        // views.
        setData();
    }

    private void setData() {
        tvEventName.setText(unionName);
        tvDays.setText(days);
        tvBrandAndStore.setText(brandAndStore);
        tvDuration.setText(duration);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClosed:
                finish();
                break;
            default:
                break;
        }
    }
}
