/*
 * Plays alert sounds, vibrations, spoken announcements and toasts for messaging, dispatch,
 * connection and emergency events. Most public event methods choose a pair of config entries (an
 * on/off switch and a sound source) and pass them to playAlertEntry. That method decides whether
 * to vibrate, whether sound is allowed, and which source to use, then hands off to
 * playAlertSource, which acquires the audio device and focus, drives the AlertPlayer and releases
 * both. Per-event ThrottleAlert instances limit bursts of incoming alerts. A shared lock guards
 * the playing flag and the lazily created TextToSpeech engine. lastMessageOutTime links an
 * outgoing error to the suppression of the end tone and connection-lost alert that follow it.
 */
package com.seldezo.ui;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.seldezo.audio.AlertPlayer;
import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.core.Alert;
import com.seldezo.core.Alerter;
import com.seldezo.core.AlerterEvents;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.TtsAnnounceEvents;
import com.seldezo.core.UiManager;
import com.seldezo.core.Vibrator;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.platform.SystemInformation;
import com.seldezo.platform.Utils;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.ui.vibration.EmergencyButtonHaptic;
import com.seldezo.util.Signal;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.util.TimeHelper;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Collaborators other than AlertPlayer are wrapped in dagger.Lazy, so each is resolved only on its
 * first get(). The AlertPlayer Provider is queried once per playback in playAlertSource.
 */
public class AlerterImpl implements Alerter {

	/**
	 * Only stores the dependencies; no audio, vibration or TTS work happens until an event method
	 * is called.
	 */
	@Inject
	public AlerterImpl(
		Context context,
		Logger logger,
		Config config,
		Time time,
		MessageToast messageToast,
		dagger.Lazy<PhoneCallStateMonitor> phoneCallStateMonitor,
		dagger.Lazy<AudioManager> audioManager,
		dagger.Lazy<PowerManager> powerManager,
		dagger.Lazy<Vibrator> vibrator,
		dagger.Lazy<MessageManager> messageManager,
		Provider<AlertPlayer> alertPlayer,
		dagger.Lazy<DisplayNames> displayNames,
		dagger.Lazy<UiManager> uiManager,
		dagger.Lazy<LanguageManager> languageManager
	) {
		this.context = context;
		this.logger = logger;
		this.config = config;
		this.time = time;
		this.messageToast = messageToast;
		this.phoneCallStateMonitor = phoneCallStateMonitor;
		this.audioManager = audioManager;
		this.powerManager = powerManager;
		this.vibrator = vibrator;
		this.messageManager = messageManager;
		this.alertPlayer = alertPlayer;
		this.displayNames = displayNames;
		this.uiManager = uiManager;
		this.languageManager = languageManager;
	}

	private final Context context;
	private final Logger logger;
	private final Config config;
	private final Time time;
	private final MessageToast messageToast;
	private final dagger.Lazy<PhoneCallStateMonitor> phoneCallStateMonitor;
	private final dagger.Lazy<AudioManager> audioManager;
	private final dagger.Lazy<PowerManager> powerManager;
	private final dagger.Lazy<Vibrator> vibrator;
	private final dagger.Lazy<MessageManager> messageManager;
	private final Provider<AlertPlayer> alertPlayer;
	private final dagger.Lazy<DisplayNames> displayNames;
	private final dagger.Lazy<UiManager> uiManager;
	private final dagger.Lazy<LanguageManager> languageManager;
	/**
	 * Guards playingAlert, tts and ttsReady. These are touched from event callers, powerManager
	 * async tasks and the TextToSpeech init listener.
	 */
	private final Object lock = new Object();
	/**
	 * Becomes true only after the engine's init listener reports success. While tts is non-null
	 * but not yet ready, announce drops new text without invoking its callback.
	 */
	private boolean ttsReady;
	private TextToSpeech tts;
	/**
	 * True while the AlertPlayer call in playAlertSource is in progress; read through
	 * isPlayingAlert.
	 */
	private boolean playingAlert;

	/**
	 * Throttle tuning: after the first alert, up to three more may follow, each within 1000 ms of
	 * the last. The fourth one extends the quiet period to 5000 ms.
	 */
	private final static int THROTTLE_SHORT_MS = 1000;
	private final static int THROTTLE_LONG_MS = 5000;
	private final static int THROTTLE_MAX_COUNT = 3;
	/**
	 * Per-event burst limiter. State starts at zero, so the first call passes once the tick count
	 * is above zero. Calls are unsynchronized and rely on callers of a given event not racing.
	 */
	public static class ThrottleAlert {
		private long nextAllowedTime;
		private long burstCount;

		private ThrottleAlert() {}

