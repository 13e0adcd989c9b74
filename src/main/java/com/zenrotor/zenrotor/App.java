/*
 * Sets up the process on start: it picks the backend base URL from the last character of the
 * version name (a system property can override it), configures the shared OkGo client and other
 * libraries, and registers one permission-guarded receiver. The receiver dispatches pass-through
 * broadcasts by action. It writes their payloads to ACache or ObjectSaveUtil under keys built from
 * a store ID or the saved user's name, or it sets GuidePageManager flags. For order-permission and
 * store-info updates it also sends a new broadcast. HTTPURL and the static context are only valid
 * once onCreate has run.
 */
package com.zenrotor.zenrotor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.DeviceUtils;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.comm.view.featureguide.GuidePageManager;
import com.zenrotor.zenrotor.comm.view.imageloader.GlideImageLoader;
import com.zenrotor.zenrotor.customer.model.LableInfoResult;
import com.zenrotor.zenrotor.login.model.ClientInfo;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.manager.BackgroundTasks;
import com.zenrotor.zenrotor.manager.SpUserManager;
import com.zenrotor.zenrotor.store.model.IntegralSetListResult;
import com.zenrotor.zenrotor.store.model.StoreInfo;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.xutils.x;

public class App extends Application {
	//网络请求地址
	public static String HTTPURL = "https://service.app-backend.example/";
	/**
	 * Key for the saved UserInfo; the ORDERPER branch writes the updated user under it to both
	 * ACache and ObjectSaveUtil.
	 */
	public static final String CACHE_LOGIN_INFO = "CACHE_LOGIN_INFO";
	/**
	 * Key under which the CLIENTINFO branch saves the received ClientInfo through ObjectSaveUtil.
	 */
	public static final String CACHE_LOGIN_CLIENT_INFO = "CACHE_LOGIN_CLIENT_INFO";
	public static final String STORE_LIST_INFO = "cache_login_store_list_info";
	public static final String VERSION_TYPE = "V";
	public static boolean sStoreInfoChanged = false;
	/**
	 * Assigned as the first step of onCreate; getContext returns null before that.
	 */
	private static Context mContext;
	/**
	 * JPush registration ID fetched lazily by getJpushId; an empty value means it has not been
	 * obtained yet.
	 */
	private String header_registid = "";
	
