package com.seldezo.platform.audio;

import com.seldezo.audio.EncoderConfig;

/**
 * Encoder settings a channel receives from the server; unset values keep the defaults.
 */
public class UniversalEncoderConfig extends EncoderConfig.Defaults {

	private int sampleRate = super.getSampleRate();
	private int frameSize = super.getFrameSize();
	private int framesPerPacket = super.getFramesPerPacket();
	private int bitrate = super.getBitrate();

	@Override
	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	@Override
	public int getFrameSize() {
		return frameSize;
	}

	public void setFrameSize(int frameSize) {
		this.frameSize = frameSize;
	}

	@Override
	public int getFramesPerPacket() {
		return framesPerPacket;
	}

	public void setFramesPerPacket(int framesPerPacket) {
		this.framesPerPacket = framesPerPacket;
	}

	@Override
	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	@Override
	public String toString() {
		return sampleRate + " Hz, " + frameSize + " ms frames, " + framesPerPacket + " frames/packet, bitrate " + bitrate;
	}
}
