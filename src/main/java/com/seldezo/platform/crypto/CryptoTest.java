package com.seldezo.platform.crypto;

import com.seldezo.core.Logger;

import java.util.Arrays;

/**
 * A start-up self test of the native cipher: a fresh key must encrypt a sample and decrypt it
 * back unchanged. The result is only logged.
 */
public class CryptoTest {
    private static final byte[] SAMPLE = "The quick brown fox jumps over the lazy dog".getBytes();

    private final Logger logger;

    public CryptoTest(Logger logger) {
        this.logger = logger;
    }

    public boolean run() {
        Aes aes = new Aes(logger);
        try {
            if (!aes.generateKey() || !aes.isValid()) {
                logger.writeError("(CRYPTO) Self test failed: no key");
                return false;
            }
            byte[] encrypted = aes.encrypt(SAMPLE, 0, SAMPLE.length, 0);
            byte[] decrypted = (encrypted == null) ? null : aes.decrypt(encrypted, 0, encrypted.length);
            boolean ok = (decrypted != null) && Arrays.equals(SAMPLE, decrypted);
            if (ok) {
                logger.write("(CRYPTO) Self test passed");
            } else {
                logger.writeError("(CRYPTO) Self test failed: " + ((encrypted == null) ? "encryption" : "decryption"));
            }
            return ok;
        } finally {
            aes.Release();
        }
    }
}
