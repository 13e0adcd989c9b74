/*
 * Lets the user pick an attendance place at the device's current position and hands it back to the
 * calling screen. initView wires the list and search box and starts one location request.
 * MyLocationListener keeps the first valid fix and its address, refreshes the list, then asks
 * GeoCoder for a reverse-geocoded address. That answer may replace the address and fill an empty
 * city before a second refresh. refreshList rebuilds the shared data list from the typed text and
 * the current fix, and a tap returns that row's coordinates and name.
 */
package com.zenrotor.zenrotor.attendance;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * 搜索考勤地点界面：定位当前位置并反查地址，列出当前位置和输入的地点名称（位于当前位置），
 * 选中后返回坐标 "pt"（LatLng）与地点名称 "key"。
 * </P>
 */
@ContentView(R.layout.activity_search_address_list)
public class SearchAddressListActivity extends BaseActivity {

	@ViewInject(R.id.titleView)
	private TitleView titleView;
	@ViewInject(R.id.etSearch)
	private EditText etSearch;
	@ViewInject(R.id.lvAddress)
	private ListView lvAddress;
	@ViewInject(R.id.tvEmptyView)
	private TextView tvEmptyView;

	/**
	 * 调用方定位到的城市
	 */
	private String city;
	/**
	 * 当前位置坐标，定位返回前为 null
	 */
	private LatLng mCurrentLatLng;
	/**
	 * 当前位置地址（区+街道+门牌号）
	 */
	private String mCurrentAddress;

	/**
	 * Created and started in initView and stopped after the first fix or in onDestroy.
	 */
	private LocationClient mLocationClient;
	/**
	 * Kept in a field so the same listener instance that was registered can be unregistered in
	 * onDestroy.
	 */
	private BDLocationListener myListener = new MyLocationListener();

	/**
	 * Shared by refreshList (which rebuilds it), the adapter (which draws it) and the item click
	 * (which reads it), so list positions always match rows.
	 */
	private List<AddressItem> data = new ArrayList<>();
	private AddressAdapter adapter;

	@Override
	public void initView() {
		titleView.setTitleAndBack("搜索地点", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An empty city leaves the default hint; the reverse-geocode answer can fill city later.
		city = CommonUtils.convertNull(getIntent().getStringExtra("city"));
		if (!TextUtils.isEmpty(city)) {
			etSearch.setHint("输入" + city + "的地点名称");
		}
		adapter = new AddressAdapter();
		lvAddress.setAdapter(adapter);
		lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes data directly; the adapter reads the same list, so the
				// tapped row and the returned item agree.
				returnAddress(data.get(position));
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit rebuilds the list, so the row for the typed name appears or
				// disappears as the box fills or empties.
				refreshList();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// The "pt" coordinates returned to the caller are in this bd09ll system, because
		// mCurrentLatLng is built straight from the fix.
		option.setCoorType("bd09ll");
		// Asking for the address fills location.getAddress()/getAddrStr(), which
		// MyLocationListener reads as the first address.
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// No fix exists yet, so this shows the "定位中..." empty view until the first fix arrives.
		refreshList();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			// Stopping here as well covers the screen closing before any fix came in.
			mLocationClient.stop();
		}
	}

	/**
	 * 重建列表：输入的地点名称在前（位于当前位置），当前位置在后；定位前列表为空
	 */
	private void refreshList() {
		data.clear();
		String key = etSearch.getText().toString().trim();
		if (mCurrentLatLng != null) {
			// Example: city "C" and address "D" give the subtitle "CD"; both rows share this text
			// after their own prefix.
			String address = city + CommonUtils.convertNull(mCurrentAddress);
			if (!TextUtils.isEmpty(key)) {
				// The typed name becomes a row of its own with the current coordinates, so a tap
				// returns the user's name for the spot rather than the street address.
				data.add(new AddressItem(key, "位于 " + address, mCurrentLatLng));
			}
			// The current-position row is always last. With no address yet it is titled "当前位置".
			// With an empty box the list has one row, with text it has two.
			data.add(new AddressItem(TextUtils.isEmpty(mCurrentAddress) ? "当前位置" : mCurrentAddress, "[当前位置] " + address, mCurrentLatLng));
		}
		if (data.size() > 0) {
			tvEmptyView.setVisibility(View.GONE);
			lvAddress.setVisibility(View.VISIBLE);
		} else {
			tvEmptyView.setVisibility(View.VISIBLE);
			tvEmptyView.setText("定位中...");
			lvAddress.setVisibility(View.GONE);
		}
		// Called on every path, so the empty list before a fix is also redrawn.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 返回选中的地点：坐标 "pt"，名称 "key"
	 */
	private void returnAddress(AddressItem item) {
		Intent intent = new Intent();
		// Both rows carry the same mCurrentLatLng; only the name differs between them.
		intent.putExtra("pt", item.latLng);
		intent.putExtra("key", item.name);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 反查当前位置的地址，得到后刷新列表
	 */
	private void reverseGeoCode(LatLng latLng) {
		// A new GeoCoder is made for each call, and its listener applies only that one answer.
		GeoCoder mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			}

			@Override
			public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
				// On a missing answer the address from the location fix stays as it was.
				if (result == null || result.getAddressDetail() == null) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String address = CommonUtils.convertNull(result.getAddressDetail().district)
								+ CommonUtils.convertNull(result.getAddressDetail().street)
								+ CommonUtils.convertNull(result.getAddressDetail().streetNumber);
						// An empty reverse-geocode address does not wipe out the one taken from
						// the fix.
						if (!TextUtils.isEmpty(address)) {
							mCurrentAddress = address;
						}
						// A city passed in by the caller wins; the geocoded city is used only when
						// none was given.
						if (TextUtils.isEmpty(city)) {
							city = CommonUtils.convertNull(result.getAddressDetail().city);
						}
						refreshList();
					}
				});
			}
		});
		// The call returns at once; the result comes back in the listener above.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// Null or not-located fixes are dropped, and the client keeps running until a usable
			// one comes in.
			if (location == null || !ClockUtils.isLocated(location)) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// One fix is enough for the list.
					mLocationClient.stop();
					// The fields are set on the UI thread so refreshList and the adapter never see
					// them change mid-draw.
					mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					// Prefers the structured address (district, street and number). The full
					// address string is used only when there is no structured one.
					mCurrentAddress = location.getAddress() == null ? CommonUtils.convertNull(location.getAddrStr())
							: CommonUtils.convertNull(location.getAddress().district)
							+ CommonUtils.convertNull(location.getAddress().street)
							+ CommonUtils.convertNull(location.getAddress().streetNumber);
					refreshList();
					// The list is shown first with the fix's address, and the geocoded address
					// refines it on a second refresh.
					reverseGeoCode(mCurrentLatLng);
				}
			});
		}
	}

	/**
	 * 列表中的一个地点
	 */
	private static class AddressItem {
		String name;
		String address;
		LatLng latLng;

		AddressItem(String name, String address, LatLng latLng) {
			this.name = name;
			this.address = address;
			this.latLng = latLng;
		}
	}

	/**
	 * Draws each AddressItem as a name line and an address line.
	 */
	private class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no ID of their own, so the position serves as one.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused and only its texts are reset below.
				convertView = LayoutInflater.from(SearchAddressListActivity.this).inflate(R.layout.adapter_search_address_item, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			AddressItem item = data.get(position);
			tvName.setText(item.name);
			tvAddress.setText(item.address);
			return convertView;
		}
	}
}
