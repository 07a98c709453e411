// Part of the local stand-in for the push-to-talk servers (login server, supernode, profile
// service); see StandInServer. One packet of the LT protocol: "LT\n", key:value header lines, a
// blank line, then cl bytes of body. Also the crypto the protocol uses, in the same forms as the
// client's RSA and AES stand-ins: public keys as Base64 PKCS#1, signatures Base64 SHA256withRSA
// over the body as sent, AES/CBC/PKCS5Padding with the IV in front, zlib for icl: bodies.
package com.seldezo.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LtPacket {
    /** Header lines in the order they came, cl: included. */
    final List<String[]> headers = new ArrayList<>();
    public byte[] body = new byte[0];

    public String get(String key) {
        for (String[] h : headers) {
            if (h[0].equals(key)) {
                return h[1];
            }
        }
        return null;
    }

    /**
     * The next packet of the stream, or null at its end.
     */
    public static LtPacket read(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        LtPacket packet = new LtPacket();
        boolean first = true;
        while (true) {
            int b = in.read();
            if (b < 0) {
                if (first && line.size() == 0) {
                    return null;
                }
                throw new IOException("truncated packet");
            }
            if (b != '\n') {
                line.write(b);
                continue;
            }
            String text = line.toString(StandardCharsets.UTF_8);
            line.reset();
            if (first) {
                if (!text.equals("LT")) {
                    throw new IOException("not an LT packet: " + text);
                }
                first = false;
            } else if (text.isEmpty()) {
                break;
            } else {
                int colon = text.indexOf(':');
                packet.headers.add(new String[]{text.substring(0, colon), text.substring(colon + 1)});
            }
        }
        String length = packet.get("cl");
        packet.body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
        return packet;
    }

    /**
     * The packet with the given header lines left out.
     */
    public byte[] toBytes(String... dropped) {
        StringBuilder sb = new StringBuilder("LT\n");
        for (String[] h : headers) {
            if (!Arrays.asList(dropped).contains(h[0])) {
                sb.append(h[0]).append(':').append(h[1]).append('\n');
            }
        }
        sb.append('\n');
        return join(sb.toString().getBytes(StandardCharsets.UTF_8), body);
    }

    /**
     * Builds a packet from key, value pairs; cl: goes last.
     */
    public static byte[] build(byte[] body, String... keyValues) {
        StringBuilder sb = new StringBuilder("LT\n");
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                sb.append(keyValues[i]).append(':').append(keyValues[i + 1]).append('\n');
            }
        }
        sb.append("cl:").append(body.length).append("\n\n");
        return join(sb.toString().getBytes(StandardCharsets.UTF_8), body);
    }

    /**
     * The body as the sender wrote it: decrypted with the receiver's key when it came with a key:
     * line, inflated when it came with icl:.
     */
    byte[] plainBody(PrivateKey receiverKey) throws Exception {
        byte[] data = body;
        String key = get("key");
        if (key != null) {
            Cipher rsa = Cipher.getInstance("oaep".equals(get("pad")) ? "RSA/ECB/OAEPWithSHA-1AndMGF1Padding"
                    : "RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, receiverKey);
            data = aes(Cipher.DECRYPT_MODE, rsa.doFinal(Base64.getMimeDecoder().decode(key)), data);
            data = Arrays.copyOf(data, Integer.parseInt(get("ocl")));
        }
        String inflated = get("icl");
        if (inflated != null) {
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            byte[] out = new byte[Integer.parseInt(inflated)];
            int n = 0;
            while (n < out.length && !inflater.finished()) {
                n += inflater.inflate(out, n, out.length - n);
            }
            inflater.end();
            data = out;
        }
        return data;
    }

    /**
     * The JSON of the body; a jl: line tells where the JSON ends and binary data begins.
     */
    public Map<String, Object> json(PrivateKey receiverKey) throws Exception {
        byte[] data = plainBody(receiverKey);
        String jsonLength = get("jl");
        int length = jsonLength == null ? data.length : Integer.parseInt(jsonLength);
        return Json.parseObject(new String(data, 0, length, StandardCharsets.UTF_8));
    }

    // Crypto

    static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        if (mode == Cipher.DECRYPT_MODE) {
            cipher.init(mode, spec, new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        }
        byte[] iv = new byte[16];
        new java.security.SecureRandom().nextBytes(iv);
        cipher.init(mode, spec, new IvParameterSpec(iv));
        return join(iv, cipher.doFinal(data));
    }

    public static String sign(PrivateKey key, byte[] data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(data);
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    static boolean verify(String publicKey, byte[] data, String signature) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(parsePublicKey(publicKey));
            s.update(data);
            return s.verify(Base64.getMimeDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Base64 of the DER SEQUENCE { INTEGER modulus, INTEGER exponent }.
     */
    public static String serializePublicKey(PublicKey key) {
        RSAPublicKey rsa = (RSAPublicKey) key;
        byte[] fields = join(der(0x02, rsa.getModulus().toByteArray()), der(0x02, rsa.getPublicExponent().toByteArray()));
        return Base64.getEncoder().encodeToString(der(0x30, fields));
    }

    static PublicKey parsePublicKey(String text) throws Exception {
        byte[] der = Base64.getMimeDecoder().decode(text);
        int[] pos = {0};
        length(der, pos);
        BigInteger[] fields = new BigInteger[2];
        for (int i = 0; i < 2; i++) {
            int n = length(der, pos);
            fields[i] = new BigInteger(Arrays.copyOfRange(der, pos[0], pos[0] + n));
            pos[0] += n;
        }
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(fields[0], fields[1]));
    }

    private static int length(byte[] der, int[] pos) {
        pos[0]++;
        int n = der[pos[0]++] & 0xff;
        if (n >= 0x80) {
            int count = n & 0x7f;
            n = 0;
            for (int i = 0; i < count; i++) {
                n = (n << 8) | (der[pos[0]++] & 0xff);
            }
        }
        return n;
    }

    private static byte[] der(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (value.length >= 0x100) {
            out.write(0x82);
            out.write(value.length >> 8);
        } else if (value.length >= 0x80) {
            out.write(0x81);
        }
        out.write(value.length & 0xff);
        out.writeBytes(value);
        return out.toByteArray();
    }

    static byte[] join(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
