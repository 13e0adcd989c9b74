// Stand-in for the FlycoDialog library's BaseAlertDialog: only the members this app calls.
package com.flyco.dialog.widget.internal;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * An alert with a title, a content text and up to three buttons. The views are made here;
 * subclasses place them in onCreateView. With btnNum(1) only the middle button shows; with 2 the
 * left and right ones. One text, colour or listener given goes to the left and the middle button,
 * two go to left and right, a third to the middle one. A button without a listener dismisses.
 */
@SuppressWarnings("unchecked")
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {

    protected LinearLayout mLlContainer;
    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected LinearLayout mLlBtns;
    protected TextView mTvBtnLeft;
    protected TextView mTvBtnRight;
    protected TextView mTvBtnMiddle;

    protected int mTitleTextColor;
    protected float mTitleTextSize;
    protected int mContentTextColor;
    protected float mContentTextSize;
    protected int mLeftBtnTextColor;
    protected int mRightBtnTextColor;
    protected int mMiddleBtnTextColor;
    protected float mLeftBtnTextSize = 15f;
    protected float mRightBtnTextSize = 15f;
    private final float middleBtnTextSize = 15f;
    protected int mBgColor = Color.WHITE;
    protected int mBtnPressColor = Color.parseColor("#E3E3E3");
    /** dp */
    protected float mCornerRadius = 3;

    private String title = "温馨提示";
    private boolean titleShow = true;
    private String content;
    private int btnNum = 2;
    private String leftText = "取消";
    private String rightText = "确定";
    private String middleText = "确定";
    private OnBtnClickL leftL;
    private OnBtnClickL rightL;
    private OnBtnClickL middleL;

    public BaseAlertDialog(Context context) {
        super(context);
        widthScale(0.88f);
        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(context);
        mTvContent = new TextView(context);
        mLlBtns = new LinearLayout(context);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnLeft = button(context);
        mTvBtnRight = button(context);
        mTvBtnMiddle = button(context);
    }

    private static TextView button(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setClickable(true);
        return tv;
    }

    public T title(String title) {
        this.title = title;
        return (T) this;
    }

    public T isTitleShow(boolean show) {
        titleShow = show;
        return (T) this;
    }

    public T content(String content) {
        this.content = content;
        return (T) this;
    }

    /** 1, 2 or 3 buttons. */
    public T btnNum(int btnNum) {
        if (btnNum < 1 || btnNum > 3) {
            throw new IllegalStateException("btnNum is [1,3]");
        }
        this.btnNum = btnNum;
        return (T) this;
    }

    public T btnText(String... texts) {
        if (texts.length >= 1) {
            leftText = texts[0];
            middleText = texts[0];
        }
        if (texts.length >= 2) {
            rightText = texts[1];
        }
        if (texts.length >= 3) {
            middleText = texts[2];
        }
        return (T) this;
    }

    public T btnTextColor(int... colors) {
        if (colors.length >= 1) {
            mLeftBtnTextColor = colors[0];
            mMiddleBtnTextColor = colors[0];
        }
        if (colors.length >= 2) {
            mRightBtnTextColor = colors[1];
        }
        if (colors.length >= 3) {
            mMiddleBtnTextColor = colors[2];
        }
        return (T) this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        if (listeners.length >= 1) {
            leftL = listeners[0];
            middleL = listeners[0];
        }
        if (listeners.length >= 2) {
            rightL = listeners[1];
        }
        if (listeners.length >= 3) {
            middleL = listeners[2];
        }
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(TextUtils.isEmpty(title) ? "温馨提示" : title);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(mTitleTextSize);
        mTvContent.setText(content);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(mContentTextSize);
        applyButton(mTvBtnLeft, leftText, mLeftBtnTextColor, mLeftBtnTextSize, leftL, btnNum != 1);
        applyButton(mTvBtnRight, rightText, mRightBtnTextColor, mRightBtnTextSize, rightL, btnNum != 1);
        applyButton(mTvBtnMiddle, middleText, mMiddleBtnTextColor, middleBtnTextSize, middleL, btnNum != 2);
    }

    private void applyButton(TextView btn, String text, int color, float size, final OnBtnClickL l, boolean shown) {
        btn.setText(text);
        btn.setTextColor(color);
        btn.setTextSize(size);
        btn.setVisibility(shown ? View.VISIBLE : View.GONE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onBtnClick();
                } else {
                    dismiss();
                }
            }
        });
    }
}
