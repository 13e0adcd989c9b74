/*
 * Base for fragments that works like the activity base. It provides a shared progress dialog, a
 * date picker, result checking and stored user lookups, and logs out on error code 10039 received
 * through EventBus. onCreate gets the App, builds the progress dialog and registers for EventBus.
 * onCreateView lets xUtils inflate and inject the layout, and onViewCreated then calls the
 * subclass initView. onDestroy unregisters from EventBus, and logging out here also finishes the
 * host activity.
 */
package com.zenrotor.zenrotor.base;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.customer.model.OrderListItemInfo;
import com.zenrotor.zenrotor.login.model.ClientInfo;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

public abstract class BaseFragment extends Fragment implements  View.OnClickListener {


    private App app;

    protected ProgressDialog progressDialog;
    /**
     * Mirrors the user-visible hint set through setUserVisibleHint.
     */
    protected boolean isVisible;
    /**
     * Set to true in both initPlug and onCreateView; onViewCreated injects into getView only while
     * it is still false.
     */
    private boolean injected = false;// xutils
    private DatePickerDialog datePickerDialog;// 日期选择dialog
    private boolean hasDismiss;// 日期选择dialog消失监听
    private UserInfo userInfo;
    private ClientInfo clientInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the fragment to be attached, as getActivity is used here and for the progress
        // dialog.
        app = (App) getActivity().getApplication();

        initProgressDialog();
        initPlug();
    }

    private void initPlug() {
        injected=true;
        try {
            // Unregistering first, with any exception ignored, keeps a repeated onCreate from
            // registering the same instance twice with EventBus.
            EventBus.getDefault().unregister(this);
        }catch (Exception e){

        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        injected = true;
        // Returns the view that xUtils inflates from this fragment's layout annotation and injects
        // into its fields.
        return x.view().inject(this, inflater, container);
    }

    /**
     * @desc 当View创建完成后初始化控件
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!injected) {
            x.view().inject(this, this.getView());
        }
        // initView runs after injection, so injected view fields are already set.
        initView();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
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
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public abstract void initView();

    /**
     * @desc 获取Application. return App
     */
    public App getApp() {
        return this.app;
    }

    @Override
    public void onDestroy() {
        // EventBus registration lasts from onCreate to onDestroy, so it spans the time between
        // onDestroyView and onDestroy.
        EventBus.getDefault().unregister(this);
        Log.d("qkx","BaseFragment onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    public void showDateTimeDialog(final Context context, final TextView textView, final boolean hasDismiss, DatePickerDialog.OnDateSetListener listener) {

        // Same one-shot flag as in the activity: stored here, then read and cleared by the
        // three-argument overload.
        this.hasDismiss=hasDismiss;// 日期选择dialog消失监听
        showDateTimeDialog(context,textView,listener);

    }
    public void showDateTimeDialog(final Context context, final TextView textView, DatePickerDialog.OnDateSetListener listener) {

        // 获取日历实例
        Calendar calendar = Calendar.getInstance();

        // Parses year-month-day text with an optional time after a space and subtracts 1 from the
        // month for Calendar. Any other text keeps today's date.
        if (!TextUtils.isEmpty(textView.getText())){
            String daystring = textView.getText().toString().trim();
            if (daystring.split("-").length == 3) {
                calendar.set(Calendar.YEAR, Integer.parseInt(daystring.split("-")[0]));
                calendar.set(Calendar.MONTH, Integer.parseInt(daystring.split("-")[1])-1);
                if (daystring.split("-")[2].contains(" ")) {
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(daystring.split("-")[2].split(" ")[0]));
                } else {
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(daystring.split("-")[2]));
                }
            }
        }

        datePickerDialog=new DatePickerDialog(context,listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Attaches the arrow-restoring dismiss listener only when the flag was set, then clears
        // the flag.
        if (hasDismiss) {
            datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DisplayUtils.setPaddingDrawable(context, textView, R.mipmap.ic_arrow_down_gray,2);
                }
            });
            hasDismiss =false;// 日期选择dialog消失监听
        }

        datePickerDialog.show();
    }

    /**
     * Both bounds apply to the picker from the last showDateTimeDialog call and must come after
     * it.
     */
    public void setMaxDate(long maxDate) {
        datePickerDialog.getDatePicker().setMaxDate(maxDate);
    }

    public void setMinDate(long minDate) {
        // Passes a minimum one second earlier than the given millisecond time.
        datePickerDialog.getDatePicker().setMinDate(minDate-1000);
    }

    @Subscribe
    public void onEventMainThread(Object object) {
        // Only code 10039 is acted on: it closes the progress dialog and logs out.
        int errcode=((BaseResult) object).getErrcode();
        if (errcode==10039){
            dismissProgressDialog();
            loginOut();
        }
    }

    /**
     * @desc 给控件统一添加监听
     */
    public void addClickListener(View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
    }

    /**
     * Expects a non-null result. A non-zero code returns false and shows errmsg as a toast, unless
     * the result is an OrderListItemInfo. Code 0 returns true.
     */
    public boolean verResult(BaseResult base) {
        BaseResult result = base;
        if (result.getErrcode() != 0) {
            if (!(result instanceof OrderListItemInfo)) {
                CustomToastUtils.getInstance().showToast(getActivity(), result.getErrmsg());
            }
            return false;
        }
        return true;
    }

    /**
     * Reloaded on each call; when nothing is stored it logs out, finishes the activity and returns
     * null.
     */
    protected ClientInfo getClientInfo() {
        clientInfo = ObjectSaveUtil.getClientInfo(getActivity());
        if (clientInfo==null){
            loginOut();
        }
        return clientInfo;

    }
    protected UserInfo getUserInfo() {
        userInfo = ObjectSaveUtil.getUserInfo(getActivity());
        if (userInfo==null){
            loginOut();
        }
        return userInfo;
    }

    private void loginOut(){
        DisplayUtils.loginOut(getActivity());
        // Also finishes the host activity, which the activity base's loginOut does not do.
        getActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it and copies it into isVisible.
        if (this.getUserVisibleHint()) {
            //fragment可见
            isVisible = true;
        } else {
            //fragment不可见
            isVisible = false;
        }
    }


    public void jumpTo(Class<?> target) {
        Intent intent = new Intent(getActivity(), target);
        startActivity(intent);
    }

    /**
     * Returns true by default; subclasses may override it.
     */
    protected boolean callEventBus(){
        return true;
    }

}
