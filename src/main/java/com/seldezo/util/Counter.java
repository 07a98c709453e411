package com.seldezo.util;

/**
 * A count kept elsewhere (e.g. of missed messages) that a contact moves.
 */
public interface Counter {
    void increase();

    void decrease();

    void decrease(int count);

    /**
     * The count is no longer known and must be made again.
     */
    void invalidate();
}
