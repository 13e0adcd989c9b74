/*
 * Shows the screen at the end of a trial and decides where the user goes next to keep using the
 * app. Its text gets two fixed bold, coloured runs, and the buy button opens PayPersonalActivity.
 * Two events arrive on the main thread in order: an AddressListAllResult gives the current person
 * count and triggers a buyConfig request. The ProductResult1 reply then compares that count with
 * the account limit of the type-2 product. If the count fits, the user goes to BuyAccountActivity;
 * if not, the user goes to PickPersonalActivity to cut the list down first.
 */
package com.zenrotor.zenrotor.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.PickPersonalActivity;
import com.zenrotor.zenrotor.login.model.ProductItemInfo;
import com.zenrotor.zenrotor.login.model.ProductResult1;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.model.UserListResult;
import com.zenrotor.zenrotor.user.model.AddressListAllResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @description: 体验结束页面
 */

@ContentView(R.layout.activity_trial_finished)
public class TrialFinishedActivity extends BaseActivity {
    /**
     * User passed in under the "USERINFO" extra; it is forwarded unchanged to every screen this
     * activity opens.
     */
    private UserInfo USERINFO;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.btnBuy)
    private Button btnBuy;
    @ViewInject(R.id.tvFeedbackInfo)
    private TextView tvFeedbackInfo;
    private AddressListAllResult addressListAllResult;
    /**
     * Number of entries in the address list; stays -1 until an AddressListAllResult has been
     * handled.
     */
    private int mPersonerNum = -1;
    /**
     * Account limit read from the type-2 product; passed to PickPersonalActivity so it knows how
     * many people may be kept.
     */
    private int mMinPersonerNum = -1;

    @Override
    public void initView() {
        titleView.setTitleAndBack("掌中管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        USERINFO = (UserInfo) getIntent().getSerializableExtra("USERINFO");

        //设置字体颜色（固定位置的两段文字）
        SpannableStringBuilder style = new SpannableStringBuilder(tvFeedbackInfo.getText().toString());
        // The offsets are fixed character positions in whatever text the layout gives
        // tvFeedbackInfo, so that text must be at least 53 characters long or setSpan throws.
        int index_start = 33;
        int index_end = 39;
        // Colour and bold are applied over the same range, so both runs show as dark, bold text.
        style.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.string.color_main_dark))), index_start, index_end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), index_start, index_end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        index_start = 47;
        index_end = 53;
        style.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.string.color_main_dark))), index_start, index_end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new StyleSpan(Typeface.BOLD), index_start, index_end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFeedbackInfo.setText(style);

        // Routes btnBuy clicks to onClick below through the base class.
        addClickListener(btnBuy);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBuy:
                Intent intent = new Intent(TrialFinishedActivity.this, PayPersonalActivity.class);
                intent.putExtra("USERINFO", USERINFO);
                // Tells the payment screen it was reached from the end-of-trial screen.
                intent.putExtra("fromTrialFinished", true);
                startActivity(intent);
                // Finishing here means Back from the payment screen does not return to this
                // screen.
                finish();
                break;
        }
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        if (event instanceof AddressListAllResult) {
            // Kept in a field because the later ProductResult1 branch copies its entries into the
            // list passed on.
            addressListAllResult = (AddressListAllResult) event;
            if (verResult(addressListAllResult)) {
                mPersonerNum = addressListAllResult.getData().size();
                // The second request is sent only after the person count is known, because the
                // reply handled below compares against mPersonerNum.
                HttpRequestAccount.buyConfig(TrialFinishedActivity.this, 1);
            } else {
                // On a failed result no product request is sent, so the screen stays open with
                // only the error toast.
                CustomToastUtils.getInstance().showToast(TrialFinishedActivity.this, addressListAllResult.getErrmsg());
            }
        } else if (event instanceof ProductResult1) {

            dismissProgressDialog();
            ProductResult1 result = (ProductResult1) event;
            if (verResult(result)) {
                // Copies the address entries into a UserListResult so they can travel as an intent
                // extra to the picker screen.
                UserListResult userListResult = new UserListResult();
                for (int i = 0; i < addressListAllResult.getData().size(); i++) {
                    userListResult.getData().add(addressListAllResult.getData().get(i));
                }
                for (int i = 0; i < result.getData().size(); i++) {

                    // Only products of type 2 carry the account limit that drives the choice;
                    // other product types are skipped.
                    if (((ProductItemInfo) result.getData().get(i)).getProductType() == 2) {
                        mMinPersonerNum = ((ProductItemInfo) result.getData().get(i)).getAccountNumber();
                        // For example, 8 people with an account limit of 10 go straight to buying
                        // accounts, while 12 people with a limit of 10 must first choose which 10
                        // to keep.
                        if (mPersonerNum <= mMinPersonerNum) {
                            Intent intent = new Intent(this, BuyAccountActivity.class);
                            intent.putExtra("USERINFO", USERINFO);
                            // Signals to BuyAccountActivity that this purchase does not start a
                            // trial.
                            intent.putExtra("noTrial", true);
                            startActivity(intent);
                        }else{
                            if(result==null){
                                return;
                            }
                            Intent intent = new Intent(this, PickPersonalActivity.class);
                            intent.putExtra("USERINFO", USERINFO);
                            intent.putExtra("userListResult", userListResult);
                            intent.putExtra("fromTrialFinished", true);
                            intent.putExtra("mMinPersonerNum", mMinPersonerNum);
                            startActivity(intent);
                        }
                        // Closes this screen after either branch so Back skips it.
                        finish();
                    }
                }

            } else {
                CustomToastUtils.getInstance().showToast(TrialFinishedActivity.this, result.getErrmsg());
            }
        }
    }
}
