/*
 * Wraps AudioTrack and AudioRecord calls so that any Throwable they raise is written to the log
 * instead of reaching the caller. Playback and recording code can then pause, stop or release
 * without its own try blocks. Only prepareRecorder lets a failure escape, because its
 * startRecording call is outside any try.
 */
package com.seldezo.platform.audio;

import android.media.AudioRecord;
import android.media.AudioTrack;

import com.seldezo.client.core.Log;

public class AudioHelper {

	public static void pause(AudioTrack player) {
		try {
			player.pause();
		}
		catch (Throwable ex) {
			Log.writeError("Failed to pause player", ex);
		}
	}

	public static void flush(AudioTrack player) {
		try {
			player.flush();
		}
		catch (Throwable ex) {
			Log.writeError("Failed to flush player", ex);
		}
	}

	public static void play(AudioTrack player) {
		try {
			player.play();
		}
		catch (Throwable ex) {
			Log.writeError("Failed to start player", ex);
		}
	}

	public static void stop(AudioTrack player) {
		try {
			player.stop();
		}
		catch (Throwable ex) {
			Log.writeError("Failed to stop player", ex);
		}
	}

	public static void release(AudioTrack player) {
		// A null player is skipped without logging; the other player wrappers instead catch and
		// log the NullPointerException that a null player raises.
		if (player != null) {
			try {
				player.release();
			}
			catch (Throwable ex) {
				Log.writeError("Failed to release player", ex);
			}
		}
	}

	public static void setVolume(AudioTrack player, float gain) {
		try {
			// Unlike the other wrappers, a failure here is dropped without a log entry.
			player.setVolume(gain);
		}
		catch (Throwable ex) {
			
		}
	}

	/**
	 * Starts and stops the recorder once, so a recorder that can't record throws here.
	 */
	public static void prepareRecorder(AudioRecord recorder) {
		recorder.startRecording();
		stopRecorder(recorder);
	}

	public static void stopRecorder(AudioRecord recorder) {
		if (recorder != null) {
			try {
				recorder.stop();
			}
			catch (Throwable ex) {
				Log.writeError("Failed to stop recorder", ex);
			}
		}
	}

	public static void releaseRecorder(AudioRecord recorder) {
		// Null is a no-op, so this can be called on a recorder that was never created.
		if (recorder == null) {
			return;
		}

		try {
			recorder.release();
		}
		catch (Throwable ex) {
			Log.writeError("Failed to release recorder", ex);
		}
	}
}
