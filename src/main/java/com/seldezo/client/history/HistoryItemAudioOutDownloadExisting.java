/*
 * Wraps an existing outgoing audio history item so that a download can fill in its audio while the
 * stored item stays the one the rest of the history sees. The constructor copies the source's
 * fields into the superclass and keeps the unwrapped source as original. Identity, field and retry
 * queries are answered by original, and the audio bytes and chunk list live only in the wrapper.
 * Status changes, audio resets, restored size, offset and duration, and the address set by
 * initFromData are written through to original, so it reflects the result once the download ends.
 */
package com.seldezo.client.history;

import com.seldezo.crypto.Crypto;
import com.seldezo.history.HistoryDataStorage;
import com.seldezo.history.HistoryItem;

import java.util.List;

public class HistoryItemAudioOutDownloadExisting extends HistoryItemAudioOut {

    /**
     * Copies the source's fields and crypto into the superclass, so inherited state such as size,
     * offset and duration starts from the source's values.
     */
    public HistoryItemAudioOutDownloadExisting(HistoryItemAudioOut item, Crypto crypto) {
        super(item.getTimestamp(), item.isRead(), item.getId(), item.getCodec(), item.getOffset(),
                item.getSize(), item.getDuration(), item.getSubchannel(), item.getChannelUser(), crypto);
        this.setUumid(item.getUumid());
        // asImpl on a wrapper of this class returns its own original, so wrapping a wrapper still
        // points at the underlying item and wrappers never nest.
        this.original = (HistoryItemAudioOut) item.asImpl();
    }

    private final HistoryItemAudioOut original;

    /**
     * Set only through setData and read by getAudioData; original's audio is not touched by these
     * two methods.
     */
    private byte[] audioData;

    /**
     * Chunked form of the downloaded audio, held only in the wrapper like audioData.
     */
    private List<byte[]> dataBlocks;

    @Override
    public void setData(byte[] data) {
        audioData = data;
    }

    @Override
    public void setDataChunks(List<byte[]> data) {
        dataBlocks = data;
    }

    @Override
    public int getIntField(int field) {
        return original.getIntField(field);
    }

    @Override
    public boolean canRetry() {
        return original.canRetry();
    }

    @Override
    public HistoryItemImpl asImpl() {
        // Callers that unwrap get the stored item, not this wrapper.
        return original;
    }

    @Override
    public long getLongField(int field) {
        return original.getLongField(field);
    }

    @Override
    public String getNullString() {
        return original.getNullString();
    }

    @Override
    public String getStringField(int field) {
        return original.getStringField(field);
    }

    @Override
    public boolean getContactChannel() {
        return original.getContactChannel();
    }

    @Override
    public String getContactName() {
        return original.getContactName();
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
    public boolean getNewPending() {
        return original.getNewPending();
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
        return dataBlocks;
    }

    @Override
    public boolean isEqual(HistoryItem item) {
        // Matches the wrapped item by reference, so a comparison against the item stored in the
        // history succeeds even when the superclass check would not.
        return item == original || super.isEqual(item);
    }

    @Override
    public byte[] getAudioData() {
        return this.audioData;
    }

    @Override
    public void resetAudioData() {
        super.resetAudioData();
        // Clears both copies, so neither the wrapper nor original keeps stale audio afterwards.
        original.resetAudioData();
    }

    @Override
    public void setDownloaded(int value) {
        // Written only to original, and getDownloaded also reads from original, so the two stay
        // consistent.
        original.setDownloaded(value);
    }

    @Override
    public void setStatus(int value, long time) {
        super.setStatus(value, time);
        // Status and its time go to both objects, since the superclass may read its own copy while
        // other code reads original.
        original.setStatus(value, time);
    }

    @Override
    public boolean willRetry() {
        return original.willRetry();
    }

    @Override
    public boolean restoreFromStorage(HistoryDataStorage dataStorage, HistoryImageStorage imageStorage) {
        boolean result = super.restoreFromStorage(dataStorage, imageStorage);
        // The superclass restore fills the inherited size, offset and duration fields, and these
        // are then pushed into original; the result of the restore is returned whatever it was.
        original.setSizeOffsetDuration(size, offset, duration);
        return result;
    }

    @Override
    public void initFromData(String text, byte[] data, List<byte[]> dataChunks, int size) {
        super.initFromData(text, data, dataChunks, size);
        // Offset is forced to 0 after the superclass has initialised from the data, and the text
        // is handed to original as its address.
        offset = 0;
        original.setAddress(text);
    }
}
