/*
 * Shows the usage notes screen with a back button and a "客服" title button that dials the customer
 * service number. The number is kept in the "zenrotor_status" preferences under "customerPhone".
 * When none is stored, the button requests it through HttpRequestAccount. The CustomerPhoneResult
 * reply arrives in onEventMainThread, which saves the number and dials it.
 */
package com.zenrotor.zenrotor.login;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.CustomerPhoneResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 使用须知
 */
@ContentView(R.layout.activity_notice)
public class NoticeActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @Override
    public void initView() {
        titleView.setTitleAndBack("使用须知", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeActivity.this.finish();
            }
        });

        //客服电话右上角btn
        titleView.setRightTextWithDrawable(this, "客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is cached in the zenrotor_status preferences. An empty value means it
                // has not been fetched yet, so a request is sent and the result is handled in
                // onEventMainThread.
                SharedPreferences pref = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
                final String customerPhone = pref.getString("customerPhone", "");
                if (TextUtils.isEmpty(customerPhone)) {    //没有保存
                    //请求客服电话
                    HttpRequestAccount.customerPhone(NoticeActivity.this);
                } else {    //已经保存
                    //拨打
                    CommonUtils.call(NoticeActivity.this, customerPhone);
                }
            }
        });
    }

    /**
     * Left empty because the title view listeners handle every click on this screen.
     */
    @Override
    public void onClick(View v) {
    }


    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof CustomerPhoneResult) {
            CustomerPhoneResult result = (CustomerPhoneResult) obj;
            if (verResult(result)) {
                String customerPhone = result.getCustomerPhone();
                SharedPreferences pref = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
                String phone = pref.getString("customerPhone", "");
                // A reply equal to the stored number returns early, skipping both the write and
                // the call.
                if (phone != null && phone.equals(customerPhone)) {    //保存过了且号码一样，不需要再保存
                    return;
                }
                SharedPreferences.Editor edit = getSharedPreferences("zenrotor_status", MODE_PRIVATE).edit();
                edit.putString("customerPhone", customerPhone);
                // commit writes the number before dialing, so the next tap finds it stored and
                // dials without a new request.
                edit.commit();
                //拨打
                CommonUtils.call(NoticeActivity.this, customerPhone);
            }
        }
    }
}
