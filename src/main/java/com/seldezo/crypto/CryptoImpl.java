package com.seldezo.crypto;

import com.seldezo.core.Logger;
import com.seldezo.platform.AesKeyImpl;
import com.seldezo.platform.RsaKeyPairImpl;
import com.seldezo.platform.RsaKeyPublicImpl;
import com.seldezo.platform.audio.DecipherImpl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CryptoImpl implements Crypto {
	private static final int RSA_CIPHER_SIZE = 1024;
	private static final int AES_KEY_SIZE = 16;
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private final Logger logger;
	private final SecureRandom random = new SecureRandom();

	@Inject
	public CryptoImpl(Logger logger) {
		this.logger = logger;
	}

	@Override
	public String generateUuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	@Override
	public String generateUuid4() {
		return UUID.randomUUID().toString();
	}

	@Override
	public int rand() {
		return random.nextInt() & 0x7FFFFFFF;
	}

	@Override
	public String bytesToHex(byte[] data) {
		if (data == null) {
			return null;
		}
		char[] result = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			result[i * 2] = HEX[(data[i] >> 4) & 0x0F];
			result[i * 2 + 1] = HEX[data[i] & 0x0F];
		}
		return new String(result);
	}

	/**
	 * Null for a null or malformed value; line breaks are allowed.
	 */
	@Override
	public byte[] decodeBase64(String value) {
		if (value == null) {
			return null;
		}
		try {
			return Base64.getMimeDecoder().decode(value);
		} catch (IllegalArgumentException ex) {
			logger.writeError("(CRYPTO) Failed to decode base64", ex);
			return null;
		}
	}

	@Override
	public String encodeBase64(byte[] data) {
		return data == null ? null : Base64.getEncoder().encodeToString(data);
	}

	@Override
	public byte[] getSha256(byte[] data) {
		return digest("SHA-256", data, 0, data == null ? 0 : data.length);
	}

	@Override
	public byte[] md5(byte[] data) {
		return digest("MD5", data, 0, data == null ? 0 : data.length);
	}

	@Override
	public byte[] md5(byte[] data, int offset, int length) {
		return digest("MD5", data, offset, length);
	}

	@Override
	public String md5hex(String value) {
		return bytesToHex(md5(value == null ? null : value.getBytes(StandardCharsets.UTF_8)));
	}

	private byte[] digest(String algorithm, byte[] data, int offset, int length) {
		if (data == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(data, offset, length);
			return md.digest();
		} catch (NoSuchAlgorithmException ex) {
			logger.writeError("(CRYPTO) No " + algorithm, ex);
			return null;
		}
	}

	@Override
	public int getRsaCipherSize() {
		return RSA_CIPHER_SIZE;
	}

	@Override
	public byte[] generateAesKeyData() {
		byte[] key = new byte[AES_KEY_SIZE];
		random.nextBytes(key);
		return key;
	}

	@Override
	public AesKey createAesKey(byte[] keyData) {
		return new AesKeyImpl(logger, keyData);
	}

	@Override
	public RsaKeyPair createRsaKeyPair() {
		return new RsaKeyPairImpl(logger, this);
	}

	@Override
	public RsaKeyPublic createRsaKeyPublic() {
		return new RsaKeyPublicImpl(logger);
	}

	@Override
	public Decipher createDecipher() {
		return new DecipherImpl();
	}

	@Override
	public Encipher createEncipher() {
		return new EncipherImpl();
	}

	/**
	 * Round-trips the sample through a new key pair and a new AES key.
	 */
	@Override
	public void test(String sample) throws Exception {
		byte[] data = (sample == null ? "" : sample).getBytes(StandardCharsets.UTF_8);
		RsaKeyPair pair = createRsaKeyPair();
		if (!pair.isValid()) {
			throw new Exception("RSA key pair generation failed");
		}
		byte[] keyData = generateAesKeyData();
		byte[] rsa = pair.getKeyPrivate().decrypt(pair.getKeyPublic().encrypt(keyData, true), true);
		if (!Arrays.equals(keyData, rsa)) {
			throw new Exception("RSA round trip failed");
		}
		AesKey key = createAesKey(keyData);
		byte[] encrypted = key.encrypt(data);
		byte[] aes = encrypted == null ? null : key.decrypt(encrypted, 0, encrypted.length);
		if (!Arrays.equals(data, aes)) {
			throw new Exception("AES round trip failed");
		}
	}
}
