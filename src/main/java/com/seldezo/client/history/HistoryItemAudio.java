/*
 * Abstract base for voice-message history items whose audio sits in a shared HistoryDataStorage,
 * located by offset and size. The base keeps no audio bytes: getAudioData and getDataChunks return
 * null and setData and setDataChunks ignore their input, so only subclasses that keep buffers give
 * restoreFromStorage anything to write. restoreFromStorage writes those buffers into storage as
 * header-prefixed blocks and records the resulting offset and size. Transcription and waveform are
 * held as objects but cross the string-field interface as JSON through JsonLibraryAccess. The
 * recording callbacks onStart, onStop and onFinish set duration, offset and size.
 */
package com.seldezo.client.history;

import com.seldezo.contacts.Contact;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.HistoryDataStorage;
import com.seldezo.json.JsonLibraryAccess;
import com.seldezo.platform.Utils;
import com.seldezo.transcriptions.Transcription;
import com.seldezo.ui.history.WaveformData;

import java.util.List;

public abstract class HistoryItemAudio extends HistoryItemImpl {

	private String codec;
	protected int offset; // Offset in the data storage where this item's data begins.
	protected int size;
	protected int duration;
	private long recordingId;
	private String recordingHash;
	private long statusTime;
	protected int status;
	private int retryCount;
	protected String subchannel;
	protected String channelUser;
	int chunkSize; // Duration of a single chunk.
	/**
	 * A value of 1 or 3 makes isDownloadable return false.
	 */
	private int downloaded = 0;
	private String emergencyId;
	private Transcription transcription;
	private String language; // The spoken language of the message, as a pin carries it.
	private WaveformData waveform;
	/**
	 * 120,000 ms, two minutes, used by the subclasses' isOld checks.
	 */
	static final int OLD_THRESHOLD_MS = 120 * 1000;

	@Override
	public int getType() {
		return 1;
	}
	
	@Override
	public String getChannelUser() {
		return channelUser;
	}
	
	@Override
	public String getCodec() {
		return codec;
	}
	
	@Override
	public long getRecordingId() {
		return recordingId;
	}
	
	@Override
	public void setLongField(int id, long value) {
		switch (id) {
		case 0:
			statusTime = value;
			break;
		case 2:
			this.recordingId = value;
			break;
		default:
			super.setLongField(id, value);
			break;
		}
	}
	
	@Override
	public void setStringField(int id, String value) {
		switch (id) {
		case 6:
			recordingHash = value;
			break;
		case 7:
			emergencyId = value;
			break;
		case 10:
            // Null clears the transcription; otherwise the string is parsed as JSON. Reading id 10
            // back returns null when absent, unlike ids 6 and 7, which return an empty string.
            transcription = value != null ? JsonLibraryAccess.adapter.parse(value, Transcription.class) : null;
			break;
        case 13:
            waveform = value != null ? JsonLibraryAccess.adapter.parse(value, WaveformData.class) : null;
            break;
		default:
			super.setStringField(id, value);
			break;
		}
	}

	@Override
	public long getLongField(int id) {
		switch (id) {
		case 0:
			return getStatusTime();
		case 2:
			return recordingId;
		default:
			return super.getLongField(id);
		}
	}
	
	@Override
	public String getNullString() {
		return recordingHash;
	}
	
	@Override
	public int getIntField(int id) {
		switch (id) {
		case 0:
			return getStatus();
		case 2:
			return getRetryCount();
		case 8:
			// Id 8 exposes the download state that isDownloadable tests.
			return downloaded;
		default:
			return super.getIntField(id);
		}	
	}
   
	@Override
	public String getStringField(int id) {
		switch (id) {
		case 6:
			return Utils.nullToEmpty(recordingHash);
		case 7:
			return Utils.nullToEmpty(emergencyId);
		case 10:
			return transcription != null ? JsonLibraryAccess.adapter.produce(transcription, Transcription.class) : null;
		case 13:
            return waveform != null ? JsonLibraryAccess.adapter.produce(waveform, WaveformData.class) : null;
		default:
			return super.getStringField(id);
		}
	}
	
