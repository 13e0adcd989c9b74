/*
 * Sends JSON POST requests, multipart uploads and GET downloads through xUtils, adding identity
 * headers, a random nonce and its salted MD5 to each JSON body. Static fields cache the role, user
 * name, client id and tag number. The has* helpers fill these fields from ObjectSaveUtil; when
 * client info is gone for a known user, they log out and clear needSend, so the pending request is
 * dropped. When the device is offline and the app is in the foreground, nothing is sent: plain
 * requests schedule a delayed toast on mH, uploads post an error result on EventBus, and the token
 * request calls onError.
 */
package com.zenrotor.zenrotor.comm;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.DeviceUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.base.BaseCommonCallback;
import com.zenrotor.zenrotor.base.BaseResult;
import com.zenrotor.zenrotor.bean.AliOssTokenBean;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.utils.MD5Helper;
import com.zenrotor.zenrotor.comm.utils.MyStringUtils;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.login.model.ClientInfo;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpRequest {

    /**
     * sRole -1 and empty strings mean nothing is cached; the has* helpers then reload from
     * ObjectSaveUtil. A login or logout action resets all four fields to these values.
     */
    public static int sRole = -1;
    public static String sUserName = "";
    public static String sTagNumber = "";
    public static String sClientId = "";
    private static SSLContext s_sSLContext;

    private static boolean needRequestDelay = true;
    /**
     * Set to false only by hasClientInfo or hasTagNumber after a logout. The next send path reads
     * it, sets it back to true and returns without posting, so exactly one request is dropped.
     */
    private static boolean needSend = true;

    /**
     * Uses the Looper of the thread that first loads this class. Message 0 carries the Context to
     * toast on in obj.
     */
    private static Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Context ctx = (Context) msg.obj;
                Log.d("qkx", "HttpRequest network context = " + ctx);
                if (ctx == null) return;
                // The network check is repeated at delivery time, so no toast appears if the
                // network came back, or the app went to the background, within the 100 ms delay.
                try {
                    //noinspection ConstantConditions
                    if (!NetworkUtils.isConnected(ctx) && AppUtils.isAppForeground(ctx)) {
                        CustomToastUtils.getInstance().showToast(ctx, "网络异常，请稍后再试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Posts only the nonce and digest, with no identity headers, and leaves response handling to
     * BaseCommonCallback with cls and the action name.
     */
    public static void getAliOssToken(final Context context, final Class<?> cls) {
        if (context == null) return;
        // Offline counts as an error only while the app is in the foreground; in the background
        // the request is still posted.
        if (!NetworkUtils.isConnected(context) && AppUtils.isAppForeground(context)) {
            Object obj = null;
            try {
                obj = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                if (!(obj instanceof BaseResult)) {
                    obj = new BaseResult();
                }
            } else {
                obj = new BaseResult();
            }
            // 延时100毫秒显示网络异常
            mH.removeMessages(0);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = context;
            // Together with removeMessages(0) just before, repeated offline calls within 100 ms
            // collapse into one toast, shown for the latest context.
            mH.sendMessageDelayed(msg, 100);
            return;
        }
        RequestParams params = new RequestParams(App.HTTPURL + "totalInfo!getToken");
        // Every request in this class uses the same 40 000 ms connect timeout.
        params.setConnectTimeout(40000);

        Map<String, Object> paramsMap = new HashMap<>();
        // A fresh 16-character random nonce per call goes in the body as nonstr, and the salted
        // MD5 of it goes in as md5.
        String uuid = MyStringUtils.getRandomString(16);
        String md5 = MD5Helper.get32MD5("YOUR_MD5_SALT" + uuid);
        paramsMap.put("md5", md5);
        paramsMap.put("nonstr", uuid);

        String builder = JSON.toJSONString(paramsMap);
        LogUtil.d(builder);
        Log.d("wu", "请求参数：      " + "totalInfo!getToken" + "---------      " + builder);
        params.setBodyContent(builder);
        x.http().post(params, new BaseCommonCallback(cls, "totalInfo!getToken"));
    }

    /**
     * Posts paramsMap as JSON to the base URL plus aciotnName, with identity headers where they
     * can be resolved; the response goes to BaseCommonCallback with cls and aciotnName.
     */
    public static void sendHttpRequest(final Context context, final String aciotnName, Map<String, Object> paramsMap, final Class<?> cls) {
        if (context == null) return;
        if (!NetworkUtils.isConnected(context) && AppUtils.isAppForeground(context)) {
            Object obj = null;
            try {
                obj = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                if (!(obj instanceof BaseResult)) {
                    obj = new BaseResult();
                }
            } else {
                obj = new BaseResult();
            }
            Log.d("qkx", "---- ---- HttpRequest sendHttpRequest aciotnName" + aciotnName + " cls = " + cls.getSimpleName());
            // 延时100毫秒显示网络异常
            mH.removeMessages(0);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = context;
            mH.sendMessageDelayed(msg, 100);
            return;
        }
        // A null map is replaced here so that md5 and nonstr can be added below.
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        RequestParams params = new RequestParams(App.HTTPURL + aciotnName);
        // The device, getJpushId, platform and version-code headers go on every request; the role,
        // user, client and tag headers are added only when the helpers below return true.
        params.addHeader("header_deviceid", DeviceUtils.getAndroidID(context));
        params.addHeader("header_registid", ((App) context.getApplicationContext()).getJpushId());
        params.addHeader("header_phtype", "android");
        params.addHeader("header_appnumber", AppUtils.getAppVersionCode(context) + "");

        // Order matters: hasUserInfo runs first, so on a fresh start sRole and sUserName are
        // loaded before hasClientInfo tests them to decide whether to log out.
        if (hasUserInfo(context)) {
            params.addHeader("header_role", sRole + "");
            params.addHeader("header_username", sUserName);
        }

        if (hasClientInfo(context)) {
            params.addHeader("header_clientID", sClientId);
        }
        // With no saved client, both hasClientInfo and hasTagNumber return false, so neither
        // client header is added.
        if (hasTagNumber(context)) {
            params.addHeader("header_tagNumber", sTagNumber);
        }
        Log.d("qkx", "header_deviceid = " + DeviceUtils.getAndroidID(context)
                + " header_registid = " + ((App) context.getApplicationContext()).getJpushId()
                + " header_appnumber = " + AppUtils.getAppVersionCode(context)
                + " header_role = " + sRole
                + " header_username = " + sUserName
                + " header_clientID = " + sClientId
                + " sTagNumber = " + sTagNumber);

        // Checked after the helpers have run, so a request that caused a logout stops here without
        // being posted.
        if (!needSend) {
            needSend = true;
            return;
        }

        // Clears the cache after this request's headers are built, so the login or logout call
        // still carries the old identity, and the next request reloads it from ObjectSaveUtil.
        if ("account!quitLogin".equals(aciotnName) || "account!loginInter".equals(aciotnName)) {
            sRole = -1;
            sUserName = "";
            sClientId = "";
            sTagNumber = "";
        }

        params.setConnectTimeout(40000);

        String uuid = MyStringUtils.getRandomString(16);
        String md5 = MD5Helper.get32MD5("YOUR_MD5_SALT" + uuid);
        // These keys overwrite any md5 or nonstr the caller supplied, and the caller's map is
        // changed in place.
        paramsMap.put("md5", md5);
        paramsMap.put("nonstr", uuid);
        String builder = JSON.toJSONString(paramsMap);
        LogUtil.d(builder);
        Log.d("wu", "请求参数：      " + aciotnName + "---------      " + builder);
        params.setBodyContent(builder);
        Log.e("[]", "请求: " + aciotnName);
        x.http().post(params, new BaseCommonCallback(cls, aciotnName));
    }

    /**
     * GET download with no offline check and no headers. Client and contact fields are added as
     * request parameters only when both the saved user info and the saved client info exist.
     */
    public static void downloadFileHttpRequest(Context mc, String aciotnName, String saveName, Callback.ProgressCallback<File> callback) {
        RequestParams params = new RequestParams(App.HTTPURL + aciotnName);
        UserInfo userInfo = ObjectSaveUtil.getUserInfo(mc);
        ClientInfo clientInfo = ObjectSaveUtil.getClientInfo(mc);
        if (userInfo != null && clientInfo != null) {
            params.addParameter("clientID", clientInfo.getClientID());
            params.addParameter("contName", userInfo.getRealName());
            params.addParameter("contPhone", userInfo.getUsername());
            params.addParameter("tagNumber", clientInfo.getTagNumber());
        }
        params.setSaveFilePath(saveName);
        params.setAutoRename(true);
        x.http().get(params, callback);

    }

    /**
     * Uploads one file as the multipart fields filename and mf, with no identity headers and no
     * nonce; its version header carries the version name instead of the version code.
     */
    public static void sendFileHttpRequest(Context context, final String aciotnName, File file, Class<?> cls) {
        if (!NetworkUtils.isConnected(context) && AppUtils.isAppForeground(context)) {
            Log.d("qkx", "sendFileHttpRequest sendHttpRequest aciotnName" + aciotnName + " cls = " + cls.getSimpleName());
            Object obj = null;
            try {
                obj = cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, cls AliOssTokenBean yields an AliOssTokenBean. A cls that is not a
            // BaseResult, or that cannot be created, yields a plain BaseResult. Either object gets
            // errcode 20001 and the message, and is posted on EventBus for subscribers of that
            // type.
            if (obj != null) {
                if (!(obj instanceof BaseResult)) {
                    obj = new BaseResult();
                }
            } else {
                obj = new BaseResult();
            }
            ((BaseResult) obj).setErrcode(20001);
            Log.d("qkx", "---- ---- sendFileHttpRequest sendHttpRequest aciotnName" + aciotnName + " cls = " + cls.getSimpleName());
            ((BaseResult) obj).setErrmsg("网络异常，请稍后再试！");
            EventBus.getDefault().post(obj);
            return;
        }

        RequestParams params = new RequestParams(App.HTTPURL + aciotnName);
        params.addHeader("header_deviceid", DeviceUtils.getAndroidID(context));
        params.addHeader("header_registid", ((App) context.getApplicationContext()).getJpushId());
        params.addHeader("header_phtype", "android");
        params.addHeader("header_appnumber", AppUtils.getAppVersionName(context));

        params.setConnectTimeout(40000);
        params.setMultipart(true);
        params.addBodyParameter("filename", file.getName());
        params.addBodyParameter("mf", file);
        // BaseCommonCallback gets no action name here, unlike in the JSON requests.
        x.http().post(params, new BaseCommonCallback(cls));
    }

    /**
     * 对Http的证书进行验证
     *
     * @param ctx 当前上下文对象
     * @return ssl
     */
    private static SSLContext getSSLContext(Context ctx) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The certificate must be in the app assets; a failure to open or parse it falls to
            // the catch below, and the method returns null.
            InputStream cert = ctx.getAssets().open("hc.crt");
            Certificate ca = null;
            try {
                ca = cf.generateCertificate(cert);
            } finally {
                cert.close();
            }
            // 创建一个默认的密钥库
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore, so the bundled certificate becomes the
            // only trusted entry.
            keyStore.load(null, null);
            // 将证书放入密钥库
            keyStore.setCertificateEntry("trust", ca);
            // TrustManager
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            // 创建TLS上下文，只信任上面的证书
            s_sSLContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the context is also kept in
            // s_sSLContext.
            s_sSLContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            return s_sSLContext;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true without a lookup when both role and name are cached. Otherwise it overwrites
     * both from the saved user, and returns false only when no user is saved.
     */
    private static boolean hasUserInfo(Context context) {
        if (sRole == -1 || TextUtils.isEmpty(sUserName)) {
            UserInfo userInfo = ObjectSaveUtil.getUserInfo(context);
            if (userInfo == null) {
                Log.d("qkx", "hasUserInfo userInfo = " + userInfo);
                return false;
            }
            sRole = userInfo.getRole();
            sUserName = userInfo.getUsername();
        }
        return true;
    }

    /**
     * context must be a BaseActivity; otherwise the cast throws after DisplayUtils.loginOut has
     * already run, and the callers catch it.
     */
    private static void loginOut(Context context) {
        if (context == null) return;
        DisplayUtils.loginOut(context);
        ((BaseActivity) context).finish();
    }

    /**
     * Loads the client id once. If no client is saved but a role or name is cached, the user is
     * logged out and needSend is cleared. With neither cached, as before login, it just returns
     * false and the request goes on without the header.
     */
    private static boolean hasClientInfo(Context context) {
        if (TextUtils.isEmpty(sClientId)) {
            ClientInfo clientInfo = ObjectSaveUtil.getClientInfo(context);
            if (clientInfo == null) {
                if (!TextUtils.isEmpty(sUserName) || sRole != -1) {
                    try {
                        loginOut(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    needSend = false;
                }
                return false;
            }
            sClientId = clientInfo.getClientID();
        }
        return true;
    }

    /**
     * Same rules as hasClientInfo, applied to the tag number; a saved empty tag number is read
     * again on every call.
     */
    private static boolean hasTagNumber(Context context) {
        if (TextUtils.isEmpty(sTagNumber)) {
            ClientInfo clientInfo = ObjectSaveUtil.getClientInfo(context);
            if (clientInfo == null) {

                if (!TextUtils.isEmpty(sUserName) || sRole != -1) {
                    try {
                        loginOut(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    needSend = false;
                }

                return false;
            }
            sTagNumber = clientInfo.getTagNumber();
        }
        return true;
    }

    /**
     * Sends the same headers and nonce as sendHttpRequest with an otherwise empty body, then
     * parses the reply itself into AliOssTokenBean and forwards each outcome to commonCallback.
     */
    public static void sendGetOssTokenRequest(final Context context, final CommonCallback<AliOssTokenBean> commonCallback) {
        if (context == null)
            return;

        if (!NetworkUtils.isConnected(context) && AppUtils.isAppForeground(context)) {
            // Offline in the foreground, only onError is called, with isOnCallback true; no
            // request is sent and onFinished is not called.
            commonCallback.onError(new NetworkErrorException("网络异常"), true);
            return;
        }

        Map<String, Object> paramsMap = new HashMap<>();

        RequestParams params = new RequestParams(App.HTTPURL + "totalInfo!getToken");
        params.addHeader("header_deviceid", DeviceUtils.getAndroidID(context));
        params.addHeader("header_registid", ((App) context.getApplicationContext()).getJpushId());
        params.addHeader("header_phtype", "android");
        params.addHeader("header_appnumber", AppUtils.getAppVersionCode(context) + "");

        if (hasUserInfo(context)) {
            params.addHeader("header_role", sRole + "");
            params.addHeader("header_username", sUserName);
        }

        if (hasClientInfo(context)) {
            params.addHeader("header_clientID", sClientId);
        }

        if (hasTagNumber(context)) {
            params.addHeader("header_tagNumber", sTagNumber);
        }
        Log.d("qkx", "header_deviceid = " + DeviceUtils.getAndroidID(context)
                + " header_registid = " + ((App) context.getApplicationContext()).getJpushId()
                + " header_appnumber = " + AppUtils.getAppVersionCode(context)
                + " header_role = " + sRole
                + " header_username = " + sUserName
                + " header_clientID = " + sClientId
                + " sTagNumber = " + sTagNumber);

        // A request dropped here calls none of commonCallback's methods.
        if (!needSend) {
            needSend = true;
            return;
        }

        params.setConnectTimeout(40000);

        String uuid = MyStringUtils.getRandomString(16);
        String md5 = MD5Helper.get32MD5("YOUR_MD5_SALT" + uuid);
        paramsMap.put("md5", md5);
        paramsMap.put("nonstr", uuid);
        String builder = JSON.toJSONString(paramsMap);
        LogUtil.d(builder);
        params.setBodyContent(builder);
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("oss", "获取上传 凭证---------  json:  " + result);
                // parseObject returns null for a null or empty body, which goes to onError below;
                // a body that is not JSON makes parseObject throw.
                AliOssTokenBean aliOssTokenBean = JSON.parseObject(result, AliOssTokenBean.class);
                if (aliOssTokenBean != null) {
                    commonCallback.onSuccess(aliOssTokenBean);
                } else {
                    // Calls this anonymous callback's own onError, which forwards the error to
                    // commonCallback.
                    onError(new NullPointerException("获取上传凭证出错"), true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                commonCallback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                commonCallback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                // Forwarded after success, error or cancel alike, as xUtils calls it last.
                commonCallback.onFinished();

            }
        });
    }

    private static void showNetworkEror() {

    }
}
