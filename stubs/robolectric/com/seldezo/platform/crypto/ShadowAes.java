package com.seldezo.platform.crypto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native AES library behind {@link Aes}, which the tree does not ship: a
 * Robolectric shadow doing the work with the JDK. Data is AES/CBC/PKCS5Padding with a random
 * 16-byte IV written in front of the ciphertext.
 */
@Implements(Aes.class)
public class ShadowAes {
    private static final SecureRandom random = new SecureRandom();
    private byte[] key;

    @Implementation
    protected static boolean nativeConfig() {
        return true;
    }

    @Implementation
    protected void nativeSetup() {
    }

    @Implementation
    protected void nativeRelease() {
        key = null;
    }

    @Implementation
    protected void nativeFinalize() {
    }

    @Implementation
    protected boolean nativeGenerateKey() {
        key = new byte[16];
        random.nextBytes(key);
        return true;
    }

    @Implementation
    protected int nativeGetBlockSize() {
        return 16;
    }

    @Implementation
    protected byte[] nativeGetKey() {
        return key;
    }

    @Implementation
    protected boolean nativeIsValid() {
        return key != null;
    }

    @Implementation
    protected boolean nativeSetKey(byte[] keyIn) {
        boolean valid = keyIn != null && (keyIn.length == 16 || keyIn.length == 24 || keyIn.length == 32);
        key = valid ? keyIn.clone() : null;
        return valid;
    }

    @Implementation
    protected byte[] nativeEncrypt(byte[] data, int offset, int length, int channelId) throws Exception {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data, offset, length);
        byte[] result = Arrays.copyOf(iv, 16 + encrypted.length);
        System.arraycopy(encrypted, 0, result, 16, encrypted.length);
        return result;
    }

    @Implementation
    protected byte[] nativeDecrypt(byte[] data, int offset, int length) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, offset, 16));
        return cipher.doFinal(data, offset + 16, length - 16);
    }
}
