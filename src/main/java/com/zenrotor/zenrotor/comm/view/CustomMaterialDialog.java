/*
 * A MaterialDialog preset: the constructor hides the title and fixes text colors and sizes for the
 * title, the content and both buttons. Callers can still override any of these afterwards with the
 * builder calls.
 */
package com.zenrotor.zenrotor.comm.view;

import android.content.Context;
import android.graphics.Color;

import com.flyco.dialog.widget.MaterialDialog;

/**
 * 自定义属性的对话框;否则使用默认的;
 */
public class CustomMaterialDialog
        extends MaterialDialog {
    public CustomMaterialDialog(Context context) {
        super(context);
        isTitleShow(false);
        mTitleTextColor = Color.parseColor("#000000");
        mContentTextColor = Color.parseColor("#000000");
        mContentTextSize = 16;
        mLeftBtnTextColor = Color.parseColor("#666666");
        mRightBtnTextColor = Color.parseColor("#0d9bfe");
        mLeftBtnTextSize = 16;
        mRightBtnTextSize = 16;
    }
}
