package com.seldezo.utils;

public class Hex {
    /**
     * The value as unsigned hexadecimal digits without leading zeros.
     */
    public static String toHexString(long value) {
        return Long.toHexString(value);
    }
}
