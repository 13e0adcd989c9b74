package com.zenrotor.backend.tables;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;
import com.zenrotor.backend.Call;


import java.util.UUID;

/**
 * Backend stand-in, account side beyond sign-in (jobs L, UC, PAY): profile, version, service phone, products,
 * coupons, staff seats and payment orders. Payment orders are stored unpaid (tradeStatus WAIT_BUYER_PAY);
 * nothing here marks one paid, so no seat, SMS or licence is ever granted by a purchase.
 */
public final class LoginTable {
    private LoginTable() {
    }

    public static void register(Backend b) {
        b.seed("config", "{customerPhone:'400-800-1234'}");
        // the released app (manifest versionCode 1); a newer record makes findNewvs offer it
        b.seed("version", "{vsnumber:'1',appName:'掌中管理',updateType:1}");
        b.seed("product",
                "{productID:'P1',productName:'个人版账号',productType:0,buyType:0,channelType:1,chargeMode:1,days:365,serTime:12,price:360,oldPrice:480,isOldPrice:1,number:1,accountNumber:1,ischarge:1,isshow:1,introduction:'按人数购买，每人每年'}",
                "{productID:'P2',productName:'团购套餐',productType:0,buyType:1,channelType:1,chargeMode:1,days:365,serTime:12,price:300,oldPrice:360,isOldPrice:1,number:5,accountNumber:5,ischarge:1,isshow:1,introduction:'5人起购，每人每年'}",
                "{productID:'P3',productName:'员工名额',productType:1,buyType:2,channelType:1,chargeMode:1,days:365,serTime:12,price:360,number:1,accountNumber:1,ischarge:1,isshow:1,introduction:'为门店增加员工账号'}",
                "{productID:'P4',productName:'免费共享版',productType:0,buyType:3,channelType:2,chargeMode:0,days:30,serTime:1,price:0,number:1,accountNumber:1,tryoutNumber:1,ischarge:0,isshow:1,introduction:'分享到朋友圈免费使用'}");
        b.seed("smsPack", "{itemCode:'S1',num:100,money:10,buyConfig:'1'}", "{itemCode:'S2',num:500,money:45,buyConfig:'1'}", "{itemCode:'S3',num:1000,money:80,buyConfig:'1'}");
        b.lines(
                "account!quitLogin         SET   user    #username lastLogout=$now",
                "account!updateUserInfo    SET   user    #username imageUrl imageUrlBig sex birthday realName",
                "account!saveJpushAccount  SET   user    #username registid phtype",
                "account!restartAccount    SET   user    #username isexpire=0 isuse=1",
                "account!findNewvs         GET   version opt sort=-vsnumber >.",
                "account!customerPhone     GET   config  opt >.",
                "account!findProduct       LIST  product all sort=productID",
                "account!buyConfig         LIST  product all sort=productID",
                "account!queryProductInfo  LIST  product productType buyType all sort=productID",
                "account!findBuyConfig     LIST  smsPack buyConfig all sort=num",
                "account!couponInfo        GET   coupon  #couponCode >.",
                "alipay!queryAlipay        LIST  payOrder storeID orderType preusername");
        // staff seats: only paid seats (client.seats, which no purchase here raises) above the accounts in use
        b.on("account!isBuyAccount", c -> {
            JSONObject client = c.one("client", "clientID", c.client());
            int used = c.mine("user").size() - 1;
            c.out.put("isBuyInfo", client != null && client.getIntValue("seats") > used ? 1 : 0);
        });
        for (String pay : new String[]{"account!orderDown", "account!prePayment", "account!preOrderinfo", "account!freeOrderDown", "alipay!produceOrderinfo", "alipay!unifiedorder"})
            b.on(pay, LoginTable::payOrder);
    }

    /** Stores the payment order unpaid and answers what the Alipay/WeChat SDKs are started with. */
    private static void payOrder(Call c) {
        JSONObject o = new JSONObject(true);
        o.putAll(c.in);
        o.remove("md5");
        o.remove("nonstr");
        o.put("payOrderno", c.db.next());
        o.put("action", c.action);
        o.put("tradeStatus", "WAIT_BUYER_PAY");
        o.put("createDate", System.currentTimeMillis());
        if (o.get("clientID") == null) o.put("clientID", c.client());
        c.db.add("payOrder", o);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + o.getString("payOrderno");
        c.out.put("payOrderno", o.get("payOrderno"));
        c.out.put("signResult", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + ts
                + "&out_trade_no=" + o.get("payOrderno") + "&total_amount=" + o.getDoubleValue("totalAmount") + "&sign=" + Call.md5(nonce.getBytes()));
        c.out.put("partnerid", "1900000109");
        c.out.put("prepayid", prepay);
        c.out.put("noncestr", nonce);
        c.out.put("timestamp", ts);
        c.out.put("sign", Call.md5((prepay + nonce + ts).getBytes()));
    }
}
