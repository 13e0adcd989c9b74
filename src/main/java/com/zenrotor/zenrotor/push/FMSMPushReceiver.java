/*
 * Receives JPush broadcasts and turns them into app actions. onReceive drops intents without
 * extras, logs every extra through printBundle, then branches on the action. A custom message is
 * parsed into PushBundleInfo and, by its passthroughType, re-sent as a package-scoped broadcast or
 * recorded as a flag on App. A tapped notification goes to openNotification, which parses the
 * extra JSON into PushInfo and picks the home screen for the saved user's role. It then either
 * tells a running home screen by broadcast or starts that screen in a new task. Registration and
 * received notifications are only logged.
 */
package com.zenrotor.zenrotor.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.base.ActivityCollector;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.home.AfterSaleInstallationHomeActvity;
import com.zenrotor.zenrotor.home.BossHomeActvity;
import com.zenrotor.zenrotor.home.DesignerHomeActvity;
import com.zenrotor.zenrotor.home.StaffHomeActvity;
import com.zenrotor.zenrotor.home.StoreManagerHomeActvity;
import com.zenrotor.zenrotor.login.model.UserInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * 自定义接收器
 *
 */
public class FMSMPushReceiver extends BroadcastReceiver {
	private static final String TAG = "MyPushReceiver";
	/**
	 * Looked up from the context on the first onReceive and kept for later calls on this receiver
	 * instance.
	 */
	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == nm) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Bundle bundle = intent.getExtras();
		if (null == bundle) {
			return;
		}
		// Logging runs in its own try, so a failure while building the extras dump cannot stop the
		// dispatch below.
		try {
			LogUtil.d("onReceive - " + intent.getAction() + ", extras: "
					+ printBundle(bundle));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			LogUtil.d("JPush用户注册成功");
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
				.getAction())) {
			LogUtil.d("接受到推送下来的自定义消息");
			receivingNotification(context, bundle);
			// The custom payload is the EXTRA string; fastjson maps its keys onto PushBundleInfo,
			// and a null result ends handling without any broadcast.
			PushBundleInfo info = JSON.parseObject(bundle.getString("cn.jpush.android.EXTRA"),PushBundleInfo.class);
			if (info == null) {
				return;
			}
			Log.d("qkx","info type = " + info.getPassthroughType());
			Log.d("qkx","info stroreinfo = " + info.getStoreInfo());
			// Each branch sends its own action with setPackage set to this app, so only receivers
			// inside this package get it. Values with no case, such as 5 or 9, do nothing. A
			// payload without a passthroughType field parses as 0 and lands in the first branch.
			switch (info.getPassthroughType()){
				case 0:
					Intent withdrawIntent = new Intent("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_AFFAIR");
					withdrawIntent.setPackage(context.getPackageName());
					context.sendBroadcast(withdrawIntent);
					break;
				case 1:
					Intent labelIntent = new Intent("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_LABEL");
					labelIntent.setPackage(context.getPackageName());
					labelIntent.putExtra("bundle",bundle);
					labelIntent.putExtra("storeID",info.getStoreID());
					context.sendBroadcast(labelIntent);
					break;
				case 2:
					Intent integralIntent = new Intent("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_INTEGRAL");
					integralIntent.setPackage(context.getPackageName());
					integralIntent.putExtra("bundle",bundle);
					integralIntent.putExtra("storeID",info.getStoreID());
					integralIntent.putExtra("totalType",info.getTotalType());
					context.sendBroadcast(integralIntent);
					break;
				case 3:
					// Type 3 sends nothing; it only sets a static flag on App for other code to
					// check later.
					App.sStoreInfoChanged = true;
					break;
				case 4:
					Intent payTypeIntent = new Intent("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_PAYTYPE");
					payTypeIntent.setPackage(context.getPackageName());
					payTypeIntent.putExtra("bundle",bundle);
					payTypeIntent.putExtra("storeID",info.getStoreID());
					payTypeIntent.putExtra("moneyType",info.getMoneyType());
					context.sendBroadcast(payTypeIntent);
					break;
				// Types 6 and 8 share one action; the passthroughType extra lets the listener tell
				// them apart.
				case 6:
				case 8:
					Intent remindIntent = new Intent("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_REMIND");
					remindIntent.setPackage(context.getPackageName());
					remindIntent.putExtra("bundle",bundle);
					remindIntent.putExtra("prompt",info.getPrompt());
					remindIntent.putExtra("passthroughType",info.getPassthroughType());
					context.sendBroadcast(remindIntent);
					break;
				case 7:
					Intent orderIntent = new Intent("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_ORDERPER");
					orderIntent.setPackage(context.getPackageName());
					orderIntent.putExtra("username",info.getUsername());
					orderIntent.putExtra("orderPer",info.getOrderPer());
					context.sendBroadcast(orderIntent);
					break;
				case 10:
					Intent storeInfoIntent = new Intent("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_STOREINFO");
					storeInfoIntent.setPackage(context.getPackageName());
					storeInfoIntent.putExtra("storeInfo",info.getStoreInfo());
					context.sendBroadcast(storeInfoIntent);
					break;
				case 11:
					Intent noticeIntent = new Intent("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_NOTICE");
					noticeIntent.setPackage(context.getPackageName());
					noticeIntent.putExtra("bundle",bundle);
					// The note content travels under the "prompt" key, the same key the remind and
					// union actions use for their prompt.
					noticeIntent.putExtra("prompt",info.getNoteContent());
					context.sendBroadcast(noticeIntent);
					break;
				case 12:
					//联盟活动报名是否达标提醒、活动 参与量统计数据提醒
					Intent eventIntent = new Intent("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_EVENT_NOTICE");
					eventIntent.setPackage(context.getPackageName());
					// Carries only the counts, union name, start and end times and day count, with
					// no bundle.
					eventIntent.putExtra("bnumber",info.getBnumber());
					eventIntent.putExtra("snumber",info.getSnumber());
					eventIntent.putExtra("unionName",info.getUnionName());
					eventIntent.putExtra("staTime",info.getStaTime());
					eventIntent.putExtra("endTime",info.getEndTime());
					eventIntent.putExtra("days",info.getDays());
					context.sendBroadcast(eventIntent);
					break;
				case 13:
					Intent clientInfoIntent = new Intent("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_CLIENTINFO");
					clientInfoIntent.setPackage(context.getPackageName());
					clientInfoIntent.putExtra("clientInfo",info.getClientInfo());
					context.sendBroadcast(clientInfoIntent);
					break;
				case 14:
					//联盟活动提醒
					Intent unionintent = new Intent("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_UNION_NOTICE");
					unionintent.setPackage(context.getPackageName());
					unionintent.putExtra("bundle",bundle);
					unionintent.putExtra("prompt",info.getPrompt());
					context.sendBroadcast(unionintent);
					break;
				case 15:
					//联盟活动结束
					Intent eventEndIntent = new Intent("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_EVENT_END");
					eventEndIntent.setPackage(context.getPackageName());
					eventEndIntent.putExtra("bundle",bundle);
					eventEndIntent.putExtra("unionName",info.getUnionName());
					context.sendBroadcast(eventEndIntent);
					break;
			}

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
				.getAction())) {
			LogUtil.d("接受到推送下来的通知");
			// Handled the same way as the call for custom messages, which only logs; nothing is
			// shown or broadcast here.
			receivingNotification(context, bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
				.getAction())) {
			LogUtil.d("用户点击打开了通知");
			openNotification(context, bundle);
		} else {
			LogUtil.d("Unhandled intent - " + intent.getAction());
		}
	}

	/** 
	*处理接收到的自定义消息或者通知消息
	*@param context
	*@param bundle
	**/
	private void receivingNotification(Context context, Bundle bundle) {
		String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
		LogUtil.d(" title : " + title);
		String message = bundle.getString("cn.jpush.android.ALERT");
		LogUtil.d("message : " + message);
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		LogUtil.d("extras : " + extras);
	}

	/** 
	*处理用户点击通知事件
	*@param context
	*@param bundle
	**/
	private void openNotification(Context context, Bundle bundle){
		// Parsing, role lookup and dispatch share one try, so any exception from them is logged
		// under the invalid-json warning and the tap is dropped.
		String json = bundle.getString("cn.jpush.android.EXTRA");
		
		try {
			PushInfo pushInfo = JSON.parseObject(json, PushInfo.class);
			// With no saved UserInfo the tap is ignored.
			UserInfo userInfo = ObjectSaveUtil.getUserInfo(context);
			if(userInfo != null){
				Class cls = null;
				// The role picks the home screen: 0 and 5 both go to the boss home, 1 to the store
				// manager home, 2 to staff, 3 to after-sale installation and 4 to designer.
				switch(userInfo.getRole()){
					case 0:
					case 5:
						cls = BossHomeActvity.class;
						break;
					
					case 1:
						cls = StoreManagerHomeActvity.class;
						break;
					
					case 2:
						cls = StaffHomeActvity.class;
						break;
				
					case 3:
						cls = AfterSaleInstallationHomeActvity.class;
						break;
					case 4:
						cls = DesignerHomeActvity.class;
						break;
				}
				// If that home activity is already registered in ActivityCollector it is not
				// started again; the open_activity broadcast hands it the PushInfo instead, so the
				// running screen reacts.
				if(ActivityCollector.findAcivity(cls.getName())){
					Intent intent = new Intent("com.zenrotor.push.open_activity");
					intent.setPackage(context.getPackageName());
					intent.putExtra("pushInfo", pushInfo);
					context.sendBroadcast(intent); 
				}else{
					Intent intent = new Intent(context,cls);
					// Without a payload the home opens without pushInfo, since it reads any
					// pushInfo extra it gets.
					if(pushInfo != null){
						intent.putExtra("pushInfo", pushInfo);
					}
					// Store ID, store name and client ID are copied out of the condition as
					// separate extras, so the started screen gets them without reading PushInfo.
					if(pushInfo != null && pushInfo.getCondition() != null){
						intent.putExtra("storeID", pushInfo.getCondition().getStoreID());
						intent.putExtra("storeName", pushInfo.getCondition().getStoreName());
						intent.putExtra("clientID", pushInfo.getCondition().getClientID());
					}
					// The receiver's context is not an Activity, so starting one from it needs
					// FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				
			}
		}catch (Exception e){
			LogUtil.w("Unexpected: extras is not a valid json", e);
			return;
		}
	}
	
	// 打印所有的 intent extra 数据
	 private static String printBundle(Bundle bundle) {
		// Builds one line per bundle key for the debug log. NOTIFICATION_ID is read as an int and
		// CONNECTION_CHANGE as a boolean; other plain keys use getString, which yields null for
		// values that are not strings.
		StringBuilder sb = new StringBuilder();
		if(null == bundle){			
			return "";
		}
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty EXTRA adds no line. Otherwise each top-level JSON key gets its own
				// line, so {"a":1,"b":"x"} gives "key:cn.jpush.android.EXTRA, value: [a - 1]" and
				// then one ending in [b - x].
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key 
								+ ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A malformed EXTRA is logged and skipped, and the lines for the other keys
					// stay in place.
					Log.e(TAG, "Get message extra JSON error!");
				}
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
