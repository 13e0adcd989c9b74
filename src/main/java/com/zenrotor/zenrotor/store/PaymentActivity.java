/*
 * Lets the user buy one server-configured package and pay for it with WeChat Pay or Alipay. The
 * package can be SMS credits, employee seats or store slots, chosen by the "payType" extra.
 * initView sets up the screen for that type and requests the package list, which arrives in
 * onEventMainThread and fills the grid. Tapping the action button sends an order request for the
 * selected package. The server's signed reply then starts either the WeChat SDK request or an
 * Alipay PayTask on a worker thread, whose result comes back through mHandler. paySuccess runs
 * from that handler, or from onResume when the "pay_success" preference flag is set; this class
 * only ever clears that flag.
 */
package com.zenrotor.zenrotor.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alipay.sdk.app.PayTask;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAccount;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.NoScrollGridView;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.model.RestMessageNumResult;
import com.zenrotor.zenrotor.store.adapter.PaymentAdapter;
import com.zenrotor.zenrotor.store.model.ArgsPay;
import com.zenrotor.zenrotor.store.model.ArgsWechatPay;
import com.zenrotor.zenrotor.store.model.BuyInfo;
import com.zenrotor.zenrotor.store.model.BuyInfoResult;
import com.zenrotor.zenrotor.store.model.PayResult;
import com.zenrotor.zenrotor.store.model.PaySignResult;
import com.zenrotor.zenrotor.store.model.WechatPaySignResult;
import com.zenrotor.zenrotor.user.AllMsgActivity;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_payment)
public class PaymentActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    @ViewInject(R.id.gridView)
    private NoScrollGridView gridView;

    @ViewInject(R.id.tvDesc)
    private TextView tvDesc;

    @ViewInject(R.id.tvAction)
    private TextView tvAction;

    @ViewInject(R.id.tvPayType)
    private TextView tvPayType;

    @ViewInject(R.id.cb_wechat)
    private CheckBox cb_wechat;

    @ViewInject(R.id.cb_alipay)
    private CheckBox cb_alipay;

    private PaymentAdapter paymentAdapter;

    /**
     * Besides picking the product, this value drives the title, the grid column count and the
     * success dialog flow, and it is sent to the server as the order type.
     */
    private int payType = 0; //0短信充值 1员工开通 2店铺开通
    /**
     * Config key passed to findBuyConfig: "buyMessage", "buyEmployee" or "buyStore" for payType 0,
     * 1 or 2. It stays empty for any other payType.
     */
    private String payTypeStr = ""; //0短信充值 1员工开通 2店铺开通
    /**
     * Taken from the intent, or from the logged-in user when the extra is missing or empty; used
     * for the SMS count query and the history and add-staff screens.
     */
    private String clientID;
    private String storeID;
    private String storeName;

    /**
     * When true, a successful SMS top-up only refreshes the remaining count in place instead of
     * showing a dialog that finishes with RESULT_OK.
     */
    private boolean isMsgManager;

    /**
     * Cleared and refilled in place rather than reassigned, so the reference handed to
     * PaymentAdapter at construction keeps pointing at the current package list.
     */
    private List<BuyInfo> data = new ArrayList<>();

    @Override
    public void initView() {
        storeID = getIntent().getStringExtra("storeID");
        storeName = getIntent().getStringExtra("storeName");
        clientID = getIntent().getStringExtra("clientID");
        if (TextUtils.isEmpty(clientID)) {
            clientID = getUserInfo().getClientID();
        }
        payType = getIntent().getIntExtra("payType", 0);
        // The default is the field's own initial value, false, so a missing extra leaves the flag
        // off.
        isMsgManager = getIntent().getBooleanExtra("isMsgManager", isMsgManager);
        switch (payType) {
            case 0:
                // For SMS the remaining message count is fetched; it arrives later as a
                // RestMessageNumResult and overwrites tvDesc.
                HttpRequestMsg.restMessage(this, clientID, 0);
                // The history button opens AllMsgActivity for this store and client, with state 0.
                titleView.setRightText("历史记录", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PaymentActivity.this, AllMsgActivity.class);
                        intent.putExtra("titleName", "历史记录");
                        intent.putExtra("storeID", storeID);
                        intent.putExtra("clientID", clientID);
                        intent.putExtra("role", getUserInfo().getRole());
                        intent.putExtra("state", 0);
                        startActivity(intent);
                    }
                });
                payTypeStr = "buyMessage";
                tvPayType.setText("企业短信充值");
                break;
            case 1:
                tvDesc.setText("充值开通添加更多员工");
                tvPayType.setText("员工开通");
                payTypeStr = "buyEmployee";
                break;
            case 2:
                tvDesc.setText("充值开通添加更多店面");
                tvPayType.setText("店面开通");
                payTypeStr = "buyStore";
                break;
        }
        titleView.setTitleAndBack((payType == 0 ? "短信管理" : "支付开通"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // SMS packages are laid out three per row, the other package types two per row.
        gridView.setNumColumns(payType == 0 ? 3 : 2);

        paymentAdapter = new PaymentAdapter(this, data, payType);
        gridView.setAdapter(paymentAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter owns the selected position; onClick reads it back to find the chosen
                // package.
                paymentAdapter.setCheckPosition(i);
            }
        });

        addClickListener(tvAction);
        // This progress dialog stays up until the BuyInfoResult event arrives and dismisses it.
        showProgressDialog(R.string.loadingMsg);
        HttpRequestAccount.findBuyConfig(this, payTypeStr);

        // The two checkboxes act as a radio pair. WeChat starts checked, and each click forces the
        // clicked box on and the other off, so after any click exactly one is checked.
        cb_wechat.setChecked(true);
        cb_alipay.setChecked(false);
        cb_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_wechat.setChecked(true);
                cb_alipay.setChecked(false);
            }
        });
        cb_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_wechat.setChecked(false);
                cb_alipay.setChecked(true);
            }
        });

        // Clears a success flag left over from an earlier purchase, so onResume cannot report
        // success before this payment has even started.
        resetPayState(); //清除支付成功状态
    }

    @Override
    protected void onResume() {
        // Checks the flag on every return to the screen, for example after the payment app closes.
        // It is reset before paySuccess so a single success is handled only once.
        super.onResume();
        //读取支付状态：
        SharedPreferences sharedPreferences = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
        boolean paySuccess = sharedPreferences.getBoolean("pay_success", false);
        if (paySuccess) {
            resetPayState();
            Log.d("qkx", "onResume paySuccess");
            paySuccess();
        }
    }

    /**
     * commit writes synchronously, so the flag is already false on disk when the caller continues.
     */
    private void resetPayState() {
        SharedPreferences sharedPreferences = getSharedPreferences("zenrotor_status", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("pay_success", false);
        edit.commit();
    }

    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Each event is dispatched by its type. Every server reply except the SMS count also
        // dismisses the progress dialog.
        if (event instanceof RestMessageNumResult) {
            RestMessageNumResult messageNumResult = (RestMessageNumResult) event;
            tvDesc.setText("仅剩" + messageNumResult.getRestMessageNum() + "条企业短信可用");
        } else if (event instanceof BuyInfoResult) {
            dismissProgressDialog();
            BuyInfoResult buyInfoResult = (BuyInfoResult) event;
            // Replaces the whole package list and redraws the grid; the adapter's check position
            // is left as it was.
            data.clear();
            data.addAll(buyInfoResult.getData());
            paymentAdapter.notifyDataSetChanged();
        } else if (event instanceof PaySignResult) {
            // Alipay order reply. On success its signed order string is passed to pay; otherwise
            // the server's error message is shown.
            dismissProgressDialog();
            PaySignResult paySignResult = (PaySignResult) event;
            if (verResult(paySignResult)) {
                pay(paySignResult.getSignResult());
            } else {
                CustomToastUtils.getInstance().showToast(this, paySignResult.getErrmsg());
            }
        } else if (event instanceof WechatPaySignResult) {
            // WeChat unified-order reply. On success its fields are turned into a PayReq;
            // otherwise the server's error message is shown.
            dismissProgressDialog();
            WechatPaySignResult wechatPaySignResult = (WechatPaySignResult) event;
            if (verResult(wechatPaySignResult)) {
                wechatPay(wechatPaySignResult);
            } else {
                CustomToastUtils.getInstance().showToast(this, wechatPaySignResult.getErrmsg());
            }
        }
    }

    /**
     * Builds the app-pay request from the server-signed fields and hands it to the WeChat client.
     * This method does not receive the payment outcome.
     */
    private void wechatPay(WechatPaySignResult wechatPaySignResult) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        String appid = "YOUR_WECHAT_APP_ID";
        PayReq request = new PayReq();
        request.appId = appid;
        try {
            request.partnerId = wechatPaySignResult.getPartnerid();
            //预付款id
            request.prepayId = wechatPaySignResult.getPrepayid();
            request.nonceStr = wechatPaySignResult.getNoncestr();
            request.timeStamp = wechatPaySignResult.getTimestamp();
            // The WeChat app-pay protocol requires this literal package value.
            request.packageValue = "Sign=WXPay";
            request.sign = wechatPaySignResult.getSign();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        api.sendReq(request);

        Log.d("qkx", "发起微信支付申请");
    }

    /**
     * Tag that lets mHandler recognise a Message carrying an Alipay result map.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    public void onClick(View view) {
        // Reads the selected package by adapter position. Nothing happens while the config list
        // is empty or the position is out of range.
        if (paymentAdapter.getCheckPosition() < 0 || paymentAdapter.getCheckPosition() >= data.size()) {
            return;
        }
        // All three values come from the package at the adapter's checked position.
        int money = data.get(paymentAdapter.getCheckPosition()).getMoney();
        int num = data.get(paymentAdapter.getCheckPosition()).getNum();
        String itemCode = data.get(paymentAdapter.getCheckPosition()).getItemCode();

        String subject = "";
        String body = "";
        switch (payType) {
            case 0:
                // The body is the package count plus a unit. For example, a selected SMS package
                // with num 500 gives "500条"; employee and store packages use "名" and "家".
                body = data.get(paymentAdapter.getCheckPosition()).getNum() + "条";
                subject = "企业短信充值";
                break;
            case 1:
                body = data.get(paymentAdapter.getCheckPosition()).getNum() + "名";
                subject = "员工开通充值";
                break;
            case 2:
                body = data.get(paymentAdapter.getCheckPosition()).getNum() + "家";
                subject = "店面开通充值";
                break;
        }

        // WeChat orders send only the item code, while Alipay orders also send the price and
        // quantity from the package.
        if (cb_wechat.isChecked()) {
            goWechatPay(itemCode);
        } else {
            goAlipay(subject, body, money, num, itemCode);
        }
    }

    /**
     * The server reply to unifiedorder comes back as a WechatPaySignResult event. The client ID
     * here comes from getClientInfo, not from the clientID field.
     */
    private void goWechatPay(String itemCode) {
        ArgsWechatPay argsWechatPay = new ArgsWechatPay();
        argsWechatPay.setClientID(getClientInfo().getClientID());
        argsWechatPay.setCompName(getClientInfo().getCompName());
        argsWechatPay.setStoreID(storeID);
        argsWechatPay.setStoreName(storeName);
        argsWechatPay.setEmptype(getUserInfo().getEmptype());
        argsWechatPay.setOrderType(payType);
        argsWechatPay.setPrename(getUserInfo().getRealName());
        argsWechatPay.setPreusername(getUserInfo().getUsername());
        argsWechatPay.setRole(getUserInfo().getRole());
        argsWechatPay.setItemCode(itemCode);

        showProgressDialog("请求订单...");
        HttpRequestAccount.unifiedorder(this, argsWechatPay);
    }

    /**
     * totalAmount is the package's money value, passed on unchanged. The server reply to
     * produceOrderinfo comes back as a PaySignResult event.
     */
    private void goAlipay(String subject, String body, int totalAmount, int goodsNumber, String itemCode) {
        ArgsPay argsPay = new ArgsPay();
        argsPay.setSubject(subject);
        argsPay.setBody(body);
        argsPay.setClientID(getClientInfo().getClientID());
        argsPay.setCompName(getClientInfo().getCompName());
        argsPay.setStoreID(storeID);
        argsPay.setStoreName(storeName);
        argsPay.setTotalAmount(totalAmount);
        argsPay.setGoodsNumber(goodsNumber);
        argsPay.setOrderType(payType);
        argsPay.setRole(getUserInfo().getRole());
        argsPay.setPrename(getUserInfo().getRealName());
        argsPay.setPreusername(getUserInfo().getUsername());
        argsPay.setEmptype(getUserInfo().getEmptype());
        argsPay.setItemCode(itemCode);
        //执行请求操作
        showProgressDialog("请求订单...");
        HttpRequestAccount.produceOrderinfo(this, argsPay);
    }

    /**
     * payV2 blocks until the user leaves the Alipay screen, so it runs on a new thread. Its result
     * map is posted to mHandler so the UI is touched only on the main thread.
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PaymentActivity.this);
                // 调用支付接口，获取支付结果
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

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /*
                    对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        CustomToastUtils.getInstance().showToast(PaymentActivity.this, "支付失败！");
                    }
                    break;
                }
            }
        }
    };

    /**
     * Reacts to a successful payment according to payType. Each dialog's first button just
     * dismisses it.
     */
    private void paySuccess() {
        switch (payType) {
            case 0:
                // In SMS management mode the screen stays open and the remaining count is
                // re-queried.
                if (isMsgManager) {
                    HttpRequestMsg.restMessage(this, clientID, 0);
                } else {
                    // The second button returns RESULT_OK to the caller and closes this screen.
                    final MaterialDialog dialog = new CustomMaterialDialog(this).content("您已充值成功！");
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    PaymentActivity.this.setResult(RESULT_OK);
                                    PaymentActivity.this.finish();
                                }
                            });
                    dialog.show();
                }
                break;
            case 1:
                // The second button opens the staff screen in add mode for this store and closes
                // this screen.
                final MaterialDialog dialog = new CustomMaterialDialog(this).content("您已充值成功！");
                dialog.btnText("知道了", "添加员工");
                dialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                Intent intent = new Intent(PaymentActivity.this, StaffDetailAndUpdateActivity.class);
                                intent.putExtra("storeID", storeID);
                                intent.putExtra("clientID", clientID);
                                intent.putExtra("isAddStaff", true);
                                startActivity(intent);
                                PaymentActivity.this.finish();
                            }
                        });
                dialog.show();
                break;
            case 2:
                // The second button opens the store screen in add mode for result; a RESULT_OK
                // from it is passed on in onActivityResult.
                final MaterialDialog dialog1 = new CustomMaterialDialog(this).content("您已充值成功！");
                dialog1.btnText("知道了", "添加店面");
                dialog1.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog1.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog1.dismiss();
                                Intent intent = new Intent(PaymentActivity.this, StoreDetailAndUpdateActivity.class);
                                intent.putExtra("isAdd", true);
                                startActivityForResult(intent, 1001);
                            }
                        });
                dialog1.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. A RESULT_OK, such as from the store-add screen, is passed to
        // this activity's own caller before it closes.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }


}
