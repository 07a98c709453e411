package com.seldezo.crypto;

/**
 * Encrypts media packets: a two-byte little-endian length, then the encrypted data.
 */
public interface Encipher {
    byte[] encode(byte[] source);

    void setKey(AesKey key);
}
