/*
 * Shows one person row: a group header, a head image, a name, a post and a selection control. The
 * control is a CheckBox or a RadioButton, chosen once by the constructor flag. The flag is fixed
 * for the life of the view, and every Checkable call is routed to whichever control it chose. A
 * caller fills the row through the setters, and setHead loads the head image asynchronously and
 * draws it as a circle.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zenrotor.zenrotor.R;

public class ViewPersonalItem extends FrameLayout implements Checkable {
    private LinearLayout layoutGroupDate;
    private TextView tvGroupDate;
    public ImageView ivHead;
    private TextView tvName;
    private TextView tvPost;
    private RadioButton rbPick;
    private CheckBox cbPick;

    /**
     * true 表示checkbox
     * false 表示 radiobutton
     */
    private boolean ismuilt;

    /**
     * The layout is inflated into this FrameLayout before the findViewById calls, so all the child
     * fields are set here. In single-choice mode the RadioButton is made non-clickable and
     * non-focusable, so it does not take taps or focus itself; its state changes only through
     * setChecked or toggle.
     */
    public ViewPersonalItem(Context context, boolean ismuilt) {
        super(context);
        this.ismuilt = ismuilt;
        this.context = context;
        inflate(context, R.layout.view_personal_item, this);

        layoutGroupDate = (LinearLayout) findViewById(R.id.layoutGroupDate);
        tvGroupDate = (TextView) findViewById(R.id.tvGroupDate);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPost = (TextView) findViewById(R.id.tvPost);
        rbPick = (RadioButton) findViewById(R.id.rbPick);
        cbPick = (CheckBox) findViewById(R.id.cbPick);
        if (ismuilt) {
            rbPick.setVisibility(View.GONE);
            cbPick.setVisibility(View.VISIBLE);
        } else {
            cbPick.setVisibility(View.GONE);
            rbPick.setVisibility(View.VISIBLE);
            rbPick.setClickable(false);
            rbPick.setFocusable(false);
            rbPick.setFocusableInTouchMode(false);
        }
    }

    /**
     * Set in the constructor; setHead returns without loading anything if this is null.
     */
    Context context;

    /**
     * 获取选择的View
     */
    public View getPickView() {
        // Returns the control that the constructor made visible, so callers can get the active
        // control without knowing the mode.
        return ismuilt ? cbPick : rbPick;
    }

    /**
     * 设置分组日期布局的可见性
     */
    public void setLayoutGroupDateVisiability(int visibility) {
        layoutGroupDate.setVisibility(visibility);
    }

    /**
     * 设置店铺名称
     *
     */
    public void setStoreName(String storeName) {
        tvGroupDate.setText(storeName);
    }

    @Override
    public void setChecked(boolean checked) {
        if (ismuilt) {
            cbPick.setChecked(checked);
        } else {
            rbPick.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return ismuilt ? cbPick.isChecked() : rbPick.isChecked();
    }

    @Override
    public void toggle() {
        if (ismuilt) {
            cbPick.toggle();
        } else {
            rbPick.toggle();
        }
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setPost(String post) {
        tvPost.setText(post);
    }

    /**
     * Glide loads the url as a Bitmap, shows default_user as a placeholder while it loads, and
     * center-crops the result into ivHead. The overridden setResource then replaces the plain
     * bitmap with a circular drawable.
     */
    public void setHead(String url) {
        if (context == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(R.mipmap.default_user)
                .centerCrop()
                .into(new BitmapImageViewTarget(ivHead) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The decoded bitmap is wrapped in a RoundedBitmapDrawable with
                        // setCircular(true), so the square crop is clipped to a circle before it
                        // is shown.
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        ivHead.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    public void setDefaultHead() {
        // This sets the background, not the image drawable, so any image set earlier by setHead
        // still draws on top of it.
        ivHead.setBackgroundResource(R.mipmap.default_user);
    }
}
