/*
 * Runs a purchase screen for a per-person plan: it loads one product from the server, lets the
 * user choose 1 to 10 people, shows the discount tags and total price, then places an order and
 * pays through WeChat or Alipay. Server replies arrive as typed events in onEventMainThread, which
 * fills mProduct and calls setData; later changes to the person count or coupon recompute the tags
 * and total. The order reply chooses the payment path. Alipay results come back through mHandler,
 * while WeChat success is read from a shared-preferences flag in onResume.
 */
package com.zenrotor.zenrotor.login;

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
import com.zenrotor.zenrotor.comm.view.DecIncView;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.ArgsPayPersonal;
import com.zenrotor.zenrotor.login.model.CouponInfoResult;
import com.zenrotor.zenrotor.login.model.CustomerPhoneResult;
import com.zenrotor.zenrotor.login.model.DiscountRuleItem;
import com.zenrotor.zenrotor.login.model.OrderDownResult;
import com.zenrotor.zenrotor.login.model.PreOrderinfoResult;
import com.zenrotor.zenrotor.login.model.QueryProductInfoItem;
import com.zenrotor.zenrotor.login.model.QueryProductInfoResult;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.model.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 立即购买-个性化套餐
 */
@ContentView(R.layout.activity_buy_personal)
public class BuyPersonalActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.etCouponCode)
    private EditText etCouponCode;
    @ViewInject(R.id.tvVerifyCoupon)
    private TextView tvVerifyCoupon;
    @ViewInject(R.id.layoutCouponEdit)
    private RelativeLayout layoutCouponEdit;
    @ViewInject(R.id.layoutCoupon)
    private RelativeLayout layoutCoupon;
    @ViewInject(R.id.tvCouponMoney)
    private TextView tvCouponMoney;
    @ViewInject(R.id.tvSinglePrice)
    private TextView tvSinglePrice;
    @ViewInject(R.id.layoutLess)
    private RelativeLayout layoutLess;
    @ViewInject(R.id.tvLessTag1)
    private TextView tvLessTag1;
    @ViewInject(R.id.tvLessTag2)
    private TextView tvLessTag2;
    @ViewInject(R.id.viewDecInc)
    private DecIncView viewDecInc;
    @ViewInject(R.id.tvDuration)
    private TextView tvDuration;
    @ViewInject(R.id.tvWechatPay)
    private TextView tvWechatPay;
    @ViewInject(R.id.tvAlipay)
    private TextView tvAlipay;
    @ViewInject(R.id.btnPay)
    private Button btnPay;
    @ViewInject(R.id.tvUnit)
    private TextView tvUnit;
    @ViewInject(R.id.tvLessPrice)
    private TextView tvLessPrice;
    @ViewInject(R.id.tvRealPrice)
    private TextView tvRealPrice;
    @ViewInject(R.id.layoutTotal)
    private RelativeLayout layoutTotal;
    /**
     * Selected payment method: -1 means none chosen and blocks the pay button, 0 is Alipay, and 1
     * is WeChat, matching the values passed to preOrderinfo.
     */
    private int payType = -1;
    private UserInfo USERINFO;
    private int mPersonerNum;
    /**
     * Verified coupon amount in whole yuan, added to the rule discount in updateTotalPrice; it
     * stays 0 until a coupon is accepted.
     */
    private int mCouponPrice=0;
    private int days = 0;
    /**
     * Number of units bought, taken from the product; it multiplies the price and sets the
     * validity end date.
     */
    private int expireDays = 0;
    /**
     * mUpTime and mClickTime are the release and press times on layoutTotal, compared by mH to
     * tell a long press from a short tap.
     */
    private long mUpTime;
    private long mClickTime;
    private static final int SHOW_HIDDIN_VIEW = 100;
    /**
     * Built without an explicit Looper, so it runs on the thread that creates the activity; it
     * reveals the hidden coupon entry row after a long press.
     */
    Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_HIDDIN_VIEW:
                    Log.d("qkx","case SHOW_HIDDIN_VIEW mUpTime = "+mUpTime +" mClickTime = "+mClickTime);
                    // A short tap of 500 ms gives a gap of 500 with mUpTime later than mClickTime,
                    // so nothing is shown. A press still held when the message fires leaves
                    // mUpTime equal to mClickTime, so the second test passes and the coupon row
                    // appears.
                    if (mUpTime - mClickTime > 1500||mUpTime<=mClickTime) {
                        if(layoutCouponEdit!=null)
                        layoutCouponEdit.setVisibility(View.VISIBLE);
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
                // The service number is cached in the shared "zenrotor_status" preferences; when
                // it is empty, the server is asked and the reply is handled under
                // CustomerPhoneResult.
                String customerPhone = getSharedPreferences("zenrotor_status", 0).getString("customerPhone", "");
                //有保存的号码时直接打电话，否则先查询
                if (TextUtils.isEmpty(customerPhone)) {
                    HttpRequestAccount.customerPhone(BuyPersonalActivity.this);
                } else {
                    CommonUtils.call(BuyPersonalActivity.this, customerPhone);
                }
            }
        });
        USERINFO = (UserInfo) getIntent().getSerializableExtra("USERINFO");
        // Starts at one person and clamps the stepper to 1 to 10, so mPersonerNum is never 0 and
        // the price is never computed for zero people.
        mPersonerNum = 1;
        viewDecInc.setMinNum(mPersonerNum);
        viewDecInc.setMaxNum(10);
        addClickListener(tvVerifyCoupon, btnPay);
        showProgressDialog(R.string.loadingMsg);
        // The reply arrives later as a QueryProductInfoResult; until then mProduct is null, and
        // setData returns early.
        HttpRequestAccount.queryProductInfo(BuyPersonalActivity.this, 2, -1, "2");

        viewDecInc.setOnAmountChangeListener(new DecIncView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                mPersonerNum = amount;
                // The tag window and the total both depend on mPersonerNum, so they are redrawn on
                // each stepper change; both read mProduct, so they expect the product to be loaded
                // already.
                updateLessTagView();
                updateTotalPrice();
            }
        });
        layoutTotal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下事件
                        Log.d("qkx","action doen");
                        // Dropping any pending message restarts the 1500 ms timer on each new
                        // press, so only the latest press can reveal the coupon row.
                        mH.removeMessages(SHOW_HIDDIN_VIEW);
                        mUpTime = System.currentTimeMillis();
                        mClickTime = System.currentTimeMillis();
                        mH.sendEmptyMessageDelayed(SHOW_HIDDIN_VIEW, 1500);
                        break;
                    case MotionEvent.ACTION_CANCEL://放手取消
                    case MotionEvent.ACTION_UP://放手事件
                        Log.d("qkx","action ACTION_CANCEL ACTION_UP = ");
                        mUpTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE://移动事件
                        Log.d("qkx","action move mClickTime = "+mClickTime);
                        break;
                    default:
                        break;
                }
                // Returning true consumes the whole gesture, which is what lets this view receive
                // the later UP and CANCEL events.
                return true;
            }
        });
        tvWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only records the choice and swaps the two checked and unchecked backgrounds; no
                // request is sent until the pay button is pressed.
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
        // Clears any pay_success flag left in preferences, so that a stale value cannot make
        // onResume open the success screen before this purchase is paid.
        resetPayState();
    }

    private QueryProductInfoItem mProduct;

    /**
     * Fills the screen from mProduct and runs only after the product reply has chosen it.
     */
    private void setData() {
        if (mProduct == null) {
            return;
        }

        String buyUnit = CommonUtils.getBuyUnit(mProduct, false);
        expireDays = mProduct.getExpireDays();
        tvUnit.setText(expireDays + "" + buyUnit);

        long curDate = System.currentTimeMillis();
        Log.d("qkx", "curDate = " + curDate);
        String curDateStr = CommonUtils.getCurrentDate(this);
        Log.d("qkx", "curDateStr = " + curDateStr + " expireDays = " + expireDays);
        // The cast to long comes before the multiplication: 30 days is 2,592,000,000 ms, which is
        // more than the int limit of 2,147,483,647.
        long duration = ((long) expireDays * 24 * 60 * 60 * 1000);

        Log.d("qkx", "duration = " + duration);
        days = mProduct.getDays();
        long endTime = curDate + duration;
        try {
            // The end date is now plus expireDays whole days, so it follows the device clock; a
            // formatting error is only logged and leaves the validity text unset.
            String endDateStr = CommonUtils.longToString(endTime, getString(R.string.date_format_only_date));
            Log.d("qkx", "endDateStr = " + endDateStr);
            tvDuration.setText("有效期" + curDateStr + "至" + endDateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvSinglePrice.setText("¥" + (int) mProduct.getPrice() + "/人/" + CommonUtils.getBuyUnit(mProduct, false));
        // Products without a discount hide the tag row; otherwise updateLessTagView picks which
        // rules to show.
        if (mProduct.getIsdiscount() == 1) {
            for (int i = 0; i < mProduct.getDiscountRule().size(); i++) {
                updateLessTagView();
            }
        } else {
            layoutLess.setVisibility(View.GONE);
        }
        updateTotalPrice();

    }

    /**
     * Shows a window of two adjacent discount rules around the current count and expects the rules
     * to be ordered by rising number. With rules for 3, 5 and 8 people, a count of 4 shows rules 0
     * and 1, a count of 6 shows rules 1 and 2, and a count of 9 also shows rules 1 and 2, because
     * the last pair is kept at the top.
     */
    private void updateLessTagView() {
        Log.d("qkx", "updateLessTagView mProduct.getDiscountRule().size() = " + mProduct.getDiscountRule().size());
        // An empty list hides the whole row, and a single rule shows only the left tag.
        if (mProduct.getDiscountRule().size() == 0) {
            updateLessTagValue(-1, -1);
            return;
        } else if (mProduct.getDiscountRule().size() == 1) {
            updateLessTagValue(0, -1);
            return;
        }
        for (int i = 0; i < mProduct.getDiscountRule().size(); i++) {
            if (i == 0) {
                // Index 0 is shown on the left only while the count is still below the second
                // rule's threshold; otherwise a later index picks the pair.
                if (mPersonerNum >= mProduct.getDiscountRule().get(i + 1).getNumber()) {
                    continue;
                } else {
                    updateLessTagValue(0, 1);
                }
            } else if (i == mProduct.getDiscountRule().size() - 1) {
                // For the last index, any count that reaches the second-to-last threshold pins the
                // window to the final two rules.
                if (mPersonerNum >= mProduct.getDiscountRule().get(i - 1).getNumber()) {
                    updateLessTagValue(i - 1, i);
                } else {
                    continue;
                }
            } else {
                if (mPersonerNum >= mProduct.getDiscountRule().get(i + 1).getNumber()) {
                } else {
                    // A middle index is chosen when the count lies between its own threshold and
                    // the next one, which gives the pair of rules i and i+1.
                    if (mPersonerNum >= mProduct.getDiscountRule().get(i).getNumber()) {
                        updateLessTagValue(i, i + 1);
                    } else {
                    }
                }
            }
        }
    }

    /**
     * @param left  左侧标签对应的优惠规则下标，-1 表示不显示
     * @param right 右侧标签对应的优惠规则下标，-1 表示不显示
     */
    private void updateLessTagValue(int left, int right) {
        // Discount type 0 shows the rule value as a yuan amount cut from the price. Any other type
        // shows it as a discount rate, formatted by useInt so that 8.0 reads as 8.
        Log.d("qkx", "updateLessTagValue left = " + left + " right = " + right + " mPersonerNum = " + mPersonerNum);
        if (left == -1 && right == -1) {
            layoutLess.setVisibility(View.GONE);
        } else {
            layoutLess.setVisibility(View.VISIBLE);
        }
        if (left == -1) {
            tvLessTag1.setVisibility(View.GONE);
        } else {
            tvLessTag1.setVisibility(View.VISIBLE);
            if (mProduct.getDiscountType() == 0) {
                tvLessTag1.setText("满" + mProduct.getDiscountRule().get(left).getNumber() + "人减" + (int) mProduct.getDiscountRule().get(left).getDiscount() + "元");
            } else {
                tvLessTag1.setText("购买" + mProduct.getDiscountRule().get(left).getNumber() + "人享" + useInt(mProduct.getDiscountRule().get(left).getDiscount()) + "折优惠");
            }
        }
        if (right == -1) {
            tvLessTag2.setVisibility(View.GONE);
        } else {
            tvLessTag2.setVisibility(View.VISIBLE);

            if (mProduct.getDiscountType() == 0) {
                tvLessTag2.setText("满" + mProduct.getDiscountRule().get(right).getNumber() + "人减" + (int) mProduct.getDiscountRule().get(right).getDiscount() + "元");
            } else {
                tvLessTag2.setText("购买" + mProduct.getDiscountRule().get(right).getNumber() + "人享" + useInt(mProduct.getDiscountRule().get(right).getDiscount()) + "折优惠");
            }
        }
    }

    /**
     * 计算总金额
     */
    private void updateTotalPrice() {

        // The total is people × unit price × units, truncated to int. For example, 4 people × 30 ×
        // 12 units gives 1440.
        int totalPrice = (int) (mPersonerNum * mProduct.getPrice() * expireDays);
        int lessPrice = 0;
        // Type 0 subtracts the rule's yuan value directly. Type 1 treats the value as tenths of
        // the full price: a value of 8 on 1440 saves (10 − 8) × 1440 / 10 = 288. A value of 0
        // means no rate applies, so nothing is saved.
        if (mProduct.getDiscountType() == 0) {
            //减免金额
            lessPrice = getLessPrice();
        } else if (mProduct.getDiscountType() == 1) {
            //打折扣，折扣为0时不参与。
            if (getLessPrice() != 0)
                lessPrice = (10 - getLessPrice()) * totalPrice / 10;
        }
        // The coupon is added on top of the rule saving, so the shown price is the total minus
        // both.
        lessPrice+=mCouponPrice;
        tvRealPrice.setText("¥" + (totalPrice - lessPrice));
        if (lessPrice > 0) {
            tvLessPrice.setVisibility(View.VISIBLE);
            tvLessPrice.setText("(已省" + lessPrice + "元)");
        } else {
            tvLessPrice.setVisibility(View.GONE);
        }
    }

    /**
     * 获取减免金额/优惠折扣。
     *
     * @return 元或者优惠打*10
     */
    private int getLessPrice() {
        // Returns the value of the highest rule whose threshold the count reaches, or 0 below the
        // first threshold. With rules 3→10 and 5→20, a count of 4 returns 10 and a count of 6
        // returns 20 from the final line. The value is truncated to int, so a rate of 8.5 becomes
        // 8.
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
        return (int) mProduct.getDiscountRule().get(mProduct.getDiscountRule().size() - 1).getDiscount();
    }


    /**
     * Drops a trailing ".0" from the string form of a double: 8.0 becomes "8" and 10.0 becomes
     * "10", while 8.5 stays "8.5".
     */
    private String useInt(double discount) {
        String temp = discount + "";
        String tail = temp.charAt(temp.length() - 1) + "";
        if ("0".equals(tail)) {
            return (int) discount + "";
        } else {
            return temp;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before leaving, so a later resume does not open the success screen a
        // second time.
        if (getSharedPreferences("zenrotor_status", 0).getBoolean("pay_success", false)) {
            resetPayState();
            Log.d("qkx", "onResume paySuccess");
            paySuccess();
        }
    }

    private void resetPayState() {
        SharedPreferences.Editor edit = getSharedPreferences("zenrotor_status", 0).edit();
        edit.putBoolean("pay_success", false);
        // commit writes at once, so the cleared value is already stored when paySuccess finishes
        // the activity.
        edit.commit();
    }

    /**
     * Copies the server's prepay fields into a WeChat PayReq and hands it to the WeChat app. The
     * outcome is not returned here; this screen only sees it through the pay_success flag in
     * onResume.
     */
    private void wechatPay(PreOrderinfoResult result) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq payReq = new PayReq();
        payReq.appId = "YOUR_WECHAT_APP_ID";
        try {
            payReq.partnerId = result.getPartnerid();
            payReq.prepayId = result.getPrepayid();
            payReq.nonceStr = result.getNoncestr();
            payReq.timeStamp = result.getTimestamp();
            payReq.packageValue = "Sign=WXPay";
            payReq.sign = result.getSign();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.sendReq(payReq);
        Log.d("qkx", "发起微信支付申请");
    }

    /**
     * Same request as the PreOrderinfoResult overload, read from the order reply, which is the
     * reply that preOrderinfo actually asks for.
     */
    private void wechatPay(OrderDownResult result) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq payReq = new PayReq();
        payReq.appId = "YOUR_WECHAT_APP_ID";
        try {
            payReq.partnerId = result.getPartnerid();
            payReq.prepayId = result.getPrepayid();
            payReq.nonceStr = result.getNoncestr();
            payReq.timeStamp = result.getTimestamp();
            payReq.packageValue = "Sign=WXPay";
            payReq.sign = result.getSign();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.sendReq(payReq);
        Log.d("qkx", "发起微信支付申请");
    }


    /**
     * Code returned by a verified coupon; it stays null when no coupon was accepted and is sent
     * with the order as is.
     */
    private String mCouponCode;

    /**
     * The trimmed text is checked and sent; the outcome arrives as a CouponInfoResult.
     */
    private void verifyCoupon() {
        if (TextUtils.isEmpty(etCouponCode.getText().toString().trim())) {
            CustomToastUtils.getInstance().showToast(BuyPersonalActivity.this, "请输入优惠码！");
            return;
        }
        showProgressDialog(R.string.loadingMsg);
        HttpRequestAccount.couponInfo(this, etCouponCode.getText().toString().trim(), "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvVerifyCoupon:
                verifyCoupon();
                break;
            case R.id.btnPay:
                // Without a chosen method no order is created, so the server never gets a pay type
                // of -1.
                if (payType == -1) {
                    CustomToastUtils.getInstance().showToast(BuyPersonalActivity.this, "请选择支付方式");
                    return;
                }
                preOrderinfo(payType);
                break;
        }
    }

    /**
     * @param payType <br>0 支付宝
     *                <br>1 微信
     */
    private void preOrderinfo(int payType) {
        // Silently does nothing when the intent carried no user info. The order sends the unit
        // count as numbers and the person count as goodsNumber, so the server can price it the
        // same way updateTotalPrice does.
        if (USERINFO == null) {
            return;
        }
        ArgsPayPersonal argsPayPersonal = new ArgsPayPersonal();
        argsPayPersonal.setClientID(getClientInfo().getClientID());
        argsPayPersonal.setCompName(getClientInfo().getCompName());
        argsPayPersonal.setUsername(USERINFO.getUsername());
        argsPayPersonal.setRealName(USERINFO.getRealName());

        argsPayPersonal.setPayType(payType);
        argsPayPersonal.setBuyType(7);
        argsPayPersonal.setCouponCode(mCouponCode);
        argsPayPersonal.setProductID(mProduct.getProductID());
        argsPayPersonal.setNumbers(expireDays);//购买多少个单位
        argsPayPersonal.setGoodsNumber(mPersonerNum);//购买人数
        showProgressDialog("请求订单...");
        HttpRequestAccount.orderDown(this, argsPayPersonal);
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Each reply type is matched by class and checked with verResult before its data is used.
        // Most branches first close the loading dialog that the matching request opened.
        if (event instanceof PreOrderinfoResult) {
            dismissProgressDialog();
            PreOrderinfoResult result = (PreOrderinfoResult) event;
            if (verResult(result)) {
                // An empty signResult is taken to mean a WeChat reply made of prepay fields; a
                // non-empty one is the signed Alipay order string.
                if (TextUtils.isEmpty(result.getSignResult())) {
                    wechatPay(result);
                } else {
                    pay(result.getSignResult());//alipay，signResult才是。
                }
            }
        } else if (event instanceof OrderDownResult) {
            dismissProgressDialog();
            OrderDownResult result = (OrderDownResult) event;
            if (verResult(result)) {
                if (TextUtils.isEmpty(result.getSignResult())) {
                    wechatPay(result);
                } else {
                    pay(result.getSignResult());//alipay，signResult才是。
                }
            }
        } else if (event instanceof CustomerPhoneResult) {
            CustomerPhoneResult result = (CustomerPhoneResult) event;
            if (verResult(result)) {
                String customerPhone = result.getCustomerPhone();
                String oldPhone = getSharedPreferences("zenrotor_status", 0).getString("customerPhone", "");
                // If the new number equals the stored one, the method returns before storing or
                // dialing; otherwise it saves the number for the next tap and then calls it.
                if (oldPhone != null && oldPhone.equals(customerPhone)) {
                    return;
                }
                //保存最新的电话号码，以便下次直接打电话。
                SharedPreferences.Editor edit = getSharedPreferences("zenrotor_status", 0).edit();
                edit.putString("customerPhone", customerPhone);
                edit.commit();
                CommonUtils.call(this, customerPhone);
            }
        } else if (event instanceof QueryProductInfoResult) {
            dismissProgressDialog();
            QueryProductInfoResult result = (QueryProductInfoResult) event;
            if (verResult(result)) {
                // Scans every returned item and keeps the last one whose buy type is 0. If none
                // matches, mProduct stays null and setData does nothing.
                for (int i = 0; i < result.getData().size(); i++) {
                    if (result.getData().get(i).getBuyType() == 0) {
                        mProduct = result.getData().get(i);
                    } else if (result.getData().get(i).getBuyType() == 1) {

                    }
                }
                setData();

            } else {
                CustomToastUtils.getInstance().showToast(BuyPersonalActivity.this, result.getErrmsg());
            }
        } else if (event instanceof CouponInfoResult) {
            dismissProgressDialog();
            CouponInfoResult result = (CouponInfoResult) event;
            if (verResult(result)) {
                // Swaps the entry row for the applied-coupon row, so a second code cannot be
                // entered without the long press on the total.
                layoutCouponEdit.setVisibility(View.GONE);
                layoutCoupon.setVisibility(View.VISIBLE);
                //可用时，显示优惠额度
                mCouponPrice =Integer.parseInt(result.getCouponMoney());
                tvCouponMoney.setText("-" + result.getCouponMoney() + "元");
                mCouponCode = result.getCouponCode();
                //刷新金额
                updateLessTagView();
                updateTotalPrice();
            } else {
                CustomToastUtils.getInstance().showToast(BuyPersonalActivity.this, result.getErrmsg());
            }
        }

    }

    /**
     * Opens the success screen with the same user info and reports RESULT_OK to the caller before
     * closing this screen.
     */
    private void paySuccess() {
        Intent intent = new Intent(BuyPersonalActivity.this, PaySuccessActivity.class);
        intent.putExtra("USERINFO", USERINFO);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * payV2 blocks while the Alipay flow runs, so it runs on a new thread, and its result map is
     * posted back to mHandler on the main thread.
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BuyPersonalActivity.this);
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

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Handles only SDK_PAY_FLAG messages from pay; only a resultStatus of "9000" counts as
     * success, and any other status shows a failure toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        CustomToastUtils.getInstance().showToast(BuyPersonalActivity.this, "支付失败！");
                    }
                    break;
                }
            }
        }
    };

}
