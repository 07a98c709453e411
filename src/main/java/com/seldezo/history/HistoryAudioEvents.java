package com.seldezo.history;

import java.util.List;

/**
 * Receives the audio of a history item read from storage.
 */
public interface HistoryAudioEvents {
	/**
	 * Asked before and during the read: false stops it.
	 */
	boolean onHistoryItemAudioCheck(HistoryItem item);

	/**
	 * The codec header, the duration of one packet and the packets; all empty when the read failed.
	 */
	void onHistoryItemAudioReady(HistoryItem item, byte[] header, int packetDuration, List<byte[]> packets);
}
