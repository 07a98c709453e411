/*
 * Wraps a native AES implementation. A one-time class-level native configuration runs before the
 * first instance does its own native setup in the constructor. Each public method forwards to a
 * native call and catches any Throwable, turning failure into a neutral result: null for byte
 * arrays, false for booleans and 0 for the block size. As a result, callers see failure only
 * through these return values.
 */
package com.seldezo.platform.crypto;

import com.seldezo.core.Logger;

/**
 * An abstraction of native AES operations
 */
public class Aes {
    private final Logger _logger;
    /**
     * Not read or written by any Java code here; only the native methods could use it.
     */
    private long nativeAes;

    public Aes(Logger log) {
        _logger = log;
        // Class configuration must happen before per-instance setup, so it is done first in every
        // constructor.
        ensureNativeConfig(_logger);
        try {
            // A setup failure is only logged and the object is still returned. Later calls then
            // signal failure through their fallback values if the native side throws.
            nativeSetup();
        } catch (Throwable ex) {
            _logger.writeError("Failed to initialize aes instance", ex);
        }
    }

    private static volatile boolean _nativeConfigured;
    private static void ensureNativeConfig(Logger log) {
        // Double-checked locking: the volatile flag is read without the lock and checked again
        // inside it. The flag is set even when configuration fails or throws, so configuration is
        // attempted at most once and never retried.
        if (!_nativeConfigured) {
            synchronized (Aes.class) {
                if (!_nativeConfigured) {
                    try {
                        if (!nativeConfig())
                            log.writeError("Failed to initialize aes class (config call failed)");
                    } catch (Throwable ex) {
                        log.writeError("Failed to initialize aes class", ex);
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

    public byte[] decrypt(byte[] data, int offset, int length) {
        try {
            return nativeDecrypt(data, offset, length);
        } catch (Throwable ex) {
            // Null here means failure, so callers must check for it before using the result.
            return null;
        }
    }

    public byte[] encrypt(byte[] data, int offset, int length, int channelId) {
        try {
            return nativeEncrypt(data, offset, length, channelId);
        } catch (Throwable ex) {
            return null;
        }
    }

    @Override
    public void finalize() {
        try {
            nativeFinalize();
        } catch (Throwable ex) {
            _logger.writeError("Failed to finalize aes instance", ex);
        }
    }

    public boolean generateKey() {
        try {
            return nativeGenerateKey();
        } catch (Throwable ex) {
            return false;
        }
    }

    public int getBlockSize() {
        try {
            return nativeGetBlockSize();
        } catch (Throwable ex) {
            // 0 means the native call failed, so callers must check before using it as a divisor
            // or stride.
            return 0;
        }
    }

    public byte[] getKey() {
        try {
            return nativeGetKey();
        } catch (Throwable ex) {
            return null;
        }
    }

    public boolean isValid() {
        try {
            return nativeIsValid();
        } catch (Throwable ex) {
            return false;
        }
    }

    public boolean setKey(byte[] keyIn) {
        try {
            return nativeSetKey(keyIn);
        } catch (Throwable ex) {
            return false;
        }
    }

    // STATIC METHODS

    private static native boolean nativeConfig();

    // INSTANCE METHODS

    private native void nativeSetup();
    private native void nativeRelease();
    private native byte[] nativeDecrypt(byte[] data, int offset, int length);
    private native byte[] nativeEncrypt(byte[] data, int offset, int length, int channelId);
    private native void nativeFinalize();
    private native int nativeGetBlockSize();
    private native boolean nativeIsValid();
    private native boolean nativeGenerateKey();
    private native byte[] nativeGetKey();
    private native boolean nativeSetKey(byte[] keyIn);
}
