package com.zenrotor.zenrotor.store.model;

/**
 * 新增标签的反馈.
 */
public class AddTagResult extends TagInfo {

}
