package com.zenrotor.zenrotor.comm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;

/**
 * Title bar built from view_title. The setters show and fill only the parts a screen needs, and
 * the later call wins on shared properties.
 */
public class TitleView extends RelativeLayout {

    private View mRootView;
    private TextView tvLeft, tvRight, tvTitle, tvUnreadNum, tvClock;
    private ImageView imgLeft, imgRight, ivMsg;
    private RelativeLayout layoutRightMsg, layoutRoot;


    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches view_title under this layout, so the child lookups
        // below run on this view.
        mRootView = LayoutInflater.from(context).inflate(
                R.layout.view_title, this);
        layoutRoot = (RelativeLayout) findViewById(R.id.layoutRoot);
        tvClock = (TextView) findViewById(R.id.tvClock);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        imgLeft = (ImageView) findViewById(R.id.imgRight);
        tvRight = (TextView) findViewById(R.id.tvRight);
        imgRight = (ImageView) findViewById(R.id.imgRight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivMsg = (ImageView) findViewById(R.id.ivMsg);
        layoutRightMsg = (RelativeLayout) findViewById(R.id.layoutRightMsg);
        tvUnreadNum = (TextView) findViewById(R.id.tvUnreadNum);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Sets a back icon with 5dp padding, the back label at 16sp, and the listener. Call any theme
     * method after this, because this call replaces the left icon and padding a theme has set.
     */
    public void setBack(OnClickListener listener) {
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.mipmap.icon_title_back), null, null, null);
        tvLeft.setCompoundDrawablePadding(SizeUtils.dp2px(getContext(), 5));
        tvLeft.setText("返回");
        tvLeft.setTextSize(16);
        tvLeft.setOnClickListener(listener);
    }

    /**
     * Recolours the bar and swaps the back icon with 2dp padding. Calling setBack afterwards puts
     * back the default icon and 5dp padding.
     */
    public void setWhiteTheme() {
        layoutRoot.setBackgroundColor(Color.parseColor("#f9f9f9"));
        tvLeft.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.mipmap.icon_back_blue), null, null, null);
        tvLeft.setCompoundDrawablePadding(SizeUtils.dp2px(getContext(), 2));
        tvLeft.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvRight.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvTitle.setTextColor(getResources().getColor(R.color.ui_fieldNameColor));
    }

    public void dismissRootBg() {
        // Alpha 00 makes the background fully transparent, so whatever is behind the bar shows
        // through.
        layoutRoot.setBackgroundColor(Color.parseColor("#00000000"));
    }

    /**
     * Changes only text colours and the back icon. The background stays as it was.
     */
    public void setLightTheme() {
        tvLeft.setTextColor(Color.parseColor("#ffffff"));
        tvRight.setTextColor(Color.parseColor("#ffffff"));
        tvTitle.setTextColor(Color.parseColor("#ffffff"));
        tvLeft.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.mipmap.icon_title_back_white), null, null, null);
    }

    public void setTitleAndBack(String title, OnClickListener listener) {
        setBack(listener);
        setTitle(title);
    }

    /**
     * 顶部右边的文字加点击事件
     */
    public void setRightText(String txt, OnClickListener listener) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(txt);
        tvRight.setTextSize(16);
        tvRight.setOnClickListener(listener);
    }

    /**
     * 顶部右边的文字加点击事件
     */
    public void setRightTextWithDrawable(Context context, String txt,
                                         OnClickListener listener) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(txt);
        tvRight.setTextSize(16);
        tvRight.setOnClickListener(listener);
    }

    public void setRightTextWithLeftDrawable(Context context, String txt,
                                             OnClickListener listener) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(txt);
        tvRight.setTextSize(16);
        DisplayUtils.setPaddingDrawable(context, tvRight,
                R.mipmap.ic_title_introduce, 0);
        tvRight.setOnClickListener(listener);
    }

    public void setRightText(String txt) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(txt);
        tvRight.setTextSize(16);
    }

    public void setRightMsg(boolean isRead, OnClickListener listener) {
        ivMsg.setVisibility(View.VISIBLE);
        setRightMsgBg(isRead);
        ivMsg.setOnClickListener(listener);
    }

    /**
     * true selects ic_unread_title_msg and false selects ic_title_msg. This can be called again
     * later to change the icon without resetting the listener.
     */
    public void setRightMsgBg(boolean isRead) {
        if (isRead) {
            ivMsg.setBackgroundResource(R.mipmap.ic_unread_title_msg);
        } else {
            ivMsg.setBackgroundResource(R.mipmap.ic_title_msg);
        }
    }

    public String getRightText() {
        return tvRight.getText().toString();
    }

    /**
     * Only changes the clickable flag and keeps the listener. setOnClickListener makes the view
     * clickable again, so call this after any setRightText that takes a listener.
     */
    public void setRightClickEnable(boolean isClick) {
        tvRight.setClickable(isClick);
    }

    public void setRightImage(int resId, OnClickListener listener) {
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(resId);
        imgRight.setOnClickListener(listener);
    }

    public void dismissRightImage() {
        imgRight.setVisibility(View.GONE);
    }

    public void dismissRightText() {
        imgRight.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);
    }

    /**
     * Shows the message container with the count hidden. The count appears only once
     * setRightUnreadText is given a positive number.
     */
    public void setRightUnreadView(OnClickListener listener) {
        Log.d("qkx", "setRightUnreadView");
        layoutRightMsg.setVisibility(VISIBLE);
        tvUnreadNum.setVisibility(View.GONE);
        layoutRightMsg.setOnClickListener(listener);
    }

    /**
     * Zero or a negative count hides the badge. For example, 3 shows "3".
     */
    public void setRightUnreadText(int count) {
        if (count > 0) {
            tvUnreadNum.setText(count + "");
            tvUnreadNum.setVisibility(VISIBLE);
        } else {
            tvUnreadNum.setVisibility(View.GONE);
        }
    }

    public void setClockView(OnClickListener listener) {
        tvClock.setVisibility(VISIBLE);
        tvClock.setOnClickListener(listener);
    }

    /**
     * Reuses the clock view: clears its drawables and replaces its text. setClockView does not
     * restore them afterwards.
     */
    public void setNoticeView(OnClickListener listener) {
        tvClock.setVisibility(VISIBLE);
        tvClock.setCompoundDrawables(null, null, null, null);
        tvClock.setText("发通知");
        tvClock.setOnClickListener(listener);
    }

}
