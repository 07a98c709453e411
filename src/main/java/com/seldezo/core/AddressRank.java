package com.seldezo.core;

/**
 * The rank written after a network address ("host:port rank"), which orders the addresses to try.
 */
public final class AddressRank {
    private AddressRank() {
    }

    /**
     * Throws NumberFormatException when the text isn't a number.
     */
    public static int fromString(String s) {
        return Integer.parseInt(s.trim());
    }
}
