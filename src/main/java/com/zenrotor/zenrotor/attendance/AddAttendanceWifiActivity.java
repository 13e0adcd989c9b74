/*
 * Lets the user pick nearby Wi-Fi networks to add as office Wi-Fi, skipping ones already added.
 * initView reads the already-added list from the intent, registers a receiver for Wi-Fi state and
 * scan-result broadcasts, then turns Wi-Fi on if needed. When Wi-Fi is enabled the receiver starts
 * a scan. When results arrive, setWifiList filters them into list, sortByLevel orders them by
 * signal strength, and initAdd rebuilds one row per network. Row taps toggle entries in
 * checkedList so that added plus checked stays at most five. btnOk returns checkedList to the
 * caller, and onDestroy unregisters the receiver.
 */
package com.zenrotor.zenrotor.attendance;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.model.ArgsWifiInfo;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.PromptUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加办公wifi
 */
@ContentView(R.layout.activity_add_attendance_wifi)
public class AddAttendanceWifiActivity extends BaseActivity{
    /**
     * 标题栏
     */
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;
    @ViewInject(R.id.btnOk)
    private Button btnOk;
    WifiManager wifiManager;
    /**
     * Filtered, strongest-first scan results; a row's position, its tag and its imageList index
     * all refer to the same entry here.
     */
    ArrayList<ScanResult> list;//扫描得到的wifiinfo
    /**
     * Networks the user has ticked, matched by BSSID rather than by object identity, so entries
     * survive a rescan that produces new ScanResult objects.
     */
    private ArrayList<ScanResult> checkedList = new ArrayList<>();
    private ArrayList<ImageView> imageList = new ArrayList<>();
    /**
     * 已经添加的wifi
     */
    ArrayList<ArgsWifiInfo> wifiInfo = new ArrayList<>();

    @Override
    public void initView() {
        titleView.setTitleAndBack("添加办公Wi-Fi", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Replaces the empty default with the caller's list; it is null when the extra is absent,
        // which is why every later use of wifiInfo checks for null.
        wifiInfo = (ArrayList<ArgsWifiInfo>) getIntent().getSerializableExtra("wifiInfo");
        // Coarse location is requested because newer Android versions withhold Wi-Fi scan results
        // from apps without location permission.
        PromptUtils.checkPermission(AddAttendanceWifiActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, "定位", false);
        addClickListener(btnOk);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered before openWifi so the enabled-state broadcast is not missed; the state
        // broadcast is sticky, so if Wi-Fi is already on the receiver gets the current state right
        // away and starts the scan.
        registerReceiver(mWifiReceiver, intentFilter);
        wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        openWifi();
    }

    /**
     * Keeps only results with a non-blank SSID, a non-empty BSSID, no error-prefix SSID and a
     * BSSID matching no added entry's MAC. For example, scan results A (BSSID x), B (blank SSID)
     * and C (BSSID y), with y already added, leave list = [A]. A null argument leaves the previous
     * list in place, and identical BSSIDs within one scan are both kept.
     */
    private void setWifiList(ArrayList<ScanResult> list) {
        if (list == null) {
            return;
        }
        ArrayList<ScanResult> list1 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ScanResult scanResult = list.get(i);
            boolean addView = true;
            Log.d("qkx", "setWifiList !!!" + scanResult.SSID + "!!!");
            if (scanResult.SSID != null && !"".equals(scanResult.SSID.trim())
                    && !scanResult.SSID.startsWith("NARAM WARING: Err") && !TextUtils.isEmpty(scanResult.BSSID)) {//是否之前添加过这个wifi
                if (wifiInfo != null) {
                    for (int j = 0; j < wifiInfo.size(); j++) {
                        if (scanResult.BSSID.equals(wifiInfo.get(j).getWifiMAC())) {
                            addView = false;
                        }
                    }
                }
                if (addView) {
                    list1.add(scanResult);
                }
            }
        }
        this.list = list1;
    }

