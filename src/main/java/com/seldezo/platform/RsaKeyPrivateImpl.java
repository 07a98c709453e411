/*
 * Wraps an optional Rsa private key so decrypt, sign and serialize delegate to it, returning null
 * or an empty string while no key is held. deserialize installs a new key only when restoring
 * succeeds, so a failed restore keeps any earlier key.
 */
package com.seldezo.platform;

import com.seldezo.core.Logger;
import com.seldezo.crypto.RsaKeyPrivate;
import com.seldezo.platform.crypto.Rsa;

public class RsaKeyPrivateImpl implements RsaKeyPrivate {
    public RsaKeyPrivateImpl(Logger logger) {
        this.logger = logger;
    }

    public RsaKeyPrivateImpl(Logger logger, Rsa key) {
        this.logger = logger;
        this.rsa = key;
    }

    @Override
    public byte[] decrypt(byte[] data, boolean usePadding) {
        // Reads the field once into a local so the null check and the call use the same key.
        Rsa rsa = this.rsa;
        return rsa != null ? rsa.decryptWithPrivateKey(data, usePadding) : null;
    }

    @Override
    public boolean deserialize(String value) {
        Rsa rsa = new Rsa(logger);
        if (rsa.restorePrivateKey(value)) {
            this.rsa = rsa;
            return true;
        }
        return false;
    }

    @Override
    public boolean isValid() {
        return rsa != null;
    }

    @Override
    public String serialize() {
        Rsa rsa = this.rsa;
        return rsa != null ? rsa.serializePrivateKey() : "";
    }

    @Override
    public String sign(byte[] data) {
        Rsa rsa = this.rsa;
        return rsa != null ? rsa.sign(data) : "";
    }

    private final Logger logger;
    private Rsa rsa;
}
