package com.seldezo.crypto;

public interface RsaKeyPublic {
    /**
     * Replaces the key with a serialized one; false keeps the current key.
     */
    boolean deserialize(String value);

    byte[] encrypt(byte[] data, boolean usePadding);

    boolean isValid();

    String serialize();

    boolean verify(byte[] data, int offset, int length, String signature);
}
