/*
 * Shows a single-field input dialog built on flyco's BaseAlertDialog. The constructor sets text
 * colours and sizes. onCreateView places the title, an edit field inflated from
 * R.layout.view_edittext and the three base buttons into the base container. setUiBeforShow then
 * gives the container and buttons rounded backgrounds. The edit field exists only after
 * onCreateView has run, so callers read it through getEditTextWithDel once the dialog is showing.
 */
package com.zenrotor.zenrotor.customer.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.view.EditTextWithDel;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class InputDialog extends BaseAlertDialog<InputDialog> {
    /**
     * Null until onCreateView runs, so getEditTextWithDel returns null before then.
     */
    private EditTextWithDel editTextWithDel;
    private Context context;
    /**
     * Starting value for the field; only values above zero are written into it.
     */
    private int num;

    public InputDialog(Context context,int num) {
        super(context);
        this.num = num;
        this.context = context;
        // Replaces the base class's default colours and text sizes before any view is built.
        mTitleTextColor = Color.parseColor("#DE000000");
        mTitleTextSize = 22f;
        mContentTextColor = Color.parseColor("#8a000000");
        mContentTextSize = 16f;
        mLeftBtnTextColor = Color.parseColor("#383838");
        mRightBtnTextColor = Color.parseColor("#468ED0");
        mMiddleBtnTextColor = Color.parseColor("#00796B");
    }

    @Override
    public View onCreateView() {

        mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTvTitle.setPadding(dp2px(20), dp2px(20), dp2px(20), dp2px(0));
        mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The container is filled top to bottom in call order: title, then the edit field, then
        // the button row.
        mLlContainer.addView(mTvTitle);

        View view = View.inflate(context,R.layout.view_edittext,null);
        editTextWithDel = (EditTextWithDel) view.findViewById(R.id.etEdittext);
        // With num 42 the field reads "42" and setSelection(2) places the cursor after the last
        // digit; 0 or a negative num leaves the field empty.
        if (num > 0){
            editTextWithDel.setText(String.valueOf(num));
            editTextWithDel.setSelection(String.valueOf(num).length());
        }
        mLlContainer.addView(view);
        mLlBtns.setGravity(Gravity.RIGHT);
        // Buttons are added in left, middle, right order, and the row is right-aligned.
        mLlBtns.addView(mTvBtnLeft);
        mLlBtns.addView(mTvBtnMiddle);
        mLlBtns.addView(mTvBtnRight);

        mTvBtnLeft.setPadding(dp2px(15), dp2px(8), dp2px(15), dp2px(8));
        mTvBtnRight.setPadding(dp2px(15), dp2px(8), dp2px(15), dp2px(8));
        mTvBtnMiddle.setPadding(dp2px(15), dp2px(8), dp2px(15), dp2px(8));
        mLlBtns.setPadding(dp2px(20), dp2px(0), dp2px(10), dp2px(10));
        mLlContainer.addView(mLlBtns);
        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        // mCornerRadius is converted from dp to pixels once, so the container and all three
        // buttons share the same rounding.
        float mRadius = dp2px(mCornerRadius);
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, mRadius));

        // Each button gets a selector built from the same radius, background colour and press
        // colour as the others.
        mTvBtnLeft.setBackgroundDrawable(CornerUtils.btnSelector(mRadius, mBgColor, mBtnPressColor, -2));
        mTvBtnRight.setBackgroundDrawable(CornerUtils.btnSelector(mRadius, mBgColor, mBtnPressColor, -2));
        mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(mRadius, mBgColor, mBtnPressColor, -2));
    }

    public EditTextWithDel getEditTextWithDel(){
        return editTextWithDel;
    }
}
