/*
 * Builds the label lists for a year, month and day picker, each item being a number followed by
 * its unit character, and tells whether a year label is a leap year so the 28, 29, 30 or 31 day
 * list fits.
 */
package com.zenrotor.zenrotor.comm.view.datepicker.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**********************************************
 * ClassName: DatePackerUtil
 * To do:      生日日期选择的数据(年"2018年"、月"8月"、日"28日")
 ***********************************************/
public class DatePackerUtil {

    /** 年份列表中首选年份的位置 */
    private static final int YEAR_POSITION = 49;
    private static final int YEAR_COUNT = 100;

    /**
     * @param prefYear 首选年份, -1 表示当前年份; it is placed at index 49 (49 years before, 50 after)
     */
    public static List<String> getBirthYearList(int prefYear) {
        int year = prefYear != -1 ? prefYear : Calendar.getInstance().get(Calendar.YEAR);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < YEAR_COUNT; i++) {
            // For a year Y the list runs from Y - 49 to Y + 50, so Y lands at YEAR_POSITION.
            list.add((year - YEAR_POSITION + i) + "年");
        }
        return list;
    }

    public static List<String> getBirthMonthList() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list.add(i + "月");
        }
        return list;
    }

    public static List<String> getBirthDay28List() {
        return getDayList(28);
    }

    public static List<String> getBirthDay29List() {
        return getDayList(29);
    }

    public static List<String> getBirthDay30List() {
        return getDayList(30);
    }

    public static List<String> getBirthDay31List() {
        return getDayList(31);
    }

    private static List<String> getDayList(int days) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= days; i++) {
            list.add(i + "日");
        }
        return list;
    }

    /**
     * 是否闰年
     *
     * @param year like "2018" (a "年" suffix is ignored); false if not a number
     */
    public static boolean isRunYear(String year) {
        try {
            // The unit character is stripped first; a null or non-numeric string falls into the
            // catch and counts as not a leap year.
            int y = Integer.parseInt(year.replace("年", "").trim());
            // Gregorian rule: divisible by 4 but not by 100, or divisible by 400.
            return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
