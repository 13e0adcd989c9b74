/*
 * Base for activities that puts common setup into onCreate, shares a progress dialog and a date
 * picker, and reacts to results posted on EventBus. onCreate runs the subclass hook init, then
 * registers with ActivityCollector. It then injects views with xUtils and registers for EventBus,
 * and only after that do the subclass initView and initData run. onDestroy undoes these
 * registrations. onEventMainThread logs the user out on error code 10039 and, for a
 * CheckOrderInfoResult with code 10048, shows a dialog. setInfo supplies the context, store id and
 * previous number that phoneNumberWatcher and showPhoneExistDialog read.
 */
package com.zenrotor.zenrotor.base;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.customer.model.CheckOrderInfoResult;
import com.zenrotor.zenrotor.login.model.ClientInfo;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

/**
 * Subclasses must implement initView and, through View.OnClickListener, onClick; addClickListener
 * sends clicks of the given views to that onClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected App app;

    /**
     * Set only through setInfo and cleared in onDestroy; while it is null the phone watcher sends
     * no check and showPhoneExistDialog shows nothing.
     */
    private Context context;
    private String oldNumber;
    private String storeId;

    /**
     * Hook run before super.onCreate, so subclasses can act before the framework restores state;
     * empty by default.
     */
    protected void init() {

    }

    protected ProgressDialog progressDialog;//普通dialog
    private DatePickerDialog datePickerDialog;// 日期选择dialog
    /**
     * One-shot flag: set by the four-argument showDateTimeDialog, then read and reset by the
     * three-argument one.
     */
    private boolean hasDismiss;// 日期选择dialog消失监听

    private UserInfo userInfo;
    private ClientInfo clientInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        init();
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        app = (App) getApplication();
        initProgressDialog();
        // Injection and EventBus registration come before initView, so injected views exist and
        // events are received once subclass setup starts.
        initPlug();
        initView();
        initData();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState!=null) {
            // Removing this key leaves the support library no saved fragment state, so fragments
            // are not restored when the activity is recreated.
            outState.remove("android:support:fragments");
        }
    }

    private void initPlug() {
        x.view().inject(this);//   xUtils
        EventBus.getDefault().register(this);// eventBus
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        progressDialog.setCanceledOnTouchOutside(false);// 点击对话框外部不取消
    }

    public void showProgressDialog(String hint) {
        progressDialog.setMessage(hint);
        progressDialog.show();
    }

    public void showProgressDialog(int strId) {
        progressDialog.setMessage(getString(strId));
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog is not showing, so callers may dismiss without checking
        // first.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * @desc 获取Application. return App
     */
    public App getApp() {
        return this.app;
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initPlug; context is cleared so later watcher callbacks send
        // no request and no phone dialog opens.
        EventBus.getDefault().unregister(this);
        Log.d("qkx", "BaseActivity onDestroy");
        context=null;
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    protected void initData(){

    }

    public  abstract void initView() ;

    @Subscribe
    public void onEventMainThread(Object object) {
        // Every posted event is read as a BaseResult; code 10039 closes the progress dialog and
        // logs out, and nothing else is done with that event.
        int errcode=((BaseResult) object).getErrcode();
        if (errcode==10039){
            dismissProgressDialog();
            loginOut();
        } else {
            // Only a CheckOrderInfoResult with code 10048 opens the phone dialog; other codes are
            // ignored here.
            if (object instanceof  CheckOrderInfoResult) {
                CheckOrderInfoResult result= (CheckOrderInfoResult) object;
                if (result.getErrcode()==10048) {
                    showPhoneExistDialog(result.getErrmsg());
                }
            }
        }

    }

    /**
     * 给控件统一添加监听
     */
    public void addClickListener(View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
    }

    /**
     * Stores hasDismiss in the field before delegating, because the three-argument overload reads
     * the field, not a parameter.
     */
    public void showDateTimeDialog(final Context context, final TextView textView, final boolean hasDismiss, DatePickerDialog.OnDateSetListener listener) {

        this.hasDismiss = hasDismiss;// 日期选择dialog消失监听
        showDateTimeDialog(context, textView, listener);

    }

    public void showDateTimeDialog(final Context context, final TextView textView, DatePickerDialog.OnDateSetListener listener) {

        // 获取日历实例
        Calendar calendar = Calendar.getInstance();

        // Prefills the picker from text of the form year-month-day, optionally followed by a space
        // and a time, in which case only the part before the first space is taken as the day. A
        // month field of 1 becomes Calendar index 0. Text that does not split into exactly three
        // parts keeps the current date.
        if (!TextUtils.isEmpty(textView.getText())) {
            String daystring = textView.getText().toString().trim();
            if (daystring.split("-").length == 3) {
                calendar.set(Calendar.YEAR, Integer.parseInt(daystring.split("-")[0]));
                calendar.set(Calendar.MONTH, Integer.parseInt(daystring.split("-")[1]) - 1);
                if (daystring.split("-")[2].contains(" ")) {
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(daystring.split("-")[2].split(" ")[0]));
                } else {
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(daystring.split("-")[2]));
                }
            }
        }

        datePickerDialog = new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // When the flag is set, closing the picker restores the grey down-arrow drawable on the
        // text view. The flag is then reset, so a later call through the three-argument overload
        // gets no listener.
        if (hasDismiss) {
            datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    DisplayUtils.setPaddingDrawable(context, textView, R.mipmap.ic_arrow_down_gray, 2);
                }
            });
            hasDismiss = false;// 日期选择dialog消失监听
        }

        datePickerDialog.show();
    }

    /**
     * Must be called before the phone watcher can send checks; oldNumber may be null when there is
     * no previous number.
     */
    public void setInfo(Context context, String oldNumber, String storeId) {
        this.context=context;
        this.oldNumber = oldNumber;
        this.storeId = storeId;
    }

    public TextWatcher phoneNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Sends a check only when the trimmed text is exactly 11 characters, a context and a
            // non-empty store id are set, and the text differs from oldNumber. Re-entering the
            // stored number therefore sends no request.
            if (s.toString().trim().length() == 11) {
                if (context == null || storeId == null || TextUtils.isEmpty(storeId)) {
                    return;
                } else {
                    if (oldNumber != null && !TextUtils.isEmpty(oldNumber) && s.toString().trim().equals(oldNumber)) {
                        return;
                    }
                    HttpRequestOrderInfo.checkOrderInfoExist(context, storeId, s.toString().trim());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Returns without showing anything when setInfo has not supplied a context or onDestroy has
     * cleared it; the single button only dismisses the dialog.
     */
    public void showPhoneExistDialog(String msg) {
        if (context == null) {
            return;
        }
        final MaterialDialog dialog = new CustomMaterialDialog(context).content(msg).btnNum(1).btnText(getString(R.string.add));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Both date bounds act on the dialog created by the last showDateTimeDialog call, so they must
     * be called after it.
     */
    public void setMaxDate(long maxDate) {
        datePickerDialog.getDatePicker().setMaxDate(maxDate);
    }
    public void setMinDate(long minDate) {
        // The minimum passed on is two seconds before the given time in milliseconds.
        datePickerDialog.getDatePicker().setMinDate(minDate-2000);
    }



    /**
     * @desc 处理返回码 return true 向下继续; false 提前截断
     */
    public boolean verResult(BaseResult result) {

        // A null result returns false with no toast, and a non-zero code shows its errmsg and
        // returns false; only code 0 returns true.
        if (result==null){
            return false;
        }

        if (result.getErrcode() != 0) {
            CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            return false;
        }


        return true;
    }

    /**
     * Reloads from ObjectSaveUtil on every call; when nothing is stored it logs out but still
     * returns null, so callers must check the result.
     */
    protected ClientInfo getClientInfo() {
        clientInfo = ObjectSaveUtil.getClientInfo(this);
        if (clientInfo==null){
            loginOut();
        }
        return clientInfo;

    }
    protected UserInfo getUserInfo() {
        userInfo = ObjectSaveUtil.getUserInfo(this);
        if (userInfo==null){
            loginOut();
        }
        return userInfo;
    }
    private void loginOut(){
        DisplayUtils.loginOut(this);
    }


    public void jumpTo(Class<?> target) {
        Intent intent = new Intent(this, target);
        startActivity(intent);
    }
    /**
     * Returns the activity itself, not the context field set by setInfo.
     */
    public Context getContext() {
        return this;
    }

}
