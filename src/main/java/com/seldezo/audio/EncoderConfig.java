package com.seldezo.audio;

/**
 * Encoder settings that a channel or a saved encoder carries.
 */
public interface EncoderConfig {

	int getSampleRate();

	int getFrameSize();

	int getFramesPerPacket();

	int getBitrate();

	/**
	 * 16000 Hz, 60 ms frames, 2 frames per packet and the codec's own bitrate (-1).
	 */
	class Defaults implements EncoderConfig {

		@Override
		public int getSampleRate() {
			return 16000;
		}

		@Override
		public int getFrameSize() {
			return 60;
		}

		@Override
		public int getFramesPerPacket() {
			return 2;
		}

		@Override
		public int getBitrate() {
			return -1;
		}
	}
}
