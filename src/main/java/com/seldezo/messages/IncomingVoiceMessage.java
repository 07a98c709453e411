package com.seldezo.messages;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.history.HistoryItem;

/**
 * An incoming voice message as the UI and analytics see it: playback state and the analytics
 * values recorded while it arrived and played.
 */
public interface IncomingVoiceMessage extends MessageContext {
	VoiceMessage getMessage();

	HistoryItem getHistoryItem();

	ChannelUser getAuthor();

	String getAuthorName();

	String getServerId();

	boolean isSameServerId(String otherId);

	boolean isSameContact(Contact contact);

	boolean getActive();

	boolean getPaused();

	boolean getAutoStart();

	boolean getPlayedPreviously();

	int getPlayPosition();

	int getLevel();

	boolean getMuted();

	void setMuted(boolean muted);

	boolean getDataLost();

	boolean getWaitingForTranslation();

	boolean isLive();

	boolean isOffline();

	boolean isIntro();

	boolean isTranslation();

	boolean getInBackground();

	String getConnectedAccessoryDisplayNames();

	MessageInContextTranslationAnalytics getTranslationAnalytics();

	void setTranslationAnalytics(MessageInContextTranslationAnalytics translationAnalytics);

	boolean getAnalyticsInstancyLiveAudioBusyDeferred();

	int getAnalyticsNetworkLatencyAtStart();

	String getAnalyticsConnectionAtStart();

	int getAnalyticsJitterBufferMs();

	int getAnalyticsPlaybackDelayMs();

	long getAnalyticsReceiverBeginArrivalMs();

	long getAnalyticsPlaybackStartedTimeMs();

	long getAnalyticsFirstPacketReceivedTimeMs();

	long getAnalyticsMessageRttMs();
}