	@Override
	public boolean isSupported(int id) {
        // Adds ids 0, 2, 5, 6 and 8 to whatever the superclass supports.
        switch (id) {
		case 5:
		case 6:
		case 0:
		case 2:
		case 8:
			return true;
		default:
			return super.isSupported(id);
		}
	}
	
	@Override
	public boolean isDispatchCall(int id) {
		switch (id) {
		case 0:
		case 2:
			return true;
		default:
			return super.isDispatchCall(id);
		}
	}
	
	@Override
	public boolean isSenderOrPinnedField(int id) {
		switch (id) {
		case 4:
		case 6:
		case 7:
		case 10:
        case 13:
			return true;
		default:
			return super.isSenderOrPinnedField(id);
		}
	}
	
	@Override
	public int getDownloaded() {
		return downloaded;
	}
	
	@Override
	public int getDuration() {
		return duration;
	}
	
	@Override
	public int getOffset() {
		return offset;
	}
	
	@Override
	public int getSize() {
		return size;
	}
	
	@Override
	public int getRetryCount() {
		return retryCount;
	}
	
	@Override
	public int getStatus() {
		return status;
	}
	
	@Override
	public long getStatusTime() {
		return statusTime;
	}
	
	@Override
	public String getSubchannel() {
		return subchannel;
	}
	
	@Override
	public String getEmergencyId() {
		return emergencyId;
	}
	
