/*
 * Lets a user pay for the trial product by Alipay or WeChat and then opens a success screen.
 * initView reads the "mResult" product list and takes the item with channel type 2. From that item
 * it fills in the duration, the start and end dates, the person count and the price. Pay asks the
 * server for a pre-order with the chosen method. An Alipay order string is paid on a worker thread
 * and reported back through mHandler. Other results are sent to the WeChat SDK, and their success
 * is picked up later in onResume through the "pay_success" flag in the "zenrotor_status"
 * preferences. The same preferences cache the customer-service phone number.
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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.utils.TimeUtils;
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
import com.zenrotor.zenrotor.login.model.ProductItemInfo;
import com.zenrotor.zenrotor.login.model.ProductResult;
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

/**
 * @description: 购买
 */

@ContentView(R.layout.activity_trial)
public class TrialPayActivity extends BaseActivity {

    private UserInfo USERINFO;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvPersonerNum)
    private TextView tvPersonerNum;
    @ViewInject(R.id.tvDateLength)
    private TextView tvDateLength;
    @ViewInject(R.id.tvFrom)
    private TextView tvFrom;
    @ViewInject(R.id.tvTo)
    private TextView tvTo;
    @ViewInject(R.id.layoutCoupon)
    private LinearLayout layoutCoupon;
    @ViewInject(R.id.tvCouponMoney)
    private TextView tvCouponMoney;
    @ViewInject(R.id.tvTotlePrice)
    private TextView tvTotlePrice;
    @ViewInject(R.id.tvTotlePriceLess)
    private TextView tvTotlePriceLess;
    @ViewInject(R.id.btnPay)
    private Button btnPay;
    /**
     * Coupon amount subtracted from the item price and added to the saving; it starts at 0.
     */
    private int mCouponPrice = 0;
    private ProductResult mProducts;
    /**
     * Sent with the pre-order; null when no coupon is chosen.
     */
    private String mCouponCode;
    private ProductResult mResult;
    private String mDateLength;
    private String mFrom;
    private String mTo;
    /**
     * ID of the channel-type-2 product; it is the only product put into the pre-order.
     */
    private String mProductID;
    @ViewInject(R.id.tvWechatPay)
    private TextView tvWechatPay;
    @ViewInject(R.id.tvAlipay)
    private TextView tvAlipay;
    /**
     * Payment method chosen by the two tabs; -1 means none yet, and the pay button refuses to
     * proceed in that case.
     */
    private int payType = -1;//0 支付宝 1 微信
    private int mPersonerNum;
    private int mPersonerRealPrice;
    private int mProductRealPrice;
    private int mOriProductRealPrice;
    private String mPrice;
    private String mOriPrice;
    private String mProductPersoner;
    private String mProductSummary;
    private String mPricePersoner;
    private String mOriPricePersoner;
    private String mPersonerNumSummary;
    private String mProductPersonerSummary;//邀请码下的描述
    private String mProduct;
    private String mProductPersonerID;
    /**
     * Text shown as the total, such as "¥300元", built by setTotalView.
     */
    private String mTotlePrice;//使用优惠券后价格
    private int mTotlePriceLess;//原价与最新价格的差额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("购买", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The service button dials the cached number, or fetches it first when none is cached; the
        // fetched number is then dialled from onEventMainThread.
        titleView.setRightTextWithDrawable(this, "客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String customerPhone = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE)
                        .getString("customerPhone", "");
                if (TextUtils.isEmpty(customerPhone)) {
                    HttpRequestAccount.customerPhone(TrialPayActivity.this);
                } else {
                    CommonUtils.call(TrialPayActivity.this, customerPhone);
                }
            }
        });
        USERINFO = (UserInfo) getIntent().getSerializableExtra("USERINFO");
        // Product list passed in under "mResult"; it must be present, since the loop below reads
        // it with no null check.
        mProducts = (ProductResult) getIntent().getSerializableExtra("mResult");
        Log.d("qkx", "mProducts = " + mProducts);
        for (int i = 0; i < mProducts.getData().size(); i++) {
            ProductItemInfo item = (ProductItemInfo) mProducts.getData().get(i);
            // Only channel-type-2 items fill the screen; if several match, the last one wins.
            if (((ProductItemInfo) mProducts.getData().get(i)).getChannelType() == 2) {
                mProductID = item.getProductID();
                if (item.getChargeMode() == 0) {
                    mDateLength = "一个月";
                } else if (item.getChargeMode() == 1) {
                    mDateLength = "一年";
                } else if (item.getChargeMode() == 2) {
                    // Custom mode counts whole 30-day months using integer division, so 90 days
                    // shows "3个月" and 45 days shows "1个月".
                    mDateLength = item.getDays() / 30 + "个月";
                }
                mFrom = TimeUtils.date2String(new Date(item.getSerTime()), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                long time = -1;
                if (item.getChargeMode() == 0) {
                    // The period is added to the service time to get the end date: 31 days for
                    // mode 0, 366 days for mode 1, and the item's own day count for mode 2. The
                    // 1000L factor makes the product a long. Any other mode leaves time at -1, so
                    // the end date comes out 1 ms before the start date.
                    time = 31 * 24 * 60 * 60 * 1000L;
                } else if (item.getChargeMode() == 1) {
                    time = 366 * 24 * 60 * 60 * 1000L;
                } else if (item.getChargeMode() == 2) {
                    time = item.getDays() * 24 * 60 * 60 * 1000L;
                }

                mTo = TimeUtils.date2String(new Date(item.getSerTime() + time), new SimpleDateFormat(getString(R.string.date_format_only_date)));

                tvDateLength.setText(mDateLength);
                tvFrom.setText(mFrom);
                tvTo.setText(mTo);

                //人数
                mPersonerNum = item.getTryoutNumber();
                tvPersonerNum.setText(mPersonerNum + "个");
                //价格
                setTotalView(item);
            }
        }
        addClickListener(btnPay);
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

        // Clears any "pay_success" flag left from an earlier purchase, so the first onResume does
        // not treat it as this payment's success.
        resetPayState();
    }

    /**
     * Builds the total as the item price minus mCouponPrice. The saving line shows only when the
     * item has an old price (isOldPrice not 0) and the saving is above 0. The price difference is
     * clamped at 0 before the coupon is added, so an original of 100, a real price of 80 and a
     * coupon of 10 give "已省30元".
     */
    private void setTotalView(ProductItemInfo item) {
        Log.d("qkx", "mOriProductRealPrice = " + mOriProductRealPrice + " mProductRealPrice = " + mProductRealPrice + " mCouponPrice = " + mCouponPrice);
        mTotlePrice = "¥" + (item.getPrice() - mCouponPrice) + "元";
        if (item.getIsOldPrice() == 0) {
            tvTotlePriceLess.setVisibility(View.GONE);
        } else {
            tvTotlePriceLess.setVisibility(View.VISIBLE);
            mTotlePriceLess = mOriProductRealPrice - mProductRealPrice < 0 ? 0 : mOriProductRealPrice - mProductRealPrice;
            mTotlePriceLess = mTotlePriceLess + mCouponPrice;
            if (mTotlePriceLess > 0) {
                tvTotlePriceLess.setVisibility(View.VISIBLE);
                tvTotlePriceLess.setText("已省" + mTotlePriceLess + "元");
            } else {
                tvTotlePriceLess.setVisibility(View.GONE);
            }

        }
        tvTotlePrice.setText(mTotlePrice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true "pay_success" flag found when the screen comes back means a payment finished
        // while the app was away. The flag is cleared before navigating so a later resume does not
        // open the success screen twice.
        SharedPreferences config = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
        boolean pay_success = config.getBoolean("pay_success", false);
        if (pay_success) {
            resetPayState();
            Log.d("qkx", "onResume paySuccess");

            paySuccess();
        }
    }

    private void resetPayState() {
        SharedPreferences config = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.putBoolean("pay_success", false);
        // commit writes synchronously, so the cleared flag is already stored before onResume can
        // run again.
        edit.commit();
    }

    private void wechatPay(PreOrderinfoResult signResult) {
        // The request is filled from the server's pre-order fields, and sendReq hands it to the
        // WeChat app. The outcome is not returned here but is seen later through the preferences
        // flag checked in onResume.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        try {
            req.partnerId = signResult.getPartnerid();
            req.prepayId = signResult.getPrepayid();
            req.nonceStr = signResult.getNoncestr();
            req.timeStamp = signResult.getTimestamp();
            // Fixed package value used for WeChat app payment requests.
            req.packageValue = "Sign=WXPay";
            req.sign = signResult.getSign();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wxapi.sendReq(req);
        Log.d("qkx", "发起微信支付申请");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPay:
                if (payType == -1) {
                    CustomToastUtils.getInstance().showToast(TrialPayActivity.this, "请选择支付方式");
                    return;
                }
                preOrderinfo(payType);
                break;
        }
    }

    /**
     * Silently does nothing if there is no client info or no user. Otherwise it builds a one-item
     * order (quantity 1, length 1) for mProductID with the chosen method and coupon. It shows a
     * progress dialog that the PreOrderinfoResult branch dismisses.
     */
    private void preOrderinfo(int payType) {
        if (getClientInfo() == null) {
            return;
        }
        if (USERINFO == null) {
            return;
        }
        ArgsPayAccount argsPayAccount = new ArgsPayAccount();
        argsPayAccount.setUsername(USERINFO.getUsername());

        //金额类型
        argsPayAccount.setMoneyType(4);
        //支付方式
        argsPayAccount.setPayType(payType); //微信支付类型  0 支付宝 1 微信
        argsPayAccount.setCouponCode(mCouponCode);
        //产品列表
        ArgsProductInfo argsProductInfo = new ArgsProductInfo();
        argsProductInfo.setProductID(mProductID);
        argsProductInfo.setGoodsNumber(1);
        argsProductInfo.setLongTime(1);
        ArrayList<ArgsProductInfo> argsProductInfos = new ArrayList<>();
        argsProductInfos.add(argsProductInfo);
        argsPayAccount.setProductInfo(argsProductInfos);
        showProgressDialog("请求订单...");
        HttpRequestAccount.prePayment(this, argsPayAccount);
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof PreOrderinfoResult) {
            dismissProgressDialog();
            PreOrderinfoResult result = (PreOrderinfoResult) event;
            if (verResult(result)) {
                // An empty signResult selects WeChat, which takes its fields from the result
                // itself. A non-empty one is an Alipay order string and goes to pay.
                if (TextUtils.isEmpty(result.getSignResult())) {
                    wechatPay(result);
                } else
                    pay(result.getSignResult());
            }

        } else if (event instanceof CustomerPhoneResult) {
            CustomerPhoneResult result = (CustomerPhoneResult) event;
            if (verResult(result)) {
                String customerPhone = result.getCustomerPhone();
                String customerPhone_sp = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE)
                        .getString("customerPhone", "");
                // A fetched number is stored and dialled only when it differs from the cached one.
                // The click handler fetches only when the cache is empty, so a click normally ends
                // in a call.
                if (customerPhone_sp == null || !customerPhone_sp.equals(customerPhone)) {
                    SharedPreferences config = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
                    SharedPreferences.Editor edit = config.edit();
                    edit.putString("customerPhone", customerPhone);
                    edit.commit();
                    CommonUtils.call(TrialPayActivity.this, customerPhone);
                }
            }
        }
    }

    /**
     * Message code used to route the Alipay result from the worker thread back to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created while the activity is constructed, so it runs on the main thread and can show toasts
     * and start activities.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the map returned by payV2 so its status can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        paySuccess();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        CustomToastUtils.getInstance().showToast(TrialPayActivity.this, "支付失败！");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Opens the success screen with the same user and finishes, so Back does not return to the
     * payment form.
     */
    private void paySuccess() {
        Intent intent = new Intent(TrialPayActivity.this, PaySuccessActivity.class);
        intent.putExtra("USERINFO", USERINFO);
        startActivity(intent);
        finish();
    }

    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread.
                // The result map is passed back as msg.obj rather than handled here.
                PayTask alipay = new PayTask(TrialPayActivity.this);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
