/*
 * Sets the result status PayTask reports in tests, choosing one of two codes by a single flag that
 * a test may flip between calls.
 */
package com.alipay.sdk.app;

/** Tests only: makes the Alipay stand-in answer paid ("9000") or, again, unpaid ("6001"). */
public final class AlipayAnswer {
	private AlipayAnswer() {
	}

	public static void paid(boolean paid) {
		PayTask.setTestResultStatus(paid ? "9000" : "6001");
	}
}
