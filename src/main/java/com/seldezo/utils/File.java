package com.seldezo.utils;

/**
 * An open file with a read/write position. Failures give -1, 0 or false instead of throwing.
 */
public interface File {
    boolean isValid();

    /**
     * Closes the file when its path no longer exists.
     */
    void checkValid();

    void close();

    int read(byte[] bytes, int off, int len);

    int write(byte[] bytes);

    int write(byte[] bytes, int off, int len);

    boolean truncate(long size);

    boolean seek(int position);

    int length();

    void flush();
}
