/*
 * Callbacks for refreshing the clock view, flagged by isUpCard, and reloading statistics.
 */
package com.zenrotor.zenrotor.attendance;

public interface IAttendanceCallback {

	void updateClockFragment(boolean isUpCard);

	void reloadStatistics();
}
