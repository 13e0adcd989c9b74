/*
 * Drives the account purchase screen. It requests the purchase configuration, fills in the base
 * plan and the per-staff plan from the returned items, and recomputes the total whenever the staff
 * count or an applied coupon changes. Server replies arrive as event objects in onEventMainThread,
 * and each type is handled in its own branch. Prices, names and IDs are kept in fields shared by
 * the view setters and setTotalView, then sent as extras to PayAccountActivity. Holding the total
 * area for 1500 ms posts a delayed Handler message that reveals the coupon entry field.
 */
package com.zenrotor.zenrotor.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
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

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.DecIncView;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.CouponInfoResult;
import com.zenrotor.zenrotor.login.model.CustomerPhoneResult;
import com.zenrotor.zenrotor.login.model.ProductItemInfo;
import com.zenrotor.zenrotor.login.model.ProductResult;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述: 购买账号
 */

@ContentView(R.layout.activity_buy_account)
public class BuyAccountActivity extends BaseActivity {
    @ViewInject(R.id.tvProduct)
    private TextView tvProduct;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.tvMore)
    private TextView tvMore;
    @ViewInject(R.id.tvPrice)
    private TextView tvPrice;
    @ViewInject(R.id.tvOriPrice)
    private TextView tvOriPrice;
    @ViewInject(R.id.tvOriPersonerPrice)
    private TextView tvOriPersonerPrice;
    @ViewInject(R.id.tvProductSummary)
    private TextView tvProductSummary;
    @ViewInject(R.id.tvDateLength)
    private TextView tvDateLength;
    @ViewInject(R.id.tvFrom)
    private TextView tvFrom;
    @ViewInject(R.id.tvTo)
    private TextView tvTo;
    @ViewInject(R.id.etCouponCode)
    private EditText etCouponCode;
    @ViewInject(R.id.tvVerifyCoupon)
    private TextView tvVerifyCoupon;
    @ViewInject(R.id.tvPersonerNumSummary)
    private TextView tvPersonerNumSummary;
    @ViewInject(R.id.tvPersonerPrice)
    private TextView tvPersonerPrice;
    @ViewInject(R.id.tvProductPersoner)
    private TextView tvProductPersoner;
    @ViewInject(R.id.tvProductPersonerSummary)
    private TextView tvProductPersonerSummary;
    @ViewInject(R.id.tvTotlePrice)
    private TextView tvTotlePrice;
    @ViewInject(R.id.layoutTotle)
    private LinearLayout layoutTotle;
    @ViewInject(R.id.btnOk)
    private Button btnOk;
    @ViewInject(R.id.viewDecInc)
    private DecIncView viewDecInc;
    @ViewInject(R.id.layoutCouponEdit)
    private RelativeLayout layoutCouponEdit;
    @ViewInject(R.id.layoutCoupon)
    private LinearLayout layoutCoupon;
    @ViewInject(R.id.tvCouponMoney)
    private TextView tvCouponMoney;
    @ViewInject(R.id.tvTrial)
    private TextView tvTrial;
    @ViewInject(R.id.tvTotlePriceLess)
    private TextView tvTotlePriceLess;

    /**
     * Holds the last ProductResult that passed verResult, and the trial button sends it whole to
     * TrialPayActivity; it is null until the configuration has loaded.
     */
    private ProductResult mResult;
    /**
     * Works as a cursor that the ProductResult loop sets before it calls setProductView or
     * setProductPersonerView, because both read this field rather than a parameter.
     */
    private ProductItemInfo productItemInfo;
    /**
     * mTotlePrice is the formatted total built in setTotalView, such as "¥550元", and is forwarded
     * to the pay screen.
     */
    private String mProduct, mTotlePrice;
    private String mProductPersoner;
    private String mPricePersoner;
    private String mPrice;
    private String mOriPrice;
    private String mOriPricePersoner;
    private String mPersonerNumSummary;
    private String mProductPersonerSummary;
    private String mProductSummary;
    private String mDateLength;
    private String mFrom, mTo;
    /**
     * Set only after a coupon verifies, so it stays null when no coupon was applied.
     */
    private String mCouponCode;
    /**
     * The coupon amount in whole yuan, subtracted from the total and added to the savings; 0 means
     * no coupon.
     */
    private int mCouponPrice = 0;
    private String mProductID, mProductPersonerID;
    /**
     * Starts from the per-staff item's AccountNumber and is then replaced by each value the staff
     * counter reports.
     */
    private int mPersonerNum;
    private UserInfo USERINFO;
    /**
     * The message code for the delayed long-press check on the total area.
     */
    private static final int SHOW_HIDDIN_VIEW = 100;

    //原产品真实价格 mOriProductRealPrice
    private int mOriProductRealPrice;
    //产品真实价格
    private int mProductRealPrice;
    //人员真实价格
    private int mPersonerRealPrice;
    // 节省金额
    private int mTotlePriceLess;
    /**
     * These hold the times of the last touch-down and the last release on the total area, and the
     * Handler compares them to decide whether a press is still held.
     */
    private long mClickTime;
    private long mUpTime;
    /**
     * When the intent sets this, the trial entry stays hidden even if the configuration offers a
     * trial channel.
     */
    private boolean noTrial;
    /**
     * A comma-separated list of chosen names; its entry count can raise the minimum number of
     * staff.
     */
    private String usernameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /***
     * 渲染界面
     */
    @Override
    public void initView() {
        // The back action only closes this screen.
        titleView.setTitleAndBack("购买", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setRightTextWithDrawable(this, "客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer-service number is cached in the "zenrotor_status" preferences. When
                // the cache is empty, the number is requested, and the CustomerPhoneResult branch
                // stores it and dials.
                SharedPreferences preferences = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
                String phone = preferences.getString("customerPhone", "");
                if (TextUtils.isEmpty(phone)) {
                    HttpRequestAccount.customerPhone(BuyAccountActivity.this);
                } else {
                    CommonUtils.call(BuyAccountActivity.this, phone);
                }
            }
        });

        // USERINFO is not read here; it is only passed on to the pay and trial screens.
        USERINFO = (UserInfo) getIntent().getSerializableExtra("USERINFO");
        noTrial = getIntent().getBooleanExtra("noTrial", false);
        usernameList = getIntent().getStringExtra("usernameList");

        // Sends taps on these four views to the onClick switch below.
        addClickListener(btnOk, tvMore, tvVerifyCoupon, tvTrial);
        // Each change to the staff counter updates the count and recomputes the total at once.
        viewDecInc.setOnAmountChangeListener(new DecIncView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                mPersonerNum = amount;
                setTotalView();
            }
        });

        loadData();


        // Touch events on the total area drive the hidden coupon entry, and the listener returns
        // true so it keeps receiving the later move and release events.
        layoutTotle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("qkx", "action doen");
                        // Removing any pending check first means only the newest press can reveal
                        // the field.
                        mHandler.removeMessages(SHOW_HIDDIN_VIEW);
                        // Setting both times to the same instant makes mUpTime <= mClickTime true
                        // until the finger lifts, which the Handler reads as a press still held.
                        mUpTime = System.currentTimeMillis();
                        mClickTime = System.currentTimeMillis();
                        mHandler.sendEmptyMessageDelayed(SHOW_HIDDIN_VIEW, 1500);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("qkx", "action move mClickTime = " + mClickTime);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.d("qkx", "action ACTION_CANCEL ACTION_UP = ");
                        // A release records its time, so a press that ends before the check runs
                        // leaves a small positive gap and the field stays hidden.
                        mUpTime = System.currentTimeMillis();
                        break;
                }

                return true;
            }
        });
    }

    private void loadData() {
        // The ProductResult branch dismisses this dialog.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestAccount.buyConfig(this, 0);
    }

    /**
     * The Handler is created while the activity initializes and handles only SHOW_HIDDIN_VIEW.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_HIDDIN_VIEW:
                    Log.d("qkx", "case SHOW_HIDDIN_VIEW mUpTime = " + mUpTime + " mClickTime = " + mClickTime);
                    // 长按(仍按住或按住超过1500ms)时显示优惠码输入框
                    if (((mUpTime - mClickTime) > 1500 || mUpTime <= mClickTime) && layoutCouponEdit != null) {
                        layoutCouponEdit.setVisibility(View.VISIBLE);
                        return;
                    }

                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending check here keeps the field from being revealed while the screen is
        // paused.
        mHandler.removeMessages(SHOW_HIDDIN_VIEW);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // Packs every computed string and number for the pay screen. Request code 1729 is
                // matched in onActivityResult so that a finished payment also closes this screen.
                Intent content = new Intent(this, PayAccountActivity.class);
                content.putExtra("mProduct", mProduct);
                content.putExtra("mProductPersoner", mProductPersoner);
                content.putExtra("mPrice", mPrice);
                content.putExtra("mOriPrice", mOriPrice);
                content.putExtra("mPricePersoner", mPricePersoner);
                content.putExtra("mOriPricePersoner", mOriPricePersoner);
                content.putExtra("mPersonerNum", mPersonerNum);
                content.putExtra("mFrom", mFrom);
                content.putExtra("mTo", mTo);
                content.putExtra("mTotlePrice", mTotlePrice);
                content.putExtra("mProductID", mProductID);
                content.putExtra("mProductPersonerID", mProductPersonerID);
                content.putExtra("USERINFO", USERINFO);
                content.putExtra("mCouponCode", mCouponCode);
                content.putExtra("mCouponPrice", mCouponPrice);
                content.putExtra("mDateLength", mDateLength);
                content.putExtra("mTotlePriceLess", mTotlePriceLess);
                content.putExtra("usernameList", usernameList);
                startActivityForResult(content, 1729);

                break;
            // This case does nothing, and the ProductResult branch hides tvMore.
            case R.id.tvMore:
                break;
            case R.id.tvVerifyCoupon:
                verifyCoupon();
                break;
            case R.id.tvTrial:
                // The trial screen gets the whole configuration in a Bundle. It is started without
                // a result, so this screen stays open beneath it.
                Intent trialIntent = new Intent(this, TrialPayActivity.class);
                Bundle trialB = new Bundle();
                trialB.putSerializable("mResult", mResult);
                trialIntent.putExtra("USERINFO", USERINFO);
                trialIntent.putExtras(trialB);
                startActivity(trialIntent);
                break;
        }
    }

    private void verifyCoupon() {
        // The input is trimmed, so an entry of only spaces counts as empty and gets a toast
        // instead of a request.
        String couponCode = etCouponCode.getText().toString().trim();

        if (TextUtils.isEmpty(couponCode)) {
            CustomToastUtils.getInstance().showToast(this, "请输入优惠码！");
            return;
        }

        showProgressDialog(R.string.loadingMsg);
        // The reply arrives in the CouponInfoResult branch of onEventMainThread.
        HttpRequestAccount.couponInfo(this, couponCode
                , "");
    }


    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof ProductResult) {
            // The dialog is dismissed before verResult runs, so it also closes when the result is
            // rejected.
            dismissProgressDialog();
            ProductResult result = (ProductResult) event;
            if (verResult(result)) {

                int productSize = result.getData().size();
                mResult = result;
                boolean hasTrial = false;
                // Once an item with ChannelType 2 is found, the inner check is skipped, so
                // hasTrial ends true if any item has it. For example, channel types [0, 2, 0] give
                // true.
                for (int k = 0; k < result.getData().size(); k++) {
                    if (!hasTrial) {
                        if (result.getData().get(k).getChannelType() == 2) {
                            hasTrial = true;
                        } else {
                            hasTrial = false;
                        }
                    }
                }

                Log.d("qkx", "hasBenifit = " + false + " hasTrial = " + hasTrial);
                tvMore.setVisibility(View.GONE);
                // The trial entry needs both a trial channel in the configuration and no noTrial
                // flag from the intent.
                if (hasTrial && !noTrial) {
                    tvTrial.setVisibility(View.VISIBLE);
                } else {
                    tvTrial.setVisibility(View.GONE);
                }

                // Each item becomes the shared cursor. ProductType 3 with ChannelType 0 fills the
                // base plan and ProductType 2 fills the per-staff plan; other items are skipped,
                // and a later match overwrites an earlier one.
                for (int j = 0; j < result.getData().size(); j++) {
                    productItemInfo = result.getData().get(j);

                    if (productItemInfo.getProductType() == 3 && productItemInfo.getChannelType() == 0) {
                        setProductView();
                    } else if (productItemInfo.getProductType() == 2) {
                        setProductPersonerView();
                    }
                }
                // The total is computed once, after both plans have set their prices.
                setTotalView();
            }
        } else if (event instanceof CustomerPhoneResult) {
            CustomerPhoneResult result = (CustomerPhoneResult) event;
            if (verResult(result)) {
                String phone = result.getCustomerPhone();

                SharedPreferences preferences = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
                String phoneSp = preferences.getString("customerPhone", "");

                // If the fetched number equals the cached one, nothing is written or dialed. From
                // the click path the cache was empty, so a non-empty number goes on.
                if (phoneSp != null && phoneSp.equals(phone)) {
                    return;
                }
                SharedPreferences.Editor ed = getSharedPreferences("zenrotor_status", MODE_PRIVATE).edit();
                ed.putString("customerPhone", phone);
                // commit writes the preference synchronously before dialing.
                ed.commit();

                CommonUtils.call(BuyAccountActivity.this, phone);
            }
        } else if (event instanceof CouponInfoResult) {
            dismissProgressDialog();

            CouponInfoResult result = (CouponInfoResult) event;
            if (verResult(result)) {
                // On success the entry field is swapped for the row showing the applied coupon.
                layoutCouponEdit.setVisibility(View.GONE);
                layoutCoupon.setVisibility(View.VISIBLE);
                // The coupon money must be an integer string; a value such as "5.5" would throw
                // NumberFormatException here.
                mCouponPrice = Integer.parseInt(result.getCouponMoney());
                tvCouponMoney.setText("-" + result.getCouponMoney() + "元");
                mCouponCode = result.getCouponCode();
                setTotalView();
            } else {
                // On failure the server message is shown and any earlier coupon state stays as it
                // was.
                CustomToastUtils.getInstance().showToast(this, result.getErrmsg());
            }
        }
    }


    /***
     * 设置总价钱
     */
    private void setTotalView() {
        Log.d("qkx", "mOriProductRealPrice = " + mOriProductRealPrice + " mProductRealPrice = " + mProductRealPrice
                + " mCouponPrice = " + mCouponPrice);
        // Example: a base price of 300, a per-staff price of 100, 3 staff and a 50 coupon give 300
        // + 300 - 50 = 550, shown as "¥550元". The result has no floor, so a coupon above the sum
        // shows a negative total.
        mTotlePrice = "¥" + (mProductRealPrice + mPersonerRealPrice * mPersonerNum - mCouponPrice) + "元";
        // Only the base plan's discount counts, and a negative difference counts as 0. For
        // example, an old price of 400, a price of 300 and a 50 coupon give savings of 150.
        int product1Price = mOriProductRealPrice - mProductRealPrice;
        mTotlePriceLess = (product1Price < 0 ? 0 : product1Price) + mCouponPrice;

        // With zero savings the "已省" label is hidden rather than showing 0.
        if (mTotlePriceLess > 0) {
            tvTotlePriceLess.setVisibility(View.VISIBLE);
            tvTotlePriceLess.setText("已省" + mTotlePriceLess + "元");
        } else {
            tvTotlePriceLess.setVisibility(View.GONE);
        }
        tvTotlePrice.setText(mTotlePrice);
    }

    /***
     * 设置人员产品
     */
    private void setProductPersonerView() {
        mProductPersonerID = productItemInfo.getProductID();
        mProductPersoner = productItemInfo.getProductName();
        mProductPersonerSummary = productItemInfo.getIntroduction();
        // ChargeMode 0 means a month and any other value a year. For example, a price of 100 with
        // mode 0 gives "100元/人/月".
        mPricePersoner = productItemInfo.getPrice() + "元/人/" + (productItemInfo.getChargeMode() == 0 ? "月" : "年");
        mPersonerRealPrice = productItemInfo.getPrice();
        // The item's AccountNumber gives both the starting count and the default minimum.
        mPersonerNum = productItemInfo.getAccountNumber();
        // -1 marks that no name list was passed, so the AccountNumber minimum applies.
        int qualityPersoner = -1;
        if (!TextUtils.isEmpty(usernameList)) {
            // The count of names is the count of split pieces; "a,b,c" gives 3.
            String[] quaNamesList = usernameList.split(",");
            if (quaNamesList != null && quaNamesList.length > 0) {
                qualityPersoner = quaNamesList.length;
            }
        }
        // The minimum becomes the larger of the name count and AccountNumber. For example, 5 names
        // and an AccountNumber of 3 give a minimum of 5, with the first summary text.
        if (qualityPersoner > mPersonerNum) {
            viewDecInc.setMinNum(qualityPersoner);
            mPersonerNumSummary = "您已选择了" + qualityPersoner + "个员工, 需至少购买" + qualityPersoner + "个员工(包括自己)";
        } else {
            viewDecInc.setMinNum(mPersonerNum);
            mPersonerNumSummary = "为了保证店面正常运营，需至少先购买" + mPersonerNum + "个员工(包括自己)";
        }

        tvPersonerNumSummary.setText(mPersonerNumSummary);
        // IsOldPrice 0 hides the original price. Otherwise it is shown struck through, and
        // setFlags replaces all the paint flags with these two.
        if (productItemInfo.getIsOldPrice() == 0) {
            tvOriPersonerPrice.setVisibility(View.GONE);
        } else {
            tvOriPersonerPrice.setVisibility(View.VISIBLE);
            mOriPricePersoner = "原价 " + productItemInfo.getOldPrice() + "元/人/" + (productItemInfo.getChargeMode() == 0 ? "月" : "年");
            tvOriPersonerPrice.setText(mOriPricePersoner);
            tvOriPersonerPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        tvProductPersoner.setText(mProductPersoner);
        tvProductPersonerSummary.setText(mProductPersonerSummary);
        tvPersonerPrice.setText(mPricePersoner);
    }

    /***
     * 设置产品值
     */
    private void setProductView() {
        mProductID = productItemInfo.getProductID();
        mProduct = productItemInfo.getProductName();
        mProductSummary = productItemInfo.getIntroduction();
        mPrice = productItemInfo.getPrice() + "元/" + (productItemInfo.getChargeMode() == 0 ? "月" : "年");
        mProductRealPrice = productItemInfo.getPrice();
        // Both branches store the old price, so setTotalView counts the base discount even when
        // the original price label is hidden.
        if (productItemInfo.getIsOldPrice() == 0) {
            tvOriPrice.setVisibility(View.GONE);
            mOriProductRealPrice = productItemInfo.getOldPrice();
        } else {
            tvOriPrice.setVisibility(View.VISIBLE);
            mOriProductRealPrice = productItemInfo.getOldPrice();
            mOriPrice = "原价 " + productItemInfo.getOldPrice() + "元/" + (productItemInfo.getChargeMode() == 0 ? "月" : "年");
            tvOriPrice.setText(mOriPrice);
            tvOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        // Gives "一月" for monthly plans and "一年" otherwise.
        mDateLength = "一" + (productItemInfo.getChargeMode() == 0 ? "月" : "年");
        // The service starts at the item's SerTime in milliseconds, formatted as a date only.
        mFrom = TimeUtils.date2String(new Date(productItemInfo.getSerTime()), new SimpleDateFormat(getString(R.string.date_format_only_date)));
        // The end date adds 31 days for monthly plans or 366 days otherwise. The long suffixes
        // matter: 1000*60*60*24*31 is 2,678,400,000, which is above the int maximum.
        mTo = TimeUtils.date2String(new Date((productItemInfo.getSerTime() + (productItemInfo.getChargeMode() == 0 ? (1000L * 60L * 60L * 24L * 31L) : (1000L * 60L * 60L * 24L * 366L)))), new SimpleDateFormat(getString(R.string.date_format_only_date)));
        tvDateLength.setText(mDateLength);
        tvFrom.setText(mFrom);
        tvTo.setText(mTo);

        tvProduct.setText(mProduct);
        tvPrice.setText(mPrice);
        tvProductSummary.setText(mProductSummary);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the 1729 pay request closes this screen; any other result leaves
        // it open for another try.
        if (1729 == requestCode && RESULT_OK == resultCode) {
            finish();
        }
    }

}
