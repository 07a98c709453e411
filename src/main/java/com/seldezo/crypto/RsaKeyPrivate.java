package com.seldezo.crypto;

public interface RsaKeyPrivate {
    byte[] decrypt(byte[] data, boolean usePadding);

    boolean deserialize(String value);

    boolean isValid();

    String serialize();

    String sign(byte[] data);
}
