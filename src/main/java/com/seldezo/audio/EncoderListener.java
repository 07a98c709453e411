package com.seldezo.audio;

/**
 * Events of an {@link Encoder}: readiness, encoded packets and the ways recording can fail.
 */
public interface EncoderListener {

	void onEncoderReady(Encoder encoder);

	void onEncoderStart(Encoder encoder);

	void onEncoderData(Encoder encoder, byte[] data, int offset, int length);

	void onEncoderErrorMicrophoneDevice(Encoder encoder);

	void onEncoderErrorControlledAccess(Encoder encoder);

	void onEncoderErrorCodecImplementation(Encoder encoder);

	void onEncoderErrorUnknown(Encoder encoder);
}
