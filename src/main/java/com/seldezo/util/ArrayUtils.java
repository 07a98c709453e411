package com.seldezo.util;

/**
 * Helpers for arrays.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /**
     * The chunks one after another in a single array; null chunks are skipped.
     */
    public static byte[] join(byte[][] chunks) {
        if (chunks == null) {
            return new byte[0];
        }
        int length = 0;
        for (byte[] chunk : chunks) {
            length += chunk == null ? 0 : chunk.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] chunk : chunks) {
            if (chunk != null) {
                System.arraycopy(chunk, 0, result, offset, chunk.length);
                offset += chunk.length;
            }
        }
        return result;
    }

    public static <T> boolean contains(T[] array, T item) {
        if (array == null) {
            return false;
        }
        for (T value : array) {
            if (value == null ? item == null : value.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
