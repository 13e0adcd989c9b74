/*
 * Static helpers used across the app fall into four groups: reading phone numbers from the
 * contacts provider, testing and converting date strings and timestamps, checking phone-number
 * shape and notification permission, and turning numeric codes into display labels. The
 * relative-day checks all parse through one per-thread "yyyy-MM-dd" formatter from getDateFormat.
 * Most other date helpers build a new SimpleDateFormat on each call. The timestamp helpers chain
 * into each other: longToLong calls longToString, which goes through longToDate, stringToDate and
 * dateToString, and then stringToLong. The contact and dialing helpers show PromptUtils'
 * permission dialog when the platform throws SecurityException.
 */
package com.zenrotor.zenrotor.comm.utils;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.utils.PhoneUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.model.ContactBean;
import com.zenrotor.zenrotor.comm.view.CustomMaterialDialog;
import com.zenrotor.zenrotor.customer.model.RecTypeInfo;
import com.zenrotor.zenrotor.login.model.QueryProductInfoItem;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
    /**
     * Holds one SimpleDateFormat per thread, created lazily by getDateFormat. SimpleDateFormat
     * keeps mutable state while parsing, so one instance shared between threads could return wrong
     * dates.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

    /**
     * Resolves the contact Uri carried by a picker result Intent to a phone number. It returns ""
     * when the query yields nothing, when the contact has no number, or when permission is denied.
     */
    public static String getPhoneForResult(Intent data, Context context) {
        String phoneNumber = "";
        Cursor resultCursor = null;
        Cursor phoneCursor = null;
        try {
            Uri contactData = data.getData();
            resultCursor = context.getContentResolver().query(contactData, null, null, null, null);
            if (resultCursor == null) {
                return "";
            }
            // moveToFirst positions the cursor on the contact row before any column is read; the
            // row count is only checked after this.
            resultCursor.moveToFirst();
            int phoneIndex = resultCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
            // An empty result is handled like a missing contacts permission: the dialog is shown
            // and "" returned. Closing the cursor here is harmless because finally skips cursors
            // that are already closed.
            if (resultCursor != null && resultCursor.getCount() == 0) {
                PromptUtils.showPermissionDialogDirect(context, "联系人");
                resultCursor.close();
                return "";
            }

            // HAS_PHONE_NUMBER is 0 or 1. With 0 no phone query is made and phoneNumber stays "".
            int hasPhone = resultCursor.getInt(phoneIndex);
            if (hasPhone > 0) {
                String contactId = resultCursor.getString(resultCursor
                        .getColumnIndex(ContactsContract.Contacts._ID));

                // Phone rows are matched on CONTACT_ID, so a contact with several numbers yields
                // several rows.
                phoneCursor = context
                        .getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + "=?", new String[]{contactId}, null);
                // Each row overwrites phoneNumber, so the last phone row in cursor order is
                // returned. With rows A then B, B comes back.
                if (phoneCursor.moveToFirst()) {
                    while (!phoneCursor.isAfterLast()) {
                        int PhoneNumIndex = phoneCursor
                                .getColumnIndex(Phone.NUMBER);
                        int PhoneTypeIndex = phoneCursor
                                .getColumnIndex(Phone.TYPE);
                        String contactName = resultCursor.getString(resultCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        int phoneType = phoneCursor.getInt(PhoneTypeIndex);
                        String phoneNum = phoneCursor.getString(PhoneNumIndex);
                        phoneNumber = phoneNum;
                        phoneCursor.moveToNext();
                    }
                }
            }

        } catch (SecurityException e) {
            // A SecurityException from either query ends up here. phoneNumber is returned as it
            // stood, normally "".
            PromptUtils.showPermissionDialogDirect(context, "联系人");
        } finally {
            // finally runs on every path, including the early returns, so each opened cursor is
            // closed once.
            if (phoneCursor != null && !phoneCursor.isClosed()) {
                phoneCursor.close();
            }
            if (resultCursor != null && !resultCursor.isClosed()) {
                resultCursor.close();
            }
        }
        return phoneNumber;
    }

    /**
     * Performs the same lookup as getPhoneForResult but returns the display name and number joined
     * by ",;". For example, name "A" and number "123" give "A,;123". Empty results and denied
     * permission give "".
     */
    public static String getPhoneAndNameForResult(Intent data, Context context) {
        String phoneNumber = "";
        Cursor resultCursor = null;
        Cursor phoneCursor = null;
        try {
            Uri contactData = data.getData();
            resultCursor = context.getContentResolver().query(contactData, null, null, null, null);
            if (resultCursor == null) {
                return "";
            }
            resultCursor.moveToFirst();
            int phoneIndex = resultCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
            if (resultCursor != null && resultCursor.getCount() == 0) {
                PromptUtils.showPermissionDialogDirect(context, "联系人");
                resultCursor.close();
                return "";
            }

            int hasPhone = resultCursor.getInt(phoneIndex);
            if (hasPhone > 0) {
                String contactId = resultCursor.getString(resultCursor
                        .getColumnIndex(ContactsContract.Contacts._ID));

                phoneCursor = context
                        .getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + "=?", new String[]{contactId}, null);
                if (phoneCursor.moveToFirst()) {
                    while (!phoneCursor.isAfterLast()) {
                        int PhoneNumIndex = phoneCursor
                                .getColumnIndex(Phone.NUMBER);
                        int PhoneTypeIndex = phoneCursor
                                .getColumnIndex(Phone.TYPE);
                        String contactName = resultCursor.getString(resultCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        int phoneType = phoneCursor.getInt(PhoneTypeIndex);
                        String phoneNum = phoneCursor.getString(PhoneNumIndex);
                        // The name comes from the contact row and the number from the current
                        // phone row. As in getPhoneForResult, the last phone row wins.
                        phoneNumber = contactName + "," + ";" + phoneNum;
                        Log.d("qkx", "result = " + phoneNumber);
                        phoneCursor.moveToNext();
                    }
                }
            }

        } catch (SecurityException e) {
            // Permission failures in either query show the dialog and return the value built so
            // far, normally "".
            PromptUtils.showPermissionDialogDirect(context, "联系人");
        } finally {
            if (phoneCursor != null && !phoneCursor.isClosed()) {
                phoneCursor.close();
            }
            if (resultCursor != null && !resultCursor.isClosed()) {
                resultCursor.close();
            }
        }
        return phoneNumber;
    }

    /**
     * Reads every raw contact, then runs a separate data-table query for each one to find its
     * phone rows. It returns beans that have both a display name and a number. It returns null,
     * not an empty list, when the raw-contact query itself returns null.
     */
    public static List<ContactBean> getContactList(Context mContext) {
        List<ContactBean> contactBeans = new ArrayList<>();
        ContentResolver resolver = mContext.getContentResolver();
        Uri rawContactUri = Uri.parse("content://com.android.contacts/raw_contacts");
        Uri mobileUri = Uri.parse("content://com.android.contacts/data");

        Cursor cursor = resolver.query(rawContactUri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {
            ContactBean contactBean = new ContactBean();
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            String contact_name = cursor.getString(cursor.getColumnIndex("display_name"));
            String sort_key = cursor.getString(cursor.getColumnIndex("phonebook_label"));
            contactBean.setTitle(contact_name);
            contactBean.setFirstHeadLetter(sort_key);
            Cursor mobileCursor = resolver.query(mobileUri, null, "raw_contact_id= ?", new String[]{id}, null);
            while (mobileCursor.moveToNext()) {
                String mimetype = mobileCursor.getString(mobileCursor.getColumnIndex("mimetype"));
                // Only rows with the phone MIME type hold a number; rows of other kinds, such as
                // names or emails, are skipped. When a contact has several numbers, the last one
                // read is kept.
                if (mimetype.equals("vnd.android.cursor.item/phone_v2")) {
                    String number = mobileCursor.getString(mobileCursor.getColumnIndex("data1"));//取出数据字段下的真正电话号码
                    contactBean.setPhoneNum(number);
                }
            }
            mobileCursor.close();
            // Raw contacts with no name or no phone row are dropped, so the list can be shorter
            // than the number of raw contacts.
            if (contactBean.getTitle() != null && contactBean.getPhoneNum() != null) {
                contactBeans.add(contactBean);
            }
        }
        cursor.close();

        return contactBeans;
    }


    /**
     * Returns true only when the parsed date falls in the current calendar year; empty or
     * unparsable input gives false. parse(String) stops where the pattern ends, so trailing text
     * such as a time part is accepted.
     */
    public static boolean isSameYear(String currentDate) {
        if (TextUtils.isEmpty(currentDate)) {
            return false;
        }

        try {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(System.currentTimeMillis()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDateFormat().parse(currentDate));
            if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Compares day-of-year only inside the same year, and accepts a difference of 0. A date in
     * another year never matches, because the year test fails first.
     */
    public static boolean isToday(String currentDate) {
        if (TextUtils.isEmpty(currentDate)) {
            return false;
        }

        try {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(System.currentTimeMillis()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDateFormat().parse(currentDate));
            if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                // Example: if today is day 69 of the year and the input is day 70, diffDay is 1.
                // isTomorrow accepts that value and this method rejects it.
                int diffDay = calendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
                if (diffDay == 0) {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same year-then-day-of-year test as isToday and accepts a difference of 1. On the
     * last day of a year nothing matches, because the next day lies in another year.
     */
    public static boolean isTomorrow(String currentDate) {
        if (TextUtils.isEmpty(currentDate)) {
            return false;
        }
        try {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(System.currentTimeMillis()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDateFormat().parse(currentDate));
            if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                int diffDay = calendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
                if (diffDay == 1) {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when the input is exactly two days ahead within the same calendar year.
     */
    public static boolean isAfterTomorrow(String currentDate) {
        if (TextUtils.isEmpty(currentDate)) {
            return false;
        }
        try {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(System.currentTimeMillis()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDateFormat().parse(currentDate));
            if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                int diffDay = calendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
                if (diffDay == 2) {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the other checks, this compares text rather than parsed dates. The current time is
     * formatted with the year-month pattern from resources and compared by equals, so the input
     * must be written in exactly that pattern.
     */
    public static boolean isSameMonth(Context context, String currentDate) {
        if (TextUtils.isEmpty(currentDate)) {
            return false;
        }

        String today = TimeUtils.date2String(new Date(System.currentTimeMillis()), new SimpleDateFormat(context.getString(R.string.date_format_only_year_month)));
        try {
            if (currentDate.equals(today)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when diffDay is -1, meaning the input is one day before today in the same year.
     * For example, today at day 69 and the input at day 68.
     */
    public static boolean isYesterday(String currentDate) {
        if (TextUtils.isEmpty(currentDate)) {
            return false;
        }
        try {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(System.currentTimeMillis()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDateFormat().parse(currentDate));
            if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                int diffDay = calendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
                if (diffDay == -1) {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when the input lies two days before today in the same calendar year.
     */
    public static boolean isBeforeYesterday(String currentDate) {
        if (TextUtils.isEmpty(currentDate)) {
            return false;
        }
        try {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(System.currentTimeMillis()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDateFormat().parse(currentDate));
            if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                int diffDay = calendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
                if (diffDay == -2) {
                    return true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates this thread's formatter on first use; later calls on the same thread return that
     * same instance. A caller that changes its pattern or settings affects every later call on the
     * thread.
     */
    public static SimpleDateFormat getDateFormat() {

        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    /**
     * Maps both null and the literal text "null" to ""; any other value is returned unchanged.
     */
    public static String convertNull(String str) {
        return str == null || "null".equals(str) ? "" : str;
    }

    /***
     * 用来判断当前时间于所给时间相差的天数
     */
    public static int diffBetweenToday(String inputTime) {
        // Empty input returns -1, which is also the result for a date one day back, so the two
        // cases cannot be told apart from the return value.
        if (TextUtils.isEmpty(inputTime)) {
            return -1;
        }
        int diffdays = -1;
        try {
            // This is a new formatter with the default locale, not the per-thread one from
            // getDateFormat.
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
            Calendar currentTime = Calendar.getInstance();
            Date now = new Date();
            now.setTime(currentTime.getTimeInMillis());
            // Formatting now and parsing it back drops the time of day, so the reference point is
            // local midnight today. The input, parsed with the same pattern, is also at midnight,
            // so the gap is close to a whole number of days.
            currentTime.setTime(myFmt.parse(myFmt.format(now)));
            long currenttimeMillis = currentTime.getTimeInMillis();
            currentTime.setTime(myFmt.parse(inputTime));
            long timeMillis = currentTime.getTimeInMillis();
            long timeDelay = timeMillis - currenttimeMillis;
            // One extra second is added away from zero before the integer division. A gap just short of a whole
            // day, such as a 23-hour day, then still rounds to the expected count. Example:
            // (86400000 + 1000) / 86400000 = 1.
            long timeDelay1 = timeDelay >= 0 ? timeDelay + 1000 : timeDelay - 1000;
            // The long quotient is converted to int through its text. A value outside int range
            // makes parseInt throw; the exception is caught and -1 is returned. Example: an input
            // equal to today gives 0 + 1000 ms, which divided by one day is 0.
            diffdays = Integer.parseInt(String.valueOf(timeDelay1 / (24 * 60 * 60 * 1000)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return diffdays;
    }

    /**
     * 拨打电话
     */
    public static void call(final Context context, final String customPhone) {
        // Shows a confirmation dialog and dials customPhone only from the second listener; the
        // first listener only closes the dialog.
        final MaterialDialog dialog = new CustomMaterialDialog(context)
                .content("您确定拨打电话给客服吗？");
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // Without call permission, PhoneUtils.call may throw SecurityException. It
                        // is caught here and the phone permission dialog is shown instead.
                        try {
                            PhoneUtils.call(context, customPhone);
                        } catch (SecurityException e) {
                            PromptUtils.showPermissionDialogDirect(context, "电话");
                        }
                    }
                });
        dialog.show();
    }

    /**
     * 根据日期生成字符串
     *
     * @param date 需要格式化的日期
     * @param str  日期的格式
     */
    public static String dateToString(Date date, String str) {
        // Builds a new formatter with the default locale on every call. An invalid pattern makes
        // the SimpleDateFormat constructor throw.
        return new SimpleDateFormat(str).format(date);
    }

    /**
     * 根据时间戳生成字符串
     *
     * @param timestamp 需要格式化的日期
     * @param str       日期的格式
     */
    public static String longToString(long timestamp, String str) throws ParseException {
        // First passes the timestamp through longToDate, which formats it with str and parses it
        // back. The resulting Date is then formatted with str again.
        Date date = longToDate(timestamp, str);
        return dateToString(date, str);
    }

    /**
     * 将指定的日期字符串以指定的格式转换为Date对象
     */
    public static Date stringToDate(String str, String format) throws ParseException {
        // A parse failure is caught, logged and returned as null, so callers must check for null.
        // An invalid pattern still throws IllegalArgumentException, because the constructor runs
        // outside the try.
        Date date = null;
        SimpleDateFormat sdf; // 时间格式
        sdf = new SimpleDateFormat(format);


        Log.d("qkx", "strTime = " + str);
        try {
            date = sdf.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * 将指定的Long整形时间戳转换为Date对象
     */
    public static Date longToDate(long timestamp, String format) throws ParseException {
        // Formatting and then reparsing with format discards every field the pattern does not
        // hold. With "yyyy-MM-dd" the result is local midnight of the timestamp's day; with
        // "yyyy-MM" it is midnight on the first of that month.
        return stringToDate(dateToString(new Date(timestamp), format), format);
    }

    /**
     * 将指定的时间字符串以指定的格式转换为时间戳
     */
    public static long stringToLong(String str, String format) {
        // Both empty text and text that stringToDate cannot parse return 0, so 0 doubles as the
        // failure value.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            Date d = stringToDate(str, format);
            Log.d("qkx", "date = " + d);
            if (d == null) {
                return 0;
            }
            long currentTime = dateToLong(d);

            Log.d("qkx", "stringToLong currentTime = " + currentTime);
            return currentTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * 将指定的Date对象转换为时间戳
     */
    public static long dateToLong(Date date) {
        // Returns milliseconds since the epoch.
        return date.getTime();
    }


    /**
     * 输入时间 和 输出时间 的pattern 将一个时间字符串转换成指定pattern 的时间字符串
     *
     * @param text       : 时间字符串
     * @param inPattern  : 时间字符串的格式 如: "yyyy-MM-dd'T'HH:mm:ss.SSS","yyyy年"
     * @param outPattern : 希望得到的时间字符串的格式,如:"yyyy-MM-dd"
     */
    public final static String stringPattern(String text, String inPattern,
                                             String outPattern) {
        // If any argument is null, "" is returned without parsing.
        if (text == null || inPattern == null || outPattern == null) {
            return "";
        }
        SimpleDateFormat inFormater = new SimpleDateFormat(inPattern);
        SimpleDateFormat outFormater = new SimpleDateFormat(outPattern);
        Date date = null;
        try {
            date = inFormater.parse(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 对于Date date =null 直接执行format方法 报的是空指针异常 不适合的
        if (null == date) {
            return "";
        }
        // Example: with inPattern "yyyy-MM-dd'T'HH:mm:ss.SSS" and outPattern "yyyy-MM-dd", only
        // the date part of the text is kept.
        return outFormater.format(date);

    }

    //获取指定日期的前一天
    public static String getSpecifiedDayBefore(String specifiedDay) {
        // Parses with the pattern "yy-MM-dd" but writes the result as "yyyy-MM-dd". For parsing,
        // SimpleDateFormat reads a year with more than two digits literally, so a four-digit year
        // keeps its value.
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // Setting DATE to day - 1 relies on Calendar's default leniency. On the first of a month
        // the day becomes 0, which normalizes to the last day of the previous month, and of the
        // previous year in January.
        c.set(Calendar.DATE, day - 1);

        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    public static String getSpecifiedDayAfter(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // With leniency, one past the last day of a month rolls over to the first of the next
        // month.
        c.set(Calendar.DATE, day + 1);

        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    //获取指定月的前一个月
    public static String getSpecifiedMonthBefore(String specifiedDay) {
        // The input is a year-month text in "yyyy-MM" form. Appending "-01" turns it into the
        // first day of that month, so the full-date pattern can parse it.
        specifiedDay = specifiedDay + "-01";
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        // add carries into the year, so a January input yields December of the previous year.
        c.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    public static String getSpecifiedMonthAfter(String specifiedDay) {
        specifiedDay = specifiedDay + "-01";
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        // Adding one month to a December input gives January of the next year.
        c.add(Calendar.MONTH, 1);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    /**
     * 电话号码格式修改，去除 "+86" 减号“-” 空格" "
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null) return "";
        // Removes every space, hyphen and "+86" anywhere in the text, not only at the start; for
        // example, "+86 123-4567" becomes "1234567". replaceAll takes a regular expression, and
        // "\\+" escapes the plus sign, which would otherwise be a quantifier.
        return phone.replaceAll(" ", "").replaceAll("-", "").replaceAll("\\+86","");
    }

    //  获取当前日期
    public static String getCurrentDate(Context context) {
        // The pattern comes from a string resource, so the output follows that resource and the
        // default locale.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(context.getString(R.string.date_format_only_date));
        return mSimpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    //  判断当前应用是否有通知权限 ，返回：true 则有；false 则无
    public static boolean isNotificationEnabled(Context context) {
        // Below KitKat no check is made and true is returned.
        boolean enabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = applicationInfo.uid;
                // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by reflection. The method
                // is then called with the op code, the app's uid and its package name, and only
                // MODE_ALLOWED counts as enabled.
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored;
                // the int read here is the op code.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception during reflection or invocation is caught above and falls through to
            // here, so notifications are reported as disabled.
            return false;
        }
        return enabled;
    }

    //  获取当前的星期
    public static String getWeek() {
        String Week = "";
        final Calendar c = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is why case 1 maps
        // to the Sunday label. The value is read for the default time zone and locale.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 2:
                Week = "星期一";
                break;
            case 3:
                Week = "星期二";
                break;
            case 4:
                Week = "星期三";
                break;
            case 5:
                Week = "星期四";
                break;
            case 6:
                Week = "星期五";
                break;
            case 7:
                Week = "星期六";
                break;
            case 1:
                Week = "星期日";
                break;
        }
        return Week;
    }

    /**
     * 获取当前系统日期
     */
    public static String getSysDate() {
        Date date = new Date();
        // Produces year, month and day separated by Chinese unit characters, with month and day
        // padded to two digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(date);
    }


    /**
     * 根据两点的经纬度，获取距离(米)
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        Log.d("qkx", "getDistance lng1 = " + lng1 + " lat1 = " + lat1 + " lng2 = " + lng2 + " lat2 = " + lat2);
        // Applies the haversine formula on a sphere of radius 6370693.5 metres. The inputs are in
        // degrees and are converted to radians before use.
        double EARTH_RADIUS = 6370693.5;
        double radLat1 = (lat1 * Math.PI / 180.0);
        double radLat2 = (lat2 * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng1 * Math.PI / 180.0) - (lng2 * Math.PI / 180.0);
        double s = 0;
        try {
            s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
            s = s * EARTH_RADIUS;
            // The distance is rounded to whole metres. Example: two points on the same meridian
            // one degree of latitude apart give a = π/180 and s = a, which is about 111190 metres.
            s = Math.round(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Truncates a timestamp to the precision of format by formatting it and reading it back; with
     * "yyyy-MM-dd", any time of day becomes local midnight of that day. It returns 0 when the text
     * cannot be read back or any exception occurs.
     */
    public static long longToLong(long timestamp, String format) {
        long value = 0;
        try {
            String time = CommonUtils.longToString(timestamp, format);
            Log.d("qkx", "timeString = " + time);
            if (!TextUtils.isEmpty(time)) {
                value = CommonUtils.stringToLong(time, format);
            }
            Log.d("qkx", "longToLong newTime = " + value);
        } catch (Exception e) {
            Log.d("qkx", "longToLong Exception = " + e);
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 简单验证手机号是否合法
     */
    public static boolean isSimplePhone(Editable content) {
        // Rejects null, empty text and anything of four characters or fewer, before applying a
        // length limit chosen by the first character.
        if (null == content || TextUtils.isEmpty(content) || content.length() <= 4) {
            return false;
        }
        // Text starting with "1" passes with 5 to 11 characters; other text passes with 5 to 13.
        // Example: "12345678901" has 11 characters and passes, while one more digit makes it fail.
        if (content.toString().startsWith("1")) {
            if (content.length() < 12) {
                return true;
            }
        } else {
            if (content.length() < 14) {
                return true;
            }
        }
        return false;
    }

    /**
     * 简单验证手机号是否合法
     */
    public static boolean isSimplePhone(String content) {
        // Applies the same rules as the Editable overload to a String.
        if (null == content || TextUtils.isEmpty(content) || content.length() <= 4) {
            return false;
        }
        if (content.toString().startsWith("1")) {
            if (content.length() < 12) {
                return true;
            }
        } else {
            if (content.length() < 14) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从指定的QueryProductInfoItem对象中获取其购买周期
     * @param fromCustomerManager 为true时单个周期的单位前加“一”
     */
    public static String getBuyUnit(QueryProductInfoItem item,boolean fromCustomerManager) {
        // chargeMode 0 stores a month count in days, 1 a year count, and 2 a day count; any other
        // mode gives "". The half-year label appears for 6 in mode 0 and for 180 in mode 2.
        // Example: mode 2 with days 30 gives "30天", and mode 1 with days 3 gives "3年".
        String unit = "";
        if (item.getChargeMode() == 0) {
            if (item.getDays() == 6) {
                unit = "半年";
            } else if (item.getDays() == 1) {
                if(fromCustomerManager){
                    unit = "一月";
                }else {
                    unit = "月";
                }
            } else {
                unit = item.getDays() + "个月";
            }
        } else if (item.getChargeMode() == 1) {
            if (item.getDays() == 1) {
                if(fromCustomerManager){
                    unit = "一年";
                }else {
                    unit = "年";
                }
            } else {
                unit = item.getDays() + "年";
            }
        } else if (item.getChargeMode() == 2) {
            if (item.getDays() == 180) {
                unit = "半年";
            } else {
                if (item.getDays() == 1) {
                    if(fromCustomerManager){
                        unit = "一天";
                    }else {
                        unit = "天";
                    }
                } else {
                    unit = item.getDays() + "天";
                }
            }
        }
        return unit;
    }

    /**
     * 获取购买周期具体的时间（毫秒）
     */
    public static long getBuyDuration(QueryProductInfoItem item) {
        long duration = 0;
        if (item.getChargeMode() == 0) {
            // Months are counted as 31 days and years as 366, so the duration is never shorter
            // than the calendar span it stands for.
            duration = item.getDays() * 31;
        } else if (item.getChargeMode() == 1) {
            duration = item.getDays() * 366;
        } else if (item.getChargeMode() == 2) {
            duration = item.getDays() ;
        }
        // The 60L literal makes the multiplication long, so large durations do not overflow int.
        // Example: mode 0 with days 3 gives 93 days, and 93 * 86400000 = 8035200000 ms. Unknown
        // modes give 0.
        return 24 * 60 * 60L * 1000 * duration;
    }

    /**
     * 生成收款方式集合
     */
    public static List<RecTypeInfo> getReceTypeList() {
        // Builds one entry for each code from 0 to 5 in order, each named by getReceName, so the
        // list always has six items.
        List<RecTypeInfo> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            RecTypeInfo info = new RecTypeInfo();
            info.setRecType(i);
            info.setTypeName(CommonUtils.getReceName(i));
            list.add(info);
        }
        return list;
    }

    /**
     * 生成退款方式集合
     */
    public static List<RecTypeInfo> getRefundTypeList() {
        // Builds refund methods from a fixed subset of the receipt codes: 0, 1, 2 and 4, each in
        // its own block and named by getReceName. Codes 3 and 5 are left out.
        List<RecTypeInfo> list = new ArrayList<>();
        {
            RecTypeInfo info = new RecTypeInfo();
            info.setRecType(0);
            info.setTypeName(CommonUtils.getReceName(0));
            list.add(info);
        }
        {
            RecTypeInfo info = new RecTypeInfo();
            info.setRecType(1);
            info.setTypeName(CommonUtils.getReceName(1));
            list.add(info);
        }
        {
            RecTypeInfo info = new RecTypeInfo();
            info.setRecType(2);
            info.setTypeName(CommonUtils.getReceName(2));
            list.add(info);
        }
        {
            RecTypeInfo info = new RecTypeInfo();
            info.setRecType(4);
            info.setTypeName(CommonUtils.getReceName(4));
            list.add(info);
        }
        return list;
    }

    /**
     * 根据客户状态type值获取对应客户状态
     */
    public static String getOrderStatusByType(int type) {
        // Codes 0 to 6 map to customer status labels; any other code gives "".
        String orderStatus = "";
        switch (type) {
            case 0:
                orderStatus = "意向客户";
                break;
            case 1:
                orderStatus = "订单客户";
                break;
            case 2:
                orderStatus = "待安装客户";
                break;
            case 3:
                orderStatus = "已安装客户";
                break;
            case 4:
                orderStatus = "已完成客户";
                break;
            case 5:
                orderStatus = "待售后客户";
                break;
            case 6:
                orderStatus = "已售后客户";
                break;
            default:
                break;
        }
        return orderStatus;
    }

    public static String getReceName(int recType) {
        // Codes 0 to 5 map to payment method names, which getReceTypeList and getRefundTypeList
        // use as labels. Unknown codes give "".
        String typeName = "";
        switch (recType) {
            case 0:
                typeName = "现金";
                break;
            case 1:
                typeName = "微信";
                break;
            case 2:
                typeName = "支付宝";
                break;
            case 3:
                typeName = "POS";
                break;
            case 4:
                typeName = "网银转账";
                break;
            case 5:
                typeName = "其他";
                break;
            default:
                break;
        }
        return typeName;
    }
}
