/*
 * Base screen shared by the role-specific home activities. On creation it registers a receiver for
 * push and logout broadcasts, routes any push payload in the launch intent, runs a version check,
 * and shows the notification prompt and the one-time phone tip guide. Each resume restarts the
 * work service, shows reminders cached per username whose date is today, and refreshes the
 * client's cached info when it is missing or more than a day old; the reply arrives in
 * onEventMainThread, which stamps and caches it. Push payloads from the launch intent or from a
 * broadcast both go through handlerPushInfo, which picks a target screen from the payload's method
 * name or from its notice and message type codes.
 */
package com.zenrotor.zenrotor.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.ApprovalActivity;
import com.zenrotor.zenrotor.approval.ReceivablesDetailActivity;
import com.zenrotor.zenrotor.attendance.ClockUtils;
import com.zenrotor.zenrotor.attendance.model.ArgsPlace;
import com.zenrotor.zenrotor.attendance.model.ArgsWifiInfo;
import com.zenrotor.zenrotor.attendance.model.FindSignInInfoResult;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestOrderInfo;
import com.zenrotor.zenrotor.comm.updatever.VersionUpdate;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.featureguide.GuidePageManager;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.zenrotor.zenrotor.customer.CustomerDetailEspecialActivity;
import com.zenrotor.zenrotor.customer.TranslucentDialogActivity;
import com.zenrotor.zenrotor.customer.model.FindClientInfoResult;
import com.zenrotor.zenrotor.login.PhoneTipGuideActivity;
import com.zenrotor.zenrotor.login.WorkService;
import com.zenrotor.zenrotor.login.model.ClientInfo;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.push.PushInfo;
import com.zenrotor.zenrotor.store.PersonerMessageActivity;
import com.zenrotor.zenrotor.union.TranslucentEventActivity;
import com.zenrotor.zenrotor.user.AllMsgActivity;
import com.zenrotor.zenrotor.user.MsgActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Abstract; subclasses inherit the lifecycle hooks, push routing and cache handling below.
 */
public abstract class BaseHomeActivity extends BaseActivity {
    /**
     * When false, onKeyDown sends the task to the background on a back press instead of closing
     * this screen. It is public so subclasses can set it.
     */
    public boolean isBoss;//是不是老板
    /****************************************
     * 权限检测相关变量
     ***************************************/
    private String permissionInfo;
    /**
     * Request code that getPersimmions passes to requestPermissions; a permission result callback
     * would match on this value.
     */
    private final int SDK_PERMISSION_REQUEST = 127;//app启动权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. From here on, push and logout broadcasts reach
        // mBroadcastReceiver while this screen lives.
        registerBoradcastReceiver();
        // A launch intent with a "pushInfo" extra is routed to its target screen at once; without
        // that extra handlerPushInfo does nothing.
        handlerPushInfo(getIntent());
        // The "isBoss" extra is read here as a flag that the screen was opened from the web. The
        // version check runs only when the extra is absent or false.
        boolean isFromWebOpenApp = getIntent().getBooleanExtra("isBoss", false);
        if (!isFromWebOpenApp) {
            VersionUpdate.getInstance().findVer(this, false);
        }
        setNotificationState();