		/**
		 * Example: at t=10000, call passes (window was open), next=11000, burst=0. At t=10500,
		 * burst becomes 1, next=11500. At t=11000, burst 2, next=12000. At t=11500, burst 3,
		 * next=16500. At t=12000, burst is already 3, so it is denied. Denied calls do not move
		 * next, so the first call after 16500 resets the burst. A rapid burst therefore yields
		 * four alerts.
		 */
		public boolean tryAcquire() {
			long time = TimeHelper.getTickCount();
			if (time > nextAllowedTime) {
				nextAllowedTime = time + THROTTLE_SHORT_MS;
				burstCount = 0;
				return true;
			}

			if (burstCount >= THROTTLE_MAX_COUNT) {
				return false;
			}

			// The pre-increment matters: the value compared against THROTTLE_MAX_COUNT is the new
			// count, so the third extra alert is the one that sets the long 5000 ms gap.
			nextAllowedTime = time + ((++burstCount < THROTTLE_MAX_COUNT) ? THROTTLE_SHORT_MS : THROTTLE_LONG_MS);
			return true;
		}
	}

	/**
	 * One limiter per event kind. onPriorityBroadcastAlert reuses channelAlertThrottle, so
	 * priority broadcasts and channel alerts count against the same burst.
	 */
	private final ThrottleAlert imageThrottle = new ThrottleAlert();
	private final ThrottleAlert pendingThrottle = new ThrottleAlert();
	private final ThrottleAlert locationThrottle = new ThrottleAlert();
	private final ThrottleAlert userTextThrottle = new ThrottleAlert();
	private final ThrottleAlert channelTextThrottle = new ThrottleAlert();
	private final ThrottleAlert userAlertThrottle = new ThrottleAlert();
	private final ThrottleAlert channelAlertThrottle = new ThrottleAlert();
	/**
	 * After onMessageOutError stamps lastMessageOutTime, onMessageOutEnd and onConnectionLost stay
	 * quiet for this many milliseconds.
	 */
	private final static long OUTGOING_ALERT_WINDOW = 3000;
	/**
	 * Tick count of the last outgoing error that passed its checks. onMessageOutBegin sets it back
	 * to 0.
	 */
	private long lastMessageOutTime;

	/**
	 * Read from config on every call, so toggling the setting affects the next emergency event
	 * immediately.
	 */
	private boolean isEmergencyButtonSilent() {
		return config.getEmergencyButtonSilentActivationEnabled().getValue();
	}

	/**
	 * All conditions must hold. Either there is no phone call, or playback during calls is
	 * allowed. The system must report audio as playable and not muted. The message manager must
	 * enable alerts for this button type (type may be null). When checkOutgoingMessage is set, no
	 * outgoing message may be active. A null MessageManager passes both of its checks.
	 */
	private boolean canPlayAlert(boolean checkOutgoingMessage, PttButtonType type) {
		MessageManager mm = messageManager.get();
		return (!phoneCallStateMonitor.get().getInCall() || config.getAllowMessagesPlaybackDuringPhoneCall().getValue()) &&
			SystemInformation.canPlayAudio(context) &&
			!SystemInformation.isAudioMuted(context) &&
			(mm == null || mm.checkAlertPlaybackEnabled(type)) &&
			(mm == null || !checkOutgoingMessage || mm.getActiveOutgoingMessage() == null);
	}

	/**
	 * The headset level overrides the general level only when it is positive and a wired headset
	 * is on. For example, alerts=5, headset=3 with a wired headset gives 3. With headset=0, or
	 * with no wired headset, the result is 5.
	 */
	private static int getAlertVolume(Config config, AudioManager audioManager) {
		int alertsVolume = config.getAlertsVolume().getValue();
		int headsetAlertsVolume = config.getHeadsetAlertVolumeLevel().getValue();
		if ((headsetAlertsVolume > 0) && audioManager.isWiredHeadsetOn()) {
			return headsetAlertsVolume;
		}
		return alertsVolume;
	}

	/**
	 * Returns false without firing any callback when the source is null or empty, or when the
	 * resolved volume is 0. Any volume below 1 means "use the configured volume". Once it returns
	 * true, the callback has received exactly one onAlertStart/onAlertEnd pair.
	 */
	private boolean playAlertSource(Config config, Signal sassafras, String alertSource, int volume, boolean acquireAudio, AlerterEvents callback) {
		if (StringUtils.isNullOrEmpty(alertSource)) {
			return false;
		}

		AudioManager audioMgr = audioManager.get();
		if (volume < 1) {
			volume = getAlertVolume(config, audioMgr);
		}

		if (volume == 0) {
			return false;
		}

		AlertPlayer player = alertPlayer.get();
		// Waits up to 5000 ms for acquireAudioDevice to run the runnable that sets the signal. The
		// wait's result is not checked, so playback proceeds after a timeout as well. The wait
		// happens while holding the signal's monitor, which matches the NoSync wait variant.
		if (acquireAudio) {
			Signal signal = new Signal();
			Runnable runnable = () -> signal.setSync();
			synchronized (signal) {
				audioMgr.acquireAudioDevice(runnable);
				signal.eventWaitNoSync(5000);
			}
		}

		// The flag is set before onAlertStart, so a callback that queries isPlayingAlert sees
		// true.
		setPlayingAlert(true);

		if (callback != null) {
			callback.onAlertStart(this);
		}

		if (acquireAudio) {
			audioMgr.acquireTransientFocus();
		}

		// Ensures the player always receives a non-null signal, even for callers that pass none,
		// such as testAlert and the dispatch alerts.
		if (sassafras == null) {
			sassafras = new Signal();
		}

		long opened = time.getTickCount();
		// A leading slash marks an absolute file path; anything else is treated as an asset name.
		// For example, "/sdcard/x.wav" goes to playFile and "alert.wav" to playAsset.
		if (alertSource.startsWith("/")) {
			logger.write("(AUDIO-PLAY) Opening alert file " + alertSource);
			player.playFile(alertSource, volume, audioMgr.getPlaybackStreamType(), sassafras);
		}
		else {
			logger.write("(AUDIO-PLAY) Opening alert asset " + alertSource);
			player.playAsset(alertSource, volume, audioMgr.getPlaybackStreamType(), sassafras);
		}
		logger.write("(AUDIO-PLAY) Alert playback took " + (time.getTickCount() - opened) + " ms");

		// Cleared before releasing audio, so isPlayingAlert turns false before focus and device
		// are given back.
		setPlayingAlert(false);

		// Releases in reverse order of acquisition: transient focus first, then the device,
		// matching the acquireAudio branches above.
		if (acquireAudio) {
			audioMgr.releaseTransientFocus();
			audioMgr.releaseAudioDevice(null);
		}

		if (callback != null) {
			callback.onAlertEnd(this);
		}

		return true;
	}

