/*
 * Map screen where the user picks a clock-in location, which is returned to the caller as an
 * activity result. initView shows a location passed in through the "lat", "lng" and "placeName"
 * extras; without a place name it starts the location client, whose first accepted fix positions
 * the map. Each finished map movement stores the new center and reverse-geocodes it into a
 * district+street+number address plus a city. The search row opens SearchAddressListActivity for
 * that city, and its result recenters the map, with isUpdateAddress suppressing the placeholder
 * text for that one change. The OK button returns mCurrentAddress, mCurrentLatitude and
 * mCurrentLongitude with RESULT_OK.
 */
package com.zenrotor.zenrotor.attendance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * 添加考勤坐落位置界面
 * </P>
 */
@ContentView(R.layout.activity_add_attendance_location)
public class AddAttendanceLocationActivity extends BaseActivity {
	
	/**
	 * RequestCode - 选中地址
	 */
	private static final int RESULT_SEARCH_ADDRESS = 1092;
	/**
	 * 地图放大的倍数
	 */
	private static final int DEFAULT_MAP_ZOOM = 18;

	@ViewInject(R.id.titleView)
	private TitleView titleView;
	@ViewInject(R.id.map)
	private MapView bmapView;
	@ViewInject(R.id.tvAddress)
	private TextView tvAddress;
	@ViewInject(R.id.layoutSearch)
	private RelativeLayout layoutSearch;
	@ViewInject(R.id.btnOk)
	private Button btnOk;

	/**
	 * 是否更新当前位置地址
	 */
	private  boolean isUpdateAddress;
	
	/**
	 * 当前位置纬度
	 */
	private  double mCurrentLatitude;
	/**
	 * 当前位置经度
	 */
	private  double mCurrentLongitude;
	/**
	 * 当前位置详细地址
	 */
	private  String mCurrentAddress;
	
	/**
	 * initView creates the client and onDestroy dereferences it, so the two must run in that
	 * order.
	 */
	public LocationClient mLocationClient = null;
	/**
	 * Created with the activity, registered in initView and unregistered in onDestroy.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * 定位的城市
	 */
	private String city;
	
	/**
	 * App Indexing API 客户端
	 */
	private GoogleApiClient client;
	
	@Override
	public void initView() {
		// Back finishes without calling setResult, so the caller receives RESULT_CANCELED.
		titleView.setTitleAndBack("选择上下班考勤的位置",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		// initLocation calls setLocOption on mLocationClient, so it must run after the client is
		// constructed.
		initLocation();
		bmapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			/**
			 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
			 * @param status 地图状态改变开始时的地图状态
			 */
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				Log.d("qkx", "onMapStatusChangeStart");
			}

			/**
			 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
			 * @param status 地图状态改变开始时的地图状态
			 * @param i 地图状态改变的原因
			 */
			@Override
			public void onMapStatusChangeStart(MapStatus status, int i) {
			Log.d("qkx", "onMapStatusChangeStart i = " + i + " isUpdateAddress = " + isUpdateAddress);
				// A change not started by onActivityResult shows the placeholder and clears city,
				// which blocks the search row until a reverse geocode sets city again. The flag is
				// then reset, so it covers a single change. For example, picking a search result
				// sets the flag to true, and the resulting start keeps the chosen text and city.
				// The next user drag shows "更新地址..." again.
				if(!isUpdateAddress){
					tvAddress.setText("更新地址...");
					city = "";
				}
				isUpdateAddress = false;
 			}

			/**
			 * 地图状态变化中
			 * @param mapStatus 当前地图状态
			 */
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
				Log.d("qkx", "onMapStatusChange");
			}