        // The phone tip guide opens on top of this screen only while GuidePageManager reports the
        // "phone_tip" key as not yet shown.
        if(GuidePageManager.hasNotShowed(BaseHomeActivity.this,"phone_tip")) {
            Intent it = new Intent(BaseHomeActivity.this, PhoneTipGuideActivity.class);
            startActivity(it);
        }
    }

    /**
     * 未打开通知权限
     */
    private void setNotificationState() {
        // The try makes any failure in reading the cache or starting the dialog get printed and
        // ignored, so onCreate carries on.
        try {
            Log.d("qkx","setNotificationState CommonUtils.isNotificationEnabled(this) = " +CommonUtils.isNotificationEnabled(this));
            if(!CommonUtils.isNotificationEnabled(this)) {
                Log.d("qkx","setNotificationState true");
                // The cache holds the time the notification prompt was first shown; 0 means it has
                // never been shown.
                long permissonDate = 0;
                if(ACache.get(this).getAsObject("CACHE_NOTIFICATION_PERMISSON") == null) {
                    permissonDate = 0;
                }else {
                    permissonDate = (long)ACache.get(this).getAsObject("CACHE_NOTIFICATION_PERMISSON");
                }
                Log.d("qkx","permissonDate = " + permissonDate);
                // The prompt repeats on every creation for three days after it was first shown,
                // then stops. Example: first shown at T, the window ends at T + 259,200,000 ms, so
                // a launch two days later shows it and one four days later does not. The 1000L
                // makes the last multiplication run in long arithmetic.
                if( permissonDate <=0 || (System.currentTimeMillis() < (permissonDate + 3*24*60*60*1000L))) {
                    Intent it = new Intent(this, TranslucentDialogActivity.class);
                    it.putExtra("title", "温馨提示");
                    String contentStr = "您还未开启消息提醒功能，开启后您将即时收到信息变动的通知。 \n\n请点击马上打开按钮,在'掌中管理'应用信息中打开通知。";
                    it.putExtra("msg_content", contentStr);
                    it.putExtra("isOpenNotification", true);
                    startActivity(it);
                    // Only the first display stores its timestamp, so later displays do not move
                    // the three-day window forward.
                    if (permissonDate <= 0) {//存入第一次弹出时的时间
                        ACache.get(getApplicationContext()).put("CACHE_NOTIFICATION_PERMISSON", System.currentTimeMillis());
                    }
                }
            }
        }catch (Exception e) {e.printStackTrace();}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service starts on every resume; the logout broadcast stops this same service.
        startService(new Intent(BaseHomeActivity.this, WorkService.class));
        Log.d("qkx","BaseHome onresume getUserInfo = " + getUserInfo());
        // All three reminder caches are keyed by the username, so they are checked only while a
        // user is present.
        if( getUserInfo() != null ) {
            // Expected layout is [0] the reminder text and [1] its due date, in the form
            // CommonUtils.getCurrentDate returns. Arrays of any other length are ignored.
            String[] remindData = (String[]) ACache.get(BaseHomeActivity.this).getAsObject("CACHE_REMIND_INFO" + getUserInfo().getUsername());
            if (null != remindData && remindData.length == 2) {
                Log.d("qkx","BaseHome remindData[1] = " + remindData[1]);
                String currentdate = CommonUtils.getCurrentDate(BaseHomeActivity.this);  //当前日期
                Log.d("qkx","BaseHome remindData = " + remindData);
                // The reminder is shown only on its due date. The entry is removed before the
                // dialog starts, so it appears once even if the screen resumes again that day.
                // Entries for other dates stay cached.
                if (remindData[1].equals(currentdate)) {
                    Log.d("qkx","BaseHome equals");
                    ACache.get(BaseHomeActivity.this).remove("CACHE_REMIND_INFO" + getUserInfo().getUsername());
                    Intent it = new Intent(BaseHomeActivity.this, TranslucentDialogActivity.class);
                    it.putExtra("title", "工作提醒");
                    it.putExtra("showTitle", false);
                    String content = remindData[0];
                    it.putExtra("msg_content", content);
                    startActivity(it);
                }

            }

            // Uses the same two-slot layout as the work reminder, [0] text and [1] due date, and
            // the dialog is flagged as a notice.
            String[] noticeData = (String[]) ACache.get(BaseHomeActivity.this).getAsObject("CACHE_NOTICE_INFO" + getUserInfo().getUsername());
            if (null != noticeData && noticeData.length == 2) {
                Log.d("qkx","BaseHome noticeData[1] = " + noticeData[1]);
                String currentdate = CommonUtils.getCurrentDate(BaseHomeActivity.this);  //当前日期
                Log.d("qkx","BaseHome noticeData = " + noticeData);
                if (noticeData[1].equals(currentdate)) {
                    Log.d("qkx","BaseHome equals");
                    ACache.get(BaseHomeActivity.this).remove("CACHE_NOTICE_INFO" + getUserInfo().getUsername());
                    Intent it = new Intent(BaseHomeActivity.this, TranslucentDialogActivity.class);
                    it.putExtra("title", "通知");
                    String content = noticeData[0];
                    it.putExtra("msg_content", content);
                    it.putExtra("isNotice", true);
                    startActivity(it);
                }

            }

            // This one has five slots with the date first: [0] due date, [1] union name, [2] days,
            // [3] brand and store, [4] duration. Slots 1 to 4 are forwarded as extras to the event
            // dialog.
            String[] eventRemindData = (String[]) ACache.get(BaseHomeActivity.this).getAsObject("CACHE_EVENT_REMIND_INFO" + getUserInfo().getUsername());
            if (null != eventRemindData && eventRemindData.length == 5) {
                Log.d("qkx","BaseHome CACHE_EVENT_REMIND_INFO[1] = " + eventRemindData[0]);
                String currentdate = CommonUtils.getCurrentDate(BaseHomeActivity.this);  //当前日期
                Log.d("qkx","BaseHome eventRemindData = " + eventRemindData);
                // Date matching and removal work as for the two reminders above.
                if (eventRemindData[0].equals(currentdate)) {
                    Log.d("qkx","BaseHome equals");
                    ACache.get(BaseHomeActivity.this).remove("CACHE_EVENT_REMIND_INFO" + getUserInfo().getUsername());
                    Intent it = new Intent(BaseHomeActivity.this, TranslucentEventActivity.class);
                    it.putExtra("unionName", eventRemindData[1]);
                    it.putExtra("days", eventRemindData[2]);
                    it.putExtra("brandAndStore", eventRemindData[3]);
                    it.putExtra("duration", eventRemindData[4]);
                    startActivity(it);
                }
            }
        }

        // The customer info cache is keyed by client ID, so it is checked only when a client is
        // set.
        if( getClientInfo() != null ) {
            FindClientInfoResult findClientInfoResult = (FindClientInfoResult) ACache.get(this).getAsObject("CACHE_ALL_CUSTOMER_INFO" + getClientInfo().getClientID());
            if( findClientInfoResult != null ) {
                long queryedDate = findClientInfoResult.getQueryedDate();
                Log.d("qkx","Math.abs(System.currentTimeMillis() - queryedDate) = " + Math.abs(System.currentTimeMillis() - queryedDate));
                // The cache is refreshed once it is more than a day old (86,400,000 ms). Math.abs
                // also triggers a refresh when the stored time lies more than a day in the future,
                // as after the device clock was set back. Example: queried at 08:00 yesterday and
                // resumed at 09:00 today gives 25 h, so a new request is sent.
                if (Math.abs(System.currentTimeMillis() - queryedDate) > 24 * 60 * 60 * 1000) {
                    HttpRequestOrderInfo.findClientInfo(this);
                }else {
                    Log.d("qkx","clent inforesult not need query");
                }
            }else {
                Log.d("qkx","null findclientinfo cache, querying...");
                // With no cache yet the request goes out now; onEventMainThread stores
                // FindClientInfoResult events under the same key.
                HttpRequestOrderInfo.findClientInfo(this);
            }
        }
    }

    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // Only FindClientInfoResult events are handled here; all other objects are left to the
        // superclass.
        if(object instanceof FindClientInfoResult) {
            FindClientInfoResult findClientInfoResult = (FindClientInfoResult)object;
            // When verResult accepts the result, it is stamped with the current time so that
            // onResume's 24-hour check can measure its age. Otherwise the server's error message
            // is shown as a toast and any older cache is left as it was.
            if (verResult(findClientInfoResult)) {
                // Without a client the cache key can't be built, so the result is not stored.
                if( getClientInfo() != null ) {
                    //缓存查到的信息
                    findClientInfoResult.setQueryedDate(System.currentTimeMillis());
                    ACache.get(this).put("CACHE_ALL_CUSTOMER_INFO" + getClientInfo().getClientID(), findClientInfoResult);
                }
            }else {
                CustomToastUtils.getInstance().showToast(this,findClientInfoResult.getErrmsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the try keeps onDestroy from failing in that case.
            unregisterReceiver(mBroadcastReceiver);
        }catch (Exception e) {e.printStackTrace();}
    }

    private long lessTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Bosses get the default back behaviour. For every other user the back press is consumed
        // and the whole task moves to the background, so this home screen is kept instead of
        // finished.
        if(!isBoss) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                moveTaskToBack(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private long exitTime = 0;

    /**
     * Passed with the current coordinates, configured places and scope to ClockUtils.withinAddress
     * in the time-tick branch of the receiver.
     */
    private ArrayList<Map<String, Object>> settingList = new ArrayList<>();
    private ArrayList<ArgsPlace> mSettingPlaces;//设置的地址
    private FindSignInInfoResult mFindSignInInfoResult;
    private ArrayList<ArgsWifiInfo> mSettingWifi;
    private String mEndWorkTimeSettings;
    /**
     * Start-of-work time as a string of epoch milliseconds, parsed with Long.parseLong in the
     * time-tick branch. When it is empty or null the location check is skipped.
     */
    private String mStartWorkTimeSettings;
    /**
     * Called from onCreate. The filter holds two actions, push-open and logout.
     */
    public void registerBoradcastReceiver() {
        //注册推送和退出登录广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.zenrotor.push.open_activity");
        myIntentFilter.addAction("com.zenrotor.zenrotor.RECEIVER_LOGIN_OUT");
        // From Android 13 (TIRAMISU) on, a dynamically registered receiver must declare whether it
        // is exported. NOT_EXPORTED limits delivery to broadcasts from this app. Before that the
        // receiver is exported, so only senders holding the app's signature permission reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // No scheduler handler is passed, so onReceive runs on the main thread.
            registerReceiver(mBroadcastReceiver, myIntentFilter, com.zenrotor.zenrotor.Manifest.permission.JPUSH_MESSAGE, null);
        }
    }

    /**
     * Dispatches on the action. Push-open routes the payload, a time tick checks the location near
     * the start of work, and logout stops the work service and closes this screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("qkx","mBroadcastReceiver action = " + action);
            if (action.equals("com.zenrotor.push.open_activity")) {//广播接推送，根据推送去相应的页面
                // The payload is handled in a message posted to a new Handler rather than inside
                // onReceive itself, so the navigation runs after onReceive has returned.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        handlerPushInfo(intent);
                    }
                }.sendEmptyMessage(0);
            }else if (action.equals(Intent.ACTION_TIME_TICK)) {
                //打卡时间范围内获取当前位置信息--定位只相差半个小时特处理
                long settingStartWorkTime = 0;
                // Both the current time and the configured start are passed through
                // CommonUtils.longToLong with the same time-only format, so they are compared on
                // one scale.
                long currentTime = CommonUtils.longToLong(System.currentTimeMillis(), getString(R.string.date_format_only_time));
                if(!TextUtils.isEmpty(mStartWorkTimeSettings)) {
                    //设置的上班时间
                     settingStartWorkTime = CommonUtils.longToLong(Long.parseLong(mStartWorkTimeSettings), getString(R.string.date_format_only_time));
                }
                // settingStartWorkTime stays 0 when no start time is set, which skips the check.
                if( settingStartWorkTime != 0 ) {
                    // The check runs only within 30 minutes on either side of the start time, with
                    // both bounds excluded. With a 09:00 start, 08:40 gives a difference of -20
                    // min and qualifies, while exactly 08:30 or 09:30 does not.
                    if( ((currentTime - settingStartWorkTime) > -30 * 60 * 1000L) && ((currentTime - settingStartWorkTime) < 30 * 60 * 1000L) ) {
                        ClockUtils.withinAddress(context, settingList, mCurrentLat, mCurrentLng, mSettingPlaces, mSettingScope);
                    }
                }
            }else if (action.equals("com.zenrotor.zenrotor.RECEIVER_LOGIN_OUT")) {//退出的广播
                // Logout ends the work service started in onResume and finishes this screen.
                Intent itWorkService = new Intent(context, WorkService.class);
                stopService(itWorkService);
                finish();
            }
        }
    };

    /**
     * 处理推送信息，跳转到对应页面
     */
    private void handlerPushInfo(Intent intent) {
        // Does nothing when the intent lacks "pushInfo". A non-empty and_method names the target
        // directly; otherwise the notice type and message type choose it.
        if (intent.hasExtra("pushInfo")) {
            PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("pushInfo");
            Log.d("qkx","handlerPushInfo pushInfo.getAnd_method() = " + pushInfo.getAnd_method());
            if(!TextUtils.isEmpty(pushInfo.getAnd_method())) {
                try {
                    // The literal "BaseHomeActivity" stands for the user's role home screen, not
                    // for a class to load.
                    if( "BaseHomeActivity".equals(pushInfo.getAnd_method())) {
                        goCustomerHomeActivity();
                    }else {
                        // Any other value is taken as a fully qualified class name and loaded by
                        // reflection, and the push's store, order, client and union IDs go along
                        // as extras. Any exception while building or starting this intent is
                        // caught and printed.
                        Intent itActivity = new Intent(BaseHomeActivity.this, getClassByName(pushInfo.getAnd_method()));
                        itActivity.putExtra("storeID", pushInfo.getStoreID());
                        itActivity.putExtra("orderno", pushInfo.getOrderno());
                        itActivity.putExtra("clientID", pushInfo.getClientID());
                        itActivity.putExtra("unionID", pushInfo.getUnionID());
                        startActivity(itActivity);
                    }
                }catch (Exception e) {e.printStackTrace();}
            }else {
                // The notice type picks the branch: 0 for messages, 1 to 3 for order details, 4
                // for forced logout and 5 for receivables and related screens. Other values do
                // nothing.
                switch (pushInfo.getNoticeType()) {
                    case 0:
                        // Message type 3 opens personal messages and needs no condition.
                        if(pushInfo.getMessageType() == 3) {
                            goPersonerMessage();
                        }else {
                            // This branch and the cases below stop when the condition is
                            // missing.
                            if( pushInfo.getCondition() == null ) return;
                            Intent it = null;
                            // Role 0 opens the full message list. Any other role opens the history
                            // list for this message type and also receives the store ID.
                            if(pushInfo.getCondition().getRole() == 0) {
                                it = new Intent(BaseHomeActivity.this, AllMsgActivity.class);
                                it.putExtra("titleName","消息");
                            }else {
                                it = new Intent(BaseHomeActivity.this, MsgActivity.class);
                                it.putExtra("buy_type", pushInfo.getMessageType());
                                it.putExtra("titleName","历史记录");
                            }
                            if (pushInfo.getCondition().getRole() != 0) {
                                it.putExtra("storeID",pushInfo.getCondition().getStoreID());
                            }
                            it.putExtra("clientID", pushInfo.getCondition().getClientID());
                            it.putExtra("role", pushInfo.getCondition().getRole());
                            startActivity(it);
                        }
                        break;
                    case 4://登录时调用其他设备登录
                        // Case 4 means the account logged in on another device, so this device is
                        // logged out.
                        DisplayUtils.loginOut(this);
                        break;
                    case 1:
                        // Types 9 and 13 open personal messages. Every other type in case 1 has no
                        // break and falls through into the order handling of cases 2 and 3.
                        if(pushInfo.getMessageType() == 9 || pushInfo.getMessageType() == 13) {
                            goPersonerMessage();
                            return;
                        }
                    case 2:
                    case 3:
                        // Only notice type 3 with message type 2 or 3 goes to the role home; cases
                        // 1 and 2 always continue to the order screens.
                        if(pushInfo.getNoticeType() == 3) {
                            if((pushInfo.getMessageType() == 2 || pushInfo.getMessageType() == 3)) {
                                goCustomerHomeActivity();
                                return;//跳至的首页
                            }
                        }
                        if( pushInfo.getCondition() == null ) return;
                        // An after-sale order number with no normal order number opens the special
                        // detail screen, which also gets the after-sale state.
                        if (!TextUtils.isEmpty(pushInfo.getCondition().getAfterOrderno()) && TextUtils.isEmpty(pushInfo.getCondition().getOrderno())) {
                            Intent it = new Intent(BaseHomeActivity.this, CustomerDetailEspecialActivity.class);
                            it.putExtra("afterOrderno", pushInfo.getCondition().getAfterOrderno());
                            it.putExtra("orderno", pushInfo.getCondition().getOrderno());
                            it.putExtra("afterState", pushInfo.getCondition().getAfterState());
                            it.putExtra("storeID", pushInfo.getCondition().getStoreID());
                            it.putExtra("clientID", pushInfo.getCondition().getClientID());
                            it.putExtra("storeName", pushInfo.getCondition().getStoreName());
                            startActivity(it);
                        } else {
                            // Otherwise order type "5" on notice type 3 also opens the special
                            // screen, passing the order number as the after-sale number. The empty
                            // and "null" checks come before parseInt and short-circuit it.
                            // Example: orderType "5" with noticeType 2 goes to the normal detail
                            // screen.
                            if(!TextUtils.isEmpty(pushInfo.getCondition().getOrderType()) && !"null".equals(pushInfo.getCondition().getOrderType()) && Integer.parseInt(pushInfo.getCondition().getOrderType()) == 5 && pushInfo.getNoticeType() == 3 ) {
                                Intent it = new Intent(BaseHomeActivity.this, CustomerDetailEspecialActivity.class);
                                it.putExtra("afterOrderno", pushInfo.getCondition().getOrderno());
                                it.putExtra("storeID", pushInfo.getCondition().getStoreID());
                                it.putExtra("clientID", pushInfo.getCondition().getClientID());
                                it.putExtra("storeName", pushInfo.getCondition().getStoreName());
                                startActivity(it);
                            }else {
                                // All remaining cases open the normal customer detail with its
                                // order type and isPerformance set.
                                Intent it = new Intent(BaseHomeActivity.this, CustomerDetailActivity.class);
                                it.putExtra("orderType", pushInfo.getCondition().getOrderType());
                                it.putExtra("orderno", pushInfo.getCondition().getOrderno());
                                it.putExtra("storeID", pushInfo.getCondition().getStoreID());
                                it.putExtra("clientID", pushInfo.getCondition().getClientID());
                                it.putExtra("storeName", pushInfo.getCondition().getStoreName());
                                it.putExtra("isPerformance", true);
                                startActivity(it);
                            }
                        }
                        break;
                    case 5:
                        // Within notice type 5, message types 0, 1, 3, 4 and 5 open the
                        // receivables detail, 6 opens the affair home, 2 and 7 open the customer
                        // detail, and 8 opens the approval list; other types do nothing. Types 6
                        // and 8 need no condition.
                        switch(pushInfo.getMessageType()) {
                            case 0:
                            case 1:
                            case 3:
                            case 4:
                            case 5:
                                if( pushInfo.getCondition() == null ) break;
                                Intent it = new Intent(this, ReceivablesDetailActivity.class);
                                it.putExtra("orderusername",pushInfo.getCondition().getOrderusername());
                                it.putExtra("orderno", pushInfo.getCondition().getOrderno());
                                it.putExtra("storeID", pushInfo.getCondition().getStoreID());
                                it.putExtra("clientID", pushInfo.getCondition().getClientID());
                                it.putExtra("storeName", pushInfo.getCondition().getStoreName());
                                it.putExtra("serialNumber", pushInfo.getCondition().getSerialNumber());
                                startActivity(it);
                                break;
                            case 6:
                                goAffairHomeActivity();
                                break;
                            case 2:
                            case 7:
                                if( pushInfo.getCondition() == null ) break;
                                Intent it2 = new Intent(BaseHomeActivity.this, CustomerDetailActivity.class);
                                it2.putExtra("orderno", pushInfo.getCondition().getOrderno());
                                it2.putExtra("storeID", pushInfo.getCondition().getStoreID());
                                it2.putExtra("clientID", pushInfo.getCondition().getClientID());
                                it2.putExtra("storeName", pushInfo.getCondition().getStoreName());
                                it2.putExtra("isPerformance", true);
                                startActivity(it2);
                                break;
                            case 8:
                                Intent itA = new Intent(this, ApprovalActivity.class);
                                startActivity(itA);
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Returns null when the class can't be found, after printing the stack trace.
     */
    private Class<?> getClassByName(String className) {
        Class<?> act = null;
        try {
            act = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return act;
    }

    /**
     * 个人信息
     */
    private void goPersonerMessage() {
        Intent itPerson = new Intent(BaseHomeActivity.this, PersonerMessageActivity.class);
        startActivity(itPerson);
    }

    /**
     * 跳至的角色首页
     */
    private void goCustomerHomeActivity() {
        // Both the user and the client are needed for the extras; if either is missing, nothing
        // opens.
        UserInfo userInfo = getUserInfo();
        ClientInfo clientInfo = getClientInfo();
        if( userInfo == null || clientInfo == null) return;
        //0-管理者 1-店长 2-员工 3-售后安装 4-设计师
        Class<?> activity = null;
        // Roles 0 and 5 share the boss home. Any role outside 0 to 5 leaves activity null, and
        // nothing starts.
        switch (userInfo.getRole()) {
            case 0://0 管理者
            case 5://5 客户经理
                activity = BossHomeActvity.class;
                break;
            case 1://1 店长
                activity = StoreManagerHomeActvity.class;
                break;
            case 2://2 员工
                activity = StaffHomeActvity.class;
                break;
            case 3://3售后安装
                activity = AfterSaleInstallationHomeActvity.class;
                break;
            case 4://4 设计师
                activity = DesignerHomeActvity.class;
                break;
        }
        if(activity != null) {
            Intent it = new Intent(BaseHomeActivity.this, activity);
            // isGoCustomer is set true only on this path. A false isBoss extra is what this
            // class's onCreate treats as not opened from the web, so its version check is not
            // skipped.
            it.putExtra("isGoCustomer", true);
            it.putExtra("storeID",userInfo.getStoreID());
            it.putExtra("storeName",userInfo.getStoreName());
            it.putExtra("clientID", clientInfo.getClientID());
            it.putExtra("isBoss", false);//是否为boss登录
            startActivity(it);
        }
    }

    /**
     * 跳至的角色首页
     */
    private void goAffairHomeActivity() {
        UserInfo userInfo = getUserInfo();
        ClientInfo clientInfo = getClientInfo();
        if( userInfo == null || clientInfo == null) return;
        //0-管理者 1-店长
        Class<?> activity = null;
        // Only managers (0) and store managers (1) have an affair home; other roles do nothing.
        // Unlike goCustomerHomeActivity, this path sends no isGoCustomer extra.
        switch (userInfo.getRole()) {
            case 0://0 管理者
                activity = BossHomeActvity.class;
                break;
            case 1://1 店长
                activity = StoreManagerHomeActvity.class;
                break;
        }
        if(activity != null) {
            Intent it = new Intent(BaseHomeActivity.this, activity);
            it.putExtra("storeID",userInfo.getStoreID());
            it.putExtra("storeName",userInfo.getStoreName());
            it.putExtra("clientID", clientInfo.getClientID());
            it.putExtra("isBoss", false);//是否为boss登录
            startActivity(it);
        }
    }

    /****************************************
     * 动态权限申请
     ***************************************/
    @TargetApi(Build.VERSION_CODES.M)
    private void getPersimmions() {
        // Runtime permissions exist from Android 6.0 (M) on; earlier versions grant them at
        // install, so nothing is requested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.READ_EXTERNAL_STORAGE  Deny \n";
            }
            // Only the permissions that addPermission put in the list are requested, all in one
            // batch. An empty list skips the request.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // Returns false only when the permission is missing and no rationale is due, after adding
        // it to the list. It returns true both when the permission is already granted and when a
        // rationale should be shown, and in those cases nothing is added.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }

    /*********************************
     * 快速打卡相关
     *******************************/

    private String mCurrentLat;
    private String mCurrentLng;
    private String mCurrentPlaceName;
    private long mCurrentTime;
    private long mRealTime;
    private boolean isFirstLoc = true;
    private View mViewFastClock;
    private TextView mTvFastClockTime;
    private boolean isStartClocked;//是否已上班打卡
    private boolean isClockRole;//是否是打卡角色
    private boolean isSettingsClock;//是否设置了打卡
    /**
     * Scope value passed to ClockUtils.withinAddress in the time-tick branch; it stays 0 until
     * set.
     */
    private int mSettingScope = 0;

    public void updateFastClick(boolean isVisible) {
        // Does nothing while mViewFastClock is null. Otherwise false hides the view with GONE, so
        // it also stops taking up layout space.
        if(mViewFastClock != null) {
            mViewFastClock.setVisibility(isVisible?View.VISIBLE:View.GONE);
        }
    }
}