	/**
	 * Central decision path. A null enable means the alert has no on/off switch and counts as
	 * enabled. When a callback is given, every return path that plays nothing fires an empty
	 * onAlertStart/onAlertEnd pair, so callers always receive exactly one pair per call. The
	 * vibrate style applies when vibration is forced, or when an enabled alert cannot sound.
	 */
	private boolean playAlertEntry(
		Signal signal,
		ConfigEntry<Boolean> enable,
		ConfigEntry<String> source,
		boolean alwaysVibrate,
		boolean acquireAudioFocus,
		Vibrate vibrate,
		boolean checkOutgoingMessage,
		PttButtonType buttonType,
		AlerterEvents callback
	) {
		// Disabled and no forced vibration: nothing happens.
		if ((enable != null) && !enable.getValue() && !alwaysVibrate) {
			if (callback != null) {
				callback.onAlertStart(this);
				callback.onAlertEnd(this);
			}
			return false;
		}

		boolean canPlayAlert = canPlayAlert(checkOutgoingMessage, buttonType);
		// Vibration replaces sound when an enabled alert is blocked by canPlayAlert. For example,
		// with an enabled text alert during a call where playback is disallowed, this vibrates
		// short and then returns false below. Vibrate.NONE matches no case and does nothing.
		if (alwaysVibrate || (!canPlayAlert && ((enable == null) || enable.getValue()))) {
			switch (vibrate) {
				case SHORT:
					vibrateShort();
					break;
				case STACCATO:
					vibrateStaccato();
					break;
				case RAPID:
					vibrateLong();
					break;
			}
		}

		// A disabled entry with alwaysVibrate reaches here after vibrating and still returns false
		// without sound.
		if (!canPlayAlert || ((enable != null) && !enable.getValue())) {
			if (callback != null) {
				callback.onAlertStart(this);
				callback.onAlertEnd(this);
			}
			return false;
		}

		// When the enable entry reports a server entry, the source's default value is played and
		// the user's chosen value is ignored.
		if (enable != null && enable.getServerEntryExists()) {
			boolean played = playAlertSource(config, signal, source.getDefaultValue(), -1, acquireAudioFocus, callback);
			if (callback != null && !played) {
				callback.onAlertStart(this);
				callback.onAlertEnd(this);
			}
			return played;
		}

		// The configured value is tried first. The default is tried only when a local entry
		// exists. In practice the fallback applies when the value is empty, since playAlertSource
		// otherwise fails only on zero volume, which the default would hit as well.
		boolean played = playAlertSource(config, signal, source.getValue(), -1, acquireAudioFocus, callback);
		if (!played && source.getLocalEntryExists()) {
			played = playAlertSource(config, signal, source.getDefaultValue(), -1, acquireAudioFocus, callback);
		}

		if (callback != null && !played) {
			callback.onAlertStart(this);
			callback.onAlertEnd(this);
		}

		return played;
	}

	private void setPlayingAlert(boolean playing) {
		synchronized (lock) {
			this.playingAlert = playing;
		}
	}

	/**
	 * Example: error stamped at tick 100000. At 102000 the difference is 2000, so the window is
	 * not clear. At 103001 the difference is 3001, which exceeds 3000, so it is clear.
	 */
	private boolean isOutgoingClear() {
		return (time.getTickCount() - lastMessageOutTime) > OUTGOING_ALERT_WINDOW;
	}

	private void vibrateShort() {
		vibrator.get().vibrateShort();
	}

	private void vibrateLong() {
		vibrator.get().vibrateLong();
	}

	private void vibrateStaccato() {
		vibrator.get().vibrateStaccato();
	}

	/**
	 * Fires the same empty pair that playAlertEntry uses for skipped alerts, keeping the callback
	 * contract for early exits.
	 */
	private boolean notifyAlertSkipped(AlerterEvents callback) {
		if (callback != null) {
			callback.onAlertStart(this);
			callback.onAlertEnd(this);
		}
		return false;
	}

