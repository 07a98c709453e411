package com.seldezo.history;

/**
 * Plays a stored voice message (or reads a text with text to speech) from the history.
 */
public interface HistoryPlayer {
	void open(HistoryItem item, String ttsText, String ttsLanguage);

	void play();

	void pause();

	void stop();

	void seek(int milliseconds);

	void close();

	void cleanup();

	void setEvents(HistoryPlayerEvents events);

	void setSpeed(HistoryPlayerSpeed speed);

	boolean isPaused();

	boolean isPlaying();

	boolean isOpened();

	boolean isOpening();

	boolean isSeeking();

	boolean getCanSeek();

	boolean getCanPlay();

	HistoryItem getMessage();

	int getDuration();

	int getPosition();
}
