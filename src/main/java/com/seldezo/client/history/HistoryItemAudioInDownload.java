/*
 * Holds the audio of a received voice message in memory until restoreFromStorage copies it into
 * HistoryDataStorage. It never retries and never reports itself as new pending.
 */
package com.seldezo.client.history;

import com.seldezo.crypto.Crypto;
import com.seldezo.history.HistoryDataStorage;

import java.util.List;

public class HistoryItemAudioInDownload extends HistoryItemAudioIn {

	private byte[] data;
	private List<byte[]> chunks;
	
	public HistoryItemAudioInDownload(Crypto crypto) {
		super(crypto);
	}
	
	@Override
	public void setData(byte[] data) {
		this.data = data;
	}
	
	@Override
	public void setDataChunks(List<byte[]> chunks) {
		this.chunks = chunks;
	}
	
	@Override
	public boolean getNewPending() {
		return false;
	}
	
	@Override
	public List<byte[]> getDataChunks() {
		return chunks;
	}

	@Override
	public byte[] getAudioData() {
		return data;
	}
	
	@Override
	public boolean canRetry() {
		return false;
	}
	
	@Override
	public boolean willRetry() {
		return false;
	}
	
	@Override
	public boolean restoreFromStorage(HistoryDataStorage storage, HistoryImageStorage images) {
		boolean ok = super.restoreFromStorage(storage, images);
		// Applies the size, offset and duration left by the storage write through
		// setSizeOffsetDuration.
		setSizeOffsetDuration(size, offset, duration);
		return ok;
	}

}
