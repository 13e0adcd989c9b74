/*
 * Lets the user pick an allowed location deviation of 50, 100, 150, 200, 250 or 300. The current
 * value arrives in the mCurrentChecked extra and is shown as a checked radio image. A single tap
 * on any row both selects a value and closes the screen, returning it under the same extra key
 * with RESULT_OK.
 */
package com.zenrotor.zenrotor.attendance;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_location_deviation_settings)
public class LocationDeviationSettingsActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.iv50m)
    private ImageView iv50m;
    @ViewInject(R.id.iv100m)
    private ImageView iv100m;
    @ViewInject(R.id.iv150m)
    private ImageView iv150m;
    @ViewInject(R.id.iv200m)
    private ImageView iv200m;
    @ViewInject(R.id.iv250m)
    private ImageView iv250m;
    @ViewInject(R.id.iv300m)
    private ImageView iv300m;

    @ViewInject(R.id.tv50m)
    private TextView tv50m;
    @ViewInject(R.id.tv100m)
    private TextView tv100m;
    @ViewInject(R.id.tv150m)
    private TextView tv150m;
    @ViewInject(R.id.tv200m)
    private TextView tv200m;
    @ViewInject(R.id.tv250m)
    private TextView tv250m;
    @ViewInject(R.id.tv300m)
    private TextView tv300m;

    @ViewInject(R.id.layout50m)
    private RelativeLayout layout50m;
    @ViewInject(R.id.layout100m)
    private RelativeLayout layout100m;
    @ViewInject(R.id.layout150m)
    private RelativeLayout layout150m;
    @ViewInject(R.id.layout200m)
    private RelativeLayout layout200m;
    @ViewInject(R.id.layout250m)
    private RelativeLayout layout250m;
    @ViewInject(R.id.layout300m)
    private RelativeLayout layout300m;

    /**
     * Selected deviation; 50 is the default both here and when the launching intent carries no
     * extra.
     */
    private int mCurrentChecked = 50;

    @Override
    public void initView() {

        // Back only finishes, without setResult, so the caller receives a cancelled result and
        // keeps its old value.
        titleView.setTitleAndBack("允许偏差", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCurrentChecked = getIntent().getIntExtra("mCurrentChecked", mCurrentChecked);
        setCheckedStatus();
        // These six rows are the views whose ids onClick switches on.
        addClickListener(layout50m, layout100m, layout150m, layout200m, layout250m, layout300m);
    }

    /**
     * Resets all six images before checking one, so exactly one is marked for a listed value; a
     * value such as 75 leaves all six unchecked.
     */
    private void setCheckedStatus() {
        iv50m.setBackgroundResource(R.mipmap.ic_radio_uncheck);
        iv100m.setBackgroundResource(R.mipmap.ic_radio_uncheck);
        iv150m.setBackgroundResource(R.mipmap.ic_radio_uncheck);
        iv200m.setBackgroundResource(R.mipmap.ic_radio_uncheck);
        iv250m.setBackgroundResource(R.mipmap.ic_radio_uncheck);
        iv300m.setBackgroundResource(R.mipmap.ic_radio_uncheck);
        switch (mCurrentChecked) {
            case 50:
                iv50m.setBackgroundResource(R.mipmap.ic_radio_checked);
                break;
            case 100:
                iv100m.setBackgroundResource(R.mipmap.ic_radio_checked);
                break;
            case 150:
                iv150m.setBackgroundResource(R.mipmap.ic_radio_checked);
                break;
            case 200:
                iv200m.setBackgroundResource(R.mipmap.ic_radio_checked);
                break;
            case 250:
                iv250m.setBackgroundResource(R.mipmap.ic_radio_checked);
                break;
            case 300:
                iv300m.setBackgroundResource(R.mipmap.ic_radio_checked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A click from any other id keeps the previous value but still returns it and closes.
        switch (v.getId()) {
            case R.id.layout50m:
                mCurrentChecked = 50;
                break;
            case R.id.layout100m:
                mCurrentChecked = 100;
                break;
            case R.id.layout150m:
                mCurrentChecked = 150;
                break;
            case R.id.layout200m:
                mCurrentChecked = 200;
                break;
            case R.id.layout250m:
                mCurrentChecked = 250;
                break;
            case R.id.layout300m:
                mCurrentChecked = 300;
                break;
        }
        setCheckedStatus();
        // The caller reads the choice from the mCurrentChecked extra, the same key used to pass it
        // in; tapping the 200 row, for example, returns 200.
        Intent intent = new Intent();
        intent.putExtra("mCurrentChecked", mCurrentChecked);
        setResult(RESULT_OK, intent);
        finish();
    }
}
