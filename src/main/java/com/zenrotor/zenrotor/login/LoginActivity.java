/*
 * Signs a user in with a phone number and password. It checks the fields, shows a progress dialog
 * and sends the login request through HttpRequestAccount; the reply comes back as a LoginResult
 * event on the main thread. A successful reply is cached and copied into SpUserManager and the
 * static HttpRequest fields. The client state then decides whether the user goes to a
 * trial-expired, payment, profile-completion or home screen. A later ProductResult4 event opens
 * trial payment or account purchase using the user info from mResult, so that event needs a login
 * reply to have been stored first.
 */
package com.zenrotor.zenrotor.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.ActivityCollector;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.AuthorityHandler;
import com.zenrotor.zenrotor.comm.HttpRequest;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.updatever.VersionUpdate;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.LoginResult;
import com.zenrotor.zenrotor.login.model.ProductItemInfo;
import com.zenrotor.zenrotor.login.model.ProductResult;
import com.zenrotor.zenrotor.login.model.ProductResult4;
import com.zenrotor.zenrotor.manager.SpUserManager;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.etPhone)
    private EditTextWithDel etPhone;
    @ViewInject(R.id.etPwd)
    private EditTextWithDel etPwd;
    @ViewInject(R.id.cbShowPwd)
    private CheckBox cbShowPwd;

    @ViewInject(R.id.tvForgetPassword)
    private TextView tvForgetPassword;
    @ViewInject(R.id.btnLogin)
    private Button btnLogin;
    @ViewInject(R.id.tvRegister)
    private TextView tvRegister;
    @ViewInject(R.id.tvAppInfo)
    private TextView tvAppInfo;


    /**
     * Last login reply that passed verResult, kept so the ProductResult4 handler can pass its user
     * info to the purchase screens; null until then.
     */
    private LoginResult mResult;

    /**
     * Read from the "username" and "password" intent extras in onNewIntent and used only to
     * prefill the input fields.
     */
    private String username;
    private String password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityCollector.finishAll();
        super.onCreate(savedInstanceState);
        Log.d("qkx", "Login onCreate");
        //版本更新接口
        VersionUpdate.getInstance().findVer(this,false);
    }

    @Override
    protected void onResume() {
        Log.d("qkx", "Login onResume");
        super.onResume();
    }

    @Override
    public void initView() {
        titleView.setTitle("登录");
        addClickListener(tvForgetPassword, btnLogin, tvRegister);
        // The "\n\r" puts the version name from the installed package on its own line below the
        // app name.
        tvAppInfo.setText("掌中管理\n\rV"+AppUtils.getAppVersionName(this));
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Asks for a redraw so the new transformation shows at once.
                etPwd.postInvalidate();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the getIntent() calls below read this intent's extras, not
        // those the activity was first started with.
        setIntent(intent);
        //获取
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        Log.d("qkx", "Login phone = "+username);
        // A missing or empty extra leaves the current field text as it is.
        if (!TextUtils.isEmpty(username)) {
            etPhone.setText(username);
        }
        if (!TextUtils.isEmpty(password)) {
            etPwd.setText(password);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvForgetPassword:     //忘记密码
                startActivity(new Intent(this, RetirevePasswordActivity.class));
                break;
            case R.id.btnLogin:             //登录
                requestLogin();
                break;
            case R.id.tvRegister:           //注册
                startActivity(new Intent(this, EnsureRoleActivity.class));
                break;
        }
    }

    /**
     * 请求登录
     */
    private void requestLogin() {
        // The checks run in order, and the first failure shows a toast and returns without sending
        // a request.
        if (!RegexUtils.isMobileSimple(etPhone.getText())) {
            CustomToastUtils.getInstance().showToast(this, "请填写正确的手机号码");
            return;
        }
        // The password is trimmed before both length checks, so "   " counts as empty and 21
        // non-blank characters are rejected.
        if (etPwd.getText().toString().trim().length() == 0) {
            CustomToastUtils.getInstance().showToast(this, "密码不能为空");
            return;
        }
        if (etPwd.getText().toString().trim().length() > 20) {
            CustomToastUtils.getInstance().showToast(this, "密码长度不能大于20个字");
            return;
        }

        showProgressDialog("登录中,请稍等!");
        // Sends the trimmed values; the reply arrives in onEventMainThread, which dismisses the
        // dialog shown above.
        HttpRequestAccount.login(this, etPhone.getText().toString().trim(),etPwd.getText().toString().trim());
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (obj instanceof LoginResult) {
            LoginResult result = (LoginResult) obj;
            // verResult from BaseActivity decides success; on failure only the progress dialog is
            // dismissed.
            if (verResult(result)) {
                if (result.getClientinfo().getState() == 5) {
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                }
                // Stored before toHome so a ProductResult4 event arriving later can read the user
                // info.
                mResult = result;
                toHome(result);
            }else{
                dismissProgressDialog();
            }
        }else if (obj instanceof ProductResult4) {
            dismissProgressDialog();
            ProductResult4 result = (ProductResult4) obj;
            if (verResult(result)) {
                boolean isFirst = false;
                // Scans every item, and isFirst becomes true if any item has channel type 2 and
                // isFirst 1; for items (1,1), (2,0), (2,1), the third sets it.
                for (int i = 0; i < result.getData().size(); i++) {
                    if (result.getData().get(i).getChannelType() == 2 && result.getData().get(i).getIsFirst() == 1) {//是否第一次
                        isFirst = true;
                    }
                }
                if (isFirst) {//试用
                    // The product list is wrapped in a new ProductResult and sent as the "mResult"
                    // extra with the user info.
                    Intent intent = new Intent(this, TrialPayActivity.class);
                    ArrayList<ProductItemInfo> list1 = result.getData();
                    ProductResult mResult1 = new ProductResult();
                    mResult1.setData(list1);
                    // Dereferences mResult, so this branch needs a LoginResult to have been
                    // handled earlier in this activity.
                    intent.putExtra("USERINFO", mResult.getUserinfo());
                    intent.putExtra("mResult", mResult1);
                    startActivity(intent);
                } else {      //账套购买
                    Intent intent = new Intent(this, BuyAccountActivity.class);
                    intent.putExtra("USERINFO", mResult.getUserinfo());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 登录成功后跳转到主界面
     */
    private void toHome(LoginResult result) {
        //保存
        ACache.get(this).put("CACHE_LOGIN_CLIENT_INFO", result.getClientinfo());
        // The client info is stored with ObjectSaveUtil under the same key used for ACache above.
        ObjectSaveUtil.saveObject(this,"CACHE_LOGIN_CLIENT_INFO",result.getClientinfo());
        ObjectSaveUtil.saveObject(this,"CACHE_LOGIN_CLIENT_INFO",result.getClientinfo());

        // Copies the role, the IsAfterPerson flag and the order permission into SpUserManager; the
        // stock-admin flag is saved only when it is non-null.
        SpUserManager.getInstance().setUserRoles(result.getUserinfo().getRole());
        SpUserManager.getInstance().saveAssign(result.getUserinfo().getIsAfterPerson());
        if(result.getUserinfo()!=null){
            if(result.getUserinfo().getIsStockAdmin()!=null){
                SpUserManager.getInstance().saveStockManager(result.getUserinfo().getIsStockAdmin());
            }
        }
        SpUserManager.getInstance().setCheckOrderType(result.getUserinfo().getOrderPer());

        // The first store's name, and its ID if none came back, are set first; whenever the joined
        // ID string is non-empty, both are replaced by comma-joined lists of all stores, e.g.
        // stores (A, S1), (B, S2) give ID "A,B" and name "S1,S2".
        if (result.getListStoreInfo() != null && result.getListStoreInfo().size() > 0) {
            result.getUserinfo().setStoreName(result.getListStoreInfo().get(0).getStoreName());
            if (TextUtils.isEmpty(result.getUserinfo().getStoreID())) {//未返回,默认第一个
                result.getUserinfo().setStoreID(result.getListStoreInfo().get(0).getStoreID());
            }
            String storeIDS = "";
            String storeNames = "";
            for (int i = 0; i < result.getListStoreInfo().size(); i++) {
                // Adds a comma before every entry except the first, so the lists have no leading
                // or trailing separator.
                if (i != 0) {
                    storeIDS += ",";
                    storeNames += ",";
                }
                storeIDS += result.getListStoreInfo().get(i).getStoreID();
                storeNames += result.getListStoreInfo().get(i).getStoreName();
            }
            if (!TextUtils.isEmpty(storeIDS)) {
                result.getUserinfo().setStoreID(storeIDS);
                result.getUserinfo().setStoreName(storeNames);
            }
        }
        // These static HttpRequest fields hold the client tag number, client ID, role and username
        // for the whole process.
        HttpRequest.sTagNumber = result.getClientinfo().getTagNumber();
        HttpRequest.sClientId = result.getClientinfo().getClientID();
        HttpRequest.sRole = result.getUserinfo().getRole();
        HttpRequest.sUserName = result.getUserinfo().getUsername();

        // State 2 or 4 goes to the trial-finished screen and state 5 to payment; any other state
        // takes the home path.
        if (result.getClientinfo().getState() == 2 || result.getClientinfo().getState() == 4) {//试用到期
            //跳转到付费结束页面
            Intent intent = new Intent(this, TrialFinishedActivity.class);
            intent.putExtra("USERINFO", result.getUserinfo());
            startActivity(intent);
        } else if (result.getClientinfo().getState() == 5) {//到期
            //跳转到付费页面
            if (result.getIsShareUse() == 1) {//共享版
                Intent intent = new Intent(this, SharedAppActivity.class);
                intent.putExtra("USERINFO", result.getUserinfo());
                // Cast to long, so the receiving screen must read it as a long extra.
                intent.putExtra("clientNumber", (long) result.getClientNumber());
                startActivity(intent);
            } else if (result.getIsShareUse() == 0) {   //付费
                // Only the IsShareUse values 1 and 0 start a screen; any other value leaves the
                // user on the login screen.
                Intent intent = new Intent(this, PayPersonalActivity.class);
                intent.putExtra("USERINFO", result.getUserinfo());
                startActivity(intent);
            }
        } else {    //跳转到首页
            // Only the home path sets the static user and client info in ObjectSaveUtil.
            ObjectSaveUtil.userInfo = result.getUserinfo();
            ObjectSaveUtil.clientInfo = result.getClientinfo();
            // A missing birthday or a sex value of 0 sends the user to fill in the profile; only
            // this branch finishes the login screen.
            if(result.getUserinfo().getBirthday() == null || result.getUserinfo().getSex() == 0) {//生日或性别为空
                //跳转到完善信息页面
                Intent intent = new Intent(this, PersonInfoFristActivity.class);
                intent.putExtra("USERINFO", result.getUserinfo());
                intent.putExtra("compName", result.getClientinfo().getCompName());
                startActivity(intent);
                finish();
            } else {//生日和性别都不为空
                //goto 首页
                ACache.get(this).put("CACHE_LOGIN_INFO", result.getUserinfo());
                // The user info is cached under "CACHE_LOGIN_INFO" only when the profile is
                // complete, and AuthorityHandler then opens the home screen that fits the user's
                // authority.
                ObjectSaveUtil.saveObject(this,"CACHE_LOGIN_INFO",result.getUserinfo());
                AuthorityHandler handler=new AuthorityHandler();
                handler.openHomeByAuthority(this,result.getUserinfo(),result.getClientinfo());
            }
        }


    }
}
