/*
 * Serves the AesKey interface by handing work to an Aes cipher keyed from the given bytes; with
 * null key data no cipher is made, so encrypt and decrypt return null and isValid reports false.
 */
package com.seldezo.platform;

import com.seldezo.core.Logger;
import com.seldezo.crypto.AesKey;
import com.seldezo.platform.crypto.Aes;

public class AesKeyImpl implements AesKey {

	public AesKeyImpl(Logger logger, byte[] keyData) {
		if (keyData != null) {
			cipher = new Aes(logger);
			cipher.setKey(keyData);
			this.keyData = keyData;
		}
	}

	private Aes cipher;
	public Aes getCipher() {
		return cipher;
	}

	@Override
	public byte[] decrypt(byte[] data, int offset, int len) {
		return ((data != null) && (cipher != null)) ? cipher.decrypt(data, offset, len) : null;
	}

	@Override
	public byte[] encrypt(byte[] data) {
		// The whole array is encrypted, starting at index 0 for data.length bytes.
		return ((data != null) && (cipher != null)) ? cipher.encrypt(data, 0, data.length, 0) : null;
	}

	private byte[] keyData;
	@Override
	public byte[] getKeyData() {
		return this.keyData;
	}

	@Override
	public boolean isValid() {
		return (cipher != null) && cipher.isValid();
	}
}
