/*
 * Shows the product offers passed in through the launching Intent as pages of a ViewPager. When
 * the buy button is tapped, it builds display strings for the product on the current page and
 * starts BenefitBuyActivity with them. The customer-service action reads a cached phone number
 * from the "zenrotor_status" preferences and dials it; if none is cached, it asks
 * HttpRequestAccount for one. A CustomerPhoneResult arriving at onEventMainThread then stores the
 * new number and dials it.
 */
package com.zenrotor.zenrotor.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.adapter.BenifitAdapter;
import com.zenrotor.zenrotor.login.model.CustomerPhoneResult;
import com.zenrotor.zenrotor.login.model.ProductItemInfo;
import com.zenrotor.zenrotor.login.model.ProductResult;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_benefit)
public class BenefitActivity extends BaseActivity {

    private BenifitAdapter benifitAdapter;
    /**
     * Inflated page views, one per product; filled in the same loop and order as itemsData so that
     * a pager position can index itemsData.
     */
    private ArrayList<LinearLayout> data = new ArrayList<>();
    private ArrayList<ProductItemInfo> itemsData = new ArrayList<>();

    @ViewInject(R.id.viewPagerBenefit)
    private ViewPager viewPager;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.btnBuy)
    private Button btnBuy;

    /**
     * Received from the launching Intent and forwarded unchanged to BenefitBuyActivity.
     */
    private UserInfo USERINFO ;
    private ProductResult mProducts ;
    private ProductItemInfo productItemInfo;

    /**
     * These values are recomputed on each buy tap and passed on only as Intent extras under keys
     * that repeat the field names.
     */
    private String mProduct;//产品名称
    private String mPrice;//产品价格
    private String mDateLength;//使用期限具体值
    private String mFrom;//开始日期
    private String mTo;//结束日期
    private String mTotlePrice;//产品总价格
    private String mProductID;//产品id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        titleView.setTitleAndBack("优惠活动", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setRightTextWithDrawable(this,"客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same preferences file and key are written in onEventMainThread, so a number
                // fetched once is reused on later taps.
                SharedPreferences preferences = getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE);
                String customerPhone = preferences.getString("customerPhone", "");
                if (TextUtils.isEmpty(customerPhone)) {
                    HttpRequestAccount.customerPhone(BenefitActivity.this);
                } else {
                    CommonUtils.call(BenefitActivity.this, customerPhone);
                }
            }
        });
        USERINFO = (UserInfo) getIntent().getSerializableExtra("USERINFO");
        mProducts = (ProductResult) getIntent().getSerializableExtra("mResult");
        Log.d("qkx","mProducts = " + mProducts);
        // With no product data, the method returns before the adapter is set and before btnBuy
        // gets its click listener.
        if (mProducts==null){return;}
        for (int i = 0; i < mProducts.getData().size(); i++) {
            // The list from getData is cast element by element to ProductItemInfo.
            ProductItemInfo productItemInfo = (ProductItemInfo) mProducts.getData().get(i);
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.view_benefit_item, null);

            TextView tvProduct = (TextView) linearLayout.findViewById(R.id.tvProduct);
            TextView tvPrice = (TextView) linearLayout.findViewById(R.id.tvPrice);
            TextView tvDate = (TextView) linearLayout.findViewById(R.id.tvDate);
            TextView tvDetail = (TextView) linearLayout.findViewById(R.id.tvDetail);
            TextView tvPeopleNum = (TextView) linearLayout.findViewById(R.id.tvPeopleNum);
            TextView tvAccountNum = (TextView) linearLayout.findViewById(R.id.tvAccountNum);

            tvProduct.setText(productItemInfo.getProductName());
            tvPrice.setText(productItemInfo.getPrice()+"元");
            // A charge mode of 0 means monthly and any other value means yearly; the buy tap uses
            // the same rule.
            tvDate.setText(productItemInfo.getChargeMode() == 0 ? "/月" : "/年");
            tvDetail.setText("团购介绍： "+productItemInfo.getIntroduction());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tvDetail.getText().toString());
            // The colour span covers characters 0 to 4, which is the label "团购介绍：" before the
            // space and the introduction text.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.string.color_main_dark))),
            0,5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPeopleNum.setText(productItemInfo.getNumber()+"人");
            tvAccountNum.setText(productItemInfo.getNumber()+"个");

            data.add(linearLayout);
            itemsData.add(productItemInfo);
        }
        // The adapter takes the page list built above.
        benifitAdapter = new BenifitAdapter(this,data);
        viewPager.setAdapter(benifitAdapter);
        addClickListener(btnBuy);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBuy:
                // The current pager position selects the product from itemsData, which relies on
                // both lists sharing the same order.
                int index = viewPager.getCurrentItem();
                ProductItemInfo productItemInfo = itemsData.get(index);
               mProduct = productItemInfo.getProductName();
               // For a price of 99 in monthly mode, this gives "99元/月", and mDateLength becomes
               // "一月".
               mPrice = productItemInfo.getPrice()+"元/"+(productItemInfo.getChargeMode() == 0 ? "月":"年");
               mDateLength = "一"+(productItemInfo.getChargeMode() == 0 ? "月":"年");
               mFrom = TimeUtils.date2String(new Date(productItemInfo.getSerTime()), new SimpleDateFormat(getString(R.string.date_format_only_date)));
                // The end date is the start time plus a fixed millisecond offset, so a month is
                // always 30 days regardless of the calendar. Both dates are formatted with the
                // same date-only pattern.
                long serviceTime = productItemInfo.getSerTime();
                // 按月为30天，按年为366天
                mTo = TimeUtils.date2String(new Date(serviceTime + (productItemInfo.getChargeMode() == 0 ? 2592000000L:31622400000L)), new SimpleDateFormat(getString(R.string.date_format_only_date)));
               mTotlePrice = "\u00A5"+ productItemInfo.getPrice()+"元";
                mProductID = productItemInfo.getProductID();
                Intent intent = new Intent(this,BenefitBuyActivity.class);
                intent.putExtra("mProduct", mProduct);
                intent.putExtra("mPrice", mPrice);
                intent.putExtra("mDateLength", mDateLength);
                intent.putExtra("mFrom", mFrom);
                intent.putExtra("mTo", mTo);
                intent.putExtra("mTotlePrice", mTotlePrice);
                intent.putExtra("mProductID", mProductID);
                intent.putExtra("USERINFO", USERINFO);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof CustomerPhoneResult) {
            CustomerPhoneResult result = (CustomerPhoneResult) event;
            // The handler acts only when verResult accepts the result; otherwise nothing is stored
            // or dialled.
            if (verResult(result)) {
                String newCustomerPhone = result.getCustomerPhone();
                // 号码没变则不处理
                SharedPreferences preferences1 = getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE);
                String change = preferences1.getString("customerPhone", "");
                // If the fetched number equals the cached one, the method returns before dialling,
                // so no call is placed for an unchanged number.
                if (change != null && change.equals(newCustomerPhone)) {
                    return;
                }
                //  重新保存数据
                SharedPreferences preferences = getSharedPreferences("zenrotor_status", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("customerPhone", newCustomerPhone);
                // commit writes synchronously, so the number is saved before the call starts and
                // later taps find it in the cache.
                editor.commit();
                CommonUtils.call(BenefitActivity.this, newCustomerPhone);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the superclass handling runs here; this activity reacts to no result of its own.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
