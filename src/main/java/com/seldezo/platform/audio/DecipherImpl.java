/*
 * Decrypts a length-prefixed buffer with the AES cipher from the last valid key given to setKey.
 * It returns null for bad bounds, a missing cipher, or a length prefix larger than the data that
 * follows it.
 */
package com.seldezo.platform.audio;

import com.seldezo.crypto.AesKey;
import com.seldezo.crypto.Decipher;
import com.seldezo.platform.AesKeyImpl;
import com.seldezo.platform.crypto.Aes;

public class DecipherImpl implements Decipher {

	private Aes aes = null;
	@Override
	public byte[] decode(byte[] source, int offset, int length) {
		if (source == null || offset < 0 || length <= 2 || source.length < length + offset) {
			return null;
		}
		Aes ea = aes;
		if (ea == null) {
			return null;
		}
		// The prefix is two bytes, low byte first: the bytes 0x10 and 0x01 give 272, and
		// decryption reads that many bytes starting just after the prefix.
		int ivLength = (int)source[offset] & 0x0000FF;
		ivLength |= (((int)source[offset + 1]) << 8) & 0x00FF00;
		if (ivLength > length - 2) {
			return null;
		}
		return ea.decrypt(source, offset + 2, ivLength);
	}

	@Override
	public boolean isValid() {
		Aes ea = aes;
		return (ea != null && ea.isValid());
	}

	@Override
	public void setKey(AesKey k) {
		if (k instanceof AesKeyImpl) {
			AesKeyImpl key = (AesKeyImpl)k;
			if (key.isValid()) {
				aes = key.getCipher();
			}
		}
	}
}
