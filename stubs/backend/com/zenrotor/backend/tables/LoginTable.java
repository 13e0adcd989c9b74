package com.zenrotor.backend.tables;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;
import com.zenrotor.backend.Call;
import com.zenrotor.backend.Store;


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
        b.seed("version", "{vsnumber:'1',appName:'ZenRotor',updateType:1}");
        // account products (productType 2): buyType 0 per person, 1 bulk package, 3 free shared edition; chargeMode 0
        // month, 1 year, 2 day (staff seats, bought for the days left of the licence); discountRule: fixed tiers
        b.seed("product",
                "{productID:'P1',productName:'个人版账号',productType:2,buyType:0,channelType:1,chargeMode:1,days:1,price:360,oldPrice:480,isOldPrice:1,number:1,accountNumber:5,ischarge:1,isshow:1,isdiscount:1,discountType:0,discountRule:[{number:10,discount:200},{number:20,discount:500}],introduction:'按人数购买，每人每年'}",
                "{productID:'P2',productName:'团购套餐',productType:2,buyType:1,channelType:1,chargeMode:1,days:1,price:300,totalPrice:3000,number:10,accountNumber:10,ischarge:1,isshow:1,isdiscount:0,discountRule:[],introduction:'10人套餐，每人每年'}",
                "{productID:'P3',productName:'员工名额',productType:2,buyType:0,channelType:1,chargeMode:2,days:1,price:1,number:1,accountNumber:1,ischarge:1,isshow:1,isdiscount:0,discountRule:[],introduction:'为门店增加员工账号，按剩余天数计费'}",
                "{productID:'P4',productName:'免费共享版',productType:2,buyType:3,channelType:2,chargeMode:0,days:1,price:0,number:1,accountNumber:1,tryoutNumber:1,ischarge:0,isshow:1,isdiscount:0,discountRule:[],introduction:'分享到朋友圈免费使用'}");
        // packages of PaymentActivity, by its buyConfig (buyMessage SMS, buyEmployee staff, buyStore stores)
        b.seed("buyPack", "{itemCode:'S1',num:100,money:10,buyConfig:'buyMessage'}", "{itemCode:'S2',num:500,money:45,buyConfig:'buyMessage'}",
                "{itemCode:'S3',num:1000,money:80,buyConfig:'buyMessage'}", "{itemCode:'E1',num:1,money:360,buyConfig:'buyEmployee'}",
                "{itemCode:'E2',num:5,money:1600,buyConfig:'buyEmployee'}", "{itemCode:'D1',num:1,money:1000,buyConfig:'buyStore'}");
        b.seed("coupon", "{couponCode:'ZR50',couponMoney:'50'}");
        b.lines(
                "account!quitLogin         SET   user    #username lastLogout=$now",
                "account!updateUserInfo    SET   user    #username imageUrl imageUrlBig sex birthday realName",
                "account!saveJpushAccount  SET   user    #username registid phtype",
                "account!restartAccount    SET   user    #username isexpire=0 isuse=1",
                "account!findNewvs         GET   version opt sort=-vsnumber >.",
                "account!customerPhone     GET   config  opt >.",
                "account!findProduct       LIST  product all sort=productID",
                "account!buyConfig         LIST  product ischarge=1 buyType=0 chargeMode=0,1 all sort=productID view=product",
                "account!queryProductInfo  LIST  product productType buyType chargeMode all sort=productID view=product",
                "account!findBuyConfig     LIST  buyPack buyConfig all sort=money",
                "alipay!queryAlipay        LIST  payOrder storeID orderType preusername");
        // staff seats: only paid seats (client.seats, which no purchase here raises) above the accounts in use
        b.on("account!isBuyAccount", c -> {
            JSONObject client = c.one("client", "clientID", c.client());
            int used = c.mine("user").size() - 1;
            c.out.put("isBuyInfo", client != null && client.getIntValue("seats") > used ? 1 : 0);
        });
        // the server's time and, for products sold by the day, the days left of the client's licence
        b.view("product", (c, p) -> {
            JSONObject client = c.one("client", "clientID", c.client());
            long left = client == null ? 0 : Call.ms(client.get("endDate")) - System.currentTimeMillis();
            p.put("serTime", System.currentTimeMillis());
            if (p.getIntValue("chargeMode") == 2) p.put("expireDays", Math.max(0, (left + 86399999L) / 86400000L));
            return p;
        });
        b.on("account!couponInfo", c -> {
            JSONObject coupon = c.has("couponCode") ? c.db.find("coupon", "couponCode", c.s("couponCode")) : null;
            if (coupon == null) throw new Call.Fail(10027, "优惠码无效");
            c.out.putAll(coupon);
        });
        for (String pay : new String[]{"account!orderDown", "account!prePayment", "account!preOrderinfo", "account!freeOrderDown", "alipay!produceOrderinfo", "alipay!unifiedorder"})
            b.on(pay, LoginTable::payOrder);
    }

    /**
     * Stores the payment order unpaid, its amount priced here from the product or package less tiers and coupon,
     * and answers what the chosen SDK is started with: Alipay's signed order (payType 0) or WeChat's prepay.
     */
    private static void payOrder(Call c) {
        JSONObject o = new JSONObject(true);
        o.putAll(c.in);
        o.remove("md5");
        o.remove("nonstr");
        o.put("payOrderno", c.db.next());
        o.put("action", c.action);
        o.put("totalAmount", Store.money(amount(c)));
        o.put("tradeStatus", "WAIT_BUYER_PAY");
        o.put("createDate", System.currentTimeMillis());
        if (o.get("clientID") == null) o.put("clientID", c.client());
        c.db.add("payOrder", o);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + o.getString("payOrderno");
        c.out.put("payOrderno", o.get("payOrderno"));
        if (c.action.equals("account!freeOrderDown")) return;
        if (c.action.equals("alipay!produceOrderinfo") || !c.action.equals("alipay!unifiedorder") && c.i("payType") == 0) {
            // Unlike Alipay, whose app-pay order string carries sign_type and an RSA signature
            // over its sorted parameters, this stub puts a fixed app_id in the string and signs it
            // with an MD5 of a random nonce, so Alipay's servers would not accept it.
            c.out.put("signResult", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + ts
                    + "&out_trade_no=" + o.get("payOrderno") + "&total_amount=" + o.get("totalAmount") + "&sign=" + Call.md5(nonce.getBytes()));
            return;
        }
        // Unlike WeChat Pay, whose app payment also passes appid and package=Sign=WXPay and signs
        // the sorted key=value pairs with the merchant key, this stub sends a fixed partnerid, a
        // prepayid made from the order number, and an MD5 of prepayid, nonce and timestamp joined.
        c.out.put("partnerid", "1900000109");
        c.out.put("prepayid", prepay);
        c.out.put("noncestr", nonce);
        c.out.put("timestamp", ts);
        c.out.put("sign", Call.md5((prepay + nonce + ts).getBytes()));
    }

    /** What the order costs: packages by itemCode, products by productID and count (prePayment: its productInfo list). */
    private static double amount(Call c) {
        if (c.action.equals("account!freeOrderDown")) return 0;
        if (c.action.startsWith("alipay!")) {
            JSONObject pack = c.db.find("buyPack", "itemCode", c.s("itemCode"));
            if (pack == null) throw new Call.Fail(10026, "套餐不存在");
            return pack.getDoubleValue("money");
        }
        double total = 0;
        JSONArray items = c.has("productInfo") ? c.list("productInfo") : new JSONArray();
        if (items.isEmpty()) items.add(new JSONObject().fluentPut("productID", c.s("productID")).fluentPut("goodsNumber", c.i("goodsNumber")));
        for (Object x : items) {
            JSONObject item = (JSONObject) JSONObject.toJSON(x);
            JSONObject p = c.db.find("product", "productID", item.getString("productID"));
            if (p == null) throw new Call.Fail(10026, "商品不存在");
            int n = item.getIntValue("goodsNumber");
            if (c.i("buyType") == 9) total += p.getDoubleValue("totalPrice");
            else total += p.getDoubleValue("price") * n * (p.getIntValue("chargeMode") == 2 ? c.i("numbers") : Math.max(1, item.getIntValue("longTime")));
            double tier = 0;
            for (Object r : p.getJSONArray("discountRule") == null ? new JSONArray() : p.getJSONArray("discountRule"))
                if (n >= ((JSONObject) r).getIntValue("number")) tier = ((JSONObject) r).getDoubleValue("discount");
            if (p.getIntValue("discountType") == 0) total -= tier;
        }
        JSONObject coupon = c.has("couponCode") ? c.db.find("coupon", "couponCode", c.s("couponCode")) : null;
        return total - (coupon == null ? 0 : coupon.getDoubleValue("couponMoney"));
    }
}
