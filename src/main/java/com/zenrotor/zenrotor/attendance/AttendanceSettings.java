/*
 * Shows and edits one store's attendance setup: work start and end times, a location deviation
 * scope, attendance places, Wi-Fi entries and per-user sign-in flags for the owner and, when one
 * exists, the SM account. At start, a role 0 user first triggers an admin account lookup, and its
 * result decides whether the SM row is shown before the sign-in info is requested; other users
 * request the sign-in info at once. Network results arrive in onEventMainThread, which fills the
 * views and the shared place and wifiInfo lists. Child screens return their edits through
 * onActivityResult. The OK button builds an ArgsAttendanceSettings from the lists and views and
 * submits it. The isChanged flag makes back navigation ask before discarding edits.
 */
package com.zenrotor.zenrotor.attendance;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.model.ArgsAttendanceSettings;
import com.zenrotor.zenrotor.attendance.model.ArgsPlace;
import com.zenrotor.zenrotor.attendance.model.ArgsSignInConfig;
import com.zenrotor.zenrotor.attendance.model.ArgsWifiInfo;
import com.zenrotor.zenrotor.attendance.model.ArgssgnUserInfo;
import com.zenrotor.zenrotor.attendance.model.FindSignInInfoItem;
import com.zenrotor.zenrotor.attendance.model.FindSignInInfoResult;
import com.zenrotor.zenrotor.attendance.model.SignInConfigResult;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAttendance;
import com.zenrotor.zenrotor.comm.HttpRequestUser;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.PromptUtils;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.comm.view.SwipeMenuLayout;
import com.zenrotor.zenrotor.comm.view.TitleView;
import com.zenrotor.zenrotor.comm.view.pickerview.TimePickerView;
import com.zenrotor.zenrotor.comm.view.pickerview.Util;
import com.zenrotor.zenrotor.user.model.FindAdminAccountResult2;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 考勤设置页面
 */
@ContentView(R.layout.activity_attendance_settings)
public class AttendanceSettings extends BaseActivity {

  @ViewInject(R.id.titleView) private TitleView titleView;
  @ViewInject(R.id.layoutStartWorkTime) private RelativeLayout layoutStartWorkTime;//起始工作时间
  @ViewInject(R.id.layoutEndWorkTime) private RelativeLayout layoutEndWorkTime;//结束工作时间
  @ViewInject(R.id.tvStartWorkTime) private TextView tvStartWorkTime;//起始工作时间
  @ViewInject(R.id.tvEndWorkTime) private TextView tvEndWorkTime;//结束工作时间
  @ViewInject(R.id.layoutAdd) private RelativeLayout layoutAdd;//添加考勤地点
  @ViewInject(R.id.layoutAddWifi) private RelativeLayout layoutAddWifi;//添加考勤wifi
  @ViewInject(R.id.btnOk) private Button btnOk;//提交

  @ViewInject(R.id.rbLeftOwner) private RadioButton rbLeftOwner;//老板左边菜单选择
  @ViewInject(R.id.rbRightOwner) private RadioButton rbRightOwner;//老板右边菜单选择
  @ViewInject(R.id.rbLeftSM) private RadioButton rbLeftSM;//店长左边菜单选择
  @ViewInject(R.id.rbRightSM) private RadioButton rbRightSM;//店长右边菜单选择

  @ViewInject(R.id.rgMenuOwner) private RadioGroup rgMenuOwner;//老板选择
  @ViewInject(R.id.rgMenuSM) private RadioGroup rgMenuSM;//店长选择

  @ViewInject(R.id.layoutContentWifi) private LinearLayout layoutContentWifi;//wifi内容
  @ViewInject(R.id.layoutRgSM) private RelativeLayout layoutRgSM;//店长考勤选择布局
  @ViewInject(R.id.layoutLocationDeviation) private RelativeLayout layoutLocationDeviation;//定位偏差布局
  @ViewInject(R.id.tvLocationDeviation) private TextView tvLocationDeviation;//定位偏差
  /**
   * Made visible in initView only for users whose role is 0, the same users that get the admin
   * account lookup.
   */
  @ViewInject(R.id.layoutConfig) private LinearLayout layoutConfig;


