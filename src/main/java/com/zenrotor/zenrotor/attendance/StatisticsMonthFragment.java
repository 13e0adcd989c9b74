/*
 * Shows one month of attendance statistics as a list of per-person cards, and lets the user step
 * through months or pick one. initView sets the current month and calls loadData. loadData sends a
 * sign-in count request whose store and username filters depend on the signed-in user's role. The
 * answer arrives later in onEventMainThread, which stores it in mSignInCountResult, caches it and
 * calls setData. setData rebuilds the list from that field, adding a header and five expandable
 * sections per person through addItem1 to addItem5; each dated row in a section opens
 * ClockDetailActivity. mPickedMonth is the shared state that every month change updates before it
 * reloads.
 */
package com.zenrotor.zenrotor.attendance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.model.AllSignInItem;
import com.zenrotor.zenrotor.attendance.model.AllSigninChild;
import com.zenrotor.zenrotor.attendance.model.DutySignInChild;
import com.zenrotor.zenrotor.attendance.model.DutySignInItem;
import com.zenrotor.zenrotor.attendance.model.HalfSignInItem;
import com.zenrotor.zenrotor.attendance.model.LateSignInChild;
import com.zenrotor.zenrotor.attendance.model.LateSignInItem;
import com.zenrotor.zenrotor.attendance.model.LeavSignInItem;
import com.zenrotor.zenrotor.attendance.model.SignInCountItem;
import com.zenrotor.zenrotor.attendance.model.SignInCountResult;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.HttpRequestAttendance;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.CommonUtils;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.view.pickerview.TimePickerView;
import com.zenrotor.zenrotor.comm.view.pickerview.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_statistics_month)
public class StatisticsMonthFragment extends BaseFragment {

    /**
     * Set only after a successful result reaches onEventMainThread. requestDataSlient checks it,
     * so once any month has loaded, a later silent request is skipped.
     */
    private boolean isLoaded;
    /**
     * Parent of all per-person cards. setData empties it before adding new ones, so each result
     * replaces the whole previous list.
     */
    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;

    @ViewInject(R.id.tvPickMonth)
    private TextView tvPickMonth;
    @ViewInject(R.id.tvPrevMonth)
    private TextView tvPrevMonth;
    /**
     * Hidden whenever the shown month is the current one, so the arrows can move back in time and
     * then forward again, but not past the present month.
     */
    @ViewInject(R.id.tvNextMonth)
    private TextView tvNextMonth;
    /**
     * Selected month as a year-month string joined by '-'. loadData splits it on '-' and the
     * picker parses it with the yyyy-MM pattern, so the format from initView, CommonUtils and the
     * picker must all match that shape.
     */
    private String mPickedMonth;
    /**
     * Last successful server result. setData walks its list, and setStoreInfo reads the entry
     * before the current index from the same list, so it must not change while setData runs.
     */
    private SignInCountResult mSignInCountResult;
    /**
     * Message code handled by mH to redraw the stored result and then reload.
     */
    private static final int INIT_DATA = 0;
    /**
     * Store ID from the fragment arguments; it stays null when no arguments were given. For roles
     * other than 0 it is sent as the store filter.
     */
    private String storeID;
    /**
     * Body and arrow of the card the user toggled last. They are kept so that the next tap on a
     * different card can collapse this one first, which leaves at most one card opened by card
     * taps.
     */
    private LinearLayout mPreItem;
    private ImageView mPreArrow;

    @Override
    public void initView() {
        // Arguments are optional; without them storeID keeps its default of null.
        if (getArguments() != null) {
            storeID = getArguments().getString("storeID");
        }
        // Starts on the current month, formatted with the app's year-month pattern string.
        mPickedMonth = TimeUtils.date2String(new Date(System.currentTimeMillis()), new SimpleDateFormat(getString(R.string.date_format_only_year_month)));
        // The current month is the latest one reachable by the arrows, so the forward arrow starts
        // hidden.
        tvNextMonth.setVisibility(View.GONE);
        tvPickMonth.setText(mPickedMonth);
        addClickListener(tvPickMonth, tvPrevMonth, tvNextMonth);
        // The first load runs without a progress dialog.
        loadData(false);
    }

