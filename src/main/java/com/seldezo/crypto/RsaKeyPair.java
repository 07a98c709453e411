package com.seldezo.crypto;

public interface RsaKeyPair {
    boolean isValid();

    RsaKeyPrivate getKeyPrivate();

    RsaKeyPublic getKeyPublic();
}