  /**
   * The three request codes are distinct so that onActivityResult can tell which child screen is
   * returning.
   */
  private static final int RESULT_ADD_ATTENDANCE_LOCATION = 1093;//跳转到添加考勤地址界面
  private static final int RESULT_DEVIATION_SETTINGS = 1094;//跳转到定位偏差设置界面
  private static final int RESULT_ADD_ATTENDANCE_WIFI = 1095;//跳转到添加考勤wifi界面
  /**
   * Compared with the number of Wi-Fi rows in layoutContentWifi; at 5 or more, updateAddWifiView
   * hides the add Wi-Fi button.
   */
  public static final int MAX_AFFTENDANCE_WIFI = 5;//最多只允许设置5个wifi
  /**
   * Compared with the number of place rows in layoutContent; at 5 or more, updateAddView hides the
   * add button.
   */
  private static final int MAX_AFFTENDANCE_LOCATION = 5;//最多只允许设置5个考勤地点

  @ViewInject(R.id.layoutContent) private LinearLayout layoutContent;//内容布局

  /**
   * Read from the launching intent. It is used to pick the matching record from the sign-in info
   * response and is sent back on submit; if it is null, no record can match.
   */
  private String storeID;//店铺ID
  /**
   * Set only by the admin account result, when that account exists and the current user is not an
   * admin. Otherwise it stays null, and the SM row stays hidden so it is never submitted.
   */
  private String smUsername;//店长用户名

  /**
   * Sent as the scope on submit, handed to LocationDeviationSettingsActivity so it can preselect
   * it, and overwritten by the server's scope when the matching record loads.
   */
  private int mCurrentChecked = 50;  // 定位偏差范围，默认值为50米。
  TimePickerDialog mTimePickerDialog;
  private Calendar mCalendar;
  /**
   * Replaced wholesale by the server's list when the matching record loads. After that, add, edit
   * and delete all change this list, and setView rebuilds the rows from it.
   */
  ArrayList<ArgsPlace> place = new ArrayList<>();
  /**
   * Passed to AddAttendanceWifiActivity so it can see the entries already chosen; replaced by the
   * server's list on load.
   */
  ArrayList<ArgsWifiInfo> wifiInfo = new ArrayList<>();

