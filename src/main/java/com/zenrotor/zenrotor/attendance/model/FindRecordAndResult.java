/*
 * Pairs a day's raw sign-in records (FindSignInByDayItem) with result entries (SignInResultItem)
 * in two separate lists. Nothing here links them by index or key, and either list is null if its
 * setter was never called.
 */
package com.zenrotor.zenrotor.attendance.model;

import com.zenrotor.zenrotor.base.BaseResult;

import java.util.ArrayList;

/**
 * 查询记录表和检验表结果
 */
public class FindRecordAndResult extends BaseResult {

    private ArrayList<FindSignInByDayItem> signinrecord;
    private ArrayList<SignInResultItem> signinresult;

    public ArrayList<FindSignInByDayItem> getSigninrecord() {
        return signinrecord;
    }

    public void setSigninrecord(ArrayList<FindSignInByDayItem> signinrecord) {
        this.signinrecord = signinrecord;
    }

    public ArrayList<SignInResultItem> getSigninresult() {
        return signinresult;
    }

    public void setSigninresult(ArrayList<SignInResultItem> signinresult) {
        this.signinresult = signinresult;
    }
}
