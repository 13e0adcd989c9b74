// Stand-in for blankj utilcode's (old package com.blankj.utilcode.utils) TimeUtils: only the members this app calls.
package com.blankj.utilcode.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting with a caller-supplied pattern.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Formats a time in milliseconds since the epoch with the given format.
     */
    public static String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        return format.format(new Date(milliseconds));
    }

    public static String date2String(Date time, SimpleDateFormat format) {
        return format.format(time);
    }

    /**
     * The current time in the given format.
     */
    public static String getCurTimeString(SimpleDateFormat format) {
        return date2String(new Date(), format);
    }
}
