/*
 * Drives a daily clock-in and clock-out screen: it shows the attendance times set for a store,
 * today's sign-in records, and two clock buttons whose enabled state is recomputed every second
 * from the clocked flags, the current position and the current time. Config and day records are
 * first read from ACache, then requested through HttpRequestAttendance. Results arrive as events
 * in onEventMainThread, are drawn by setData, setDetailData and updateSignInData, and are written
 * back to the cache. A Baidu LocationClient started in onResume feeds MyLocationListener, which
 * hands each fix to handler so position fields are filled on the main thread. A java.util.Timer
 * posts a tick to doActionHandler each second; dispatchViewState reads the shared fields and
 * updateSignInButtonState applies the result and advances the shown clock.
 */
package com.zenrotor.zenrotor.attendance;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.model.ArgsPlace;
import com.zenrotor.zenrotor.attendance.model.ArgsWifiInfo;
import com.zenrotor.zenrotor.attendance.model.ArgssgnUserInfo;
import com.zenrotor.zenrotor.attendance.model.FindSignInByDayItem;
import com.zenrotor.zenrotor.attendance.model.FindSignInByDayResult;
import com.zenrotor.zenrotor.attendance.model.FindSignInInfoItem;
import com.zenrotor.zenrotor.attendance.model.FindSignInInfoResult;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestAttendance;
import com.zenrotor.zenrotor.comm.HttpRequestMsg;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.PromptUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.customer.MapAcitivty;
import com.zenrotor.zenrotor.home.StoreManagerHomeActvity;
import com.zenrotor.zenrotor.store.StoreManagerActivity;
import com.zenrotor.zenrotor.store.model.FindStoreinfoItem;
import com.zenrotor.zenrotor.store.model.FindStoreinfoResultForClock;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * desc: 打卡
 */
@ContentView(R.layout.fragment_clock)
public class ClockFragment extends BaseFragment {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    /**
     * Text switches between two messages in setData depending on the user's role; only shown while
     * layoutNotCard is visible.
     */
    @ViewInject(R.id.tvNoCard)
    private TextView tvNoCard;//暂不能打卡
    @ViewInject(R.id.layoutCard)
    LinearLayout layoutCard;
    @ViewInject(R.id.layoutNotCard)
    LinearLayout layoutNotCard;
    //----------------------------------上班模块 start ----------------------------------
    @ViewInject(R.id.tvSettingsStartTimeInner)
    private TextView tvSettingsStartTimeInner;//上班时间
    @ViewInject(R.id.tvSettingsEndTimeInner)
    private TextView tvSettingsEndTimeInner;//下班时间
    @ViewInject(R.id.layoutStartInner)
    private RelativeLayout layoutStartInner;
    @ViewInject(R.id.layoutStartClockInner)
    private RelativeLayout layoutStartClockInner;
    @ViewInject(R.id.layoutStartClockFinishInner)
    private RelativeLayout layoutStartClockFinishInner; // 打卡完成
    @ViewInject(R.id.tvStartClockInner)
    private TextView tvStartClockInner;
    @ViewInject(R.id.tvStartClockTimeInner)
    private TextView tvStartClockTimeInner;//当前时间
    @ViewInject(R.id.tvStartTimeInner)
    private TextView tvStartTimeInner; //上班打卡 时间
    @ViewInject(R.id.tvStartTagLateForInner)
    private TextView tvStartTagLateForInner; // 上班打卡  迟到

    @ViewInject(R.id.layoutStartOuter)
    private RelativeLayout layoutStartOuter;
    @ViewInject(R.id.tvSettingsStartTimeOuter)
    private TextView tvSettingsStartTimeOuter;
    @ViewInject(R.id.tvStartTimeOuter)
    private TextView tvStartTimeOuter; //上班打卡 时间
    @ViewInject(R.id.tvStartTagOuterForOuter)
    private TextView tvStartTagOuterForOuter; // 外勤打卡
    @ViewInject(R.id.tvStartTagLateForOuter)
    private TextView tvStartTagLateForOuter; // 上班打卡  迟到
    @ViewInject(R.id.tvStartOuterMemo)
    private TextView tvStartOuterMemo; // 上班外勤备注
    @ViewInject(R.id.tvStartOuterAddress)
    private TextView tvStartOuterAddress; // 上班外勤地址
    @ViewInject(R.id.layoutStartClockFinishOuter)
    private RelativeLayout layoutStartClockFinishOuter; // 外勤打卡完成
    @ViewInject(R.id.layoutEndOuter)
    private RelativeLayout layoutEndOuter;

    @ViewInject(R.id.tvSetCard)
    private TextView tvSetCard;//设置考勤按钮
    @ViewInject(R.id.tvStartWarning)
    private TextView tvStartWarning;//上班打卡文字提示
    //----------------------------------上班模块 end ----------------------------------


    //----------------------------------下班模块 start ----------------------------------
    @ViewInject(R.id.tvSettingsEndTimeOuter)
    private TextView tvSettingsEndTimeOuter;
    @ViewInject(R.id.tvEndWarning)
    private TextView tvEndWarning;//下班打卡文字提示

    @ViewInject(R.id.tvWeek)
    private TextView tvWeek;
    @ViewInject(R.id.tvDate)
    private TextView tvDate;
    @ViewInject(R.id.tvTips)
    private TextView tvTips;

    @ViewInject(R.id.layoutEndInner)
    private RelativeLayout layoutEndInner;
    @ViewInject(R.id.layoutEndClockInner)
    private RelativeLayout layoutEndClockInner;
    @ViewInject(R.id.layoutEndClockFinishInner)
    private RelativeLayout layoutEndClockFinishInner; // 打卡完成
    @ViewInject(R.id.tvEndClockInner)
    private TextView tvEndClockInner;
    @ViewInject(R.id.tvEndClockTimeInner)
    private TextView tvEndClockTimeInner;//当前时间
    @ViewInject(R.id.tvEndTimeInner)
    private TextView tvEndTimeInner; //下班打卡 时间
    @ViewInject(R.id.tvEndTagLateForInner)
    private TextView tvEndTagLateForInner; // 下班打卡  早退

