/*
 * Sells or renews a per-person product and collects payment. initView reads the mode from the
 * intent and starts a product query. The QueryProductInfoResult branch of onEventMainThread stores
 * the individual product and, outside renewal mode, the group product, then calls setData to fill
 * dates, unit price, discount tags and total. Every server reply arrives through onEventMainThread
 * and is dispatched by type. The pay button sends an order, and the reply launches either the
 * WeChat SDK or Alipay's PayTask. The pay_success flag in the "zenrotor_status" preferences is
 * checked on every onResume, and isGoLimit mutes event handling while the group-purchase screen is
 * open.
 */
package com.zenrotor.zenrotor.login;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.DecIncView;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.PickPersonalActivity;
import com.zenrotor.zenrotor.login.model.ArgsPayPersonal;
import com.zenrotor.zenrotor.login.model.CouponInfoResult;
import com.zenrotor.zenrotor.login.model.CustomerPhoneResult;
import com.zenrotor.zenrotor.login.model.OrderDownResult;
import com.zenrotor.zenrotor.login.model.PreOrderinfoResult;
import com.zenrotor.zenrotor.login.model.QueryProductInfoItem;
import com.zenrotor.zenrotor.login.model.QueryProductInfoResult;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.model.PayResult;
import com.zenrotor.zenrotor.store.model.UserListResult;
import com.zenrotor.zenrotor.user.ProductIntroduceActivity;
import com.zenrotor.zenrotor.user.model.AddressListAllResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Layout and the fields below are bound by xUtils' ContentView and ViewInject annotations, so the
 * injected views exist before initView touches them.
 */
