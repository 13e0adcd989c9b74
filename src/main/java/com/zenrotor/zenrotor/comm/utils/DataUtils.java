/*
 * Builds a new DetailUnionResult by copying twenty fields from the given one, getter to setter.
 * Any field not listed here keeps its default from the no-argument constructor.
 */
package com.zenrotor.zenrotor.comm.utils;

import com.zenrotor.zenrotor.union.model.DetailUnionResult;

/**
 * 描述：联谊详情数据复制
 */

public class DataUtils {
    /**
     * A null argument throws NullPointerException at the first getter. A field added to
     * DetailUnionResult needs its own line here, or the copy leaves it unset.
     */
    public static DetailUnionResult getUnionDetailResult(DetailUnionResult result) {
        DetailUnionResult copy = new DetailUnionResult();
        copy.setActState(result.getActState());
        copy.setToday(result.getToday());
        copy.setBrands(result.getBrands());
        copy.setEndTime(result.getEndTime());
        copy.setPhone(result.getPhone());
        copy.setPresident(result.getPresident());
        copy.setRecphone(result.getRecphone());
        copy.setRecState(result.getRecState());
        copy.setStaTime(result.getStaTime());
        copy.setStoreInfo(result.getStoreInfo());
        copy.setUnionID(result.getUnionID());
        copy.setUnionName(result.getUnionName());
        copy.setActivity(result.getActivity());
        copy.setActivityID(result.getActivityID());
        copy.setType(result.getType());
        copy.setSnumber(result.getSnumber());
        copy.setBnumber(result.getBnumber());
        copy.setIshave(result.getIshave());
        copy.setPictures(result.getPictures());
        copy.setNotice(result.getNotice());
        return copy;
    }

}
