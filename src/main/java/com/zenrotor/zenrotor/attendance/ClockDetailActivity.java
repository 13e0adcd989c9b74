/*
 * Shows one person's attendance for one day: a header with avatar, name, role and date taken from
 * the Intent extras, the store's set start and end times, the actual clock-in and clock-out
 * records in office or field form, and a list of marks left on that day. initView reads the
 * extras, fills the header and loads the time settings from ACache or requests them; onResume
 * requests the records and marks each time the screen becomes visible. Both replies come back
 * through onEventMainThread, which picks the handler by the result's type. The mark button opens
 * MarkResultActivity for the same person and date.
 */
package com.zenrotor.zenrotor.attendance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.model.FindRecordAndResult;
import com.zenrotor.zenrotor.attendance.model.FindSignInByDayItem;
import com.zenrotor.zenrotor.attendance.model.FindSignInInfoItem;
import com.zenrotor.zenrotor.attendance.model.FindSignInInfoResult;
import com.zenrotor.zenrotor.attendance.model.SignInResultItem;
import com.zenrotor.zenrotor.base.BaseActivity;
import com.zenrotor.zenrotor.comm.HttpRequestAttendance;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clock_detail)
public class ClockDetailActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;

    //人员信息
    @ViewInject(R.id.tvPersonerBg)
    private TextView tvPersonerBg;

    @ViewInject(R.id.tvName)
    private TextView tvName;

    @ViewInject(R.id.tvRole)
    private TextView tvRole;

    @ViewInject(R.id.tvDate)
    private TextView tvDate;

    //标记信息
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;

    @ViewInject(R.id.tvMark)
    private TextView tvMark;

    //内勤上班
    @ViewInject(R.id.layoutStartInner)
    private RelativeLayout layoutStartInner;

    @ViewInject(R.id.layoutStartClockFinishInner)
    private RelativeLayout layoutStartClockFinishInner;

    @ViewInject(R.id.tvStartTagLateForInner)
    private TextView tvStartTagLateForInner;

    @ViewInject(R.id.tvSettingsStartTimeInner)
    private TextView tvSettingsStartTimeInner;

    @ViewInject(R.id.tvStartTimeInner)
    private TextView tvStartTimeInner;


    //内勤下班
    @ViewInject(R.id.layoutEndInner)
    private RelativeLayout layoutEndInner;

    @ViewInject(R.id.layoutEndClockFinishInner)
    private RelativeLayout layoutEndClockFinishInner;

    @ViewInject(R.id.tvEndTimeInner)
    private TextView tvEndTimeInner;

    @ViewInject(R.id.tvSettingsEndTimeInner)
    private TextView tvSettingsEndTimeInner;

    @ViewInject(R.id.tvEndTagLateForInner)
    private TextView tvEndTagLateForInner;


    //外勤上班
    @ViewInject(R.id.layoutStartOuter)
    private RelativeLayout layoutStartOuter;

    @ViewInject(R.id.layoutStartClockFinishOuter)
    private RelativeLayout layoutStartClockFinishOuter;

    @ViewInject(R.id.tvStartOuterMemo)
    private TextView tvStartOuterMemo;

    @ViewInject(R.id.tvSettingsStartTimeOuter)
    private TextView tvSettingsStartTimeOuter;

    @ViewInject(R.id.tvStartTimeOuter)
    private TextView tvStartTimeOuter;

    @ViewInject(R.id.tvStartTagLateForOuter)
    private TextView tvStartTagLateForOuter;

    @ViewInject(R.id.tvStartTagOuterForOuter)
    private TextView tvStartTagOuterForOuter;

    @ViewInject(R.id.tvStartOuterAddress)
    private TextView tvStartOuterAddress;

    //外勤下班
    @ViewInject(R.id.layoutEndOuter)
    private RelativeLayout layoutEndOuter;

    @ViewInject(R.id.layoutEndClockFinishOuter)
    private RelativeLayout layoutEndClockFinishOuter;

    @ViewInject(R.id.tvEndOuterMemo)
    private TextView tvEndOuterMemo;

    @ViewInject(R.id.tvSettingsEndTimeOuter)
    private TextView tvSettingsEndTimeOuter;

    @ViewInject(R.id.tvEndTimeOuter)
    private TextView tvEndTimeOuter;

    @ViewInject(R.id.tvEndTagLateForOuter)
    private TextView tvEndTagLateForOuter;

    @ViewInject(R.id.tvEndTagOuterForOuter)
    private TextView tvEndTagOuterForOuter;

    @ViewInject(R.id.tvEndOuterAddress)
    private TextView tvEndOuterAddress;

    //选中人员的信息
    private String
            pickedUsername,
            pickedDate,
            pickedRealName,
            pickedDateAndWeek,
            pickedRoleString,
            pickedUrl,
            pickedStoreID;

    /**
     * Read from the Intent only to be passed on unchanged to MarkResultActivity in onClick.
     */
    private int absenceType = 0, clockWork = 0;

    /**
     * isAbsence is only forwarded to MarkResultActivity; isOuter only decides in initView whether
     * btnMark is hidden.
     */
    private boolean isAbsence = false, isOuter = false;

    @ViewInject(R.id.btnMark)
    private Button btnMark;

    /**
     * The store's clock-in settings, from the cache or from the network reply; null until one of
     * them supplies it, and only its first data item is read.
     */
    private FindSignInInfoResult mFindSignInInfoResult;

    /**
     * These two values pick the avatar background colour through DisplayUtils.getPersonerBgbyRole,
     * both for the header and for every mark row.
     */
    private int pickedRole, pickedIsAdmin;


    @Override
    public void initView() {
        titleView.setTitleAndBack(
                "打卡详情",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        //人员信息
        pickedUsername = getIntent().getStringExtra("pickedUsername");
        pickedDate = getIntent().getStringExtra("pickedDate");
        pickedRealName = getIntent().getStringExtra("pickedRealName");
        pickedDateAndWeek = getIntent().getStringExtra("pickedDateAndWeek");
        pickedRoleString = getIntent().getStringExtra("pickedRoleString");
        pickedRole = getIntent().getIntExtra("pickedRole", 0);
        pickedIsAdmin = getIntent().getIntExtra("pickedIsAdmin", 0);
        pickedUrl = getIntent().getStringExtra("pickedUrl");
        pickedStoreID = getIntent().getStringExtra("pickedStoreID");
        isAbsence = getIntent().getBooleanExtra("isAbsence",false);
        clockWork = getIntent().getIntExtra("clockWork",0);
        absenceType = getIntent().getIntExtra("absenceType",0);
        isOuter = getIntent().getBooleanExtra("isOuter",false);
        // With no logged-in user the button keeps whatever visibility the layout gives it;
        // otherwise it is hidden for field records and for users of role 2 or 3.
        if (getUserInfo() != null){
            if (isOuter || getUserInfo().getRole() == 2 || getUserInfo().getRole() == 3){
                btnMark.setVisibility(View.GONE);
            }else{
                btnMark.setVisibility(View.VISIBLE);
            }
        }
        // Registers btnMark for clicks; onClick below handles its id.
        addClickListener(btnMark);
        //获得打卡配置
        setConfigData();
        //设置人员信息
        setPersonerInfo();
        // The dialog is dismissed only when the FindRecordAndResult reply arrives in
        // onEventMainThread; the settings reply does not close it.
        showProgressDialog(R.string.loadingMsg);
    }

    @Override
    protected void onResume() {
        // Records and marks are requested here rather than in initView so that they are fetched
        // again on return from MarkResultActivity, where a new mark may have been added.
        super.onResume();
        //查询考勤信息及标记信息
        HttpRequestAttendance.findRecordAndResult(this, pickedUsername, pickedDate);
    }

    /**
     * 获得打卡配置
     */
    private void setConfigData() {
        // The cache key appends the store ID, so each store keeps its own settings; a null store
        // ID gives the key ending in "null". The entry is written in onEventMainThread after a
        // successful request.
        mFindSignInInfoResult = (FindSignInInfoResult) ACache.get(ClockDetailActivity.this).getAsObject("CACHE_SIGNIN_CONFIG" + pickedStoreID);
        if (mFindSignInInfoResult != null) {
            // A cached value is shown at once and no request is sent, so a cached entry is not
            // refreshed from this screen.
            setConfigDataTime();
        } else {
            HttpRequestAttendance.findSignInInfo(ClockDetailActivity.this, pickedStoreID, 0);
        }
    }

    private void setConfigDataTime() {
        if (mFindSignInInfoResult == null) {
            return;
        }
        // getData() must not be null here; an empty list leaves the setting texts as the layout
        // has them.
        if (mFindSignInInfoResult.getData().size() == 0) {
            return;
        }
        FindSignInInfoItem item = mFindSignInInfoResult.getData().get(0);
        // Concatenating with "" turns the getter results into text, so a null time is shown as
        // "null".
        String startTime = "" + item.getSignInConfig().getStaTime(), endTime = "" + item.getSignInConfig().getEndTime();
        Log.d("qkx","endTime = " + endTime);
        // The same start and end times go to both the office and the field variants, since which
        // one is visible is decided later from the records.
        tvSettingsStartTimeInner.setText("" + startTime);
        tvSettingsStartTimeOuter.setText("" + startTime);
        tvSettingsEndTimeInner.setText("" + endTime);
        tvSettingsEndTimeOuter.setText("" + endTime);
    }

    /**
     * 设置标记界面
     */
    private void setMarkView(final FindRecordAndResult result) {
        // Old rows are cleared first because this runs again after every onResume request; without
        // it the marks would repeat on each return.
        layoutContent.removeAllViews();
        tvMark.setVisibility(View.GONE);

        if (result == null) {
            return;
        }
        ArrayList<SignInResultItem> signinrecords = result.getSigninresult();
        if (signinrecords == null) {
            return;
        }
        // The "mark" heading is shown inside the loop, so it stays hidden when the list is empty.
        for (int i = 0; i < signinrecords.size(); i++) {
            tvMark.setVisibility(View.VISIBLE);
            SignInResultItem signrecord = signinrecords.get(i);
            // Each mark gets its own inflated row, added to layoutContent in the order the server
            // returned them.
            View view = LayoutInflater.from(ClockDetailActivity.this).inflate(R.layout.view_clock_mark_item, null);
            final TextView tvMarkPersonerBg = (TextView) view.findViewById(R.id.tvPersonerBg);
            TextView tvMarkRole = (TextView) view.findViewById(R.id.tvRole);
            TextView tvMarkDate = (TextView) view.findViewById(R.id.tvDate);
            TextView tvMarkName = (TextView) view.findViewById(R.id.tvName);
            TextView tvMarkMemo = (TextView) view.findViewById(R.id.tvMemo);

            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layoutMarkTag);
            TextView tvMarkTagFree = (TextView) view.findViewById(R.id.tvTagFree);
            TextView tvMarkTagAbsence = (TextView) view.findViewById(R.id.tvTagAbsence);
            TextView tvMarkTagOther = (TextView) view.findViewById(R.id.tvTagOther);

            if (TextUtils.isEmpty(signrecord.getImageUrl())) {
                // Without an image the avatar shows initials: a trimmed name of one or two
                // characters is shown whole, a longer one by its last two characters, e.g. a
                // trimmed name of length 4 gives substring(2, 4), its third and fourth characters.
                // getPrename() must not be null here.
                int length = signrecord.getPrename().trim().length();
                tvMarkPersonerBg.setBackgroundResource(R.drawable.bg_msg_blue);
                // The background is taken back as a GradientDrawable so its fill colour can be
                // changed; this depends on bg_msg_blue being a shape drawable.
                GradientDrawable myGrad = (GradientDrawable) tvMarkPersonerBg.getBackground();
                myGrad.setColor(getResources().getColor(DisplayUtils.getPersonerBgbyRole(pickedRole,pickedIsAdmin)));
                if (length < 3) {
                    tvMarkPersonerBg.setText(signrecord.getPrename().trim());
                } else if (length >= 3) {
                    tvMarkPersonerBg.setText(signrecord.getPrename().trim().substring(length - 2, length));
                } else {
                    tvMarkPersonerBg.setText("");
                }
            } else {
                // Glide loads the image as a bitmap, and this target wraps it in a circular
                // RoundedBitmapDrawable used as the TextView's background instead of putting it in
                // an ImageView.
                SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        RoundedBitmapDrawable circularDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularDrawable.setCircular(true);
                        tvMarkPersonerBg.setBackgroundDrawable(circularDrawable);
                    }
                };
                Glide.with(ClockDetailActivity.this)
                        .load(signrecord.getImageUrl())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(simpleTarget);
                // Text is cleared so no initials are drawn over the loaded picture.
                tvMarkPersonerBg.setText("");
            }


            tvMarkName.setText(signrecord.getPrename());
            tvMarkRole.setText(DisplayUtils.getPost(signrecord.getRole(), signrecord.getIsAdmin()));
            // signTime is expected to hold epoch milliseconds as a string; Long.parseLong throws
            // NumberFormatException for anything else, including null.
            tvMarkDate.setText(TimeUtils.milliseconds2String(
                    Long.parseLong(signrecord.getSignTime()),
                    new SimpleDateFormat(getString(R.string.date_format))));

            if (TextUtils.isEmpty(signrecord.getRemarks())) {
                tvMarkMemo.setVisibility(View.GONE);
            } else {
                tvMarkMemo.setVisibility(View.VISIBLE);
                tvMarkMemo.setText(signrecord.getRemarks());
            }

            // signType 0, 1 and 2 each show exactly one of the three tag views; any other value
            // hides the whole tag row as well.
            if (signrecord.getSignType() == 0) {
                tvMarkTagFree.setVisibility(View.VISIBLE);
                tvMarkTagAbsence.setVisibility(View.GONE);
                tvMarkTagOther.setVisibility(View.GONE);
            } else if (signrecord.getSignType() == 1) {
                tvMarkTagFree.setVisibility(View.GONE);
                tvMarkTagAbsence.setVisibility(View.VISIBLE);
                tvMarkTagOther.setVisibility(View.GONE);
            } else if (signrecord.getSignType() == 2) {
                tvMarkTagFree.setVisibility(View.GONE);
                tvMarkTagAbsence.setVisibility(View.GONE);
                tvMarkTagOther.setVisibility(View.VISIBLE);
            } else {
                tvMarkTagFree.setVisibility(View.GONE);
                tvMarkTagAbsence.setVisibility(View.GONE);
                tvMarkTagOther.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
            }
            layoutContent.addView(view);
        }
    }

    /**
     * 设置打卡信息
     */
    private void setSignInData(FindRecordAndResult result) {
        if (result == null) {
            return;
        }
        // With no records both halves are shown as missing, in red.
        if (result.getSigninrecord() == null || result.getSigninrecord().size() == 0) {
            setNoStartView();
            setNoEndView();
            return;
        }
        // A single record fills the half given by its clockWork and marks the other half as
        // missing: clockWork 0 fills the start half, any other value marks the start as missing
        // and hands the record to addSingleData, which fills only clockWork 1.
        if (result.getSigninrecord().size() == 1) {
            FindSignInByDayItem findSignInItem = result.getSigninrecord().get(0);
            if (findSignInItem.getClockWork() == 0) {
                addSingleData(findSignInItem);
                setNoEndView();
            } else {
                setNoStartView();
                addSingleData(findSignInItem);
            }
        } else {
            // With two or more records only the first two are drawn, each placed by its own
            // clockWork; later entries are ignored.
            for (int i = 0; i < result.getSigninrecord().size(); i++) {
                if (i < 2) {
                    FindSignInByDayItem findSignInItem = result.getSigninrecord().get(i);
                    addSingleData(findSignInItem);
                }
            }
        }
    }

    /**
     * clockWork 0 fills the start (sign-in) half and 1 the end (sign-out) half; within each,
     * signinType 0 uses the office layouts and 1 the field layouts. Other values change nothing.
     */
    private void addSingleData(FindSignInByDayItem item) {
        if (item.getClockWork() == 0) {
            if (item.getSigninType() == 0) {
                layoutStartInner.setVisibility(View.VISIBLE);
                layoutStartOuter.setVisibility(View.GONE);
                layoutStartClockFinishInner.setVisibility(View.VISIBLE);

                tvStartTimeInner.setText("已签到 " + item.getSigninTime());
                // A state of 1 shows the late tag; the tags are only ever made visible here, never
                // hidden, so their other state comes from the layout.
                if (item.getState() == 1) {
                    tvStartTagLateForInner.setVisibility(View.VISIBLE);
                }
            } else if (item.getSigninType() == 1) {
                layoutStartInner.setVisibility(View.GONE);
                layoutStartOuter.setVisibility(View.VISIBLE);

                tvStartTimeOuter.setText("已签到 " + item.getSigninTime());
                // Field records always show the field tag, plus the reason when there is one and
                // the place name.
                tvStartTagOuterForOuter.setVisibility(View.VISIBLE);
                if (item.getState() == 1) {
                    tvStartTagLateForOuter.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.getReason())) {
                    tvStartOuterMemo.setVisibility(View.GONE);
                } else {
                    tvStartOuterMemo.setVisibility(View.VISIBLE);
                    tvStartOuterMemo.setText("" + item.getReason());
                }
                // The place name is set directly; a null value leaves the view empty.
                tvStartOuterAddress.setText(item.getPlaceName());
            }
        } else if (item.getClockWork() == 1) {
            if (item.getSigninType() == 0) {
                layoutEndInner.setVisibility(View.VISIBLE);
                layoutEndOuter.setVisibility(View.GONE);
                layoutEndClockFinishInner.setVisibility(View.VISIBLE);

                tvEndTimeInner.setText("已签退 " + item.getSigninTime());
                if (item.getState() == 1) {
                    tvEndTagLateForInner.setVisibility(View.VISIBLE);
                }

            } else if (item.getSigninType() == 1) {
                layoutEndInner.setVisibility(View.GONE);
                layoutEndOuter.setVisibility(View.VISIBLE);

                tvEndTimeOuter.setText("已签退 " + item.getSigninTime());
                tvEndTagOuterForOuter.setVisibility(View.VISIBLE);
                // The end half reuses the same state check as the start half, showing its tag when
                // state is 1.
                if (item.getState() == 1) {
                    tvEndTagLateForOuter.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(item.getReason())) {
                    tvEndOuterMemo.setVisibility(View.GONE);
                } else {
                    tvEndOuterMemo.setVisibility(View.VISIBLE);
                    tvEndOuterMemo.setText("" + item.getReason());
                }
                tvEndOuterAddress.setText(item.getPlaceName());
            }
        }
    }

    /**
     * The missing state always uses the office layout, hiding the field one, and shows the text in
     * red.
     */
    private void setNoStartView() {
        layoutStartInner.setVisibility(View.VISIBLE);
        layoutStartOuter.setVisibility(View.GONE);

        layoutStartClockFinishInner.setVisibility(View.VISIBLE);
        tvStartTimeInner.setText("未签到");
        tvStartTimeInner.setTextColor(getResources().getColor(R.color.ui_all_red));
    }

    /**
     * Same as setNoStartView, for the sign-out half.
     */
    private void setNoEndView() {
        layoutEndInner.setVisibility(View.VISIBLE);
        layoutEndOuter.setVisibility(View.GONE);

        layoutEndClockFinishInner.setVisibility(View.VISIBLE);
        tvEndTimeInner.setText("未签退");
        tvEndTimeInner.setTextColor(getResources().getColor(R.color.ui_all_red));
    }

    @Override
    public void onClick(View v) {
        // Nothing opens without a logged-in user, because the mark is written under that user's
        // name.
        if (v.getId() == R.id.btnMark) {
            if (getUserInfo() == null){
                return;
            }
            Intent intent = new Intent(ClockDetailActivity.this, MarkResultActivity.class);
            intent.putExtra("isAbsence", isAbsence);
            intent.putExtra("username", pickedUsername);
            intent.putExtra("signDate", pickedDate);
            intent.putExtra("absenceType", absenceType);
            // prename is the logged-in user's real name, not the viewed person's; the viewed
            // person is identified by username and signDate.
            intent.putExtra("prename", getUserInfo().getRealName());
            intent.putExtra("storeID", pickedStoreID);
            intent.putExtra("clockWork", clockWork);
            startActivity(intent);
        }
    }

    @Override
    public void onEventMainThread(Object object) {
        // Every posted event reaches this method; the base class sees it first, then only the two
        // result types below are handled and others pass through.
        super.onEventMainThread(object);
        if (object instanceof FindRecordAndResult) {
            dismissProgressDialog();
            FindRecordAndResult result = (FindRecordAndResult) object;
            // verResult decides success; on failure the server's errmsg is shown as a toast and
            // the views keep their previous state.
            if (verResult(result)) {
                //显示查询结果
                setSignInData(result);
                //显示标记结果
                setMarkView(result);
            }else{
                CustomToastUtils.getInstance().showToast(ClockDetailActivity.this,result.getErrmsg());
            }
        } else if (object instanceof FindSignInInfoResult) {
            FindSignInInfoResult result = (FindSignInInfoResult) object;
            if (verResult(result)){
                // A valid reply replaces the field, updates the four time views and is cached
                // under the store's key, so later openings for that store read the cache instead
                // of the network.
                mFindSignInInfoResult = result;
                setConfigDataTime();
                ACache.get(ClockDetailActivity.this).put("CACHE_SIGNIN_CONFIG" + pickedStoreID, mFindSignInInfoResult);
            }else{
                CustomToastUtils.getInstance().showToast(ClockDetailActivity.this,result.getErrmsg());
            }
        }
    }

    /**
     * 设置人员信息
     */
    private void setPersonerInfo() {
        // Same avatar rule as the mark rows: initials from the last two characters of a trimmed
        // name of three or more, else the whole name; pickedRealName must not be null when no URL
        // was passed.
        if (TextUtils.isEmpty(pickedUrl)) {
            int length = pickedRealName.trim().length();
            tvPersonerBg.setBackgroundResource(R.drawable.bg_msg_blue);
            GradientDrawable myGrad = (GradientDrawable) tvPersonerBg.getBackground();
            myGrad.setColor(getResources().getColor(DisplayUtils.getPersonerBgbyRole(pickedRole,pickedIsAdmin)));
            if (length < 3) {
                tvPersonerBg.setText(pickedRealName.trim());
            } else if (length >= 3) {
                tvPersonerBg.setText(pickedRealName.trim().substring(length - 2, length));
            } else {
                tvPersonerBg.setText("");
            }
        } else {
            // With a URL, the picture is loaded by Glide and set as a circular background once
            // ready, and the initials text is cleared.
            SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    RoundedBitmapDrawable circularDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularDrawable.setCircular(true);
                    tvPersonerBg.setBackgroundDrawable(circularDrawable);
                }
            };
            Glide.with(ClockDetailActivity.this)
                    .load(pickedUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(simpleTarget);
            tvPersonerBg.setText("");
        }

        // These strings are shown exactly as the calling screen passed them; this class does no
        // formatting of its own.
        tvName.setText(pickedRealName);
        tvRole.setText(pickedRoleString);
        tvDate.setText(pickedDateAndWeek);
    }

}
