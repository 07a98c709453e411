package com.seldezo.util;

/**
 * Injectable clocks; see TimeHelper for what each time means.
 */
public interface Time {
    long getTickCount();

    long getSystemTime();

    long getServerSystemTime();

    long currentTimeMillis();

    long getTimeCorrection();

    boolean isDst();

    boolean is24HourClock();

    String formatSystemDate(long time);
}
