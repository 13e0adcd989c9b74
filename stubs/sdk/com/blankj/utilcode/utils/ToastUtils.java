// Stand-in for blankj utilcode's (old package com.blankj.utilcode.utils) ToastUtils: only the members this app calls.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShortToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
