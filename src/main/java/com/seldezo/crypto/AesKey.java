package com.seldezo.crypto;

/**
 * A symmetric key for message bodies and media.
 */
public interface AesKey {
    byte[] decrypt(byte[] data, int offset, int len);

    byte[] encrypt(byte[] data);

    byte[] getKeyData();

    boolean isValid();
}
