/*
 * Declares the callbacks through which the core reports alert-worthy events to an alert manager:
 * incoming and outgoing messages, emergencies, dispatch calls, connection changes, toasts,
 * vibration and alert previews. Every method has an empty default body, and every
 * boolean-returning one defaults to false, so an implementation overrides only the events it
 * handles. The int constants hold the configuration values for vibration patterns. The nested
 * Vibrate enum turns such a value into a pattern and picks the stronger of two patterns.
 */
package com.seldezo.core;

import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.util.Signal;

/**
 * Interface for classes that manage user alerts.
 */
public interface Alerter {
	default void announce(String key, TtsAnnounceEvents ttsAnnounceEvents) {}

	default void announceChannelConnectionChanged(
		Contact contact,
		TtsAnnounceEvents events,
		boolean connected
	) {}

	default void announceContactChanged(Contact contact, TtsAnnounceEvents events) {}

	default void cancelVibration() {}

	default void vibrate() {}

	default void incomingAlertToast(Contact contact, ChannelUser from, String message) {}

	default boolean isPlayingAlert() { return false; }

	default boolean onAdhoc(Signal message) { return false; }

	default void onBtAccessoryButtonDisconnect() {}

	default boolean onChannelAlert(Signal message) { return false; }

	default boolean onChannelTextMessage(Signal message) { return false; }

	default boolean onConnectionLost() { return false; }

	default boolean onConnectionRestored() { return false; }

	default void onContactChangedByServerPush() {}

	default void onDefAlertSent(Signal message) {}

	default boolean onDefaultContactSelected() { return false; }

	default void onDisconnectedChannelMessageAttempt() {}

	default boolean onDispatchCallAccepted() { return false; }

	default boolean onDispatchCallEnded() { return false; }

	default boolean onDispatchCallPending() { return false; }

	default boolean onDispatchCallReceived() { return false; }

	default void onEmergencyButtonPress(int button) {}

	default boolean onEmergencyInBegin(Signal message) { return false; }

	default boolean onEmergencyMessageCountdownEnd(Signal message) { return false; }

	default boolean onEmergencyMessageCountdownMiddle(Signal message) { return false; }

	default boolean onEmergencyMessageCountdownStart(
		Signal message,
		AlerterEvents alerterEvents
	) { return false; }

	default void onError(Runnable errorCallback) {}

	default boolean onImage(Signal message) { return false; }

	default boolean onLocation(Signal message) { return false; }

	default boolean onMessageInEnd(Signal message) { return false; }

	default void onMessageInterrupted() {}

	default boolean onMessageOutBegin(
		Signal message,
		PttButtonType type,
		AlerterEvents events
	) { return false; }

	default boolean onMessageOutEnd(
		Signal message,
		PttButtonType type,
		AlerterEvents events
	) { return false; }

	default boolean onMessageOutEndOffline(
		Signal message,
		PttButtonType ptt,
		AlerterEvents events
	) { return false; }

	default boolean onMessageOutError(Signal message, PttButtonType ptt) { return false; }

	default boolean onOpenMicKilled() { return false; }

	default boolean onPendingMessage(Signal message) { return false; }

	default boolean onPriorityBroadcastAlert(Signal message) { return false; }

	default void onPttPressWithNoMicrophone() {}

	default boolean onShiftEnding() { return false; }

	default void onSignedOut() {}

	default boolean onTaskCreated() { return false; }

	default boolean onUserAlert(Signal message) { return false; }

	default boolean onUserTextMessage(Signal message) { return false; }

	default void onVoiceCommandError() {}

	default void onVoiceCommandStarted(AlerterEvents events) {}

	default boolean playAlert(Alert alert, Signal message) { return false; }

	default void showIncomingAdhocToast(Contact room, String text) {}

	default void showIncomingAudioToast(Contact contact, ChannelUser user) {}

	default void showIncomingImageToast(Contact contact, ChannelUser user) {}

	default void showIncomingLocationToast(Contact room, ChannelUser from, String text) {}

	default void showIncomingTextToast(Contact room, ChannelUser from, String message) {}

	default void showOutgoingAudioNoRecipientToast() {}

	default void showOutgoingAudioToast(Contact contact) {}

	default void testAlert(ConfigEntry<String> sound) {}

	default void testConnectionLostAlert() {}

	default void testConnectionRestoredAlert() {}

	default void testDefaultContactSelectedAlert() {}

	default void testErrorAlert() {}

	default void testIncomingAlertMessageAlert() {}

	default void testIncomingMessagePendingAlert() {}

	default void testIncomingVoiceMessageEndAlert() {}

	default void testIncomingVoiceMessageStartAlert() {}

	default void testOutgoingVoiceMessageDelayedAlert() {}

	default void testOutgoingVoiceMessageEndAlert() {}

	default void testOutgoingVoiceMessageStartAlert() {}

	/**
	 * testVibrate takes a pattern as a Vibrate constant rather than a raw configuration int, so
	 * callers resolve the setting first.
	 */
	default void testVibrate(Vibrate type) {}

	/**
	 * Interface fields are implicitly public static final constants, which lets the switch in
	 * resolveFromConfigValue use them as case labels; -1 is the configured value meaning no
	 * vibration.
	 */
	int _vibrateNone = -1;

	int _vibrateShort = 1;

	int _vibrateStaccato = 3;

	/**
	 * No case in resolveFromConfigValue names this value; 2 reaches RAPID through the default
	 * branch.
	 */
	int _vibrateRapid = 2;

	@SuppressWarnings("WeakerAccess")
	enum Vibrate {
		NONE,
		SHORT,
		STACCATO,
		RAPID;

		/**
		 * Maps a stored configuration int to a pattern: -1 gives NONE, 1 gives SHORT and 3 gives
		 * STACCATO. Any other value, such as 2, 0 or 7, gives RAPID, so an unknown setting falls
		 * back to the strongest pattern rather than failing.
		 */
		public static Vibrate resolveFromConfigValue(int value) {
			switch (value) {
				case _vibrateNone:
					return NONE;
				case _vibrateShort:
					return SHORT;
				case _vibrateStaccato:
					return STACCATO;
				default:
					return RAPID;
			}
		}

		/**
		 * Returns whichever of this and other has the higher ordinal. For example,
		 * SHORT.noisiest(STACCATO) indexes values()[max(1, 2)] and returns STACCATO, and
		 * NONE.noisiest(NONE) stays NONE. A null other throws NullPointerException at
		 * other.ordinal().
		 */
		public Vibrate noisiest(Vibrate other) {
			Vibrate[] values = values();
			return values[Math.max(ordinal(), other.ordinal())];
		}
	}
}