			/**
			 * 地图状态改变结束
			 * @param status 地图状态改变结束后的地图状态
			 */
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				Log.d("qkx", "onMapStatusChangeFinish");
				// The coordinates take the new center at once, before the asynchronous geocode
				// returns. Pressing OK in between returns the new coordinates paired with the
				// previous address.
				LatLng ptCenter = status.target;
				Log.d("qkx", ptCenter.latitude + " " + ptCenter.longitude);
				mCurrentLatitude = ptCenter.latitude;
				mCurrentLongitude = ptCenter.longitude;
				// A new GeoCoder is made for each finished movement, and its result arrives later
				// through the listener below.
				GeoCoder mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
					@Override
					public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
					}

					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
						// On a null result the placeholder text stays and city stays empty, so
						// search remains blocked.
						if (result == null) {
							return;
						}
						// The address joins district, street and street number with no separators.
						// If there is no address detail, both the address and the city become
						// empty.
						String address = result.getAddressDetail() == null ? "" : CommonUtils
								.convertNull(result.getAddressDetail().district)
								+ CommonUtils.convertNull(result.getAddressDetail().street)
								+ CommonUtils.convertNull(result.getAddressDetail().streetNumber);
						Log.d("qkx", "onMapStatusChangeFinish address = " + address);
						city = result.getAddressDetail() == null ? "" : CommonUtils.convertNull(result.getAddressDetail().city);
						tvAddress.setText(address);
						mCurrentAddress = address;
					}
					
				});
				ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(status.target);
				mSearch.reverseGeoCode(option);
			}
		});
		// The coordinate extras default to 0. They are used only when placeName is non-empty;
		// otherwise the device is located instead.
		mCurrentLatitude = getIntent().getDoubleExtra("lat", 0);
		mCurrentLongitude = getIntent().getDoubleExtra("lng", 0);
		mCurrentAddress = getIntent().getStringExtra("placeName");
		if(!TextUtils.isEmpty(mCurrentAddress)){
			addMaker(mCurrentLatitude, mCurrentLongitude,mCurrentAddress );
		}else{
			mLocationClient.start();
			tvAddress.setText("定位中...");
		}
		addClickListener(layoutSearch,btnOk);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutSearch:
			// An empty city means no reverse geocode has completed since the last user-started map
			// change, or none has happened yet.
			if(TextUtils.isEmpty(city)){
				CustomToastUtils.getInstance().showToast(this,"正在定位，请稍后进行操作...");
			}else{
				Intent intent = new Intent(this,SearchAddressListActivity.class);
				intent.putExtra("city", city);
				startActivityForResult(intent, RESULT_SEARCH_ADDRESS);
			}
			break;
		case R.id.btnOk:
			// mCurrentAddress comes only from the extras, a reverse geocode or a search result. A
			// GPS fix shown through addMaker updates only the text view, so this value can still
			// be null.
			Intent intent = new Intent();
			intent.putExtra("mCurrentAddress", mCurrentAddress);
			intent.putExtra("mCurrentLatitude", mCurrentLatitude);
			intent.putExtra("mCurrentLongitude", mCurrentLongitude);
			this.setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and stopping the client before destroying the map stops further fixes from
		// reaching the listener.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		bmapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs its lifecycle forwarded to pause and resume its rendering.
		bmapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bmapView.onPause();
	}
	
	// 高精度定位模式：这种定位模式下，会同时使用网络定位和GPS定位，优先返回最高精度的定位结果
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setCoorType("bd09ll");
		// A 1000 ms span makes the client report repeatedly. The listener stops it after the first
		// accepted fix, so the repeats matter only while fixes are being rejected.
		int span =1000;
		// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setScanSpan(span);
		// 禁用缓存
		option.disableCache(true);
		// Together with setIsNeedAddress, this makes location.getAddress() carry the district and
		// street that the listener shows.
		option.setAddrType("all");
		// 可选，设置是否需要地址信息，默认不需要
		option.setIsNeedAddress(true);
		// 可选，设置是否使用gps
		option.setOpenGps(true);
		// 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
		option.setLocationNotify(true);
		// 可选，设置是否需要位置描述
		option.setIsNeedLocationDescribe(true);
		// 可选，设置是否需要周边POI信息
		option.setIsNeedLocationPoiList(true);
		
		option.setIgnoreKillProcess(false);		
		// 可选，定位SDK内部是一个SERVICE，并放到了独立进程。// 设置是否在stop的时候杀死这个进程
		
		option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集
		option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要
		
		// The options take effect when mLocationClient.start() is called in initView.
		mLocationClient.setLocOption(option);
	}

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			dismissProgressDialog();
			// Rejected or absent fixes return without stopping the client, so the next periodic
			// fix is tried.
			if (location == null || bmapView == null || bmapView.getMap() == null || !ClockUtils.isLocated(location)) {
				return;
			}
			// The fix feeds the location layer, including its accuracy radius and direction, which
			// addMaker's configuration then draws with the custom icon.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(location.getDirection())
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			bmapView.getMap().setMyLocationData(locData);
			addMaker(location.getLatitude(),location.getLongitude(),location.getAddress() == null ? "" :CommonUtils.convertNull(location.getAddress().district) + CommonUtils.convertNull(location.getAddress().street) + CommonUtils.convertNull(location.getAddress().streetNumber));
			// Stopping after the first accepted fix keeps later fixes from clearing and
			// recentering a map the user has already moved.
			mLocationClient.stop();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The App Indexing client is built here so that onStart can connect it.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}
	
	/**
	 * App Indexing API 所用的页面浏览动作
	 */
	public Action getIndexApiAction() {
		// A new VIEW action with completed status is built on each call, so start and end each
		// receive an equal but separate object.
		Thing object = new Thing.Builder().setName("MapAcitivty Page").setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		client.connect();
		// The client is connected before the indexing session starts. onStop reverses this, ending
		// the session before disconnecting.
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}

	/**
	 * 添加标记以及定位到指定标记位置
	 * @param latitude
	 * @param longitude
	 * @param address
	 */
	private void addMaker(Double latitude, Double longitude, String address) {
		// Clearing removes earlier overlays, so only the current location layer remains.
		bmapView.getMap().clear();
		Log.d("qkx", "addMaker latitude = " + latitude + " longitude = " + longitude);
		LatLng point = new LatLng(latitude, longitude);
		// 不显示缩放控件
		bmapView.showZoomControls(false);
		// 开启定位图层
		bmapView.getMap().setMyLocationEnabled(true);
		// 配置定位图层显示方式,默认的是普通地图
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_position); // 图标
		// NORMAL mode keeps the camera from following the location. The true flag shows direction,
		// and the marker replaces the default icon.
		MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
		bmapView.getMap().setMyLocationConfiguration(config);
		tvAddress.setText(address);
		MapStatus mMapStatus = new MapStatus.Builder().zoom(DEFAULT_MAP_ZOOM).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		bmapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
		// Zoom is applied immediately as its own update, then the move to the point is animated,
		// so the map arrives already at level 18.
		bmapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}
	
	/**
	 * 处理地址搜索页返回的选中地址
	 *
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 返回数据，包含坐标 "pt" 与地址 "key"
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == RESULT_SEARCH_ADDRESS) {
				// The search page returns the coordinate as a Parcelable "pt" and the display text
				// as "key". Without "pt" nothing changes.
				LatLng latLng = data.getParcelableExtra("pt");
				String key = data.getStringExtra("key");
				if(latLng == null){
					return;
				}
				Log.d("qkx", "onActivityResult latLng = " + latLng.latitude + " " + latLng.longitude + " key = " + key);
				// The flag must be set before setMapStatus so that the start callback keeps the
				// chosen text and city instead of showing the placeholder.
				isUpdateAddress = true;
				MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(DEFAULT_MAP_ZOOM).build());
				bmapView.getMap().setMapStatus(u);
				tvAddress.setText(key);
				// A reverse geocode triggered by a later finished movement would replace this text
				// with the geocoded address.
				mCurrentAddress = key;
				mCurrentLatitude = latLng.latitude;
				mCurrentLongitude = latLng.longitude;
			}
		}
	}
}
