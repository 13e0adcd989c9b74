/*
 * Shows a purchase page for a per-person product passed in the Intent, prices it with a tiered
 * discount plus an optional coupon, and takes payment through WeChat Pay or Alipay. setData and
 * updateTotalPrice fill the views. btnPay sends an order request, and onEventMainThread receives
 * the reply and chooses the payment SDK by whether a signed string came back. Success is reached
 * either through the Alipay result posted to mHandler or through a shared "pay_success" flag read
 * in onResume. Both paths lead to paySuccess, which opens PaySuccessActivity and finishes this
 * page.
 */
package com.zenrotor.zenrotor.login;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alipay.sdk.app.PayTask;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.ArgsPayPersonal;
import com.zenrotor.zenrotor.login.model.CouponInfoResult;
import com.zenrotor.zenrotor.login.model.CustomerPhoneResult;
import com.zenrotor.zenrotor.login.model.OrderDownResult;
import com.zenrotor.zenrotor.login.model.PreOrderinfoResult;
import com.zenrotor.zenrotor.login.model.QueryProductInfoItem;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.model.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_limit_personal)
public class PayLimitPersonalActivity extends BaseActivity {
    /**
     * Message code used by mH to run the long-press check 1500 ms after a touch goes down on the
     * total-price row.
     */
    private static final int SHOW_HIDDIN_VIEW = 100;

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvWechatPay)
    private TextView tvWechatPay;
    @ViewInject(R.id.tvAlipay)
    private TextView tvAlipay;
    @ViewInject(R.id.btnPay)
    private Button btnPay;

    //人数
    @ViewInject(R.id.tvNum)
    private TextView tvNum;
    //购买单位  10个人/月
    @ViewInject(R.id.tvUnit)
    private TextView tvUnit;
    //总价
    @ViewInject(R.id.tvRealPrice)
    private TextView tvRealPrice;
    //优惠
    @ViewInject(R.id.tvLessPrice)
    private TextView tvLessPrice;

    @ViewInject(R.id.tvDuration)
    private TextView tvDuration;

    @ViewInject(R.id.etCouponCode)
    private EditText etCouponCode;

    @ViewInject(R.id.tvVerifyCoupon)
    private TextView tvVerifyCoupon;

    @ViewInject(R.id.layoutCoupon)
    private RelativeLayout layoutCoupon;

    @ViewInject(R.id.layoutCouponEdit)
    private RelativeLayout layoutCouponEdit;

    @ViewInject(R.id.tvCouponMoney)
    private TextView tvCouponMoney;

    @ViewInject(R.id.layoutTotal)
    private RelativeLayout layoutTotal;

    /**
     * Stays null until a coupon has been verified by the server; it is sent with the order in
     * preOrderinfo.
     */
    private String mCouponCode;


    //支付选择 0支付宝 1微信
    private int payType = -1;

    /**
     * Read from the Intent in initView; preOrderinfo does nothing while it is null.
     */
    private UserInfo USERINFO;
    //产品
    private QueryProductInfoItem mProduct;

    //personer里面又有人数  这个代表选择的人数
    private int mPersonerNum;

    //优惠券的优惠金额
    private int mCouponPrice = 0;
    /**
     * Stamped on ACTION_DOWN just after mUpTime, so it is at least as large as mUpTime until the
     * finger lifts.
     */
    private long mClickTime;
    /**
     * Stamped on ACTION_DOWN and again on ACTION_UP or ACTION_CANCEL; comparing it with mClickTime
     * tells mH whether the press is still held.
     */
    private long mUpTime;

    /**
     * Runs on the main thread and only reveals the coupon input row; it never hides it again.
     */
    Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_HIDDIN_VIEW:
                    Log.d("qkx", "case SHOW_HIDDIN_VIEW mUpTime = " + mUpTime + " mClickTime = " + mClickTime);
                    // Example: press at t=0 and release at t=400 gives 400, which is neither above
                    // 1500 nor at most 0, so the row stays hidden. While the finger is still down
                    // the two stamps are equal, or mUpTime is slightly smaller, so the row is
                    // shown.
                    if (mUpTime - mClickTime > 1500
                            || (mUpTime <= mClickTime)) {
                        if (layoutCouponEdit != null) {
                            layoutCouponEdit.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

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
        titleView.setRightTextWithDrawable(this, "客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("zenrotor_status",
                        Context.MODE_PRIVATE);
                String customerPhone = sharedPreferences.getString("customerPhone", "");
                if (TextUtils.isEmpty(customerPhone)) {
                    HttpRequestAccount.customerPhone(PayLimitPersonalActivity.this);
                } else {
                    CommonUtils.call(PayLimitPersonalActivity.this, customerPhone);
                }
            }
        });
        // Both extras are required: setData returns early without mProduct, and preOrderinfo
        // returns early without USERINFO.
        USERINFO = (UserInfo) getIntent().getSerializableExtra("USERINFO");
        mProduct = (QueryProductInfoItem) getIntent().getSerializableExtra("mLimitProduct");

        // The base class routes taps on these two views to onClick below; the payment-method views
        // get their own listeners further down.
        addClickListener(tvVerifyCoupon, btnPay);
        setData();

        // 长按总价区域后显示优惠码输入框
        layoutTotal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action consumes the whole gesture, so the row gets no
                // ordinary click handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("qkx", "action doen");
                        // Cancels a check still pending from an earlier press, so a quick second
                        // tap cannot reveal the row through the old message.
                        mH.removeMessages(SHOW_HIDDIN_VIEW);
                        mUpTime = System.currentTimeMillis();
                        mClickTime = System.currentTimeMillis();
                        mH.sendEmptyMessageDelayed(SHOW_HIDDIN_VIEW, 1500);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("qkx", "action move mClickTime = " + mClickTime);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.d("qkx", "action ACTION_CANCEL ACTION_UP = ");
                        // The pending message is not removed here; instead the check in mH
                        // compares this time with mClickTime when the message fires.
                        mUpTime = System.currentTimeMillis();
                        break;
                }
                return true;
            }
        });


        // The two listeners set payType and swap the checked background, so only one method shows
        // as selected.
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
        // Clears any success flag left over, so onResume reacts only to a payment made after this
        // page was set up.
        resetPayState();
    }

    /**
     * Fills unit, validity period, person count and price from mProduct; with a null product every
     * view keeps its layout default.
     */
    private void setData() {
        if (mProduct == null) {
            return;
        }
        String unit = CommonUtils.getBuyUnit(mProduct, true);
        tvUnit.setText(unit);
        long currentTime = System.currentTimeMillis();
        String startDate = CommonUtils.getCurrentDate(this);
        // The end date is now plus the product's duration, as returned by CommonUtils, in
        // milliseconds.
        long duration = CommonUtils.getBuyDuration(mProduct);
        long endTime = currentTime + duration;

        // If formatting throws, the exception is only logged and tvDuration keeps its previous
        // text.
        try {
            String endDate = CommonUtils.longToString(endTime, getString(R.string.date_format_only_date));
            String duration1 = "有效期" + startDate + "至" + endDate;
            tvDuration.setText(duration1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The selected head count comes from the product, and the discount tier lookup depends on
        // it.
        mPersonerNum = mProduct.getNumber();
        tvNum.setText(mPersonerNum + "人");

        updateTotalPrice();
    }

    /**
     * Also called after a coupon is accepted, so the displayed price always combines the tier
     * discount with mCouponPrice.
     */
    private void updateTotalPrice() {
        // The cast truncates any fractional part. Example: total 100, tier discount 10, coupon 5
        // shows "¥85" and "(已省15元)".
        int totalPrice = (int) (mProduct.getTotalPrice());
        int lessPrice = 0;
        //优惠阶梯
        if (mProduct.getDiscountType() == 0) {
            lessPrice = getLessPrice();
        } else if (mProduct.getDiscountType() == 1) {
        }
        // With discount type 1 or any other value, only the coupon amount is subtracted.
        lessPrice += mCouponPrice;
        long total = totalPrice - lessPrice;
        tvRealPrice.setText("¥" + total);
        if (lessPrice > 0) {
            tvLessPrice.setVisibility(View.VISIBLE);
            tvLessPrice.setText("(已省" + lessPrice + "元)");
        } else {
            tvLessPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the discount rules in list order and returns the discount of the last rule whose
     * threshold mPersonerNum reaches. Example with rules (5→10) and (10→30): 3 persons gives 0, 7
     * gives 10, and 12 falls through the loop and gives 30.
     */
    private int getLessPrice() {
        //要查询阶梯
        if (mProduct.getDiscountRule().size() == 0) {
            return 0;
        }
        for (int i = 0; i < mProduct.getDiscountRule().size(); i++) {
            if (i == 0) {
                if (mPersonerNum < mProduct.getDiscountRule().get(0).getNumber()) {
                    return 0;
                }
            } else {
                if (mPersonerNum < mProduct.getDiscountRule().get(i).getNumber()) {
                    return (int) mProduct.getDiscountRule().get(i - 1).getDiscount();
                }
            }
        }
        // Reached only when mPersonerNum meets every threshold it was compared with, so the last
        // rule's discount applies.
        return (int) mProduct.getDiscountRule().get(mProduct.getDiscountRule().size() - 1).getDiscount();
    }

    private String useInt(double totalPrice) {
        String s = totalPrice + "";
        String lastChar = s.charAt(s.length() - 1) + "";
        if ("0".equals(lastChar)) {
            return ((int) totalPrice) + "";
        }
        return (double) totalPrice + "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("zenrotor_status",
                Context.MODE_PRIVATE);
        // The flag is written outside this class. It is cleared before paySuccess so a single
        // success is acted on only once.
        boolean payResult = sharedPreferences.getBoolean("pay_success", false);
        if (payResult) {
            //支付成功了
            resetPayState();
            Log.d("qkx", "onResume paySuccess");
            paySuccess();
        }
    }

    private void resetPayState() {
        SharedPreferences sharedPreferences = getSharedPreferences("zenrotor_status",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("pay_success", false);
        // commit writes synchronously, so the cleared flag is stored before the caller continues.
        editor.commit();
    }

    /**
     * Builds a WeChat PayReq from the prepay fields of the order reply and hands it to the WeChat
     * SDK. The payment outcome does not come back through this method.
     */
    private void wechatPay(PreOrderinfoResult orderinfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";

        try {
            request.partnerId = orderinfo.getPartnerid();
            request.prepayId = orderinfo.getPrepayid();
            request.nonceStr = orderinfo.getNoncestr();
            request.timeStamp = orderinfo.getTimestamp();
            // "Sign=WXPay" is the fixed package value the WeChat Pay SDK expects in app payment
            // requests.
            request.packageValue = "Sign=WXPay";
            request.sign = orderinfo.getSign();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent even if filling the fields threw, carrying whichever fields had been
        // set before the exception.
        api.sendReq(request);
        Log.d("qkx", "发起微信支付申请");
    }

    /**
     * Same as the overload above, but reads the prepay fields from the order-placement reply that
     * preOrderinfo actually triggers.
     */
    private void wechatPay(OrderDownResult orderinfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";

        try {
            request.partnerId = orderinfo.getPartnerid();
            request.prepayId = orderinfo.getPrepayid();
            request.nonceStr = orderinfo.getNoncestr();
            request.timeStamp = orderinfo.getTimestamp();
            request.packageValue = "Sign=WXPay";
            request.sign = orderinfo.getSign();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.sendReq(request);
        Log.d("qkx", "发起微信支付申请");
    }

    /**
     * Rejects a blank code without a network call. Otherwise it shows a progress dialog that the
     * CouponInfoResult branch of onEventMainThread dismisses.
     */
    private void verifyCoupon() {
        if (TextUtils.isEmpty(etCouponCode.getText().toString().trim())) {
            CustomToastUtils.getInstance().showToast(this, "请输入优惠码！");
            return;
        }
        showProgressDialog(R.string.loadingMsg);
        HttpRequestAccount.couponInfo(this, etCouponCode.getText().toString().trim(), "");
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Pressing pay is blocked until a method is chosen, because payType starts at -1 and only the
     * two method listeners change it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvVerifyCoupon:
                verifyCoupon();
                break;
            case R.id.btnPay:
                if (payType == -1) {
                    CustomToastUtils.getInstance().showToast(this, "请选择支付方式");
                    return;
                }
                preOrderinfo(payType);
                break;
        }
    }

    /**
     * Builds the order arguments from client info, user and product, then requests the order
     * asynchronously. The reply arrives as an OrderDownResult event.
     */
    private void preOrderinfo(int payType) {
        if (USERINFO == null) {
            return;
        }
        ArgsPayPersonal arg = new ArgsPayPersonal();
        arg.setClientID(getClientInfo().getClientID());
        arg.setCompName(getClientInfo().getCompName());
        arg.setUsername(USERINFO.getUsername());
        arg.setRealName(USERINFO.getRealName());
        arg.setPayType(payType);
        arg.setBuyType(9);
        arg.setCouponCode(mCouponCode);
        arg.setProductID(mProduct.getProductID());
        // Numbers carries the product's day count, while goodsNumber carries the selected person
        // count.
        arg.setNumbers(mProduct.getDays());
        arg.setGoodsNumber(mPersonerNum);

        // Dismissed in onEventMainThread when either order reply type arrives.
        showProgressDialog("请求订单...");
        HttpRequestAccount.orderDown(this, arg);
    }

    /**
     * Receives replies from the HttpRequestAccount calls on the main thread and dispatches them by
     * type.
     */
    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof PreOrderinfoResult) {
            dismissProgressDialog();
            PreOrderinfoResult orderinfo = (PreOrderinfoResult) event;
            if (verResult(orderinfo)) {
                // The SDK is chosen by the reply rather than by payType: an empty signed string
                // means WeChat prepay fields, and anything else is passed to Alipay.
                if (TextUtils.isEmpty(orderinfo.getSignResult())) {
                    wechatPay(orderinfo);
                    return;
                }
                pay(orderinfo.getSignResult());
            }
        } else if (event instanceof OrderDownResult) {
            dismissProgressDialog();
            OrderDownResult orderinfo = (OrderDownResult) event;
            if (verResult(orderinfo)) {
                if (TextUtils.isEmpty(orderinfo.getSignResult())) {
                    wechatPay(orderinfo);
                    return;
                }
                pay(orderinfo.getSignResult());
            }
        } else if (event instanceof CustomerPhoneResult) {
            CustomerPhoneResult result = (CustomerPhoneResult) event;
            if (verResult(result)) {
                String customerPhone = result.getCustomerPhone();
                SharedPreferences sharedPreferences = getSharedPreferences("zenrotor_status",
                        Context.MODE_PRIVATE);
                String customerPhone2 = sharedPreferences.getString("customerPhone", "");
                // If the fetched number equals the stored one the method returns, so it neither
                // stores nor dials in that case.
                if (customerPhone2 != null) {
                    if (customerPhone2.equals(customerPhone)) {
                        return;
                    }
                }
                // The number is saved so that later taps on the service button dial it directly
                // without another request.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("customerPhone", customerPhone);
                editor.commit();

                CommonUtils.call(this, customerPhone);

            }
        } else if (event instanceof CouponInfoResult) {
            dismissProgressDialog();
            CouponInfoResult r = (CouponInfoResult) event;
            if (verResult(r)) {
                // On success the input row is swapped for a row showing the coupon amount, and the
                // price is recalculated.
                layoutCouponEdit.setVisibility(View.GONE);
                layoutCoupon.setVisibility(View.VISIBLE);
                // getCouponMoney must be an integer string; parseInt throws NumberFormatException
                // for decimals or an empty value.
                mCouponPrice = Integer.parseInt(r.getCouponMoney());
                tvCouponMoney.setText("-" + r.getCouponMoney() + "元");
                mCouponCode = r.getCouponCode();
                updateTotalPrice();
            } else {
                CustomToastUtils.getInstance().showToast(this, r.getErrmsg());
            }
        }
    }

    /**
     * Passes the user on to the success page and reports RESULT_OK to whichever activity started
     * this one for a result.
     */
    private void paySuccess() {
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("USERINFO", USERINFO);
        startActivity(intent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Created on the main thread with the no-argument constructor, so Alipay results posted from
     * the worker thread are handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        CustomToastUtils.getInstance().showToast(PayLimitPersonalActivity.this, "支付失败！");
                    }
                    break;
                }
            }
        }

        ;
    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result is posted
     * back to mHandler.
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayLimitPersonalActivity.this);
                // The second argument asks the SDK to show its loading indicator during the
                // payment.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
