package com.zenrotor.zenrotor.user;

/**
 * Callback contract whose implementers react to three share-item clicks, one of which is a cancel.
 */
public interface OnSharedItemClickL {
	void clickWechat();

	void clickFirendCircle();

	void clickCancel();
}
