/*
 * Holds a byte array reference with an offset and length, as queued by ConnectionUdp for read;
 * reset drops the array and zeroes both numbers.
 */
package com.seldezo.network;

public class DataBuffer {

	public DataBuffer(byte[] data, int offset, int length) {
		set(data, offset, length);
	}

	private byte[] _data = null;
	private int _offset = 0;
	private int _length = 0;

	public byte[] getData() {
		return _data;
	}

	public int getLength() {
		return _length;
	}

	public int getOffset() {
		return _offset;
	}

	public void reset() {
		set(null, 0, 0);
	}

	private void set(byte[] data, int offset, int length) {
		_data = data;
		_offset = offset;
		_length = length;
	}

}
