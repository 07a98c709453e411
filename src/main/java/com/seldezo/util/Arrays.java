package com.seldezo.util;

/**
 * Helpers for arrays of audio samples and bytes.
 */
public final class Arrays {
    private Arrays() {
    }

    /**
     * A new array with b after a; a null array counts as empty.
     */
    public static short[] join(short[] a, short[] b) {
        int lengthA = a == null ? 0 : a.length;
        int lengthB = b == null ? 0 : b.length;
        short[] result = new short[lengthA + lengthB];
        if (lengthA > 0) {
            System.arraycopy(a, 0, result, 0, lengthA);
        }
        if (lengthB > 0) {
            System.arraycopy(b, 0, result, lengthA, lengthB);
        }
        return result;
    }

    /**
     * A copy of length items from offset; null when the range is outside the array.
     */
    public static short[] chunk(short[] a, int offset, int length) {
        if (a == null || offset < 0 || length < 0 || offset + length > a.length) {
            return null;
        }
        short[] result = new short[length];
        System.arraycopy(a, offset, result, 0, length);
        return result;
    }

    public static byte[] join(byte[] a, byte[] b) {
        int lengthA = a == null ? 0 : a.length;
        int lengthB = b == null ? 0 : b.length;
        byte[] result = new byte[lengthA + lengthB];
        if (lengthA > 0) {
            System.arraycopy(a, 0, result, 0, lengthA);
        }
        if (lengthB > 0) {
            System.arraycopy(b, 0, result, lengthA, lengthB);
        }
        return result;
    }

    public static byte[] chunk(byte[] a, int offset, int length) {
        if (a == null || offset < 0 || length < 0 || offset + length > a.length) {
            return null;
        }
        byte[] result = new byte[length];
        System.arraycopy(a, offset, result, 0, length);
        return result;
    }

    /**
     * Copies count items from src at srcPos into dst at dstPos.
     */
    public static void copy(byte[] src, int srcPos, int count, byte[] dst, int dstPos) {
        System.arraycopy(src, srcPos, dst, dstPos, count);
    }

    public static void copy(short[] src, int srcPos, int count, short[] dst, int dstPos) {
        System.arraycopy(src, srcPos, dst, dstPos, count);
    }

    public static void fill(short[] a, short value) {
        if (a != null) {
            java.util.Arrays.fill(a, value);
        }
    }
}