    @ViewInject(R.id.tvEndTimeOuter)
    private TextView tvEndTimeOuter; //下班打卡 时间
    @ViewInject(R.id.tvEndTagOuterForOuter)
    private TextView tvEndTagOuterForOuter; // 外勤打卡
    @ViewInject(R.id.tvEndTagLateForOuter)
    private TextView tvEndTagLateForOuter; // 下班打卡  早退
    @ViewInject(R.id.tvEndOuterMemo)
    private TextView tvEndOuterMemo; // 下班外勤备注
    @ViewInject(R.id.tvEndOuterAddress)
    private TextView tvEndOuterAddress; // 下班外勤地址
    @ViewInject(R.id.layoutEndClockFinishOuter)
    private RelativeLayout layoutEndClockFinishOuter; // 外勤打卡完成
    //----------------------------------下班模块 end ----------------------------------

    public LocationClient mLocationClient = null;
    /**
     * One listener instance is shared by every LocationClient this fragment creates, which lets
     * onStop unregister it by reference.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Drives the one-second tick into doActionHandler; a cancelled java.util.Timer cannot accept
     * new tasks, so the date-change receiver builds a new Timer before calling setTimerTask again.
     */
    private Timer mTimer;
    /**
     * The what code for messages from MyLocationListener to handler; removeMessages uses it to
     * drop a fix that has not been handled yet before posting the newest one.
     */
    private static final int LOCATION_DALAY = 0x00;
    /**
     * Set back to true in each onResume and cleared by the first fix that MyLocationListener
     * receives afterwards.
     */
    private boolean isFirstLoc = true;//是否第一次定位
    /**
     * Taken from the "storeID" argument when arguments exist, otherwise from the user info; it
     * suffixes the config cache key and is the store passed to findSignInInfo. If neither source
     * gives one it stays null, and string concatenation then yields a cache key ending in "null".
     */
    private String storeID;

    /**
     * Milliseconds shown as the live clock and used for end-time checks. setData sets it from the
     * server's currentTime after a server load or from the device clock after a cache load;
     * setTimeView then adds 1000 per call.
     */
    private long mCurrentTime;

    private FindSignInInfoResult mFindSignInInfoResult;
    private FindSignInByDayResult mFindSignInByDayResult;
    /**
     * Start and end times as strings from the config. The end value is replaced in setData by the
     * latest end time among the configs the user is assigned to, so early-leave checks use that
     * latest time.
     */
    private String mStartWorkTimeSettings;
    private String mEndWorkTimeSettings;
    /**
     * These three settings are overwritten on every pass of the setData loop, so they hold the
     * values of the last config item; they go to ClockUtils.withinAddress together with
     * settingList.
     */
    private ArrayList<ArgsPlace> mSettingPlaces;
    /**
     * Stored as strings by handler; an empty or null value in any of the three means no usable fix
     * yet, which both dispatchViewState and goToOuterClock treat as still locating.
     */
    private String mCurrentLat;
    private String mCurrentLng;
    private String mCurrentPlaceName;
    /**
     * Written only by updateSignInButtonState. onClick ignores taps on a button while its flag is
     * false, and setTimeView hides that button's clock text.
     */
    private boolean isStartBtnCanClick;
    private boolean isEndBtnCanClick;
    /**
     * Set true by updateSignInData when a start or end record is applied. Both are reset to false
     * only when setDetailData receives an empty day list.
     */
    private boolean isStartClocked;
    private boolean isEndClocked;
    /**
     * Latest fix from MyLocationListener; handler reads it to derive the three position strings.
     */
    private BDLocation bdLocation;

    /**
     * Request code used when launching OuterClockActivity and matched in onActivityResult.
     */
    private static final int REQUEST_OUTER_CLOCK = 0x750;

    private int mSettingScope = 0;

    private ArrayList<ArgsWifiInfo> mSettingWifi;

    /**
     * One map per config whose sign-in user entry matches the logged-in role-0 user with isSignIn
     * 1, keyed storeID, place, scope, startTime, endTime and wifiInfo. It is cleared and rebuilt
     * on each non-empty setData and passed to ClockUtils.withinAddress.
     */
    private ArrayList<Map<String, Object>> settingList = new ArrayList<>();

    /**
     * storeID must be resolved before requestData, because both the cache key and the server
     * request depend on it. The date receiver and the timer are then started, and the data is
     * loaded.
     */
    @Override
    public void initView() {
        // Back closes the whole host activity, not just this fragment.
        titleView.setTitleAndBack("打卡", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The right-hand title action opens field clocking, guarded in goToOuterClock by the
        // location and config checks.
        titleView.setRightText("外勤打卡", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOuterClock();
            }
        });
        if (getArguments() != null) {
            storeID = getArguments().getString("storeID");//门店id
        } else {
            if (getUserInfo() != null) {
                storeID = getUserInfo().getStoreID();
            }
        }
        /**
         * 监听日期变化，开启定时
         */
        IntentFilter filter = new IntentFilter();
        // ACTION_DATE_CHANGED lets mReceiver reset the timer and reload config and records when
        // the day rolls over.
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        getActivity().registerReceiver(mReceiver, filter);

        // Ticks start at once with no delay; until a location fix and data arrive,
        // dispatchViewState finds the position empty and changes nothing.
        mTimer = new Timer();
        setTimerTask();
        requestData();

