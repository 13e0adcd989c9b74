// Stand-in for blankj utilcode's (old package com.blankj.utilcode.utils) PhoneUtils: only the members this app calls.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialling and SMS through the system apps.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * Dials the number at once (ACTION_CALL); throws SecurityException without CALL_PHONE.
     */
    public static void call(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the SMS app on a message to the number with the given text filled in.
     */
    public static void sendSms(Context context, String phoneNumber, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