	/**
	 * The throttle is checked first. Thanks to &&, a throttled call neither vibrates nor plays. A
	 * call that passes uses up a throttle slot even if the alert then turns out to be disabled.
	 */
	@Override
	public boolean onUserTextMessage(Signal signal) {
		return userTextThrottle.tryAcquire() && playAlertEntry(
			signal,
			config.getIncomingUserTextMessageAlert(),
			config.getIncomingUserTextMessageAlertFile(),
			config.getIncomingChatMessageAlertVibrate().getValue(),
			true,
			Alerter.Vibrate.SHORT,
			true,
			null,
			null);
	}

	@Override
	public boolean onChannelTextMessage(Signal signal) {
		return channelTextThrottle.tryAcquire() && playAlertEntry(
			signal,
			config.getIncomingChannelTextMessageAlert(),
			config.getIncomingChannelTextMessageAlertFile(),
			config.getIncomingChatMessageAlertVibrate().getValue(),
			true,
			Alerter.Vibrate.SHORT,
			true,
			null,
			null);
	}

	/**
	 * Does not take audio focus, and never forces vibration. RAPID maps to vibrateLong only when
	 * an enabled alert cannot sound.
	 */
	@Override
	public boolean onUserAlert(Signal signal) {
		return userAlertThrottle.tryAcquire() && playAlertEntry(
			signal,
			config.getIncomingUserAlertMessageAlert(),
			config.getIncomingUserAlertMessageAlertFile(),
			false,
			false,
			Alerter.Vibrate.RAPID,
			true,
			null,
			null);
	}

	@Override
	public boolean onChannelAlert(Signal signal) {
		return channelAlertThrottle.tryAcquire() && playAlertEntry(
			signal,
			config.getIncomingChannelAlertMessageAlert(),
			config.getIncomingChannelAlertMessageAlertFile(),
			false,
			true,
			Alerter.Vibrate.RAPID,
			true,
			null,
			null);
	}

	/**
	 * Shares channelAlertThrottle with onChannelAlert, so the two events limit each other.
	 */
	@Override
	public boolean onPriorityBroadcastAlert(Signal signal) {
		return channelAlertThrottle.tryAcquire() && playAlertEntry(
			signal,
			config.getIncomingChannelAlertMessageAlert(),
			config.getDispatchBroadcastAlertFile(), // Uses the channel alert setting, but plays the dispatch broadcast alert.
			config.getIncomingChatMessageAlertVibrate().getValue(),
			true,
			Alerter.Vibrate.RAPID,
			true,
			null,
			null);
	}

	@Override
	public boolean onImage(Signal signal) {
		return imageThrottle.tryAcquire() && playAlertEntry(
			signal,
			config.getIncomingImageMessageAlert(),
			config.getIncomingImageMessageAlertFile(),
			config.getIncomingChatMessageAlertVibrate().getValue(),
			true,
			Alerter.Vibrate.SHORT,
			true,
			null,
			null);
	}

	@Override
	public boolean onLocation(Signal signal) {
		return locationThrottle.tryAcquire() && playAlertEntry(
			signal,
			config.getIncomingLocationMessageAlert(),
			config.getIncomingLocationMessageAlertFile(),
			config.getIncomingChatMessageAlertVibrate().getValue(),
			true,
			Alerter.Vibrate.SHORT,
			true,
			null,
			null);
	}

	/**
	 * Not throttled, and does not acquire audio focus.
	 */
	@Override
	public boolean onAdhoc(Signal signal) {
		return playAlertEntry(
			signal,
			config.getInvitedToAdhocAlert(),
			config.getInvitedToAdhocAlertFile(),
			config.getIncomingChatMessageAlertVibrate().getValue(),
			false,
			Alerter.Vibrate.SHORT,
			true,
			null,
			null);
	}

	/**
	 * Throttled like the other incoming events. The vibration decision is made here, and
	 * playAlertEntry gets Vibrate.NONE so it cannot add a second buzz.
	 */
	@Override
	public boolean onPendingMessage(Signal signal) {
		if (!pendingThrottle.tryAcquire()) {
			return false;
		}

		boolean mute;
		// nullToEmpty sends a null setting to the default branch along with any unknown value.
		switch (Utils.nullToEmpty(config.getIncomingVoiceMessageDelayedAlertVibrate().getValue())) {
			case "always":
				mute = false;
				break;
			case "never":
				mute = true;
				break;
			// Smart mode mutes the buzz only when the sound is both enabled and playable. It
			// vibrates when the sound is off or blocked, so the user always gets one of the two.
			default: // "smart"
				ConfigEntry<Boolean> setting = config.getIncomingVoiceMessageDelayedAlert();
				mute = setting.getValue() && canPlayAlert(true, null);
				break;
		}

		if (!mute) {
			vibrateShort();
		}

		return playAlertEntry(
			signal,
			config.getIncomingVoiceMessageDelayedAlert(),
			config.getIncomingVoiceMessageDelayedAlertFile(),
			false,
			true,
			Alerter.Vibrate.NONE,
			true,
			null,
			null);
	}

