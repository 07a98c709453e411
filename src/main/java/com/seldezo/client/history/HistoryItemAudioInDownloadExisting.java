/*
 * Stands in for an already stored incoming voice item while its audio is downloaded again. The
 * constructor copies the existing item's values, but most getters, the id, the retry decisions and
 * the download state are read from the original. Status, reset, address and the final storage
 * location are written to both objects. The downloaded bytes and chunks are kept only here. asImpl
 * returns the original, so callers resolve to the stored item.
 */
package com.seldezo.client.history;

import com.seldezo.crypto.Crypto;
import com.seldezo.history.HistoryDataStorage;
import com.seldezo.history.HistoryItem;

import java.util.List;

public class HistoryItemAudioInDownloadExisting extends HistoryItemAudioIn {

	private final HistoryItemAudioIn original;
	private byte[] data;
	private List<byte[]> chunks;
	
	public HistoryItemAudioInDownloadExisting(HistoryItemAudioIn existing, Crypto crypto) {
		super(existing.getTimestamp(),
				existing.isRead(),
				existing.getId(), 
				existing.getCodec(), 
				existing.getOffset(),  
				existing.getSize(), 
				existing.getDuration(),
				existing.getSubchannel(),
				existing.getChannelUser(),
				existing.getContactName(),
				existing.getAuthor(),
				crypto);
		setUumid(existing.getUumid());

		// The original is the existing item's asImpl(); the cast throws ClassCastException when
		// that is not a HistoryItemAudioIn.
		original = (HistoryItemAudioIn)existing.asImpl();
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
	public long getLongField(int id) {
		return original.getLongField(id);
	}
	
	@Override
	public String getNullString() {
		return original.getNullString();
	}
	
	@Override
	public int getIntField(int id) {
		return original.getIntField(id);
	}
    
	@Override
	public String getStringField(int id) {
		return original.getStringField(id);
	}
	
	@Override
	public boolean getNewPending() {
		return original.getNewPending();
	}
	
	@Override
	public int getDownloaded() {
		return original.getDownloaded();
	}
	
	@Override 
	public String getId() {
		return original.getId();
	}
	
	@Override
	public HistoryItemImpl asImpl() {
		return original;
	}
	
	@Override
	public long getRecordingId() {
		return original.getRecordingId();
	}
	
	@Override
	public String getServerId() {
		return original.getServerId();
	}
	
	@Override
	public long getTimestamp() {
		return original.getTimestamp();
	}
	
	@Override
	public List<byte[]> getDataChunks() {
		return chunks;
	}

	@Override
	public boolean isEqual(HistoryItem value) {
		// The wrapped original counts as equal to this item.
		if (value == original) {
			return true;
		}
		return super.isEqual(value);
	}
	
	@Override
	public byte[] getAudioData() {
		return data;
	}
	
	@Override
	public boolean canRetry() {
		return original.canRetry();
	}
	
	@Override
	public void resetAudioData() {
		super.resetAudioData();
		original.resetAudioData();
	}
	
	@Override
	public void initFromData(String address, byte[] data, List<byte[]> chunks, int chunkSize) {
		super.initFromData(address, data, chunks, chunkSize);
		// The constructor copied the existing offset, and restoreFromStorage skips writing when
		// the offset is non-zero. Forcing 0 here lets the new audio be written.
		offset = 0;
		original.setAddress(address);
	}

	@Override
	public void setStatus(int status, long timestamp) {
		super.setStatus(status, timestamp);
		original.setStatus(status, timestamp);
	}

	@Override
	public void setDownloaded(int downloaded) {
		// Only the original's download state changes; getDownloaded above also reads from the
		// original.
		original.setDownloaded(downloaded);
	}

	@Override
	public boolean willRetry() {
		return original.willRetry();
	}
    	
	@Override
	public boolean restoreFromStorage(HistoryDataStorage storage, HistoryImageStorage images) {
		boolean ok = super.restoreFromStorage(storage, images);
		// Passes the new storage location and duration on to the original item.
		original.setSizeOffsetDuration(this.size, this.offset, this.duration);
		return ok;
	}

}
