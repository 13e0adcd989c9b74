/*
 * Draws one half-day's attendance list as stacked rows inside layoutContent. StatisticsDayFragment
 * calls setViewData with the morning or afternoon list each time a result arrives, and every call
 * clears and rebuilds the rows. signinType 0 uses the normal row layout and 1 the outer layout,
 * which adds place, reason and time. The status text is then chosen from clockWork and state.
 * setPersonerInfo fills either a circular avatar loaded by Glide or a coloured badge showing the
 * end of the name.
 */
package com.zenrotor.zenrotor.attendance;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.model.FindOneDayRecordItem;
import com.zenrotor.zenrotor.base.BaseFragment;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_statistics_day_item)
public class StatisticsDayItemFragment extends BaseFragment {

    @ViewInject(R.id.layoutContent)
    private LinearLayout layoutContent;//签到记录的父容器

    /**
     * 显示签到记录文字，数字
     */
    public void setViewData(ArrayList<FindOneDayRecordItem> fList) {
        // Cleared before the null check, so a null list leaves an empty page and repeated calls
        // never duplicate rows.
        layoutContent.removeAllViews();
        if (fList == null) {
            return;
        }
        if (fList.size() != 0) {
            for (int x = 0; x < fList.size(); x++) {
                FindOneDayRecordItem item = fList.get(x);
                TextView tvPersonerBg = null;
                TextView tvName, tvState;
                // If the fragment is detached mid-loop, it stops; rows already added stay.
                if (getActivity() == null) {
                    return;
                }
                // A signinType other than 0 or 1 adds no row. tvState and tvName become null, and
                // setPersonerInfo then returns at once because tvPersonerBg is null.
                if (item.getSigninType() == 0) {
                    //normal persone
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_statistics_day_item_normal, null);
                    tvPersonerBg = (TextView) view.findViewById(R.id.tvPersonerBg);
                    tvName = (TextView) view.findViewById(R.id.tvName);
                    tvState = (TextView) view.findViewById(R.id.tvState);
                    layoutContent.addView(view);
                } else if (item.getSigninType() == 1) {
                    //outer person
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_statistics_day_item_outer, null);
                    tvPersonerBg = (TextView) view.findViewById(R.id.tvPersonerBg);
                    tvName = (TextView) view.findViewById(R.id.tvName);
                    tvState = (TextView) view.findViewById(R.id.tvState);
                    TextView tvAddress, tvMemo;
                    tvAddress = (TextView) view.findViewById(R.id.tvAddress);
                    tvMemo = (TextView) view.findViewById(R.id.tvMemo);
                    if (!TextUtils.isEmpty(item.getPlaceName())) {
                        tvAddress.setText(item.getPlaceName());
                    }
                    if (!TextUtils.isEmpty(item.getReason())) {
                        tvMemo.setText(item.getReason());
                    }
                    // Outer rows show the sign-in time first. The status branch below may
                    // overwrite it.
                    if (!TextUtils.isEmpty(item.getSigninTime())) {
                        tvState.setText(item.getSigninTime());
                    }
                    layoutContent.addView(view);
                } else {
                    tvState = null;
                    tvName = null;
                }
                // clockWork -1 wins and shows "not clocked" in red. Otherwise state 0 shows the
                // sign-in time in the normal colour, and state 1 shows late (clockWork 0) or early
                // leave (clockWork 1) with minutes in orange. Example: state 1, clockWork 0,
                // minute 12 gives "迟到12分钟".
                if (tvState != null) {
                    if (item.getClockWork() == -1) {
                        //未打卡
                        tvState.setText("未打卡");
                        tvState.setTextColor(getActivity().getResources().getColor(R.color.ui_all_red));
                    } else if (item.getState() == 0) {
                        //按时上下班
                        if (!TextUtils.isEmpty(item.getSigninTime())) {
                            tvState.setText(item.getSigninTime());
                            tvState.setTextColor(getActivity().getResources().getColor(R.color.ui_fieldNameColor));
                        }
                    } else if (item.getState() == 1) {
                        //异常打卡
                        if (item.getClockWork() == 0) {
                            //迟到
                            tvState.setText("迟到" + item.getMinute() + "分钟");
                        } else if (item.getClockWork() == 1) {
                            //早退
                            tvState.setText("早退" + item.getMinute() + "分钟");
                        }
                        // Orange is applied for every state 1 row, even when clockWork is neither
                        // 0 nor 1 and the text is left unchanged.
                        tvState.setTextColor(getActivity().getResources().getColor(R.color.ui_all_orange));
                    }
                }

                // Runs for every item, but only does anything when the row was inflated.
                setPersonerInfo(item, tvPersonerBg, tvName);
            }
        }
    }

    /**
     * 设置人员头像（或姓名背景）和姓名
     */
    private void setPersonerInfo(FindOneDayRecordItem item, final TextView tvPersonerbg, TextView tvPersonername) {
        // Both views exist only when a row layout was inflated. Otherwise there is nothing to
        // fill.
        if (tvPersonerbg == null) {
            return;
        }
        if (tvPersonername == null) {
            return;
        }
        if (TextUtils.isEmpty(item.getImageUrl())) {
            // The badge shows the whole trimmed name when it is under 3 characters, otherwise its
            // last two. Example: a 4-character name gives substring(2, 4).
            String pName = item.getRealName().trim();
            int nameLength = pName.length();
            // The background is set before it is read back, and the cast needs that resource to be
            // a GradientDrawable. Its colour then follows role and isAdmin through DisplayUtils.
            tvPersonerbg.setBackgroundResource(R.drawable.bg_msg_blue);
            GradientDrawable gradientDrawable = (GradientDrawable) tvPersonerbg.getBackground();
            if (getActivity() == null) {
                return;
            }
            gradientDrawable.setColor(getResources().getColor(DisplayUtils.getPersonerBgbyRole(item.getRole(), item.getIsAdmin())));
            if (nameLength < 3) {
                tvPersonerbg.setText(item.getRealName().trim());
            } else if (nameLength >= 3) {
                tvPersonerbg.setText(item.getRealName().trim().substring(nameLength - 2, nameLength));
            } else {
                tvPersonerbg.setText("");
            }
        } else {
            //设置圆形的头像
            //自定义Target
            SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    //创建RoundedBitmapDrawable
                    RoundedBitmapDrawable mDrawable = RoundedBitmapDrawableFactory.create(tvPersonerbg.getResources(), bitmap);
                    mDrawable.setCircular(true); // 设置为圆形头像
                    tvPersonerbg.setBackgroundDrawable(mDrawable);
                }
            };
            if (getActivity() == null) {
                return;
            }
            // ALL caches the image on disk in source and transformed forms. centerCrop fills the
            // square before it is drawn circular.
            Glide.with(getActivity()).load(item.getImageUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(simpleTarget);
            // Clears any badge text so it does not overlay the photo.
            tvPersonerbg.setText("");
        }
        // The name label is set whichever branch ran, unless an early return happened above.
        tvPersonername.setText(item.getRealName());
    }

    /**
     * Formats a double, dropping the fraction when the printed form ends in '0'. Example: 3.0
     * gives "3", 2.5 gives "2.5".
     */
    private String useInt(double d) {
        String doubleStr = "" + d;
        String doubleStrEnd = "" + doubleStr.charAt(doubleStr.length() - 1);
        if ("0".equals(doubleStrEnd)) {
            //去掉末尾的小数部分
            return "" + (int) d;
        }
        return doubleStr;
    }

    /**
     * Rows are built only in setViewData, so there is nothing to prepare here.
     */
    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
    }
}
