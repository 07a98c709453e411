package com.seldezo.crypto;

public interface Crypto {
    /**
     * 32 hex digits.
     */
    String generateUuid();

    /**
     * A random (version 4) UUID in its usual text form.
     */
    String generateUuid4();

    /**
     * A non-negative random number.
     */
    int rand();

    String bytesToHex(byte[] data);

    byte[] decodeBase64(String value);

    String encodeBase64(byte[] data);

    byte[] getSha256(byte[] data);

    byte[] md5(byte[] data);

    byte[] md5(byte[] data, int offset, int length);

    String md5hex(String value);

    int getRsaCipherSize();

    byte[] generateAesKeyData();

    AesKey createAesKey(byte[] keyData);

    RsaKeyPair createRsaKeyPair();

    RsaKeyPublic createRsaKeyPublic();

    Decipher createDecipher();

    Encipher createEncipher();

    /**
     * Throws when the ciphers don't work on this device.
     */
    void test(String sample) throws Exception;
}
