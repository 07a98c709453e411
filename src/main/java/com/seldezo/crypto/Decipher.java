package com.seldezo.crypto;

/**
 * Decrypts media packets written by Encipher.
 */
public interface Decipher {
    byte[] decode(byte[] source, int offset, int length);

    boolean isValid();

    void setKey(AesKey key);
}