    /**
     * Requests the counts for mPickedMonth. Nothing is returned here: the response is delivered to
     * onEventMainThread, which draws it.
     */
    private void loadData(boolean isShowLoadingDialog) {
        // mPickedMonth must contain '-', otherwise arr[1] is out of bounds. arr[0] is the year
        // part and arr[1] the month part.
        String[] arr = mPickedMonth.split("-");
        // Without a signed-in user no request is sent, and no dialog is shown.
        if (getUserInfo() == null) {
            return;
        }
        // Role picks the filters. Role 0 sends empty store and username, roles 1 and 5 send the
        // store with an empty username, and any other role sends both the store and its own
        // username.
        String queryStoreID = storeID;
        String queryUsername = getUserInfo().getUsername();
        if (getUserInfo().getRole() == 0) {
            queryStoreID = "";
            queryUsername = "";
        } else if (getUserInfo().getRole() == 1 || getUserInfo().getRole() == 5) {
            queryUsername = "";
        }
        // Checked before the dialog opens, so a detached fragment never shows a dialog that
        // nothing would close.
        if (getActivity() == null) {
            return;
        }
        // Only user-triggered reloads show the dialog. onEventMainThread closes it on both success
        // and failure.
        if (isShowLoadingDialog) {
            showProgressDialog(R.string.loadingMsg);
        }
        // Year and month go out as separate strings. The result comes back later as an event
        // object, not as a return value.
        HttpRequestAttendance.signInCount(getActivity(), queryStoreID, arr[0], arr[1], queryUsername);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrevMonth:
                // Moves back one month, keeping the field, the visible text and the view tag in
                // step.
                mPickedMonth = CommonUtils.getSpecifiedMonthBefore(mPickedMonth);
                tvPickMonth.setText(mPickedMonth);
                tvPickMonth.setTag(mPickedMonth);
                if (getActivity() != null) {
                    // The forward arrow reappears as soon as the shown month is earlier than the
                    // current month.
                    if (CommonUtils.isSameMonth(getActivity(), mPickedMonth)) {
                        tvNextMonth.setVisibility(View.GONE);
                    } else {
                        tvNextMonth.setVisibility(View.VISIBLE);
                    }
                }
                // A user action, so the loading dialog is shown while the request runs.
                loadData(true);
                break;
            case R.id.tvNextMonth:
                // Moves forward one month. The arrow is only visible when the shown month is
                // before the current one, so this never passes the present month.
                mPickedMonth = CommonUtils.getSpecifiedMonthAfter(mPickedMonth);
                Log.d("qkx", "case R.id.tvNextMonth: mPickedMonth = " + mPickedMonth);
                tvPickMonth.setText(mPickedMonth);
                tvPickMonth.setTag(mPickedMonth);
                if (getActivity() != null) {
                    // Reaching the current month hides the forward arrow again.
                    if (CommonUtils.isSameMonth(getActivity(), mPickedMonth)) {
                        tvNextMonth.setVisibility(View.GONE);
                    } else {
                        tvNextMonth.setVisibility(View.VISIBLE);
                    }
                }
                loadData(true);
                break;
            case R.id.tvPickMonth:
                // The picker needs an activity, so a detached fragment ignores the tap.
                if (getActivity() == null) {
                    return;
                }
                // The arrow icon points up while the picker is open; onDismiss sets it back to
                // down.
                DisplayUtils.setPaddingDrawable(getActivity(), tvPickMonth, R.mipmap.ic_arrow_up_gray, 2);
                {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                    try {
                        // Parsing the current selection lets the picker open on it. If parsing
                        // fails, the stack trace is printed and the picker does not open.
                        Date date = formatter.parse(mPickedMonth);
//            打开日期选择器
                        Util.alertTimerPicker(getActivity(), TimePickerView.Type.YEAR_MONTH, "yyyy-MM", date, new Util.TimerPickerCallBack() {
                            @Override
                            public void onTimeSelect(String result) {
//                点击确定回调
                                mPickedMonth = result;
                                // The chosen month becomes the new selection and is loaded with a
                                // dialog.
                                tvPickMonth.setText(result);
                                loadData(true);
                            }

                            @Override
                            public void onDismiss() {
//                选择器关闭时回调
                                DisplayUtils.setPaddingDrawable(getActivity(), tvPickMonth, R.mipmap.ic_arrow_down_gray, 2);
                            }
                        });
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Receives the response to loadData by its type. Other event objects are only passed to the
     * base class.
     */
    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        if (object instanceof SignInCountResult) {
            SignInCountResult signInCountResult = (SignInCountResult) object;
            // verResult decides success. On failure, the server's errmsg is shown as a toast and
            // the cards already on screen stay as they were.
            if (verResult(signInCountResult)) {
                // Marks that data has loaded, so requestDataSlient no longer triggers loads.
                isLoaded = true;
                mSignInCountResult = signInCountResult;
                // Drawing happens before the activity check, so a detached fragment still updates
                // its views but skips the cache write below.
                setData();
                dismissProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                // Stored under one fixed key, so each successful result overwrites the one cached
                // before it, whatever its month.
                ACache.get(getActivity()).put("CACHE_SIGNIN_COUNT", mSignInCountResult);
            } else {
                dismissProgressDialog();
                if (getActivity() == null) {
                    return;
                }
                CustomToastUtils.getInstance().showToast(getActivity(), signInCountResult.getErrmsg());
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment.
     */
    Handler mH = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Redraws any stored result at once so the screen is filled, then fetches fresh
                // data without a dialog.
                case INIT_DATA:
                    if (mSignInCountResult != null) {
                        setData();
                    }
                    loadData(false);
                    break;
            }
        }
    };

    /**
     * Rebuilds the whole list from mSignInCountResult: one inflated card per entry, each holding
     * five sections in a fixed order. It does nothing while no result has arrived.
     */
    private void setData() {
        if (mSignInCountResult == null) {
            return;
        }
        // Removes the cards of the previous result so entries never appear twice after a reload.
        layoutContent.removeAllViews();
        for (int i = 0; i < mSignInCountResult.getData().size(); i++) {
            SignInCountItem signInCountItem = mSignInCountResult.getData().get(i);
            // If the fragment loses its activity partway, the loop stops and only the cards added
            // so far remain.
            if (getActivity() == null) {
                return;
            }
            // Inflated without a parent and attached with addView at the end of the loop.
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.view_signin_count_item, null);
            LinearLayout layoutGroupStore = (LinearLayout) item.findViewById(R.id.layoutGroupStore);
            RelativeLayout layoutTopItem = (RelativeLayout) item.findViewById(R.id.layoutTopItem);
            TextView tvGroupStore = (TextView) item.findViewById(R.id.tvGroupStore);
            TextView tvPersonerBg = (TextView) item.findViewById(R.id.tvPersonerBg);
            TextView tvName = (TextView) item.findViewById(R.id.tvName);
            TextView tvRole = (TextView) item.findViewById(R.id.tvRole);
            TextView tvNormalDays = (TextView) item.findViewById(R.id.tvNormalDays);
            TextView tvDetail = (TextView) item.findViewById(R.id.tvDetail);
            ImageView ivArrow = (ImageView) item.findViewById(R.id.ivArrow);
            LinearLayout layoutContentItem = (LinearLayout) item.findViewById(R.id.layoutContentItem);
            // Roles 0, 1 and 5 get a summary header on each card and open the card by tapping it.
            // Any other role gets no header and the sections are always visible, with no
            // card-level toggle.
            if (getUserInfo().getRole() == 0 || getUserInfo().getRole() == 1 || getUserInfo().getRole() == 5) {
                layoutTopItem.setVisibility(View.VISIBLE);
                setStoreInfo(signInCountItem, i, layoutGroupStore, tvGroupStore);
                setPersonerInfo(signInCountItem, tvPersonerBg, tvName, tvRole);
                setDtailInfo(signInCountItem, tvNormalDays, tvDetail);
                // The tap handler works like an accordion: it first closes the card toggled last
                // if that is a different card, then toggles this card's body and arrow.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 收起之前展开的条目
                        if (mPreItem != null && mPreArrow != null) {
                            // A different card is collapsed and its arrow reset. A second tap on
                            // the same card skips this and just toggles that card below.
                            if (!mPreItem.equals(layoutContentItem) && !mPreArrow.equals(ivArrow)) {
                                mPreItem.setVisibility(View.GONE);
                                mPreArrow.setBackgroundResource(R.mipmap.ic_arrow_blue_down);
                            }
                        }
                        // The tapped card becomes the one that a later tap elsewhere will
                        // collapse, whether it is opening or closing now.
                        mPreItem = layoutContentItem;
                        mPreArrow = ivArrow;
                        // The body's current visibility decides the direction, and the arrow icon
                        // is kept matching it.
                        if (layoutContentItem.getVisibility() == View.VISIBLE) {
                            layoutContentItem.setVisibility(View.GONE);
                            ivArrow.setBackgroundResource(R.mipmap.ic_arrow_blue_down);
                        } else {
                            layoutContentItem.setVisibility(View.VISIBLE);
                            ivArrow.setBackgroundResource(R.mipmap.ic_arrow_blue_up);
                        }
                    }
                });
            } else {
                layoutTopItem.setVisibility(View.GONE);
                layoutContentItem.setVisibility(View.VISIBLE);
            }
//            第一项  全天未打卡
            addItem1(layoutContentItem, signInCountItem);
//            第二项   上班/下班未打卡   ****次
            addItem2(layoutContentItem, signInCountItem);
//            第三项   迟到    ****次   共计***分钟
            addItem3(layoutContentItem, signInCountItem);
//            第四项   早退    ****次   共计***分钟
            addItem4(layoutContentItem, signInCountItem);
//            第五项   外勤    ****次
            addItem5(layoutContentItem, signInCountItem);