	/**
	 * The dispatch call alerts have no enable entry and no vibration fallback. They sound whenever
	 * canPlayAlert allows it, and otherwise do nothing.
	 */
	@Override
	public boolean onDispatchCallReceived() {
		return playAlertEntry(
			null,
			null,
			config.getDispatchCallReceivedAlertFile(),
			false,
			true,
			Alerter.Vibrate.NONE,
			true,
			null,
			null);
	}

	@Override
	public boolean onDispatchCallPending() {
		return playAlertEntry(
			null,
			null,
			config.getDispatchCallPendingAlertFile(),
			false,
			true,
			Alerter.Vibrate.NONE,
			true,
			null,
			null);
	}

	@Override
	public boolean onDispatchCallAccepted() {
		return playAlertEntry(
			null,
			null,
			config.getDispatchCallAcceptedAlertFile(),
			false,
			true,
			Alerter.Vibrate.NONE,
			true,
			null,
			null);
	}

	@Override
	public boolean onDispatchCallEnded() {
		return playAlertEntry(
			null,
			null,
			config.getDispatchCallEndedAlertFile(),
			false,
			true,
			Alerter.Vibrate.NONE,
			true,
			null,
			null);
	}

	/**
	 * Plays the dispatch-call-ended sound with a forced short vibration. An active outgoing
	 * message does not block it.
	 */
	@Override
	public boolean onShiftEnding() {
		return playAlertEntry(
			null,
			null,
			config.getDispatchCallEndedAlertFile(),
			true,
			true,
			Alerter.Vibrate.SHORT,
			false,
			null,
			null);
	}

	/**
	 * Reuses the dispatch-call-accepted sound.
	 */
	@Override
	public boolean onTaskCreated() {
		return playAlertEntry(
			null,
			null,
			config.getDispatchCallAcceptedAlertFile(),
			false,
			true,
			Alerter.Vibrate.NONE,
			true,
			null,
			null);
	}

	@Override
	public void onDefAlertSent(Signal signal) {
		vibrateShort();
	}

	/**
	 * The short vibration happens unconditionally, even when the sound is disabled or blocked.
	 */
	@Override
	public boolean onEmergencyInBegin(Signal signal) {
		vibrateShort();
		return playAlertEntry(
			signal,
			config.getIncomingEmergencyStartAlert(),
			config.getIncomingEmergencyStartAlertFile(),
			false,
			true,
			Alerter.Vibrate.NONE,
			true,
			null,
			null);
	}

	@Override
	public boolean onMessageInEnd(Signal signal) {
		return playAlertEntry(
			signal,
			config.getIncomingVoiceMessageEndAlert(),
			config.getIncomingVoiceMessageEndAlertFile(),
			false,
			false,
			Alerter.Vibrate.NONE,
			true,
			null,
			null);
	}

	/**
	 * Stops any TTS speech so it does not overlap the start tone. Resetting lastMessageOutTime
	 * clears an error window left by a previous message. Passing false for the outgoing-message
	 * check means an active outgoing message does not block this tone.
	 */
	@Override
	public boolean onMessageOutBegin(Signal signal, PttButtonType type, AlerterEvents callback) {
		stopSpeaking();

		lastMessageOutTime = 0;

		if ((type == PttButtonType.Emergency) && isEmergencyButtonSilent()) {
			return notifyAlertSkipped(callback);
		}

		return playAlertEntry(
			signal,
			config.getOutgoingVoiceMessageStartAlert(),
			config.getOutgoingVoiceMessageStartAlertFile(),
			config.getOutgoingVoiceMessageStartAlertVibrate().getValue(),
			false,
			Alerter.Vibrate.SHORT,
			false,
			type,
			callback);
	}

	/**
	 * Skipped within OUTGOING_ALERT_WINDOW of an outgoing error, so the end tone does not follow
	 * the error tone.
	 */
	@Override
	public boolean onMessageOutEnd(Signal signal, PttButtonType type, AlerterEvents callback) {
		if ((type == PttButtonType.Emergency) && isEmergencyButtonSilent()) {
			return notifyAlertSkipped(callback);
		}

		if (!isOutgoingClear()) {
			return notifyAlertSkipped(callback);
		}

		return playAlertEntry(
			signal,
			config.getOutgoingVoiceMessageEndAlert(),
			config.getOutgoingVoiceMessageEndAlertFile(),
			false,
			false,
			Alerter.Vibrate.NONE,
			false,
			type,
			callback);
	}

	/**
	 * Unlike onMessageOutEnd, this does not consult the error window.
	 */
	@Override
	public boolean onMessageOutEndOffline(Signal signal, PttButtonType type, AlerterEvents callback) {
		if ((type == PttButtonType.Emergency) && isEmergencyButtonSilent()) {
			return notifyAlertSkipped(callback);
		}

		return playAlertEntry(
			signal,
			config.getOutgoingVoiceMessageDelayedAlert(),
			config.getOutgoingVoiceMessageDelayedAlertFile(),
			false,
			false,
			Alerter.Vibrate.NONE,
			false,
			type,
			callback);
	}

