// Stand-in for the FlycoDialog library's BaseDialog: only the members this app calls.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog whose view is built by onCreateView when it is first shown, sized to a share of the
 * screen width (widthScale); setUiBeforShow runs each time it is shown, to apply the settings
 * made since.
 */
@SuppressWarnings("unchecked")
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;
    private final DisplayMetrics displayMetrics;
    private float widthScale = 1f;
    /** Where the window sits on the screen. */
    int gravity = Gravity.CENTER;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds the dialog's view; called once, before the first show. */
    public abstract View onCreateView();

    /** Applies the dialog's settings to its views; called on every show. */
    public abstract void setUiBeforShow();

    /** Width of the dialog as a share of the screen width, 1 for the full width. */
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(onCreateView());
        window.setLayout((int) (displayMetrics.widthPixels * widthScale), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(gravity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
    }

    protected int dp2px(float dp) {
        return (int) (dp * displayMetrics.density + 0.5f);
    }
}
