/*
 * Screen for assigning a designer and a measurement date to one order, then sending both to the
 * server. initView reads the current assignment and the store's comma-separated designer lists
 * from the launching intent and preselects a designer when it can. Tapping the designer row opens
 * a sheet built from those lists, tapping the date row opens a date-time picker, and the confirm
 * button validates both fields and calls HttpRequestOrderInfo.appointDesigner. The designer's
 * display name lives in tvDesignerName's text and the matching user name in its tag, and every
 * place that sets one also sets the other. The AppointDesignerResult then arrives in
 * onEventMainThread, which closes the screen with RESULT_OK on success.
 */
package com.zenrotor.zenrotor.customer;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.pickerview.TimePickerView;
import com.zenrotor.zenrotor.comm.view.pickerview.Util;
import com.zenrotor.zenrotor.customer.model.AppointDesignerResult;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 指派设计
 */
@ContentView(R.layout.activity_edit_designer)
public class EditDesignerActivity extends BaseActivity{

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutDesigner)
    private LinearLayout layoutDesigner;
    @ViewInject(R.id.layoutTip)
    private LinearLayout layoutTip;
    @ViewInject(R.id.tvTip)
    private TextView tvTip;
    @ViewInject(R.id.layoutMesureDate)
    private LinearLayout layoutMesureDate;
    @ViewInject(R.id.btnOk)
    private Button btnOk;
    @ViewInject(R.id.tvDesignerName)
    private TextView tvDesignerName;
    //测量开始时间
    @ViewInject(R.id.tvMesureDate)
    private TextView tvMesureDate;
    //设计师姓名
    private String digname;
    //设计师用户名
    private String digusername;
    //测量日期
    private long measureDate;
    //订单号
    private String orderno;
    //门店id
    private String storeID;

    //门店设计师
    @ViewInject(R.id.layoutDeSignerName)
    private LinearLayout layoutDeSignerName;
    /**
     * These are parallel comma-separated lists of the store's designer names and user names. Entry
     * i of one belongs with entry i of the other.
     */
    private String dignames;
    private String digusernames;

    @Override
    public void initView() {
        digname = getIntent().getStringExtra("digname");
        digusername = getIntent().getStringExtra("digusername");
        measureDate = getIntent().getLongExtra("measureDate", 0);
        orderno = getIntent().getStringExtra("orderno");
        storeID = getIntent().getStringExtra("storeID");
        dignames = getIntent().getStringExtra("dignames");
        digusernames = getIntent().getStringExtra("digusernames");
        Log.d("qkx", "dignames = " + dignames + " digusernames = " + digusernames);
        // Keeps the order's current designer. Failing that, a store with exactly one designer gets
        // that designer preselected. For example, dignames "A" with digusernames "a" shows A with
        // tag a, while "A,B" leaves the field blank for the user to pick.
        if (!TextUtils.isEmpty(digname) && !TextUtils.isEmpty(digusernames)) {
            tvDesignerName.setText(digname);
            tvDesignerName.setTag(digusername);
        }else if (!TextUtils.isEmpty(dignames) && !TextUtils.isEmpty(digusernames) &&
                dignames.split(",").length == 1 && digusernames.split(",").length == 1) {
            tvDesignerName.setText(dignames.split(",")[0]);
            tvDesignerName.setTag(digusernames.split(",")[0]);
        }

        // A zero date means none is set yet, and the field stays empty so that confirming asks for
        // one.
        if (measureDate != 0) {
            try {
                tvMesureDate.setText(CommonUtils.longToString(measureDate, getString(R.string.date_format)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //判断是否显示设计师
        if (getUserInfo() != null && getUserInfo().getRole() == 4) {
            layoutDeSignerName.setVisibility(View.GONE);
        }else{
            layoutDeSignerName.setVisibility(View.VISIBLE);
        }

        layoutDesigner.setVisibility(View.VISIBLE);
        layoutTip.setVisibility(View.VISIBLE);
        tvTip.setText("确定后将消息通知所选的设计师进行测量设计。");

        titleView.setTitleAndBack("指派设计", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These three views route their taps to onClick below.
        addClickListener(layoutDeSignerName, layoutMesureDate, btnOk);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layoutDeSignerName:
                pickDesigner();
                break;
            case R.id.layoutMesureDate:
                showTimeDialog();
                break;
            case R.id.btnOk:
                // Both fields are checked by their displayed text. The request then relies on the
                // tag having been set together with the name, because getTag().toString() is
                // called on it.
                if (TextUtils.isEmpty(tvDesignerName.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请选择设计师~");
                    return;
                }
                if (TextUtils.isEmpty(tvMesureDate.getText())) {
                    CustomToastUtils.getInstance().showToast(this, "请选择测量时间~");
                    return;
                }
                // If the text cannot be parsed with the date format, the exception is only printed
                // and the request goes out with a time of 0.
                long mesureTime = 0;
                try {
                    mesureTime = CommonUtils.stringToLong(tvMesureDate.getText().toString(), getString(R.string.date_format));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog stays up until onEventMainThread receives the AppointDesignerResult.
                showProgressDialog(R.string.loadingMsg);
                HttpRequestOrderInfo.appointDesigner(this,
                        orderno,
                        tvDesignerName.getText().toString(),
                        tvDesignerName.getTag().toString(),
                        mesureTime);
                break;
        }
    }

    /**
     * Opens the picker at the date already shown, or at the current time when none is chosen yet.
     * The current time is formatted with the same pattern and parsed back, so both paths produce
     * the Date the picker needs. If parsing fails, the picker is not shown.
     */
    private void showTimeDialog(){
        String format = getString(R.string.date_format);
        String date = tvMesureDate.getText().toString();
        if (TextUtils.isEmpty(date)) {
            try {
                date = CommonUtils.longToString(System.currentTimeMillis(), getString(R.string.date_format));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            Date DateTime = new SimpleDateFormat(getString(R.string.date_format)).parse(date);

            Util.alertTimerPicker(this, TimePickerView.Type.ALL, format, DateTime, new Util.TimerPickerCallBack() {
                @Override
                public void onTimeSelect(String date) {
                    // The picker returns text already in the date format, which the confirm button
                    // later converts back to milliseconds.
                    tvMesureDate.setText(date);
                    Log.d("qkx", "date = " + date);
                }

                @Override
                public void onDismiss() {

                }
            });

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * A sentinel pair is appended so the last sheet row clears the choice. For example, dignames
     * "A,B" and digusernames "a,b" give the labels A, B and the clear label, with user names a, b
     * and CLEAR. Picking position 2 empties the name and tag, while positions 0 and 1 pick A or B.
     */
    private void pickDesigner() {
        //指派给设计师
        if (!TextUtils.isEmpty(dignames) && !TextUtils.isEmpty(digusernames)) {
            Log.d("qkx", "dignames = " + dignames + " digusernames = " + digusernames);
            final String[] dignameData = (dignames + ",取消选中的设计师").split(",");
            final String[] digusernameData = (digusernames + ",CLEAR").split(",");

            if (dignameData != null && digusernameData != null
                    && dignameData.length > 0 && digusernameData.length > 0) {
                final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, dignameData, null);
                actionSheetDialog.isTitleShow(false);
                actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A position beyond the user-name list, which can happen when the name
                        // list has more entries, is treated like the clear row instead of indexing
                        // out of range.
                        if (position >= digusernameData.length || "CLEAR".equals(digusernameData[position])){
                            tvDesignerName.setText("");
                            tvDesignerName.setTag(null);
                        }else{
                            tvDesignerName.setText(dignameData[position]);
                            tvDesignerName.setTag(digusernameData[position]);
                        }

                        actionSheetDialog.dismiss();
                    }
                });
                actionSheetDialog.show();
            }

        }else{
            // Without both lists there is nothing to pick, so only a toast is shown.
            CustomToastUtils.getInstance().showToast(this, "本店暂无设计师~");
        }
    }

    @Override
    public void onEventMainThread(Object result) {
        super.onEventMainThread(result);

        // Other event types pass only through the base handler. The progress dialog is dismissed
        // only when this result arrives.
        if (result instanceof AppointDesignerResult) {
            dismissProgressDialog();
            AppointDesignerResult callback = (AppointDesignerResult) result;

            if (verResult(callback)) {

                if (getUserInfo() != null && getUserInfo().getRole() != 4) {
                    CustomToastUtils.getInstance().showToast(this, "成功指派给设计师~");
                }else{
                    CustomToastUtils.getInstance().showToast(this, "修改成功~");
                }

                // RESULT_OK tells the launching screen that the assignment was saved.
                setResult(RESULT_OK);
                finish();
            }else {
                CustomToastUtils.getInstance().showToast(this, callback.getErrmsg());
            }
        }
    }
}
