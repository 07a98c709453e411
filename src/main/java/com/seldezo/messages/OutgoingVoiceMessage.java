package com.seldezo.messages;

import com.seldezo.contacts.Contact;
import com.seldezo.history.HistoryItem;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonType;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * An outgoing voice message as the UI sees it: recording and connection state.
 */
public interface OutgoingVoiceMessage extends MessageContext {
	HistoryItem getHistoryItem();

	PttButton getButton();

	PttButtonType getSource();

	String getEmergencyId();

	int getLevel();

	int getRecordPosition();

	boolean getConnected();

	boolean isConnecting();

	boolean isConnectedToNonOfflineLocation();

	boolean isFinished();

	boolean isStopped();

	boolean isInboxFull();

	boolean isSame(Contact contact, String subchannel);

	long getReadyToSend();

	void setReadyToSend(long value);

	MessageEndReason getEndReason();

	void setEndReason(MessageEndReason value);

	OutgoingMessageAnalyticsData getAnalyticsData();

	void setAnalyticsData(OutgoingMessageAnalyticsData data);

	String getInterrupterAnalyticsId();

	void setInterrupterAnalyticsId(String interrupterAnalyticsId);

	void playReadyToSend(Function0<Unit> callback);

	void registerOnStartCallback(Function1<? super Boolean, Unit> callback);

	void close();
}
