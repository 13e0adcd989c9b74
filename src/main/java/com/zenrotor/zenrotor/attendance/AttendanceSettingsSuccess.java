/*
 * Shows the attendance-settings completion screen with a fixed title and closes when btnEntry is
 * pressed.
 */
package com.zenrotor.zenrotor.attendance;

import android.view.View;
import android.widget.Button;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_attendance_settings_success)
public class AttendanceSettingsSuccess extends BaseActivity{
    /**
     * 标题栏
     */
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    /**
     * 完成
     */
    @ViewInject(R.id.btnEntry)
    private Button btnEntry;
    @Override
    public void initView() {
        titleView.setTitle("考勤设置");
        addClickListener(btnEntry);
    }

    @Override
    public void onClick(View v) {
        // Every registered view finishes the screen; btnEntry is the only one registered.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
