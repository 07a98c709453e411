/*
 * Mutable long holder whose value can be set and read through a shared reference; toString gives
 * the plain decimal number.
 */
package com.seldezo.utils;

public class LongInt {
    private long _value;

    public LongInt() {
        _value = 0;
    }

    public LongInt(long value) {
        _value = value;
    }

    public void set(long value) {
        _value = value;
    }

    /** Gets the value. */
    public long get() {
        return _value;
    }

    @Override
    public String toString() {
        return Long.toString(_value);
    }
}