	/**
	 * Runs on powerManager's async runner, so the caller does not wait for playback. Vibration is
	 * forced.
	 */
	@Override
	public void onDisconnectedChannelMessageAttempt() {
		powerManager.get().runAsync(() -> {
			playAlertEntry(
				null,
				config.getErrorAlert(),
				config.getErrorAlertFile(),
				true,
				true,
				Alerter.Vibrate.SHORT,
				false,
				null,
				null);
		}, "channel disconnected alert");
	}

	/**
	 * Both early exits return before lastMessageOutTime is stamped. When the connection-lost alert
	 * is enabled, no window starts and onConnectionLost may still sound. Past them, the window
	 * starts even if the error sound is then blocked. With no enable entry and forced vibration,
	 * this always buzzes short.
	 */
	@Override
	public boolean onMessageOutError(Signal signal, PttButtonType type) {
		if ((type == PttButtonType.Emergency) && isEmergencyButtonSilent()) {
			return false;
		}

		if (config.getConnectionLostAlert().getValue()) {
			// Should not play the error alert if the connection lost alert is on.
			return false;
		}

		lastMessageOutTime = time.getTickCount();

		return playAlertEntry(
			signal,
			null,
			config.getErrorAlertFile(),
			true,
			false,
			Alerter.Vibrate.SHORT,
			false,
			type,
			null);
	}

	/**
	 * The window is checked first, so a recent outgoing error suppresses this alert and its
	 * vibration fallback.
	 */
	@Override
	public boolean onConnectionLost() {
		return isOutgoingClear() && playAlertEntry(
			null,
			config.getConnectionLostAlert(),
			config.getConnectionLostAlertFile(),
			false,
			false,
			Alerter.Vibrate.SHORT,
			true,
			null,
			null);
	}

	@Override
	public boolean onConnectionRestored() {
		return playAlertEntry(
			null,
			config.getConnectionRestoredAlert(),
			config.getConnectionRestoredAlertFile(),
			false,
			false,
			Alerter.Vibrate.SHORT,
			true,
			null,
			null);
	}

	@Override
	public boolean onOpenMicKilled() {
		return playAlertEntry(
			null,
			null,
			config.getOpenMicKilledAlertFile(),
			false,
			true,
			Alerter.Vibrate.NONE,
			false,
			null,
			null);
	}

	/**
	 * Plays the connection-lost sound with no enable entry, asynchronously.
	 */
	@Override
	public void onMessageInterrupted() {
		powerManager.get().runAsync(() -> {
			playAlertEntry(
				null,
				null,
				config.getConnectionLostAlertFile(),
				false,
				false,
				Alerter.Vibrate.SHORT,
				false,
				null,
				null);
		}, "message interrupted alert");
	}

	/**
	 * The callback runs on the async task after the playback attempt, whether or not anything
	 * played.
	 */
	@Override
	public void onError(Runnable callback) {
		powerManager.get().runAsync(() -> {
			playAlertEntry(
				null,
				config.getErrorAlert(),
				config.getErrorAlertFile(),
				false,
				true,
				Alerter.Vibrate.NONE,
				true,
				null,
				null);
			if (callback != null) {
				callback.run();
			}
		}, "message error alert");
	}

	/**
	 * Runs on the caller's thread, with a forced short vibration.
	 */
	@Override
	public void onSignedOut() {
		playAlertEntry(
			null,
			null,
			config.getConnectionLostAlertFile(),
			true,
			false,
			Alerter.Vibrate.SHORT,
			false,
			null,
			null);
	}

	@Override
	public boolean onDefaultContactSelected() {
		return playAlertEntry(
			null,
			config.getDefaultContactSelectedAlert(),
			config.getDefaultContactSelectedAlertFile(),
			false,
			false,
			Alerter.Vibrate.SHORT,
			true,
			null,
			null);
	}

	/**
	 * testAlert bypasses the enable switch and canPlayAlert, so the error sound plays unless the
	 * configured value is empty or the volume is 0.
	 */
	@Override
	public void onPttPressWithNoMicrophone() {
		vibrator.get().vibrateOnPttPressWithNoMicrophone();
		testAlert(config.getErrorAlertFile());
	}

	@Override
	public void onBtAccessoryButtonDisconnect() {
		vibrator.get().vibrateBluetoothDisconnection();
	}

	@Override
	public void onContactChangedByServerPush() {
		vibrateShort();
	}

	@Override
	public void onEmergencyButtonPress(int duration) {
		// Silent activation suppresses the haptic feedback.
		if (isEmergencyButtonSilent()) {
			return;
		}

		// The pattern {0, duration} means no initial delay, then vibration for duration ms; for
		// example, 500 gives one 500 ms pulse.
		EmergencyButtonHaptic haptic = new EmergencyButtonHaptic(duration);
		long[] pattern = new long[] { 0, duration };
		vibrator.get().vibratePatternWithAmplitudes(haptic, pattern, false);
	}

	/**
	 * When silent, the callback still gets its empty pair. Otherwise the short vibration fires
	 * even if the countdown sound is disabled or blocked.
	 */
	@Override
	public boolean onEmergencyMessageCountdownStart(Signal signal, AlerterEvents callback) {
		if (isEmergencyButtonSilent()) {
			return notifyAlertSkipped(callback);
		}

		vibrateShort();

		return playAlertEntry(
			signal,
			config.getOutgoingEmergencyCountdownAlert(),
			config.getOutgoingEmergencyCountdownStartAlertFile(),
			false,
			true,
			Alerter.Vibrate.NONE,
			false,
			null,
			callback);
	}

