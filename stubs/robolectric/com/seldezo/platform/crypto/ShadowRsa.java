package com.seldezo.platform.crypto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Stand-in for the native RSA library behind {@link Rsa}, which the tree does not ship: a
 * Robolectric shadow doing the work with the JDK. Public keys travel as Base64 PKCS#1
 * RSAPublicKey (the form of the key embedded in CustomizationStock), private keys as Base64
 * PKCS#8; padding true means OAEP (SHA-1), false PKCS#1 v1.5; signatures are Base64
 * SHA256withRSA.
 */
@Implements(Rsa.class)
public class ShadowRsa {
    private PublicKey publicKey;
    private PrivateKey privateKey;

    @Implementation
    protected static boolean nativeConfig() {
        return true;
    }

    @Implementation
    protected void nativeSetup() {
    }

    @Implementation
    protected void nativeRelease() {
        publicKey = null;
        privateKey = null;
    }

    @Implementation
    protected void nativeFinalize() {
    }

    @Implementation
    protected boolean nativeGenerateKeyPair(int size) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(size);
        KeyPair pair = generator.generateKeyPair();
        publicKey = pair.getPublic();
        privateKey = pair.getPrivate();
        return true;
    }

    @Implementation
    protected boolean nativeIsValid() {
        return publicKey != null || privateKey != null;
    }

    @Implementation
    protected byte[] nativeEncryptWithPublicKey(byte[] data, boolean padding) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation(padding));
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    @Implementation
    protected byte[] nativeDecryptWithPrivateKey(byte[] data, boolean padding) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation(padding));
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    @Implementation
    protected boolean nativeRestorePublicKey(String pub) throws Exception {
        byte[][] fields = readSequence(Base64.getMimeDecoder().decode(pub));
        publicKey = KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(fields[0]), new BigInteger(fields[1])));
        return true;
    }

    @Implementation
    protected boolean nativeRestorePrivateKey(String pri) throws Exception {
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pri)));
        return true;
    }

    @Implementation
    protected String nativeSerializePublicKey() {
        RSAPublicKey key = (RSAPublicKey) publicKey;
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        writeDer(fields, 0x02, key.getModulus().toByteArray());
        writeDer(fields, 0x02, key.getPublicExponent().toByteArray());
        ByteArrayOutputStream sequence = new ByteArrayOutputStream();
        writeDer(sequence, 0x30, fields.toByteArray());
        return Base64.getEncoder().encodeToString(sequence.toByteArray());
    }

    @Implementation
    protected String nativeSerializePrivateKey() {
        return Base64.getEncoder().encodeToString(privateKey.getEncoded());
    }

    @Implementation
    protected String nativeSign(byte[] data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        signature.update(data);
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    @Implementation
    protected boolean nativeVerify(byte[] data, int offset, int length, String receivedSignature) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey);
        signature.update(data, offset, length);
        return signature.verify(Base64.getMimeDecoder().decode(receivedSignature));
    }

    private static String transformation(boolean padding) {
        return padding ? "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" : "RSA/ECB/PKCS1Padding";
    }

    private static void writeDer(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        if (value.length < 0x80) {
            out.write(value.length);
        } else if (value.length < 0x100) {
            out.write(0x81);
            out.write(value.length);
        } else {
            out.write(0x82);
            out.write(value.length >> 8);
            out.write(value.length);
        }
        out.write(value, 0, value.length);
    }

    /**
     * The two INTEGERs (modulus, exponent) of a DER SEQUENCE.
     */
    private static byte[][] readSequence(byte[] der) {
        int[] pos = {0};
        readHeader(der, pos);
        byte[][] fields = new byte[2][];
        for (int i = 0; i < 2; i++) {
            int length = readHeader(der, pos);
            fields[i] = java.util.Arrays.copyOfRange(der, pos[0], pos[0] + length);
            pos[0] += length;
        }
        return fields;
    }

    private static int readHeader(byte[] der, int[] pos) {
        pos[0]++;
        int length = der[pos[0]++] & 0xff;
        if (length >= 0x80) {
            int count = length & 0x7f;
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (der[pos[0]++] & 0xff);
            }
        }
        return length;
    }
}
