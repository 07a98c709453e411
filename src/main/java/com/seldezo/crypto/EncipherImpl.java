package com.seldezo.crypto;

import com.seldezo.platform.AesKeyImpl;
import com.seldezo.platform.crypto.Aes;

/**
 * Writes the layout that DecipherImpl reads.
 */
public class EncipherImpl implements Encipher {

	private Aes aes = null;

	@Override
	public byte[] encode(byte[] source) {
		Aes ea = aes;
		if (source == null || ea == null) {
			return null;
		}
		byte[] data = ea.encrypt(source, 0, source.length, 0);
		if (data == null || data.length > 0xFFFF) {
			return null;
		}
		byte[] result = new byte[data.length + 2];
		result[0] = (byte) (data.length & 0xFF);
		result[1] = (byte) ((data.length >> 8) & 0xFF);
		System.arraycopy(data, 0, result, 2, data.length);
		return result;
	}

	@Override
	public void setKey(AesKey k) {
		// As in DecipherImpl, keys that are not AesKeyImpl or are invalid leave the cipher as it is.
		if (k instanceof AesKeyImpl) {
			AesKeyImpl key = (AesKeyImpl) k;
			if (key.isValid()) {
				aes = key.getCipher();
			}
		}
	}
}