	/**
	 * Ties the single registration in onCreate to the unregistration in onTerminate.
	 */
	private boolean mIsRegister;
	/**
	 * Registered with a null handler, so onReceive runs on the main thread; exceptions from each
	 * cache write are printed and swallowed, leaving any earlier entry under that key.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_LABEL".equals(intent.getAction())) {
				// The label object is read from a nested Bundle extra named "bundle", not from the
				// intent's own extras; one cache entry is kept per store ID.
				Bundle bundle = intent.getBundleExtra("bundle");
				String storeID = intent.getStringExtra("storeID");
				LableInfoResult labelInfo = (LableInfoResult) bundle.getSerializable("labelInfo");
				
				Log.d("qkx", "App write RECEIVER_PASSTHROUGH_LABEL !!CACHE_STORE_LABEL"+storeID);
				try {
					ACache.get(getApplicationContext()).put("CACHE_STORE_LABEL"+storeID,labelInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_INTEGRAL".equals(intent.getAction())){
				Bundle bundle = intent.getBundleExtra("bundle");
				String storeID = intent.getStringExtra("storeID");
				// Defaults to -1 when the extra is absent; only a totalType of 1 is cached, and
				// any other value is logged and dropped.
				int totalType = intent.getIntExtra("totalType", -1);
				IntegralSetListResult result = (IntegralSetListResult) bundle.getSerializable("totalInfo");
				
				Log.d("qkx", "App write RECEIVER_PASSTHROUGH_INTEGRAL !!CACHE_STORE_FOLLOW_TYPE"+storeID);
				Log.d("qkx", "result = " + result + " totalType = " + totalType);
				if (totalType == 1) {
					try {
						ACache.get(getApplicationContext()).put("CACHE_STORE_FOLLOW_TYPE"+storeID, result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			else if("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_PAYTYPE".equals(intent.getAction())){
				// 支付方式变更不做处理
			}
			else if("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_REMIND".equals(intent.getAction())){
				
				String prompt = intent.getStringExtra("prompt");
				
				// Layout: [0] the prompt and [1] the current date; it is stored per saved username
				// and skipped when no user is saved.
				String[] remindInfo = new String[2];
				remindInfo[0] = prompt;
				remindInfo[1] = CommonUtils.getCurrentDate(context);
				try {
					if (ObjectSaveUtil.getUserInfo(getApplicationContext()) != null) {
						ACache.get(getApplicationContext()).put("CACHE_REMIND_INFO" + ObjectSaveUtil.getUserInfo(getApplicationContext()).getUsername(),remindInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if ("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_ORDERPER".equals(intent.getAction())) {
				String username = intent.getStringExtra("username");
				int orderPer = intent.getIntExtra("orderPer", -1);
				UserInfo userInfoCache = ObjectSaveUtil.getUserInfo(getApplicationContext());
				// Applied only when the broadcast username equals the saved one; for example, a
				// saved "a" and a broadcast "b" change nothing and send no broadcast.
				if (userInfoCache != null && userInfoCache.getUsername() != null && userInfoCache.getUsername().equals(username)) {
					userInfoCache.setOrderPer(orderPer);
					try {
						// Written to both stores so readers of either one see the new orderPer.
						ACache.get(context).put(CACHE_LOGIN_INFO, userInfoCache);
						ObjectSaveUtil.saveObject(context, CACHE_LOGIN_INFO, userInfoCache);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.d("qkx", "App userInfoCache.setOrderPer = " + orderPer);
					// Sent even when a save throws, because the catch swallows the error.
					notifyOrderPerChange(orderPer);
				}
			}
			else if ("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_STOREINFO".equals(intent.getAction())) {
				// Unlike the label and integral branches, the store object comes straight from the
				// intent extras.
				StoreInfo result = (StoreInfo) intent.getSerializableExtra("storeInfo");
				Log.d("qkx", "intent.getSerializable(storeInfo) result= " + result);
				String storeID = result.getStoreID();
				Log.d("qkx", "App write RECEIVER_PASSTHROUGH_STOREINFO !!CACHE_STORE_INFO"+storeID);
				try {
					ACache.get(getApplicationContext()).put("CACHE_STORE_INFO"+storeID,result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Other components receive only isWorkSection; the full object is in the per-store
				// cache entry.
				notifyStoreInfoChange(result.getIsWorkSection());
			}
			else if("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_NOTICE".equals(intent.getAction())){
				String prompt = intent.getStringExtra("prompt");
				Log.d("qkx", "App RECEIVER_PASSTHROUGH_NOTICE prompt = "+prompt);
				// Same two-slot layout as the reminder: prompt, then current date.
				String[] noticeInfo = new String[2];
				noticeInfo[0] = prompt;
				noticeInfo[1] = CommonUtils.getCurrentDate(context);
				try {
					if (ObjectSaveUtil.getUserInfo(getApplicationContext()) != null) {
						Log.d("qkx", "App write RECEIVER_PASSTHROUGH_NOTICE !!CACHE_NOTICE_INFO"+ObjectSaveUtil.getUserInfo(getApplicationContext()).getUsername());
						ACache.get(getApplicationContext()).put("CACHE_NOTICE_INFO"+ObjectSaveUtil.getUserInfo(getApplicationContext()).getUsername(),noticeInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if ("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_EVENT_NOTICE".equals(intent.getAction())) {
				int bnumber = intent.getIntExtra("bnumber", 0);
				int snumber = intent.getIntExtra("snumber", 0);
				int days = intent.getIntExtra("days", 0);
				String unionName = intent.getStringExtra("unionName");
				long staTime = intent.getLongExtra("staTime", 0);
				long endTime = intent.getLongExtra("endTime", 0);
				
				Log.d("qkx", "App RECEIVER_PASSTHROUGH_EVENT_NOTICE bnumber = " + bnumber + " snumber = " + snumber
						+ " days = " + days + " unionName = " + unionName + " staTime = " + staTime + " endTime = " + endTime);
				// Layout: [0] current date, [1] union name, [2] day count, [3] brand/store scale
				// text, [4] date range text.
				String[] noticeInfo = new String[5];
				noticeInfo[0] = CommonUtils.getCurrentDate(context);
				noticeInfo[1] = unionName;
				// A missing days extra defaults to 0, so it also returns here with nothing stored.
				if (days < 1) {
					return;
				}
				noticeInfo[2] = days + "";
				noticeInfo[3] = "活动规模:  " + bnumber + "个品牌、 " + snumber + "个门店";
				String eventStartTime = "";
				String eventEndTime = "";
				// If formatting throws, both stay empty and slot 4 holds only the label and "至".
				try {
					eventStartTime = CommonUtils.longToString(staTime, getString(R.string.date_format_only_date));
					eventEndTime = CommonUtils.longToString(endTime, getString(R.string.date_format_only_date));
				} catch (Exception e) {
					e.printStackTrace();
				}
				noticeInfo[4] = "活动时间:  " + eventStartTime + "至" + eventEndTime;
				try {
					if (ObjectSaveUtil.getUserInfo(getApplicationContext()) != null) {
						Log.d("qkx", "App write RECEIVER_PASSTHROUGH_NOTICE !!CACHE_EVENT_REMIND_INFO" + ObjectSaveUtil.getUserInfo(getApplicationContext()).getUsername());
						ACache.get(getApplicationContext()).put("CACHE_EVENT_REMIND_INFO" + ObjectSaveUtil.getUserInfo(getApplicationContext()).getUsername(), noticeInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_CLIENTINFO".equals(intent.getAction())){
				ClientInfo result = (ClientInfo) intent.getSerializableExtra("clientInfo");
				Log.d("qkx", "intent.getSerializable(clientInfo) result= " + result);
				try {
					ObjectSaveUtil.saveObject(getApplicationContext(), CACHE_LOGIN_CLIENT_INFO, result);
					// Runs only after saveObject returns; if the save throws, this static field
					// keeps its value.
					ObjectSaveUtil.clientInfo = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
								
			} else if ("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_UNION_NOTICE".equals(intent.getAction())) {
				String unionNoticeContent = intent.getStringExtra("prompt");
				Log.d("qkx", "App RECEIVER_PASSTHROUGH_UNION_NOTICE prompt = " + unionNoticeContent);

				// The prompt is only logged; only the flag is persisted.
				GuidePageManager.setPref(getApplicationContext(), "union_notice", true);
			} else if ("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_EVENT_END".equals(intent.getAction())) {
				String unionName = intent.getStringExtra("unionName");

				// Sets the flag and stores the event name as a separate string preference.
				GuidePageManager.setPref(getApplicationContext(), "union_event_end", true);
				GuidePageManager.setStringPref(getApplicationContext(), "union_event_end_name", unionName);

			}
		}
		
	};
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext so secondary dex files are loaded before onCreate touches
		// any class in them.
		MultiDex.install(this);
	}
	
	@Override
	public void onCreate() {
		// Set before super.onCreate so getContext is usable by anything initialized from here on.
		mContext = this;
		super.onCreate();

		// 根据版本名的最后一个字符选择服务地址
		String versionName = AppUtils.getAppVersionName(this);
		try {
			// Example: version "2.1.0B" gives "B" and the B branch. An empty name makes charAt(-1)
			// throw, and a null name throws as well; the catch then leaves HTTPURL at its field
			// initializer.
			String versionLast = versionName.charAt(versionName.length() - 1) + "";
			Log.d("qkx", "versionLastChar = " + versionLast);
			if("L".equals(versionLast)) {
				HTTPURL = "http://192.168.0.10:8080/appServiceJC/";
			} else if ("A".equals(versionLast)) {
				HTTPURL = "https://interface.app-backend.example:8707/";
			} else if ("B".equals(versionLast)) {
				HTTPURL = "https://online.app-backend.example:8707/";
			} else {
				HTTPURL = "https://service.app-backend.example/";
			}

			Log.i("wu","http    "+HTTPURL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The system property takes precedence over the suffix-based choice.
		if (System.getProperty("zenrotor.httpurl") != null) HTTPURL = System.getProperty("zenrotor.httpurl");

		initOkGo();
		SpUserManager.getInstance().init(this);
		BackgroundTasks.initInstance();
		// 初始化xUtils
		x.Ext.init(this);
		x.Ext.setDebug(false); // 是否输出debug日志
		// 初始化百度地图
		SDKInitializer.initialize(getApplicationContext());
		// 初始化极光推送
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// 图片加载框架初始化
		setImageLoader();

		// Lists exactly the eleven actions onReceive branches on; a new action needs an entry in
		// both places.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_LABEL");
		filter.addAction("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_INTEGRAL");
		filter.addAction("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_PAYTYPE");
		filter.addAction("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_REMIND");
		filter.addAction("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_ORDERPER");
		filter.addAction("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_STOREINFO");
		filter.addAction("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_NOTICE");
		filter.addAction("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_EVENT_NOTICE");
		filter.addAction("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_CLIENTINFO");
		filter.addAction("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_UNION_NOTICE");
		filter.addAction("com.zenrotor.zenrotor.RECEIVER_PASSTHROUGH_EVENT_END");
		if (!mIsRegister) {
			// Only senders holding the JPUSH_MESSAGE permission can deliver to this receiver.
			registerReceiver(mReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
			mIsRegister = true;
		} 
	}
	
	/**
	 * Returns null if called before onCreate has assigned it.
	 */
	public static Context getContext() {
		return mContext;
	}
	