    private void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra defaults to 0, which matches neither handled case, so such a
                // broadcast does nothing.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.d("qkx", "wifiState : " + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.d("qkx", "wifiState WIFI_STATE_ENABLED ");
                        showProgressDialog("正在获取附近Wi-Fi");
                        // The progress dialog shown above stays until scan results arrive or Wi-Fi
                        // is reported disabled.
                        wifiManager.startScan();
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        dismissProgressDialog();
                        Log.d("qkx", "wifiState WIFI_STATE_DISABLED ");
                        break;
                }

            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                // Each scan-result broadcast rebuilds list from scratch and redraws every row, so
                // rows and selections are recomputed on every rescan.
                dismissProgressDialog();
                Log.e("qkx","WifiManager.SCAN_RESULTS_AVAILABLE_ACTION");
                //扫描结果可用
                setWifiList((ArrayList<ScanResult>) wifiManager.getScanResults());
                // Sorts the field in place, which initAdd then reads in that order.
                sortByLevel(list);
                initAdd();
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                if (checkedList == null || checkedList.size() == 0) {
                    CustomToastUtils.getInstance().showToast(AddAttendanceWifiActivity.this, "请选择Wi-Fi~");
                    return;
                } else {
                    int wifiInfoSize = 0;
                    if (wifiInfo != null) {
                        wifiInfoSize = wifiInfo.size();
                    }
                    int checkedSize = checkedList.size();
                    Log.d("qkx","wifiInfoSize = " + wifiInfoSize + " checkedSize = " + checkedSize);
                    // Already-added networks count toward the limit: 3 added plus 3 checked gives
                    // 6 and is rejected, while 3 plus 2 passes.
                    if (wifiInfoSize + checkedSize > 5) {
                        CustomToastUtils.getInstance().showToast(AddAttendanceWifiActivity.this, "最多只能添加5个Wi-Fi~");
                        return;
                    }
                    Intent intent = new Intent();
                    // The caller reads the chosen ScanResults under the key "checkedList".
                    intent.putExtra("checkedList", checkedList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Exchange sort that swaps whenever a later entry has a higher level (dBm, closer to zero is
     * stronger), so list ends strongest first. For levels [-70, -40, -55], pass i=0 gives [-40,
     * -70, -55] and pass i=1 gives [-40, -55, -70]. Equal levels are never swapped.
     */
    private void sortByLevel(ArrayList<ScanResult> list) {//按wifi信号强度进行排序
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (list.get(i).level < list.get(j).level) {
                    ScanResult tmp = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, tmp);
                }
            }
        }
    }

    /**
     * Rebuilding the rows clears imageList so its indexes stay aligned with list; each row's tag
     * is its index into both. checkedList is not cleared, so rows built after a rescan are shown
     * checked when their BSSID was selected before it.
     */
    private void initAdd() {
        layoutContent.removeAllViews();
        imageList.clear();
        if (list != null) {
            Log.d("qkx", "init list = " + list.size());
            for (int i = 0; i < list.size(); i++) {
                View view = LayoutInflater.from(AddAttendanceWifiActivity.this).inflate(R.layout.view_store_picker_item, null);
                RelativeLayout relativeLayout = view.findViewById(R.id.layoutStoreItem);
                TextView tvAddName = (TextView) view.findViewById(R.id.tvStoreName);
                ImageView ivChecked = view.findViewById(R.id.ivChecked);
                imageList.add(ivChecked);
                // BSSID is never empty here because setWifiList drops results without one, so a
                // match means this network was ticked earlier.
                for (ScanResult checked : checkedList) {
                    if (checked.BSSID.equals(list.get(i).BSSID)) {
                        ivChecked.setBackgroundResource(R.mipmap.ic_radio_checked);
                    }
                }
                tvAddName.setText("" + list.get(i).SSID);
                relativeLayout.setTag(i);
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            Log.d("qkx","onclick v = " + v);
                            // Any exception from the toggle is printed instead of crashing the
                            // activity.
                            dispatchOnItemClick(v);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                layoutContent.addView(view);
            }
        }
    }

    /**
     * Toggles the tapped row. If its BSSID is already in checkedList, the entry is removed and the
     * icon unchecked. Otherwise it is added only while added plus checked is below five, so the
     * total after adding is at most five. For example, with 2 added and 3 checked, 5 is not below
     * 5, so a toast is shown instead.
     */
    private void dispatchOnItemClick(View v) {
        int index = (int) v.getTag();
        ScanResult wifiInfo = list.get(index);
        Log.d("qkx","dispatchOnItemClick checkedList.size() = " + checkedList.size());
        if (checkedList.size() == 0) {
            checkedList.add(wifiInfo);
            imageList.get(index).setBackgroundResource(R.mipmap.ic_radio_checked);
        } else {
            boolean isExist = false;
            for (int i = 0; i < checkedList.size(); i++) {
                if (checkedList.get(i).BSSID.equals(wifiInfo.BSSID)) {
                    imageList.get(index).setBackgroundResource(R.mipmap.ic_radio_uncheck);
                    checkedList.remove(i);
                    isExist = true;
                }
            }
            Log.d("qkx", "isExist = " + isExist);
            if (!isExist) {
                int wifiInfoSize = 0;
                if (this.wifiInfo != null) {
                    wifiInfoSize = this.wifiInfo.size();
                }
                int checkedSize = checkedList.size();
                Log.d("qkx", "wifiInfoSize = " + wifiInfoSize + " checkedSize = " + checkedSize);
                // The strict comparison is what keeps the sum at most five after the add, matching
                // the check in onClick.
                if (wifiInfoSize + checkedSize < 5) {
                    imageList.get(index).setBackgroundResource(R.mipmap.ic_radio_checked);
                    checkedList.add(wifiInfo);
                } else {
                    CustomToastUtils.getInstance().showToast(AddAttendanceWifiActivity.this, "最多只能添加5个Wi-Fi~");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered, so the call is guarded.
            unregisterReceiver(mWifiReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
