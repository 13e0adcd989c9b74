/*
 * Shows a short toast in the centre of the screen with a custom layout, through one lazily created
 * instance that remembers the last toast shown. Each call cancels that previous toast first, so
 * quick messages replace one another instead of queueing.
 */
package com.zenrotor.zenrotor.comm.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrotor.zenrotor.R;

/**
 * 描述：自定义吐司
 */

public class CustomToastUtils {
    private Toast preToast;
    private static CustomToastUtils customToastUtils;

    public static CustomToastUtils getInstance() {
        if (customToastUtils == null) {
            customToastUtils = new CustomToastUtils();
        }
        return customToastUtils;
    }

    public void showToast(Context context, String msg) {
        if (preToast != null) {
            preToast.cancel();
        }
        // The parent is null because the view goes to Toast.setView rather than into a view
        // hierarchy.
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.tvMsg);
        textView.setText(msg);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // 显示Toast
        toast.show();
        preToast = toast;
    }
}
