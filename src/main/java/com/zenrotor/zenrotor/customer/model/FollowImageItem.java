/*
 * Serializable image entry with a path plus pictureUrl and pictureUrlBig strings. ArgsUpdateOrder
 * sends a list of these under pictures, and OrderFollowInfo keeps one as its pictures list.
 * Accessors do no checks.
 */
package com.zenrotor.zenrotor.customer.model;

import java.io.Serializable;

public class FollowImageItem implements Serializable {

  private static final long serialVersionUID = 5866268712137826039L;
private String path;
private String pictureUrl;
private String pictureUrlBig;

public String getPath() {
	return path;
}

public void setPath(String path) {
	this.path = path;
}

public String getPictureUrl() {
	return pictureUrl;
}

public void setPictureUrl(String pictureUrl) {
	this.pictureUrl = pictureUrl;
}

public String getPictureUrlBig() {
	return pictureUrlBig;
}

public void setPictureUrlBig(String pictureUrlBig) {
	this.pictureUrlBig = pictureUrlBig;
}
}
