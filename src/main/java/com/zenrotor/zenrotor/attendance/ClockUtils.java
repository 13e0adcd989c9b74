/*
 * Decides whether the user may clock in: it checks for a usable location fix, matches the
 * connected Wi-Fi BSSID or the distance to configured places against a radius, and tests whether
 * the current time of day has passed the end-of-work setting. Wi-Fi details sit in static fields
 * that setCurrentWifi fills and the getters read, so withinAddress refreshes them right before
 * comparing.
 */
package com.zenrotor.zenrotor.attendance;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.model.ArgsPlace;
import com.zenrotor.zenrotor.attendance.model.ArgsWifiInfo;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Map;

public class ClockUtils {


	private static WifiManager mWifiManager;
	/**
	 * Last SSID and BSSID read by setCurrentWifi; null until it first finds connection info, and
	 * left unchanged when a later read returns none.
	 */
	private static String currentWifiName,currentWifiMAC;

	
	
	//Whether a location result is a fix (satellite, network or offline); a failed one carries an error type
	public static boolean isLocated(BDLocation location){
		int type = location.getLocType();
		return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation || type == BDLocation.TypeOffLineLocation;
	}

	//Checks whether the current Wi-Fi or position lies within one of the clock-in areas
	public static boolean withinAddress(Context context,ArrayList<Map<String, Object>> settingList,String currentLat,String currentLng,
										ArrayList<ArgsPlace> placeList,int mSettingScope){

		Log.d("qkx", "withinAddress settingList.size = " + (settingList == null ? 0 : settingList.size()));
		// Per-setting entries take priority; placeList with mSettingScope is used only when
		// settingList is null or empty, so the two sources are never mixed.
		if(settingList != null && settingList.size() > 0) {
			for(int l = 0;l<settingList.size();l++) {
				ArrayList<ArgsWifiInfo> union = (ArrayList<ArgsWifiInfo>) settingList.get(l).get("wifiInfo");
				ArrayList<ArgsPlace> placeServerList = (ArrayList<ArgsPlace>) settingList.get(l).get("place");
				String storeID = (String) settingList.get(l).get("storeID");
				// Each setting map is read by the keys wifiInfo, place, storeID and scope; scope
				// is unboxed to int, so it must be present.
				int scope = (int) settingList.get(l).get("scope");
				Log.d("qkx","withinAddress scope = "+scope);
				if (union != null) {
					setCurrentWifi(context);
					for (int i = 0; i < union.size(); i++) {
						// Compares each stored Wi-Fi MAC with the BSSID just read; any match
						// accepts at once, before any distance is checked.
						if (union.get(i).getWifiMAC().equals(ClockUtils.getCurrentWifiMAC())) {
							return true;
						}
					}
				}
				if (placeServerList != null) {
					for (int i = 0; i < placeServerList.size(); i++) {
						try {
							double distance = CommonUtils.getDistance(Double.parseDouble(placeServerList.get(i).getLng()),
									Double.parseDouble(placeServerList.get(i).getLat()),
									Double.parseDouble(currentLng), Double.parseDouble(currentLat));
							Log.d("qkx", "distance = " + distance + " scope = "+scope);
							// Settings get a margin of 50 added to scope: with scope 100, a place
							// 140 away passes and one 160 away does not.
							if (distance <= (scope+50)) {
								return true;
							} else {
								continue;
							}
						}catch(Exception e){
							// Coordinates that fail to parse only skip that place; the loop goes
							// on to the next one.
							e.printStackTrace();
						}
					}
				}
			}
		}else{
			if (placeList != null) {
				for (int i = 0; i < placeList.size(); i++) {
					try {
						double distance = CommonUtils.getDistance(Double.parseDouble(placeList.get(i).getLng()),
								Double.parseDouble(placeList.get(i).getLat()),
								Double.parseDouble(currentLng), Double.parseDouble(currentLat));
						Log.d("qkx", "distance = " + distance + " mSettingScope = " + mSettingScope);
						// The fallback list compares against mSettingScope with no extra margin.
						if (distance <= mSettingScope) {
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		return false;
	}


	public static void setCurrentWifi(Context context) {
		// The WifiManager is fetched once and cached in a static field for later calls.
		if (mWifiManager == null)
			mWifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			currentWifiName = wifiInfo.getSSID();
			currentWifiMAC = wifiInfo.getBSSID();
			Log.d("qkx", "currentWifiName = " + wifiInfo.getSSID());
			Log.d("qkx", " currentWifiMAC = " + wifiInfo.getBSSID());
		} else {
			Log.d("qkx", " wifiInfo = " + null);
		}
	}

	public static String getCurrentWifiName() {
		return currentWifiName;
	}

	public static String getCurrentWifiMAC() {
		return currentWifiMAC;
	}

	/**
	 * Returns true only when the end time is set and the current time is later, with both values
	 * run through the same time-format resource before comparing; any exception yields false.
	 */
	public static boolean isBeyondEndTime(Context context,long mCurrentTime,String mEndWorkTimeSettings){
		try {
			// This log parses the setting before the emptiness check below; if that throws, the
			// catch returns false just as for an empty setting.
			Log.d("qkx", "mCurrentTime = " + CommonUtils.longToLong(mCurrentTime, context.getString(R.string.date_format_only_time)) +
					" mEndWorkTimeSettings = " + mEndWorkTimeSettings +
					" longsettings = " + CommonUtils.stringToLong(mEndWorkTimeSettings,context.getString(R.string.date_format_only_time)));
			if(!TextUtils.isEmpty(mEndWorkTimeSettings) && CommonUtils.longToLong(mCurrentTime,context.getString(R.string.date_format_only_time)) > 
					CommonUtils.stringToLong(mEndWorkTimeSettings,context.getString(R.string.date_format_only_time))){
				Log.d("qkx","isBeyondEndTime return true");
				return true;
			}


		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

}