	private void setImageLoader() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Width is the screen width minus 50 px and height is 85% of the screen height; width is
		// then clamped to height. Example: 1080×1920 gives a 1030×1632 frame and 686×1088 output;
		// 1920×1080 gives 1870 clamped to 918 and a 918×918 frame with 612×612 output.
		int width = dm.widthPixels-50;
		int height = (int) (dm.heightPixels*0.85);
		
		if(width>height)
			width = height;	
			
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());    //设置图片加载器
		imagePicker.setShowCamera(true);                      //显示拍照按钮
		imagePicker.setCrop(false);                           //不允许裁剪
		imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
		imagePicker.setSelectLimit(5);              //选中数量限制
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
		imagePicker.setFocusWidth(width);                     //裁剪框的宽度。单位像素
		imagePicker.setFocusHeight(height);                   //裁剪框的高度。单位像素
		imagePicker.setOutPutX((int) (width/1.5));           //保存文件的宽度。单位像素
		imagePicker.setOutPutY((int) (height/1.5));           //保存文件的高度。单位像素
	}

	/**
	 * Sent without a permission, so any registered receiver for this action gets the new orderPer.
	 */
	private void notifyOrderPerChange(int orderPer) {
		Intent intent = new Intent("com.zenrotor.zenrotor.ORDERPER_CHANGED");
		intent.putExtra("orderPer", orderPer);
		sendBroadcast(intent);
	}
	
	/**
	 * Carries only isWorkSection; receivers needing the rest read the per-store cache entry.
	 */
	private void notifyStoreInfoChange(int isWorkSection) {
		Intent intent = new Intent("com.zenrotor.zenrotor.STOREINFO_CHANGED");
		intent.putExtra("isWorkSection", isWorkSection);
		sendBroadcast(intent);
	}
	//获取Jpush的设备id
	public String getJpushId(){
		// If JPush has no ID yet, the empty result is not kept and the next call asks again.
		if (TextUtils.isEmpty(header_registid)){
			header_registid = JPushInterface.getRegistrationID(this);
		}
		return header_registid;
	}
	/**
	 * The platform does not call onTerminate on production devices, so the receiver normally stays
	 * registered for the life of the process.
	 */
	@Override
	public void onTerminate() {
		try {
			// The flag is cleared before unregistering; a failure to unregister is printed and
			// ignored.
			if (mIsRegister) {
				mIsRegister = false;
				unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onTerminate();
	}
	/**
	 * Builds the one OkHttp client used through OkGo: full body logging, 60-second timeouts,
	 * cookies persisted in shared preferences, HTTP/1.1 only, and a common device-ID header.
	 */
	public void initOkGo() {
		HttpHeaders headers = new HttpHeaders();
		HttpParams params = new HttpParams();
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("okgo");      //log打印拦截器
		// BODY level logs complete request and response bodies.
		loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);              //日志输出级别
		loggingInterceptor.setColorLevel(Level.INFO);                               //log颜色级别，决定了log在控制台显示的颜色
		builder.addInterceptor(loggingInterceptor);

		builder.readTimeout(60000L, TimeUnit.MILLISECONDS);          //全局的读取超时时间
		builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);        //全局的写入超时时间
		builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);      //全局的连接超时时间
		builder.cookieJar(new CookieJarImpl(new SPCookieStore(this)));                  //使用sp保持cookie，如果cookie不过期，则一直有效
		// Restricts connections to HTTP/1.1, so HTTP/2 is never negotiated.
		builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));            //只使用HTTP/1.1

		// The Android ID is sent on every request as the common header header_deviceid.
		headers.put("header_deviceid", DeviceUtils.getAndroidID(this));
		headers.put("header_deviceid", DeviceUtils.getAndroidID(this));
		headers.put("header_deviceid",DeviceUtils.getAndroidID(this));
		headers.put("header_deviceid",DeviceUtils.getAndroidID(this));

		//必须调用初始化
		OkGo.getInstance().init(this)                           //必须调用初始化
				.setOkHttpClient(builder.build())               //设置OkHttpClient
				.setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式，不使用缓存
				.setCacheTime(-1)                         //全局统一缓存时间
				.setRetryCount(1)                               //全局统一超时重连次数
				.addCommonHeaders(headers)                      //设置全局公共头
				.addCommonParams(params);                       //设置全局公共参数
	}
}
