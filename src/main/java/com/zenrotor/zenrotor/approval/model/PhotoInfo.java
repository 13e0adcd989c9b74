package com.zenrotor.zenrotor.approval.model;

/**
 * A plain holder of a url string and two int fields, all public, with no behaviour.
 */
public class PhotoInfo {

	public String url;

	public int w;

	public int h;


}
