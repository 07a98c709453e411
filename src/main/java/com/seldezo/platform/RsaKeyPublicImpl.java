/*
 * Wraps an optional Rsa public key so encrypt, verify and serialize delegate to it, giving null,
 * false or an empty string while no key is held. deserialize replaces the key only when restoring
 * succeeds, so a failed restore keeps any earlier key.
 */
package com.seldezo.platform;

import com.seldezo.core.Logger;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.platform.crypto.Rsa;

public class RsaKeyPublicImpl implements RsaKeyPublic {
    public RsaKeyPublicImpl(Logger logger) {
        this.logger = logger;
    }

    public RsaKeyPublicImpl(Logger logger, Rsa key) {
        this.logger = logger;
        this.rsa = key;
    }

    @Override
    public boolean deserialize(String value) {
        Rsa rsa = new Rsa(logger);
        if (rsa.restorePublicKey(value)) {
            this.rsa = rsa;
            return true;
        }
        return false;
    }

    @Override
    public byte[] encrypt(byte[] data, boolean usePadding) {
        Rsa rsa = this.rsa;
        return rsa != null ? rsa.encryptWithPublicKey(data, usePadding) : null;
    }

    @Override
    public boolean isValid() {
        return rsa != null;
    }

    @Override
    public String serialize() {
        Rsa rsa = this.rsa;
        return rsa != null ? rsa.serializePublicKey() : "";
    }

    @Override
    public String toString() {
        // With no key, serialize gives an empty string, so this shows an empty string.
        String s = serialize();
        // Shows at most the first 16 characters of the serialized key: a 300-character key prints
        // its first 16, and a 10-character one prints whole.
        return s.substring(0, Math.min(s.length(), 16));
    }

    @Override
    public boolean verify(byte[] data, int offset, int length, String signature) {
        Rsa rsa = this.rsa;
        return rsa != null && rsa.verify(data, offset, length, signature);
    }

    private final Logger logger;
    private Rsa rsa;
}
