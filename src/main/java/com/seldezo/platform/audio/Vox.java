package com.seldezo.platform.audio;

import com.seldezo.audio.Encoder;
import com.seldezo.contacts.Contact;

/**
 * Voice-activated capture: listens to the microphone and tells its {@link VoxEvents} when speech
 * starts and stops.
 */
public interface Vox {

	/**
	 * Listens all the time and starts a message whenever speech is heard.
	 */
	void start(Contact contact, VoxEvents events);

	/**
	 * Captures a single message, which ends when speech stops.
	 */
	void startMessageCapture(Contact contact, VoxEvents events);

	void startVoiceCommandCapture(int sampleRate, int minSpeechTime, int deactivationTime, int maxTailTime, VoxEvents events);

	void stop();

	Encoder getEncoder();

	int getSampleRate();

	/**
	 * The audio heard before the message started, which the encoder sends first.
	 */
	short[] consumeCachedAudioData();

	void messageCleanup();
}
