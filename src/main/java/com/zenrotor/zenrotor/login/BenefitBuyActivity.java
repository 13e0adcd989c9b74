/*
 * Collects two phone numbers, each confirmed with a 4-character SMS code, before a purchase can go
 * on to PayAccountActivity. setPram reads the purchase extras from the starting intent. The text
 * watchers send a checkPhone request once a row has a 4-character code and an 11-character phone.
 * Replies come back as events in onEventMainThread, and a successful check locks its row and shows
 * its verified label. The buy button forwards everything only when both labels are visible.
 * Get-code taps request a code and start a 90-second countdown, and the service button dials a
 * cached number or fetches one first.
 */
package com.zenrotor.zenrotor.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.RegexUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.login.model.CheckPhoneResultForBenefit;
import com.zenrotor.zenrotor.login.model.CustomerPhoneResult;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.login.model.VerCodeRegisterResultForBenefit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 增值服务购买
 */
@ContentView(R.layout.activity_benefit_buy)
public class BenefitBuyActivity extends BaseActivity {
    @ViewInject(R.id.btnBuy)
    private Button btnBuy;
    @ViewInject(R.id.etPhone1)
    private EditText etPhone1;
    @ViewInject(R.id.etPhone2)
    private EditText etPhone2;
    @ViewInject(R.id.tvTip)
    private TextView tvTip;
    @ViewInject(R.id.etCode1)
    private EditText etCode1;
    @ViewInject(R.id.etCode2)
    private EditText etCode2;
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.ivContact1)
    private ImageView ivContact1;
    @ViewInject(R.id.ivContact2)
    private ImageView ivContact2;
    @ViewInject(R.id.tvOwnerPhone)
    private TextView tvOwnerPhone;
    @ViewInject(R.id.tvGetCode1)
    private TextView tvGetCode1;
    @ViewInject(R.id.tvGetCode2)
    private TextView tvGetCode2;
    @ViewInject(R.id.tvVerifyOK1)
    private TextView tvVerifyOK1;
    @ViewInject(R.id.tvVerifyOK2)
    private TextView tvVerifyOK2;
    @ViewInject(R.id.layoutCode1)
    private LinearLayout layoutCode1;
    @ViewInject(R.id.layoutCode2)
    private LinearLayout layoutCode2;


    //之前的界面传递过来的参数
    private String mDateLength;
    /**
     * Like mDateLength, these come from the starting intent in setPram and are forwarded unchanged
     * to PayAccountActivity on buy; none is parsed here, so a missing extra is passed on as null.
     */
    private String mTotlePrice;
    private String mProductID;
    private String mTo;
    private String mFrom;
    /**
     * Both contact icons launch the picker with this same code, so onActivityResult relies on
     * isFirstPhone to know which row receives the picked number.
     */
    private final int REQUEST_CODE_PHONE=1001;

    /**
     * Read in setPram and dereferenced there at once, so the launching intent must carry a
     * UserInfo under "USERINFO" or getUsername throws a NullPointerException.
     */
    private UserInfo USERINFO;
    /**
     * Shared between the verCode and checkPhone flows: every request sets it just before sending,
     * and onEventMainThread reads it to decide which account row a verCode reply belongs to. Only
     * one request is tracked at a time, so a reply is matched to whichever row sent the most recent
     * request.
     */
    private boolean isFirstPhone;
    /** Row of the most recent checkPhone request; CheckPhoneResultForBenefit replies follow it. */
    private boolean isCheckFirstPhone;
    /**
     * Adds nothing to the base class; view setup is done in initView.
     */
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
            public void onClick(View view) {
                // The service number is cached in the "zenrotor_status" preferences. When the
                // cache is empty, a customerPhone request is sent instead, and its
                // CustomerPhoneResult reply in onEventMainThread stores the number and dials it.
                SharedPreferences preferences = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
                String phone = preferences.getString("customerPhone", "");
                if (TextUtils.isEmpty(phone)) HttpRequestAccount.customerPhone(BenefitBuyActivity.this);
                else CommonUtils.call(BenefitBuyActivity.this, phone);
            }
        });

        setPram();
        addClickListener(btnBuy,ivContact1,ivContact2,tvGetCode1,tvGetCode2);
        etPhone1.addTextChangedListener(watcherPhone1);
        etPhone2.addTextChangedListener(watcherPhone2);
        etCode1.addTextChangedListener(watcher1);
        etCode2.addTextChangedListener(watcher2);

    }

    /**
     * Copies the purchase extras into fields, shows the owner's username and colors the tip text.
     * The span covers characters 0 to 5, so the tip text from the layout must be at least five
     * characters long, or setSpan throws.
     */
    private void setPram() {
        USERINFO= (UserInfo) getIntent().getSerializableExtra("USERINFO");
        mProductID=getIntent().getStringExtra("mProductID");
        mDateLength=getIntent().getStringExtra("mDateLength");
        mFrom=getIntent().getStringExtra("mFrom");
        mTo=getIntent().getStringExtra("mTo");
        mTotlePrice=getIntent().getStringExtra("mTotlePrice");
        tvOwnerPhone.setText(USERINFO.getUsername());
        SpannableStringBuilder style=new SpannableStringBuilder(tvTip.getText().toString());
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3c3c")),0,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(style);
    }

    /**
     * Both row flags are set to true before the request, so the CheckPhoneResultForBenefit reply
     * is routed to row one. The progress dialog shown here is dismissed when that reply arrives.
     * The constant arguments 1 and 1 are passed through as they stand.
     */
    private void verifyFirstPhone() {
        isFirstPhone=true;
        isCheckFirstPhone=true;
        showProgressDialog("正在验证...");
        HttpRequestAccount.checkPhone(this, etPhone1.getText().toString().trim(),
                1, etCode1.getText().toString().trim(), 1);
    }
    /**
     * Mirror of verifyFirstPhone for row two; both flags are set to false so the reply is applied
     * to row two.
     */
    private void verifySecondPhone() {
        isFirstPhone=false;
        isCheckFirstPhone=false;
        showProgressDialog("正在验证...");
        HttpRequestAccount.checkPhone(this, etPhone2.getText().toString().trim(),
                1, etCode2.getText().toString().trim(), 1);
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnBuy:
                // The verified labels become visible only after a successful check reply, so their
                // visibility is the only record of verification that the buy step reads.
                if(tvVerifyOK1.getVisibility()==View.VISIBLE&&tvVerifyOK2.getVisibility()==View.VISIBLE){
                    intent=new Intent(this,PayAccountActivity.class);
                    intent.putExtra("mDateLength",mDateLength);
                    intent.putExtra("mFrom",mFrom);
                    intent.putExtra("mTo",mTo);
                    intent.putExtra("mTotlePrice",mTotlePrice);
                    intent.putExtra("mProductID",mProductID);
                    intent.putExtra("isBenefit",true);
                    intent.putExtra("isBenefit",true);
                    // Both phone fields are disabled after a successful check, so the numbers sent
                    // here are the ones that were checked.
                    intent.putExtra("phone1",etPhone1.getText().toString().trim());
                    intent.putExtra("phone2",etPhone2.getText().toString().trim());
                    intent.putExtra("USERINFO",USERINFO);
                    startActivity(intent);
                }else CustomToastUtils.getInstance().showToast(this,"手机号码未验证成功");
                break;
            case R.id.ivContact1:
                // Set before launching the picker, so onActivityResult writes the chosen contact
                // into row one.
                isFirstPhone=true;
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_PHONE);
                break;
            case R.id.ivContact2:
                isFirstPhone=false;
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_PHONE);
                break;
            case R.id.tvGetCode1:
                // An invalid number stops here with a toast, before isFirstPhone is changed or any
                // request is sent. A valid one requests a code with type 2, and the reply arrives
                // as VerCodeRegisterResultForBenefit.
                if (!RegexUtils.isMobileSimple(etPhone1.getText().toString().trim())) {
                    CustomToastUtils.getInstance().showToast(this, "请填写正确的手机号码");
                    return;
                }
                isFirstPhone=true;
                showProgressDialog("正在获取验证码");
                HttpRequestAccount.verCode(this, etPhone1.getText().toString().trim(), 2);
                break;
            case R.id.tvGetCode2:
                if (!RegexUtils.isMobileSimple(etPhone2.getText().toString().trim())) {
                    CustomToastUtils.getInstance().showToast(this, "请填写正确的手机号码");
                    return;
                }
                isFirstPhone=false;
                showProgressDialog("正在获取验证码");
                HttpRequestAccount.verCode(this, etPhone2.getText().toString().trim(), 2);
                break;
        }
    }
    /**
     * With true, the get-code button is re-enabled and its label restored. With false, it is
     * disabled and timer1 starts, and the timer calls this method with true again when it runs
     * out.
     */
    private void setCodeBtn1(boolean is) {
        if (is) {
            tvGetCode1.setBackgroundResource(R.drawable.bg_button_lightblue);
            tvGetCode1.setText("获取验证码");
            tvGetCode1.setEnabled(true);
        } else {
            tvGetCode1.setBackgroundResource(R.drawable.bg_button_gray);
            tvGetCode1.setEnabled(false);
            timer1.start();
        }
    }
    private void setCodeBtn2(boolean is) {
        if (is) {
            tvGetCode2.setBackgroundResource(R.drawable.bg_button_lightblue);
            tvGetCode2.setText("获取验证码");
            tvGetCode2.setEnabled(true);
        } else {
            tvGetCode2.setBackgroundResource(R.drawable.bg_button_gray);
            tvGetCode2.setEnabled(false);
            timer2.start();
        }
    }
    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        Log.d("qkx","Benifit onEventMainThread");
        if(event instanceof VerCodeRegisterResultForBenefit){
            dismissProgressDialog();
            // Only a reply that verResult accepts shows the toast and starts the countdown; on
            // failure nothing happens beyond closing the dialog.
            if (verResult((VerCodeRegisterResultForBenefit) event)) {
                if(isFirstPhone){
                    CustomToastUtils.getInstance().showToast(this, "验证码已发至账号一的手机，请注意查收！");
                    // The isEnabled guard means a second successful reply during a running
                    // countdown does not start the timer again.
                    if (tvGetCode1.isEnabled()) setCodeBtn1(false);
                }else{
                    CustomToastUtils.getInstance().showToast(this, "验证码已发至账号二的手机，请注意查收！");
                    if (tvGetCode2.isEnabled()) setCodeBtn2(false);
                }
            }
        }else if(event instanceof CheckPhoneResultForBenefit){
            dismissProgressDialog();
            CheckPhoneResultForBenefit result1= (CheckPhoneResultForBenefit) event;
            Log.d("qkx","Benifit onEventMainThread CheckPhoneResultForBenefit isFirstPhone = "+isFirstPhone+"verResult(result1) = "+verResult(result1));
            // The branch follows isCheckFirstPhone, the row of the most recent check request; a
            // contact pick or get-code tap in between does not change it.
            if(isCheckFirstPhone){
                // On success the row is frozen: the fields are disabled, the verified label is
                // shown, the picker and code area are hidden, the countdown is stopped, and the
                // watchers are removed so later text changes cannot send another check for this
                // row.
                if (verResult(result1)) {
                    etPhone1.setEnabled(false);
                    etCode1.setEnabled(false);
                    tvVerifyOK1.setVisibility(View.VISIBLE);
                    ivContact1.setVisibility(View.GONE);
                    layoutCode1.setVisibility(View.GONE);
                    timer1.cancel();
                    tvGetCode1.setEnabled(false);
                    etCode1.removeTextChangedListener(watcher1);
                    etPhone1.removeTextChangedListener(watcherPhone1);
                }else{
                    CustomToastUtils.getInstance().showToast(this, "代开账号一电话号码和验证码不匹配，请修改");
                }
            }else{
                // Same locking as row one, applied to the second row's fields, timer and watchers.
                if (verResult(result1)) {
                    etPhone2.setEnabled(false);
                    etCode2.setEnabled(false);
                    tvVerifyOK2.setVisibility(View.VISIBLE);
                    ivContact2.setVisibility(View.GONE);
                    layoutCode2.setVisibility(View.GONE);
                    timer2.cancel();
                    tvGetCode2.setEnabled(false);
                    etCode2.removeTextChangedListener(watcher2);
                    etPhone2.removeTextChangedListener(watcherPhone2);
                }else{
                    CustomToastUtils.getInstance().showToast(this, "代开账号二电话号码和验证码不匹配，请修改");
                }
            }
        }else if (event instanceof CustomerPhoneResult) {
            // When the returned number equals the cached one, the method returns without dialing.
            // From the service button the cache was empty, so a non-empty reply is saved with
            // commit and then dialed.
            CustomerPhoneResult result = (CustomerPhoneResult) event;
            if (verResult(result)) {
                String phoneNumber = result.getCustomerPhone();
                SharedPreferences sp = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE);
                String oldNumber = sp.getString("customerPhone", "");
                if (oldNumber != null && oldNumber.equals(phoneNumber)) return;
                SharedPreferences.Editor editor = getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).edit();
                editor.putString("customerPhone", phoneNumber);
                editor.commit();
                CommonUtils.call(BenefitBuyActivity.this, phoneNumber);
            }
        }
    }
    /**
     * Shows a dialog with the mismatch message; its button only dismisses the dialog.
     */
    private void showUnMatchDialog() {
        final MaterialDialog dialog = new CustomMaterialDialog(this).content("电话号码和验证码不匹配，请检查");
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs on every edit of the first phone field. A check is sent only when the trimmed code is
     * exactly 4 characters and the trimmed phone is exactly 11. For example, with "1234" already
     * in the code field, typing the eleventh digit sends the check at once.
     */
    private TextWatcher watcherPhone1=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("qkx","onTextChanged s1 = "+s);
            if(etCode1.getText().toString().trim().length()==4&&s.toString().trim().length()==11) {
                // The number is refused if row two is already verified with the same number.
                // Clearing the field re-enters this watcher with empty text, which fails the
                // length test, so no request is sent.
                if(tvVerifyOK2.getVisibility()==View.VISIBLE&&s.toString().trim().equals(etPhone2.getText().toString().trim())){
                    CustomToastUtils.getInstance().showToast(BenefitBuyActivity.this,"账号一和账号二的手机号码不能相同！");
                    etPhone1.setText("");
                    return;
                }
                verifyFirstPhone();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Mirror of watcherPhone1 for row two: it needs a 4-character code and an 11-character phone,
     * and it refuses row one's verified number by clearing the field.
     */
    private TextWatcher watcherPhone2=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("qkx","onTextChanged s1 = "+s);
            if(etCode2.getText().toString().trim().length()==4&&s.toString().trim().length()==11) {
                if(tvVerifyOK1.getVisibility()==View.VISIBLE&&s.toString().trim().equals(etPhone1.getText().toString().trim())){
                    CustomToastUtils.getInstance().showToast(BenefitBuyActivity.this,"账号一和账号二的手机号码不能相同！");
                    etPhone2.setText("");
                    return;
                }
                verifySecondPhone();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Sends a check each time the trimmed code becomes exactly 4 characters; deleting a fifth
     * character back to four sends it again. The phone is only validated with isMobileSimple here;
     * the comparison with row two is made in watcherPhone1.
     */
    private TextWatcher watcher1=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("qkx","onTextChanged s1 = "+s);
            if (s.toString().trim().length() == 4) {
                if (!RegexUtils.isMobileSimple(etPhone1.getText().toString().trim())) {
                    CustomToastUtils.getInstance().showToast(BenefitBuyActivity.this, "请填写正确的手机号码");
                    return;
                }
                verifyFirstPhone();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Like watcher1, but before checking it also rejects a phone equal to row one's number once
     * row one is verified.
     */
    private TextWatcher watcher2=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("qkx","onTextChanged s2 = "+s);
            if (s.toString().trim().length() == 4) {
                if (!RegexUtils.isMobileSimple(etPhone2.getText().toString().trim())) {
                    CustomToastUtils.getInstance().showToast(BenefitBuyActivity.this, "请填写正确的手机号码");
                    return;
                }
                if(tvVerifyOK1.getVisibility()==View.VISIBLE&&etPhone2.getText().toString().trim().equals(etPhone1.getText().toString().trim())){
                    CustomToastUtils.getInstance().showToast(BenefitBuyActivity.this,"账号一和账号二的手机号码不能相同！");
                    // Clearing the phone fires watcherPhone2 with empty text, which fails its
                    // 11-character test, so no request follows.
                    etPhone2.setText("");
                    return;
                }
                verifySecondPhone();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Counts 90 seconds in 1-second ticks; the label shows the whole seconds left by integer
     * division, so 45500 ms shows (45). onFinish re-enables the get-code button through
     * setCodeBtn1.
     */
    private CountDownTimer timer1 = new CountDownTimer(90000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode1.setText("(" + millisUntilFinished / 1000 + ")秒后重新获取");
        }
        @Override
        public void onFinish() {
            setCodeBtn1(true);
        }
    };
    /**
     * Same 90-second countdown as timer1, driving the second row's button.
     */
    private CountDownTimer timer2 = new CountDownTimer(90000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode2.setText("(" + millisUntilFinished / 1000 + ")秒后重新获取");
        }
        @Override
        public void onFinish() {
            setCodeBtn2(true);
        }
    };
    /**
     * Ignores other request codes, cancelled picks and null data. The picked number is formatted
     * and written into the row chosen by isFirstPhone. That setText fires the row's phone watcher,
     * so if a 4-character code is already typed, a check starts at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_CODE_PHONE){
            if(resultCode!= Activity.RESULT_OK){
                return;
            }
            if(data==null){
                return;
            }
            if(isFirstPhone){
                etPhone1.setText(CommonUtils.formatPhoneNumber(CommonUtils.getPhoneForResult(data,BenefitBuyActivity.this)));
            }else{
                etPhone2.setText(CommonUtils.formatPhoneNumber(CommonUtils.getPhoneForResult(data,BenefitBuyActivity.this)));
            }
        }
    }

    /**
     * Detaches all four watchers when the activity is destroyed; watchers already removed after a
     * successful check are simply not found again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        etCode1.removeTextChangedListener(watcher1);
        etCode2.removeTextChangedListener(watcher2);
        etPhone1.removeTextChangedListener(watcherPhone1);
        etPhone2.removeTextChangedListener(watcherPhone2);
    }
}