	@Override
	public boolean onEmergencyMessageCountdownMiddle(Signal signal) {
		if (isEmergencyButtonSilent()) {
			return false;
		}

		return playAlertEntry(
			signal,
			config.getOutgoingEmergencyCountdownAlert(),
			config.getOutgoingEmergencyCountdownMiddleAlertFile(),
			false,
			false,
			Alerter.Vibrate.NONE,
			false,
			null,
			null);
	}

	@Override
	public boolean onEmergencyMessageCountdownEnd(Signal signal) {
		if (isEmergencyButtonSilent()) {
			return false;
		}

		return playAlertEntry(
			signal,
			config.getOutgoingEmergencyCountdownAlert(),
			config.getOutgoingEmergencyCountdownEndAlertFile(),
			false,
			false,
			Alerter.Vibrate.NONE,
			false,
			null,
			null);
	}

	/**
	 * The VoiceCommand type lets the message manager veto this tone. The result is discarded; the
	 * callback carries the outcome.
	 */
	@Override
	public void onVoiceCommandStarted(AlerterEvents callback) {
		playAlertEntry(
			null,
			config.getDefaultContactSelectedAlert(),
			config.getDefaultContactSelectedAlertFile(),
			false,
			false,
			Alerter.Vibrate.NONE,
			false,
			PttButtonType.VoiceCommand,
			callback);
	}

	@Override
	public void onVoiceCommandError() {
		powerManager.get().runAsync(() -> {
			playAlertEntry(
				null,
				config.getErrorAlert(),
				config.getErrorAlertFile(),
				false,
				true,
				Alerter.Vibrate.NONE,
				true,
				PttButtonType.VoiceCommand,
				null);
		}, "message error alert");
	}

	@Override
	public void cancelVibration() {
		vibrator.get().cancelVibration();
	}

	/**
	 * A null alert returns false without vibration or callbacks. Otherwise each Alert field maps
	 * one-to-one onto playAlertEntry's parameters.
	 */
	@Override
	public boolean playAlert(Alert alert, Signal signal) {
		if (alert == null) {
			return false;
		}

		return playAlertEntry(
			signal,
			alert.getSoundEntry(),
			alert.getSoundFile(),
			alert.getVibrate(),
			alert.getManageAudio(),
			alert.getVibrateStyle(),
			alert.getCheckOutgoingMessage(),
			null,
			null);
	}

	@Override
	public boolean isPlayingAlert() {
		synchronized (lock) {
			return playingAlert;
		}
	}

	@Override
	public void announceContactChanged(Contact contact, TtsAnnounceEvents callback) {
		if (contact == null) {
			return;
		}

		DisplayNames dn = displayNames.get();
		String name = dn.getContactDisplayName(contact, null, true);
		if (name == null) {
			return;
		}

		// Strips leading zeros only when a digit follows. "007" becomes "7", "000" becomes "0"
		// (the lookahead keeps the last zero), and "0A" is unchanged.
		name = name.replaceFirst("^0+(?=\\d)", "");
		announce(name, callback);
	}

	@Override
	public void announceChannelConnectionChanged(final Contact contact, final TtsAnnounceEvents callback, boolean connected) {
		if (contact == null || !contact.isChannel()) {
			return;
		}

		DisplayNames dn = displayNames.get();
		String name = dn.getContactDisplayName(contact, null, false);
		if (name == null) {
			return;
		}

		name = name.replaceFirst("^0+(?=\\d)", "");
		LanguageManager lm = languageManager.get();
		// The localized phrase carries a %channel% placeholder that is replaced with the cleaned
		// name.
		String phrase = (connected ? lm.optString("status_channel_name_connected") : lm.optString("status_channel_name_disconnected"));
		announce(phrase.replace("%channel%", name), callback);
	}

