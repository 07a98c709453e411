package com.seldezo.client.recents;

/**
 * Timing of the "time ago" labels of recent items: a label shows the largest whole unit of the
 * age (seconds, minutes, hours or days), so it only needs refreshing when that count changes.
 */
public final class RecentsHelper {
	private static final long SECOND = 1000;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Ages of this much or more are shown as a date instead of a relative time.
	 */
	private static final long MAX_TIME_AGO = 7 * DAY;

	private RecentsHelper() {
	}

	/**
	 * The age to show as a relative time, in ms, or -1 when the item is old enough to be shown
	 * with its date. A time slightly in the future (clock skew) counts as now.
	 */
	public static long getTimeAgo(long age) {
		if (age < 0) {
			return 0;
		}
		return age < MAX_TIME_AGO ? age : -1;
	}

	/**
	 * The ms until the relative-time label of an item of this age changes.
	 */
	public static long getTimeToNextUpdate(long age) {
		if (age < 0) {
			return -age;
		}
		long unit;
		if (age < MINUTE) {
			unit = SECOND;
		} else if (age < HOUR) {
			unit = MINUTE;
		} else if (age < DAY) {
			unit = HOUR;
		} else {
			unit = DAY;
		}
		return unit - age % unit;
	}

	/**
	 * The delay before the item of this age needs its label refreshed.
	 */
	public static long getUpdateDelay(long age) {
		return getTimeToNextUpdate(age);
	}

	/**
	 * The refresh interval of a screen that shows the age of an item.
	 */
	public static long getUpdateInterval(long age) {
		return getTimeToNextUpdate(age);
	}
}