            // Cards are added in the order of the result list, which the neighbour comparison in
            // setStoreInfo depends on.
            layoutContent.addView(item);
        }
    }

    /**
     * Adds the full-day section to a card. Its header shows a breakdown and a total count; below
     * it sits a list of dated rows that each open the clock detail screen for that day.
     */
    private void addItem1(LinearLayout layoutContentItem, SignInCountItem signInCountItem) {
        if (getActivity() == null) {
            return;
        }
        View item1 = LayoutInflater.from(getActivity()).inflate(R.layout.view_signin_count_item_item1, null);
        TextView tvItemName = (TextView) item1.findViewById(R.id.tvItemName);
        TextView tvDetailItem1 = (TextView) item1.findViewById(R.id.tvDetailItem1_1);
        TextView tvDetailItem1_2 = (TextView) item1.findViewById(R.id.tvDetailItem1_2);
        ImageView ivArrowItem1 = (ImageView) item1.findViewById(R.id.ivArrowItem1);
        LinearLayout layoutContentItemItem = (LinearLayout) item1.findViewById(R.id.layoutContentItem);
        AllSignInItem allSignin = signInCountItem.getAllSignin();
        // allTimes decides whether the section can expand. Zero hides its arrow and makes a tap
        // show a toast instead of toggling.
        boolean isHasDetail = allSignin.getAllTimes() != 0;
        if (isHasDetail == false) {
            ivArrowItem1.setVisibility(View.GONE);
        }
        final boolean hasData = isHasDetail == true ? true : false;
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasData == false) {
                    if (getActivity() == null) {
                        return;
                    }
                    CustomToastUtils.getInstance().showToast(getActivity(), "该员工当月没有全天未打卡~");
                    return;
                }
                // Each section toggles on its own, independent of the card-level accordion.
                if (layoutContentItemItem.getVisibility() == View.VISIBLE) {
                    layoutContentItemItem.setVisibility(View.GONE);
                    ivArrowItem1.setBackgroundResource(R.mipmap.ic_arrow_blue_down);
                } else {
                    layoutContentItemItem.setVisibility(View.VISIBLE);
                    ivArrowItem1.setBackgroundResource(R.mipmap.ic_arrow_blue_up);
                }
            }
        });
        tvItemName.setText("全天未打卡");
        // Parts are joined with ' | ' only when an earlier part was written. For example, xjTimes
        // 2, kgTimes 0 and qtDays 3 give 休假2 | 其他3. If all three are zero the breakdown stays
        // empty.
        StringBuffer sb = new StringBuffer();
        if (allSignin.getXjTimes() != 0) {
            sb.append("休假" + allSignin.getXjTimes());
        }
        if (allSignin.getKgTimes() != 0) {
            if (allSignin.getXjTimes() != 0) {
                sb.append(" | ");
            }
            sb.append("旷工" + allSignin.getKgTimes());
        }
        // The 'other' part uses the person-level qtDays, not a value from allSignin, and goes
        // through useInt so whole values show without a decimal part.
        if (signInCountItem.getQtDays() != 0) {
            if (allSignin.getXjTimes() != 0 || allSignin.getKgTimes() != 0) {
                sb.append(" | ");
            }
            sb.append("其他" + useInt(signInCountItem.getQtDays()));
        }
        tvDetailItem1.setText(sb.toString());
        // The right-hand total is allTimes followed by 次, shown even when it is zero.
        tvDetailItem1_2.setText(allSignin.getAllTimes() + "次");
        layoutContentItem.addView(item1);
        // Rows are added whether or not the section is open, so expanding only changes visibility.
        // An empty detail list adds no rows.
        int count1 = allSignin.getDetail().size();
        for (int i = 0; i < count1; i++) {
            AllSigninChild child = allSignin.getDetail().get(i);
            if (getActivity() == null) {
                return;
            }
            View item1Item = LayoutInflater.from(getActivity()).inflate(R.layout.view_signin_count_item_item_item, null);
            TextView tvDate = (TextView) item1Item.findViewById(R.id.tvDate);
            TextView tvTime = (TextView) item1Item.findViewById(R.id.tvTime);
            tvDate.setText(child.getSignDate() + "(" + child.getWeek() + ")");
            layoutContentItemItem.addView(item1Item);
            item1Item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null) {
                        return;
                    }
                    // The extras identify the person, the day and the role text for the detail
                    // screen. isAbsence with absenceType 0 marks a day from this section, while
                    // addItem2 sends 1.
                    Intent intent = new Intent(getActivity(), ClockDetailActivity.class);
                    intent.putExtra("pickedUsername", signInCountItem.getUsername());
                    intent.putExtra("pickedDate", child.getSignDate());
                    intent.putExtra("pickedRealName", signInCountItem.getRealName());
                    intent.putExtra("pickedDateAndWeek", child.getSignDate() + "  " + child.getWeek());
                    intent.putExtra("pickedRoleString", DisplayUtils.getPost(signInCountItem.getRole(), signInCountItem.getIsAdmin()));
                    intent.putExtra("pickedRole", signInCountItem.getRole());
                    intent.putExtra("pickedIsAdmin", signInCountItem.getIsAdmin());
                    intent.putExtra("pickedUrl", signInCountItem.getImageUrl());
                    intent.putExtra("pickedStoreID", signInCountItem.getStoreID());
                    intent.putExtra("isAbsence", true);
                    intent.putExtra("absenceType", 0);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds the section for days with the clock-in or clock-out missing, in the same way as
     * addItem1. It reads halfSignin, takes its 'other' part from halfSignin's own qtTimes, and its
     * rows send absenceType 1.
     */
    private void addItem2(LinearLayout layoutContentItem, SignInCountItem signInCountItem) {
        if (getActivity() == null) {
            return;
        }
        View item1 = LayoutInflater.from(getActivity()).inflate(R.layout.view_signin_count_item_item1, null);
        TextView tvItemName = (TextView) item1.findViewById(R.id.tvItemName);
        TextView tvDetailItem1 = (TextView) item1.findViewById(R.id.tvDetailItem1_1);
        TextView tvDetailItem1_2 = (TextView) item1.findViewById(R.id.tvDetailItem1_2);
        ImageView ivArrowItem1 = (ImageView) item1.findViewById(R.id.ivArrowItem1);
        LinearLayout layoutContentItemItem = (LinearLayout) item1.findViewById(R.id.layoutContentItem);
        HalfSignInItem halfSignin = signInCountItem.getHalfSignin();
        // A zero allTimes hides the arrow and turns taps into a toast, as in addItem1.
        boolean isHasDetail = halfSignin.getAllTimes() != 0;
        if (isHasDetail == false) {
            ivArrowItem1.setVisibility(View.GONE);
        }
        final boolean hasData = isHasDetail == true ? true : false;
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasData == false) {
                    if (getActivity() == null) {
                        return;
                    }
                    CustomToastUtils.getInstance().showToast(getActivity(), "该员工当月没有上班/下班未打卡~");
                    return;
                }
                if (layoutContentItemItem.getVisibility() == View.VISIBLE) {
                    layoutContentItemItem.setVisibility(View.GONE);
                    ivArrowItem1.setBackgroundResource(R.mipmap.ic_arrow_blue_down);
                } else {
                    layoutContentItemItem.setVisibility(View.VISIBLE);
                    ivArrowItem1.setBackgroundResource(R.mipmap.ic_arrow_blue_up);
                }
            }
        });
        tvItemName.setText("上班/下班未打卡");
        // For example, xjTimes 0, kgTimes 1 and qtTimes 2 give 旷工半天1 | 其他2. The first part has no
        // leading separator because xjTimes is zero.
        StringBuffer sb = new StringBuffer();
        if (halfSignin.getXjTimes() != 0) {
            sb.append("休假半天" + halfSignin.getXjTimes());
        }
        if (halfSignin.getKgTimes() != 0) {
            if (halfSignin.getXjTimes() != 0) {
                sb.append(" | ");
            }
            sb.append("旷工半天" + halfSignin.getKgTimes());
        }
        if (halfSignin.getQtTimes() != 0) {
            if (halfSignin.getXjTimes() != 0 || halfSignin.getKgTimes() != 0) {
                sb.append(" | ");
            }
            sb.append("其他" + useInt(halfSignin.getQtTimes()));
        }
        tvDetailItem1.setText(sb.toString());
        tvDetailItem1_2.setText(halfSignin.getAllTimes() + "次");
        layoutContentItem.addView(item1);
        // One row per detail entry. These rows show only the date and week, with no time text.
        int count1 = halfSignin.getDetail().size();
        for (int i = 0; i < count1; i++) {
            AllSigninChild child = halfSignin.getDetail().get(i);
            if (getActivity() == null) {
                return;
            }
            View item1Item = LayoutInflater.from(getActivity()).inflate(R.layout.view_signin_count_item_item_item, null);
            TextView tvDate = (TextView) item1Item.findViewById(R.id.tvDate);
            TextView tvTime = (TextView) item1Item.findViewById(R.id.tvTime);
            tvDate.setText(child.getSignDate() + "(" + child.getWeek() + ")");
            layoutContentItemItem.addView(item1Item);
            item1Item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ClockDetailActivity.class);
                    intent.putExtra("pickedUsername", signInCountItem.getUsername());
                    intent.putExtra("pickedDate", child.getSignDate());
                    intent.putExtra("pickedRealName", signInCountItem.getRealName());
                    intent.putExtra("pickedDateAndWeek", child.getSignDate() + "  " + child.getWeek());
                    intent.putExtra("pickedRoleString", DisplayUtils.getPost(signInCountItem.getRole(), signInCountItem.getIsAdmin()));
                    intent.putExtra("pickedRole", signInCountItem.getRole());
                    intent.putExtra("pickedIsAdmin", signInCountItem.getIsAdmin());
                    intent.putExtra("pickedUrl", signInCountItem.getImageUrl());
                    intent.putExtra("pickedStoreID", signInCountItem.getStoreID());
                    intent.putExtra("isAbsence", true);
                    intent.putExtra("absenceType", 1);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds the late-arrival section. The header shows the count and total minutes, each row
     * shows a day with its minutes, and a row opens the clock detail screen with clockWork 0.
     */
    private void addItem3(LinearLayout layoutContentItem, SignInCountItem signInCountItem) {
        if (getActivity() == null) {
            return;
        }
        View item1 = LayoutInflater.from(getActivity()).inflate(R.layout.view_signin_count_item_item3, null);
        TextView tvItemName = (TextView) item1.findViewById(R.id.tvItemName);
        TextView tvDetailItem1 = (TextView) item1.findViewById(R.id.tvDetailItem3);
        ImageView ivArrowItem3 = (ImageView) item1.findViewById(R.id.ivArrowItem3);
        LinearLayout layoutContentItemItem3 = (LinearLayout) item1.findViewById(R.id.layoutContentItem);
        LateSignInItem lateSignInItem = signInCountItem.getLateSignin();
        // times decides whether the section can expand or only shows a toast.
        boolean isHasDetail = lateSignInItem.getTimes() != 0;
        if (isHasDetail == false) {
            ivArrowItem3.setVisibility(View.GONE);
        }
        final boolean hasData = isHasDetail == true ? true : false;
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasData == false) {
                    if (getActivity() == null) {
                        return;
                    }
                    CustomToastUtils.getInstance().showToast(getActivity(), "该员工当月没有迟到~");
                    return;
                }
                if (layoutContentItemItem3.getVisibility() == View.VISIBLE) {
                    layoutContentItemItem3.setVisibility(View.GONE);
                    ivArrowItem3.setBackgroundResource(R.mipmap.ic_arrow_blue_down);
                } else {
                    layoutContentItemItem3.setVisibility(View.VISIBLE);
                    ivArrowItem3.setBackgroundResource(R.mipmap.ic_arrow_blue_up);
                }
            }
        });
        tvItemName.setText("迟到");
        // For example, times 3 and minutes 25 show 3次 共25分钟.
        tvDetailItem1.setText(lateSignInItem.getTimes() + "次 共" + lateSignInItem.getMinutes() + "分钟");
        Log.d("qkx", "lateSignInItem.getTimes() = " + lateSignInItem.getTimes() + " lateSignInItem.getMnutes() = " + lateSignInItem.getMinutes());
        layoutContentItem.addView(item1);
        int count1 = lateSignInItem.getDetail().size();
        for (int i = 0; i < count1; i++) {
            LateSignInChild child = lateSignInItem.getDetail().get(i);
            if (getActivity() == null) {
                return;
            }
            View itemItem = LayoutInflater.from(getActivity()).inflate(R.layout.view_signin_count_item_item_item, null);
            TextView tvDate = (TextView) itemItem.findViewById(R.id.tvDate);
            TextView tvTime = (TextView) itemItem.findViewById(R.id.tvTime);
            tvDate.setText(child.getSignDate() + "(" + child.getWeek() + ")");
            // Per-day minutes come from the detail entry, so the header total and the rows are
            // separate server values.
            tvTime.setText(child.getMinute() + "分钟");
            layoutContentItemItem3.addView(itemItem);
            itemItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ClockDetailActivity.class);
                    intent.putExtra("pickedUsername", signInCountItem.getUsername());
                    intent.putExtra("pickedDate", child.getSignDate());
                    intent.putExtra("pickedRealName", signInCountItem.getRealName());
                    intent.putExtra("pickedDateAndWeek", child.getSignDate() + "  " + child.getWeek());
                    intent.putExtra("pickedRoleString", DisplayUtils.getPost(signInCountItem.getRole(), signInCountItem.getIsAdmin()));
                    intent.putExtra("pickedRole", signInCountItem.getRole());
                    intent.putExtra("pickedIsAdmin", signInCountItem.getIsAdmin());
                    intent.putExtra("pickedUrl", signInCountItem.getImageUrl());
                    intent.putExtra("pickedStoreID", signInCountItem.getStoreID());
                    // clockWork 0 here and 1 in addItem4 tell the detail screen which section the
                    // day came from. No isAbsence extra is sent from these two sections.
                    intent.putExtra("clockWork", 0);
                    startActivity(intent);
                }
            });
        }


    }

    /**
     * Builds the early-leave section with the same layout and flow as addItem3. It reads
     * leavSignin, whose detail entries use the same LateSignInChild type, and its rows send
     * clockWork 1.
     */
    private void addItem4(LinearLayout layoutContentItem, SignInCountItem signInCountItem) {
        if (getActivity() == null) {
            return;
        }
        View item1 = LayoutInflater.from(getActivity()).inflate(R.layout.view_signin_count_item_item3, null);
        TextView tvItemName = (TextView) item1.findViewById(R.id.tvItemName);
        TextView tvDetailItem1 = (TextView) item1.findViewById(R.id.tvDetailItem3);
        ImageView ivArrowItem4 = (ImageView) item1.findViewById(R.id.ivArrowItem3);
        LinearLayout layoutContentItemItem4 = (LinearLayout) item1.findViewById(R.id.layoutContentItem);
        LeavSignInItem leavSignInItem = signInCountItem.getLeavSignin();
        // A zero count hides the arrow and makes a tap show the early-leave toast.
        boolean isHasDetail = leavSignInItem.getTimes() != 0;
        if (isHasDetail == false) {
            ivArrowItem4.setVisibility(View.GONE);
        }
        final boolean hasData = isHasDetail == true ? true : false;
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasData == false) {
                    if (getActivity() == null) {
                        return;
                    }
                    CustomToastUtils.getInstance().showToast(getActivity(), "该员工当月没有早退~");
                    return;
                }
                if (layoutContentItemItem4.getVisibility() == View.VISIBLE) {
                    layoutContentItemItem4.setVisibility(View.GONE);
                    ivArrowItem4.setBackgroundResource(R.mipmap.ic_arrow_blue_down);
                } else {
                    layoutContentItemItem4.setVisibility(View.VISIBLE);
                    ivArrowItem4.setBackgroundResource(R.mipmap.ic_arrow_blue_up);
                }
            }
        });
        tvItemName.setText("早退");
        // The header format matches addItem3: a count, then a total in minutes.
        tvDetailItem1.setText(leavSignInItem.getTimes() + "次 共" + leavSignInItem.getMinutes() + "分钟");
        layoutContentItem.addView(item1);
        int count1 = leavSignInItem.getDetail().size();
        for (int i = 0; i < count1; i++) {
            LateSignInChild child = leavSignInItem.getDetail().get(i);
            if (getActivity() == null) {
                return;
            }
            View itemItem = LayoutInflater.from(getActivity()).inflate(R.layout.view_signin_count_item_item_item, null);
            TextView tvDate = (TextView) itemItem.findViewById(R.id.tvDate);
            TextView tvTime = (TextView) itemItem.findViewById(R.id.tvTime);
            tvDate.setText(child.getSignDate() + "(" + child.getWeek() + ")");
            tvTime.setText(child.getMinute() + "分钟");
            layoutContentItemItem4.addView(itemItem);
            itemItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ClockDetailActivity.class);
                    intent.putExtra("pickedUsername", signInCountItem.getUsername());
                    intent.putExtra("pickedDate", child.getSignDate());
                    intent.putExtra("pickedRealName", signInCountItem.getRealName());
                    intent.putExtra("pickedDateAndWeek", child.getSignDate() + "  " + child.getWeek());
                    intent.putExtra("pickedRoleString", DisplayUtils.getPost(signInCountItem.getRole(), signInCountItem.getIsAdmin()));
                    intent.putExtra("pickedRole", signInCountItem.getRole());
                    intent.putExtra("pickedIsAdmin", signInCountItem.getIsAdmin());
                    intent.putExtra("pickedUrl", signInCountItem.getImageUrl());
                    intent.putExtra("pickedStoreID", signInCountItem.getStoreID());
                    intent.putExtra("clockWork", 1);
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Builds the field-work section. The header shows only a count, rows carry no minutes, and
     * each row opens the detail screen with both isAbsence and isOuter set.
     */
    private void addItem5(LinearLayout layoutContentItem, SignInCountItem signInCountItem) {
        if (getActivity() == null) {
            return;
        }
        View item1 = LayoutInflater.from(getActivity()).inflate(R.layout.view_signin_count_item_item3, null);
        TextView tvItemName = (TextView) item1.findViewById(R.id.tvItemName);
        TextView tvDetailItem1 = (TextView) item1.findViewById(R.id.tvDetailItem3);
        ImageView ivArrowItem5 = (ImageView) item1.findViewById(R.id.ivArrowItem3);
        LinearLayout layoutContentItemItem5 = (LinearLayout) item1.findViewById(R.id.layoutContentItem);
        DutySignInItem dutySignInItem = signInCountItem.getDutySignin();
        // A zero count hides the arrow and makes a tap show the field-work toast.
        boolean isHasDetail = dutySignInItem.getTimes() != 0;
        if (isHasDetail == false) {
            ivArrowItem5.setVisibility(View.GONE);
        }
        final boolean hasData = isHasDetail == true ? true : false;
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasData == false) {
                    if (getActivity() == null) {
                        return;
                    }
                    CustomToastUtils.getInstance().showToast(getActivity(), "该员工当月没有外勤~");
                    return;
                }
                if (layoutContentItemItem5.getVisibility() == View.VISIBLE) {
                    layoutContentItemItem5.setVisibility(View.GONE);
                    ivArrowItem5.setBackgroundResource(R.mipmap.ic_arrow_blue_down);
                } else {
                    layoutContentItemItem5.setVisibility(View.VISIBLE);
                    ivArrowItem5.setBackgroundResource(R.mipmap.ic_arrow_blue_up);
                }
            }
        });
        tvItemName.setText("外勤");
        // Only a count is shown because this section has no minute total.
        tvDetailItem1.setText(dutySignInItem.getTimes() + "次");
        layoutContentItem.addView(item1);
        int count1 = dutySignInItem.getDetail().size();
        for (int i = 0; i < count1; i++) {
            DutySignInChild child = dutySignInItem.getDetail().get(i);
            if (getActivity() == null) {
                return;
            }
            View itemItem = LayoutInflater.from(getActivity()).inflate(R.layout.view_signin_count_item_item_item, null);
            TextView tvDate = (TextView) itemItem.findViewById(R.id.tvDate);
            TextView tvTime = (TextView) itemItem.findViewById(R.id.tvTime);
            tvDate.setText(child.getSignDate() + "(" + child.getWeek() + ")");
            layoutContentItemItem5.addView(itemItem);
            itemItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ClockDetailActivity.class);
                    intent.putExtra("pickedUsername", signInCountItem.getUsername());
                    intent.putExtra("pickedDate", child.getSignDate());
                    intent.putExtra("pickedRealName", signInCountItem.getRealName());
                    intent.putExtra("pickedDateAndWeek", child.getSignDate() + "  " + child.getWeek());
                    intent.putExtra("pickedRoleString", DisplayUtils.getPost(signInCountItem.getRole(), signInCountItem.getIsAdmin()));
                    intent.putExtra("pickedRole", signInCountItem.getRole());
                    intent.putExtra("pickedIsAdmin", signInCountItem.getIsAdmin());
                    intent.putExtra("pickedUrl", signInCountItem.getImageUrl());
                    intent.putExtra("pickedStoreID", signInCountItem.getStoreID());
                    intent.putExtra("isAbsence", true);
                    intent.putExtra("isOuter", true);
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Fills the card header with the normal-day count and a ' | '-joined summary of leave days,
     * absence days, late or early count and other days. It falls back to 全勤 when all four are
     * zero.
     */
    private void setDtailInfo(SignInCountItem signInCountItem, TextView tvNormalDays, TextView tvDetail) {
        tvNormalDays.setText(signInCountItem.getNormalDays() + "");
        // For example, xjDays 0, kgDays 1.0, cdztTimes 3 and qtDays 0 give 旷工1天 | 迟到早退3次. useInt
        // turns 1.0 into 1.
        StringBuffer sb = new StringBuffer();
        if (signInCountItem.getXjDays() != 0) {
            sb.append("休假" + useInt(signInCountItem.getXjDays()) + "天");
        }
        if (signInCountItem.getKgDays() != 0) {
            if (signInCountItem.getXjDays() != 0) {
                sb.append(" | ");
            }
            Log.d("qkx", "(int) item.getKgDays() = " + (int) signInCountItem.getKgDays());
            sb.append("旷工" + useInt(signInCountItem.getKgDays()) + "天");
        }
        if (signInCountItem.getCdztTimes() != 0) {
            // A separator goes in only when an earlier part was written, so the text never starts
            // with ' | '.
            if (signInCountItem.getXjDays() != 0 || signInCountItem.getKgDays() != 0) {
                sb.append(" | ");
            }
            sb.append("迟到早退" + signInCountItem.getCdztTimes() + "次");
        }
        if (signInCountItem.getQtDays() != 0) {
            if (signInCountItem.getXjDays() != 0 || signInCountItem.getKgDays() != 0 || signInCountItem.getCdztTimes() != 0) {
                sb.append(" | ");
            }
            sb.append("其他" + useInt(signInCountItem.getQtDays()));
        }
        // The summary is empty only when every count checked above was zero.
        if (TextUtils.isEmpty(sb.toString())) {
            sb.append("全勤");
        }
        tvDetail.setText(sb.toString());
    }

    /**
     * Sets up the avatar. Without an image URL it shows a coloured shape with up to two name
     * characters; otherwise Glide loads a circular picture. In both branches, name and post text
     * are set only if the activity is still present.
     */
    private void setPersonerInfo(SignInCountItem signInCountItem, TextView tvPersonerBg, TextView tvName, TextView tvRole) {
        if (TextUtils.isEmpty(signInCountItem.getImageUrl()) == true) {
            // Names of three or more characters after trimming show only their last two
            // characters, so a five-character name shows its fourth and fifth. Shorter names show
            // in full.
            int realNameLength = signInCountItem.getRealName().trim().length();
            // The background is reset to bg_msg_blue before the cast, so the cast relies on that
            // resource being a GradientDrawable. Its colour then follows the entry's role and
            // admin flag.
            tvPersonerBg.setBackgroundResource(R.drawable.bg_msg_blue);
            GradientDrawable drawable = (GradientDrawable) tvPersonerBg.getBackground();
            if (getActivity() == null) {
                return;
            }
            drawable.setColor(getResources().getColor(DisplayUtils.getPersonerBgbyRole(signInCountItem.getRole(), signInCountItem.getIsAdmin())));
            if (realNameLength < 3) {
                tvPersonerBg.setText(signInCountItem.getRealName().trim());
            } else if (realNameLength >= 3) {
                tvPersonerBg.setText(signInCountItem.getRealName().trim().substring(realNameLength - 2, realNameLength));
            } else {
                tvPersonerBg.setText("");
            }
        } else {
            // Glide delivers the bitmap into this target asynchronously. It is wrapped as a
            // circular drawable and set as the view's background rather than an image.
            SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Resources come from the view, because this callback can fire after the
                    // fragment has been detached.
                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(tvPersonerBg.getResources(), resource);
                    roundedBitmapDrawable.setCircular(true);
                    tvPersonerBg.setBackgroundDrawable(roundedBitmapDrawable);
                }
            };
            if (getActivity() == null) {
                return;
            }
            // All disk cache strategies are used and the picture is centre-cropped before it is
            // made circular.
            Glide.with(getActivity()).load(signInCountItem.getImageUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(simpleTarget);
            // Clears the text so no initials sit over the loaded picture.
            tvPersonerBg.setText("");
        }
        // Reached only if neither activity check returned early.
        tvName.setText(signInCountItem.getRealName());
        tvRole.setText(DisplayUtils.getPost(signInCountItem.getRole(), signInCountItem.getIsAdmin()));
    }

    /**
     * Drops a trailing .0. The double is turned into text, and if its last character is '0' the
     * int value is returned instead, so 2.0 gives 2, while 1.5 stays 1.5.
     */
    private String useInt(double number) {
        String strNum = "";
        String s = "";
        s = number + "";
        strNum += number;
        // Only the last character is tested, so 10.0 ends in '0' and becomes 10.
        if ("0".equals(s.charAt(s.length() - 1) + "") == true) {
            return (int) number + "";
        }
        return strNum;
    }

    /**
     * Decides whether a card shows a store header, for role 0 viewers only. It compares each entry
     * with the one before it in mSignInCountResult, so a header appears where the store changes,
     * and entries of one store share a header only when they are adjacent. For a role 0 viewer,
     * entries with role 0, 3 or 4 always have the header hidden.
     */
    private void setStoreInfo(SignInCountItem signInCountItem, int i, LinearLayout layoutGroupStore, TextView tvGroupStore) {
        // Any other viewer returns here, and the header keeps the visibility it was inflated with.
        if (getUserInfo() == null) {
            return;
        }
        if (getUserInfo().getRole() != 0) {
            return;
        }
        // Later entries are compared with their predecessor; the first entry is decided on its own
        // below.
        if (i > 0) {
            if (signInCountItem.getRole() != 0 && signInCountItem.getRole() != 3 && signInCountItem.getRole() != 4) {
                SignInCountItem signInCountItembefore = mSignInCountResult.getData().get(i - 1);
                // Both store IDs empty hides the header. When the previous entry has a store ID
                // and this one has none, no branch below matches, so the header keeps its inflated
                // visibility.
                if (TextUtils.isEmpty(signInCountItembefore.getStoreID()) == true && TextUtils.isEmpty(signInCountItem.getStoreID()) == true) {
//                    店名地区未录入
                    layoutGroupStore.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(signInCountItembefore.getStoreID()) == true && TextUtils.isEmpty(signInCountItem.getStoreID()) == false) {
//                    显示
                    if (TextUtils.isEmpty(signInCountItem.getStoreName()) == false) {
                        layoutGroupStore.setVisibility(View.VISIBLE);
                        tvGroupStore.setText(signInCountItem.getStoreName());
                    } else {
                        layoutGroupStore.setVisibility(View.GONE);
                    }
                } else if (TextUtils.isEmpty(signInCountItembefore.getStoreID()) == false && TextUtils.isEmpty(signInCountItem.getStoreID()) == false) {
                    // Same store as the previous entry: the header is hidden, unless that entry
                    // had role 0, 3 or 4 and so showed no header. In that case this entry shows
                    // the store name.
                    if (signInCountItembefore.getStoreID().equals(signInCountItem.getStoreID()) == true) {
                        if (signInCountItembefore.getRole() != 3 && signInCountItembefore.getRole() != 0 && signInCountItembefore.getRole() != 4) {
                            layoutGroupStore.setVisibility(View.GONE);
                        } else {
                            if (TextUtils.isEmpty(signInCountItem.getStoreName()) == false) {
                                layoutGroupStore.setVisibility(View.VISIBLE);
                                tvGroupStore.setText(signInCountItem.getStoreName());
                            } else {
                                layoutGroupStore.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A different store starts a new group, so the name is shown when it is
                        // non-empty.
                        if (TextUtils.isEmpty(signInCountItem.getStoreName()) == false) {
                            layoutGroupStore.setVisibility(View.VISIBLE);
                            tvGroupStore.setText(signInCountItem.getStoreName());
                        } else {
                            layoutGroupStore.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                layoutGroupStore.setVisibility(View.GONE);
            }
        } else {
            // The first entry shows its store name when it has one and its role is not 0, 3 or 4.
            if (TextUtils.isEmpty(signInCountItem.getStoreName()) == false && signInCountItem.getRole() != 0 && signInCountItem.getRole() != 3 && signInCountItem.getRole() != 4) {
                layoutGroupStore.setVisibility(View.VISIBLE);
                tvGroupStore.setText(signInCountItem.getStoreName());
            } else {
                layoutGroupStore.setVisibility(View.GONE);
            }
        }
    }

    // 尚未加载过数据时静默加载
    public void requestDataSlient() {
        // isLoaded becomes true only on a successful result, so after a failed or still-pending
        // request, a later call sends another request.
        if (isLoaded == false) {
            loadData(false);
        }
    }

}