  @Override
  public void initView() {

    titleView.setTitleAndBack("考勤设置", new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
    // Read before any request goes out, because requestData sends storeID and the load handler
    // matches records against it.
    storeID = getIntent().getStringExtra("storeID");
    addClickListener(layoutStartWorkTime, layoutEndWorkTime, layoutAdd, layoutAddWifi,
        layoutLocationDeviation, btnOk);

    mCalendar = Calendar.getInstance();

    //检查定位权限
    PromptUtils.checkPermission(this, "android.permission.ACCESS_COARSE_LOCATION", "定位", true);

    // The dialog stays up through the whole loading chain. It is dismissed by the sign-in info
    // result, or by a failed admin account result.
    showProgressDialog(R.string.loadingMsg);

    // The admin lookup must finish before the sign-in info arrives. Its handler calls requestData
    // only at the end, because the load handler branches on whether the SM row is visible.
    if (getUserInfo() != null && getUserInfo().getRole() == 0) {
      HttpRequestUser.findAdminAccount(this, 2);
      layoutConfig.setVisibility(View.VISIBLE);
    } else {
      requestData();
      layoutConfig.setVisibility(View.GONE);
    }
  }

  private void requestData() {
    //调用查询位置配置接口
    HttpRequestAttendance.findSignInInfo(AttendanceSettings.this, storeID, 1);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.layoutLocationDeviation://定位偏差
        Intent intent1 = new Intent(AttendanceSettings.this , LocationDeviationSettingsActivity.class);
        // The current scope goes along so the deviation screen can start from it; the new value
        // comes back under the same key.
        intent1.putExtra("mCurrentChecked" , mCurrentChecked);
        startActivityForResult(intent1 , RESULT_DEVIATION_SETTINGS);
        break;
      case R.id.layoutStartWorkTime:
        showTimeDialog(true);
        break;
      case R.id.layoutEndWorkTime:
        showTimeDialog(false);
        break;
      case R.id.layoutAdd://添加考勤地点
        // -1 puts the location screen in add mode, so the result is appended rather than written
        // over an existing place.
        mClickPosition = -1;
        Intent intent = new Intent(AttendanceSettings.this, AddAttendanceLocationActivity.class);
        startActivityForResult(intent, RESULT_ADD_ATTENDANCE_LOCATION);
        break;
      case R.id.layoutAddWifi:
        Intent addWifiIntent = new Intent(AttendanceSettings.this, AddAttendanceWifiActivity.class);
        addWifiIntent.putExtra("wifiInfo" , wifiInfo);

        startActivityForResult(addWifiIntent, RESULT_ADD_ATTENDANCE_WIFI);
        break;
      case R.id.btnOk://提交点击事件
        // A submit needs at least one place; an empty Wi-Fi list is allowed through.
        if (place.size() == 0) {
          CustomToastUtils.getInstance().showToast(AttendanceSettings.this , "请选择考勤地点~");
          return;
        }

        showProgressDialog(R.string.loadingMsg);
        //设置提交数据
        ArgsAttendanceSettings attendanceSettings = new ArgsAttendanceSettings();
        attendanceSettings.setStoreID(storeID);
        attendanceSettings.setIsSignIn(1);
        ArgsSignInConfig signInConfig = new ArgsSignInConfig();
        // Times are sent exactly as displayed. If nothing was loaded or picked, they are empty
        // strings.
        signInConfig.setStaTime(tvStartWorkTime.getText().toString());
        signInConfig.setEndTime(tvEndWorkTime.getText().toString());
        signInConfig.setScope(mCurrentChecked);
        signInConfig.setPlace(place);
        signInConfig.setWifiInfo(wifiInfo);
        ArrayList<ArgssgnUserInfo> sgnUserInfo = new ArrayList<>();
        // With no user info, an empty sgnUserInfo list is submitted.
        if (getUserInfo() != null) {
          // Uses the same SM row visibility test as the load handler, so what is sent has the same
          // shape as what was read.
          if (layoutRgSM.getVisibility() == View.GONE) {//不存在店长时
            ArgssgnUserInfo argssgnUserInfo = new ArgssgnUserInfo();
            argssgnUserInfo.setUsername(getUserInfo().getUsername());
            // isSignIn is 0 only when the left button is checked. Any other id gives 1, including
            // -1 when nothing is checked.
            argssgnUserInfo.setIsSignIn(rgMenuOwner.getCheckedRadioButtonId() == R.id.rbLeftOwner ? 0 : 1);
            sgnUserInfo.add(argssgnUserInfo);
          } else {//存在店长时
            //老板
            ArgssgnUserInfo argssgnUserInfo2 = new ArgssgnUserInfo();
            argssgnUserInfo2.setUsername(getUserInfo().getUsername());
            Log.d("qkx" , "rgMenuOwner.getCheckedRadioButtonId() == R.id.rbLeftOwner = "+(rgMenuOwner.getCheckedRadioButtonId() == R.id.rbLeftOwner));
            argssgnUserInfo2.setIsSignIn(rgMenuOwner.getCheckedRadioButtonId() == R.id.rbLeftOwner ? 0 : 1);
            sgnUserInfo.add(argssgnUserInfo2);
            //店长
            ArgssgnUserInfo argssgnUserInfo = new ArgssgnUserInfo();
            // Pairs the SM group's choice with the username found by the admin lookup.
            argssgnUserInfo.setUsername(smUsername);
            Log.d("qkx" , "rgMenuSM.getCheckedRadioButtonId() == R.id.rbLeftOwner = "+(rgMenuSM.getCheckedRadioButtonId() == R.id.rbLeftSM));
            // Same mapping for the SM group: rbLeftSM checked gives 0, anything else gives 1.
            argssgnUserInfo.setIsSignIn(rgMenuSM.getCheckedRadioButtonId() == R.id.rbLeftSM ? 0 : 1);
            sgnUserInfo.add(argssgnUserInfo);
          }

        }
        signInConfig.setSgnUserInfo(sgnUserInfo);
        attendanceSettings.setSignInConfig(signInConfig);
        //调用接口提交
        HttpRequestAttendance.signInConfig(AttendanceSettings.this , attendanceSettings);
        break;
    }
  }

