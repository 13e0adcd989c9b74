/*
 * Splits one day's records into morning and afternoon lists of FindOneDayRecordItem. Both lists
 * start null, and the getters return the stored list itself. Callers should check for null, and
 * changes made to a returned list show up here.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.ArrayList;

/**
 * 查询当天记录结果
 */
public class FindOneDayRecordResult extends BaseResult {

    private ArrayList<FindOneDayRecordItem> morning;
    private ArrayList<FindOneDayRecordItem> afternoon;

    public ArrayList<FindOneDayRecordItem> getAfternoon() {
        return afternoon;
    }

    public void setAfternoon(ArrayList<FindOneDayRecordItem> afternoon) {
        this.afternoon = afternoon;
    }

    public ArrayList<FindOneDayRecordItem> getMorning() {
        return morning;
    }

    public void setMorning(ArrayList<FindOneDayRecordItem> morning) {
        this.morning = morning;
    }

}
