/*
 * Runs the screen for buying staff seats or renewing an account, from loading the price list to
 * launching Alipay or WeChat Pay. Requests go out through HttpRequestAccount, and their replies
 * come back to onEventMainThread as typed result objects, which fill the product, date and total
 * views. Fields hold the state those replies share: the chosen unit price, head count, coupon
 * discount and pay type. A confirmed payment opens PaySuccessActivity in either of two ways:
 * Alipay's result is posted to a handler, and WeChat's is picked up from a shared-preferences flag
 * when the screen resumes. A long press on the total row reveals the hidden coupon entry row.
 */
package com.zenrotor.zenrotor.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.DecIncView;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.ArgsPayAccount;
import com.zenrotor.zenrotor.login.model.ArgsProductInfo;
import com.zenrotor.zenrotor.login.model.CouponInfoResult;
import com.zenrotor.zenrotor.login.model.CustomerPhoneResult;
import com.zenrotor.zenrotor.login.model.PreOrderinfoResult;
import com.zenrotor.zenrotor.login.model.ProductItemInfo;
import com.zenrotor.zenrotor.login.model.ProductResult2;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.model.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_buy_personer_and_renew)
public class BuyPersonerAndRenewActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.tvCouponMoney)
    private TextView tvCouponMoney;

    @ViewInject(R.id.tvProductPersoner)
    private TextView tvProductPersoner;
    @ViewInject(R.id.tvProductPersonerSummary)
    private TextView tvProductPersonerSummary;
    @ViewInject(R.id.tvPersonerPrice)
    private TextView tvPersonerPrice;
    @ViewInject(R.id.tvOriPersonerPrice)
    private TextView tvOriPersonerPrice;

    @ViewInject(R.id.viewDecInc)
    private DecIncView viewDecInc;

    @ViewInject(R.id.tvDateLength)
    private TextView tvDateLength;
    @ViewInject(R.id.tvFrom)
    private TextView tvFrom;
    @ViewInject(R.id.tvTo)
    private TextView tvTo;

    @ViewInject(R.id.tvTotlePrice)
    private TextView tvTotlePrice;
    @ViewInject(R.id.tvTotlePriceLess)
    private TextView tvTotlePriceLess;

    @ViewInject(R.id.tvAlipay)
    private TextView tvAlipay;
    @ViewInject(R.id.tvWechatPay)
    private TextView tvWechatPay;
    @ViewInject(R.id.btnPay)
    private Button btnPay;

    @ViewInject(R.id.layoutPersonerNum)
    private LinearLayout layoutPersonerNum;

    @ViewInject(R.id.layoutTotle)
    private LinearLayout layoutTotle;

    @ViewInject(R.id.layoutCouponEdit)
    private RelativeLayout layoutCouponEdit;

    @ViewInject(R.id.layoutCoupon)
    private LinearLayout layoutCoupon;

    @ViewInject(R.id.tvVerifyCoupon)
    private TextView tvVerifyCoupon;
    @ViewInject(R.id.etCouponCode)
    private EditText etCouponCode;

    /**
     * Comes from the launching intent or, failing that, from getUserInfo(). It supplies the
     * buyer's name for the prepayment and is forwarded to PaySuccessActivity.
     */
    private UserInfo USERINFO;

    private ProductResult2 mResult;

    private ProductItemInfo productItemInfo;

    private String mProductID;

    private String mDateLength;
    private String mFrom;
    private String mTo;

    private String mCouponCode;

    /**
     * Sent as the money type of the prepayment: 5 when renewing, 6 when buying seats. preOrderinfo
     * also checks for 5 to decide whether to attach renewUsername.
     */
    private int moneyType;

    private String mProductPersonerID;
    private String mProductPersoner;
    private String mProductPersonerSummary;
    private String mPricePersoner;
    private String mOriPricePersoner;
    /**
     * Reset to 1 on every product load and kept in step with the DecIncView counter. It is the
     * goods number sent with the order.
     */
    private int mPersonerNum;
    /**
     * Integer unit price from the chosen product. setTotalView multiplies it by the head count.
     */
    private int mPersonerRealPrice;

    private String mTotlePrice;
    private int mTotlePriceLess;
    /**
     * Stays 0 until a coupon is verified, so totals shown before that carry no discount.
     */
    private int mCouponPrice = 0;

    // -1: none selected, 0: Alipay, 1: WeChat Pay
    private int payType = -1;

    /**
     * Read once from the intent; it picks the title, moneyType and the start date used for the
     * expiry shown.
     */
    private boolean isRenew;

    private String renewUsername;
    private long renewExpireDate;
    private int renewIsExpire;
    /**
     * Set by the touch listener on the total row; mH compares it with mUpTime to tell a held press
     * from a short tap.
     */
    private long mClickTime;
    private long mUpTime;

    private static final int SHOW_HIDDIN_VIEW = 100;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // A missing extra falls back to the stored user so the order can still be built.
        USERINFO = (UserInfo) getIntent().getSerializableExtra("USERINFO");
        if (USERINFO == null) {
            USERINFO = getUserInfo();
        }

        isRenew = getIntent().getBooleanExtra("isRenew", false);

        renewUsername = getIntent().getStringExtra("renewUsername");
        renewExpireDate = getIntent().getLongExtra("renewExpireDate", 0L);
        renewIsExpire = getIntent().getIntExtra("renewIsExpire", 0);

        titleView.setTitleAndBack(isRenew ? "续费" : "购买", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightTextWithDrawable(this, "客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A number cached under customerPhone is dialled straight away. Otherwise it is
                // fetched first, and the CustomerPhoneResult branch stores and dials it.
                SharedPreferences sharedPreferences = BuyPersonerAndRenewActivity.this.getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
                String customerPhone = sharedPreferences.getString("customerPhone", "");
                if (TextUtils.isEmpty(customerPhone))
                    HttpRequestAccount.customerPhone(BuyPersonerAndRenewActivity.this);
                else
                    CommonUtils.call(BuyPersonerAndRenewActivity.this, customerPhone);

            }
        });

        // A renewal keeps one seat, so the head-count row is hidden.
        if (isRenew) {
            layoutPersonerNum.setVisibility(View.GONE);
            moneyType = 5;
        } else {
            layoutPersonerNum.setVisibility(View.VISIBLE);
            moneyType = 6;
        }

        addClickListener(btnPay, tvVerifyCoupon);

        viewDecInc.setOnAmountChangeListener(new DecIncView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                mPersonerNum = amount;
                setTotalView();
            }
        });

        loadData();

        // Returning true consumes the gesture, so this view keeps getting the later UP and CANCEL
        // events that set mUpTime.
        layoutTotle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("qkx", "action doen");
                        // Any pending reveal from an earlier press is cancelled before the timer
                        // restarts.
                        mH.removeMessages(SHOW_HIDDIN_VIEW);
                        // mUpTime is stamped before mClickTime, so mUpTime <= mClickTime holds
                        // until the finger lifts. mH reads this as "still held".
                        mUpTime = System.currentTimeMillis();
                        mClickTime = System.currentTimeMillis();
                        mH.sendEmptyMessageDelayed(SHOW_HIDDIN_VIEW, 1500);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.d("qkx", "action ACTION_CANCEL ACTION_UP = ");
                        mUpTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("qkx", "action move mClickTime = " + mClickTime);
                        break;
                }
                return true;
            }
        });

        // The two pay options act as a radio pair: each click sets payType and swaps which
        // background shows as checked.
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
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs =
                this.getSharedPreferences("zenrotor_status",
                        Context.MODE_PRIVATE);
        // WeChat Pay returns to this screen without a result callback here, so success is read
        // from a pay_success flag stored in shared preferences.
        boolean isSuccess = prefs.getBoolean("pay_success", false);
        if (isSuccess) {
            // The flag is cleared first so a later resume does not run the success path a second
            // time.
            resetPayState();
            Log.d("qkx", "onResume paySuccess");
            paySuccess();
        }
    }

    private void resetPayState() {
        SharedPreferences prefs =
                this.getSharedPreferences("zenrotor_status",
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pay_success", false);
        // commit writes synchronously, so the cleared flag is stored before paySuccess finishes
        // this activity.
        editor.commit();
    }

    /**
     * 微信支付
     */
    private void wechatPay(final PreOrderinfoResult preOrderinfoResult) {
        // The signed fields from the server's prepay reply are copied into a PayReq, and sendReq
        // hands the request to the WeChat app.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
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

        msgApi.sendReq(request);
        Log.d("qkx", "发起微信支付申请");
    }

    private void loadData() {
        showProgressDialog(R.string.loadingMsg);
        // The reply arrives in onEventMainThread as a ProductResult2; its branch dismisses this
        // progress dialog.
        HttpRequestAccount.buyConfig(this, 2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending message keeps the coupon row from appearing after the screen has
        // left the foreground.
        mH.removeMessages(SHOW_HIDDIN_VIEW);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPay:
                // Ordering is blocked until one of the two pay options has been picked.
                if (payType == -1) {
                    CustomToastUtils.getInstance().showToast(this, "请选择支付方式");
                    return;
                }
                preOrderinfo(payType);
                break;
            case R.id.tvVerifyCoupon:
                verifyCoupon();
                break;
        }
    }

    private void preOrderinfo(int payType) {
        // Without client or user info the method returns silently, and no dialog or toast is
        // shown.
        if (getClientInfo() == null) return;

        if (USERINFO == null) return;

        ArgsPayAccount argsPayAccount = new ArgsPayAccount();
        argsPayAccount.setClientID(getClientInfo().getClientID());
        argsPayAccount.setCompName(getClientInfo().getCompName());
        argsPayAccount.setUsername(USERINFO.getUsername());
        argsPayAccount.setRealName(USERINFO.getRealName());
        argsPayAccount.setMoneyType(moneyType);
        argsPayAccount.setProductID(mProductID);
        argsPayAccount.setPayType(payType);
        argsPayAccount.setCouponCode(mCouponCode);

        ArgsProductInfo argsProductInfo = new ArgsProductInfo();
        // The order carries one product entry: the staff product chosen in setProductPersonerView,
        // with the current head count.
        argsProductInfo.setProductID(mProductPersonerID);
        argsProductInfo.setGoodsNumber(mPersonerNum);
        argsProductInfo.setLongTime(1);
        // Only a renewal names the account being renewed.
        if (moneyType == 5) {
            argsProductInfo.setUsername(renewUsername);
        }

        ArrayList<ArgsProductInfo> listInfo = new ArrayList<>();
        listInfo.add(argsProductInfo);
        argsPayAccount.setProductInfo(listInfo);

        showProgressDialog("请求订单...");
        // The reply comes back as a PreOrderinfoResult, which launches one of the two payment
        // SDKs.
        HttpRequestAccount.prePayment(this, argsPayAccount);
    }

    private void verifyCoupon() {
        if (TextUtils.isEmpty(etCouponCode.getText().toString().trim())) {
            CustomToastUtils.getInstance().showToast(this, "请输入优惠码！");
            return;
        }

        showProgressDialog(R.string.loadingMsg);
        // The trimmed code is sent; a CouponInfoResult comes back, and its errmsg is shown if
        // verification fails.
        HttpRequestAccount.couponInfo(this, etCouponCode.getText().toString().trim(), "");
    }

    @Override
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);

        if (obj instanceof ProductResult2) {
            dismissProgressDialog();
            ProductResult2 result = (ProductResult2) obj;
            if (verResult(result)) {
                mResult = result;
                mPersonerNum = 1;
                viewDecInc.setMinNum(mPersonerNum);
                // Every entry of product type 2 overwrites the shown product and price, so the
                // last match in the list wins. If none matches, the price stays 0.
                for (int i = 0; i < result.getData().size(); i++) {
                    productItemInfo = result.getData().get(i);
                    if (productItemInfo.getProductType() == 2) {
                        setProductView();
                        setProductPersonerView();
                    }
                }

                // The total is redrawn even when no product matched, so the count and any coupon
                // already applied are reflected.
                setTotalView();
            }
        } else if (obj instanceof CustomerPhoneResult) {
            CustomerPhoneResult result = (CustomerPhoneResult) obj;
            if (verResult(result)) {
                String serviceNumber = result.getCustomerPhone();
                SharedPreferences sharedPreferences = BuyPersonerAndRenewActivity.this.getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
                String oldNumber = sharedPreferences.getString("customerPhone", "");
                // When the fetched number equals the cached one, the branch returns without
                // storing or dialling.
                if (oldNumber != null && oldNumber.equals(serviceNumber))
                    return;

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("customerPhone", serviceNumber);
                editor.commit();
                CommonUtils.call(BuyPersonerAndRenewActivity.this, serviceNumber);
            }
        } else if (obj instanceof CouponInfoResult) {
            dismissProgressDialog();
            CouponInfoResult result = (CouponInfoResult) obj;
            if (verResult(result)) {
                // A verified coupon swaps the input row for the row showing the discount.
                layoutCouponEdit.setVisibility(View.GONE);
                layoutCoupon.setVisibility(View.VISIBLE);
                // The coupon money is parsed to an int for the arithmetic. The code it returns is
                // kept for the next prepayment.
                mCouponPrice = Integer.parseInt(result.getCouponMoney());
                tvCouponMoney.setText("-"+result.getCouponMoney()+"元");
                this.mCouponCode = result.getCouponCode();
                setTotalView();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (obj instanceof PreOrderinfoResult) {
            dismissProgressDialog();
            PreOrderinfoResult result = (PreOrderinfoResult) obj;

            if (verResult(result)) {
                // An empty signResult means a WeChat prepay reply. Otherwise signResult is a
                // signed Alipay order string.
                if (TextUtils.isEmpty(result.getSignResult()))
                    wechatPay(result);
                else
                    pay(result.getSignResult());
            }
        }
    }

    private void setTotalView() {
        // Example: unit price 30, three staff and a 20 coupon give 30*3-20 = 70, shown as "¥70元",
        // while the saving line reads "已省20元".
        mTotlePrice = "¥" + ((mPersonerRealPrice * mPersonerNum) - mCouponPrice) + "元";
        mTotlePriceLess = mCouponPrice;

        // The saving line is shown only when a coupon has added a discount.
        if (mTotlePriceLess > 0) {
            tvTotlePriceLess.setVisibility(View.VISIBLE);
            tvTotlePriceLess.setText("已省" + mTotlePriceLess + "元");
        } else {
            tvTotlePriceLess.setVisibility(View.GONE);
        }
        tvTotlePrice.setText(mTotlePrice);
    }

    private void setProductPersonerView() {
        mProductPersonerID = productItemInfo.getProductID();
        mProductPersoner = productItemInfo.getProductName();
        mProductPersonerSummary = productItemInfo.getIntroduction();
        // Example: price 30 with chargeMode 0 gives "30元/人/月"; any other chargeMode gives a yearly
        // "年" label.
        mPricePersoner = productItemInfo.getPrice() + "元/人" + "/" + (productItemInfo.getChargeMode() == 0 ? "月" : "年");
        mPersonerRealPrice = productItemInfo.getPrice();
        // The original-price view is shown only when the product's isOldPrice flag is nonzero.
        if (productItemInfo.getIsOldPrice() == 0) {
            tvOriPersonerPrice.setVisibility(View.GONE);
        } else {
            tvOriPersonerPrice.setVisibility(View.VISIBLE);
        }

        tvProductPersoner.setText(mProductPersoner);
        tvProductPersonerSummary.setText(mProductPersonerSummary);
        tvPersonerPrice.setText(mPricePersoner);
    }

    private void setProductView() {
        // The period is one month when chargeMode is 0 and one year otherwise;
        // setProductPersonerView makes the same split.
        mDateLength = "一" + (productItemInfo.getChargeMode() == 0 ? "月" : "年");
        // The start date always comes from the server time of the product reply, renewal or not.
        mFrom = TimeUtils.date2String(new Date(productItemInfo.getSerTime()), new SimpleDateFormat(getString(R.string.date_format_only_date)));
        // A renewal counts the new end date from the account's current expiry, unless
        // renewIsExpire is 2. In that case it counts from the server time, like a new purchase.
        if (isRenew && renewIsExpire != 2) {
            Log.d("qkx", "USERINFO.getExpireDate() = "+USERINFO.getExpireDate());
            long addField;
            if (productItemInfo.getChargeMode() == 0) {
                // The 1000L makes this long arithmetic: 31 days is 2,678,400,000 ms, which is past
                // Integer.MAX_VALUE and would overflow as an int. A year is taken as 366 days,
                // 31,622,400,000 ms.
                addField = 1000L*60*60*24 * 31;//1000×60×60×24
            } else {
                addField = 1000L*60*60*24 * 366;
            }

            // Example: an expiry at 0 ms with monthly billing gives an end of 2,678,400,000 ms, 31
            // days later.
            long time2 = renewExpireDate + addField;
            Log.d("qkx", "setProductView long = "+time2);
            mTo = TimeUtils.date2String(new Date(time2), new SimpleDateFormat(getString(R.string.date_format_only_date)));
            Log.d("qkx", "setProductView mTo = "+mTo);
        } else {
            long addField;
            if (productItemInfo.getChargeMode() == 0) {
                addField = 1000L*60*60*24 * 31;//1000×60×60×24
            } else {
                addField = 1000L*60*60*24 * 366;
            }

            // Without a renewal expiry, the period is added to the server time, so the end date is
            // 31 or 366 days after the shown start.
            long time2 = productItemInfo.getSerTime() + addField;
            mTo = TimeUtils.date2String(new Date(time2), new SimpleDateFormat(getString(R.string.date_format_only_date)));
        }

        tvDateLength.setText(mDateLength);
        tvFrom.setText(mFrom);
        tvTo.setText(mTo);
    }

    private void paySuccess() {
        // Both pay paths end here. The user info goes forward, and isBuyStaff marks a seat
        // purchase even when renewing.
        Intent intent = new Intent(BuyPersonerAndRenewActivity.this, PaySuccessActivity.class);
        intent.putExtra("USERINFO", USERINFO);
        intent.putExtra("isBuyStaff", true);
        startActivity(intent);
        // The screen is finished so that going back does not return to a completed order.
        finish();
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map goes to
     * mHandler so the UI can be updated on the main thread.
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BuyPersonerAndRenewActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument Handler constructor during activity construction, so it delivers
     * on the main thread. It only handles the delayed reveal of the coupon row.
     */
    Handler mH = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_HIDDIN_VIEW: {
                    Log.d("qkx", "case SHOW_HIDDIN_VIEW mUpTime = " + mUpTime+" mClickTime = "+mClickTime);
                    // Fires 1500 ms after a press. A finger still down leaves mUpTime <=
                    // mClickTime, so the row is shown. A tap released after 400 ms gives 400,
                    // which is not over 1500, so the row stays hidden.
                    if (mUpTime - mClickTime > 1500 || mUpTime <= mClickTime) {
                        if (layoutCouponEdit != null)
                            layoutCouponEdit.setVisibility(View.VISIBLE);
                    }
                }
                    break;
            }
        }
    };

    /**
     * Takes the Alipay result map from the pay thread and turns it into a PayResult on the main
     * thread.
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
                    // Only this status decides the outcome: the success value opens the success
                    // screen, and any other value shows a failure toast and leaves the order
                    // screen open.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        paySuccess();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        CustomToastUtils.getInstance().showToast(BuyPersonerAndRenewActivity.this, "支付失败！");
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing beyond the base class is done with returned results.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
