/*
 * A title bar built from an inflated layout: the constructor looks up the child views once and
 * keeps them in fields, and each public method then shows, fills or hides one of those cached
 * views. Every method therefore relies on the constructor having found its view.
 */
package com.zenrotor.zenrotor.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.zenrotor.zenrotor.R;

public class TitleViewForSearch extends RelativeLayout {

    private TextView tvLeft, tvRight, tvTitle;
    private ImageView imgLeft, imgRight;


    public TitleViewForSearch(Context context) {
        this(context, null);
    }

    public TitleViewForSearch(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as the root attaches the layout's children directly to this
        // RelativeLayout, which is why findViewById on this view finds them straight afterwards.
        LayoutInflater.from(context).inflate(
                R.layout.view_title_for_search, this);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        imgLeft = (ImageView) findViewById(R.id.imgRight);
        tvRight = (TextView) findViewById(R.id.tvRight);
        imgRight = (ImageView) findViewById(R.id.imgRight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Makes the left text visible and turns it into a back control: an icon drawn left of the text
     * with 2 dp of padding (converted to pixels for the screen density), a fixed label, 18 sp text
     * and the caller's click listener.
     */
    public void setBack(OnClickListener listener) {
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.mipmap.icon_back), null, null, null);
        tvLeft.setCompoundDrawablePadding(SizeUtils.dp2px(getContext(), 2));
        tvLeft.setText("返回");
        tvLeft.setTextSize(18);
        tvLeft.setOnClickListener(listener);
    }

    public void setTitleAndBack(String title, OnClickListener listener) {
        setBack(listener);
        setTitle(title);
    }

    /**
     * Both overloads force the right text visible at 18 sp; this one also replaces the click
     * listener, while the single-argument form keeps whatever listener was set before.
     */
    public void setRightText(String txt, OnClickListener listener) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(txt);
        tvRight.setTextSize(18);
        tvRight.setOnClickListener(listener);
    }

    public void setRightText(String txt) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(txt);
        tvRight.setTextSize(18);
    }

    public String getRightText() {
        return tvRight.getText().toString();
    }

    /**
     * Only clickability changes; the text stays visible. Because setOnClickListener marks a view
     * clickable, a later setRightText with a listener re-enables clicks.
     */
    public void setRightClickEnable(boolean isClick) {
        tvRight.setClickable(isClick);
    }

    public void setRightImage(int resId, OnClickListener listener) {
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(resId);
        imgRight.setOnClickListener(listener);
    }

    /**
     * GONE removes the view from layout as well as hiding it; setRightImage shows it again.
     */
    public void dismissRightImage() {
        imgRight.setVisibility(View.GONE);
    }

    public void dismissRightText() {
        tvRight.setVisibility(View.GONE);
    }


}