	@Override
	public Transcription getTranscription() {
		return transcription;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public boolean isDownloadable() {
		// Live items are never downloadable, and neither are items whose download state is 1 or 3.
		return !isLive() && downloaded != 1 && downloaded != 3;
	}
	
	public boolean isEmergency() {
		return !Utils.isEmpty(emergencyId);
	}
	
	public List<byte[]> getDataChunks() {
		return null;
	}
	
	public void setData(byte[] data) {
	}
	
	@Override
	public boolean isThereAnyDataAt(int pos, int len) {
		// An empty or negative range never overlaps.
		if (len < 1) {
			return false;
		}
		int thisPacketStart = offset;
		int thisPacketEnd = thisPacketStart + size - 1;
		int pendingPacketStart = pos;
		int pendingPacketEnd = pos + len - 1;
		// Tests whether two inclusive byte ranges overlap. For example, offset 100 and size 50
		// cover 100..149; pos 140 and len 20 cover 140..159, which overlaps, while pos 150 covers
		// 150..159 and does not.
		return        thisPacketStart >= pendingPacketStart && thisPacketStart <= pendingPacketEnd
				|| thisPacketEnd   >= pendingPacketStart && thisPacketEnd   <= pendingPacketEnd
				|| pendingPacketStart >= thisPacketStart && pendingPacketStart <= thisPacketEnd
				|| pendingPacketEnd   >= thisPacketStart && pendingPacketEnd   <= thisPacketEnd;
	}
	
	public byte[] getAudioData() {
		return null;
	}
	
	@Override
	public void resetAudioData() {
		// Offset 0 is the state restoreFromStorage treats as not yet stored.
		size = 0;
		offset = 0;
	}
	
	public HistoryItemAudio(Crypto crypto) {
		super(crypto);
	}
	
	public HistoryItemAudio(long timestamp, boolean read, String id, String codec, int offset, int size,
			int duration, String subchannel, String channelUser, Crypto crypto) {
		super(timestamp, read, id, crypto);
		this.codec = codec;
		this.offset = offset;
		this.size = size;
		this.duration = duration;
		this.subchannel = subchannel;
		this.channelUser = channelUser;
	}
	
	@Override
	public void setIntField(int id, int value) {
        switch (id) {
		case 2:
			this.retryCount = value;
			break;
		case 0:
			this.status = value;
			break;
		case 8:
			this.downloaded = value;
			break;
		default:
			super.setIntField(id, value);
			break;
		}
		
	}
	
	@Override
	public boolean restoreFromStorage(HistoryDataStorage storage, HistoryImageStorage images) {
		// With no storage, or for a live item, nothing is written and the call counts as success.
		if (storage == null) {
			return true;
		}
		if (isLive()) {
			return true;
		}
		List<byte[]> chunks = getDataChunks();
		byte[] data = getAudioData();
		// A non-zero offset means the audio is already stored. Nothing is written without at least
		// one chunk, even if a data buffer is present.
		if (offset != 0 || chunks == null || chunks.size() < 1) {
			return true;
		}
		// The buffers are released before writing; the local variables still hold them for the
		// writes below.
		setDataChunks((List<byte[]>)null);
		setData(null);
		size = 0;
		// An offset of 0 from beginWrite is treated as failure: no blocks are written, but
		// endWrite still runs.
		offset = storage.beginWrite();
		if (offset != 0) {
			HistoryChunkHeader header = new HistoryChunkHeader();
			// The first block carries the whole-data buffer with a chunk duration of 0; a null
			// buffer gets a length-0 header.
			header.set(data == null ? 0 : data.length, 0);
			size += header.write(storage);
			size += storage.write(data);
			// size adds up the byte counts returned by every header and payload write.
			for (int i = 0; i < chunks.size(); i++) {
				byte[] chunk = chunks.get(i);
				if (chunk != null) {
					// Each non-null chunk gets its own header holding its length and chunkSize;
					// null chunks are skipped entirely.
					header.set(chunk.length, chunkSize);
					size += header.write(storage);
					size += storage.write(chunk);
				}
			}
		}
		storage.endWrite();
		// Succeeds only if storage gave an offset and some bytes were written.
		return offset != 0 && size != 0;
	}

	@Override
	public void onStart(int duration) {
		this.duration = duration;
	}

	@Override
	public void onStop(int byteCount) {
		// The byte count passed at stop becomes the item's offset.
		offset = byteCount;
	}

	@Override
	public void onFinish(int size) {
		this.size = size;
	}
	
	public WaveformData getWaveform() {
	    return waveform;
    }
        
	@Override
	public void setStatus(int status, long timestamp) {
		this.status = status;
		statusTime = timestamp;
	}
	
	@Override
	public void setAddress(String address) {
		// The address is stored as the codec, as initFromData also does.
		this.codec = address;
	}
	
	@Override
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	@Override
	public void setRecordingIdAndHash(Contact contact, long value) {
		this.recordingId = value;
		this.recordingHash = makeId(contact, value, crypto);
	}

	@Override
	public void setChannelUser(String value) {
		channelUser = value;
	}
	
	@Override
	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}
	
	public void setWaveform(WaveformData waveform) {
	    this.waveform = waveform;
    }
	
	@Override
	public void setEmergencyId(String emergencyId) {
		this.emergencyId = emergencyId;
	}

	@Override
	public void setTranscription(Transcription transcription) {
		this.transcription = transcription;
	}

	public void setDataChunks(List<byte[]> chunks) {
		// does nothing; redefined in subclasses	
	}

	public void initFromData(String address, byte[] data, List<byte[]> chunks, int chunkSize) {
		// Duration is reset to 0 because subclasses recompute it from the chunks after this call
		// returns.
		duration = 0;
		this.codec = address;
		this.setData(data);
		this.setDataChunks(chunks);
		this.chunkSize = chunkSize;
	}

	public void setSizeOffsetDuration(int size, int offset, int duration) {
		this.size = size;
		this.offset = offset;
		this.duration = duration;
	}

	@Override
	public void setSubchannel(String subchannel) {
		this.subchannel = subchannel;
	}	

}
