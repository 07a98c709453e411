/*
 * Wraps a native RSA implementation, using the same pattern as the AES wrapper. Class-level native
 * configuration is attempted once under a double-checked lock, then each constructor performs
 * native setup. Keys are generated with the size given by Crypto, or restored from strings
 * produced by the serialize methods. Encryption, signing and verification are forwarded to native
 * code. Every public method catches any Throwable and returns null or false instead of propagating
 * it.
 */
package com.seldezo.platform.crypto;

import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;

/**
 * An abstraction of native RSA operations
 */
public class Rsa {
    private final Logger _logger;
    /**
     * Not read or written by any Java code here; only the native methods could use it.
     */
    private long nativeRsa;

    public Rsa(Logger log) {
        _logger = log;
        ensureNativeConfig(_logger);
        try {
            // A setup failure is only logged. The instance still exists, and its methods then
            // report failure through their return values.
            nativeSetup();
        } catch (Throwable ex) {
            _logger.writeError("Failed to initialize rsa instance", ex);
        }
    }

    private static volatile boolean _nativeConfigured;
    private static void ensureNativeConfig(Logger log) {
        // The volatile read skips the lock after the first attempt. The flag is set even on
        // failure, so configuration is never retried.
        if (!_nativeConfigured) {
            synchronized (Rsa.class) {
                if (!_nativeConfigured) {
                    try {
                        if (!nativeConfig())
                            log.writeError("Failed to initialize rsa class (config call failed)");
                    } catch (Throwable ex) {
                        log.writeError("Failed to initialize rsa class", ex);
                    }
                    _nativeConfigured = true;
                }
            }
        }
    }

    public void Release() {
        try {
            // Errors here are discarded without logging.
            nativeRelease();
        } catch (Throwable ex) {
        }
    }

    public byte[] decryptWithPrivateKey(byte[] data, boolean padding) {
        try {
            return nativeDecryptWithPrivateKey(data, padding);
        } catch (Throwable ex) {
            // Null covers every failure; no reason is given.
            return null;
        }
    }

    public byte[] encryptWithPublicKey(byte[] data, boolean padding) {
        try {
            return nativeEncryptWithPublicKey(data, padding);
        } catch (Throwable ex) {
            return null;
        }
    }

    @Override
    public void finalize() {
        try {
            nativeFinalize();
        } catch (Throwable ex) {
            _logger.writeError("Failed to finalize rsa instance", ex);
        }
    }

    public boolean generateKeyPair(Crypto crypto) {
        try {
            // The key size comes from the Crypto argument. A null argument throws inside the try
            // and yields false like any native failure.
            return nativeGenerateKeyPair(crypto.getRsaCipherSize());
        } catch (Throwable ex) {
            return false;
        }
    }

    public boolean isValid() {
        try {
            return nativeIsValid();
        } catch (Throwable ex) {
            return false;
        }
    }

    public boolean restorePrivateKey(String pri) {
        try {
            // Expects the string form returned by serializePrivateKey. False means the string was
            // rejected or the call failed.
            return nativeRestorePrivateKey(pri);
        } catch (Throwable ex) {
            return false;
        }
    }

    public boolean restorePublicKey(String pub) {
        try {
            return nativeRestorePublicKey(pub);
        } catch (Throwable ex) {
            return false;
        }
    }

    public String serializePrivateKey() {
        try {
            return nativeSerializePrivateKey();
        } catch (Throwable ex) {
            return null;
        }
    }

    public String serializePublicKey() {
        try {
            return nativeSerializePublicKey();
        } catch (Throwable ex) {
            return null;
        }
    }

    /**
     * The signature is returned as a String, the same form verify accepts as receivedSignature.
     */
    public String sign(byte[] data) {
        try {
            return nativeSign(data);
        } catch (Throwable ex) {
            return null;
        }
    }

    public boolean verify(byte[] data, int offset, int length, String receivedSignature) {
        try {
            // Only the range data[offset, offset+length) is checked. False covers both a signature
            // mismatch and a failed call, and the two cannot be told apart.
            return nativeVerify(data, offset, length, receivedSignature);
        } catch (Throwable ex) {
            return false;
        }
    }

    // STATIC METHODS

    private static native boolean nativeConfig();

    // INSTANCE METHODS

    private native void nativeSetup();
    private native void nativeRelease();
    private native byte[] nativeDecryptWithPrivateKey(byte[] data, boolean padding);
    private native byte[] nativeEncryptWithPublicKey(byte[] data, boolean padding);
    private native void nativeFinalize();
    private native boolean nativeGenerateKeyPair(int size);
    private native boolean nativeIsValid();
    private native boolean nativeRestorePrivateKey(String pri);
    private native boolean nativeRestorePublicKey(String pub);
    private native String nativeSerializePrivateKey();
    private native String nativeSerializePublicKey();
    private native String nativeSign(byte[] data);
    private native boolean nativeVerify(byte[] data, int offset, int length, String receivedSignature);
}
