package com.seldezo.core;

import android.content.Context;
import android.text.format.DateFormat;

import com.seldezo.util.Time;
import com.seldezo.util.TimeHelper;

import javax.inject.Inject;

import dagger.hilt.android.qualifiers.ApplicationContext;

public class TimeImpl implements Time {
    private final Context context;

    @Inject
    public TimeImpl(@ApplicationContext Context context) {
        this.context = context;
    }

    @Override
    public long getTickCount() {
        return TimeHelper.getTickCount();
    }

    @Override
    public long getSystemTime() {
        return TimeHelper.getSystemTime();
    }

    @Override
    public long getServerSystemTime() {
        return TimeHelper.getServerSystemTime();
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long getTimeCorrection() {
        return TimeHelper.getTimeCorrection();
    }

    @Override
    public boolean isDst() {
        return TimeHelper.isDst();
    }

    @Override
    public boolean is24HourClock() {
        return DateFormat.is24HourFormat(context);
    }

    @Override
    public String formatSystemDate(long time) {
        return TimeHelper.formatSystemDate(time);
    }
}