	/**
	 * Null text only stops speech in progress. The first non-null call creates the engine, and its
	 * text is spoken from the init listener. That listener also takes the lock, so it cannot run
	 * its body until this method exits the lock. QUEUE_FLUSH replaces whatever is being spoken.
	 */
	@Override
	public void announce(String text, TtsAnnounceEvents callback) {
		synchronized (lock) {
			if (text == null) {
				if ((tts != null) && tts.isSpeaking()) {
					tts.stop();
				}
				return;
			}

			AudioManager am = audioManager.get();
			Bundle params = new Bundle();
			params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, am.getPlaybackStreamType().getStreamType());
			if (tts == null) {
				tts = new TextToSpeech(
					context,
					(status) -> {
						synchronized (lock) {
							if (status != TextToSpeech.SUCCESS) {
								logger.writeError("(ALRT) Error initializing TextToSpeech");
								// Clearing tts lets the next announce call try to create the
								// engine again.
								tts = null;
								if (callback != null) {
									callback.onFailure();
								}
								return;
							}

							ttsReady = true;
							int res = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, null);
							if (callback != null) {
								if (res != TextToSpeech.SUCCESS) {
									callback.onFailure();
								}
								else {
									callback.onSuccess();
								}
							}
						}
					}
				);
			}
			else if (ttsReady) {
				int res = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, null);
				if (callback != null) {
					if (res != TextToSpeech.SUCCESS) {
						callback.onFailure();
					}
					else {
						callback.onSuccess();
					}
				}
			}
		}
	}

	/**
	 * Called before the outgoing start tone so speech does not overlap it.
	 */
	private void stopSpeaking() {
		synchronized (lock) {
			if ((tts != null) && tts.isSpeaking()) {
				tts.stop();
			}
		}
	}

	/**
	 * All incoming toasts are gated by the same incoming-toast setting.
	 */
	@Override
	public void incomingAlertToast(Contact from, ChannelUser actualFrom, String msg) {
		if (!config.getIncomingMessageToast().getValue()) {
			return;
		}

		messageToast.showIncomingAlert(from, actualFrom, msg);
	}

	@Override
	public void showIncomingAdhocToast(Contact from, String msg) {
		if (!config.getIncomingMessageToast().getValue()) {
			return;
		}

		messageToast.showIncomingAdhoc(from, msg);
	}

	@Override
	public void showIncomingAudioToast(Contact from, ChannelUser actualFrom) {
		if (!config.getIncomingMessageToast().getValue()) {
			return;
		}

		messageToast.showIncomingAudio(from, actualFrom);
	}

	@Override
	public void showIncomingImageToast(Contact from, ChannelUser actualFrom) {
		if (!config.getIncomingMessageToast().getValue()) {
			return;
		}

		messageToast.showIncomingImage(from, actualFrom);
	}

	@Override
	public void showIncomingLocationToast(Contact from, ChannelUser actualFrom, String address) {
		if (!config.getIncomingMessageToast().getValue()) {
			return;
		}

		messageToast.showIncomingLocation(from, actualFrom, address);
	}

	@Override
	public void showIncomingTextToast(Contact from, ChannelUser actualFrom, String text) {
		if (!config.getIncomingMessageToast().getValue()) {
			return;
		}

		messageToast.showIncomingText(from, actualFrom, text);
	}

	@Override
	public void showOutgoingAudioToast(Contact to) {
		// Also suppressed while the main screen is active.
		if (!config.getOutgoingMessageToast().getValue() || uiManager.get().getMainScreenActive()) {
			return;
		}

		messageToast.showOutgoingAudio(to);
	}

	/**
	 * Not gated by any setting.
	 */
	@Override
	public void showOutgoingAudioNoRecipientToast() {
		messageToast.showOutgoingAudioNoRecipient();
	}

	/**
	 * Plays the configured value directly on an async task. It skips the enable switch,
	 * canPlayAlert, throttles and the default-value fallback, but still acquires audio and uses
	 * the configured volume.
	 */
	@Override
	public void testAlert(final ConfigEntry<String> source) {
		powerManager.get().runAsync(() -> {
			playAlertSource(
				config,
				null,
				source.getValue(),
				-1,
				true,
				null);
		}, "play alert");
	}

	@Override
	public void testVibrate(Alerter.Vibrate pattern) {
		// Vibrate.NONE matches no case and does nothing.
		switch (pattern) {
			case SHORT:
				vibrateShort();
				break;
			case STACCATO:
				vibrateStaccato();
				break;
			case RAPID:
				vibrateLong();
				break;
		}
	}

	/**
	 * Each test helper below only picks a sound entry and delegates to testAlert.
	 */
	@Override
	public void testConnectionLostAlert() {
		testAlert(config.getConnectionLostAlertFile());
	}

	@Override
	public void testConnectionRestoredAlert() {
		testAlert(config.getConnectionRestoredAlertFile());
	}

	@Override
	public void testDefaultContactSelectedAlert() {
		testAlert(config.getDefaultContactSelectedAlertFile());
	}

	@Override
	public void testErrorAlert() {
		testAlert(config.getErrorAlertFile());
	}

	@Override
	public void testIncomingAlertMessageAlert() {
		testAlert(config.getIncomingUserAlertMessageAlertFile());
	}

	@Override
	public void testIncomingMessagePendingAlert() {
		testAlert(config.getIncomingVoiceMessageDelayedAlertFile());
	}

	@Override
	public void testIncomingVoiceMessageEndAlert() {
		testAlert(config.getIncomingVoiceMessageEndAlertFile());
	}

	@Override
	public void testIncomingVoiceMessageStartAlert() {
		testAlert(config.getIncomingVoiceMessageStartAlertFile());
	}

	@Override
	public void testOutgoingVoiceMessageDelayedAlert() {
		testAlert(config.getOutgoingVoiceMessageDelayedAlertFile());
	}

	@Override
	public void testOutgoingVoiceMessageEndAlert() {
		testAlert(config.getOutgoingVoiceMessageEndAlertFile());
	}

	@Override
	public void testOutgoingVoiceMessageStartAlert() {
		testAlert(config.getOutgoingVoiceMessageStartAlertFile());
	}
}
