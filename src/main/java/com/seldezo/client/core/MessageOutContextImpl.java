/*
 * Runs one outgoing voice message, from recording through network delivery to its entries in
 * recents and history. Encoder callbacks append encoded packets to the inherited items list.
 * writePackets copies them, enciphered when a key is set, into an AudioStream, both straight from
 * onEncoderData and from a periodic background timer that calls run. A NetworkMessageBegin
 * dialogue opens the connection, and onConnectResult and onConnected react to its outcome. stop
 * and close lead to finishDelivery, which sends a NetworkMessageEnd and reports completion to
 * MessageManager, while updateStatus and resendFailedMessage keep the recent and history statuses
 * current. Many boolean flags are shared between the encoder, timer and network threads, and
 * synchronized(this) guards only part of that access.
 */
package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.AnalyticsEvent;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.Encoder;
import com.seldezo.audio.EncoderListener;
import com.seldezo.audio.Recorder;
import com.seldezo.client.accounts.AccountDisplayNameSupplier;
import com.seldezo.client.core.analytics.MessageAnalyticsEvent;
import com.seldezo.client.core.events.TrackerEvent;
import com.seldezo.client.history.HistoryItemAudioOut;
import com.seldezo.client.history.HistoryItemImpl;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.Recent;
import com.seldezo.core.Alerter;
import com.seldezo.core.AlerterEvents;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.AesKey;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.Encipher;
import com.seldezo.history.History;
import com.seldezo.history.HistoryItem;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.messages.MessageEndReason;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageOutContext;
import com.seldezo.messages.OutgoingMessageAnalyticsData;
import com.seldezo.messages.OutgoingVoiceMessage;
import com.seldezo.network.AudioStream;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.NetworkDialogue;
import com.seldezo.platform.Utils;
import com.seldezo.platform.audio.OpenMicDetector;
import com.seldezo.platform.audio.Vox;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase;
import com.seldezo.platform.timers.BackgroundTimerImpl;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.recents.Recents;
import com.seldezo.util.Bool;
import com.seldezo.util.Runner;
import com.seldezo.util.Signal;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;
import com.seldezo.utils.Timer;
import com.seldezo.wearable.Wearable;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class MessageOutContextImpl extends MessageContextImpl
	implements EncoderListener, OutgoingVoiceMessage, Runnable, MessageOutContext
{
	/**
	 * Upper bound on stored packets; onEncoderData stops the message when it is reached. With 20
	 * ms packets, for example, 65536 packets come to 1,310,720 ms, about 21.8 minutes.
	 */
	private static final int MAX_ITEMS = 65536;

	private final NetworkCoreEnvironment environment;
	private final Logger logger;
	private final Config config;
	private final Alerter alerter;
	private final Accounts accounts;
	private final MessageManager messageManager;
	private final Lazy<MessageEnvironment> messageEnvironment;
	private final Lazy<PowerManager> powerManager;
	private final Lazy<AudioManager> audioManager;
	private final Lazy<ForegroundActivityTracker> foregroundTracker;
	private final Lazy<UiManager> uiManager;
	private final Crypto crypto;
	private final Time timeSource;
	private final Lazy<PttBus> pttBus;
	private final Lazy<Recents> recents;
	private final Lazy<AnalyticsController> analytics;
	private final Lazy<FirebaseConfig> firebaseConfig;

	/**
	 * Stays -1 until onAlertStart stores the time from serverStartTime to the start of the
	 * ready-to-send alert; the value goes into the sent-message analytics.
	 */
	private long alertDelay = -1;
	/**
	 * Average recorded bytes per second, recomputed on each packet in onEncoderData and reset with
	 * totalBytes and packetCount when the first packet arrives.
	 */
	private int bitrate;
	private int packetCount;
	private long totalBytes;
	private boolean connected;
	private boolean offlineConnected;
	/**
	 * Starts true because a message begins waiting for its connect dialogue; onConnected, a failed
	 * onConnectResult, stop with no packets, and close clear it.
	 */
	private boolean connecting = true;
	private boolean finished;
	/**
	 * Non-null only while the periodic send timer is running; every place that stops it also nulls
	 * it so startSendTimerIfNeeded can create a new one.
	 */
	private Timer sendTimer;
	private AudioStream audioStream;
	/**
	 * Index of the next entry in items to write. switchToOffline resets it to 0 so the new stream
	 * receives the whole recording from the start.
	 */
	private int sentPacketIndex;
	private Encoder encoder;
	private Vox vox;

	private boolean stopped;
	private boolean recordingStarted;

	private long startTime;
	/**
	 * Keeps -1 for messages resent from history, whose constructor does not set it.
	 */
	private long serverStartTime = -1;
	private long readyToSendTime;
	private long encoderStartTime;
	private long firstDataTime = 0;	// Server time of the first recorded packet

	/**
	 * Tick count one packet before the first packet arrived; getRecordPosition measures from it.
	 */
	private long recordStartTime;

	/**
	 * Set once the end-of-message exchange succeeds, or when there was nothing to end;
	 * updateStatus uses it to choose between status 2 and status 6.
	 */
	private boolean disconnected;
	/**
	 * Guard that lets finishDelivery run its body only once per message.
	 */
	private boolean finishing;
	private boolean closed;
	private String sourceTag;
	private boolean encoderReady;
	private boolean ready;
	private boolean readyToSendPlayed;
	private boolean offlineSwitched;
	private boolean alertDismissed;
	private boolean audioDeviceAcquired;
	private boolean recordingAcquired;
	/**
	 * Serves as its own lock, separate from this, so acquiring or releasing audio focus does not
	 * wait on the message lock.
	 */
	private final Bool transientFocus = new Bool();

	private boolean agcEnabled;

	private final boolean fromHistory;
	private final boolean canRetry;

	private boolean supportsOffline;
	private boolean asyncMessage;
	private boolean noFeedback;
	private boolean priority;
	private boolean paused;
	private boolean readyToDeliver;
	/**
	 * Makes addToRecents run only once, whether the first packet or the connection triggers it.
	 */
	private boolean outgoingAdded;
	/**
	 * Pairs the increase in startLiveMessage with exactly one decrease, in close,
	 * switchOfflineOnSignOut or startOfflineMessage.
	 */
	private boolean liveCounted;
	private boolean inboxFull;
	/**
	 * Makes updateHistory do its work only once, although both stop and close call it.
	 */
	private boolean audioOutUpdated;
	/**
	 * Makes resendFailedMessage act only once per message.
	 */
	private boolean failureHandled;
	private boolean rejected;

	/**
	 * The connect dialogue currently in use. Callbacks compare identity against it, so results
	 * from a dialogue that switchToOffline replaced are ignored.
	 */
	private NetworkMessageBegin messageBegin;

	private final Wearable wearable;
	private final PttButtonType source;
	private final PttButton button;
	private final String emergencyId;
	private final String description;
	private final History history;
	/**
	 * Invoked once from close and then cleared, so a second close cannot call it again.
	 */
	private Function1<? super MessageOutContext, Unit> onDone;
	private String interrupterAnalyticsId;
	private MessageEndReason endReason = MessageEndReason.USER_ENDED;
	private OutgoingMessageAnalyticsData analyticsData;
	private int state;	// 0 - live, 1 - offline, 2 - from history
	/**
	 * key and encipher change together in setKey2; a null key means packets and header go out
	 * unenciphered.
	 */
	private AesKey key;
	private Encipher encipher;

	/**
	 * Session at construction. updateStatus skips status writes once the environment reports a
	 * different session.
	 */
	private final String session;
	private final HistoryItemAudioOut historyItem;

	private OpenMicDetector micDetector;
	private final GetConnectedAccessoryDisplayNameUseCase accessoryNameUseCase;

	/**
	 * Pending listeners that runStartCallbacks calls once: with true after the ready-to-send
	 * alert, or with false on close.
	 */
	private final List<Function1<? super Boolean, Unit>> startCallbacks = new ArrayList<>();
	/**
	 * Passed to the alerter in playReadyToSend; stop sets it.
	 */
	private final Signal alertSignal = new Signal();

	public MessageOutContextImpl(
		NetworkCoreEnvironment environment,
		PttButtonType source,
		PttButton button,
		Wearable wearable,

		String emergencyId,
		String description,
		Function1<MessageOutContext, Unit> onDone,
		History history,

		Logger logger,
		Config config,
		Alerter alerter,
		Accounts accounts,
		MessageManager messageManager,
		Lazy<MessageEnvironment> messageEnvironment,
		Lazy<PowerManager> powerManager,
		Lazy<AudioManager> audioManager,
		Lazy<ForegroundActivityTracker> foregroundTracker,
		Lazy<UiManager> uiManager,
		Crypto crypto,
		Time time,
		Lazy<PttBus> pttBus,
		Lazy<Recents> recents,
		Lazy<AnalyticsController> analytics,
		Lazy<FirebaseConfig> firebaseConfig,
		GetConnectedAccessoryDisplayNameUseCase accessoryNameUseCase,
		OpenMicDetector micDetector
	)
	{
		this.environment = environment;

		this.logger = logger;
		this.config = config;
		this.alerter = alerter;
		this.accounts = accounts;
		this.messageManager = messageManager;
		this.messageEnvironment = messageEnvironment;
		this.powerManager = powerManager;
		this.audioManager = audioManager;
		this.foregroundTracker = foregroundTracker;
		this.uiManager = uiManager;
		this.crypto  = crypto;
		this.timeSource = time;
		this.pttBus = pttBus;
		this.recents = recents;
		this.analytics = analytics;
		this.firebaseConfig = firebaseConfig;

		// AGC is read once here and stays fixed for this message; prepareRecorder applies a manual
		// gain only when it is off.
		agcEnabled = loadRecordingAgc();

		fromHistory = false;
		canRetry = false;
		this.wearable = wearable;
		this.source = source;
		this.button = button;
		this.emergencyId = emergencyId;
		this.description = description;
		this.history = history;
		session = this.environment.getSession();

		// A live message gets a fresh history item with new ids. The item is marked read and live
		// and starts in status 6 at the inherited time field; state keeps its default of 0 (live).
		historyItem = new OutgoingMessageHistoryItem(this, crypto);
		historyItem.setId(crypto.generateUuid());
		historyItem.setUumid(crypto.generateUuid4());
		historyItem.setRead(true);
		historyItem.setLive(true);
		historyItem.setTimestamp(this.time);
		historyItem.setStatus(6, this.time);
		historyItem.setEmergencyId(emergencyId);
		this.onDone = onDone;
		// startTime is the tick-count base for getEncoderDelay, and serverStartTime is the base
		// for alertDelay.
		startTime = time.getTickCount();
		serverStartTime = time.getServerSystemTime();

		this.accessoryNameUseCase = accessoryNameUseCase;
		this.micDetector = micDetector;
	}

	// Constructor if this message is from history.
	public MessageOutContextImpl(
		NetworkCoreEnvironment environment,
		HistoryItemAudioOut item,
		boolean canRetry,

		String description,
		Function1<? super MessageOutContext, Unit> onDone,
		History history,

		Logger logger,
		Config config,
		Alerter alerter,
		Accounts accounts,
		MessageManager messageManager,
		Lazy<MessageEnvironment> messageEnvironment,
		Lazy<PowerManager> powerManager,
		Lazy<AudioManager> audioManager,
		Lazy<ForegroundActivityTracker> foregroundTracker,
		Lazy<UiManager> uiManager,
		Crypto crypto,
		Time time,
		Lazy<PttBus> pttBus,
		Lazy<Recents> recents,
		Lazy<AnalyticsController> analytics,
		Lazy<FirebaseConfig> firebaseConfig,
		GetConnectedAccessoryDisplayNameUseCase accessoryNameUseCase,
		OpenMicDetector micDetector
	)
	{
		this.environment = environment;

		this.logger = logger;
		this.config = config;
		this.alerter = alerter;
		this.accounts = accounts;
		this.messageManager = messageManager;
		this.messageEnvironment = messageEnvironment;
		this.powerManager = powerManager;
		this.audioManager = audioManager;
		this.foregroundTracker = foregroundTracker;
		this.uiManager = uiManager;
		this.crypto  = crypto;
		this.timeSource = time;
		this.pttBus = pttBus;
		this.recents = recents;
		this.analytics = analytics;
		this.firebaseConfig = firebaseConfig;

		agcEnabled = loadRecordingAgc();

		// A message resent from history has no wearable, button or emergency id, and its source is
		// History. state 2 routes it through the resend paths, and startTime stays 0.
		fromHistory = true;
		this.canRetry = canRetry;

		wearable = null;
		source = PttButtonType.History;
		button = null;
		emergencyId = null;
		this.description = description;
		state = 2;
		this.history = history;
		session = this.environment.getSession();
		historyItem = item;
		this.onDone = onDone;

		this.accessoryNameUseCase = accessoryNameUseCase;
		this.micDetector = micDetector;
	}

	/**
	 * Marks the message so resendFailedMessage does nothing. noFeedback also stops channel
	 * messages from being added to recents or history. Status 1 is written to recents and history
	 * only for direct contacts, because channels return right after the log entry.
	 */
	private void markRejected() {
		// Message was rejected and should not be retried.
		rejected = true;
		readyToDeliver = true;
		noFeedback = true;

		String id = historyItem.getId();
		messageEnvironment.get().logHistoryStatus(
			1, id,
			"rejected (should not retry)", true, true);
		if (contact.isChannel()) {
			return;
		}
		Recents r = recents.get();
		Recent rc = r.findByHistoryId(contact, id);
		long ts = timeSource.getServerSystemTime();
		if (rc != null) {
			r.setMessageStatus(
				contact, id,
				1, ts);
		}
		History h = history;
		if (h != null) {
			h.setMessageStatus(
				historyItem, 1, ts);
		}
	}

	// Returns true if noise suppression is forced by the remote config.
	private boolean isNoiseSuppressionForced() {
		// A missing remote config counts as not forced.
		FirebaseConfig firebaseConfig = this.firebaseConfig.get();
		return (firebaseConfig != null) && firebaseConfig.getForceEnableNoiseSuppression();
	}

	/**
	 * Used by stop, and by onEncoderFailure when packets exist: the recording is released before
	 * the history item is built from the packets.
	 */
	private void cleanupAfterStop() {
		releaseRecording();
		updateHistory();
	}

	/**
	 * Called only at the end of updateHistory, so it runs at most once. Analytics events need a
	 * known contact, but the TrackerEvent with the duration is posted in every case.
	 */
	private void trackCompletion() {
		int duration = getDuration();

		if (contact != null) {
			String emergencyIdAnalyticsValue = null;
			if (contact instanceof Channel) {
				emergencyIdAnalyticsValue = messageEnvironment.get().getEmergencyIdAnalyticsValue((Channel) contact);
			}

			// The background flag is the inverse of the foreground tracker's state; only channels
			// get an emergency id analytics value.
			List<AnalyticsEvent> events = MessageAnalyticsEvent.buildOutgoingVoiceSent(
				this,
				!foregroundTracker.get().getInForeground(),
				accounts.getCurrent().getTrialNetwork(),
				emergencyIdAnalyticsValue,
				messageEnvironment.get().isDeviceLocked(),
				analyticsData,
				serverStartTime,
				alertDelay,
				firstDataTime,
				audioManager.get()
			);

			for (AnalyticsEvent event : events) {
				analytics.get().trackEvent(event);
			}
		}

		boolean isInteractiveBot = (contact != null)
			&& contact.isAnyInteractiveBot();
		pttBus.get().post(new TrackerEvent(
			TrackerEvent.TrackerEventType.ACTION_MESSAGE_OUT,
			duration,
			isInteractiveBot
		));
	}

	/**
	 * Reports delivery analytics only for direct contacts whose history item has reached status 2
	 * or 3.
	 */
	private void trackDeliverability() {
		if (contact == null) {
			return;
		}
		if (contact.isChannel()) {
			return;
		}

		HistoryItem i = getHistoryItem();
		int status = i.getStatus();
		if ((status == 2)
			|| (status == 3))
		{
			boolean isDirectConnection = isConnectedToNonOfflineLocation();
			// Delay is the server time now minus the item timestamp minus its duration, for
			// example 14500 − 10000 − 3000 = 1500, truncated to int.
			int delay = (int) ((timeSource.getServerSystemTime() - i.getTimestamp()) - i.getDuration());
			messageEnvironment.get().checkMessageDeliverabilityDelay(delay);

			List<AnalyticsEvent> events = MessageAnalyticsEvent.buildMessageDelivered(
				contact,
				1,
				i.getUumid(),
				-1,
				1,
				isDirectConnection ? 1 : 0,
				isDirectConnection ? 1 : 0,
				delay);

			for (AnalyticsEvent event : events) {
				analytics.get().trackEvent(event);
			}
		}
	}

	/**
	 * Does nothing for a live message that is connected to a contact without offline support.
	 * Contacts flagged getShouldMessage get a resend; any other contact has status 1 written to
	 * its recent and history entries.
	 */
	private void failUnsentMessage() {
		if ((state == 0)
			&& connected && !supportsOffline)
		{
			return;
		}
		if ((contact != null) && contact.getShouldMessage()) {
			// Resend instead of failing the message.
			resendFailedMessage(true);
			return;
		}
		String id = historyItem.getId();
		Recents r = recents.get();
		Recent rc = r.findByHistoryId(contact, id);
		// The "contact not found" text is logged only for messages resent from history.
		if (state == 2) {
			messageEnvironment.get().logHistoryStatus(
				1, id,
				"failed (contact not found)", true, true);
		}
		long ts = timeSource.getServerSystemTime();
		if (rc != null) {
			r.setMessageStatus(
				contact, id,
				1, ts);
		}
		History h = history;
		if (h != null) {
			h.setMessageStatus(
				historyItem, 1, ts);
		}
	}

	private void updateHistory() {
		// This method can be called twice, but the history item
		// should be updated only once.
		if ((state == 2) || audioOutUpdated) {
			return;
		}
		audioOutUpdated = true;
		if (state == 1) {
			historyItem.setLive(false);
		}
		// The item is filled from the header and packets even when the steps below return early.
		historyItem.initFromData(title, payload, items, durationPerItem);
		if (noFeedback && contact.isChannel()) {
			return;
		}
		// Messages that never connected, or recorded nothing, are not added to history, and their
		// completion is not tracked.
		if (!getConnected() || items.isEmpty()) {
			return;
		}
		History h = history;
		// Stored only when history is open and the current contact list has this contact with
		// getShouldMessage set.
		if ((h != null) && h.isOpened()) {
			String messageId = historyItem.getId();
			Contact user = accounts.getCurrent().getContactList().find(
				contact);
			if ((user != null) && user.getShouldMessage()) {
				history.addAudioOut(historyItem);
				// Offline-state messages are stored and then scheduled for resend. They wait for a
				// status update instead when the inbox was full and the user status is 1;
				// otherwise they use the normal resend and skip the recents resend.
				if (state == 1) {
					MessageEnvironment ce = messageEnvironment.get();
					ce.logHistoryStatus(1,
						messageId, "can't send it this time", false, true);
					boolean resend = inboxFull
						&& (user.getStatus() == 1);
					if (!resend) {
						Recents r = recents.get();
						Recent rc = r.findByHistoryId(user, messageId);
						if (rc != null) {
							r.messageResend(user, messageId, false);
						}
					}
					boolean checkOnline = ce.getOnlineState().isOnline();
					if (!resend) {
						history.messageResend(historyItem, false, checkOnline);
					} else {
						history.messageResendOnStatusUpdate(historyItem);
					}
				}
			}
		}
		trackCompletion();
	}

	public int getState() {
		return state;
	}

	public boolean isOfflineSwitched() {
		return offlineSwitched;
	}

	public String getHistoryUumid() {
		return historyItem.getUumid();
	}

	/**
	 * Sends at most one packet per call, or two for a history resend, so a resend drains its
	 * backlog at twice the rate per timer tick.
	 */
	private void writePackets() {
		AudioStream as = audioStream;
		if (as == null) {
			return;
		}
		byte[] aj = null;
		for (int i = 0, len = (state == 2)
			? 2 : 1; i < len; ++i)
		{
			aj = null;
			// Taking a packet and advancing sentPacketIndex under the lock stops the timer thread
			// and the encoder thread from sending the same packet twice. The write itself happens
			// outside the lock.
			synchronized (this) {
				if (hasAudioToSend()
					&& (sentPacketIndex < items.size()))
				{
					aj = items.get(sentPacketIndex++);
					Encipher enc = encipher;
					if (enc != null) {
						// Packets are enciphered only when sent, so items stays plain and can be
						// resent to a new stream after switchToOffline.
						aj = enc.encode(aj);
					}
				}
			}
			if (aj == null) {
				break;
			}
			as.write(aj);
		}
	}

	public Wearable getWearable() {
		 return wearable;
	}

	public boolean hasTransientFocus() {
		synchronized (transientFocus) {
			return transientFocus.get();
		}
	}

	public boolean isReadyToSendPlayed() {
		return readyToSendPlayed;
	}

	public boolean isAsyncMessage() {
		return asyncMessage;
	}

	public boolean isOffline() {
		return (state == 1) || !connected;
	}

	/**
	 * True unless a finish is underway on a live or history message that is still connected.
	 */
	public boolean canFinish() {
		return !finishing || finished
			|| !connected || (state == 1);
	}

	public boolean isFromHistory() {
		return fromHistory;
	}

	public boolean hasAudioToSend() {
		boolean asyncFlag = asyncMessage;
		AudioStream as = audioStream;
		// An async message counts as having audio while a stream exists or a connection is pending
		// and it has not stopped, even with every packet sent, so the timer keeps waiting for new
		// packets.
		if (asyncFlag && ((as != null) || connecting) && !stopped) {
			return true;
		}
		return (as != null) && (sentPacketIndex >= 0)
			&& (sentPacketIndex < items.size());
	}

	public void showError() {
		acquireTransientFocus();
		alerter.onMessageOutError(null, source);
		setAlertDone(true);
	}

	/**
	 * Zero or negative means no limit; for example, 60 gives 60000.
	 */
	private static int toMillisOrMax(int seconds) {
		return (seconds <= 0) ? Integer.MAX_VALUE : (seconds * 1000);
	}

	/**
	 * No limit unless the environment is mesh and this is not an emergency message. A positive
	 * channel value replaces the config value: config 60 and channel 30 give 30000 ms, and channel
	 * 0 keeps 60000.
	 */
	private int getMaxDurationMs() {
		if (!messageEnvironment.get().isMesh() || (emergencyId != null)) {
			return toMillisOrMax(0);
		}

		int result = config.getMaxVoiceMessageDurationSec().getValue();
		if (contact instanceof Channel) {
			int channelValue = ((Channel)contact).getMaxVoiceMessageDurationSeconds();
			if (channelValue > 0) {
				result = channelValue;
			}
		}
		return toMillisOrMax(result);
	}

	/**
	 * A second call only tries to start the encoder. The first call sets the listener before init
	 * so that encoder callbacks reach this message; onEncoderReady follows the async prepare.
	 */
	public void prepareRecorder() {
		if (recordingStarted) {
			startEncoderIfReady();
			return;
		}
		Encoder enc = encoder;
		if (enc == null) {
			return;
		}
		recordingStarted = true;
		enc.setListener(this);
		// A fixed recording gain applies only when AGC is off; with AGC on, gain 0 is passed.
		int gain = !agcEnabled
			? messageEnvironment.get().getRecordingGain()
			: 0;
		// Checking stopped under the lock keeps a stop that arrives concurrently from being
		// followed by an encoder init.
		synchronized (this) {
			if (stopped) {
				return;
			}
			Vox v = vox;
			if (v != null) {
				// In vox mode the audio cached before vox triggered is fed to the encoder, so the
				// start of speech is kept.
				enc.initInVoxMode(v.consumeCachedAudioData());
			} else {
				enc.init(wearable);
			}
		}
		Recorder r = enc.getRecorder();
		if ((r != null) && (micDetector != null)) {
			r.addEvents(micDetector);
			micDetector.setMessageSource(historyItem.getUumid(), source);
		}
		if (enc.prepareAsync(gain, config.getAudioLevelMeters().getValue())) {
			logger.write("(AUDIO-REC) Recorder gain set to " + gain + " dB");
		}
	}

	/**
	 * Moves a live message to the contact's offline location. It does nothing if the message is
	 * ending, is not live, has already switched, is connected to a contact without offline audio,
	 * has no offline location, or is already streaming to that location.
	 */
	public void switchToOffline() {
		final NetworkMessageBegin connectStarter;
		synchronized (this) {
			if (closed || finished || disconnected || finishing
				|| (state != 0)
				|| offlineSwitched || offlineConnected
				|| (connected && !contact.getSupportsOfflineAudios()))
			{
				return;
			}
			NetworkAddress to = contact.getOfflineLocation();
			if (to == null) {
				return;
			}
			AudioStream stream = audioStream;
			if ((stream != null) && to.isEqual(stream.getAddress())) {
				return;
			}
			// One more packet must still fit the offline limit. For example, 100 items of 20 ms
			// plus one is 2020, which exceeds 2000, so the message is not switched.
			if (((items.size() + 1) * durationPerItem) >
				environment.getOfflineVoiceMessageDuration())
			{
				return;
			}

			Account account = accounts.getCurrent();
			ContactList ul = account.getContactList();
			AccountDisplayNameSupplier ds = new AccountDisplayNameSupplier(
				account, ul);

			NetworkCoreEnvironment env = environment;
			MessageEnvironment ce = messageEnvironment.get();
			Contact dest = contact;
			int session = id;
			String title = this.title;
			// The header goes into the new dialogue enciphered when a key is set, matching how
			// packets are sent.
			byte[] data = (encipher != null) && (payload != null)
				? encipher.encode(payload)
				: payload;
			String description = this.description;
			int itemDurationMs = durationPerItem;
			AesKey key = this.key;
			String placeUrl = sourceTag;
			String subch = subchannel;
			ChannelUser user = channelUser;
			String userName = user != null ? user.getName() : null;
			long systemTime = timeSource.getServerSystemTime();
			// A parent id is passed only for type 0 contacts that are not echo.
			String parentId = (contact.getType() == 0)
				&& !contact.isEcho()
				? historyItem.getId()
				: null;
			String uumid = historyItem.getUumid();
			boolean agc = agcEnabled;
			connectStarter = new NetworkMessageBegin(env, ce, dest, session, title, data,
				description, itemDurationMs, key, placeUrl, subch, userName,
				to, systemTime, parentId, uumid, agc, ds);
			if (connectStarter.isNoLocations()) {
				return;
			}
			// Replacing messageBegin before cancelling the old dialogue makes onConnectResult and
			// onConnected ignore any late result from it.
			NetworkDialogueImpl prevConnectStarter = messageBegin;
			messageBegin = connectStarter;
			if (prevConnectStarter != null) {
				prevConnectStarter.cancel();
			}
			// A connected message becomes async, so hasAudioToSend stays true and recording
			// continues while the new connection is pending.
			if (connected) {
				asyncMessage = true;
			}
			connected = false;
			offlineConnected = true;
			Timer st = sendTimer;
			if (st != null) {
				st.stop();
				sendTimer = null;
			}
			// The stream is dropped and the index reset, so the offline location receives every
			// packet from the first.
			audioStream = null;
			sentPacketIndex = 0;
			connecting = true;
			offlineSwitched = true;
			logger.write("Switching a message [" + id + "] to " + contact +
				" offline location (" + to + ")");
		}
		// The connect runs outside the lock on the power manager's background runner.
		connectStarter.runAsync(
			powerManager.get().getBackgroundRunner(),
			() -> onConnectResult(connectStarter)
		);
	}

	public void releaseTransientFocus() {
		// Releases transient audio focus.
		AudioManager manager = audioManager.get();
		synchronized (transientFocus) {
			if (transientFocus.get()) {
				manager.releaseTransientFocus();
				transientFocus.set(false);
			}
		}
	}

	/**
	 * The flag is cleared under the lock and the manager is called outside it, so only one of
	 * several concurrent callers releases recording.
	 */
	public void releaseRecording() {
		AudioManager manager = audioManager.get();
		synchronized (this) {
			if (!recordingAcquired) {
				return;
			}
			recordingAcquired = false;
		}
		manager.releaseRecording();
	}

	/**
	 * The blank check runs before the encoder stops, and stopped is set under the lock so
	 * onEncoderData and prepareRecorder see it. A connect attempt is cancelled only when the
	 * message is neither connected nor async.
	 */
	public void stop() {
		checkRecordingBlank();
		alertSignal.setSync();
		synchronized (this) {
			stopped = true;
		}
		historyItem.setLive(false);
		Encoder enc = encoder;
		if (enc != null) {
			enc.stop();
		}
		if (!connected && !asyncMessage) {
			NetworkDialogueImpl nd = messageBegin;
			if (nd != null) {
				nd.cancel();
			}
		}
		// While connecting, delivery finishes here only when nothing was recorded. Otherwise the
		// pending connection sends the packets first. When connected, it finishes here only if
		// every packet has been sent; otherwise run finishes it once the timer drains them.
		synchronized (this) {
			if (connecting) {
				if (!hasItems()) {
					finishDelivery();
					connecting = false;
				}
			} else if (!hasAudioToSend()) {
				finishDelivery();
			}
		}
		cleanupAfterStop();
		releaseTransientFocus();
	}

	/**
	 * Binds a live message to its contact, encoder, vox and connect dialogue, and takes packet
	 * duration, codec name and header from the encoder.
	 */
	public synchronized void startLiveMessage(Contact contact, String subchannel,
		ChannelUser channelUser, Encoder encoder, Vox vox, NetworkMessageBegin connectStarter,
		String placeUrl)
	{
		this.contact = contact;
		asyncMessage = isAsyncEligible(contact);
		priority = isPriorityChannel(contact);
		supportsOffline = contact.getSupportsOfflineAudios();
		{
			// A protected channel where the user is neither trusted nor a moderator, with no
			// subchannel or channel user given, is sent to the "admin" subchannel.
			Channel ch;
			if (!(contact instanceof Channel)
				|| !(ch = ((Channel)contact)).isProtected()
				|| ch.getTrusted()
				|| ch.canModerate()
				|| !Utils.isEmpty(subchannel)
				|| (channelUser != null))
			{
				setSubchannel(subchannel);
			} else {
				setSubchannel("admin");
			}
			setChannelUser(channelUser);
		}
		this.encoder = encoder;
		this.vox = vox;
		messageBegin = connectStarter;
		sourceTag = placeUrl;
		state = 0;
		historyItem.setContact(contact, getSubchannel(), getChannelUserName());
		durationPerItem = encoder.getPacketDuration();
		title = encoder.getName();
		payload = encoder.getHeader();

		if (!liveCounted) {
			messageManager.increaseLiveMessageCount();
			liveCounted = true;
		}
	}

	/**
	 * Returns true when sending can go on. History resends qualify at once; live messages need
	 * pending audio and a connection, or must be async and still connecting. The timer period is
	 * at least 50 ms: 20 ms packets give 50, 60 ms packets give 60.
	 */
	public synchronized boolean startSendTimerIfNeeded() {
		if ((state != 2) && ((state !=
			0) || ((!hasAudioToSend()
			|| !connected) && (!asyncMessage || !connecting))))
		{
			return false;
		}
		if ((!asyncMessage || connected) && (sendTimer == null)) {
			long ms = Math.max(50, durationPerItem);
			sendTimer = new BackgroundTimerImpl(powerManager.get());
			sendTimer.start(ms, this, "message out background");
		}
		return true;
	}

	public void setAlertDone(boolean value) {
		alertDismissed = value;
	}

	@Override
	public void close() {
		// Closing an out message. If the encoder is still running,
		// it will be stopped.
		releaseRecording();
		Encoder encoderToStop = null;
		boolean wasLiveCounted = false;
		synchronized (this) {
			if (closed) {
				return;
			}
			historyItem.setLive(false);
			// History is updated before finishDelivery, while the connection flags still describe
			// how far the message got.
			updateHistory();
			if (!finishing && (connecting || connected)) {
				finishDelivery();
			}
			// A live message that never connected but recorded packets is handed to the resend
			// path.
			if ((state == 0)
				&& !connected && hasItems())
			{
				resendFailedMessage(false);
			}
			closed = true;
			AudioManager manager = audioManager.get();
			if (audioDeviceAcquired) {
				audioDeviceAcquired = false;
				manager.releaseAudioDevice(null);
			}
			Timer st = sendTimer;
			if (st != null) {
				st.stop();
				sendTimer = null;
			}
			// The encoder is detached under the lock and stopped after it, together with the
			// live-count decrease.
			encoderToStop = encoder;
			encoder = null;
			OpenMicDetector mic = micDetector;
			if(mic != null){
				mic.stop();
				micDetector = null;
			}
			Vox vx = vox;
			if (vx != null) {
				vx.messageCleanup();
				vox = null;
			}
			NetworkDialogueImpl nd = messageBegin;
			if (nd != null) {
				nd.cancel();
				messageBegin = null;
			}
			Function1<? super MessageOutContext,
				Unit> od = onDone;
			if (od != null) {
				od.invoke(this);
				onDone = null;
			}

			// Callbacks still waiting for the alert are called with false.
			runStartCallbacks(false);

			encoderReady = false;
			connecting = false;
			ready = false;
			wasLiveCounted = liveCounted;
			liveCounted = false;
		}
		if (encoderToStop != null) {
			encoderToStop.stop();
		}
		if (wasLiveCounted) {
			messageManager.decreaseLiveMessageCount();
		}
	}

	public void setPaused(boolean value) {
		paused = value;
	}

	/**
	 * Applies only without a wearable; the flag makes the manager acquire recording once until
	 * releaseRecording.
	 */
	public void acquireRecording() {
		if (!hasNoWearable()) {
			return;
		}

		AudioManager manager = audioManager.get();
		synchronized (this) {
			if (recordingAcquired) {
				return;
			}
			recordingAcquired = true;
		}
		manager.acquireRecording();
	}

	@Override
	public OutgoingMessageAnalyticsData getAnalyticsData() {
		return analyticsData;
	}

	@Override
	public PttButton getButton() {
		return button;
	}

	@Override
	public boolean getConnected() {
		// Requires ready, which onEncoderReady or onEncoderFailure sets, as well as a connection
		// or async mode.
		return ready && (connected || asyncMessage);
	}

	@Override
	public String getEmergencyId() {
		return emergencyId;
	}

	@Override
	public MessageEndReason getEndReason() {
		return endReason;
	}

	@Override
	public HistoryItem getHistoryItem() {
		return historyItem;
	}

	@Override
	public String getInterrupterAnalyticsId() {
		return interrupterAnalyticsId;
	}

	@Override
	public int getLevel() {
		Encoder enc = encoder;
		return (enc != null)
			? enc.getLevel()
			: 0;
	}

	@Override
	public int getRecordPosition() {
		// Milliseconds since recordStartTime, for example 4000 − 1000 = 3000, and 0 before the
		// first packet or after the encoder is gone.
		return (encoder != null) && (recordStartTime > 0)
			? (int)(timeSource.getTickCount() - recordStartTime)
			: 0;
	}

	@Override
	public long getReadyToSend() {
		return readyToSendTime;
	}

	@Override
	public PttButtonType getSource() {
		return source;
	}

	@Override
	public boolean isConnectedToNonOfflineLocation() {
		return connected && !offlineConnected && !offlineSwitched;
	}

	@Override
	public boolean isConnecting() {
		// Stays true until the encoder is ready and the alert is dismissed, and for non-async
		// messages also until the connection completes.
		return (connecting && !asyncMessage) || !ready || !alertDismissed;
	}

	@Override
	public boolean isFinished() {
		return !connecting && (!connected || finished) &&
			(!asyncMessage || stopped);
	}

	@Override
	public boolean isInboxFull() {
		return inboxFull;
	}

	@Override
	public boolean isSame(Contact contact, String subchannel) {
		// Subchannels compare case-insensitively, and null counts as empty.
		return (contact != null) && contact.isSame(this.contact) && (0 == StringHelper.compareIgnoreCase(
				Utils.nullToEmpty(subchannel), Utils.nullToEmpty(this.subchannel)));
	}

	@Override
	public boolean isStopped() {
		return stopped;
	}

	//
	// Loads and returns true if AGC needs to be enabled.
	//
	private boolean loadRecordingAgc() {
		return messageEnvironment.get().getRecordingAgc();
	}

	public String getAccessoryDisplayName() {
		return accessoryNameUseCase.invoke();
	}

	/**
	 * Works only with offline support and an open history. A live message becomes offline and
	 * gives up its live count; the result is true if the message is now offline.
	 */
	public boolean switchOfflineOnSignOut() {
		synchronized (this) {
			if (!supportsOffline || (history == null) || !history.isOpened()) {
				return false;
			}
			if (state == 0) {
				logger.write("Switching message to offline due to client sign out");
				state = 1;
				if (liveCounted) {
					messageManager.decreaseLiveMessageCount();
					liveCounted = false;
				}
				return true;
			}
			return (state == 1);
		}
	}

	public AudioStream getAudioStream() {
		return audioStream;
	}

	public boolean isAgcEnabled() {
		return agcEnabled;
	}

	//
	// Called when the encoder has a new data packet.
	//
	@Override
	public void onEncoderData(Encoder encoder, byte[] data, int off, int len) {
		// Packets that arrive after stop or close are still accepted once recording has produced
		// data; malformed slices are dropped.
		if (((stopped || closed) && items.isEmpty()) || (data == null) ||
			(off < 0) || (data.length < (off + len)))
		{
			return;
		}
		// Duration once this packet is added, for example (99 + 1) × 20 = 2000 ms.
		int preCheckedSize = (items.size() + 1) * durationPerItem;

		boolean doStop = false;
		// The first round of limit checks drops the packet. The second round, after the packet is
		// stored, keeps it and stops if one more packet would cross a limit.
		if (items.size() >= MAX_ITEMS) {
			logger.write("(AUDIO-REC) Reached limit of audio message size");
			setEndReason(MessageEndReason.MAX_DURATION_EXCEEDED);
			doStop = true;
		} else if ((preCheckedSize >= getMaxDurationMs())) {
			logger.write("(AUDIO-REC) Reached server config limit of audio message duration");
			setEndReason(MessageEndReason.MAX_DURATION_EXCEEDED);
			doStop = true;
		} else if (((state == 1)
			|| offlineSwitched || offlineConnected) &&
			(preCheckedSize > environment.getOfflineVoiceMessageDuration()))
		{
			logger.write("(AUDIO-REC) Reached limit of offline audio message duration");
			setEndReason(MessageEndReason.MAX_DURATION_EXCEEDED);
			doStop = true;
		}

		if (!doStop) {
			synchronized (this) {
				// Copies the slice so the stored packet does not depend on the caller's buffer.
				byte[] jd = Algorithms.createByteArray(len);
				System.arraycopy(data, off, jd, 0, len);
				boolean firstItem = items.isEmpty();
				// On the first packet a direct contact goes into recents at once, but a channel
				// only after it connected with feedback allowed.
				if (firstItem) {
					if (!contact.isChannel()) {
						addToRecents();
					} else if (readyToDeliver && !noFeedback) {
						addToRecents();
					}
					if (firstDataTime == 0) {
						firstDataTime = timeSource.getServerSystemTime();
					}
				}
				long now = timeSource.getTickCount();
				int duration = encoder.getPacketDuration();
				if (firstItem) {
					// Set one packet earlier so the record position includes the first packet.
					recordStartTime = now - duration;
					totalBytes = 0;
					bitrate = 0;
					packetCount = 0;
				}
				totalBytes += jd.length;
				packetCount++;
				// For example, three 60-byte packets of 20 ms give 180 × 1000 / 60 = 3000 bytes
				// per second.
				long totalDuration = (long) duration * (items.size() + 1);
				if (totalDuration > 0) {
					bitrate = (int) ((totalBytes * 1000) / totalDuration);
				}
				items.add(jd);
			}
			// The packet goes out at once when a stream exists, without waiting for the next timer
			// tick.
			if (connected || (audioStream != null)) {
				writePackets();
			}

			if (items.size() == MAX_ITEMS) {
				logger.write("(AUDIO-REC) Reached limit of audio message size");
				doStop = true;
			} else if (((preCheckedSize + durationPerItem) >= getMaxDurationMs())) {
				logger.write("(AUDIO-REC) Reached server config limit of audio message duration");
				doStop = true;
			} else {
				if (((state == 1)
						|| offlineSwitched || offlineConnected) &&
						((preCheckedSize + durationPerItem) > environment
								.getOfflineVoiceMessageDuration())) {
					logger.write("(AUDIO-REC) Reached limit of offline audio message duration");
					doStop = true;
				}
			}
		}

		// Only the first limit hit stops the message and ends it as the active outgoing message.
		if (doStop && !stopped) {
			// Stopping message.
			stop();
			// Ending the active outgoing message.
			if (this == messageManager.getActiveOutgoingMessage()) {
				messageManager.endOutgoingMessage();
			}
		}
	}

	//
	// Audio recording started.
	//
	@Override
	public void onEncoderStart(Encoder encoder) {
	}

	//
	// Audio recording error.
	//
	@Override
	public void onEncoderErrorCodecImplementation(Encoder encoder) {
		// Each encoder error callback passes its own numeric reason through onEncoderFailure to
		// the message manager unchanged.
		onEncoderFailure(3);
	}

	@Override
	public void onEncoderErrorControlledAccess(Encoder encoder) {
		onEncoderFailure(1);
	}

	@Override
	public void onEncoderErrorMicrophoneDevice(Encoder encoder) {
		onEncoderFailure(2);
	}

	@Override
	public void onEncoderErrorUnknown(Encoder encoder) {
		onEncoderFailure(0);
	}

	//
	// Encoder is ready.
	//
	@Override
	public void onEncoderReady(Encoder encoder) {
		// Both flags are set under the lock; the encoder starts only if the message is connected
		// or async.
		synchronized (this) {
			encoderReady = true;
			ready = true;
		}
		startEncoderIfReady();
	}

	/**
	 * Holds bytes per second despite the name; toString multiplies it by 8.
	 */
	public int getBitrate() {
		return bitrate;
	}

	/**
	 * The average rate of the recorded audio in bytes per second (the bitrate field holds bytes
	 * per second; multiply by 8 for bps).
	 */
	public int getByteRate() {
		return bitrate;
	}

	/**
	 * A message that keeps going when the PTT button is released or another message starts: one
	 * sent asynchronously or resent from history.
	 */
	public boolean isPersistent() {
		return asyncMessage || (state == 2);
	}

	/**
	 * True while the microphone is recording for the message, until it is stopped or closed.
	 */
	public synchronized boolean isTransmitting() {
		return recordingStarted && !stopped && !closed;
	}

	/**
	 * Called by the manager after close() and the error report: gives back the audio focus and the
	 * recording, if still held.
	 */
	public void onClosed() {
		releaseTransientFocus();
		releaseRecording();
	}

	/**
	 * Sets the message id the server knows the message by.
	 */
	public void setId2(int id) {
		setId(id);
	}

	/**
	 * Starts recording once the audio device is ready: sets up the encoder and starts it when the
	 * message is connected (or sent asynchronously).
	 */
	public void startRecording() {
		prepareRecorder();
	}

	@Override
	public void playReadyToSend(final Function0<Unit> callback) {
		// The alert plays once per message; later calls only mark it dismissed.
		if (readyToSendPlayed) {
			setAlertDone(true);
			return;
		}
		readyToSendPlayed = true;
		PttButtonType source = getSource();

		Contact contact = getContact();
		if (source.getBelongsToHardwareAccessory() && contact != null) {
			alerter.showOutgoingAudioToast(contact);
		}

		// Vox messages skip the ready-to-send alert unless the screen is locked.
		if ((source == PttButtonType.Vox)
			&& !uiManager.get().isScreenLocked())
		{
			setAlertDone(true);
			callback.invoke();
			runStartCallbacks(true);
			return;
		}
		// Transient focus is taken for the alert and released in stop. The callback, dismissal and
		// start callbacks run when the alert ends.
		acquireTransientFocus();
		AlerterEvents events = new AlerterEvents(){
			@Override
			public void onAlertEnd(Alerter alerter) {
				callback.invoke();
				setAlertDone(true);
				runStartCallbacks(true);
			}
			@Override
			public void onAlertStart(Alerter alerter) {
				alertDelay = timeSource.getServerSystemTime() - serverStartTime;
			}
		};
		alerter.onMessageOutBegin(getAlertSignal(), source, events);
	}

	public Encipher getEncipher() {
		return encipher;
	}

	public Signal getAlertSignal() {
		return alertSignal;
	}

	@Override
	public void registerOnStartCallback(Function1<? super Boolean, Unit> callback) {
		// After close, the callback is called at once with false, outside the lock.
		synchronized (this) {
			if (!closed) {
				startCallbacks.add(callback);
				return;
			}
		}
		callback.invoke(false);
	}

	@Override
	public void run() {
		// Periodic timer to send some audio.
		boolean deliveryDone = false;
		writePackets();
		synchronized (this) {
			if (!hasAudioToSend()) {
				if (state == 2) {
					messageEnvironment.get().logHistoryStatus(
						1,
						historyItem.getId(), "done sending data", true, false);
				}
				Timer st = sendTimer;
				if (st != null) {
					st.stop();
					sendTimer = null;
				}
				// When finishDelivery declines, because it is already finishing, the message is
				// closed, or it is in state 1, the message is marked finished here. Completion is
				// then reported outside the lock.
				if (!finishDelivery()) {
					deliveryDone = true;
					finished = true;
				}
			}
		}
		if (deliveryDone) {
			trackDeliverability();
			messageManager.onMessageOutDeliveryComplete();
		}
	}

	public String getDescription() {
		return description;
	}

	public boolean hasNoWearable() {
		return wearable == null;
	}

	@Override
	public void setAnalyticsData(OutgoingMessageAnalyticsData data) {
		analyticsData = data;
	}

	@Override
	public void setEndReason(MessageEndReason value) {
		endReason = value;
	}

	@Override
	public void setInterrupterAnalyticsId(String interrupterAnalyticsId) {
		this.interrupterAnalyticsId = interrupterAnalyticsId;
	}

	@Override
	public void setReadyToSend(long value) {
		readyToSendTime = value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (encipher != null) {
			sb.append("encrypted ");
		} else {
			sb.append("unencrypted ");
		}
		if (vox != null) {
			sb.append("vox ");
		}
		sb.append("message out [");
		sb.append(id);
		sb.append("] to ");
		sb.append(contact);
		if (!StringUtils.isNullOrEmpty(subchannel)) {
			sb.append("/");
			sb.append(subchannel);
		}
		if (channelUser != null) {
			sb.append("/");
			sb.append(channelUser);
		}
		Encoder enc = encoder;
		if ((enc != null) && !stopped) {
			sb.append(" (");
			sb.append(enc.getName());
			sb.append(", ");
			sb.append(enc.getSampleRate());
			sb.append(" Hz, ");
			sb.append(enc.getPacketsPerSecond());
			sb.append(" packets/second");
			if (agcEnabled) {
				sb.append(", agc");
			}
			if (config.getNoiseSuppression().getValue() || isNoiseSuppressionForced()) {
				sb.append(", denoise");
			}
			if (!StringUtils.isNullOrEmpty(description)) {
				sb.append(", ");
				sb.append(description);
			}
			sb.append(")");
		} else {
			sb.append(" (");
			// After stopping, the average is shown in bits per second, for example 3000 × 8 =
			// 24000.
			sb.append(getBitrate() * 8);
			sb.append(" bps, ");
			sb.append(getPacketCount());
			sb.append(" packets)");
		}
		return sb.toString();
	}

	public long getNetworkTime() {
		// -1 when there is no connect dialogue.
		NetworkMessageBegin connectStarter = messageBegin;
		return (connectStarter == null)
			? -1
			: connectStarter.getElapsedMs();
	}

	public int getPacketCount() {
		return packetCount;
	}

	public boolean isSending() {
		return getConnected() && hasItems() && !isConnecting();
	}

	public long getEncoderDelay() {
		// Tick count from construction to the start of the encoder.
		return (encoderStartTime - startTime);
	}

	public boolean isPaused() {
		return paused;
	}

	private boolean isPriorityChannel(Contact contact) {
		return (contact instanceof Channel)
			&& ((Channel)contact).isPriority();
	}

	/**
	 * Only for priority channels, and only before a stream exists: opens a stream to the most
	 * reliable address with packet ids starting at 0. onConnected later replaces it and carries
	 * the packet id over.
	 */
	public void startLowLatencyMessage(Contact contact) {
		synchronized (this) {
			if (!priority || (audioStream != null)) {
				return;
			}
			NetworkAddress loc = contact.getMostReliableAddress();
			if (loc != null) {
				logger.write("(MESSAGE) Starting low latency message to "
					+ contact + " at " + loc);
				audioStream = environment.getServer()
					.createAudioStream(loc, id, durationPerItem, true);
				audioStream.setFirstPacketId(0);
			} else {
				logger.write("(MESSAGE) Unable to start low latency message to "
					+ contact + ": No locations available");
			}
		}
	}

	public void acquireTransientFocus() {
		if (!hasNoWearable()) {
			return;
		}
		AudioManager manager = audioManager.get();
		synchronized (transientFocus) {
			if (!transientFocus.get()) {
				manager.acquireTransientFocus();
				transientFocus.set(true);
			}
		}
	}

	private void resendFailedMessage(boolean noFeedback) {
		// Does nothing for rejected or empty messages, or when a failure has already been handled.
		if (failureHandled || rejected || !hasItems()) {
			return;
		}
		failureHandled = true;
		MessageEnvironment env = messageEnvironment.get();
		env.logHistoryStatus(1, historyItem.getId(),
			"can't send it this time",
			(state == 2), true);
		historyItem.setLive(false);
		boolean online = env.getOnlineState().isOnline();
		// When the inbox was full and the contact status is 1, history resends on a status update
		// instead, and recents are left alone.
		boolean resend = inboxFull
			&& (contact.getStatus() == 1);
		// Recents and history are touched unless this is a live, connected message to a contact
		// without offline support.
		if ((state != 0)
			|| !connected || supportsOffline)
		{
			// The retry flag is set only for history resends that allow retry while online.
			// Entries with status 3 or 4 are left unchanged.
			boolean retry = canRetry && online
				&& (state == 2);
			if (!resend) {
				Recents r = recents.get();
				Recent rc = r.findByHistoryId(contact, historyItem.getId());
				if ((rc != null) && (rc.getStatus() != 3)
					&& (rc.getStatus() != 4))
				{
					r.messageResend(contact, historyItem.getId(), retry);
				}
			}
			History h = history;
			if ((h != null) && h.isOpened()
				&& (historyItem.getStatus() != 3)
				&& (historyItem.getStatus() != 4))
			{
				if (!resend) {
					history.messageResend(historyItem, retry, online);
				} else {
					history.messageResendOnStatusUpdate(historyItem);
				}
			}
		}
		// A user check runs for type 0, non-echo contacts that are online, when there is no
		// inbox-full resend and feedback is allowed.
		if ((contact.getType() == 0) && !noFeedback)
		{
			if (!resend && online && !contact.isEcho()) {
				env.checkUser(contact.getName());
			}
		}
	}

	private boolean isAsyncEligible(Contact contact) {
		return asynchronousPlacesEligible(contact)
			&& messageManager.getAsynchronousEnabled();
	}

	/**
	 * Priority channels qualify, and so do non-echo contacts of type 0 when history exists.
	 */
	private boolean asynchronousPlacesEligible(Contact contact) {
		return ((contact instanceof Channel) && ((Channel)contact).isPriority())
			|| ((history != null) && (contact.getType() == 0)
			&& !contact.isEcho());
	}

	/**
	 * An offline message has no dialogue. The connect is simulated on a background runner with
	 * onConnected(null, ...), which passes the identity check against the null messageBegin and
	 * marks the connection as offline without creating a stream.
	 */
	public synchronized void startOfflineMessage(Contact user, Encoder encoder) {
		contact = user;
		setSubchannel(null);
		setChannelUser(null);
		this.encoder = encoder;
		messageBegin = null;
		state = 1;
		durationPerItem = encoder.getPacketDuration();
		title = encoder.getName();
		payload = encoder.getHeader();
		historyItem.setContact(user, getSubchannel(), getChannelUserName());
		if (liveCounted) {
			messageManager.decreaseLiveMessageCount();
			liveCounted = false;
		}
		powerManager.get().runAsync(
			() -> onConnected(null, null, false, true, 0, null),
			"simulated connect success"
		);
	}

	public void onConnectResult(NetworkMessageBegin connectStarter) {
		// Results from a dialogue that switchToOffline replaced are ignored.
		if (connectStarter != messageBegin) {
			// This message begin has been replaced.
			return;
		}
		boolean success = connectStarter.isSuccess();
		if (!success) {
			inboxFull = connectStarter.isInboxFull();
			if (inboxFull) {
				// Inbox is full for this user.
				contact.disableVoiceInbox();
			}
			synchronized (this) {
				connecting = false;
			}
			// A parsed response means the server refused the message, so it is marked rejected
			// rather than resent.
			if (connectStarter.isResponseParsed()) {
				markRejected();
				if ((state != 2) && stopped) {
					finishDelivery();
				}
			} else if (state == 2) {
				failUnsentMessage();
			} else if (stopped) {
				finishDelivery();
			}
		} else {
			messageEnvironment.get().getOnlineState().setPoorConnectivity(false);
		}
		messageManager.onMessageOutConnectOver(this, success, connectStarter.getMessageId());
		// Failed, uncancelled connects to non-echo type 0 contacts trigger a user check.
		if ((contact.getType() == 0) && !contact.isEcho()
				&& !success && !connectStarter.getCancelled()) {
			messageEnvironment.get().checkUser(contact.getName());
		}
	}
	
	private void onEncoderFailure(int reason) {
		Encoder enc;
		// The encoder is taken under the lock so close and this failure path stop it only once
		// between them.
		synchronized (this) {
			enc = encoder;
			encoder = null;
		}
		if (enc != null) {
			enc.stop();
		}
		// ready is set so that isConnecting can finish and getConnected can report true despite
		// the failure.
		ready = true;
		if (items.isEmpty()) {
			if (connected) {
				finishDelivery();
			}
		} else {
			cleanupAfterStop();
		}
		messageManager.onMessageOutFailed(this, reason);
	}

	/**
	 * Takes a contact, packet duration, a copy of the list of packets and a connect dialogue.
	 * encoderReady marks the packets as available to send.
	 */
	public synchronized void restoreFromOffline(Contact user, int durationPerItem,
		List<byte[]> items, NetworkMessageBegin connectStarter)
	{
		contact = user;
		messageBegin = connectStarter;
		supportsOffline = (user != null) && user.getSupportsOfflineAudios();
		this.durationPerItem = durationPerItem;
		this.items.clear();
		this.items.addAll(items);
		encoderReady = true;
	}

	public synchronized void setKey2(AesKey key) {
		this.key = key;
		if (key != null) {
			// A new encipher is created for each key; a null key turns encryption off.
			encipher = crypto.createEncipher();
			encipher.setKey(key);
		} else {
			encipher = null;
		}
	}

	public void onConnected(NetworkDialogue dialogue, NetworkAddress address, boolean direct,
		boolean CheckDeliverability, long recordingTimestamp, String eventId)
	{
		boolean flag = false;
		synchronized (this) {
			// Ignores callbacks from a dialogue that has been replaced; the offline simulation
			// matches because both are null.
			if (dialogue != messageBegin) {
				return;
			}

			// The server id is taken from the first real connection that reports one.
			if (dialogue != null && eventId != null && StringUtils.isNullOrEmpty(historyItem.getServerId())) {
				historyItem.setServerId(eventId);
			}
			// connecting is cleared before the closed check, so a late connection still leaves the
			// flags consistent.
			connecting = false;
			// Skipping if the message has already been closed.
			if (closed) {
				return;
			}
			if (connected) {
				return;
			}
			connected = true;
			// offlineConnected takes the value of the CheckDeliverability argument.
			offlineConnected = CheckDeliverability;
			historyItem.setRecordingIdAndHash(contact, recordingTimestamp);
			if (state == 2) {
				messageEnvironment.get().logHistoryStatus(
					1,
					historyItem.getId(),
					"connected", true, false);
			}
			if (contact.isChannel()) {
				readyToDeliver = true;
				if (!items.isEmpty() && !outgoingAdded) {
					addToRecents();
				}
			}
			// Updates statuses for packets recorded before the connection.
			if (!items.isEmpty()) {
				updateStatus();
			}
			if (address != null) {
				int firstPacketId = 0;
				synchronized (this) {
					AudioStream as = audioStream;
					if (as != null) {
						firstPacketId = as.getPacketId();
					}
					// The new stream continues the packet numbering of any earlier low-latency
					// stream.
					audioStream = environment.getServer().createAudioStream(address,
						id, durationPerItem, direct);
					audioStream.setFirstPacketId(firstPacketId);
				}
			}
			flag = true;
		}
		if (flag) {
			startEncoderIfReady();
			synchronized (this) {
				// For async messages that are ready, the send timer starts here.
				if (!ready || !asyncMessage) {
					return;
				}
			}
			startSendTimerIfNeeded();
		}
	}

	private void checkRecordingBlank() {
		// Only logs; the message carries on.
		Encoder enc = encoder;
		if (!items.isEmpty() && (enc != null) &&
			!enc.containsAudio())
		{
			logger.writeError("(AUDIO-REC) Recording is blank");
		}
	}

	private void addToRecents() {
		if (this.outgoingAdded) {
			return;
		}
		this.outgoingAdded = true;
		NetworkMessageBegin n = messageBegin;
		// The recipient count is the dialogue's count for channels, 0 without a dialogue, and 1
		// for direct contacts.
		recents.get().addOutgoingAudio(contact,
			historyItem.getSubchannel(), historyItem.getChannelUser(),
			time, historyItem.getId(), historyItem.getServerId(),
			historyItem.getStatus(), contact.isChannel() ? ((n != null)
			? n.getRecipients()
			: 0) : 1, emergencyId);
		History h = history;
		if ((h != null) && h.isOpened()) {
			history.addAudioOut(historyItem);
		}
		updateStatus();
	}

	private void updateStatus() {
		if (!session.equals(environment.getSession())) {
			// The session has changed.
			return;
		}
		int status = 3;
		// History resends: connected without offline support gives 3, disconnected gives 2,
		// otherwise 6.
		if (state == 2) {
			if (connected) {
				if (!supportsOffline) {
					status = 3;
				} else if (disconnected) {
					status = 2;
				} else {
					status = 6;
				}
			} else {
				status = 6;
			}
		} else if ((state == 0) && connected) {
			// Live and connected: 3 by default. A contact with offline support that is not the
			// current user's own name gives 6, or 2 once disconnected.
			if (supportsOffline && ((contact == null)
				|| (contact.getType() != 0)
				|| !contact.isSameName(accounts.getCurrent()
				.getUsername())))
			{
				status = disconnected
					? 2
					: 6;
			}
			if (disconnected) {
				historyItem.setLive(false);
			}
		} else {
			status = 6;
		}
		Recents r = recents.get();
		Recent rc = r.findByHistoryId(contact, historyItem.getId());
		long ts = timeSource.getServerSystemTime();
		setRecentStatus(rc, r, status, ts);
		setHistoryStatus(historyItem, status, ts);
	}

	private void setRecentStatus(Recent rc, Recents r, int status, long ts) {
		// Writes only when a recent entry exists and shouldUpdateStatus allows the change.
		if ((rc != null) && shouldUpdateStatus(
			rc.getStatus(), status))
		{
			r.setMessageStatus(contact, historyItem.getId(),
				status, ts);
		}
	}

	public void runWithAudioDevice(Runnable runnable) {
		// With a wearable the runnable runs directly. Otherwise recording is acquired first, and
		// the first call hands the runnable to acquireAudioDevice; close releases the device.
		if (!hasNoWearable()) {
			Runner.run(runnable, null);
			return;
		}

		AudioManager manager = audioManager.get();
		acquireRecording();
		boolean acquire = false;
		synchronized (this) {
			if (!audioDeviceAcquired) {
				acquire = true;
				audioDeviceAcquired = true;
			}
		}
		if (acquire) {
			manager.acquireAudioDevice(runnable);
		} else {
			Runner.run(runnable, null);
		}
	}

	private void setHistoryStatus(HistoryItemImpl item, int status, long ts) {
		History h = history;
		// Without a History the item's status is set directly, skipping the transition rules.
		if (h == null) {
			item.setStatus(status, ts);
			return;
		}
		if (shouldUpdateStatus(item.getStatus(), status)) {
			h.setMessageStatus(item, status, ts);
		}
	}

	/**
	 * Examples: 6 to 2 is allowed; 2 to 6 is not; 3 to 2 is refused when offline is supported; any
	 * change to 4 is allowed, and nothing leaves 4.
	 */
	private boolean shouldUpdateStatus(int previousStatus, int newStatus) {
		if ((previousStatus == newStatus) ||
			(previousStatus == 4))
		{
			return false;
		}
		if (newStatus == 4) {
			return true;
		} else if ((previousStatus == 3) &&
			supportsOffline)
		{
			return false;
		} else if (newStatus == 3) {
			return true;
		}
		return previousStatus != 2;
	}

	private void runStartCallbacks(boolean open) {
		synchronized (this) {
			// Each callback is called once under the lock, then the list is cleared.
			for (Function1<? super Boolean, Unit> cb : startCallbacks) {
				cb.invoke(open);
			}
			startCallbacks.clear();
		}
	}

	/**
	 * Returns true when a finish is started or completes for a live or history message. State 1
	 * returns false but stays marked finishing.
	 */
	private boolean finishDelivery() {
		if (finishing || closed) {
			return false;
		}
		finishing = true;
		if ((state == 0) ||
			(state == 2))
		{
			// When not connected and not connecting, delivery ends at once, and unsent async
			// messages go to failUnsentMessage.
			if (!connected && !connecting) {
				finished = true;
				if (asyncMessage) {
					failUnsentMessage();
				}
				trackDeliverability();
				messageManager.onMessageOutDeliveryComplete();
				return true;
			}
			AudioStream as = audioStream;
			NetworkMessageBegin connectStarter = messageBegin;
			int count = items.size();
			if ((as != null) || (connectStarter != null)) {
				final MessageEnvironment ce = messageEnvironment.get();

				if (state == 2) {
					ce.logHistoryStatus(1,
						historyItem.getId(), "disconnecting", true, false);
				}
				final NetworkMessageEnd message;
				// Direct contacts with a stream end at the stream's address, transport and packet
				// count; otherwise the dialogue's addresses are used, or an empty list.
				if ((as != null) && !contact.isChannel()) {
					message = new NetworkMessageEnd(environment, contact, id,
						as.getAddress(), as.getTcp(), count, key);
				} else {
					message = new NetworkMessageEnd(environment, contact, id,
						(connectStarter != null) ? connectStarter.getAddresses() : new ArrayList<>(),
						key);
				}
				message.runAsync(() -> {
					finished = true;
					boolean success = message.isSuccess();
					int messageState = state;
					if (!success) {
						if (messageState == 2) {
							ce.logHistoryStatus(1,
								historyItem.getId(), "failed to disconnect", true, true);
						}
						// Lost packets turn off feedback in the resend; success marks the message
						// disconnected and refreshes statuses.
						resendFailedMessage(message.hasLostPackets());
					} else {
						if (messageState == 2) {
							ce.logHistoryStatus(1,
								historyItem.getId(), "disconnected", true, false);
						}
						disconnected = true;
						updateStatus();
					}
					trackDeliverability();
					messageManager.onMessageOutDeliveryComplete();
				});
			} else {
				disconnected = true;
				finished = true;
				trackDeliverability();
				messageManager.onMessageOutDeliveryComplete();
			}
			return true;
		}
		return false;
	}

	private void startEncoderIfReady() {
		if (!connected && !asyncMessage) {
			return;
		}
		startEncoder();
	}

	private void startEncoder() {
		// For history resends there is nothing to record: a connected resend consumes encoderReady
		// and starts the send timer instead.
		if (!encoderReady) {
			return;
		} else if ((state == 2) && connected) {
			encoderReady = false;
			startSendTimerIfNeeded();
			return;
		} else if ((state == 2) || (!connected &&
			!asyncMessage))
		{
			return;
		}
		boolean flag = false;
		Encoder enc;
		// encoderReady is consumed under the lock, so the encoder starts only once even when
		// onEncoderReady and onConnected race.
		synchronized (this) {
			enc = encoder;
			if (enc != null) {
				encoderReady = false;
				flag = true;
			}
		}
		if (!flag) {
			return;
		}
		// The message manager receives the start as a function, which starts the encoder and
		// records encoderStartTime.
		messageManager.onMessageOutBegin(this, () -> {
			logger.write("(AUDIO-REC) Starting encoder");
			enc.start();
			encoderStartTime = timeSource.getTickCount();
			return Unit.INSTANCE;
		});
	}
}
