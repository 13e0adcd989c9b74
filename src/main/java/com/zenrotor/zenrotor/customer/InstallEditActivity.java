/*
 * Edit screen for one install record. The HasDone extra picks the title and the starting type
 * text. Tapping the date opens a date picker that writes the chosen day into tvDate, and tapping
 * the type opens an action sheet that writes the chosen type into tvType. Both pickers change only
 * the on-screen text.
 */
package com.zenrotor.zenrotor.customer;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 安装信息编辑页面
 */
@ContentView(R.layout.activity_install_edit)
public class InstallEditActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etName)
    private EditText etName;

    @ViewInject(R.id.tvDate)
    private TextView tvDate;

    @ViewInject(R.id.tvType)
    private TextView tvType;

    /**
     * Read once from the HasDone intent extra, false when absent; it sets the title prefix and the
     * starting type label.
     */
    private boolean hasDone;



    @Override
    public void initView() {
        hasDone = getIntent().getBooleanExtra("HasDone", false);

        titleView.setTitleAndBack((hasDone ? "已安装" : "待安装") + "客户详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstallEditActivity.this.finish();
            }
        });
        titleView.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (hasDone) {
            tvType.setText("已安装客户");
        } else {
            tvType.setText("待安装客户");
        }
        addClickListener(tvDate, tvType);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDate:
                showDateTimeDialog(InstallEditActivity.this, tvDate, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Starts from the current time and overwrites year, month and day. The
                        // month arrives zero-based from DatePicker, as Calendar expects, and the
                        // result is formatted with the date_format_only_date pattern.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        String strCal =
                                TimeUtils.date2String(cal.getTime(), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                        tvDate.setText(strCal);
                    }
                });
                break;
            case R.id.tvType://转待装客户

                // The tapped position indexes this array directly, so the array order is the order
                // shown; e.g. position 1 sets the second label.
                final String[] stringItems = {"待安装客户", "已安装客户"};
                final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
                dialog.isTitleShow(false);
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvType.setText(stringItems[position]);
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;

        }
    }
}
