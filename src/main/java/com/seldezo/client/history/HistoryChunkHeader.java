package com.seldezo.client.history;

import com.seldezo.history.HistoryDataStorage;

/**
 * The header in front of each record of stored or downloaded audio: the length of the record's
 * data and the duration of its packet, both as 4-byte big-endian integers.
 */
public class HistoryChunkHeader {
	private static final int SIZE = 8;

	private int dataSize;
	private int packetDuration;

	public static int getSize() {
		return SIZE;
	}

	public void set(int dataSize, int packetDuration) {
		this.dataSize = dataSize;
		this.packetDuration = packetDuration;
	}

	public int getDataSize() {
		return dataSize;
	}

	public int getPacketDuration() {
		return packetDuration;
	}

	/**
	 * Reads the header at the offset; false when the buffer is too short.
	 */
	public boolean read(byte[] buffer, int offset) {
		if (buffer == null || offset < 0 || offset + SIZE > buffer.length) {
			return false;
		}
		dataSize = readInt(buffer, offset);
		packetDuration = readInt(buffer, offset + 4);
		return true;
	}

	public byte[] toByteArray() {
		byte[] bytes = new byte[SIZE];
		writeInt(bytes, 0, dataSize);
		writeInt(bytes, 4, packetDuration);
		return bytes;
	}

	/**
	 * Writes the header to the storage and returns the number of bytes written.
	 */
	public int write(HistoryDataStorage storage) {
		return storage.write(toByteArray());
	}

	private static int readInt(byte[] b, int o) {
		return ((b[o] & 0xff) << 24) | ((b[o + 1] & 0xff) << 16) | ((b[o + 2] & 0xff) << 8) | (b[o + 3] & 0xff);
	}

	private static void writeInt(byte[] b, int o, int v) {
		b[o] = (byte) (v >>> 24);
		b[o + 1] = (byte) (v >>> 16);
		b[o + 2] = (byte) (v >>> 8);
		b[o + 3] = (byte) v;
	}
}
