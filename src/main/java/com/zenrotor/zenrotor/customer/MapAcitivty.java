package com.zenrotor.zenrotor.customer;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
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
import com.zenrotor.zenrotor.attendance.ClockUtils;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * 地图位置界面：在地图上标出传入的位置("latitude"、"longitude"、"address")，没有传入坐标时定位当前位置；
 * 拖动地图选取中心点的地址，点确定把选中的地址以 setResult 交回调用方("address"、"latitude"、"longitude")。
 * 标题取 "title"，没有时为"位置"。
 * </p>
 */
@ContentView(R.layout.activity_map)
public class MapAcitivty extends BaseActivity {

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
	@ViewInject(R.id.btnOk)
	private Button btnOk;

	/**
	 * 当前选中位置纬度
	 */
	private double mCurrentLatitude;
	/**
	 * 当前选中位置经度
	 */
	private double mCurrentLongitude;
	/**
	 * 当前选中位置详细地址
	 */
	private String mCurrentAddress;
	/**
	 * 传入(或定位得到)的点及其地址：地图停在这个点上时保留这个地址，不再反查
	 */
	private LatLng mGivenPoint;
	private String mGivenAddress;

	private LocationClient mLocationClient;
	private BDLocationListener myListener = new MyLocationListener();

	@Override
	public void initView() {
		String title = getIntent().getStringExtra("title");
		titleView.setTitleAndBack(TextUtils.isEmpty(title) ? "位置" : title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		initLocation();
		// The chosen point is always the map centre: every finished pan or zoom looks up its address.
		bmapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus status, int i) {
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				if (status == null || status.target == null) {
					return;
				}
				mCurrentLatitude = status.target.latitude;
				mCurrentLongitude = status.target.longitude;
				if (isGivenPoint(status.target)) {
					mCurrentAddress = mGivenAddress;
					tvAddress.setText(mGivenAddress);
				} else {
					tvAddress.setText("更新地址...");
					reverseGeoCode(status.target);
				}
			}
		});
		if (getIntent().hasExtra("latitude") && getIntent().hasExtra("longitude")) {
			double latitude = getIntent().getDoubleExtra("latitude", 0);
			double longitude = getIntent().getDoubleExtra("longitude", 0);
			showPosition(latitude, longitude, getIntent().getStringExtra("address"));
		} else {
			tvAddress.setText("定位中...");
			mLocationClient.start();
		}
		addClickListener(btnOk);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnOk:
				Intent intent = new Intent();
				intent.putExtra("address", mCurrentAddress);
				intent.putExtra("latitude", mCurrentLatitude);
				intent.putExtra("longitude", mCurrentLongitude);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bmapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bmapView.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		bmapView.onDestroy();
		super.onDestroy();
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.disableCache(true);
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
	}

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && !ClockUtils.isLocated(location)) {
				return;
			}
			// One fix is enough; the user picks another point by moving the map.
			mLocationClient.stop();
			if (location == null || bmapView == null || bmapView.getMap() == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(location.getDirection())
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			bmapView.getMap().setMyLocationData(locData);
			String address = location.getAddress() == null ? "" : CommonUtils.convertNull(location.getAddress().district)
					+ CommonUtils.convertNull(location.getAddress().street)
					+ CommonUtils.convertNull(location.getAddress().streetNumber);
			showPosition(location.getLatitude(), location.getLongitude(), address);
		}
	}

	/**
	 * 标记并移到指定位置；没有地址时反查这个点的地址
	 */
	private void showPosition(double latitude, double longitude, String address) {
		Log.d("qkx", "MapAcitivty showPosition latitude = " + latitude + " longitude = " + longitude + " address = " + address);
		LatLng point = new LatLng(latitude, longitude);
		mCurrentLatitude = latitude;
		mCurrentLongitude = longitude;
		mCurrentAddress = address;
		if (TextUtils.isEmpty(address)) {
			mGivenPoint = null;
			mGivenAddress = null;
			tvAddress.setText("更新地址...");
			reverseGeoCode(point);
		} else {
			mGivenPoint = point;
			mGivenAddress = address;
			tvAddress.setText(address);
		}
		bmapView.getMap().clear();
		bmapView.showZoomControls(false);
		bmapView.getMap().setMyLocationEnabled(true);
		BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_position);
		bmapView.getMap().setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, marker));
		bmapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(DEFAULT_MAP_ZOOM).build()));
	}

	private boolean isGivenPoint(LatLng point) {
		return mGivenPoint != null && Math.abs(mGivenPoint.latitude - point.latitude) < 1e-6
				&& Math.abs(mGivenPoint.longitude - point.longitude) < 1e-6;
	}

	/**
	 * 反查坐标的地址；只采用最后一次请求的回答，先发的慢回答不会覆盖后选的点
	 */
	private void reverseGeoCode(final LatLng point) {
		GeoCoder search = GeoCoder.newInstance();
		search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null || point.latitude != mCurrentLatitude || point.longitude != mCurrentLongitude) {
					return;
				}
				String address = result.getAddressDetail() == null ? "" : CommonUtils.convertNull(result.getAddressDetail().district)
						+ CommonUtils.convertNull(result.getAddressDetail().street)
						+ CommonUtils.convertNull(result.getAddressDetail().streetNumber);
				mCurrentAddress = address;
				tvAddress.setText(address);
			}
		});
		search.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}
}