        // Taps on these five views are handled by the switch in onClick below.
        addClickListener(tvSetCard,
                layoutStartClockInner,
                layoutEndClockInner,
                tvStartOuterAddress,
                tvEndOuterAddress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The store list request is answered as a FindStoreinfoResultForClock event, and that
            // event branch in onEventMainThread decides where to navigate.
            case R.id.tvSetCard://设置
                showProgressDialog(R.string.loadingMsg);
                findStoreInfo();
                break;
            case R.id.layoutStartClockInner://上班打卡
                // The flag is kept by dispatchViewState through updateSignInButtonState, so a
                // greyed-out button does nothing.
                if (!isStartBtnCanClick) {
                    return;
                }
                showProgressDialog(R.string.loadingMsg);
                // setCurrentWifi runs before the name and MAC getters in each sign-in call. The
                // start call passes 0 as the second int, while both end calls pass 1. The reply
                // arrives as a FindSignInByDayItem event.
                ClockUtils.setCurrentWifi(getActivity());
                HttpRequestAttendance.signIn(getActivity(), 0, 0, mCurrentLat, mCurrentLng, mCurrentPlaceName, "", ClockUtils.getCurrentWifiName(), ClockUtils.getCurrentWifiMAC());
                break;
            case R.id.layoutEndClockInner://下班打卡
                if (!isEndBtnCanClick) {
                    return;
                }
                // Clocking out after the configured end time is sent at once; an earlier tap first
                // asks for confirmation.
                boolean beyondEndTime = ClockUtils.isBeyondEndTime(getActivity(), mCurrentTime, mEndWorkTimeSettings);
                if (beyondEndTime) {//当前时间超出下班时间
                    showProgressDialog(R.string.loadingMsg);
                    ClockUtils.setCurrentWifi(getActivity());
                    HttpRequestAttendance.signIn(getActivity(), 0, 1, mCurrentLat, mCurrentLng, mCurrentPlaceName, "", ClockUtils.getCurrentWifiName(), ClockUtils.getCurrentWifiMAC());
                } else {
                    // The cancel button only dismisses. The confirm button dismisses, then sends
                    // the same end sign-in as the branch above.
                    final MaterialDialog dialog = new CustomMaterialDialog(getActivity()).content("还没有到下班时间，确定要签退吗？");
                    dialog.btnText("取消", "确定");
                    dialog
                            .setOnBtnClickL(
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                            showProgressDialog(R.string.loadingMsg);
                                            ClockUtils.setCurrentWifi(getActivity());
                                            HttpRequestAttendance.signIn(getActivity(), 0, 1, mCurrentLat, mCurrentLng, mCurrentPlaceName, "", ClockUtils.getCurrentWifiName(), ClockUtils.getCurrentWifiMAC());
                                        }
                                    });
                    dialog.show();
                }
                break;
            // Opens the map at the device's current coordinates and place name rather than at the
            // address shown in the record.
            case R.id.tvStartOuterAddress:
                Intent intent = new Intent(getActivity(), MapAcitivty.class);
                // Double.parseDouble throws on a null or empty string, for example before the
                // first fix. The catch then lets the map open with only the address and title
                // extras.
                try {
                    intent.putExtra("latitude", Double.parseDouble(mCurrentLat));
                    intent.putExtra("longitude", Double.parseDouble(mCurrentLng));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("address", mCurrentPlaceName);
                intent.putExtra("title", "外勤地点");
                startActivity(intent);
                break;
            case R.id.tvEndOuterAddress:
                // Same behaviour as the start address above, for the end-of-day field record.
                intent = new Intent(getActivity(), MapAcitivty.class);
                try {
                    intent.putExtra("latitude", Double.parseDouble(mCurrentLat));
                    intent.putExtra("longitude", Double.parseDouble(mCurrentLng));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("address", mCurrentPlaceName);
                intent.putExtra("title", "外勤地点");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Without client info no request is sent. The 5 is passed unchanged to findStoreinfo.
     */
    private void findStoreInfo(){
        if (getClientInfo()==null){
            return;
        }
        HttpRequestMsg.findStoreinfo(getContext(),getClientInfo().getClientID(),5);
    }


    /**
     * 请求打卡数据
     * 如果缓存中有信息，先显示
     */
    private void requestData() {
        // Cached config is drawn at once with device time, so the screen fills before the network
        // answers. The day records are read only when a cached config exists.
        mFindSignInInfoResult = (FindSignInInfoResult) ACache.get(getActivity()).getAsObject("CACHE_SIGNIN_CONFIG" + storeID);
        if (mFindSignInInfoResult != null) {
            setData(false);
            if (getUserInfo() != null) {
                // Day records are cached per username, unlike the config, which is cached per
                // store.
                mFindSignInByDayResult = (FindSignInByDayResult) ACache.get(getActivity()).getAsObject("CACHE_SIGNIN_DETAIL" + getUserInfo().getUsername());
                if (mFindSignInByDayResult != null) {
                    setDetailData();
                }
            }
        }
        // The server request is always sent. Its result replaces whatever the cache showed.
        HttpRequestAttendance.findSignInInfo(getActivity(), storeID, 0);
    }

    /**
     * 设置数据
     */
    private void setData(boolean isServerData) {
        // Nothing has been loaded or cached yet, so the views keep their previous state.
        if (mFindSignInInfoResult == null) {
            return; //无打卡信息
        }
        // An empty config list shows the not-set panel in place of the clock panel.
        if (mFindSignInInfoResult.getData().size() == 0) {
            if (null != getUserInfo()) {
                // Users with a role other than 0 or 5 get the longer message and no setting
                // button. Roles 0 and 5 see the button that leads to store setup.
                if (getUserInfo().getRole() != 0&&getUserInfo().getRole() != 5) {
                    tvNoCard.setText("还未设置考勤地点和时间，\n             暂不能打卡");
                    tvSetCard.setVisibility(View.GONE);
                } else {
                    tvNoCard.setText("还未设置考勤地点和时间");
                    tvSetCard.setVisibility(View.VISIBLE);
                }
            }
            layoutNotCard.setVisibility(View.VISIBLE);
            layoutCard.setVisibility(View.GONE);
            // The tick stops only when the server confirms there is no config. An empty list from
            // the cache leaves the timer running until the server answers.
            if (isServerData && mTimer != null) {
                mTimer.cancel();
            }
        } else {
            Log.d("qkx", "setdata start ---------------------");
            layoutCard.setVisibility(View.VISIBLE);
            layoutNotCard.setVisibility(View.GONE);
            // Rebuilt from scratch on every call so stale store configs do not linger across
            // reloads.
            settingList.clear();
            String maxEndTimeData = "";
            // Each item overwrites the shared time, place, scope and wifi fields, so after the
            // loop they reflect the last item, apart from the end time adjusted below.
            for (int i = 0; i < mFindSignInInfoResult.getData().size(); i++) {
                FindSignInInfoItem findSignInInfoItem = mFindSignInInfoResult.getData().get(i);
                mStartWorkTimeSettings = "" + findSignInInfoItem.getSignInConfig().getStaTime();
                mEndWorkTimeSettings = "" + findSignInInfoItem.getSignInConfig().getEndTime();
                mSettingPlaces = findSignInInfoItem.getSignInConfig().getPlace();
                mSettingScope = findSignInInfoItem.getSignInConfig().getScope();//打卡设置
                mSettingWifi = findSignInInfoItem.getSignInConfig().getWifiInfo();
                Log.d("qkx", "for i = " + i + " mSettingScope = " + mSettingScope);

                // Only role-0 users build settingList and trigger the callback. For other roles
                // the list stays empty after the clear above.
                if (getUserInfo() != null && getUserInfo().getRole() == 0) {
                    if (findSignInInfoItem.getSignInConfig().getSgnUserInfo() != null && findSignInInfoItem.getSignInConfig().getSgnUserInfo().size() > 0)
                        for (int j = 0; j < findSignInInfoItem.getSignInConfig().getSgnUserInfo().size(); j++) {
                            ArgssgnUserInfo argssgnUserInfo = findSignInInfoItem.getSignInConfig().getSgnUserInfo().get(j);
                            // Matches the logged-in user by username among the config's sign-in
                            // users; a config can contribute at most once per matching entry.
                            if (argssgnUserInfo.getUsername().equals(getUserInfo().getUsername())) {
                                // An entry with isSignIn 1 makes the config count for this user.
                                // Any other value reports false to the host.
                                if (argssgnUserInfo.getIsSignIn() == 1) {//是否设置考勤


                                    Map<String, Object> configData = new HashMap<>();

                                    configData.put("storeID", findSignInInfoItem.getStoreID());
                                    configData.put("place", findSignInInfoItem.getSignInConfig().getPlace());
                                    configData.put("scope", findSignInInfoItem.getSignInConfig().getScope());
                                    configData.put("startTime", "" + findSignInInfoItem.getSignInConfig().getStaTime());
                                    configData.put("endTime", "" + findSignInInfoItem.getSignInConfig().getEndTime());
                                    configData.put("wifiInfo", findSignInInfoItem.getSignInConfig().getWifiInfo());

                                    Log.d("qkx", "for i storeID = " + findSignInInfoItem.getStoreID() + " scope = " + findSignInInfoItem.getSignInConfig().getScope());

                                    settingList.add(configData);

                                    // 取最晚的下班时间
                                    if (!TextUtils.isEmpty(maxEndTimeData)) {
                                        try {
                                            long maxE = CommonUtils.stringToLong(maxEndTimeData, getString(R.string.date_format_only_time));
                                            long maxEnd = CommonUtils.stringToLong("" + findSignInInfoItem.getSignInConfig().getEndTime(), getString(R.string.date_format_only_time));

                                            Log.d("qkx", "--- oldTime = " + maxE + " newTime = " + maxEnd);
                                            if (maxE < maxEnd) {
                                                maxEndTimeData = "" + findSignInInfoItem.getSignInConfig().getEndTime();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        maxEndTimeData = "" + findSignInInfoItem.getSignInConfig().getEndTime();
                                    }
                                    // Fires once per matching user entry, so with several stores
                                    // the host may get several calls, true or false, in loop
                                    // order.
                                    if (callback != null) {
                                        callback.updateClockFragment(true);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.updateClockFragment(false);
                                    }
                                }
                            }
                        }
                }

                tvSettingsStartTimeInner.setText(mStartWorkTimeSettings);
                tvSettingsStartTimeOuter.setText(mStartWorkTimeSettings);
                tvSettingsEndTimeInner.setText(mEndWorkTimeSettings);
                tvSettingsEndTimeOuter.setText(mEndWorkTimeSettings);
                // Server data carries the server's current time, which is shown right away; cached
                // data falls back to the device clock.
                if (isServerData) {
                    mCurrentTime = findSignInInfoItem.getCurrentTime();
                    try {
                        String currentTimed = CommonUtils.longToString(mCurrentTime, getString(R.string.date_format_only_time_with_second));
                        tvStartClockTimeInner.setText("" + currentTimed);
                        tvEndClockTimeInner.setText("" + currentTimed);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mCurrentTime = System.currentTimeMillis();
                }

            }

            // Applied after the loop so the latest matched end time overrides the last item's end
            // time in both labels and in mEndWorkTimeSettings.
            if (!TextUtils.isEmpty(maxEndTimeData)) {
                mEndWorkTimeSettings = maxEndTimeData;
                tvSettingsEndTimeInner.setText(maxEndTimeData);
                tvSettingsEndTimeOuter.setText(maxEndTimeData);
            }

            Log.d("qkx", "setdata end ---------------------");
        }

    }

    /**
     * 设置当日打卡数据
     */
    private void setDetailData() {
        // Draws today's records. An empty list resets the screen to the not-clocked state, and a
        // non-empty list is applied record by record.
        Log.d("qkx", "setDetailData mFindSignInByDayResult = " + mFindSignInByDayResult);
        if (mFindSignInByDayResult == null) {
            return;
        }
        Log.d("qkx", "setDetailData mFindSignInByDayResult.size = " + mFindSignInByDayResult.getData().size());

        // No records today: both in-store blocks with their buttons are shown, all finish and
        // field blocks are hidden, and both clocked flags are cleared.
        if (mFindSignInByDayResult.getData().size() == 0) {//未打卡
            layoutStartInner.setVisibility(View.VISIBLE);
            layoutEndInner.setVisibility(View.VISIBLE);
            layoutStartOuter.setVisibility(View.GONE);
            layoutEndOuter.setVisibility(View.GONE);
            layoutStartClockFinishInner.setVisibility(View.GONE);
            layoutStartClockFinishOuter.setVisibility(View.GONE);
            layoutEndClockFinishInner.setVisibility(View.GONE);
            layoutEndClockFinishOuter.setVisibility(View.GONE);
            layoutStartClockInner.setVisibility(View.VISIBLE);
            layoutEndClockInner.setVisibility(View.VISIBLE);
            isStartClocked = false;
            isEndClocked = false;
        } else {
            // Flags are not reset before this loop. They can only turn true here, so a later
            // record never undoes an earlier one.
            for (int i = 0; i < mFindSignInByDayResult.getData().size(); i++) {
                FindSignInByDayItem findSignInByDayItem = mFindSignInByDayResult.getData().get(i);
                /*
                 * 设置View
                 */
                updateSignInData(findSignInByDayItem);
            }
        }
    }

    /**
     * 更新打卡部分数据
     *
     * @param findSignInByDayItem
     */
    private void updateSignInData(FindSignInByDayItem findSignInByDayItem) {
        // Switches one half of the card to its finished state, in-store or field, and sets the
        // matching clocked flag so dispatchViewState stops offering that button.
        if (findSignInByDayItem == null) {
            return;
        }
        // clockWork 0 marks a start-of-day record and 1 an end-of-day record. signinType 0 is
        // in-store and 1 is field, as the existing comments label them.
        if (findSignInByDayItem.getClockWork() == 0) {// 上班
            isStartClocked = true;
            // Once a start record exists, the "not signed in yet" hint on the end half is cleared.
            tvEndWarning.setVisibility(View.GONE);
            tvEndWarning.setText("");
            if (findSignInByDayItem.getSigninType() == 0) {//店内打卡
                layoutStartInner.setVisibility(View.VISIBLE);
                layoutStartOuter.setVisibility(View.GONE);
                layoutStartClockFinishInner.setVisibility(View.VISIBLE);
                layoutStartClockInner.setVisibility(View.GONE);
                tvStartWarning.setVisibility(View.GONE);
                tvStartTimeInner.setText("已签到 " + findSignInByDayItem.getSigninTime());
                try {
                    // Late when the parsed sign-in time is greater than the parsed start setting;
                    // for example, 09:05:12 against 09:00 shows the tag. The sign-in time is
                    // parsed with the seconds format and the setting with the time-only format.
                    long currentTime = CommonUtils.stringToLong(findSignInByDayItem.getSigninTime(), getString(R.string.date_format_only_time_with_second));
                    long settingTime = CommonUtils.stringToLong(mStartWorkTimeSettings, getString(R.string.date_format_only_time));
                    if (currentTime > settingTime) {
                        tvStartTagLateForInner.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (findSignInByDayItem.getSigninType() == 1) {//外勤打卡
                layoutStartInner.setVisibility(View.GONE);
                layoutStartOuter.setVisibility(View.VISIBLE);
                layoutStartClockFinishOuter.setVisibility(View.VISIBLE);

                tvStartTimeOuter.setText("已签到 " + findSignInByDayItem.getSigninTime());
                tvStartTagOuterForOuter.setVisibility(View.VISIBLE);

                try {
                    long currentTime = CommonUtils.stringToLong(findSignInByDayItem.getSigninTime(), getString(R.string.date_format_only_time_with_second));
                    long settingTime = CommonUtils.stringToLong(mStartWorkTimeSettings, getString(R.string.date_format_only_time));
                    if (currentTime > settingTime) {
                        tvStartTagLateForOuter.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The field block also shows the reason and place name sent with the field record.
                tvStartOuterMemo.setText("" + findSignInByDayItem.getReason());
                tvStartOuterAddress.setText(findSignInByDayItem.getPlaceName());

            }
        } else if (findSignInByDayItem.getClockWork() == 1) {// 下班
            isEndClocked = true;
            if (findSignInByDayItem.getSigninType() == 0) {
                layoutEndInner.setVisibility(View.VISIBLE);
                layoutEndOuter.setVisibility(View.GONE);
                layoutEndClockFinishInner.setVisibility(View.VISIBLE);
                layoutEndClockInner.setVisibility(View.GONE);
                tvEndWarning.setVisibility(View.GONE);
                tvEndTimeInner.setVisibility(View.VISIBLE);
                tvEndTimeInner.setText("已签退 " + findSignInByDayItem.getSigninTime());
                try {
                    long currentTime = CommonUtils.stringToLong(findSignInByDayItem.getSigninTime(), getString(R.string.date_format_only_time_with_second));
                    long settingTime = CommonUtils.stringToLong(mEndWorkTimeSettings, getString(R.string.date_format_only_time));
                    // The comparison is reversed here: an end time earlier than the end setting,
                    // which may be the latest matched end time, shows the early-leave tag.
                    if (currentTime < settingTime) {
                        tvEndTagLateForInner.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (findSignInByDayItem.getSigninType() == 1) {//外勤打卡
                layoutEndInner.setVisibility(View.GONE);
                layoutEndOuter.setVisibility(View.VISIBLE);
                tvEndTimeOuter.setVisibility(View.VISIBLE);
                layoutEndClockFinishOuter.setVisibility(View.VISIBLE);
                tvEndTimeOuter.setText("已签退 " + findSignInByDayItem.getSigninTime());
                tvEndTagOuterForOuter.setVisibility(View.VISIBLE);
                try {
                    long currentTime = CommonUtils.stringToLong(findSignInByDayItem.getSigninTime(), getString(R.string.date_format_only_time_with_second));
                    long settingTime = CommonUtils.stringToLong(mEndWorkTimeSettings, getString(R.string.date_format_only_time));
                    // Same early-leave rule for a field clock-out.
                    if (currentTime < settingTime) {
                        tvEndTagLateForOuter.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tvEndOuterMemo.setText("" + findSignInByDayItem.getReason());
                tvEndOuterAddress.setText(findSignInByDayItem.getPlaceName());
            }
        }
    }


    @Override
    public void onEventMainThread(Object event) {
        super.onEventMainThread(event);
        // Config from the server: it is drawn with server time, today's records are then
        // requested, and the config is cached for the next cold start.
        if (event instanceof FindSignInInfoResult) {
            dismissProgressDialog();
            FindSignInInfoResult findSignInInfoResult = (FindSignInInfoResult) event;
            if (verResult(findSignInInfoResult)) {
                mFindSignInInfoResult = findSignInInfoResult;
                setData(true);
                // Must follow the assignment above, since requestSignInDetail reads the current
                // time from the new config's first item.
                requestSignInDetail(); // 请求当日打卡记录
                ACache.get(getActivity()).put("CACHE_SIGNIN_CONFIG" + storeID, mFindSignInInfoResult);
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), findSignInInfoResult.getErrmsg());
            }

        } else if (event instanceof FindSignInByDayResult) {
            dismissProgressDialog();
            FindSignInByDayResult findSignInByDayResult = (FindSignInByDayResult) event;
            if (verResult(findSignInByDayResult)) {
                mFindSignInByDayResult = findSignInByDayResult;
                setDetailData();
                /*
                 * 填入缓存
                 */
                if (getUserInfo() != null) {
                    ACache.get(getActivity()).put("CACHE_SIGNIN_DETAIL" + getUserInfo().getUsername(), mFindSignInByDayResult);
                }

            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), findSignInByDayResult.getErrmsg());
            }
        } else if (event instanceof FindSignInByDayItem) {
            dismissProgressDialog();
            FindSignInByDayItem findSignInByDayItem = (FindSignInByDayItem) event;
            if (verResult(findSignInByDayItem)) {
                if (mFindSignInByDayResult!=null){
                    mFindSignInByDayResult.getData().add(findSignInByDayItem);
                }
                updateSignInData(findSignInByDayItem);
                // Role-0 users also ask the host to reload statistics after a successful clock.
                if (getUserInfo() != null && getUserInfo().getRole() == 0) {
                    if (callback != null) {
                        callback.reloadStatistics();
                    }
                }
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), findSignInByDayItem.getErrmsg());
            }
        } else if (event instanceof FindStoreinfoResultForClock) {
            dismissProgressDialog();
            FindStoreinfoResultForClock findStoreinfoResultForClock = (FindStoreinfoResultForClock) event;
            if (verResult(findStoreinfoResultForClock)) {
                // One store opens its manager home directly; several open the store list. Both
                // paths finish this activity, and an empty list only shows a toast.
                if (findStoreinfoResultForClock.getData().size() > 0) {
                    if (findStoreinfoResultForClock.getData().size() == 1) {//单门店老板，直接跳转门店信息
                        // Returning here skips both the navigation and the finish below.
                        if (getClientInfo()==null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), StoreManagerHomeActvity.class);
                        intent.putExtra("isBoss",true);
                        intent.putExtra("storeID",findStoreinfoResultForClock.getData().get(0).getStoreID());
                        intent.putExtra("storeName",findStoreinfoResultForClock.getData().get(0).getStoreName());//门店名
                        intent.putExtra("clientID",getClientInfo().getClientID());
                        intent.putExtra("onlyManager",true);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), StoreManagerActivity.class);
                        startActivity(intent);
                    }
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }else {
                    CustomToastUtils.getInstance().showToast(getActivity(), "暂无店面~");
                }
            } else {
                CustomToastUtils.getInstance().showToast(getActivity(), findStoreinfoResultForClock.getErrmsg());
            }
        }
    }

    /**
     * 获取当日打卡记录
     */
    private void requestSignInDetail() {
        // Builds the day string from the server time of the first config item. If formatting
        // fails, the request still goes out with an empty date.
        if (getUserInfo() != null && mFindSignInInfoResult.getData() != null && mFindSignInInfoResult.getData().size() > 0) {
            long currentTime = mFindSignInInfoResult.getData().get(0).getCurrentTime();
            String date = "";
            try {
                date = CommonUtils.longToString(currentTime, getString(R.string.date_format_only_date));
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpRequestAttendance.findSignInByDay(getActivity(), getUserInfo().getUsername(), date);
        }
    }

    /**
     * Week and date labels come from the device clock, not from server time.
     */
    @Override
    public void onResume() {
        super.onResume();
        String week = CommonUtils.getWeek();
        tvWeek.setText(week);
        String sysDate = CommonUtils.getSysDate();
        tvDate.setText(sysDate);

        // Any earlier client is stopped before being replaced, so only the newest client delivers
        // fixes.
        try {
            if (mLocationClient != null)
                mLocationClient.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is registered and options are set before start, so the first fix already
        // uses these settings.
        mLocationClient = new LocationClient(getActivity());
        mLocationClient.registerLocationListener(myListener);
        initLocation();
        mLocationClient.start();
        // The permission check runs after start, so a denied permission surfaces as no fix rather
        // than as an error here.
        PromptUtils.checkPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION, "定位", true);
        isFirstLoc = true;
    }

    /**
     * Pairs with onResume: the listener is detached and the client stopped, so fixes stop while
     * the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            try {
                mLocationClient.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Address output is switched on through setAddrType and setIsNeedAddress; handler relies
        // on it for district, street and street number. Location caching is disabled.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        option.disableCache(true);
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setScanSpan(5 * 1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    /**
     * The TimerTask runs on the timer's own thread, so it only posts a message, and the view work
     * happens in doActionHandler.
     */
    private void setTimerTask() {
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // what 1 is the only code doActionHandler acts on.
                Message message = new Message();
                message.what = 1;  //消息(一个整型值)
                doActionHandler.sendMessage(message);// 每隔1s发送 Handler
            }
        }, 0, 1000);
    }

    /**
     * Each call adds 1000 ms; it is called only from updateSignInButtonState. For example,
     * starting from server time 08:59:58, two such ticks display 09:00:00.
     */
    private void setTimeView() {
        mCurrentTime += 1000;
        try {
            String currentTimed = CommonUtils.longToString(mCurrentTime, getString(R.string.date_format_only_time_with_second));
            // Each half shows the running clock only while its button is enabled.
            if (isStartBtnCanClick) {
                tvStartClockTimeInner.setVisibility(View.VISIBLE);
                tvStartClockTimeInner.setText("" + currentTimed);
            } else {
                tvStartClockTimeInner.setVisibility(View.GONE);
            }
            Log.d("qkx", "handleMessage isEndBtnCanClick = " + isEndBtnCanClick + " timed = " + currentTimed);
            if (isEndBtnCanClick) {
                tvEndClockTimeInner.setVisibility(View.VISIBLE);
                tvEndClockTimeInner.setText("" + currentTimed);
            } else {
                tvEndClockTimeInner.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制 View 的分发控制
     */
    private void dispatchViewState() {
        // Runs every second. Nothing changes until all three position strings are set; after that,
        // the clocked flags, time past the end setting and ClockUtils.withinAddress decide which
        // button is enabled and which warning is shown.
        Log.d("qkx", "dispatchViewState isStartClocked = " + isStartClocked + " isEndClocked = " + isEndClocked);
        // With both records present, the finished layouts set by updateSignInData stay as they
        // are.
        if (isStartClocked && isEndClocked) {//上班下班都打卡了

        } else {

            // Start recorded, end pending: the end button follows only whether the position is
            // within range.
            if (isStartClocked) {// 下班卡没打
                if (TextUtils.isEmpty(mCurrentLat) || TextUtils.isEmpty(mCurrentLng) || TextUtils.isEmpty(mCurrentPlaceName)) {// 还未定位成功
                } else {
                    boolean withinAddress = ClockUtils.withinAddress(getActivity(), settingList, mCurrentLat, mCurrentLng, mSettingPlaces, mSettingScope);
                    if (withinAddress) {
                        updateSignInButtonState(false, true);
                    } else {
                        updateSignInButtonState(false, false);
                        if (!isEndClocked) {
                            tvEndWarning.setVisibility(View.VISIBLE);
                            tvEndWarning.setText("当前不在考勤范围内");
                        }
                    }
                }
            } else {
                if (TextUtils.isEmpty(mCurrentLat) || TextUtils.isEmpty(mCurrentLng) || TextUtils.isEmpty(mCurrentPlaceName)) {// 还未定位成功

                } else {
                    // With no start record, the end-time check decides between offering start
                    // (before the end time) and end (after it).
                    boolean isBeyondEndTime = ClockUtils.isBeyondEndTime(getActivity(), mCurrentTime, mEndWorkTimeSettings);
                    if (isBeyondEndTime) {//当前时间已过下班时间
                        /**
                         * 上班 ： 强行置灰
                         */
                        if (!isStartClocked) {
                            // Past the end time without a start record, signing in is blocked but
                            // signing out is still offered. The start warning is set after the
                            // state update so it stays visible.
                            updateSignInButtonState(false, true);
                            tvStartWarning.setVisibility(View.VISIBLE);
                            tvStartWarning.setText("当前时间已不能签到");
                        } else {
                            boolean withinAddress = ClockUtils.withinAddress(getActivity(), settingList, mCurrentLat, mCurrentLng, mSettingPlaces, mSettingScope);
                            if (withinAddress) {
                                updateSignInButtonState(false, true);
                                tvEndWarning.setVisibility(View.GONE);
                                tvEndWarning.setText("");
                            } else {
                                updateSignInButtonState(false, false);
                                tvEndWarning.setVisibility(View.VISIBLE);
                                tvEndWarning.setText("当前不在考勤范围内");
                            }
                        }
                    } else {
                        if (!isStartClocked) {// 上班卡没打
                            // Before the end time, inside the range, only the start button is
                            // enabled, and the end half explains that the user has not signed in
                            // yet.
                            boolean withinAddress = ClockUtils.withinAddress(getActivity(), settingList, mCurrentLat, mCurrentLng, mSettingPlaces, mSettingScope);
                            if (withinAddress) {
                                updateSignInButtonState(true, false);//上班按钮亮
                                tvStartWarning.setVisibility(View.GONE);
                                tvStartWarning.setText("");
                                if (!isEndClocked) {
                                    tvEndWarning.setVisibility(View.VISIBLE);
                                    tvEndWarning.setText("还未上班签到");
                                }
                            } else {
                                // Outside the range both buttons are disabled, and the start half
                                // shows the out-of-range warning.
                                updateSignInButtonState(false, false);
                                tvStartWarning.setVisibility(View.VISIBLE);
                                tvStartWarning.setText("当前不在考勤范围内");
                            }
                        } else {
                            boolean withinAddress = ClockUtils.withinAddress(getActivity(), settingList, mCurrentLat, mCurrentLng, mSettingPlaces, mSettingScope);
                            if (withinAddress) {
                                updateSignInButtonState(false, true);//下班可以签
                            } else {
                                updateSignInButtonState(false, false);
                                if (!isEndClocked) {
                                    tvEndWarning.setVisibility(View.VISIBLE);
                                    tvEndWarning.setText("当前不在考勤范围内");
                                }
                            }
                        }

                    }
                }
            }

        }
    }

    /**
     * @param startCanClick 上班按钮能否点击
     * @param endCanClick   下班按钮能否点击
     */
    private void updateSignInButtonState(boolean startCanClick, boolean endCanClick) {
        // Enabling a button also hides its warning, so callers set any warning text after calling
        // this method, not before.
        if (startCanClick) {
            layoutStartClockInner.setBackgroundResource(R.drawable.bg_view_clock);
            isStartBtnCanClick = true;
            tvStartWarning.setVisibility(View.GONE);
        } else {
            layoutStartClockInner.setBackgroundResource(R.mipmap.btn_clock_disabled);
            isStartBtnCanClick = false;
        }
        if (endCanClick) {
            layoutEndClockInner.setBackgroundResource(R.drawable.bg_view_clock);
            isEndBtnCanClick = true;
            tvEndWarning.setVisibility(View.GONE);
        } else {
            layoutEndClockInner.setBackgroundResource(R.mipmap.btn_clock_disabled);
            isEndBtnCanClick = false;
        }
        // The displayed clock and mCurrentTime advance only on ticks that reach this call, meaning
        // ticks with a fix where not both records exist.
        setTimeView(); // 刷新时间显示
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment and
     * runs dispatchViewState there.
     */
    private Handler doActionHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                dispatchViewState();
            }
        }
    };

    /**
     * 定位回调监听
     */
    class MyLocationListener implements BDLocationListener {

        /**
         * Only stores the fix and signals handler; the position fields are derived in handler, not
         * here.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            bdLocation = location;

            Log.d("qkx1", " bdLocation  find" + location.getAddrStr());
            Log.d("qkx1", " bdLocation  find error" + location.getCityCode());

            // Removing the pending message first keeps at most one position update queued. Both
            // branches post it without delay.
            handler.removeMessages(LOCATION_DALAY);
            if (isFirstLoc) {//首次定位
                isFirstLoc = false;
                handler.sendEmptyMessage(LOCATION_DALAY);
            } else {
                handler.sendEmptyMessageDelayed(LOCATION_DALAY, 0);
            }
        }

    }


    /**
     * Every message it receives copies the latest fix into the three position strings that
     * dispatchViewState, onClick and goToOuterClock read.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("qkx1", "handleMessage bdLocation = " + bdLocation);
            if (bdLocation != null) {
                // The coordinates become strings through concatenation; the map click later parses
                // them back with Double.parseDouble.
                mCurrentLat = "" + bdLocation.getLatitude();
                mCurrentLng = "" + bdLocation.getLongitude();
                // Without an address object, the place name keeps its previous value, which stays
                // null until a fix with an address arrives.
                if (bdLocation.getAddress() != null) {
                    mCurrentPlaceName = CommonUtils.convertNull(bdLocation.getAddress().district) + CommonUtils.convertNull(bdLocation.getAddress().street) + CommonUtils.convertNull(bdLocation.getAddress().streetNumber);
                }
                Log.d("qkx1", "mCurrentLat = " + mCurrentLat + " mCurrentLng = " + mCurrentLng + " mCurrentPlaceName = " + mCurrentPlaceName);
            }

        }
    };


    /**
     * 跳转外勤打卡，根据当日打卡情况传入签到/签退类型及提示
     */
    private void goToOuterClock() {
        // Both a fix and a non-empty config are required before the field screen opens.
        if (TextUtils.isEmpty(mCurrentLat) || TextUtils.isEmpty(mCurrentLng) || TextUtils.isEmpty(mCurrentPlaceName)) {
            CustomToastUtils.getInstance().showToast(getActivity(), "正在定位中，请稍后重试...");
            return;
        }
        if (mFindSignInInfoResult == null || mFindSignInInfoResult.getData() == null || mFindSignInInfoResult.getData().size() == 0) {
            CustomToastUtils.getInstance().showToast(getActivity(), "还未设置考勤~");
            return;
        }

        boolean isEnd = false;
        String toast = "";
        // Local flags shadow the fields and are recounted from the in-memory day list, which also
        // holds records appended from sign-in events.
        boolean isStartClocked = false;
        boolean isEndClocked = false;
        if (mFindSignInByDayResult != null) {
            for (int i = 0; i < mFindSignInByDayResult.getData().size(); i++) {
                FindSignInByDayItem findSignInByDayItem = mFindSignInByDayResult.getData().get(i);
                if (findSignInByDayItem.getClockWork() == 0) {
                    isStartClocked = true;
                } else if (findSignInByDayItem.getClockWork() == 1) {
                    isEndClocked = true;
                }
            }
        }
        try {
            // Both sides of the comparison use the time-only format. For example, with an 18:00
            // end setting, a 19:10 time and no records, only the last branch matches, so isEnd
            // becomes true with the "cannot sign in" toast.
            if (!isStartClocked && CommonUtils.longToLong(mCurrentTime, getString(R.string.date_format_only_time)) <= CommonUtils.stringToLong(mEndWorkTimeSettings, getString(R.string.date_format_only_time))) {//未签到
                toast = "还未上班签到~";
            } else if (isStartClocked && isEndClocked) {
                CustomToastUtils.getInstance().showToast(getActivity(), "今天已打卡完成~");
                return;
            } else if (isStartClocked && !isEndClocked) {
                isEnd = true;
                toast = "已上班签到过~";
            } else if (!isStartClocked) {//没打卡
                if (CommonUtils.longToLong(mCurrentTime, getString(R.string.date_format_only_time)) > CommonUtils.stringToLong(mEndWorkTimeSettings, getString(R.string.date_format_only_time))) {//已下班
                    isEnd = true;
                    toast = "当前时间已不能上班签到~";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // OuterClockActivity gets the current position, whether this is a start or end clock, and
        // a hint text. It replies through onActivityResult.
        Intent intent = new Intent(getActivity(), OuterClockActivity.class);
        intent.putExtra("mCurrentLat", mCurrentLat);
        intent.putExtra("mCurrentLng", mCurrentLng);
        intent.putExtra("mCurrentPlaceName", mCurrentPlaceName);
        intent.putExtra("isEnd", isEnd);
        intent.putExtra("toast", toast);
        startActivityForResult(intent, REQUEST_OUTER_CLOCK);
    }

    /**
     * Only a successful reply with a "result" record is applied, and only to the views and clocked
     * flags.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_OUTER_CLOCK:
                    if (data != null) {
                        FindSignInByDayItem findSignInByDayItem = (FindSignInByDayItem) data.getSerializableExtra("result");// 返回外勤打卡数据
                        if (findSignInByDayItem != null) {
                            updateSignInData(findSignInByDayItem);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 考勤回调
     */
    IAttendanceCallback callback;

    /**
     * The host receives updateClockFragment from setData and reloadStatistics after a role-0
     * sign-in; while no callback is set, both are skipped.
     */
    public void setCallback(IAttendanceCallback callback) {
        this.callback = callback;
    }

    /**
     * On a day change the tick is restarted and config and records are reloaded, so the screen
     * moves to the new day.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                try {
                    // Cancelling first stops the old task before a new Timer is scheduled.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A fresh Timer is needed because a cancelled Timer rejects new tasks.
                mTimer = new Timer();
                setTimerTask();
                requestData();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling a Timer that setData already cancelled has no further effect. The receiver
        // registered in initView is unregistered here.
        super.onDestroy();
        try {
            mTimer.cancel();
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
