package com.seldezo.audio;

import android.bluetooth.BluetoothDevice;
import android.media.AudioDeviceInfo;

import com.seldezo.core.bluetooth.BluetoothAudio;
import com.seldezo.core.bluetooth.BluetoothAudioEvents;
import com.seldezo.core.bluetooth.BluetoothDeviceDescription;
import com.seldezo.pttbuttons.PttConnectionMonitor;
import com.seldezo.wearable.Wearable;

import java.util.List;

/**
 * Audio routing of the app: which output plays (wearable, bluetooth, earpiece or speaker), audio
 * focus and device holds for playback and recording, and the bluetooth accessories behind them.
 */
public interface AudioManager {

	/**
	 * Where the app's audio currently goes.
	 */
	enum Mode {
		WEARABLE,
		BLUETOOTH,
		EARPIECE,
		SPEAKER
	}

	void start(PttConnectionMonitor monitor);

	void stop();

	Mode getMode();

	StreamType getPlaybackStreamType();

	StreamType getVolumeStreamType();

	String getVolumeStreamTypeName(int type);

	int getRecordStreamType();

	float getStreamVolume();

	boolean isWiredHeadsetOn();

	List<AudioDeviceInfo> getConnectedWiredHeadsetList();

	boolean isBluetoothAvailable();

	boolean isChangingAudioPath();

	BluetoothAudio getBluetoothAudio();

	BluetoothAudio onGetBluetoothAudio();

	BluetoothDevice getConnectedBluetoothDevice();

	void addBluetoothAudioCallback(BluetoothAudioEvents listener);

	void removeBluetoothAudioCallback(BluetoothAudioEvents listener);

	void setBluetoothOn(boolean on);

	void setSpeakerOn(boolean on);

	void restartBluetoothAudio();

	void restartAudioSession();

	void forceHeadsetDisconnect();

	void prepareForHeadsetConnect(String address);

	String getPreparedHeadsetAddress();

	void registerWirelessHeadsetConnectionEvents(WirelessHeadsetConnectionEvents events);

	void unregisterWirelessHeadsetConnectionEvents(WirelessHeadsetConnectionEvents events);

	void acquireAudioDevice(Runnable callback);

	void releaseAudioDevice(Runnable callback);

	void acquirePlayback();

	void releasePlayback();

	void acquireRecording();

	void releaseRecording();

	void acquireTransientFocus();

	void releaseTransientFocus();

	void resetTransientFocus();

	void addRecordingSessionId(int id);

	void removeRecordingSessionId(int id);

	boolean isOwnRecordingSession(int sessionId);

	void startMediaSession(boolean enable);

	void checkSpp();

	void afterSppConnect();

	void afterSppDisconnect();

	void openAllSppConnections();

	void closeAllSppConnectionsExcept(List<String> addresses);

	boolean areAllSppConnectionsOpened();

	boolean shouldReconnectAfterReadError();

	BluetoothDeviceDescription[] listBluetoothSppDevices(boolean includingCheckingDevices);

	Wearable getActiveWearable();

	int getActiveWearableIndex();

	int getWearableCount();

	void getWearables(List<Wearable> result);

	void setActiveWearable(Wearable device);

	void setActiveWearable(int index);
}
