/*
 * Shows a purchase summary passed in through Intent extras, lets the user pick WeChat Pay or
 * Alipay, asks the server for a pre-order, then starts the matching payment SDK. initView fills
 * the fields from the extras and wires the listeners. The pay button leads to preOrderinfo, which
 * posts an ArgsPayAccount through HttpRequestAccount.prePayment. The reply arrives in
 * onEventMainThread as a PreOrderinfoResult and is routed to wechatPay or to the Alipay thread,
 * whose result comes back through mHandler. paySuccess is reached from an Alipay "9000" status, or
 * from the "pay_success" flag in the "zenrotor_status" preferences, which onResume checks and
 * resetPayState clears.
 */
package com.zenrotor.zenrotor.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alipay.sdk.app.PayTask;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.ArgsPayAccount;
import com.zenrotor.zenrotor.login.model.ArgsProductInfo;
import com.zenrotor.zenrotor.login.model.CustomerPhoneResult;
import com.zenrotor.zenrotor.login.model.PreOrderinfoResult;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.model.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_account)
public class PayAccountActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvProduct)
    private TextView tvProduct;
    @ViewInject(R.id.tvPrice)
    private TextView tvPrice;
    @ViewInject(R.id.tvOriPrice)
    private TextView tvOriPrice;
    @ViewInject(R.id.tvProductPersoner)
    private TextView tvProductPersoner;
    @ViewInject(R.id.tvPersonerPrice)
    private TextView tvPersonerPrice;
    @ViewInject(R.id.tvOriPersonerPrice)
    private TextView tvOriPersonerPrice;
    @ViewInject(R.id.tvPersonerNum)
    private TextView tvPersonerNum;
    @ViewInject(R.id.tvDateLength)
    private TextView tvDateLength;
    @ViewInject(R.id.tvFrom)
    private TextView tvFrom;
    @ViewInject(R.id.tvTo)
    private TextView tvTo;
    @ViewInject(R.id.tvTotlePrice)
    private TextView tvTotlePrice;
    @ViewInject(R.id.tvCouponMoney)
    private TextView tvCouponMoney;
    @ViewInject(R.id.tvWechatPay)
    private TextView tvWechatPay;
    @ViewInject(R.id.tvAlipay)
    private TextView tvAlipay;
    @ViewInject(R.id.tvTotlePriceLess)
    private TextView tvTotlePriceLess;
    @ViewInject(R.id.layoutCoupon)
    private LinearLayout layoutCoupon;
    @ViewInject(R.id.btnPay)
    private Button btnPay;

    /**
     * Filled by setPram from Intent extras whose keys match the field names; the int fields fall
     * back to 0 when an extra is absent.
     */
    private UserInfo USERINFO;
    private String mProductID;
    private String mDateLength;
    private String mFrom;
    private String mTo;
    private String mTotlePrice;
    private String mCouponCode;
    private String mProduct;
    private String mProductPersoner;
    private String mPrice;
    private String mOriPrice;
    private String mOriPricePersoner;
    private int mPersonerNum;
    private String mPricePersoner;
    private String mProductPersonerID;
    private int mCouponPrice;
    private int mTotlePriceLess;
    /**
     * Comma-separated usernames; preOrderinfo splits it and drops empty entries.
     */
    private String usernameList;

    /**
     * -1 means no method chosen yet, 1 is WeChat and 0 is Alipay; the value is sent to the server
     * unchanged as the pay type.
     */
    private int payType = -1;

    private static final int SDK_PAY_FLAG = 1;

    /**
     * A Handler built without a Looper binds to the thread that creates it, here the main thread,
     * so the Alipay worker thread reaches the UI and paySuccess through this handler.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // The status decides success; resultInfo is read but not checked here, as the
                    // comments above defer the real outcome to the server.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        paySuccess();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        CustomToastUtils.getInstance().showToast(PayAccountActivity.this,"支付失败！");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The back arrow only finishes the activity, so no result code is set on that path.
        titleView.setTitleAndBack("购买", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setRightTextWithDrawable(this, "客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached customer-service number is dialled at once; otherwise it is fetched,
                // and onEventMainThread stores and dials it when the reply arrives.
                SharedPreferences sharedPreferences = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
                String customerPhone = sharedPreferences.getString("customerPhone", "");
                if (TextUtils.isEmpty(customerPhone)){
                    HttpRequestAccount.customerPhone(PayAccountActivity.this);
                }else{
                    CommonUtils.call(PayAccountActivity.this,customerPhone);
                }
            }
        });

        // setPram must run first, because the pay flow reads the fields it fills from the Intent.
        setPram();
        addClickListener(btnPay);

        loadData();

        tvWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                tvWechatPay.setBackgroundResource(R.mipmap.title_order_checked);
                tvAlipay.setBackgroundResource(R.mipmap.title_order_normal);
            }
        });
        tvAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 0;
                tvWechatPay.setBackgroundResource(R.mipmap.title_order_normal);
                tvAlipay.setBackgroundResource(R.mipmap.title_order_checked);
            }
        });

        // Clears any leftover success flag when the screen is built, so an old payment cannot
        // trigger paySuccess.
        resetPayState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
        boolean resetPayResult = sharedPreferences.getBoolean("pay_success", false);
        // The flag is cleared before paySuccess, so a later resume does not open the success
        // screen a second time.
        if (resetPayResult){
            resetPayState();
            Log.d("qkx","onResume paySuccess");
            paySuccess();
        }
    }

    private void resetPayState(){
        SharedPreferences sharedPreferences = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pay_success",false);
        // commit writes synchronously, so the next read of "pay_success" sees false at once.
        editor.commit();
    }

    /// 支付宝
    // 必须异步调用
    private void pay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread; the result map is
        // handed back through mHandler under SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayAccountActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /// 微信
    private void wechatPay(PreOrderinfoResult preOrderinfoResult){
        // Registers the app id with the WeChat API and builds a PayReq from the server's pre-order
        // fields; packageValue is the constant string the WeChat SDK expects.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(PayAccountActivity.this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";

        // If a getter throws JSONException, the stack trace is printed and the request is still
        // sent with whichever fields were set before the throw.
        try {
             request.partnerId = preOrderinfoResult.getPartnerid();
             request.prepayId = preOrderinfoResult.getPrepayid();
             request.nonceStr = preOrderinfoResult.getNoncestr();
             request.timeStamp = preOrderinfoResult.getTimestamp();
             request.packageValue = "Sign=WXPay";
             request.sign = preOrderinfoResult.getSign();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // sendReq only hands the request to WeChat; this method neither waits for nor inspects the
        // outcome.
        msgApi.sendReq(request);
        Log.d("qkx","发起微信支付申请");
    }

    /**
     * Copies every Intent extra into its field and renders the summary; a missing String extra
     * yields null, which setText shows as empty text.
     */
    private void setPram() {
        USERINFO = (UserInfo) getIntent().getSerializableExtra("USERINFO");
        mProductID = getIntent().getStringExtra("mProductID");
        mDateLength = getIntent().getStringExtra("mDateLength");
        mFrom = getIntent().getStringExtra("mFrom");
        mTo = getIntent().getStringExtra("mTo");
        mTotlePrice = getIntent().getStringExtra("mTotlePrice");
        mCouponCode = getIntent().getStringExtra("mCouponCode");
        mProduct = getIntent().getStringExtra("mProduct");
        mProductPersoner = getIntent().getStringExtra("mProductPersoner");
        mPrice = getIntent().getStringExtra("mPrice");
        mOriPrice = getIntent().getStringExtra("mOriPrice");
        mOriPricePersoner = getIntent().getStringExtra("mOriPricePersoner");
        mPersonerNum = getIntent().getIntExtra("mPersonerNum", 0);
        mPricePersoner = getIntent().getStringExtra("mPricePersoner");
        mProductPersonerID = getIntent().getStringExtra("mProductPersonerID");
        mCouponPrice = getIntent().getIntExtra("mCouponPrice", 0);
        mTotlePriceLess = getIntent().getIntExtra("mTotlePriceLess",0);
        usernameList = getIntent().getStringExtra("usernameList");

        tvProduct.setText(mProduct);
        tvPrice.setText(mPrice);
        tvOriPrice.setText(mOriPrice);
        // setFlags replaces the paint's existing flags, so anti-aliasing is added back next to the
        // strike-through that marks the original price.
        tvOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvProductPersoner.setText(mProductPersoner);
        tvPersonerPrice.setText(mPricePersoner);
        tvOriPersonerPrice.setVisibility(View.GONE);
        // Appends the unit, e.g. 3 becomes "3个".
        tvPersonerNum.setText(mPersonerNum + "个");
        tvDateLength.setText(mDateLength);
        tvFrom.setText(mFrom);
        tvTo.setText(mTo);
        tvTotlePrice.setText(mTotlePrice);

        // The savings line is shown only for a positive amount, e.g. 20 gives "已省20元"; zero or a
        // missing extra hides it.
        if (mTotlePriceLess > 0){
            tvTotlePriceLess.setVisibility(View.VISIBLE);
            tvTotlePriceLess.setText("已省"+mTotlePriceLess +"元");
        }else{
            tvTotlePriceLess.setVisibility(View.GONE);
        }

        // The coupon row is only made visible here and never hidden, so for zero it keeps whatever
        // visibility the layout gives it.
        if (mCouponPrice > 0) {
            layoutCoupon.setVisibility(View.VISIBLE);
            tvCouponMoney.setText("-" + mCouponPrice + "元");
        }
    }

    private void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPay:
                ///判断支付状态
                if (payType == -1){
                    CustomToastUtils.getInstance().showToast(this,"请选择支付方式");
                    return;
                }
                // 获取订单信息
                preOrderinfo(payType);
                break;
        }

    }
    
    // 获取订单信息
    private void preOrderinfo(int paytype) {
        // Returns silently with no toast or dialog when client or user info is missing, so the
        // button then appears to do nothing.
        if (getClientInfo() == null) {
            return;
        }
        if (USERINFO == null) {
            return;
        }
        ArgsPayAccount argsPayAccount = new ArgsPayAccount();
        argsPayAccount.setClientID(getClientInfo().getClientID());
        argsPayAccount.setCompName(getClientInfo().getCompName());
        argsPayAccount.setUsername(USERINFO.getUsername());
        argsPayAccount.setRealName(USERINFO.getRealName());
        argsPayAccount.setMoneyType(4);
        argsPayAccount.setProductID(mProductID);
        argsPayAccount.setPayType(paytype);
        argsPayAccount.setCouponCode(mCouponCode);

        // The order always carries two product entries: the main product with quantity 1, and the
        // per-person product with quantity mPersonerNum; both use a time length of 1.
        ArgsProductInfo argsProductInfo = new ArgsProductInfo();
        argsProductInfo.setProductID(mProductID);
        argsProductInfo.setGoodsNumber(1);///一个
        argsProductInfo.setLongTime(1);
        ArgsProductInfo argsProductInfo_oter = new ArgsProductInfo();
        argsProductInfo_oter.setProductID(mProductPersonerID);
        argsProductInfo_oter.setGoodsNumber(mPersonerNum);
        argsProductInfo_oter.setLongTime(1);

        ArrayList<String> usernames = new ArrayList<>();
        Log.d("qkx","usernameList = "+usernameList);
        // Empty tokens are skipped, e.g. "a,,b" gives [a, b]; the list is attached only when it
        // has at least one name.
        if(!TextUtils.isEmpty(usernameList)){
            String[] userStr = usernameList.split(",");
            if (userStr != null && userStr.length > 0){
                for (int i = 0;i < userStr.length;i++){
                    if (!TextUtils.isEmpty(userStr[i])){
                        usernames.add(userStr[i]);
                    }
                }
            }
        }
        if (usernames.size() > 0){
            argsProductInfo_oter. setUsernames(usernames);
        }

        ArrayList<ArgsProductInfo> productInfoList = new ArrayList<>();
        productInfoList.add(argsProductInfo);
        productInfoList.add(argsProductInfo_oter);
        argsPayAccount.setProductInfo(productInfoList);

        // The dialog stays up until a PreOrderinfoResult arrives in onEventMainThread.
        showProgressDialog("请求订单...");
        HttpRequestAccount.prePayment(this, argsPayAccount);
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // An empty signResult means the reply holds WeChat fields; otherwise signResult is the
        // Alipay order string passed to pay.
        if (object instanceof PreOrderinfoResult) {
            dismissProgressDialog();
            PreOrderinfoResult preOrderinfoResult = (PreOrderinfoResult) object;
            // The dialog is dismissed before verResult, so it closes even when the result is
            // rejected.
            if (verResult(preOrderinfoResult)) {
                if (TextUtils.isEmpty(preOrderinfoResult.getSignResult())){
                    wechatPay(preOrderinfoResult);
                }else {
                    pay(preOrderinfoResult.getSignResult());
                }
            }
        }else if (object instanceof CustomerPhoneResult) {
            CustomerPhoneResult customerPhoneResult = (CustomerPhoneResult) object;
            if (verResult(customerPhoneResult)) {
                String customerPhone = customerPhoneResult.getCustomerPhone();
                SharedPreferences sharedPreferences = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
                String oldCustomerPhone = sharedPreferences.getString("customerPhone", "");
                // The number is saved and dialled only when it differs from the cached one; the
                // click handler fetches only when the cache is empty, so a fresh fetch normally
                // takes this branch.
                if (oldCustomerPhone == null || !oldCustomerPhone.equals(customerPhone)){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("customerPhone",customerPhone);
                    editor.commit();
                    CommonUtils.call(this,customerPhone);
                }
            }
        }
    }

    /**
     * Opens the success screen with the same user, returns RESULT_OK to the caller and closes this
     * screen.
     */
    private void paySuccess(){
        Intent intent = new Intent(this,PaySuccessActivity.class);
        intent.putExtra("USERINFO", USERINFO);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Only delegates to the superclass; this screen handles no results of its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