  /**
   * Clears and re-inflates one row per place, labelled from 1 in list order, with each row tagged
   * with its ArgsPlace. It then wires the row listeners, so after every call row i matches
   * place.get(i).
   */
  private void setView() {
    layoutContent.removeAllViews();
    for (int i = 0; i < place.size(); i++) {
      View view = LayoutInflater.from(AttendanceSettings.this).inflate(R.layout.view_location_item, null);
      TextView tvAddressName = (TextView) view.findViewById(R.id.tvAddressName);
      TextView tvAddressDetail = (TextView) view.findViewById(R.id.tvAddressDetail);
      tvAddressName.setText("考勤地点"+(i+1));
      tvAddressDetail.setText(place.get(i).getPlaceName());
      view.setTag(place.get(i));
      layoutContent.addView(view);
    }

    updateViewSate();
  }

  /**
   * Asks for confirmation only when isChanged is set; otherwise it leaves at once.
   */
  @Override public void onBackPressed() {
    if (isChanged) {
      showTipDialog();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * The left button only closes the dialog and keeps the user here. The right button closes it and
   * finishes the activity, dropping unsaved edits.
   */
  private void showTipDialog() {
    final MaterialDialog dialog = new CustomMaterialDialog(AttendanceSettings.this)
        .content("您的修改还未保存，确定要退出吗？");
    dialog.setOnBtnClickL(
        new OnBtnClickL() {//left btn click listener
          @Override public void onBtnClick() {
            dialog.dismiss();
          }
        },
        new OnBtnClickL() {//right btn click listener
          @Override public void onBtnClick() {
            dialog.dismiss();
            finish();
          }
        }
    );
    dialog.show();
  }

  /**
   * Wires each place row: tapping the content opens the location screen in edit mode for that
   * index, a touch on the address info closes the swipe menu, the delete icon opens it, and the
   * delete button removes the place.
   */
  private void updateViewSate() {
    for (int i = 0; i < layoutContent.getChildCount(); i++) {
      View contentItemView = layoutContent.getChildAt(i);//内容item
      final SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) contentItemView.findViewById(R.id.swipeMenuLayout);
      View contentLayout = contentItemView.findViewById(R.id.layoutContent);
      // The index is captured per row. It stays correct because every change to the list goes
      // through setView, which rebuilds the rows and runs this method again.
      final int index = i;
      contentLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          swipeMenuLayout.smoothClose();
          Intent intent = new Intent(AttendanceSettings.this, AddAttendanceLocationActivity.class);
          // Coordinates are passed only when both are present. They are parsed with
          // Double.parseDouble, so they must be numeric strings, like the ones this screen stores
          // from doubles.
          if (place.get(index).getLat()!=null && place.get(index).getLng()!=null) {
            intent.putExtra("lat" , Double.parseDouble(place.get(index).getLat()));
            intent.putExtra("lng" , Double.parseDouble(place.get(index).getLng()));
          }
          intent.putExtra("placeName" , place.get(index).getPlaceName());

          startActivityForResult(intent, RESULT_ADD_ATTENDANCE_LOCATION);
          // Set after the launch call. The result is delivered later, so onActivityResult still
          // sees this index and updates that entry instead of appending.
          mClickPosition = index;//记录点击的位置
          Log.d("qkx" , "click mClickPosition = "+mClickPosition);
        }
      });