@ContentView(R.layout.activity_pay_personal)
public class PayPersonalActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvUnit)
    private TextView tvUnit;
    @ViewInject(R.id.tvDuration)
    private TextView tvDuration;
    @ViewInject(R.id.viewDecInc)
    private DecIncView viewDecInc;
    @ViewInject(R.id.tvSinglePrice)
    private TextView tvSinglePrice;
    @ViewInject(R.id.tvLessPrice)
    private TextView tvLessPrice;
    @ViewInject(R.id.tvRealPrice)
    private TextView tvRealPrice;
    @ViewInject(R.id.btnPay)
    private Button btnPay;
    @ViewInject(R.id.tvWechatPay)
    private TextView tvWechatPay;
    @ViewInject(R.id.tvAlipay)
    private TextView tvAlipay;
    @ViewInject(R.id.layoutTotal)
    private RelativeLayout layoutTotal;
    @ViewInject(R.id.layoutLess)
    private RelativeLayout layoutLess;
    @ViewInject(R.id.tvLessTag1)
    private TextView tvLessTag1;
    @ViewInject(R.id.tvLessTag2)
    private TextView tvLessTag2;
    @ViewInject(R.id.tvMore)
    private TextView tvMore;
    @ViewInject(R.id.etCouponCode)
    private EditText etCouponCode;
    @ViewInject(R.id.tvVerifyCoupon)
    private TextView tvVerifyCoupon;
    @ViewInject(R.id.layoutCoupon)
    private RelativeLayout layoutCoupon;
    @ViewInject(R.id.tvCouponMoney)
    private TextView tvCouponMoney;
    @ViewInject(R.id.layoutCouponEdit)
    private RelativeLayout layoutCouponEdit;
    @ViewInject(R.id.layoutTopTip)
    private RelativeLayout layoutTopTip;
    @ViewInject(R.id.tvTopTipText)
    private TextView tvTopTipText;

    /**
     * Read from the "USERINFO" intent extra and forwarded to the picker, group and success
     * screens; preOrderinfo returns silently when it is null.
     */
    private UserInfo USERINFO;
    /**
     * Renewal mode: it changes the title and right-hand button, skips the group product, loads the
     * address list to count renewers, and sends buy type 8 instead of 7.
     */
    private boolean fromTrialFinished;

    /**
     * Starts at five in initView, then is replaced by the address-list size or the picker's count;
     * it drives both the tier tags and the total.
     */
    private int mPersonerNum;// 购买人数
    /**
     * Individual product (buyType 0) from the latest product reply; null until then, and most
     * price code must not run while it is null.
     */
    private QueryProductInfoItem mProduct;
    /**
     * Group product (buyType 1); only set outside renewal mode and passed whole to the group
     * screen.
     */
    private QueryProductInfoItem mLimitProduct;
    /**
     * -1 means no method chosen; the WeChat tab sets 1 and the Alipay tab sets 0, and the value
     * goes straight into the order arguments.
     */
    private int payType = -1;
    /**
     * Both are set only after the server accepts a coupon; the price is whole yuan subtracted on
     * top of any tier discount.
     */
    private String mCouponCode;
    private int mCouponPrice = 0;
    /**
     * Set just before opening the group screen so replies meant for that flow are ignored here;
     * onResume clears it.
     */
    private boolean isGoLimit = false;
    /**
     * Filled by joining the address-list usernames or by the picker's result, and sent as the
     * phone field of renewal orders.
     */
    private String checkedUsername = "";// 选中的用户名， ,号分隔


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order of setup matters: the progress dialog is shown before the product query, and the
     * QueryProductInfoResult branch dismisses it.
     */
    public void initView() {
        fromTrialFinished = getIntent().getBooleanExtra("fromTrialFinished", false);
        titleView.setTitleAndBack(fromTrialFinished ? "续费" : "购买", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (fromTrialFinished) {
            titleView.setRightTextWithDrawable(PayPersonalActivity.this, "客服", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The customer phone is cached in preferences; when it is missing, a server
                    // request is sent and the CustomerPhoneResult branch stores and dials it.
                    SharedPreferences shared = getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE);
                    String customerPhone = shared.getString("customerPhone", "");
                    if (TextUtils.isEmpty(customerPhone)) {
                        HttpRequestAccount.customerPhone(PayPersonalActivity.this);
                    } else {
                        CommonUtils.call(PayPersonalActivity.this, customerPhone);
                    }
                }
            });
        } else {
            titleView.setRightText("产品介绍", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PayPersonalActivity.this, ProductIntroduceActivity.class);
                    startActivity(intent);
                }
            });
        }
        USERINFO = (UserInfo) getIntent().getSerializableExtra("USERINFO");
        // A count of five with the same minimum keeps the stepper at or above five in purchase
        // mode; renewal mode later lowers or raises both to the number of people found.
        mPersonerNum = 5;
        viewDecInc.setMinNum(mPersonerNum);

        // onClick below switches on the ids of these four views.
        addClickListener(layoutTopTip, tvMore, tvVerifyCoupon, btnPay);

        showProgressDialog(R.string.loadingMsg);
        // The reply is handled in the QueryProductInfoResult branch, which fills mProduct and
        // mLimitProduct and then calls setData.
        HttpRequestAccount.queryProductInfo(this, 2, -1, "0,1");

        viewDecInc.setOnAmountChangeListener(new DecIncView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                mPersonerNum = amount;
                // The stepper can fire before the product reply arrives, and both update methods
                // read mProduct's rules, so they wait until it is set.
                if (mProduct == null)
                    return;
                updateLessTagView();
                updateTotalPrice();
            }
        });

        // Implements a long press: down schedules SHOW_HIDDIN_VIEW for 1500 ms later and stamps
        // both times, up or cancel stamps mUpTime, and mH shows the coupon entry only if no lift
        // happened in between. Returning true keeps the up event coming to this listener.
        layoutTotal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        Log.d("qkx", "action move mClickTime = " + mClickTime);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        Log.d("qkx", "action doen");
                        // Dropping any pending message restarts the 1500 ms window on every new
                        // press.
                        mH.removeMessages(SHOW_HIDDIN_VIEW);
                        mUpTime = System.currentTimeMillis();
                        mClickTime = System.currentTimeMillis();
                        mH.sendEmptyMessageDelayed(SHOW_HIDDIN_VIEW, 1500);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.d("qkx", "action ACTION_CANCEL ACTION_UP = ");
                        mUpTime = System.currentTimeMillis();
                        break;
                }
                return true;
            }
        });

        tvWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting one tab swaps the checked background onto it and the normal one onto
                // the other, so only one method looks chosen.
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

        // Clears pay_success during setup so a flag left from an earlier purchase does not send
        // onResume straight to the success screen.
        resetPayState();
    }

    /**
     * Does nothing until mProduct is known. The period runs from the later of the client's end
     * date and now, to that start plus the product's buy duration.
     */
    private void setData() {
        if (mProduct == null) {
            return;
        }
        String strUnit = CommonUtils.getBuyUnit(mProduct, true);
        tvUnit.setText(strUnit);
        long endDate = 0;
        // If the client info or its end date cannot be read, the start stays 0 and is then raised
        // to the current time below.
        try {
            endDate = getClientInfo().getEndDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("qkx", "endDate = " + endDate);
        // An expired or unknown end date starts the new period today; for example, 0 becomes the
        // current time, while a future end date is kept so renewal extends from it.
        if (endDate < System.currentTimeMillis()) {
            endDate = System.currentTimeMillis();
        }
        Log.d("qkx", "endDate = " + endDate);
        try {
            String endDateStr = CommonUtils.longToString(endDate, getString(R.string.date_format_only_date));
            Log.d("qkx", "endDateStr = " + endDateStr);
            long duration = CommonUtils.getBuyDuration(mProduct);
            Log.d("qkx", "duration = " + duration);
            String endDateStr2 = CommonUtils.longToString(endDate + duration, getString(R.string.date_format_only_date));
            tvDuration.setText("有效期" + endDateStr + "至" + endDateStr2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast truncates the unit price; for example, 29.9 is shown as ¥29.
        tvSinglePrice.setText("¥" + (int) mProduct.getPrice() + "/人/" + CommonUtils.getBuyUnit(mProduct, false));
        // Tier tags are shown only when isdiscount is 1; otherwise the whole discount row is
        // hidden.
        if (mProduct.getIsdiscount() == 1) {
            for (int i = 0; i < mProduct.getDiscountRule().size(); i++)
                updateLessTagView();
        } else
            layoutLess.setVisibility(View.GONE);

        updateTotalPrice();
        // Label for the group offer, built from the group product's total, head count and unit.
        if (mLimitProduct != null) {
            tvMore.setText((int) mLimitProduct.getTotalPrice() + "元" + mLimitProduct.getNumber() + "人使用" + CommonUtils.getBuyUnit(mLimitProduct, true));
        }

        // In renewal mode the address list decides how many people are being renewed; its reply
        // sets the count, minimum and tip text.
        if (fromTrialFinished) {
            showProgressDialog(R.string.loadingMsg);
            HttpRequestUser.addressListAll(this, "", 0);
        }
    }

    /**
     * Picks two neighbouring discount tiers around the current count, and the checks read the
     * rules as ordered by rising number. Example with tiers at 5, 10 and 20: a count of 7 matches
     * only the first test and shows tiers 0 and 1. A count of 12 matches the middle and last
     * tests, which both show tiers 1 and 2.
     */
    private void updateLessTagView() {
        Log.d("qkx", "updateLessTagView mProduct.getDiscountRule().size() = " + mProduct.getDiscountRule().size());
        // No rules hide the row; a single rule shows only the first tag.
        if (mProduct.getDiscountRule().size() == 0) {
            updateLessTagValue(-1, -1);
        } else if (mProduct.getDiscountRule().size() == 1) {
            updateLessTagValue(0, -1);
        } else {
            for (int i = 0; i < mProduct.getDiscountRule().size(); i++) {
                if (i == 0) {// 人数未达到第二档，显示前两档
                    if (mPersonerNum < mProduct.getDiscountRule().get(i + 1).getNumber())
                        updateLessTagValue(0, 1);
                } else if (i == mProduct.getDiscountRule().size() - 1) {// 人数达到倒数第二档，显示最后两档
                    if (mPersonerNum >= mProduct.getDiscountRule().get(i - 1).getNumber())
                        updateLessTagValue(i - 1, i);
                } else {// 人数在第i档与第i+1档之间，显示这两档
                    if (mPersonerNum < mProduct.getDiscountRule().get(i + 1).getNumber()
                            && mPersonerNum >= mProduct.getDiscountRule().get(i).getNumber())
                        updateLessTagValue(i, i + 1);
                }
            }
        }
    }

    /**
     * -1 for a position hides that tag, and both at -1 hide the whole row. A fixed-amount rule
     * shows its amount cast to whole yuan, while a rate rule shows the rate through useInt.
     */
    private void updateLessTagValue(int position1, int position2) {
        Log.d("qkx", "updateLessTagValue left = " + position1 + " right = " + position2 + " mPersonerNum = " + mPersonerNum);
        if (position1 == -1 && position2 == -1) {
            layoutLess.setVisibility(View.GONE);
        } else {
            layoutLess.setVisibility(View.VISIBLE);
        }
        if (position1 == -1) {
            tvLessTag1.setVisibility(View.GONE);
        } else {
            tvLessTag1.setVisibility(View.VISIBLE);
            // 0 折扣类型:固定金额,1表示折扣类型为折扣率
            if (mProduct.getDiscountType() == 0)
                tvLessTag1.setText("满" + mProduct.getDiscountRule().get(position1).getNumber() + "人减" + (int) mProduct.getDiscountRule().get(position1).getDiscount() + "元");
            else
                tvLessTag1.setText("满" + mProduct.getDiscountRule().get(position1).getNumber() + "人打" + useInt(mProduct.getDiscountRule().get(position1).getDiscount()) + "折");
        }
        if (position2 == -1) {
            tvLessTag2.setVisibility(View.GONE);
        } else {
            tvLessTag2.setVisibility(View.VISIBLE);
            if (mProduct.getDiscountType() == 0)
                tvLessTag2.setText("满" + mProduct.getDiscountRule().get(position2).getNumber() + "人减" + (int) mProduct.getDiscountRule().get(position2).getDiscount() + "元");
            else
                tvLessTag2.setText("满" + mProduct.getDiscountRule().get(position2).getNumber() + "人打" + useInt(mProduct.getDiscountRule().get(position2).getDiscount()) + "折");
        }
    }

    /**
     * Total is head count times unit price, truncated to int, minus the tier amount (fixed-amount
     * type only) and the coupon. Example: 12 × 30 = 360, a tier of 50 and a coupon of 20 give ¥290
     * with "(已省70元)". A rate-type product only subtracts the coupon here.
     */
    private void updateTotalPrice() {
        // Truncation happens after multiplying; for example, 3 × 9.9 = 29.7 becomes 29.
        int price = (int) (mPersonerNum * mProduct.getPrice());
        int discount = 0;
        if (mProduct.getDiscountType() == 0) // 0 折扣类型:固定金额
            discount += getLessPrice();
        else if (mProduct.getDiscountType() == 1) // 1表示折扣类型为折扣率
            discount = 0;
        discount += mCouponPrice;
        tvRealPrice.setText("¥" + (price - discount));
        // The saved-amount label appears only when something is actually subtracted.
        if (discount > 0) {
            tvLessPrice.setVisibility(View.VISIBLE);
            tvLessPrice.setText("(已省" + discount + "元)");
        } else {
            tvLessPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the amount of the highest tier whose number the count reaches, or 0 below the first
     * tier. With tiers 5→10, 10→50 and 20→120: a count of 4 gives 0 and 12 gives 50. A count of 25
     * passes every test and falls through to the last tier, 120.
     */
    private int getLessPrice() {
        if (mProduct.getDiscountRule().size() == 0)
            return 0;
        else {
            for (int i = 0; i < mProduct.getDiscountRule().size(); i++) {
                if (i == 0) {// 人数未达到第一档，无优惠
                    if (mPersonerNum < mProduct.getDiscountRule().get(0).getNumber())
                        return 0;
                } else {// 人数未达到第i档，取上一档的优惠
                    if (mPersonerNum < mProduct.getDiscountRule().get(i).getNumber()) {
                        return (int) mProduct.getDiscountRule().get(i - 1).getDiscount();
                    }
                }
            }
            return (int) mProduct.getDiscountRule().get(mProduct.getDiscountRule().size() - 1).getDiscount();
        }
    }

    /**
     * Drops a trailing ".0" by checking whether Double.toString ends in '0'; for example, 8.0
     * gives "8" and 8.5 stays "8.5".
     */
    private String useInt(double number) {
        String str = "" + number;
        String str2 = str.charAt(str.length() - 1) + "";
        if (!"0".equals(str2)) {
            return "" + str;
        } else {
            int number2 = (int) number;
            return "" + number2;
        }
    }

    /**
     * Runs on every return to this screen: it re-enables event handling after the group screen,
     * and on a set pay_success flag it clears the flag first so the success screen opens only
     * once.
     */
    protected void onResume() {
        super.onResume();
        isGoLimit = false;
        SharedPreferences shared = getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE);
        boolean paySuccess = shared.getBoolean("pay_success", false);
        if (paySuccess) {
            resetPayState();
            Log.d("qkx", "onResume paySuccess");
            paySuccess();
        }
    }

    /**
     * commit writes synchronously, so the cleared flag is stored before the caller goes on.
     */
    private void resetPayState() {
        SharedPreferences shared = getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("pay_success", false);
        editor.commit();
    }

    /**
     * Builds a WeChat app-pay request from the prepay fields in the server reply; packageValue is
     * the fixed "Sign=WXPay" string the SDK's app payment uses. The outcome does not come back
     * through this method.
     */
    private void wechatPay(PreOrderinfoResult result) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);

        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        try {
            req.partnerId = result.getPartnerid();
            req.prepayId = result.getPrepayid();
            req.nonceStr = result.getNoncestr();
            req.timeStamp = result.getTimestamp();
            req.packageValue = "Sign=WXPay";
            req.sign = result.getSign();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.sendReq(req);
        Log.d("qkx", "发起微信支付申请");
    }
    /**
     * Same request built from an OrderDownResult, which is the reply type the OrderDownResult
     * branch of onEventMainThread receives.
     */
    private void wechatPay(OrderDownResult result) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);

        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        try {
            req.partnerId = result.getPartnerid();
            req.prepayId = result.getPrepayid();
            req.nonceStr = result.getNoncestr();
            req.timeStamp = result.getTimestamp();
            req.packageValue = "Sign=WXPay";
            req.sign = result.getSign();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        api.sendReq(req);
        Log.d("qkx", "发起微信支付申请");
    }

    /**
     * An empty or blank code only shows a toast. Otherwise the trimmed code is sent, and the
     * CouponInfoResult branch applies the answer.
     */
    private void verifyCoupon() {
        if (TextUtils.isEmpty(etCouponCode.getText().toString().trim())) {
            CustomToastUtils.getInstance().showToast(this, "请输入优惠码！");
            return;
        }

        showProgressDialog(R.string.loadingMsg);
        HttpRequestAccount.couponInfo(this, etCouponCode.getText().toString().trim(), "");
    }

    /**
     * Handles the four views registered in initView. The tip opens the person picker with request
     * 2011, "more" opens the group screen with request 2098, and the pay button requires a chosen
     * method before ordering.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutTopTip:
                // The picker needs the renewal address list, so taps before it loads do nothing.
                if (addressListAllResult == null)
                    return;
                // Entries are copied into a UserListResult because that is the list type handed to
                // the picker.
                UserListResult userListResult = new UserListResult();
                for (int i = 0; i < addressListAllResult.getData().size(); i++)
                    userListResult.getData().add(addressListAllResult.getData().get(i));
                Intent intent = new Intent(this, PickPersonalActivity.class);
                intent.putExtra("USERINFO", USERINFO);
                intent.putExtra("userListResult", userListResult);
                intent.putExtra("fromTrialFinished", true);
                intent.putExtra("mMinPersonerNum", 1);
                intent.putExtra("checkedUsername", checkedUsername);
                startActivityForResult(intent, 2011);
                break;
            case R.id.tvMore: {
                // Set before the group screen starts so replies arriving for it are ignored here.
                isGoLimit = true;
                Intent intent2 = new Intent(this, PayLimitPersonalActivity.class);
                intent2.putExtra("USERINFO", USERINFO);
                intent2.putExtra("mLimitProduct", mLimitProduct);
                startActivityForResult(intent2, 2098);
                break;
            }
            case R.id.tvVerifyCoupon: {// 验证优惠码
                verifyCoupon();
                break;
            }
            case R.id.btnPay:// 立即购买
                if (payType == -1) {
                    CustomToastUtils.getInstance().showToast(this, "请选择支付方式");
                    return;
                }
                preOrderinfo(payType);
                break;
        }
    }

    /**
     * Assembles the order from client info, user, pay method, product id, its days and the head
     * count. Buy type 8 with the comma-joined usernames marks a renewal, 7 a purchase. The coupon
     * code stays null unless a coupon was accepted.
     */
    private void preOrderinfo(int payType) {
        if (USERINFO == null)
            return;
        if (mProduct == null) {
            CustomToastUtils.getInstance().showToast(this, "商品信息获取失败");
            return;
        }
        ArgsPayPersonal args = new ArgsPayPersonal();
        args.setClientID(getClientInfo().getClientID());
        args.setCompName(getClientInfo().getCompName());
        args.setUsername(USERINFO.getUsername());
        args.setRealName(USERINFO.getRealName());
        args.setPayType(payType);
        if (fromTrialFinished) {
            args.setBuyType(8);
            args.setPhone(checkedUsername);
        } else
            args.setBuyType(7);
        args.setCouponCode(mCouponCode);
        args.setProductID(mProduct.getProductID());
        args.setNumbers(mProduct.getDays());
        args.setGoodsNumber(mPersonerNum);

        showProgressDialog("请求订单...");
        HttpRequestAccount.orderDown(this, args);
    }

    /**
     * Dispatches each reply by its class, and while isGoLimit is set every reply is ignored. For
     * the two order replies an empty signResult means WeChat fields were returned; otherwise
     * signResult is the order string handed to Alipay.
     */
    public void onEventMainThread(Object obj) {
        super.onEventMainThread(obj);
        if (isGoLimit) {
            return;
        }
        if (obj instanceof PreOrderinfoResult) {
            dismissProgressDialog();
            PreOrderinfoResult result = (PreOrderinfoResult) obj;
            if (verResult(result)) {
                if (TextUtils.isEmpty(result.getSignResult())) {
                    wechatPay(result);
                } else {
                    pay(result.getSignResult());
                }
            }
        } else if (obj instanceof OrderDownResult) {
            dismissProgressDialog();
            OrderDownResult result = (OrderDownResult) obj;
            if (verResult(result)) {
                if (TextUtils.isEmpty(result.getSignResult())) {
                    wechatPay(result);
                } else {
                    pay(result.getSignResult());
                }
            }
        } else if (obj instanceof CustomerPhoneResult) {
            CustomerPhoneResult result = (CustomerPhoneResult) obj;
            if (verResult(result)) {
                String customerPhone = result.getCustomerPhone();
                SharedPreferences shared = getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE);
                String oldCustomerPhone = shared.getString("customerPhone", "");
                if (oldCustomerPhone != null && oldCustomerPhone.equals(customerPhone))
                    return;
                SharedPreferences.Editor editor = shared.edit();
                editor.putString("customerPhone", customerPhone);
                editor.commit();
                CommonUtils.call(this, customerPhone);
            }
        } else if (obj instanceof QueryProductInfoResult) {
            dismissProgressDialog();
            QueryProductInfoResult result = (QueryProductInfoResult) obj;
            if (verResult(result)) {
                boolean isHaveLimit = false;
                // Only chargeable items count; when several share a buy type, the last one in the
                // list wins.
                for (int i = 0; i < result.getData().size(); i++) {
                    if (result.getData().get(i).getIscharge() == 1) {// 获取商品
                        if (result.getData().get(i).getBuyType() == 0) {// 0个人购买
                            mProduct = result.getData().get(i);
                        } else if (result.getData().get(i).getBuyType() == 1 && !fromTrialFinished) {// 1团购购买
                            mLimitProduct = result.getData().get(i);
                            isHaveLimit = true;
                        }
                    }
                }
                // The group offer link is shown only when a group product was found, which cannot
                // happen in renewal mode.
                if (isHaveLimit)
                    tvMore.setVisibility(View.VISIBLE);
                else
                    tvMore.setVisibility(View.GONE);
                setData();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (obj instanceof CouponInfoResult) {
            dismissProgressDialog();
            CouponInfoResult result = (CouponInfoResult) obj;
            if (verResult(result)) {
                // After a code is accepted the entry area is hidden and the applied amount is
                // shown in its place.
                layoutCouponEdit.setVisibility(View.GONE);
                layoutCoupon.setVisibility(View.VISIBLE);
                // couponMoney must be a whole-number string, since Integer.parseInt throws on
                // anything else.
                mCouponPrice = Integer.parseInt(result.getCouponMoney());
                tvCouponMoney.setText("-" + result.getCouponMoney() + "元");
                mCouponCode = result.getCouponCode();
                // Tags and total are redrawn so the coupon joins the tier discount.
                updateLessTagView();
                updateTotalPrice();
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        } else if (obj instanceof AddressListAllResult) {
            dismissProgressDialog();
            AddressListAllResult result = (AddressListAllResult) obj;
            if (verResult(result)) {
                this.addressListAllResult = result;
                // Each returned entry counts as one renewer and also becomes the stepper minimum.
                // mProduct is already set, because the request is only sent from setData after its
                // null check.
                mPersonerNum = addressListAllResult.getData().size();
                viewDecInc.setMinNum(mPersonerNum);
                updateTotalPrice();
                if (mPersonerNum > 0) {
                    layoutTopTip.setVisibility(View.VISIBLE);
                    tvTopTipText.setText("当前有" + mPersonerNum + "人需要续费(包括自己)，点击重新选择");
                    // Usernames are joined with commas and no trailing comma, for example "a,b,c".
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < addressListAllResult.getData().size(); i++) {
                        buffer.append(addressListAllResult.getData().get(i).getUsername());
                        if (i != addressListAllResult.getData().size() - 1) {
                            buffer.append(",");
                        }
                    }
                    checkedUsername = buffer.toString();
                    Log.d("qkx", "instanceof AddressListAllResult checkedUsername = " + checkedUsername);
                } else {
                    layoutTopTip.setVisibility(View.GONE);
                }
            } else {
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }

    /**
     * Opens the success screen, marking it as coming from registration only in purchase mode, then
     * returns RESULT_OK and closes this screen.
     */
    private void paySuccess() {
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("USERINFO", USERINFO);
        intent.putExtra("fromRegister", !fromTrialFinished);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * payV2 blocks until Alipay finishes, so it runs on a new thread, and its result map is posted
     * to mHandler for handling on the main thread.
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayPersonalActivity.this);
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

    /**
     * Wraps the Alipay result map in PayResult and branches on its status alone; the result text
     * is read but not used.
     */
    @SuppressLint("HandlerLeak")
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
                        CustomToastUtils.getInstance().showToast(PayPersonalActivity.this, "支付失败！");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Message ids for the two handlers: the Alipay result and the delayed long-press check.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SHOW_HIDDIN_VIEW = 100;

    /**
     * Runs 1500 ms after a press. Pressing at t=1000 stamps both times at 1000; if the finger is
     * still down at 2500, mUpTime ≤ mClickTime and the coupon entry appears. A lift at 1300 leaves
     * a gap of 300, so nothing is shown.
     */
    private Handler mH = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_HIDDIN_VIEW:
                    Log.d("qkx", "case SHOW_HIDDIN_VIEW mUpTime = " + mUpTime + " mClickTime = " + mClickTime);
                    if (mUpTime - mClickTime > 1500 || mUpTime <= mClickTime) {// 中间没有松开过或最后一次松开时间在点击之前
                        if (layoutCouponEdit != null)
                            layoutCouponEdit.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Millisecond timestamps written by the touch listener and compared in mH.
     */
    private long mUpTime, mClickTime;

    /**
     * Stays null until the renewal address list loads, and the picker tap does nothing until then.
     */
    AddressListAllResult addressListAllResult;

    /**
     * Only RESULT_OK counts. A successful group purchase (2098) closes this screen as well. A
     * picker result (2011) replaces the usernames and count, and pins the stepper minimum to the
     * picked number.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2098) {
                finish();
                return;
            } else if (requestCode == 2011) {
                // 选择人员，接收并显示当前选择
                if (data != null) {
                    checkedUsername = data.getStringExtra("username");
                    int usernameSize = data.getIntExtra("usernameSize", 0);
                    tvTopTipText.setText("当前有" + usernameSize + "人需要续费(包括自己)，点击重新选择");
                    mPersonerNum = usernameSize;
                    // Raising the minimum to the picked count keeps the stepper from going below
                    // the number of people chosen.
                    viewDecInc.setMinNum(mPersonerNum);
                    updateLessTagView();
                    updateTotalPrice();
                }
            }
        }
    }
}
