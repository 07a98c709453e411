/*
 * Wraps one Android Location fix as a snapshot of position, accuracy, altitude, speed and heading.
 * Battery, charging, signal strength and option flags are set afterward through setters. The
 * constructor copies the platform fields and passes the fix time through setTime, which moves it
 * onto the corrected clock from TimeHelper. isOld, isBetterThan and toString then all compare
 * against server time, and isBetterThan ranks two fixes by live status and by accuracy widened by
 * possible movement.
 */
package com.seldezo.location;

import android.location.Location;

import com.seldezo.util.TimeHelper;

import java.util.Locale;

public class GeoLocation {

    // Platform constants.
    public static final int PLATFORM_ANDROID = 2;

    // Charging status.
    private static final int CHARGING_UNKNOWN = -1;
    private static final int CHARGING_DISCHARGING = 1;
    private static final int CHARGING_POWERED = 2;

    // Options flags.
    public static final int OPTIONS_IN_BACKGROUND = 1;
    public static final int OPTIONS_KEEPALIVE_ONLY = 2;
    public static final int OPTIONS_REDUCE_ACCURACY = 4;

    // Time.
    private static final long DST_OFFSET_MIN_MS = 60 * 59 * 1000;
    private static final long DST_OFFSET_MAX_MS = 61 * 60 * 1000;
    /**
     * Five minutes (300,000 ms), the age past which isOld reports true.
     */
    private static final long EXPIRED_TIMEOUT_MS = 5 * 60 * 1000;

    // Data.
    private double _latitude;
    private double _longitude;
    private double _accuracy;
    private double _altitude;
    private double _speed;
    private double _heading;
    private double _signalStrength;
    private int _batteryLevel;
    /**
     * Stays CHARGING_UNKNOWN until setCharging is called.
     */
    private int _chargingStatus = CHARGING_UNKNOWN;
    private long _time;
    private boolean _live;
    private int _options;

    private GeoLocation() {
    }

    /**
     * Only accuracy is set, to -1; every other field keeps its default (zero coordinates, time 0,
     * not live, charging unknown).
     */
    public static GeoLocation createDisabledLocation() {
        GeoLocation loc = new GeoLocation();
        loc.setAccuracy(-1);
        return loc;
    }

    public GeoLocation(Location location, boolean live) {
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
        setAccuracy(location.getAccuracy());
        setAltitude(location.getAltitude());
        setSpeed(location.getSpeed());
        setHeading(location.getBearing());
        setTime(location.getTime());
        _live = live;
    }

    private long getTime() {
        return _time;
    }

    private void setAccuracy(double value) {
        _accuracy = value;
    }

    private void setAltitude(double value) {
        _altitude = value;
    }

    private void setHeading(double value) {
        _heading = value;
    }

    private void setLatitude(double value) {
        _latitude = value;
    }

    private void setLongitude(double value) {
        _longitude = value;
    }

    private void setSpeed(double value) {
        _speed = value;
    }

    private void setTime(long value) {
        // delta is the absolute gap to the local clock, so a stamp an hour ahead or an hour behind
        // is caught alike. Example: a gap of 3,600,000 ms while DST is on lies strictly between
        // 3,540,000 and 3,660,000, so server time replaces it; a gap of exactly 3,540,000 does
        // not.
        long delta = Math.abs(value - System.currentTimeMillis());
        if (TimeHelper.isDst() && delta > DST_OFFSET_MIN_MS && delta < DST_OFFSET_MAX_MS) {
            // The timestamp is off by about an hour while DST is in effect; use the server clock instead.
            this._time = TimeHelper.getServerSystemTime();
        } else {
            // Otherwise the stamp is shifted by the correction TimeHelper reports, keeping stored
            // times on the server clock.
            this._time = value - TimeHelper.getTimeCorrection();
        }
    }

    public double getAccuracy() {
        return _accuracy;
    }

    public double getAltitude() {
        return _altitude;
    }

    public int getBatteryLevel() {
        return _batteryLevel;
    }

    public int getChargingStatus() {
        return _chargingStatus;
    }

    public double getHeading() {
        return _heading;
    }

    public double getLatitude() {
        return _latitude;
    }

    public boolean getLive() {
        return _live;
    }

    public double getLongitude() {
        return _longitude;
    }

    public int getOptions() {
        return _options;
    }

    public double getSignalStrength() {
        return _signalStrength;
    }

    public double getSpeed() {
        return _speed;
    }

    /**
     * Integer division truncates, so 1,999 ms becomes 1 s.
     */
    public long getTimeSeconds() {
        return _time / 1000;
    }

    public boolean isBetterThan(GeoLocation loc) {
        // A live fix wins over a non-live one outright; every other pairing, including non-live
        // against live, falls through to the accuracy test.
        if (_live && !loc.getLive()) {
            return true;
        }

        // Speed is in m/s and time is in sec
        final double speed = Math.max(Math.max(getSpeed(), loc.getSpeed()), 0);
        final double dt = (double) (getTime() - loc.getTime()) / 1000;

        // New location is better if its accuracy is better than the previous accuracy considering the potential displacement due to the time passed.
        return getAccuracy() - speed * dt < loc.getAccuracy();
    }

    public boolean isOld() {
        return _time + EXPIRED_TIMEOUT_MS < TimeHelper.getServerSystemTime();
    }

    public void setBatteryLevel(int value) {
        _batteryLevel = value;
    }

    public void setCharging(boolean charging) {
        // Any call leaves the unknown state: true maps to CHARGING_POWERED, false to
        // CHARGING_DISCHARGING.
        _chargingStatus = charging ? CHARGING_POWERED : CHARGING_DISCHARGING;
    }

    public void setOptions(int value) {
        _options = value;
    }

    public void setSignalStrength(double value) {
        _signalStrength = value;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(_live ? "live " : "last known ");
        s.append(String.format(Locale.US, "%.6f", _latitude));
        s.append(" ");
        s.append(String.format(Locale.US, "%.6f", _longitude));
        s.append("), accuracy ");
        // The casts truncate accuracy, speed and signal toward zero, e.g. 12.9 m prints as 12.
        s.append((long)_accuracy);
        s.append(" meters, ");
        // Age is computed at call time from server time, so the same object prints a growing age.
        s.append((TimeHelper.getServerSystemTime() - _time) / 1000);
        s.append(" s old, ");
        s.append((long)_speed);
        s.append(" m/s, battery ");
        s.append(_batteryLevel);
        s.append("%, signal ");
        s.append((long)_signalStrength);
        s.append(" dBm, options ");
        s.append(_options);
        s.append(", time ");
        s.append(_time);
        return s.toString();
    }
}