      ImageView ivDel = (ImageView) contentItemView.findViewById(R.id.ivDel);//删除图标
      LinearLayout layoutAddressInfo = (LinearLayout) contentItemView.findViewById(R.id.layoutAddressInfo);//地点信息布局
      Button btnDelete = (Button) contentItemView.findViewById(R.id.btnDelete);//删除按钮
      ivDel.setVisibility(View.VISIBLE);
      layoutAddressInfo.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            swipeMenuLayout.smoothClose();
          }
          // Returning false lets the touch go on to the row's own click handling after the menu is
          // closed.
          return false;
        }
      });
      ivDel.setOnClickListener(new View.OnClickListener() {//打开菜单
        @Override public void onClick(View v) {
          swipeMenuLayout.smoothExpand();
        }
      });

      // The row stores itself on its delete button, so the click handler knows which view to
      // remove.
      btnDelete.setTag(contentItemView);

      final ArgsPlace info = place.get(i);//考勤地点信息
      btnDelete.setOnClickListener(new View.OnClickListener() {//确认删除按钮点击事件
        @Override public void onClick(View v) {
          swipeMenuLayout.smoothClose();
          View view = (View) v.getTag();
          layoutContent.removeView(view);//移除View
          // The place is removed by the captured object, not by index, so earlier deletions do not
          // shift the target. The rows are then rebuilt so labels and captured indices match the
          // list.
          place.remove(info);//移除数据源
          setView();

          // Runs after the rebuild so the add button reflects the new row count, for example
          // showing again when going from 5 rows to 4.
          updateAddView();
        }
      });
    }
  }

  /**
   * Set by time picks, by returned child results and by radio clicks wired during load. Nothing in
   * this class clears it; a successful submit finishes the activity instead.
   */
  private boolean isChanged = false;

  /**
   * Rebuilds the Wi-Fi rows from wifiInfo, each tagged with its entry, then wires their listeners.
   * Unlike place rows, they carry no index labels.
   */
  private void setWifiView() {
    layoutContentWifi.removeAllViews();
    for (int i = 0; i < wifiInfo.size(); i++) {
      View view = LayoutInflater.from(AttendanceSettings.this).inflate(R.layout.view_wifi_item, null);
      TextView tvWifiName = (TextView) view.findViewById(R.id.tvWifiName);
      tvWifiName.setText(wifiInfo.get(i).getWifiName());
      view.setTag(wifiInfo.get(i));
      layoutContentWifi.addView(view);
    }
    updateWifiViewSate();
  }

  private void updateWifiViewSate() {
    for (int i = 0; i < layoutContentWifi.getChildCount(); i++) {
      View contentItemView = layoutContentWifi.getChildAt(i);//内容item
      final SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) contentItemView.findViewById(R.id.swipeMenuLayout);
      // The Wi-Fi row's content uses layoutContentItem, not layoutContent, and tapping it only
      // closes the swipe menu; there is no edit screen for Wi-Fi.
      View contentLayout = contentItemView.findViewById(R.id.layoutContentItem);

      contentLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          swipeMenuLayout.smoothClose();
        }
      });
      ImageView ivDel = (ImageView) contentItemView.findViewById(R.id.ivDel);//删除图标
      Button btnDelete = (Button) contentItemView.findViewById(R.id.btnDelete);//删除

      ivDel.setVisibility(View.VISIBLE);

      swipeMenuLayout.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            swipeMenuLayout.smoothClose();
          }

          // Closes the menu on ACTION_DOWN but does not consume the event, so the row's children
          // still receive it.
          return false;//返回false,下层控件仍然可以拿到event,而返回true,View则自己消化此事件
        }
      });
      ivDel.setOnClickListener(new View.OnClickListener() {//打开菜单
        @Override public void onClick(View v) {
          swipeMenuLayout.smoothExpand();
        }
      });

      btnDelete.setTag(contentItemView);

      final ArgsWifiInfo info = wifiInfo.get(i);//wifi信息
      // Removes the row and its entry by object without rebuilding. The remaining rows need no
      // relabelling, because they show only Wi-Fi names.
      btnDelete.setOnClickListener(new View.OnClickListener() {//确认删除按钮点击事件
        @Override public void onClick(View v) {
          swipeMenuLayout.smoothClose();

          View view = (View) v.getTag();//wifi item
          layoutContentWifi.removeView(view);//移除View
          wifiInfo.remove(info);//移除数据源

          updateAddWifiView();
        }
      });
    }
  }

  /**
   * Fills the picker from the current label, or from 09:00 for start and 18:00 for end when the
   * label is empty. A pick writes the chosen label and sets isChanged.
   */
  private void showTimeDialog(final boolean isStartTime){
    String dataStr = "";
    if (isStartTime) {
      dataStr = tvStartWorkTime.getText().toString();
      if (TextUtils.isEmpty(dataStr)) {
        dataStr = "09:00";
      }
    } else {
      dataStr = tvEndWorkTime.getText().toString();
      if (TextUtils.isEmpty(dataStr)) {
        dataStr = "18:00";
      }
    }
    // HH:mm is 24-hour, so a loaded "18:30" opens the picker at 6:30 pm. If the label cannot be
    // parsed, ParseException skips the picker and only prints the stack trace.
    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");
    try {
      Date mDate = mSimpleDateFormat.parse(dataStr);

      Util.alertTimerPicker(AttendanceSettings.this, TimePickerView.Type.HOURS_MINS, "HH:mm", mDate, new Util.TimerPickerCallBack() {
        @Override
        public void onTimeSelect(String time) {
          if (isStartTime) {
            tvStartWorkTime.setText(time);
          } else {
            tvEndWorkTime.setText(time);
          }
          isChanged = true;
        }

        @Override
        public void onDismiss() {

        }
      });
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d("qkx" , "onActivityResult resultCode = "+resultCode);
    // A cancelled child returns no edits, but mClickPosition is still reset below.
    if (resultCode == RESULT_OK) {
      Log.d("qkx" , "onActivityResult requestCode = "+requestCode);
      if (requestCode == RESULT_ADD_ATTENDANCE_LOCATION) {//跳转到添加考勤地址界面
        Log.d("qkx" , "onActivityResult data = "+data);
        if (data != null) {
          // Missing extras default to 0. A result with latitude or longitude equal to 0, or an
          // empty address, is ignored.
          double currentLatitude = data.getDoubleExtra("mCurrentLatitude", 0);
          double currentLongitude = data.getDoubleExtra("mCurrentLongitude", 0);
          String currentAddress = data.getStringExtra("mCurrentAddress");
          Log.d("qkx" , "onActivityResult currentLatitude = "+currentLatitude+ " currentLongitude = "+currentLongitude+ " currentAddress = "+currentAddress );
          if (currentLatitude != 0 && currentLongitude != 0 && !TextUtils.isEmpty(currentAddress)) {
            Log.d("qkx" , "onActivityResult mClickPosition = "+mClickPosition);
            if (mClickPosition == -1) {
              View view = LayoutInflater.from(AttendanceSettings.this).inflate(R.layout.view_location_item, null);
              TextView tvAddressName = (TextView) view.findViewById(R.id.tvAddressName);//地址名称
              TextView tvAddressDetail = (TextView) view.findViewById(R.id.tvAddressDetail);//地址详情
              tvAddressName.setText("考勤地点"+(place.size() + 1));
              tvAddressDetail.setText(currentAddress);
              layoutContent.addView(view);
              //将数据添加到数据源中
              ArgsPlace argsPlace = new ArgsPlace();
              argsPlace.setLat("" + currentLatitude);
              argsPlace.setLng("" + currentLongitude);
              argsPlace.setPlaceName(currentAddress);
              place.add(argsPlace);

              setView();

              updateAddView();
            } else {
              // Edit mode: only the entry whose index equals mClickPosition is overwritten, then
              // the rows are rebuilt. An index outside the list changes nothing.
              for (int i = 0; i < place.size(); i++) {
                if (i == mClickPosition) {
                  ArgsPlace argsPlace = place.get(i);
                  argsPlace.setLat(""+currentLatitude);
                  argsPlace.setLng(""+currentLongitude);
                  argsPlace.setPlaceName(currentAddress);
                  setView();
                }
              }
            }
          }
          // Set whenever the location screen returned data, even if the coordinate check above
          // rejected it.
          isChanged = true;
        }
      } else if (requestCode == RESULT_DEVIATION_SETTINGS) {
        // Falls back to 50 metres if the extra is absent, then shows the value with the 米 suffix.
        mCurrentChecked = data.getIntExtra("mCurrentChecked", 50);
        tvLocationDeviation.setText(mCurrentChecked+"米");
        isChanged = true;
      } else if (requestCode == RESULT_ADD_ATTENDANCE_WIFI) {//跳转到添加考勤wifi界面
        //更新view上的wifi值
        Log.d("qkx" , "onActivityResult data = "+data);
        if (data != null) {
          // Each selected ScanResult is appended after the existing entries, with its BSSID as the
          // MAC and its SSID as the name. The Wi-Fi rows and the add button are refreshed after
          // each append, so the final view matches the list.
          ArrayList<ScanResult> checkedList = (ArrayList<ScanResult>) data.getSerializableExtra("checkedList");//选中的值
          if (checkedList != null) {
            for (int i = 0; i < checkedList.size(); i++) {

              ArgsWifiInfo argsWifiInfo= new ArgsWifiInfo();
              argsWifiInfo.setWifiMAC(checkedList.get(i).BSSID);
              argsWifiInfo.setWifiName(checkedList.get(i).SSID);
              wifiInfo.add(argsWifiInfo);

              setWifiView();
              updateAddWifiView();
            }
            isChanged = true;
          }
        }

      }
    }

    // Reset after every result, cancelled ones included, so the next location result defaults to
    // add mode unless a row tap sets the index again.
    mClickPosition = -1;//置空
  }

  /**
   * Counts the inflated rows rather than the list. The two agree after setView.
   */
  private void updateAddView() {
    //达到5条数据时，隐藏添加按钮
    if (layoutContent == null) {
      return;
    }
    if (layoutContent.getChildCount() >= MAX_AFFTENDANCE_LOCATION) {
      layoutAdd.setVisibility(View.GONE);
    } else {
      layoutAdd.setVisibility(View.VISIBLE);
    }
  }

  private void updateAddWifiView() {
    if (layoutContentWifi == null) {
      return;
    }
    if (layoutContentWifi.getChildCount() >= MAX_AFFTENDANCE_WIFI) {//达到5个时隐藏
      layoutAddWifi.setVisibility(View.GONE);//隐藏
    } else {
      layoutAddWifi.setVisibility(View.VISIBLE);
    }
  }

  /**
   * -1 means add mode, and any other value is the place index being edited. Row taps set it and
   * onActivityResult consumes it.
   */
  private int mClickPosition = -1;//点击的position

  /**
   * Handles the three result events this screen triggers: submit, sign-in info load and admin
   * account lookup.
   */
  @Override
  public void onEventMainThread(Object event) {
    super.onEventMainThread(event);
    if (event instanceof SignInConfigResult) {
      dismissProgressDialog();
      SignInConfigResult result = (SignInConfigResult) event;
      // On success this opens AttendanceSettingsSuccess and finishes, so the isChanged prompt
      // never appears after a save.
      if (verResult(result)) {
        startActivity(new Intent(AttendanceSettings.this, AttendanceSettingsSuccess.class));
        finish();
      } else {
        CustomToastUtils.getInstance().showToast(AttendanceSettings.this, result.getErrmsg());
      }
    } else if (event instanceof FindSignInInfoResult) {
      dismissProgressDialog();
      FindSignInInfoResult result = (FindSignInInfoResult) event;
      if (verResult(result)) {
        // Only the record whose storeID equals this screen's storeID is applied. If none matches,
        // the views keep their defaults and the lists stay as they were, and the rebuild below
        // still runs.
        for (int i = 0; i < result.getData().size(); i++) {
          if (storeID != null && storeID.equals(result.getData().get(i).getStoreID())) {
            Log.d("qkx" , "result.getSignInConfig() = "+result.getData().get(i).getSignInConfig());
            tvStartWorkTime.setText(result.getData().get(i).getSignInConfig().getStaTime());
            tvEndWorkTime.setText(result.getData().get(i).getSignInConfig().getEndTime());
            mCurrentChecked = result.getData().get(i).getSignInConfig().getScope();
            tvLocationDeviation.setText(mCurrentChecked+"米");
            // The server lists replace the local ones, so later adds, edits and deletes change
            // these objects, and these are what gets submitted.
            place = result.getData().get(i).getSignInConfig().getPlace();
            wifiInfo = result.getData().get(i).getSignInConfig().getWifiInfo();

            if (layoutRgSM.getVisibility() == View.GONE) {//不存在店长时
              //获取考勤子账户信息
              ArrayList<ArgssgnUserInfo> argssgnUserInfos = result.getData().get(i).getSignInConfig().getSgnUserInfo();
              if (argssgnUserInfos != null && argssgnUserInfos.size() > 0) {
                // With no SM row, only the first entry is read. For example, isSignIn 1 checks
                // rbRightOwner and 0 checks rbLeftOwner.
                if (argssgnUserInfos.get(0).getIsSignIn() == 1) {
                  rgMenuOwner.check(R.id.rbRightOwner);
                  // The listener goes only on the button that is not checked, so switching the
                  // choice sets isChanged, while tapping the current choice does not.
                  rbLeftOwner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      isChanged = true;
                    }
                  });
                } else {
                  rgMenuOwner.check(R.id.rbLeftOwner);
                  rbRightOwner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      isChanged = true;
                    }
                  });
                }
              } else {//默认老板是否允许考勤
                rgMenuOwner.check(R.id.rbLeftOwner);
                rbRightOwner.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    isChanged = true;
                  }
                });
              }



            } else {//存在店长时
              //获取考勤子账户信息
              ArrayList<ArgssgnUserInfo> argssgnUserInfos = result.getData().get(i).getSignInConfig().getSgnUserInfo();
              if (argssgnUserInfos != null && argssgnUserInfos.size() > 0) {
                // Entries are matched by username: the current user's goes to the owner group,
                // smUsername's goes to the SM group, and any other entry is ignored.
                for (int j = 0; j < argssgnUserInfos.size(); j++) {
                  if (getUserInfo() != null) {
                    if (argssgnUserInfos.get(j).getUsername().equals(getUserInfo().getUsername())) {//老板
                      if (argssgnUserInfos.get(j).getIsSignIn() == 1) {
                        rgMenuOwner.check(R.id.rbRightOwner);
                        rbLeftOwner.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                            isChanged = true;
                          }
                        });
                      } else {
                        rgMenuOwner.check(R.id.rbLeftOwner);
                        rbRightOwner.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                            isChanged = true;
                          }
                        });
                      }
                    } else if (argssgnUserInfos.get(j).getUsername().equals(smUsername)) {//店长
                      if (argssgnUserInfos.get(j).getIsSignIn() == 1) {
                        rgMenuSM.check(R.id.rbRightSM);
                        rbLeftSM.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                            isChanged = true;
                          }
                        });
                      } else {
                        rgMenuSM.check(R.id.rbLeftSM);
                        rbRightSM.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                            isChanged = true;
                          }
                        });
                      }
                    }

                  }
                }
              } else {
                // With no stored entries, both groups default to the left choice, which submits as
                // isSignIn 0.
                rgMenuOwner.check(R.id.rbLeftOwner);
                rgMenuSM.check(R.id.rbLeftSM);

                rbRightOwner.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    isChanged = true;
                  }
                });

                rbRightSM.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    isChanged = true;
                  }
                });
              }

            }
          }
        }

        // Runs after the loop whether or not a record matched, so the rows and add buttons always
        // reflect the current lists.
        setView();
        setWifiView();
        updateAddView();
        updateAddWifiView();
      } else {
        CustomToastUtils.getInstance().showToast(AttendanceSettings.this, result.getErrmsg());
      }
    } else if (event instanceof FindAdminAccountResult2) {
      //查询账号结果
      FindAdminAccountResult2 result = (FindAdminAccountResult2) event;
      if (verResult(result)) {
        // The SM row is shown only when the lookup reports an existing account and the current
        // user is not an admin. Either way, the sign-in info is then requested and the progress
        // dialog stays up.
        if (result.getIsExistUinfo() == 1 && getUserInfo() != null && getUserInfo().getIsAdmin() == 0) {
          layoutRgSM.setVisibility(View.VISIBLE);
          smUsername = result.getUserInfo().getUsername();
        }
        requestData();
      } else {//请求结果失败
        // On failure the sign-in info is never requested, so the dialog is dismissed here and the
        // screen keeps its defaults.
        dismissProgressDialog();
        CustomToastUtils.getInstance().showToast(AttendanceSettings.this, result.getErrmsg());
      }
    }
  }

}
