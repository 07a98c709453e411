/*
 * Coordinates the voice messages that the client sends and receives. Incoming contexts wait in the
 * incomingMessages queue, and one at a time becomes incomingMessage for playback. An outgoing
 * context is held in outgoingMessage while it records, then in outgoingMessages until its delivery
 * ends. Network callbacks drive the incoming path (begin, data, ready-to-play, play-complete, then
 * findNextIncoming), while startOutgoingInternal, beginOutgoing, the connect callbacks and
 * cancelOrEndOutgoing drive the outgoing path. The instance monitor guards this shared state, and
 * updateActivityState turns it into a CPU lock and speaker events. Mute, solo, trust and playback
 * restrictions become skip reasons on the queued messages.
 */
package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.AnalyticsEvent;
import com.seldezo.analytics.AppClosedAnalytics;
import com.seldezo.analytics.PttError;
import com.seldezo.analytics.PttErrorAnalytics;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.audio.Encoder;
import com.seldezo.audio.EncoderConfig;
import com.seldezo.availabilityschedule.domain.PttBusEvents;
import com.seldezo.client.accounts.AccountDisplayNameSupplier;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.analytics.CarModeAnalytics;
import com.seldezo.client.core.analytics.MessageAnalyticsEvent;
import com.seldezo.client.core.events.ErrorInboxFullEvent;
import com.seldezo.client.core.events.ErrorMicrophoneDeviceEvent;
import com.seldezo.client.core.events.ErrorMicrophonePermissionEvent;
import com.seldezo.client.core.events.ErrorOfflineLimitEvent;
import com.seldezo.client.core.events.EventImpl;
import com.seldezo.client.core.events.MessageInStartedEventImpl;
import com.seldezo.client.core.events.MessageInStoppedEventImpl;
import com.seldezo.client.core.events.MessageOutConnectingEventImpl;
import com.seldezo.client.core.events.MessageOutStartAttemptEventImpl;
import com.seldezo.client.core.events.MessageOutStartedEventImpl;
import com.seldezo.client.core.events.MessageOutStoppedEvent;
import com.seldezo.client.core.events.MessageSendFailedEventImpl;
import com.seldezo.client.core.events.SkipAudioPlaybackEvent;
import com.seldezo.client.core.events.ToastEvent;
import com.seldezo.client.core.messages.MessagePlayGainUseCase;
import com.seldezo.client.history.HistoryItemAudioIn;
import com.seldezo.client.history.HistoryItemAudioOut;
import com.seldezo.client.history.HistoryItemImpl;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelAutoDisconnect;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.User;
import com.seldezo.core.AlertResolver;
import com.seldezo.core.Alerter;
import com.seldezo.core.AlerterEvents;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.permissions.PermissionError;
import com.seldezo.crypto.AesKey;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.Encipher;
import com.seldezo.emergency.Emergency;
import com.seldezo.events.ToastType;
import com.seldezo.history.History;
import com.seldezo.history.HistoryItem;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.DefaultVoiceMessageAlertResolver;
import com.seldezo.messages.IncomingVoiceMessage;
import com.seldezo.messages.Message;
import com.seldezo.messages.MessageContext;
import com.seldezo.messages.MessageEndReason;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageInContext;
import com.seldezo.messages.MessageInContextTranslationAnalytics;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageOutContext;
import com.seldezo.messages.PlaybackRestriction;
import com.seldezo.messages.ReplaySource;
import com.seldezo.messages.VoiceInEnd;
import com.seldezo.messages.VoiceMessage;
import com.seldezo.messages.VoiceOutEnd;
import com.seldezo.messages.VoiceOutStart;
import com.seldezo.messages.restrictions.IncomingMessageRestriction;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.NetworkDialogue;
import com.seldezo.network.QualityOfService;
import com.seldezo.network.Server;
import com.seldezo.pin.PinnedMessageFetchCoordinator;
import com.seldezo.platform.Utils;
import com.seldezo.platform.audio.OpenMicDetector;
import com.seldezo.platform.audio.Vox;
import com.seldezo.platform.audio.VoxEvents;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase;
import com.seldezo.platform.timers.BackgroundTimerImpl;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.recents.Recents;
import com.seldezo.transcriptions.Transcription;
import com.seldezo.transcriptions.TranslationUtils;
import com.seldezo.tts.Tts;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotResponseReceivedUseCase;
import com.seldezo.ui.chatbotOnboarding.domain.TrySpoofOutgoingMessageUseCase;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.utils.Timer;
import com.seldezo.wearable.Wearable;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The two message slots (incomingMessage, outgoingMessage), the two queues, incomingByContactId
 * and playbackRestrictions are changed only while this object's monitor is held. Several getters
 * read a slot without the lock, so they copy the reference into a local before testing and using
 * it.
 */
public class MessageManagerImpl implements MessageManager {

	public static class MessageType {
		public final static int TYPE_0 = 0;
		public final static int TYPE_1 = 1;
		public final static int TYPE_2 = 2;
	}
	
	/**
	 * Error codes passed to closeOutgoing and reportOutgoingError. Only ERROR_1, ERROR_2, ERROR_4
	 * and ERROR_5 post a dedicated error event; other codes get just the error alert and the
	 * generic send-failure report.
	 */
	public static class MessageOutError {
		public final static int ERROR_0 = 0; // No error
		public final static int ERROR_1 = 1; // No microphone permission
		public final static int ERROR_2 = 2; // Microphone error
		public final static int ERROR_3 = 3;
		public final static int ERROR_4 = 4; // Offline limit
		public final static int ERROR_5 = 5; // Inbox full
	}

	/**
	 * Return values of onMessageInBegin. This class returns only RESULT_0, for an accepted message
	 * or a duplicate from the same contact, and RESULT_3, for a duplicate whose queued copy
	 * belongs to another contact.
	 */
	public static class MessageInBeginResult {
		public final static int RESULT_0 = 0; // Good
		public final static int RESULT_1 = 1;
		public final static int RESULT_2 = 2;
		public final static int RESULT_3 = 3; // Exists
	}
	
	private final static long STALE_MESSAGE_MS = 5000L; // a queued incoming message younger than this can be reused when a new message starts
	private final static long HOLD_TO_TALK_HELP_MS = 400L; // if message duration is below this limit, show a toast: "hold down ptt button to talk"
	private final static int MIN_AUTO_MESSAGE_ID = 0x1000000; // first auto generated message identifier
	private final static int MAX_TTS_INIT_ATTEMPTS = 10; // maximum allowed number of attempts to initialize the Tts engine
	private final static long MIN_RETRY_TIMEOUT_MS = 2000L; // minimum delay used for message begin timeouts and offline end alerts
	private final static long MAX_NETWORK_DELAY_MS = 3000L; // maximum delay of the offline end-of-message alert
	
	/**
	 * Most recently played incoming context for each contact id. It is filled by
	 * setIncomingForContact and read by the per-contact replay methods. Entries outlive the queue,
	 * so a message can be replayed after it has been closed. removeStaleIncoming prunes entries
	 * for deleted contacts, and a non-resume reset clears the map.
	 */
	private final Map<String, MessageInContextImpl> incomingByContactId = new HashMap<>();
	/**
	 * Outgoing contexts that are no longer current but are still connecting or delivering, for
	 * example after releaseOutgoing started a send timer, or after resendMessage. Entries leave
	 * when finished (onMessageOutDeliveryComplete, onMessageOutConnectOver), when
	 * endAllContactMessages targets their contact, or on reset.
	 */
	private final List<MessageOutContextImpl> outgoingMessages = new ArrayList<>();
	/**
	 * Incoming contexts in the order onMessageInBegin queued them. findNextIncoming scans from
	 * index 0, so the oldest eligible message plays first. The current incomingMessage usually
	 * stays in this list until stopIncoming forces it out or a cleaning findIncomingById call
	 * removes it.
	 */
	private final List<MessageInContextImpl> incomingMessages = new ArrayList<>();
	/**
	 * Active reasons that suppress playback. applyPlaybackRestriction and
	 * removePlaybackRestriction react only when the set turns empty or non-empty.
	 * isOnlyInCallRestriction and the HISTORY_PLAYING and USER_ACTIVATES_HISTORY checks look at
	 * particular members.
	 */
	private final Set<PlaybackRestriction> playbackRestrictions = new HashSet<>();
	/**
	 * Auto ids start at 0x1000000, far above the magnitude of ids from generateRandomId, which
	 * stay below 0x8000, so the two ranges do not overlap.
	 */
	private int nextAutoMessageId = MIN_AUTO_MESSAGE_ID;
	/**
	 * Remaining tries to create a Tts engine. It is 0 until init runs, and is refilled to
	 * MAX_TTS_INIT_ATTEMPTS by init, by a successful speak result and by a non-resume reset.
	 * onMessageInBegin decrements it each time it creates an engine.
	 */
	private int ttsInitAttemptsLeft;
	/**
	 * Tick counts of the last ended outgoing message and the last finished incoming playback. -1
	 * means none yet; getLastMessageTimeStamp combines the two.
	 */
	private long lastOutgoingTimestamp = -1L;
	private long lastIncomingTimestamp = -1L;
	/**
	 * Tick count taken by onOutgoingAttempt. It is zeroed once onReadyToSend measures the latency,
	 * when the contact has no locations, and after the long-message redial check, so 0 means that
	 * no attempt is being timed.
	 */
	private long outgoingStartTime;
	/**
	 * User name of the last attempted message to a UserImpl. onOutgoingEnded uses it to run
	 * checkUser once after a message longer than 5 s, while online.
	 */
	private String pendingRedialName;
	/**
	 * Background timer that drives checkIncomingTimeout. It is started with 1000 ms while the
	 * current or any queued incoming message is incomplete, and is null whenever it is not
	 * running.
	 */
	private Timer abandonedCheckTimer;
	/**
	 * Tracks whether the "messages" CPU lock is held, so that updateActivityState acquires or
	 * releases it only when activity changes.
	 */
	private boolean cpuLockHeld;
	/**
	 * Last speaker state posted by postSpeakerState. scheduleEndAlert also reads it to skip the
	 * delayed offline alert while a message occupies a slot.
	 */
	private boolean busyNotified;
	private final Logger logger;
	private final Provider<Tts> ttsProvider;
	private final Lazy<NetworkCoreEnvironment> networkEnvironmentLazy;
	private final Lazy<MessageEnvironment> messageEnvironmentLazy;
	private final Alerter alerter;
	private final Accounts accounts;
	private final Config config;
	private final CommandRunner commandRunner;
	private final Lazy<PttBus> pttBusLazy;
	private final Lazy<Recents> recentsLazy;
	private final Lazy<Emergency> emergencyLazy;
	private final Lazy<AudioManager> audioManagerLazy;
	private final Lazy<CodecFactory> codecFactoryLazy;
	private final Crypto crypto;
	private final Time time;
	private final Lazy<AnalyticsController> analyticsControllerLazy;
	private final Lazy<FirebaseConfig> firebaseConfigLazy;
	private final Lazy<PowerManager> powerManagerLazy;
	private final Lazy<ForegroundActivityTracker> foregroundTrackerLazy;
	private final Lazy<ChannelAutoDisconnect> channelAutoDisconnectLazy;
	private final Lazy<UiManager> uiManagerLazy;
	private final OnlineStatusManager onlineStatusManager;
	private final Lazy<ContactManager> contactManagerLazy;
	private final LanguageManager languageManager;
	/**
	 * A single Runnable instance, so every timer created by checkInAbandonedTimer runs the same
	 * task.
	 */
	private final Runnable checkIncomingTimeoutTask = () -> checkIncomingTimeout();

	private MessageOutContextImpl outgoingMessage;
	private MessageInContextImpl incomingMessage;
	private MessageInContextImpl lastIncomingMessage;
	/**
	 * Starts as a DefaultVoiceMessageAlertResolver built from config, and can be replaced through
	 * setAlertResolver.
	 */
	private AlertResolver<VoiceMessage> alertResolver;
	/**
	 * Shared text-to-speech engine for translated incoming messages. onMessageInBegin creates it
	 * lazily; a failed speak result or any reset shuts it down and clears it.
	 */
	private Tts ttsEngine;
	/**
	 * Vox controller reused by startVox and stopVox. It is created on first use and never set back
	 * to null in this class; stopVox only stops it.
	 */
	private Vox voxInstance;
	private final QualityOfService qualityOfService;
	private final PinnedMessageFetchCoordinator pinnedMessageFetchCoordinator;
	private final PttErrorAnalytics pttErrorAnalytics;
	private final Provider<Vox> voxProvider;
	private final Lazy<PttButtons> pttButtonsLazy;
	private final Lazy<TrySpoofOutgoingMessageUseCase> trySpoofUseCaseLazy;
	private final Lazy<Permissions> permissionsLazy;
	private final Lazy<AppClosedAnalytics> appClosedAnalyticsLazy;
	private final Lazy<ChatbotResponseReceivedUseCase> chatbotResponseUseCaseLazy;
	private final Lazy<OnlineStateManager> onlineStateManagerLazy;
	private final GetConnectedAccessoryDisplayNameUseCase accessoryNameUseCase;
	private final Lazy<ContactSelector> contactSelectorLazy;
	private final Provider<OpenMicDetector> openMicDetectorProvider;
	/**
	 * Number of live messages reported through increaseLiveMessageCount and
	 * decreaseLiveMessageCount. History retrying stays paused while the count is above zero.
	 */
	private int liveMessageCount;

	/**
	 * Stores the injected dependencies. Apart from the foreground tracker, which is resolved at
	 * once so the class can subscribe to it, the Lazy and Provider values are not resolved here.
	 * Both subscriptions re-run checkVox, so vox follows the app's foreground state and the
	 * disable-vox setting.
	 */
	@Inject
	public MessageManagerImpl(
			Logger logger,
	        Lazy<NetworkCoreEnvironment> networkEnvironment,
	        Lazy<MessageEnvironment> messageEnvironment,
	        Lazy<ContactManager> contactManager,
	        Provider<Tts> ttsProvider,
	        Alerter alerter,
	        Accounts accounts,
	        Config config,
	        CommandRunner commandRunner,
	        Lazy<PttBus> pttBus,
	        Lazy<Recents> recents,
	        Lazy<Emergency> emergency,
	        Lazy<AudioManager> audioManager,
	        Lazy<CodecFactory> codecFactory,
	        Crypto crypto,
	        Time time,
	        Lazy<AnalyticsController> analyticsController,
	        Lazy<FirebaseConfig> firebaseConfig,
	        Lazy<PowerManager> powerManager,
	        Lazy<ForegroundActivityTracker> foregroundTracker,
	        Lazy<ChannelAutoDisconnect> channelAutoDisconnect,
	        Lazy<UiManager> uiManager,
	        OnlineStatusManager onlineStatusManager,
	        PttErrorAnalytics pttErrorAnalytics,
			Provider<Vox> voxProvider,
			Lazy<TrySpoofOutgoingMessageUseCase> trySpoofUseCase,
			Lazy<Permissions> permissions,
			QualityOfService qualityOfService,
	        PinnedMessageFetchCoordinator pinnedMessageFetchCoordinator,
	        Lazy<ChatbotResponseReceivedUseCase> chatbotResponseReceivedUseCase,
	        Lazy<OnlineStateManager> onlineStateManager,
	        GetConnectedAccessoryDisplayNameUseCase accessoryNameUseCase,
			Lazy<AppClosedAnalytics> appClosedAnalyticsLazy,
	        Lazy<ContactSelector> contactSelector,
			Lazy<PttButtons> pttButtons,
			LanguageManager languageManager,
			Provider<OpenMicDetector> openMicDetectorProvider,
			Lazy<RtsDelayDiagnosticsUseCase> rtsDelayDiagnosticsLazy
	) {
		this.logger = logger;
		this.ttsProvider = ttsProvider;
		this.networkEnvironmentLazy = networkEnvironment;
		this.messageEnvironmentLazy = messageEnvironment;
		this.alerter = alerter;
		this.accounts = accounts;
		this.config = config;
		this.commandRunner = commandRunner;
		this.pttBusLazy = pttBus;
		this.recentsLazy = recents;
		this.emergencyLazy = emergency;
		this.audioManagerLazy = audioManager;
		this.codecFactoryLazy = codecFactory;
		this.crypto = crypto;
		this.time = time;
		this.analyticsControllerLazy = analyticsController;
		this.firebaseConfigLazy = firebaseConfig;
		this.powerManagerLazy = powerManager;
		this.foregroundTrackerLazy = foregroundTracker;
		this.channelAutoDisconnectLazy = channelAutoDisconnect;
		this.uiManagerLazy = uiManager;
		this.onlineStatusManager = onlineStatusManager;
		this.contactManagerLazy = contactManager;
		this.alertResolver = new DefaultVoiceMessageAlertResolver(config);
		this.pttErrorAnalytics = pttErrorAnalytics;
		this.voxProvider = voxProvider;
		this.trySpoofUseCaseLazy = trySpoofUseCase;
		this.permissionsLazy = permissions;
		this.qualityOfService = qualityOfService;
		this.pinnedMessageFetchCoordinator = pinnedMessageFetchCoordinator;
		this.chatbotResponseUseCaseLazy = chatbotResponseReceivedUseCase;
		this.onlineStateManagerLazy = onlineStateManager;
		this.accessoryNameUseCase = accessoryNameUseCase;
		this.appClosedAnalyticsLazy = appClosedAnalyticsLazy;
		this.contactSelectorLazy = contactSelector;
		this.pttButtonsLazy = pttButtons;
		this.languageManager = languageManager;
		this.openMicDetectorProvider = openMicDetectorProvider;
		this.rtsDelayDiagnosticsLazy = rtsDelayDiagnosticsLazy;

		// Each foreground or background transition re-evaluates whether vox may run.
		foregroundTracker.get().subscribeToForegroundBackgroundEvents(livingState -> {
			checkVox();
		});

		// When the disable-vox value changes, vox is re-checked. If the server value disables vox,
		// the user's own vox setting is also turned off.
		config.getDisableVox().addObserver(e -> {
			checkVox();
			if (config.getDisableVox().getServerValue()) {
				config.getVoxEnabled().setValue(false);
			}
		});
	}

	/**
	 * Builds the "message listened" analytics events for the replayed message's history item,
	 * using the current audio route and accessory name, and sends each event. A null message
	 * produces nothing.
	 */
	private void trackReplayAnalytics(MessageInContextImpl message, ReplaySource replaySource) {
		if (message == null) {
			return;
		}
		AudioManager audioManager = audioManagerLazy.get();
		Contact contact = message.getContact();
		for (AnalyticsEvent event :
				MessageAnalyticsEvent.buildMessageListened(
						message.getHistoryItem(),
						audioManager,
						contact,
						false,
						replaySource,
						accessoryNameUseCase.getDisplayName())) {
			AnalyticsController analytics = analyticsControllerLazy.get();
			analytics.trackEvent(event);
		}
	}

	/**
	 * Used by reset to end the current outgoing message. With onlyIfNotPersistent true, a
	 * persistent message is kept. The reference is read under the lock, but releasing and alerting
	 * happen outside it.
	 */
	private void finishOutgoing(boolean onlyIfNotPersistent) {
		MessageOutContextImpl message = null;
		synchronized (this) {
			message = outgoingMessage;
		}
		if (message != null && (!onlyIfNotPersistent || !message.isPersistent())) {
			logger.write("Ending a message [" + message.getId() + "] to " + message.getContact() + " (" + (message.getByteRate() * 8) + " bps, " + message.getPacketCount() + " packets)");
			// Read before releaseOutgoing, which may close the message and so change what it
			// reports.
			boolean isActive = message.isTransmitting();
			releaseOutgoing(message);
			onOutgoingEnded(message);
			if (isActive) {
				// No callback is passed, so nothing resumes after this alert, unlike the end path
				// in cancelOrEndOutgoing.
				endOutgoingWithAlert(message, null);
			}
		}
	}

	/**
	 * Ids for live and resent messages. The remainder of 0x8000 stays below 32768 in magnitude, so
	 * these ids never reach the MIN_AUTO_MESSAGE_ID range.
	 */
	private int generateRandomId() {
		return crypto.rand() % 0x8000; // 32K possible values
	}

	private String currentAppLanguage() {
		return uiManagerLazy.get().getAppLanguage().getValue();
	}

	/**
	 * The external id goes into the message-begin command only while the server records; otherwise
	 * null is sent.
	 */
	private String getRecordingExternalId() {
		MessageEnvironment messageEnvironment = messageEnvironmentLazy.get();
		return messageEnvironment.isServerRecording() ? messageEnvironment.getExternalId() : null;
	}

	/**
	 * Twice the server round trip plus 500 ms, clamped to 2000..5000 ms. For example, a 300 ms
	 * round trip gives 1100, raised to 2000; 1200 ms gives 2900; 3000 ms gives 6500, capped at
	 * 5000.
	 */
	private long computeRetryTimeoutMs() {
		NetworkCoreEnvironment networkCoreEnvironment = networkEnvironmentLazy.get();
		return Math.min(
				Math.max(MIN_RETRY_TIMEOUT_MS, networkCoreEnvironment.getServer().getRoundTrip() * 2L + 500L),
				5000L
		);
	}

	/**
	 * Runs after an outgoing message has ended, either directly or when its end alert finishes. It
	 * stamps the outgoing time, lets queued playback for the selected contact resume and restarts
	 * vox. It returns Unit so that it fits Function0.
	 */
	private Unit onOutgoingStartedCallback() {
		lastOutgoingTimestamp = time.getTickCount();
		resumeSelectedContact();
		startVox();
		return Unit.INSTANCE;
	}

	/**
	 * Applies a role grant to the current message and to every queued message of the channel, so
	 * that later role-based checks on those messages see the change.
	 */
	@Override
	public void addChannelUserRole(Contact channel, String userName, ChannelUserRole role) {
		synchronized (this) {
			if (incomingMessage != null && channel.isSame(incomingMessage.getContact())) {
				incomingMessage.addUserRole(userName, role);
			}
			for (int i = 0; i < incomingMessages.size(); ++i) {
				MessageInContextImpl message = incomingMessages.get(i);
				if (channel.isSame(message.getContact())) {
					message.addUserRole(userName, role);
				}
			}
		}
	}

	/**
	 * Only the first restriction, when the set goes from empty to non-empty, runs
	 * applyRestrictionChange. Adding a second restriction, or one already present, returns early.
	 * For example, IN_CALL followed by HISTORY_PLAYING runs the change once.
	 */
	@Override
	public void applyPlaybackRestriction(final PlaybackRestriction restriction) {
		synchronized (this) {
			boolean wasEmpty = playbackRestrictions.isEmpty();
			playbackRestrictions.add(restriction);
			if (!wasEmpty) {
				// No state change - exit.
				return;
			}
		}

		// Runs outside the lock because it ends messages and posts events.
		applyRestrictionChange();
	}

	/**
	 * Rebinds every known context to the matching contact object of the new list, including the
	 * last message and the per-contact replay map. A context whose contact cannot be found keeps
	 * its old object.
	 */
	@Override
	public synchronized void assignContacts(ContactList contacts) {
		reassignContact(incomingMessage, contacts);
		reassignContact(lastIncomingMessage, contacts);
		reassignContact(outgoingMessage, contacts);
		for (int i = 0; i < incomingMessages.size(); i++) {
			reassignContact(incomingMessages.get(i), contacts);
		}
		for (int i = 0; i < outgoingMessages.size(); i++) {
			reassignContact(outgoingMessages.get(i), contacts);
		}
		for (MessageInContextImpl message : incomingByContactId.values()) {
			reassignContact(message, contacts);
		}
	}

	/**
	 * True when no active restriction blocks outgoing messages from this button type; an empty set
	 * always yields true.
	 */
	@Override
	public boolean checkAlertPlaybackEnabled(PttButtonType buttonType) {
		return playbackRestrictions.stream().noneMatch(r -> r.checkPreventsOutgoingMessages(buttonType));
	}

	/**
	 * Keeps the abandoned-message timer running exactly while the current message or some queued
	 * message is incomplete. A running timer is left alone, so repeated calls don't restart it.
	 */
	@Override
	public synchronized void checkInAbandonedTimer() {
		boolean checkNeeded = incomingMessage != null && !incomingMessage.isComplete();
		if (!checkNeeded) {
			for (int i = 0; i < incomingMessages.size(); ++i) {
				if (!incomingMessages.get(i).isComplete()) {
					checkNeeded = true;
					break;
				}
			}
		}
		if (checkNeeded) {
			if (abandonedCheckTimer == null) {
				abandonedCheckTimer = new BackgroundTimerImpl(powerManagerLazy.get());
				abandonedCheckTimer.start(1000L, checkIncomingTimeoutTask, "message in cached");
			}
		} else {
			if (abandonedCheckTimer != null) {
				abandonedCheckTimer.stop();
				abandonedCheckTimer = null;
			}
		}
	}

	/**
	 * Drops replay targets whose contact was removed or smart-removed from the current account, so
	 * that replay can't point at a deleted contact. At most one schedule event is posted, outside
	 * the lock.
	 */
	@Override
	public void checkLastIncomingMessageContact() {
		Account account = accounts.getCurrent();
		ContactList contacts = account.getContactList();
		boolean update = false;
		synchronized (this) {
			// Check remembered message contexts.
			if (removeStaleIncoming(contacts)) {
				update = true;
			}

			// Check the very last incoming message.
			MessageContextImpl lastMessage = lastIncomingMessage;
			// The very last message is cleared when its contact is null, missing from the list, or
			// marked for smart removal.
			if (lastMessage != null) {
				Contact lastMessageContact = lastMessage.getContact();
				if (lastMessageContact == null) {
					lastIncomingMessage = null;
					update = true;
				} else {
					Contact contact = contacts.find(lastMessageContact);
					if (contact == null || contact.isSmartRemove()) {
						lastIncomingMessage = null;
						update = true;
					}
				}
			}
		}

		if (update) {
			reportScheduleChange();
		}
	}

	/**
	 * Re-applies incoming restrictions. Queued messages whose status is stricter than MUTED get
	 * skip reason 32768. The current message is paused while still incomplete, or otherwise
	 * removed and closed. A status of exactly MUTED is not acted on here; onMessageInReadyToPlay
	 * handles that case when the message becomes ready.
	 */
	@Override
	public void checkMessageRestrictions() {
		boolean any = false;
		MessageEnvironment messageEnvironment = messageEnvironmentLazy.get();
		synchronized (this) {
			// Check incoming restrictions for messages in the queue.
			for (int i = 0; i < incomingMessages.size(); i++) {
				MessageInContextImpl message = incomingMessages.get(i);
				IncomingMessageRestriction.Status status = messageEnvironment.checkIncomingRestriction(message.getMessage());
				if (status.isMoreRestrictiveThan(IncomingMessageRestriction.Status.MUTED)) {
					message.addSkipReason(32768);
					any = true;
				}
			}
		}
		// Second pass under a separate lock; it re-reads incomingMessage, which may have changed
		// in between.
		synchronized (this) {
			// Stop current message if sender needs to be stopped.
			if (incomingMessage != null) {
				IncomingMessageRestriction.Status status = messageEnvironment.checkIncomingRestriction(incomingMessage.getMessage());
				if (status.isMoreRestrictiveThan(IncomingMessageRestriction.Status.MUTED)) {
					// An incomplete message is paused, counted as missed and left in the queue, so
					// it can be resumed later. A complete one goes through stopIncoming, which
					// removes it from the queue and closes it.
					if (!incomingMessage.isComplete()) {
						incomingMessage.markPaused(true);
						updateMissedMessage(incomingMessage, true);
						incomingMessage = null;
					} else {
						stopIncoming(false, false);
					}
					any = true;
				}
			}
		}

		// Events are posted once for both passes. resumeSelectedContact may start the next
		// eligible message now that the slot may be free.
		if (any) {
			reportScheduleChange();
			updateActivityState();
			resumeSelectedContact();
		}
	}

	/**
	 * With a null contact every message is re-checked; otherwise only messages from that contact.
	 * Skip reason 32 is set or cleared to follow each contact's current muted flag, so unmuting
	 * makes queued messages playable again. The manager-wide switch that disables contact mute
	 * overrides individual mutes.
	 */
	@Override
	public void checkMute(Contact contact) {
		boolean changed = false;

		// Stop current message if it is from a muted contact.
		synchronized (this) {
			if (incomingMessage != null) {
				Contact messageContact = incomingMessage.getContact();
				// A message with no contact is never treated as muted.
				if (messageContact != null && (contact == null || contact.isSame(messageContact))) {
					ContactManager contactManager = contactManagerLazy.get();
					if (!contactManager.getDisableContactMute() && messageContact.getMuted()) {
						if (!incomingMessage.isComplete()) {
							incomingMessage.markPaused(true);
							updateMissedMessage(incomingMessage, true);
							incomingMessage = null;
							updateActivityState();
						} else {
							stopIncoming(false, false);
						}
						changed = true;
					}
				}
			}

			// Set muted flag for all messages from all muted contacts.
			for (int i = 0; i < incomingMessages.size(); i++) {
				MessageInContextImpl message = incomingMessages.get(i);
				Contact messageContact = message.getContact();
				if (messageContact != null && (contact == null || contact.isSame(messageContact))) {
					ContactManager contactManager = contactManagerLazy.get();
					if (!contactManager.getDisableContactMute() && messageContact.getMuted()) {
						// Message is muted.
						message.addSkipReason(32);
					} else {
						// Message is not muted.
						message.removeSkipReason(32);
					}
				}
			}
		}

		if (changed) {
			reportScheduleChange();
		}
		// Runs even when nothing changed, so an unmute can start a waiting message.
		resumeSelectedContact();
	}

	/**
	 * Reacts when a channel subchannel or channel user is selected. It promotes the first queued
	 * message from exactly that context, unless the current message already comes from it. The
	 * condition reads as: no contact, or (empty subchannel and no user). Selecting a bare contact
	 * therefore does nothing.
	 */
	@Override
	public void checkSelectedContact(Contact contact, String subchannel, ChannelUser user) {
		if (contact == null || Utils.isEmpty(subchannel) && user == null) {
			return;
		}

		boolean changed = false;

		synchronized (this) {
			MessageInContextImpl message = null;

			// Look for a queued message from the selected context unless the current message is from it.
			if (incomingMessage == null || !isSameContext(incomingMessage.getContact(),
					incomingMessage.getSubchannel(), incomingMessage.getChannelUser(), incomingMessage.getAuthor(),
					contact, subchannel, user)) {
				for (int i = 0; i < incomingMessages.size() && message == null; i++) {
					MessageInContextImpl m = incomingMessages.get(i);
					if (isSameContext(m.getContact(), m.getSubchannel(), m.getChannelUser(), m.getAuthor(),
							contact, subchannel, user)) {
						message = m;
					}
				}
			}

			// isPlayable is checked before anything is stopped, so an unplayable match leaves
			// current playback alone. Skip reason 8, the untrusted flag that checkUntrusted
			// manages, is cleared because the user picked this context explicitly.
			if (message != null && message.isPlayable()) {
				stopIncoming(false, false);
				message.removeSkipReason(8);
				message.setMuted(false);
				message.activate();
				changed = true;
			}
		}

		// The activated message is not started here; resumeSelectedContact then looks for the next
		// message to play, outside the lock.
		if (changed) {
			resumeSelectedContact();
		}
	}

	/**
	 * Applies solo mode for contact; null means that no solo contact is set. A current message
	 * from any other contact is paused (if incomplete) or stopped. For example, soloing A while
	 * B's incomplete message plays pauses B and counts it as missed. Queued messages get skip
	 * reason 1 when they come from another contact and lose it otherwise.
	 */
	@Override
	public void checkSolo(Contact contact) {
		SelectedContact selectedContact = messageEnvironmentLazy.get().getSelectedContact();
		Contact selected = selectedContact.getContact();
		boolean changed = false;

		// Stop current incoming message.
		synchronized (this) {
			if (incomingMessage != null && contact != null) {
				// Check if another contact is selected for solo.
				if (!contact.isSame(incomingMessage.getContact())) {
					if (!incomingMessage.isComplete()) {
						incomingMessage.markPaused(true);
						updateMissedMessage(incomingMessage, true);
						incomingMessage = null;
						updateActivityState();
					} else {
						// Playing message is interrupted.
						logger.write("Halt message from ["
								+ incomingMessage.getContact() + "] (solo with " + contact + ")");
						stopIncoming(false, false);
					}
					changed = true;
				}
				// Check if another context is already selected.
				if (!changed && selected != null && !isSameContext(incomingMessage.getContact(),
						incomingMessage.getSubchannel(), incomingMessage.getChannelUser(),
						incomingMessage.getAuthor(), selectedContact)) {

					// Playing message is interrupted.
					logger.write("Halt message from ["
							+ describeContext(incomingMessage.getContact(),
									incomingMessage.getSubchannel(), incomingMessage.getChannelUser(),
									incomingMessage.getAuthor())
							+ "] (talking to "
							+ describeContext(selected, selectedContact.getSubchannel(),
									selectedContact.getChannelUser(), null) + ")");
					// Even a message from the solo contact is halted when it lies outside the
					// selected subchannel or channel user context.
					stopIncoming(false, false);
					changed = true;
				}
			}

			// Update "solo" flag for all messages from all contacts.
			for (int i = 0; i < incomingMessages.size(); i++) {
				// Skip reason 4, which onMessageInReadyToPlay sets for a context other than the
				// moderator's selection, is cleared once no channel subchannel is active.
				MessageInContextImpl message = incomingMessages.get(i);
				if (contact != null && !contact.isSame(message.getContact())) {
					message.addSkipReason(1);
				} else {
					message.removeSkipReason(1);
				}
				if (!selectedContact.isChannelSubchannelActive()) {
					message.removeSkipReason(4);
				}
			}
		}

		if (changed) {
			reportScheduleChange();
		}
		resumeSelectedContact();
	}

	/**
	 * Acts only on protected channels that this user can moderate. Queued untrusted messages of
	 * the channel get skip reason 8 set or cleared to follow the ignore-untrusted setting.
	 * Messages without an author name are never touched.
	 */
	@Override
	public void checkUntrusted(Channel channel) {
		if (channel == null || !channel.isProtected() || !channel.canModerate()) {
			return;
		}
		boolean changed = false;
		synchronized (this) {
			// Only when untrusted senders are ignored is a current untrusted message paused or
			// stopped; turning the setting off does not restart anything here.
			if (channel.getIgnoreUntrusted()) {
				if (incomingMessage != null && channel.isSame(incomingMessage.getContact()) &&
						incomingMessage.getAuthorName() != null && incomingMessage.isFromUntrusted()) {
					if (!incomingMessage.isComplete()) {
						incomingMessage.markPaused(true);
						updateMissedMessage(incomingMessage, true);
						incomingMessage = null;
						updateActivityState();
					} else {
						stopIncoming(false, false);
					}
					changed = true;
				}
			}
			for (int i = 0; i < incomingMessages.size(); i++) {
				MessageInContextImpl message = incomingMessages.get(i);
				if (channel.isSame(message.getContact()) && message.getAuthorName() != null && message.isFromUntrusted()) {
					if (channel.getIgnoreUntrusted()) {
						message.addSkipReason(8);
					} else {
						message.removeSkipReason(8);
					}
				}
			}
		}
		if (changed) {
			reportScheduleChange();
		}
		resumeSelectedContact();
	}

	/**
	 * Follows the environment's permission. startVox applies more conditions, so permission alone
	 * doesn't guarantee that vox listens.
	 */
	@Override
	public void checkVox() {
		MessageEnvironment messageEnvironment = messageEnvironmentLazy.get();
		if (messageEnvironment.getCanStartVox()) {
			startVox();
		} else {
			stopVox();
		}
	}

	/**
	 * Picks a codec with chooseCodec; a result <= 0 means no shared codec, and null is returned.
	 * The contact must not be null, because the error text reads its codecs. A channel with its
	 * own EncoderConfig uses that config; otherwise the encoder is sized by computeConnectionRank.
	 */
	@Override
	public Encoder createEncoder(Contact contact, boolean isOffline) {
		int codec = chooseCodec(contact, isOffline);
		if (codec <= 0) {
			logger.writeError("No compatible codecs are supported by " + contact + " (" + contact.getCodecs() + ")");
			return null;
		}
		MessageEnvironment environment = messageEnvironmentLazy.get();
		environment.isServerRecording();
		environment.getHistory();
		if (contact instanceof ChannelImpl) {
			ChannelImpl channel = (ChannelImpl)contact;
			EncoderConfig encoderConfig = channel.getEncoderConfig();
			if (encoderConfig != null) {
				return codecFactoryLazy.get().createEncoder(codec, encoderConfig);
			}
		}
		return codecFactoryLazy.get().createEncoder(codec, computeConnectionRank(contact));
	}

	/**
	 * Pairs with increaseLiveMessageCount. On the 1-to-0 transition history retrying resumes. A
	 * call at zero is logged and ignored, so the count never goes negative.
	 */
	@Override
	public synchronized void decreaseLiveMessageCount() {
		if (liveMessageCount > 0) {
			liveMessageCount--;
			if (liveMessageCount == 0) {
				pauseHistoryRetry(false);
			}
		} else {
			logger.writeError("  ***   Logic error: broken live message counter");
		}
	}

	/**
	 * Tears down everything tied to contact. Queued incoming messages get skip reason 32768 and
	 * stop receiving; the current incoming message is stopped; queued outgoing messages are closed
	 * and removed; the current outgoing message is cancelled without an end sound. All events are
	 * posted after the lock is released.
	 */
	@Override
	public void endAllContactMessages(Contact contact) {
		boolean changed = false;
		boolean updateUI;
		boolean newOutgoing = false;
		synchronized (this) {
			// Kill all incoming messages from contact.
			for (int i = 0; i < incomingMessages.size(); i++) {
				MessageInContextImpl message = incomingMessages.get(i);
				if (contact.isSame(message.getContact())) {
					message.addSkipReason(32768);
					message.stopReceiving();
					changed = true;
				}
			}
			if (incomingMessage != null && contact.isSame(incomingMessage.getContact())) {
				incomingMessage.stopReceiving();
				stopIncoming(false, false);
				changed = true;
			}

			// Kill all outgoing messages to contact.
			if (outgoingMessage != null && contact.isSame(outgoingMessage.getContact())) {
				newOutgoing = true;
			}
			updateUI = newOutgoing;
			for (int i = 0; i < outgoingMessages.size(); i++) {
				MessageOutContextImpl message = outgoingMessages.get(i);
				if (contact.isSame(message.getContact())) {
					message.close();
					// i-- keeps the index on the element that moved into the removed slot.
					outgoingMessages.remove(i--);
					updateUI = true;
				}
			}
		}
		if (newOutgoing) {
			// cancelOutgoing takes the lock itself and plays no end alert, so it runs after the
			// synchronized block.
			cancelOutgoing();
		}
		if (changed || newOutgoing) {
			reportScheduleChange();
		}
		if (updateUI) {
			updateActivityState();
		}
		if (changed) {
			resumeSelectedContact();
		}
	}

	/**
	 * Handles contacts that are gone from the current account's list. Their queued messages are
	 * unpaused and marked 32768, which findNextIncoming logs as "canceled" and removes once the
	 * message is complete. A current message from such a contact is stopped.
	 */
	@Override
	public void endMessagesFromNonexistentContacts() {
		Account account = accounts.getCurrent();
		ContactList contacts = account.getContactList();
		boolean changed = false;

		// Kill all incoming messages from unknown contacts.
		synchronized (this) {
			for (int i = 0; i < incomingMessages.size(); i++) {
				MessageInContextImpl message = incomingMessages.get(i);
				Contact contact = contacts.find(message.getContact());
				if (contact == null) {
					// markPaused(false) clears any earlier pause, so the cancelled message isn't
					// treated as paused.
					message.markPaused(false);
					message.addSkipReason(32768);
					changed = true;
				}
			}
		}
		synchronized (this) {
			if (incomingMessage != null) {
				Contact contact = contacts.find(incomingMessage.getContact());
				if (contact == null) {
					stopIncoming(false, false);
					changed = true;
				}
			}
		}

		if (changed) {
			reportScheduleChange();
			updateActivityState();
			resumeSelectedContact();
		}
	}

	/**
	 * Keeps only messages from the selected contact, subchannel and channel user. Every other
	 * queued message gets skip reason 32768. The current one is paused while incomplete, or
	 * stopped otherwise.
	 */
	@Override
	public void endMessagesFromOthers(SelectedContact selectedContact) {
		boolean changed = false;
		synchronized (this) {
			// Stop all incoming messages not associated with the currently selected context (contact, channel, channel subuser).
			for (int i = 0; i < incomingMessages.size(); i++) {
				MessageInContextImpl message = incomingMessages.get(i);
				if (!isSameContext(message.getContact(), message.getSubchannel(), message.getChannelUser(), message.getAuthor(),
						selectedContact)) {
					message.addSkipReason(32768);
					changed = true;
				}
			}
		}
		synchronized (this) {
			// Stop current incoming message not associated with the currently selected context (contact, channel, channel subuser).
			if (incomingMessage != null) {
				if (!isSameContext(incomingMessage.getContact(), incomingMessage.getSubchannel(), incomingMessage.getChannelUser(), incomingMessage.getAuthor(), selectedContact)) {
					if (!incomingMessage.isComplete()) {
						incomingMessage.markPaused(true);
						updateMissedMessage(incomingMessage, true);
						incomingMessage = null;
					} else {
						stopIncoming(false, false);
					}
					changed = true;
				}
			}
		}

		if (changed) {
			reportScheduleChange();
			updateActivityState();
			resumeSelectedContact();
		}
	}

	@Override
	public void endOfflineUserMessages(final User user, final boolean forceEnd) {
		// Runs on the command runner rather than the caller's thread. forceEnd first switches this
		// user's outgoing messages to offline. The current message to the user is then ended when
		// there is no history service and it is connected to a non-offline location.
		commandRunner.post(() -> {
			// User's location has changed. Switch all associated outgoing messages.
			if (forceEnd) {
				stopOutgoingForUser(user);
			}

			// Check if we need to end an outgoing message to this user.
			MessageOutContextImpl message = getActiveOutgoingMessage();
			if (message != null && user.isSame(message.getContact())
					&& networkEnvironmentLazy.get().getHistory() == null
					&& message.isConnectedToNonOfflineLocation()) {
				logger.write("An outgoing message needs to be stopped - " + user + " changed locations and the history is turned off");
				endOutgoingMessage();
			}
		});
	}

	/**
	 * Asynchronous: the end runs later on the power manager's runner, so the message may still be
	 * current when this returns. Ending (not cancelling) plays the end alert if the message was
	 * transmitting.
	 */
	@Override
	public void endOutgoingMessage() {
		powerManagerLazy.get().runAsync(() -> cancelOrEndOutgoing(false), "message end");
	}

	/**
	 * Ends the message only if it was started by a matching button, so releasing a different
	 * button leaves it running.
	 */
	@Override
	public void endOutgoingMessage(final PttButton button) {
		powerManagerLazy.get().runAsync(() -> {
			MessageOutContextImpl message = getActiveOutgoingMessage();
			if (message != null && button.match(message.getButton())) {
				logger.write("Ending an outgoing message started using ptt button " + button);
				cancelOrEndOutgoing(false);
			}
		}, "message end");
	}

	/**
	 * Does nothing when pinned messages are disabled or there is no history service. Otherwise the
	 * channel is queued with the coordinator, whose pending work reset cancels.
	 */
	@Override
	public void fetchPinnedMessages(Channel channel) {
		NetworkCoreEnvironment environment = networkEnvironmentLazy.get();
		if (!config.getPinnedMessagesEnabled().getValue() || environment.getHistory() == null) {
			return;
		}
		pinnedMessageFetchCoordinator.enqueue(channel);
	}

	/**
	 * A paused current message counts as inactive. The field is read once into a local, so the
	 * null check and the return see the same object.
	 */
	@Override
	public MessageInContextImpl getActiveIncomingMessage() {
		MessageInContextImpl message = incomingMessage;
		if (message != null && !message.getPaused()) {
			return message;
		}
		return null;
	}

	/**
	 * Returns consecutive ids from 0x1000000 upward. When the counter reaches Integer.MAX_VALUE it
	 * restarts at the minimum, so MAX_VALUE itself is never returned and the increment can't
	 * overflow.
	 */
	@Override
	public synchronized int generateAutoMessageId() {
		if (nextAutoMessageId == Integer.MAX_VALUE) {
			nextAutoMessageId = MIN_AUTO_MESSAGE_ID;
		}
		return nextAutoMessageId++;
	}

	@Override
	public MessageEnvironment getEnvironment() {
		return messageEnvironmentLazy.get();
	}

	@Override
	public AlertResolver<VoiceMessage> getAlertResolver() {
		return alertResolver;
	}

	@Override
	public boolean getAsynchronousEnabled() {
		return config.getAsynchronousEnabled().getValue();
	}

	/**
	 * Unlike getActiveIncomingMessage, this returns the current message even when it is paused.
	 */
	@Override
	public MessageInContext getCurrentMessageIn() {
		return incomingMessage;
	}

	@Override
	public Contact getIncomingContact() {
		MessageInContextImpl message = incomingMessage;
		if (message == null || message.getPaused()) {
			return null;
		}
		return message.getContact();
	}

	@Override
	public IncomingVoiceMessage getLastIncomingMessage() {
		return lastIncomingMessage;
	}

	/**
	 * Latest of the two tick counts, or -1 when neither is set. For example, incoming -1 and
	 * outgoing 5000 give 5000; a maximum of 0 is also reported as -1.
	 */
	@Override
	public long getLastMessageTimeStamp() {
		long lastIncoming = lastIncomingTimestamp;
		long lastOutgoing = lastOutgoingTimestamp;
		if (lastIncoming < 0 && lastOutgoing < 0) {
			return -1;
		}
		long timestamp = Math.max(lastIncoming, lastOutgoing);
		return timestamp <= 0 ? -1 : timestamp;
	}

	@Override
	public Contact getOutgoingContact() {
		MessageOutContextImpl outgoingMessage = this.outgoingMessage;
		return outgoingMessage != null ? outgoingMessage.getContact() : null;
	}

	@Override
	public MessageOutContextImpl getActiveOutgoingMessage() {
		return outgoingMessage;
	}

	/**
	 * Needs replay enabled in config and a last message that holds data.
	 */
	@Override
	public boolean hasLastIncomingMessage() {
		if (isReplayDisabled()) {
			return false;
		}
		MessageContextImpl context = lastIncomingMessage;
		return context != null && context.hasData();
	}

	/**
	 * History retrying is paused only on the 0-to-1 transition, so overlapping live messages pause
	 * it once.
	 */
	@Override
	public synchronized void increaseLiveMessageCount() {
		liveMessageCount++;
		if (liveMessageCount == 1) {
			pauseHistoryRetry(true);
		}
	}

	/**
	 * Arms TTS creation. Until this runs the attempt counter is 0, and onMessageInBegin skips
	 * translation speech.
	 */
	@Override
	public void init() {
		ttsInitAttemptsLeft = MAX_TTS_INIT_ATTEMPTS;
	}

	@Override
	public boolean isConnecting() {
		MessageOutContextImpl message = outgoingMessage;
		return message != null && message.isConnecting();
	}

	@Override
	public boolean isHistoryPlaying() {
		synchronized (this) {
			return playbackRestrictions.contains(PlaybackRestriction.HISTORY_PLAYING);
		}
	}

	@Override
	public boolean isReceiving() {
		MessageInContextImpl message = incomingMessage;
		return message != null && !message.getPaused();
	}

	/**
	 * A null selection compares against an empty context, which isSameSendingContextDetailed
	 * matches only when c1 is also null.
	 */
	@Override
	public boolean isSameContext(Contact c1, String s1, ChannelUser u1, ChannelUser a1, SelectedContact selected) {
		Contact c2 = null;
		String s2 = null;
		ChannelUser u2 = null;
		if (selected != null) {
			c2 = selected.getContact();
			s2 = selected.getSubchannel();
			u2 = selected.getChannelUser();
		}
		return isSameContext(c1, s1, u1, a1, c2, s2, u2);
	}

	/**
	 * True once an outgoing message exists and is past connecting, so isConnecting and isSending
	 * are never both true for the same message.
	 */
	@Override
	public boolean isSending() {
		MessageOutContextImpl message = outgoingMessage;
		return message != null && !message.isConnecting();
	}

	@Override
	public boolean isSendingVoxMessage() {
		MessageOutContextImpl message = getActiveOutgoingMessage();
		return message != null && message.getSource() == PttButtonType.Vox;
	}

	/**
	 * Vox counts as active only when the disable flag is off, the user has enabled vox, and the
	 * vox button is shown.
	 */
	@Override
	public boolean isVoxActive() {
		if (config.getDisableVox().getValue() || !config.getVoxEnabled().getValue()) {
			return false;
		}

		return pttButtonsLazy.get().getVoxButton().isShown();
	}

	/**
	 * On going to background, only a hold-to-talk message started from the screen button is ended;
	 * toggle-mode messages and other sources keep sending. The check runs on the power manager's
	 * runner and then queues the asynchronous end.
	 */
	@Override
	public void onAppInBackground() {
		powerManagerLazy.get().runAsync(() -> {
			MessageOutContextImpl outgoingMessage = getActiveOutgoingMessage();
			if (outgoingMessage == null) {
				return;
			}
			PttButton pttButton = outgoingMessage.getButton();
			if (pttButton == null || (pttButton.getMode() != PttButtonMode.HOLD_TO_TALK)
					|| outgoingMessage.getSource() != PttButtonType.Screen) {
				return;
			}
			endOutgoingMessage();
		}, "cancel outgoing message");
	}

	/**
	 * Matches a successful connect to the current or a queued outgoing message by id; an unknown
	 * id is ignored. The contact is marked as sending, and a schedule event posted, only when the
	 * message's state is not 2.
	 */
	@Override
	public void onConnectSucceeded(final NetworkDialogue dialogue, int id, Contact contact, NetworkAddress address,
								   final boolean isIncoming, final boolean isHost, final long recordingId, final String serverMessageId) {
		// Find an outgoing message with the associated identifier.
		MessageOutContextImpl message = null;
		synchronized (this) {
			if (outgoingMessage != null && outgoingMessage.getId() == id) {
				message = outgoingMessage;
			} else {
				for (int i = 0; i < outgoingMessages.size() && message == null; i++) {
					MessageOutContextImpl m = outgoingMessages.get(i);
					if (m.getId() == id) {
						message = m;
					}
				}
			}
		}
		// Nothing matched, for example because the message was already closed and dropped.
		if (message == null) {
			return;
		}

		// Mark contact as "sending".
		if (message.getState() != 2) {
			contact.onSending();
		}

		message.onConnected(dialogue, address, isIncoming, isHost, recordingId, serverMessageId);

		// For an echo contact, incoming messages from that same contact stop receiving once the
		// outgoing message connects.
		if (contact.isEcho()) {
			synchronized (this) {
				if (incomingMessage != null && contact.isSame(incomingMessage.getContact())) {
					incomingMessage.stopReceiving();
				}
				for (int i = 0; i < incomingMessages.size(); i++) {
					MessageInContextImpl m = incomingMessages.get(i);
					if (contact.isSame(m.getContact())) {
						m.stopReceiving();
					}
				}
			}
		}

		if (message.getState() != 2) {
			reportScheduleChange();
		}
	}

	/**
	 * Registers a newly announced incoming message. A message whose server id or uumid is already
	 * queued is not created again: RESULT_0 is returned for the same contact, after a possible
	 * last-message update, and RESULT_3 for a different contact. Otherwise TTS may be prepared,
	 * and the context is built, queued and covered by the abandoned-message timer.
	 */
	@Override
	public int onMessageInBegin(VoiceMessage message) {
		String appLanguage = currentAppLanguage();
		MessageInContextTranslationAnalytics analytics = MessageInContextTranslationAnalytics.None.INSTANCE;
		synchronized (this) {
			// Early duplicate check, before the costly construction below.
			MessageInContextImpl impl = findIncomingDuplicate(message);
			if (impl != null) {
				int result = MessageInBeginResult.RESULT_3;
				if (message.getContact().isSame(impl.getContact())) {
					result = MessageInBeginResult.RESULT_0;
				}
				if (result == MessageInBeginResult.RESULT_0) {
					updateLastIncoming(impl);
				}
				return result;
			}
		}

		// 1. Compute session timestamp based on the server's clock.
		// 2. Create a text-to-speech engine if a translation is needed.
		// 3. Create the new message.
		long serverSystemTime = time.getServerSystemTime();
		Tts tts = null;
		// TTS is set up only when the sender's language doesn't loosely match the app language and
		// voice-to-text translation is enabled. If either test fails, the message is marked
		// Untranslated. When the message has translations disabled, the analytics stay None.
		if (message.getTranslationsEnabled()) {
			if (!TranslationUtils.looseLanguageMatch(appLanguage, message.getLanguage()) && config.getEnableVoiceToTextTranslation().getValue()) {
				synchronized (this) {
					if (ttsEngine == null) {
						// Each engine creation uses one attempt. init sets 10; each failed speak
						// discards the engine, so the next translated message creates another.
						// Once all 10 are used, TTS is skipped until a successful speak or a
						// non-resume reset restores the budget.
						if (ttsInitAttemptsLeft > 0) {
							logger.write("(MESSAGE) TTS init " + ttsInitAttemptsLeft + "/" + MAX_TTS_INIT_ATTEMPTS);
							ttsInitAttemptsLeft--;
							ttsEngine = ttsProvider.get();
							ttsEngine.init();
						} else {
							logger.write("(MESSAGE) TTS skip " + ttsInitAttemptsLeft + "/" + MAX_TTS_INIT_ATTEMPTS);
						}
					}
					// The shared engine is copied out under the lock. If it lacks the app
					// language, it is not used for this message but is kept for later ones, and
					// the UI is told that language data is missing.
					tts = ttsEngine;
				}
				// Check if the language is supported.
				if (tts != null && !tts.isLanguageSupported(appLanguage)) {
					logger.write("(MESSAGE) TTS skip (" + appLanguage + " is not supported)");
					tts = null;
					uiManagerLazy.get().showMissingTtsLanguageDataError(appLanguage);
				}
				if (tts == null) {
					// Either text-to-speech isn't supported or an error occurred.
					analytics = MessageInContextTranslationAnalytics.Error.INSTANCE;
				}
			} else {
				analytics = MessageInContextTranslationAnalytics.Untranslated.INSTANCE;
			}
		}
		final MessageInContextImpl impl = new MessageInContextImpl(
				logger,
				this,
				networkEnvironmentLazy.get(),
				new MessagePlayGainUseCase(messageEnvironmentLazy),
				message,
				tts,
				appLanguage,
				config,
				alerter,
				messageEnvironmentLazy,
				audioManagerLazy,
				codecFactoryLazy,
				crypto,
				recentsLazy,
				emergencyLazy,
				powerManagerLazy,
				foregroundTrackerLazy,
				networkEnvironmentLazy.get().getHistory(),
				accessoryNameUseCase,
				analyticsControllerLazy.get()
		);
		impl.prepare();
		impl.setSenderAgc(message.getSenderAGC());
		impl.setTranslationAnalytics(analytics);
		impl.setServerStartTime(serverSystemTime);

		Contact contact = message.getContact();
		if (contact.isChatbot()) {
			chatbotResponseUseCaseLazy.get().onMessageReceived(message);
		}

		// Add to the queue of incoming messages.
		synchronized (this) {
			// Checked again because the lock was released while the context was built. A
			// concurrent begin for the same message may have queued it meanwhile, and the freshly
			// built context is then discarded.
			MessageInContextImpl duplicate = findIncomingDuplicate(message);
			if (duplicate != null) {
				int result = MessageInBeginResult.RESULT_3;
				if (contact.isSame(duplicate.getContact())) {
					result = MessageInBeginResult.RESULT_0;
				}
				if (result == MessageInBeginResult.RESULT_0) {
					updateLastIncoming(duplicate);
				}
				return result;
			}
			logger.write("Incoming " + impl);
			contact.onReceiving();
			impl.setIntro(message.getIntro());
			incomingMessages.add(impl);
			updateActivityState(); // Need to acquire the CPU lock immediately.
			updateLastIncoming(impl);
		}
		// Called outside the lock; it is synchronized itself and starts the 1 s timer if any
		// message is still incomplete.
		checkInAbandonedTimer();

		return MessageInBeginResult.RESULT_0;
	}

	/**
	 * Counts the received message for car-mode analytics. Messages that don't auto-start leave the
	 * queue here; auto-start ones stay until playback or findNextIncoming removes them.
	 */
	@Override
	public void onMessageInComplete(MessageInContext message) {
		MessageInContextImpl messageImpl = (MessageInContextImpl)message;
		CarModeAnalytics.INSTANCE.onMessageReceived();

		// Messages that are not auto started are removed from the queue here.
		if (!messageImpl.getAutoStart()) {
			logger.write("Remove the message from queue");

			synchronized (this) {
				findIncomingById(messageImpl.getId(), true);
			}
		}
	}

	/**
	 * Packets for ids not in the queue are dropped, including a current message that has already
	 * left the queue. addPacket runs outside the lock.
	 */
	@Override
	public void onMessageInData(int id, int index, byte[] packet) {
		MessageInContextImpl message;
		synchronized (this) {
			message = findIncomingById(id, false);
		}
		// Ignore the packet.
		if (message == null) {
			return;
		}
		message.addPacket(index, packet);
	}

	/**
	 * Marks the end of reception with its success flag and duration. A message still incomplete
	 * afterwards stops receiving. If it is also neither active nor auto-start,
	 * findNextIncoming(false, ...) runs to prune the queue without starting anything. Returns null
	 * for a null contact or an unknown id.
	 */
	@Override
	public IncomingVoiceMessage onMessageInEnd(Contact contact, int id, boolean success, int duration) {
		if (contact == null) {
			return null;
		}

		MessageInContextImpl message;
		synchronized (this) {
			message = findIncomingById(id, false);
		}
		if (message == null) {
			return null;
		}
		message.markEnded(success, duration);
		if (!message.isComplete()) {
			message.stopReceiving();
			logger.write("Stopping incoming " + message);
			if (!message.getActive() && !message.getAutoStart()) {
				findNextIncoming(/*allowAuto=*/false, /*contact=*/null, /*historyItem=*/null);
			}
		}
		// The plug-in is told how much of the message was received, whether or not it completed.
		messageEnvironmentLazy.get().getPlugIn().onIncomingVoiceComplete(new VoiceInEnd(message.getMessage(), message.getReceivedLength()));
		return message;
	}

	/**
	 * Only while the finished message is still current is it force-stopped (removed from the queue
	 * and closed) and playback resumed. Vox restarts through the end-alert path, and the incoming
	 * tick count is updated in every case.
	 */
	@Override
	public void onMessageInPlayComplete(MessageInContext message) {
		MessageInContextImpl messageImpl = (MessageInContextImpl)message;
		boolean complete = false;
		boolean replay = false;
		boolean resume = false;
		AudioManager audioManager = audioManagerLazy.get();
		synchronized (this) {
			if (incomingMessage == messageImpl) {
				replay = !messageImpl.getMuted() && messageImpl.needsReplay();
				if (replay) {
					// A replay holds transient focus from here until after finishPlayback below,
					// so focus spans the stop and finish steps.
					audioManager.acquireTransientFocus();
				}
				stopIncoming(true, false);
				complete = true;
				resume = true;
			}
		}
		pttBusLazy.get().post(new MessageInStoppedEventImpl(messageImpl));
		reportScheduleChange();
		if (complete && !messageImpl.getMuted()) {
			// With the delay, vox starts at once only if the alerter does not take the message-end
			// alert.
			startVoxAfterIncoming(messageImpl, true);
		}
		messageImpl.finishPlayback();
		if (replay) {
			audioManager.releaseTransientFocus();
		}
		if (resume) {
			resumeSelectedContact();
		}
		lastIncomingTimestamp = time.getTickCount();
	}

	/**
	 * Decides whether a ready message starts now. Each blocking check adds its skip reason and
	 * clears play: cannot receive (2), contact mute (32), outside a moderator's selection (4),
	 * solo with someone else (1), ignored untrusted sender (8), old or do-not-play (32768). An
	 * active restriction or an occupied slot instead leaves a playable message pending. Any
	 * skipped message is counted as missed and gets a skip event.
	 */
	@Override
	public void onMessageInReadyToPlay(MessageInContext message) {
		MessageInContextImpl messageImpl = (MessageInContextImpl)message;
		Contact contact = messageImpl.getContact();
		String subchannel = messageImpl.getSubchannel();
		ChannelUser channelUser = messageImpl.getChannelUser();
		ChannelUserImpl author = messageImpl.getAuthor();
		boolean play;
		synchronized (this) {
			// Empty messages leave the queue with only a log line, no skip event and no missed
			// count.
			if (!messageImpl.hasData()) {
				findIncomingById(messageImpl.getId(), true);
				logger.write("Skip message from [" + describeContext(contact, subchannel, channelUser, author) + "] (empty message)");
				return;
			}

			ChannelImpl channel = null;
			if (contact instanceof ChannelImpl) {
				ContactList contacts = accounts.getCurrent().getContactList();
				channel = (ChannelImpl)contacts.find(contact);
			}

			if (channel != null) {
				// A channel with status 0 removes the message outright, without a skip event.
				if (channel.getStatus() == 0) {
					findIncomingById(messageImpl.getId(), true);
					logger.write("Skip message from [" + describeContext(contact, subchannel, channelUser, author) + "] (channel offline)");
					return;
				}

				// Refresh the muted flag.
				ContactManager contactManager = contactManagerLazy.get();
				// The mute flag is recomputed from the channel-user mute list at play time, so
				// changes made since the message arrived apply.
				messageImpl.setMuted(author != null && !contactManager.getDisableContactMute() && contactManager.isMutedChannelUser(author.getName()));
			}

			MessageEnvironment messageEnvironment = messageEnvironmentLazy.get();
			IncomingMessageRestriction.Status restrictionStatus = messageEnvironment.checkIncomingRestriction(messageImpl.getMessage());

			// A status of exactly MUTED returns early with reason 2 and a skip event, but without
			// a missed-message count.
			if (restrictionStatus == IncomingMessageRestriction.Status.MUTED) {
				if (messageImpl.getAutoStart()) {
					logger.write("Skip message from [" + describeContext(contact, subchannel, channelUser, author) + "] (message restricted)");
				}
				messageImpl.addSkipReason(2);
				postSkipAudioPlayback(messageImpl);
				return;
			}

			// If we can not receive messages at all.
			if (!canReceiveMessages()) {
				if (messageImpl.getAutoStart()) {
					logger.write("Skip message from [" + describeContext(contact, subchannel, channelUser, author) + "] (busy mode)");
				}
				messageImpl.addSkipReason(2);
				play = false;
			} else {
				play = true;
			}

			if (contact != null && contact.getMuted() && !contactManagerLazy.get().getDisableContactMute()) {
				if (messageImpl.getAutoStart()) {
					logger.write("Skip message from [" + describeContext(contact, subchannel, channelUser, author) + "] (contact muted)");
				}
				messageImpl.addSkipReason(32);
				// Reason 2 is removed, so the skip is attributed only to the contact mute (32).
				messageImpl.removeSkipReason(2);
				play = false;
			}

			// Skip messages from contexts other than the one selected by a moderator.
			boolean sameContext = false;
			SelectedContact selectedContact = messageEnvironment.getSelectedContact();
			Contact selectedContactRef = selectedContact.getContact();
			if (contact != null && selectedContactRef != null) {
				// Only a moderator of the selected channel (type 1 is cast to ChannelImpl) with an
				// active subchannel restricts playback to that exact context.
				if ((selectedContactRef.getType() == 1) && ((ChannelImpl)selectedContactRef).canModerate() && selectedContact.isChannelSubchannelActive()) {
					if (!isSameContext(contact, messageImpl.getSubchannel(), messageImpl.getChannelUser(), author, selectedContact)) {
						if (messageImpl.getAutoStart()) {
							logger.write("Skip message from [" + describeContext(contact, subchannel, channelUser, author) + "] (talking to " + describeContext(selectedContactRef, selectedContact.getSubchannel(), selectedContact.getChannelUser(), null) + ")");
						}
						messageImpl.addSkipReason(4);
						play = false;
					} else {
						sameContext = true;
					}
				}
				// In solo mode only messages from the selected contact are played.
				if (onlineStatusManager.getEffectiveSoloModeActive() && !selectedContactRef.isSame(contact)) {
					if (messageImpl.getAutoStart()) {
						logger.write("Skip message from [" + describeContext(contact, subchannel, channelUser, author) + "] (solo with " + selectedContactRef + ")");
					}
					messageImpl.addSkipReason(1);
					play = false;
				}
			}

			// The untrusted check is bypassed when the message matches the moderator's selected
			// context.
			if (!sameContext && channel != null && channel.isProtected() && channel.canModerate()
					&& channel.getIgnoreUntrusted() && messageImpl.isFromUntrusted()) {
				if (messageImpl.getAutoStart()) {
					logger.write("Skip message from [" + describeContext(contact, subchannel, channelUser, author) + "] (mute untrusted)");
				}
				messageImpl.addSkipReason(8);
				play = false;
			}

			// Old messages are cancelled with 32768, so findNextIncoming discards them once
			// complete.
			if (messageImpl.isOld()) {
				if (messageImpl.getAutoStart()) {
					logger.write("Skip message from [" + describeContext(contact, subchannel, channelUser, author) + "] (old message)");
				}
				messageImpl.addSkipReason(32768);
				play = false;
			}

			// Any active restriction prevents starting. With IN_CALL as the only restriction, a
			// playable message becomes pending; the silent availability state cancels it with
			// 32768.
			if (!playbackRestrictions.isEmpty()) {
				if (play) {
					if (isOnlyInCallRestriction()) {
						messageImpl.markPending();
					}
				}

				if (playbackRestrictions.contains(PlaybackRestriction.AVAILABILITY_SCHEDULE_SILENT_STATE)) {
					logger.write("Skip message from [" + describeContext(contact, subchannel, channelUser, author) + "] (silent mode active)");
					messageImpl.addSkipReason(32768);
				}

				play = false;
			} else if (outgoingMessage != null) {
				if (play) {
					messageImpl.markPending();
				}
				play = false;
			} else if (incomingMessage != null) {
				if (play) {
					messageImpl.markPending();
				}
				play = false;
			}

			if (play) {
				// A playable message still yields to an earlier queued candidate. findNextIncoming
				// with allowAuto false returns the first auto-start message, preferring the
				// selected contact, without starting it. If that candidate is a different message,
				// this one waits.
				MessageContextImpl nextMessage = findNextIncoming(false, selectedContactRef, null);
				if (nextMessage != null && nextMessage.getId() != messageImpl.getId()) {
					play = false;
				}
			}

			if (play && messageImpl.isDoNotPlay()) {
				logger.write("Skip message from [" + describeContext(contact, subchannel, channelUser, author) + "] (do not play flag set)");
				messageImpl.addSkipReason(32768);
				play = false;
			}

			if (!play) {
				updateMissedMessage(messageImpl, true);
			}
		}
		// For message type 2, while history is not playing, the contact is auto-selected even if
		// the message is skipped. A message that starts below replaces this with its own contact.
		Contact selectContact = messageImpl.getMessageType() == 2 && !playbackRestrictions.contains(PlaybackRestriction.HISTORY_PLAYING) ? contact : null;
		if (play) {
			synchronized (this) {
				// When unanswered-message notifications are enabled, even a message that plays is
				// counted as missed.
				if (uiManagerLazy.get().getNotifyAboutUnansweredMessages()) {
					updateMissedMessage(messageImpl, true);
				}
				// The slot is re-checked because the lock was released after the decision; a
				// message that loses the race is left pending.
				if (incomingMessage == null) {
					selectContact = messageImpl.getContact();
					incomingMessage = messageImpl;
					setIncomingForContact(messageImpl, selectContact);
					notifyChannelActivity(messageImpl);
					updateActivityState(); // acquires the CPU lock
					markIncomingRead(messageImpl);
					startIncomingPlayback(messageImpl);
				} else {
					messageImpl.markPending();
					play = false;
				}
			}
		}
		autoSelectContact2(selectContact);
		if (!play) {
			postSkipAudioPlayback(messageImpl);
		}
	}

	/**
	 * Runs when an outgoing message begins and first interrupts current incoming playback. Then,
	 * unless the message was already stopped, it plays the ready-to-send alert, measures latency,
	 * and notifies the plug-in and the bus.
	 */
	@Override
	public void onMessageOutBegin(MessageOutContext message, Function0<Unit> playReadyToSendAlert) {
		// Stop other incoming messages on other channels.
		Contact contact = message.getContact();
		if (contact != null) {
			MessageInContextImpl currentIncomingMessage = incomingMessage;
			if (currentIncomingMessage != null) {
				FirebaseConfig firebaseConfig = firebaseConfigLazy.get();
				// With the remote-config flag for resuming interrupted messages, the current
				// incoming message is always paused, and queued messages from other contacts are
				// not touched.
				if (firebaseConfig.getEnableResumeInterruptedIncomingMessages()) {
					synchronized (this) {
						stopIncoming(/*force=*/false, /*pause=*/true);
					}
				} else {
					// The incoming message is paused instead of stopped if:
					//	- we started sending to a user
					//	- there's a current message playing from the same user.
					boolean continueIncoming = !currentIncomingMessage.isComplete()
							&& (contact.getType() == 0 && contact.isSame(currentIncomingMessage.getContact()));
					// Otherwise the message is paused only while still receiving from the same
					// type-0 contact being addressed; any other case stops it.
					synchronized (this) {
						stopIncoming(/*force=*/false, /*pause=*/continueIncoming);
					}
					// Queued messages from other inactive contacts are cancelled only while the
					// client can receive messages at all.
					if (canReceiveMessages()) {
						cancelIncomingFromOtherContacts(contact);
					}
				}
			}
		}
		if (!message.isStopped()) {
			message.playReadyToSend(playReadyToSendAlert);
			// onReadyToSend must run before VoiceOutStart is built, because the event carries the
			// latency that onReadyToSend just stored.
			onReadyToSend(message);
			MessageEnvironment environment = messageEnvironmentLazy.get();
			VoiceOutStart voiceOutStart = new VoiceOutStart(contact, message.getReadyToSend(), message.getHistoryItem());
			environment.getPlugIn().onVoiceOutStarted(voiceOutStart);
			pttBusLazy.get().post(new MessageOutStartedEventImpl(message));
			reportScheduleChange();
		}
	}

	/**
	 * Runs when the connect attempt for idMessage is over. If it wasn't stopped, a state-2 message
	 * is closed, and removed when it is queued. A state-1 message, or a non-async state-0 one, is
	 * closed with an error, ERROR_5 if the inbox is full. Finally, a finished current message
	 * clears the outgoing slot.
	 */
	@Override
	public void onMessageOutConnectOver(MessageOutContext message, boolean isStopped, int idMessage) {
		if (!isStopped) {
			// Find the outgoing message.
			MessageOutContextImpl impl = null;
			int implState = 0;
			boolean isCurrent = false;
			synchronized (this) {
				if (outgoingMessage != null && outgoingMessage.getId() == idMessage) {
					isCurrent = true;
					impl = outgoingMessage;
					implState = impl.getState();
				} else {
					for (int i = 0; i < outgoingMessages.size() && impl == null; i++) {
						MessageOutContextImpl m = outgoingMessages.get(i);
						if (m.getId() == idMessage) {
							implState = m.getState();
							// A queued state-2 message is removed here; the current one is not,
							// and is cleared below only once it is finished.
							if (m.getState() == 2) {
								outgoingMessages.remove(i);
							}
							impl = m;
						}
					}
				}
			}
			if (impl != null) {
				if (implState == 2) {
					updateActivityState();
					impl.close();
				} else if (implState == 1 || (implState == 0 && !impl.isAsyncMessage())) {
					int error = MessageOutError.ERROR_0;
					if (message.isInboxFull()) {
						error = MessageOutError.ERROR_5;
					}
					closeOutgoing(impl, isCurrent, error);
				}
			}
		}
		boolean isOutgoing = false;
		synchronized (this) {
			if (outgoingMessage != null && message == outgoingMessage) {
				isOutgoing = true;
				if (outgoingMessage.isFinished()) {
					outgoingMessage.close();
					outgoingMessage = null;
					updateActivityState();
				}
			}
		}
		if (isOutgoing) {
			reportScheduleChange();
			resumeSelectedContact();
		}
	}

	/**
	 * Removes and closes every finished queued outgoing message. The lock is taken per element and
	 * close() runs outside it, so the index advances only past unfinished messages. For example,
	 * [finished A, B, finished C] closes A (index stays 0), skips B (index 1), then closes C.
	 */
	@Override
	public void onMessageOutDeliveryComplete() {
		MessageOutContext message = null;
		boolean dirty = false;
		int index = 0;
		for (;;) {
			synchronized (this) {
				if (index >= outgoingMessages.size()) {
					break;
				}
				message = outgoingMessages.get(index);
				if (message.isFinished()) {
					outgoingMessages.remove(index);
					dirty = true;
				} else {
					message = null;
					index++;
				}
			}
			if (message != null) {
				message.close();
			}
		}
		if (dirty) {
			updateActivityState();
		}
	}

	/**
	 * Ignores MessageOutContext implementations other than MessageOutContextImpl. It records the
	 * analytics error, releases the message if current, then closes it with errorType. The alert
	 * in reportOutgoingError plays only when the message was current.
	 */
	@Override
	public void onMessageOutFailed(MessageOutContext message, int errorType) {
		if (!(message instanceof MessageOutContextImpl)) {
			return;
		}
		boolean isCurrent;
		synchronized (this) {
			isCurrent = outgoingMessage == message;
		}
		pttErrorAnalytics.onMessageOutError(null, ((MessageOutContextImpl) message).getSource(), ((MessageOutContextImpl) message).contact);
		releaseOutgoing((MessageOutContextImpl)message);
		closeOutgoing((MessageOutContextImpl)message, isCurrent, errorType);
		resumeSelectedContact();
	}

	/**
	 * After a reconnect, pushes the audio stream configuration of the current and every queued
	 * outgoing message to the server again.
	 */
	@Override
	public synchronized void onReconnect() {
		Server server = networkEnvironmentLazy.get().getServer();
		if (outgoingMessage != null) {
			server.reconfigAudioStream(outgoingMessage.getAudioStream());
		}
		for (int i = 0; i < outgoingMessages.size(); i++) {
			server.reconfigAudioStream(outgoingMessages.get(i).getAudioStream());
		}
	}

	/**
	 * Attaches a transcription, plus the translation unless it was truncated, to the current or
	 * queued message with this server id; unknown ids are ignored. Translation analytics are
	 * updated only while a TTS engine exists.
	 */
	@Override
	public void onTranscription(String serverId, Transcription transcription, String translation, boolean truncated) {
		synchronized (this) {
			MessageInContextImpl message = findIncomingByServerId(serverId);
			if (message == null) {
				return;
			}
			if (translation != null) {
				if (!truncated) {
					logger.write("(MESSAGE) Translation in " + currentAppLanguage() + " is available for " + serverId);
				} else {
					logger.write("(MESSAGE) Translation in " + currentAppLanguage() + " is truncated for " + serverId);
				}
				if (ttsEngine != null) {
					message.setTranslationAnalytics(new MessageInContextTranslationAnalytics.Translated(message.getTranslatedText()));
				}
			} else {
				logger.write("(MESSAGE) Translation in " + currentAppLanguage() + " is not available for " + serverId);
				if (ttsEngine != null) {
					message.setTranslationAnalytics(MessageInContextTranslationAnalytics.Error.INSTANCE);
				}
			}
			message.applyTranscription(transcription, truncated ? null : translation);
			reportScheduleChange();
		}
	}

	/**
	 * Missing language data only alerts the UI and keeps the engine. Any other failure shuts the
	 * engine down outside the lock, so the next translated message builds a new one with another
	 * attempt. Success restores the full attempt budget.
	 */
	@Override
	public void onTtsResult(Tts.SpeakResult result, String language) {
		if (result != Tts.SpeakResult.Success) {
			if (result == Tts.SpeakResult.MissingLanguageData) {
				uiManagerLazy.get().showMissingTtsLanguageDataError(language);
				return;
			}
			Tts oldEngine = null;
			synchronized (this) {
				oldEngine = ttsEngine;
				ttsEngine = null;
			}
			if (oldEngine != null) {
				oldEngine.shutdown();
			}
			return;
		}
		synchronized (this) {
			ttsInitAttemptsLeft = MAX_TTS_INIT_ATTEMPTS;
		}
	}

	/**
	 * Mirrors addChannelUserRole: the role is revoked on the current and every queued message of
	 * the channel.
	 */
	@Override
	public void removeChannelUserRole(Contact channel, String userName, ChannelUserRole role) {
		synchronized (this) {
			if (incomingMessage != null && channel.isSame(incomingMessage.getContact())) {
				incomingMessage.removeUserRole(userName, role);
			}
			for (int i = 0; i < incomingMessages.size(); ++i) {
				MessageInContextImpl message = incomingMessages.get(i);
				if (channel.isSame(message.getContact())) {
					message.removeUserRole(userName, role);
				}
			}
		}
	}

	/**
	 * Only the last removal, which empties the set, runs applyRestrictionChange, allowing playback
	 * to resume. Removing from an empty set, or while other restrictions remain, does nothing
	 * further.
	 */
	@Override
	public void removePlaybackRestriction(PlaybackRestriction volume) {
		synchronized (this) {
			boolean wasEmpty = playbackRestrictions.isEmpty();
			playbackRestrictions.remove(volume);
			if (wasEmpty || !playbackRestrictions.isEmpty()) {
				// Restrictions were empty already or are still not empty - exit.
				return;
			}
		}

		applyRestrictionChange();
	}

	/**
	 * Delegates by contact id; c must not be null, because its id is read directly.
	 */
	@Override
	public boolean repeatLastIncomingMessage(Contact c, ReplaySource replaySource) {
		return repeatLastIncomingMessage(c.getId(), replaySource);
	}

	/**
	 * Re-sends a stored outgoing history item as an async message. Returns false for items that
	 * aren't outgoing audio, for missing packets and when the contact has no locations; the last
	 * two also log a history status. On success the context goes only to outgoingMessages and
	 * never becomes the current outgoing message.
	 */
	@Override
	public boolean resendMessage(final Contact contact, HistoryItem item, boolean isUserRequested, byte[] codecData, int codecFlags, List<byte[]> packets, Function1<? super MessageOutContext, Unit> onEnded) {
		if (!(item instanceof HistoryItemAudioOut)) {
			return false;
		}
		HistoryItemAudioOut historyItem = (HistoryItemAudioOut)item;
		MessageEnvironment messageEnvironment = messageEnvironmentLazy.get();

		// Packets are required for message resend.
		if (packets == null || packets.isEmpty()) {
			messageEnvironment.logHistoryStatus(1, item.getId(), "invalid data", true, true);
			return false;
		}

		// Send history item.
		NetworkCoreEnvironment networkCoreEnvironment = networkEnvironmentLazy.get();
		MessageOutContextImpl impl = new MessageOutContextImpl(networkEnvironmentLazy.get(),
				historyItem, isUserRequested, currentAppLanguage(), onEnded, networkCoreEnvironment.getHistory(), logger, config, alerter, accounts,
				this, messageEnvironmentLazy, powerManagerLazy, audioManagerLazy, foregroundTrackerLazy, uiManagerLazy, crypto, time, pttBusLazy, recentsLazy,
				analyticsControllerLazy, firebaseConfigLazy, accessoryNameUseCase, openMicDetectorProvider.get());

		boolean serverRecording = messageEnvironment.isServerRecording();
		// While the server records, the context starts paused.
		impl.setPaused(serverRecording);

		// Generate message identifier.
		int id = generateRandomId();
		impl.setId2(id);

		// Create the encryption key, if necessary.
		AesKey key = null;
		// Used for mesh environments or contacts that support voice encryption. A server-recorded
		// message to a type-0 contact reuses the environment's media key when there is one;
		// otherwise a fresh AES key is made. Codec data is enciphered with that key before it goes
		// into the begin command.
		if (messageEnvironment.isMesh() || contact.getSupportsVoiceEncryption()) {
			if (serverRecording && contact.getType() == 0) {
				key = messageEnvironmentLazy.get().getMediaKey();
			}
			if (key == null) {
				key = crypto.createAesKey(crypto.generateAesKeyData());
			}
			impl.setKey2(key);
			Encipher encipher = impl.getEncipher();
			if (encipher != null) {
				if (codecData != null) {
					codecData = encipher.encode(codecData);
				}
			}
		}

		messageEnvironment.logHistoryStatus(1, item.getId(), "connecting", true, false);
		Account account = accounts.getCurrent();
		ContactList contactList = account.getContactList();
		AccountDisplayNameSupplier nameSupplier = new AccountDisplayNameSupplier(account, contactList);
		// The timeout is used only to log a slow begin.
		long retryTimeout = computeRetryTimeoutMs();
		final NetworkMessageBegin connectStarter = new NetworkMessageBegin(
				networkCoreEnvironment,
				messageEnvironmentLazy.get(),
				contact,
				id,
				item.getCodec(),
				codecData,
				impl.getDescription(),
				codecFlags,
				key,
				getRecordingExternalId(),
				item.getSubchannel(),
				item.getChannelUser(),
				serverRecording,
				/*isAsync=*/true,
				item.getTimestamp(),
				contact.getType() == 0 && !contact.isEcho() ? impl.getHistoryItem().getId() : null,
				impl.getHistoryItem().getUumid(),
				impl.isAgcEnabled(),
				impl.getEmergencyId(),
				nameSupplier,
				retryTimeout) {
			// Only logs; unlike the live begin in beginOutgoing, a slow resend does not flag poor
			// connectivity.
			@Override
			public void onTimeout() {
				logger.write("Retried message begin command is taking longer than " + retryTimeout + " ms");
			}
		};

		// With no locations nothing is sent and the context built above is dropped.
		boolean noLocations = connectStarter.isNoLocations();
		if (noLocations) {
			messageEnvironment.logHistoryStatus(1, item.getId(), "no locations", true, true);
			return false;
		}

		impl.restoreFromOffline(contact, codecFlags, packets, connectStarter);

		// The connect runs on the power manager's background runner, and its result goes to
		// impl.onConnectResult.
		connectStarter.runAsync(powerManagerLazy.get().getBackgroundRunner(), () -> impl.onConnectResult(connectStarter));

		// updateActivityState after queuing takes the CPU lock for the resend.
		synchronized (this) {
			outgoingMessages.add(impl);
		}
		updateActivityState();

		return true;
	}

	/**
	 * Queues a replay of the very last incoming message. It returns true once queued, even if
	 * replayIncoming later finds no data or an outgoing message and plays nothing.
	 */
	@Override
	public boolean repeatLastIncomingMessage(ReplaySource replaySource) {
		final MessageInContextImpl message = lastIncomingMessage;
		if (message == null || isReplayDisabled()) {
			return false;
		}
		commandRunner.queueCommand(() -> replayIncoming(message, replaySource));
		return true;
	}

	/**
	 * With resume false it fully resets: the TTS budget is restored, the current incoming message
	 * is force-stopped, the outgoing message is ended, and replay memory and the queue are
	 * cleared. With resume true, incoming messages are kept but stop receiving, and a persistent
	 * outgoing message survives. Both modes close queued outgoing messages, stop the timer and
	 * zero the live count.
	 */
	@Override
	public void reset(boolean resume) {
		// Pending pinned-message fetches are cancelled first, whatever the mode.
		pinnedMessageFetchCoordinator.cancelAll();

		synchronized (this) {
			if (ttsEngine != null) {
				ttsEngine.shutdown();
				ttsEngine = null;
			}
			// The engine is shut down in both modes; only a full reset also refills the creation
			// budget.
			if (!resume) {
				ttsInitAttemptsLeft = MAX_TTS_INIT_ATTEMPTS;
				stopIncoming(true, false);
				endOutgoingMessage();
				lastIncomingMessage = null;
				incomingByContactId.clear();
			} else {
				MessageInContextImpl message = incomingMessage;
				if (message != null) {
					message.stopReceiving();
				}
			}
		}
		// finishOutgoing(resume) spares a persistent outgoing message only during a resume reset.
		finishOutgoing(resume);
		synchronized (this) {
			for (int i = 0; i < incomingMessages.size(); ++i) {
				MessageInContextImpl message = incomingMessages.get(i);
				message.stopReceiving();
				if (!resume) {
					message.markPaused(false);
				}
			}
			if (!resume) {
				incomingMessages.clear();
			}
			for (int i = 0; i < outgoingMessages.size(); ++i) {
				MessageOutContextImpl message = outgoingMessages.get(i);
				message.close();
			}
			outgoingMessages.clear();
			if (abandonedCheckTimer != null) {
				abandonedCheckTimer.stop();
				abandonedCheckTimer = null;
			}
			// A non-zero live count here is forced to 0 and history retrying resumes, so history
			// isn't left paused.
			if (liveMessageCount != 0) {
				liveMessageCount = 0;
				pauseHistoryRetry(false);
				logger.writeError("Logic error: broken live message counter (reset)");
			}
		}
		reportScheduleChange();
		updateActivityState();
	}

	@Override
	public void restartVox() {
		stopVox();
		startVox();
	}

	@Override
	public void setAlertResolver(AlertResolver<VoiceMessage> alertResolver) {
		this.alertResolver = alertResolver;
	}

	/**
	 * Applies only to the current, unpaused message whose sender name matches (compared with
	 * ContactImpl.isSameName); an empty sender is ignored.
	 */
	@Override
	public void setGain(String sender, int gain) {
		if (Utils.isEmpty(sender)) {
			return;
		}
		MessageInContextImpl message = incomingMessage;
		if (message == null || message.getPaused() || !ContactImpl.isSameName(sender, message.getSenderName())) {
			return;
		}
		message.setGain(gain);
	}

	/**
	 * Looks in the queue first, then falls back to the current message if its id matches, because
	 * the current one may already have left the queue.
	 */
	@Override
	public void setMessageBeginAckRoundTripMs(int messageId, long roundTripMs) {
		MessageInContextImpl message = null;
		synchronized (this) {
			message = findIncomingById(messageId, false);
			if (message == null) {
				message = incomingMessage;
				if (!(message != null && message.getId() == messageId)) {
					message = null;
				}
			}
		}
		if (message != null) {
			message.setBeginAckRoundTripMs(roundTripMs);
		}
	}

	/**
	 * Applies to the current message even while it is paused.
	 */
	@Override
	public void setVolume(int gain) {
		MessageInContextImpl message = incomingMessage;
		if (message != null) {
			message.setVolume(gain);
		}
	}

	/**
	 * Captures one hands-free message for contact with a fresh Vox from the provider. Speech start
	 * begins an outgoing message to the given channel and user; speech end or an error ends it.
	 * This controller is not stored in voxInstance, so stopVox does not reach it. Its isSending
	 * always reports true.
	 */
	@Override
	public void startOutgoingVoxMessage(final Contact contact, final String channelId, final ChannelUser user,
										final PttButtonType type) {
		Vox vox = voxProvider.get();
		vox.startMessageCapture(contact, new VoxEvents() {
			@Override
			public void onUserStartedTalking(Vox controller,
											 Function1<? super Boolean, Unit> onStartRecording) {
				startOutgoingInternal(type, /*button=*/null, /*wearable=*/null,
						contact, channelId, user, controller, /*emergencyId=*/null, onStartRecording);
			}
			@Override
			public void onUserStoppedTalking(Vox controller) {
				logger.write("(HANDSFREE) Message end");
				endOutgoingMessage();
				controller.stop();
			}
			@Override
			public void messageCleanup(Vox controller) {
				logger.write("(HANDSFREE) Cleanup");
				controller.stop();
			}
			@Override
			public void reportVoxError(Vox controller) {
				// On a vox error event 140 is posted and the message ended; the controller is not
				// stopped here, unlike on speech end and cleanup.
				PttBusEvents.post(140, pttBusLazy.get());
				endOutgoingMessage();
			}
			@Override public void onData(Vox controller, short[] data, boolean isSpeaking, int level) { }
			@Override public boolean isSending(Vox controller) { return true; }
			@Override public void onStarted(Vox controller) { }
		});
	}

	/**
	 * Starts listening only when vox is active and allowed, nothing is being sent or played, no
	 * alert is playing and a contact is selected. Each failed condition simply returns, leaving
	 * any running controller as it is.
	 */
	@Override
	public void startVox() {
		if (!isVoxActive()) {
			return;
		}

		if (!messageEnvironmentLazy.get().getCanStartVox()) {
			return;
		}

		if (getActiveOutgoingMessage() != null) {
			// A message is being sent or is currently beginning.
			return;
		}

		if (getActiveIncomingMessage() != null) {
			// An incoming message is playing.
			return;
		}

		if (alerter.isPlayingAlert()) {
			// Alert is playing. Skip the vox.
			return;
		}

		final SelectedContact selectedContact = contactSelectorLazy.get().getSelectedContact();
		final Contact contact = selectedContact.getContact();
		if (contact == null) {
			return;
		}

		Vox controller;
		synchronized (this) {
			// The controller is created once and reused; the lock only guards this lazy creation.
			controller = voxInstance;
			if (controller == null) {
				controller = voxProvider.get();
				voxInstance = controller;
			}
		}
		controller.start(contact, new VoxEvents() {
			@Override
			public void onUserStartedTalking(Vox controller,
											 Function1<? super Boolean, Unit> onStartRecording) {
				logger.write("(VOX) Starting transmission");
				// The selection is re-read when speech starts, so the message goes to whatever is
				// selected then, not when vox started.
				SelectedContact selectedContact = contactSelectorLazy.get().getSelectedContact();
				startOutgoingInternal(PttButtonType.Vox, pttButtonsLazy.get().getVoxButton(), /*wearable=*/null,
						selectedContact.getContact(), selectedContact.getSubchannel(), selectedContact.getChannelUser(),
						controller, /*emergencyId=*/null, onStartRecording);
			}
			@Override public boolean isSending(Vox controller) { return isSendingVoxMessage(); }
			@Override public void onData(Vox controller, short[] data, boolean isSpeaking, int level) { }
			@Override public void onStarted(Vox controller) { }
			@Override
			public void onUserStoppedTalking(Vox controller) {
				logger.write("(VOX) Ending transmission");
				endOutgoingMessage();
			}
			@Override
			public void messageCleanup(Vox controller) {
			}
			@Override
			public void reportVoxError(Vox vox) {
				PttBusEvents.post(140, pttBusLazy.get());
			}
		});
	}

	/**
	 * Reports the ready-to-send delay measured in onReadyToSend.
	 */
	private final Lazy<RtsDelayDiagnosticsUseCase> rtsDelayDiagnosticsLazy;
	/**
	 * Stops the shared controller if it was ever created; a stopped controller stays in
	 * voxInstance for the next startVox.
	 */
	@Override
	public void stopVox() {
		Vox controller = null;
		synchronized (this) {
			controller = voxInstance;
		}
		if (controller != null) {
			controller.stop();
		}
	}

	/**
	 * Switches playback to the message of a history item. If that message is already current it is
	 * resumed. Otherwise the current message is paused or stopped, and findNextIncoming starts the
	 * queued message for the item if the slot is free. A null item does nothing.
	 */
	@Override
	public void switchToMessage(HistoryItem item) {
		if (item == null) {
			return;
		}
		MessageInContextImpl incoming = null;
		synchronized (this) {
			// USER_ACTIVATES_HISTORY is present only during a switch, so a second concurrent
			// switch is refused.
			if (playbackRestrictions.contains(PlaybackRestriction.USER_ACTIVATES_HISTORY)) {
				logger.writeError("Can't switch to a message: already switching to another message");
				return;
			}
			incoming = incomingMessage;
			if (incoming != null && incoming.getHistoryItem() == item) {
				incomingMessage.resume();
				return;
			}
			incoming = incomingMessage;
			if (incoming != null) {
				if (!incoming.isComplete()) {
					incomingMessage.markPaused(true);
					updateMissedMessage(incomingMessage, true);
					incomingMessage = null;
					updateActivityState();
				} else {
					stopIncoming(false, false);
				}
			} else {
				incoming = null;
			}
			// Added directly, bypassing applyPlaybackRestriction, so no restriction-change
			// processing runs. It is removed again below once the switch is done.
			playbackRestrictions.add(PlaybackRestriction.USER_ACTIVATES_HISTORY);
		}
		// Events and the vox restart run outside the lock, and only if a message was actually
		// interrupted.
		if (incoming != null) {
			reportScheduleChange();
			startVoxAfterIncoming(incoming, false);
		}
		synchronized (this) {
			playbackRestrictions.remove(PlaybackRestriction.USER_ACTIVATES_HISTORY);
			if (incomingMessage == null) {
				// Only the item's message may start. If none matches, findNextIncoming falls back
				// to any auto-start message.
				findNextIncoming(true, null, item);
			}
		}
	}

	/**
	 * Has every context, including remembered ones, resolve its contact against the new list;
	 * assignContacts instead rebinds them by name in this class.
	 */
	@Override
	public void updateContacts(ContactList contacts) {
		synchronized (this) {
			if (incomingMessage != null) {
				incomingMessage.resolveContact(contacts);
			}
			if (outgoingMessage != null) {
				outgoingMessage.resolveContact(contacts);
			}
			if (lastIncomingMessage != null) {
				lastIncomingMessage.resolveContact(contacts);
			}
			for (int i = 0; i < incomingMessages.size(); i++) {
				MessageInContextImpl message = incomingMessages.get(i);
				message.resolveContact(contacts);
			}
			for (int i = 0; i < outgoingMessages.size(); i++) {
				MessageOutContextImpl message = outgoingMessages.get(i);
				message.resolveContact(contacts);
			}
			for (MessageInContextImpl message : incomingByContactId.values()) {
				message.resolveContact(contacts);
			}
		}
	}

	/**
	 * Cancels, with 32768, queued messages from other contacts that aren't active; messages
	 * without a contact and active ones are kept.
	 */
	private void cancelIncomingFromOtherContacts(Contact contact) {
		if (contact == null) {
			return;
		}
		boolean changed = false;
		synchronized (this) {
			// Cancel queued messages from other contacts that aren't active.
			for (int i = 0; i < incomingMessages.size(); i++) {
				MessageInContextImpl message = incomingMessages.get(i);
				Contact c = message.getContact();
				if (c != null && !c.isSame(contact) && !message.getActive()) {
					message.addSkipReason(32768);
					changed = true;
				}
			}
		}
		if (changed) {
			reportScheduleChange();
		}
	}

	private MessageOutContextImpl cancelOutgoing() {
		return cancelOrEndOutgoing(true);
	}

	/**
	 * Follow-up after an outgoing message ends. A non-history message longer than 5 s to a type-0
	 * contact queues a redial check of pendingRedialName while online. A user-ended hold-mode
	 * screen message shorter than 400 ms shows the hold-to-talk help toast. A channel records its
	 * activity time and is checked for auto-disconnect.
	 */
	private void onOutgoingEnded(MessageOutContextImpl message) {
		Contact contact = message.getContact();
		if (contact == null) {
			return;
		}
		// outgoingStartTime is zeroed by onReadyToSend, so both checks measure time since the
		// attempt only until ready-to-send. Once it is zeroed, the duration equals the current
		// tick count.
		long duration = time.getTickCount() - outgoingStartTime;
		if (!message.isFromHistory() && outgoingStartTime > 0L && duration > 5000L) {
			outgoingStartTime = 0L;
			if (contact.getType() == 0) {
				final MessageEnvironment messageEnvironment = messageEnvironmentLazy.get();
				messageEnvironment.queueCommand(() -> {
					// pendingRedialName is read when the queued command runs, not when it is
					// queued.
					if (messageEnvironment.getOnlineState().isOnline() && (!Utils.isEmpty(pendingRedialName) && ContactImpl.isSameName(contact, pendingRedialName))) {
						messageEnvironment.checkUser(pendingRedialName);
						pendingRedialName = null;
					}
				});
			}
		}
		if (message.getEndReason() == MessageEndReason.USER_ENDED) {
			PttButton button = message.getButton();
			if (button != null && duration < HOLD_TO_TALK_HELP_MS) {
				if (!(button.isToggleMode()) && (button.getType() == PttButtonType.Screen)) { // only if message is started using screen button in hold mode
					pttBusLazy.get().post(new ToastEvent(languageManager.optString("alert_ptt_hold_help_message")));
				}
			}
		}
		if (contact instanceof Channel) {
			Channel channel = (Channel)contact;
			channel.setLastActivityTime(time.getTickCount());
			channelAutoDisconnectLazy.get().checkChannel(channel);
		}
	}

	// Plays the next queued incoming message for the selected contact.
	private void resumeSelectedContact() {
		// Nothing happens while any restriction is active or the client cannot receive. Otherwise
		// the selected contact's messages are preferred, with any auto-start message as the
		// fallback.
		if (playbackRestrictions.isEmpty() && canReceiveMessages()) {
			findNextIncoming(/*allowAuto=*/true, messageEnvironmentLazy.get().getSelectedContact().getContact(), /*historyItem=*/null);
		}
	}

	/**
	 * Starts a message to the current selection with no button, wearable, vox or start callback.
	 */
	@Override
	public MessageOutContextImpl startOutgoingMessage(PttButtonType source) {
		final SelectedContact selectedContact = contactSelectorLazy.get().getSelectedContact();
		return startOutgoingInternal(source, /*button=*/null, /*wearable=*/null, selectedContact.getContact(),
				selectedContact.getSubchannel(), selectedContact.getChannelUser(), /*vox=*/null, /*emergencyId=*/null, /*onEnded*/null);
	}

	/**
	 * Per-contact check; a null contact has no last message.
	 */
	@Override
	public boolean hasLastIncomingMessage(Contact c) {
		if (c == null) {
			return false;
		}
		return hasLastIncomingMessage(c.getId());
	}

	/**
	 * Reduces the channel users to names and takes the author's roles, then compares with
	 * allowAnyAuthor false.
	 */
	@Override
	public boolean isSameContext(Contact c1, String s1, ChannelUser u1, ChannelUser a1,
								 Contact c2, String s2, ChannelUser u2) {
		String u1s = null;
		String a1s = null;
		int a1r = 0;
		String u2s = null;
		if (u1 != null) {
			u1s = u1.getName();
		}
		if (a1 != null) {
			a1s = a1.getName();
			a1r = a1.getRoles();
		}
		if (u2 != null) {
			u2s = u2.getName();
		}
		return isSameSendingContext(c1, s1, u1s, a1s, a1r, c2, s2, u2s);
	}

	/**
	 * Looks up the per-contact replay map rather than the single last message, so it answers for
	 * any contact heard before.
	 */
	@Override
	public boolean hasLastIncomingMessage(String contactId) {
		if (isReplayDisabled()) {
			return false;
		}

		final MessageContextImpl lastMessage;
		synchronized (this) {
			lastMessage = incomingByContactId.get(contactId);
		}

		return lastMessage != null && lastMessage.hasData();
	}

	/**
	 * Every caller has already set incomingMessage to this message. Vox is stopped before playback
	 * starts.
	 */
	private void startIncomingPlayback(MessageInContextImpl message) {
		stopVox();
		message.startPlayback();
		pttBusLazy.get().post(new MessageInStartedEventImpl(message));
		reportScheduleChange();
	}

	/**
	 * Solo mode always allows receiving; otherwise online statuses 3 and 4 block it.
	 */
	private boolean canReceiveMessages() {
		if (onlineStatusManager.getEffectiveSoloModeActive()) {
			return true;
		}
		int status = onlineStatusManager.getEffectiveOnlineStatus(false, true);
		return status != 3 && status != 4;
	}

	/**
	 * Measures the latency from attempt to ready-to-send, stores it on the message, reports it to
	 * diagnostics and zeroes the start time. For example, an attempt at tick 10000 that is ready
	 * at 10350 gives 350 ms.
	 */
	private void onReadyToSend(MessageOutContext message) {
		long ticks = time.getTickCount();
		long readyToSend = ticks - outgoingStartTime;
		logger.write("Ready to send in " + readyToSend + " ms");
		message.setReadyToSend(readyToSend);
		outgoingStartTime = 0L;

		rtsDelayDiagnosticsLazy.get().report(readyToSend);
	}

	/**
	 * Queued on the command runner; it does nothing if there is no history service when it runs.
	 */
	private void pauseHistoryRetry(final boolean pause) {
		commandRunner.queueCommand(() -> {
			History history = networkEnvironmentLazy.get().getHistory();
			if (history != null) {
				history.pauseRetrying(pause);
			}
		});
	}

	// Acquires or releases the CPU lock and reports whether a message is being sent or played.
	private synchronized void updateActivityState() {
		// The CPU lock covers queued messages too, while the speaker state covers only the two
		// slots. For example, a single queued outgoing message still delivering keeps the lock
		// held but reports not busy.
		boolean activity = outgoingMessage != null || incomingMessage != null || outgoingMessages.size() > 0 || incomingMessages.size() > 0;
		if (activity != cpuLockHeld) {
			cpuLockHeld = activity;
			if (activity) {
				powerManagerLazy.get().acquireCpuLock("messages");
			} else {
				powerManagerLazy.get().releaseCpuLock("messages");
			}
		}
		activity = outgoingMessage != null || incomingMessage != null;
		if (activity != busyNotified) {
			// Posted only on transitions, so repeated calls don't flood the bus.
			busyNotified = !busyNotified;
			postSpeakerState(busyNotified);
		}
	}

	/**
	 * Event 110 when a message occupies a slot, 111 when both slots are free.
	 */
	private void postSpeakerState(boolean active) {
		pttBusLazy.get().post(new EventImpl(active ? 110 : 111));
	}

	/**
	 * Replays the remembered message for this contact id. Returns false when replay is disabled or
	 * the id is null or unknown, and true once queued.
	 */
	@Override
	public boolean repeatLastIncomingMessage(final String recipient, ReplaySource replaySource) {
		if (recipient == null || isReplayDisabled()) {
			return false;
		}

		final MessageInContextImpl messageInContext;
		synchronized (this) {
			messageInContext = incomingByContactId.get(recipient);
		}

		if (messageInContext == null) {
			return false;
		}

		commandRunner.queueCommand(() -> replayIncoming(messageInContext, replaySource));

		return true;
	}

	/**
	 * Runs on the command runner. Nothing is replayed if the message has no data or an outgoing
	 * message exists. Replaying the current message rewinds it in place; replaying another pauses
	 * or stops the current one and starts the target from the beginning.
	 */
	private void replayIncoming(MessageInContextImpl messageInContext, ReplaySource replaySource) {
		MessageInContextImpl currentIncoming;
		synchronized (this) {
			currentIncoming = incomingMessage;

			if (messageInContext == null || !messageInContext.hasData() || outgoingMessage != null) {
				return;
			}

			logger.write("Replaying " + messageInContext);
		}

		if (currentIncoming == messageInContext) {
			currentIncoming.rewind();
			reportScheduleChange();
			currentIncoming.replayFromStart();
			synchronized (this) {
				// After an in-place replay, the message resumes only if it is still current, still
				// the last incoming message and paused; otherwise its playback is finished.
				if (currentIncoming == incomingMessage && lastIncomingMessage == messageInContext && currentIncoming.getPaused()) {
					incomingMessage.resume();
				} else {
					currentIncoming.finishPlayback();
				}
			}
		} else {
			synchronized (this) {
				if (currentIncoming != null) {
					if (!currentIncoming.isComplete()) {
						currentIncoming.markPaused(true);
						updateMissedMessage(currentIncoming, true);
						incomingMessage = null;
						updateActivityState();
					} else {
						stopIncoming(false, false);
					}
				}

				// The target starts only if the slot is now free. Its playback state is reset and
				// it is marked as replayed before it starts, and replay analytics are tracked.
				if (incomingMessage == null) {
					incomingMessage = messageInContext;
					messageInContext.resetPlayback();
					messageInContext.markReplayed();
					messageInContext.prepareReplay();
					updateActivityState();
					startIncomingPlayback(messageInContext);
					trackReplayAnalytics(messageInContext, replaySource);
				}
			}
		}

		reportScheduleChange();
		updateActivityState();
	}

	private boolean isReplayDisabled() {
		return !config.getEnableLastMessageReplay().getValue();
	}

	/**
	 * Marks the history item read once. Removal from the missed list is skipped while unanswered
	 * notifications are on, so such messages stay counted.
	 */
	private void markIncomingRead(MessageInContextImpl message) {
		if (message == null) {
			return;
		}

		HistoryItemImpl historyItem = message.getHistoryItem();
		if (!historyItem.isRead()) {
			History history = networkEnvironmentLazy.get().getHistory();
			if (history != null) {
				history.setMessageRead(historyItem);
			}
			if (!uiManagerLazy.get().getNotifyAboutUnansweredMessages()) {
				contactManagerLazy.get().removeMissedMessage(message.getContact(), historyItem);
			}
		}
	}

	/**
	 * Runs after the restriction set turns empty or non-empty. When non-empty, the current
	 * outgoing message ends (with reason PHONE_CALL if IN_CALL is present) and the current
	 * incoming message is paused or stopped. In both cases event 126 is posted, skip reason 16 is
	 * set or cleared on queued messages, and playback may resume.
	 */
	private void applyRestrictionChange() {
		MessageInContextImpl incomingToReplay = null;
		synchronized (this) {
			if (!playbackRestrictions.isEmpty()) {
				if (outgoingMessage != null) {
					// Stop recording.
					if (playbackRestrictions.contains(PlaybackRestriction.IN_CALL)) {
						outgoingMessage.setEndReason(MessageEndReason.PHONE_CALL);
					}
					endOutgoingMessage();
				}
				MessageInContextImpl current = incomingMessage;
				if (current != null) {
					// End incoming.
					if (!current.isComplete()) {
						incomingMessage.markPaused(true);
						updateMissedMessage(incomingMessage, true);
						incomingMessage = null;
						updateActivityState();
					} else {
						stopIncoming(false, false);
					}
					incomingToReplay = current;
				}
			}
		}

		if (incomingToReplay != null) {
			reportScheduleChange();
			// The set is normally still non-empty here, so startVox is called at once without the
			// end-alert check.
			startVoxAfterIncoming(incomingToReplay, playbackRestrictions.isEmpty());
		}

		PttBusEvents.post(126, pttBusLazy.get());

		// Reason 16 mirrors the set, which findNextIncoming logs as "bk playback over", so queued
		// messages become playable again once the set empties.
		synchronized (this) {
			for (int i = 0; i < incomingMessages.size(); i++) {
				MessageInContextImpl message = incomingMessages.get(i);
				if (playbackRestrictions.isEmpty()) {
					message.removeSkipReason(16);
				} else {
					message.addSkipReason(16);
				}
			}
		}

		resumeSelectedContact();
	}

	/**
	 * Event 25 tells listeners that the message schedule changed.
	 */
	private void reportScheduleChange() {
		PttBusEvents.post(25, pttBusLazy.get());
	}

	/**
	 * True only when IN_CALL is the single active restriction; this lets onMessageInReadyToPlay
	 * keep playable messages pending during a call.
	 */
	private boolean isOnlyInCallRestriction() {
		return playbackRestrictions.size() == 1 && playbackRestrictions.contains(PlaybackRestriction.IN_CALL);
	}

	/**
	 * Without the delay vox starts at once. With it, the alerter first gets the message-end alert,
	 * and vox starts here only if the alerter did not take it.
	 */
	private void startVoxAfterIncoming(MessageInContextImpl message, boolean withDelay) {
		if (!withDelay || !alerter.onMessageInEnd(null)) {
			startVox();
		}
	}

	// Posts an event telling that the playback of the message was skipped.
	private void postSkipAudioPlayback(MessageInContextImpl message) {
		// Consumers receive the skipped context itself.
		pttBusLazy.get().post(new SkipAudioPlaybackEvent(message));
	}

	// Plays the error alert and reports the error of a failed outgoing message.
	private void reportOutgoingError(MessageOutContextImpl message, boolean isCurrent, int error) {
		// The alert plays only for a current message that no other outgoing message has replaced.
		// Focus is re-taken only for a message that held transient focus without a wearable, and
		// is released when the alert ends. The send failure is always reported as missing server
		// acknowledgement.
		if (message == null) {
			return;
		}
		Contact contact = message.getContact();
		if (isCurrent) {
			final boolean hasFocus = message.hasTransientFocus() && message.hasNoWearable();
			final AudioManager am = audioManagerLazy.get();
			final MessageOutContextImpl activeContext = getActiveOutgoingMessage();
			if (activeContext == null || activeContext == message) {
				if (hasFocus) {
					am.acquireTransientFocus();
				}
				final boolean releaseFocus = hasFocus;
				alerter.onError(() -> {
					if (releaseFocus) {
						am.releaseTransientFocus();
					}
				});
			}
			switch (error) {
				case MessageOutError.ERROR_1:
					pttBusLazy.get().post(new ErrorMicrophonePermissionEvent(contact));
					break;
				case MessageOutError.ERROR_2:
					pttBusLazy.get().post(new ErrorMicrophoneDeviceEvent(contact));
					break;
				case MessageOutError.ERROR_4:
					pttBusLazy.get().post(new ErrorOfflineLimitEvent(contact));
					break;
				case MessageOutError.ERROR_5:
					pttBusLazy.get().post(new ErrorInboxFullEvent(contact));
					break;
			}
		}
		reportSendFailure(message.getSource(), contact, true);
	}

	// Releases the given outgoing message if it's the current one. Keeps it in the
	// list of outgoing messages while it's still being sent, closes it otherwise.
	private void releaseOutgoing(MessageOutContextImpl message) {
		// A message that isn't current is left untouched. A message that was not stopped on a
		// channel shows an error. The message moves to outgoingMessages only when a send timer was
		// started; a finished message, or one that needs no timer, is closed.
		if (message == null) {
			return;
		}
		synchronized (this) {
			if (message != outgoingMessage) {
				return;
			}
			outgoingMessage = null;
		}
		if (!message.isStopped()) {
			Contact contact = message.getContact();
			if (contact.isChannel()) {
				message.showError();
			}
		}
		if (message.isFinished() || !message.startSendTimerIfNeeded()) {
			// Close the message.
			message.close();
		} else {
			synchronized (this) {
				outgoingMessages.add(message);
			}
		}
		updateActivityState();
	}

	// Records the sender of the message as the last activity in the channel.
	private void notifyChannelActivity(MessageInContextImpl message) {
		// For channels, the author, subchannel, channel user and history item become the channel's
		// last sender.
		if (message == null) {
			return;
		}
		Contact contact = message.getContact();
		if (contact instanceof ChannelImpl) {
			ChannelImpl channel = (ChannelImpl)contact;
			channel.setLastSenderAndAuthor(message.getAuthor(), message.getSubchannel(),
					message.getChannelUser(), message.getHistoryItem());
		}
	}

	// Cancels or ends the outgoing message. Plays the end alert if the message was being transmitted.
	private MessageOutContextImpl cancelOrEndOutgoing(boolean canceled) {
		// Stops the current message and records a no-server-ack error if it never connected.
		// Ending a transmitting message plays the end alert and resumes playback and vox when the
		// alert ends; cancelling, or a message that wasn't transmitting, resumes at once. Returns
		// the message only if it was still current after stop().
		MessageOutContextImpl message = null;
		synchronized (this) {
			message = outgoingMessage;
		}
		if (message == null) {
			return null;
		}
		message.stop();

		if (!message.getConnected()) {
			pttErrorAnalytics.onMessageOutError(PttError.NoServerAck, message.getSource(), message.contact);
		}
		trySpoofUseCaseLazy.get().onMessageEnded(message.contact);
		logger.write((canceled ? "Cancelling " : "Ending ") + message);

		MessageOutContextImpl current = null;
		// Re-read because stop() or another thread may already have released it;
		// releaseOutgoing(null) does nothing.
		synchronized (this) {
			if (message == outgoingMessage) {
				current = message;
			}
		}
		boolean playSoundEffect = !canceled && message.isTransmitting();
		releaseOutgoing(current);
		reportScheduleChange();

		stopVox();
		onOutgoingEnded(message);
		if (playSoundEffect) {
			endOutgoingWithAlert(message, this::onOutgoingStartedCallback);
		} else {
			onOutgoingStartedCallback();
		}

		return current;
	}

	// Plays end-of-transmission sound effect and invokes the callback when it's over.
	private void endOutgoingWithAlert(MessageOutContextImpl message, Function0<Unit> onEnded) {
		// The same events object, and so onEnded, is attached to the immediate alert and to the
		// delayed offline alert.
		AlerterEvents events = onEnded == null ? null : new AlerterEvents() {
			@Override public void onAlertStart(Alerter alerter) { }
			@Override
			public void onAlertEnd(Alerter alerter) {
				onEnded.invoke();
			}
		};

		playEndAlert(message, events, /*delayed=*/false);
		scheduleEndAlert(message, events);
	}


	/**
	 * Offline messages get a second, delayed alert. The delay is the network delay clamped to
	 * 2000..3000 ms: for example, 500 gives 2000, 2500 stays 2500, and 4000 gives 3000.
	 */
	private void scheduleEndAlert(MessageOutContextImpl message, AlerterEvents events) {
		if (!message.isOffline()) {
			return;
		}

		long delay = Math.min(Math.max(MIN_RETRY_TIMEOUT_MS, qualityOfService.getNetworkDelay()), MAX_NETWORK_DELAY_MS);
		powerManagerLazy.get().getBackgroundRunner().post(() -> {
			// The delayed alert is skipped if a message occupies a slot again or this one is no
			// longer offline.
			if (!busyNotified && message.isOffline()) {
				playEndAlert(message, events, /*delayed=*/true);
			}
		}, delay);
	}

	// Plays end-of-transmission sound effect.
	private void playEndAlert(MessageOutContextImpl message, AlerterEvents events, boolean delayed) {
		// Focus is taken on the calling thread for messages without a wearable, and released on
		// the async runner after the alerter call.
		final boolean hasFocus = message.hasNoWearable();
		final AudioManager am = audioManagerLazy.get();
		if (hasFocus) {
			am.acquireTransientFocus();
		}

		powerManagerLazy.get().runAsync(() -> {
			Alerter localAlerter = alerter;
			if (delayed) {
				localAlerter.onMessageOutEndOffline(null, message.getSource(), events);
			} else {
				localAlerter.onMessageOutEnd(null, message.getSource(), events);
			}
			if (hasFocus) {
				am.releaseTransientFocus();
			}
		}, "message out end alert");
	}

	// Chooses the best codec for the given contact.
	private int chooseCodec(Contact contact, boolean isOffline) {
		// A null contact gives 0, which createEncoder treats as having no codec. Offline messages
		// always use the offline codec. Otherwise the preferred codec is used if the contact
		// supports it.
		if (contact == null) {
			return 0;
		}

		if (isOffline) {
			return codecFactoryLazy.get().getOfflineCodec();
		}

		int preferredCodec = codecFactoryLazy.get().getPreferredCodec();
		if (contact.isCodecSupported(preferredCodec)) {
			return preferredCodec;
		}

		// Look for any codec supported by both sides.
		int codecToCheck = 1;
		// codecToCheck walks single bits 1, 2, 4 ... 0x80000000; the next shift overflows to 0 and
		// ends the loop. For example, with a local mask of 0b0110 and a contact that supports only
		// 4, bit 1 fails locally, 2 fails on the contact, and 4 is returned.
		do {
			if ((codecFactoryLazy.get().getSupportedCodecs() & codecToCheck) != 0 && contact.isCodecSupported(codecToCheck)) {
				return codecToCheck;
			}
			codecToCheck <<= 1;
		} while (codecToCheck != 0);

		return 0;
	}

	// Gets a connection rank for an outgoing message to the given contact.
	private int computeConnectionRank(Contact contact) {
		// The smaller of the environment's and the contact's rank; echo contacts use the
		// environment's rank alone.
		if (contact == null) {
			return 0;
		}
		int rank = messageEnvironmentLazy.get().chooseVoiceMessageConnectionRank();
		if (!contact.isEcho()) {
			return Math.min(rank, contact.chooseVoiceMessageConnectionRank());
		}
		return rank;
	}

	// Gets a connection rank for an outgoing message to the given group of contacts.
	private int chooseRankForContacts(List<Contact> contacts) {
		// Same rule over a group: the minimum over all non-echo members. A null or empty list
		// gives 0, and members must be ContactImpl instances.
		if (contacts == null || contacts.isEmpty()) {
			return 0;
		}
		int rank = messageEnvironmentLazy.get().chooseVoiceMessageConnectionRank();
		for (int i = 0; i < contacts.size(); i++) {
			ContactImpl contact = (ContactImpl)contacts.get(i);
			if (contact.isEcho()) {
				continue;
			}
			rank = Math.min(rank, contact.chooseVoiceMessageConnectionRank());
		}
		return rank;
	}

	/**
	 * Acts only for contacts still in the list that accept messages. Adding is skipped when
	 * history retention is 0 and for messages already in history. Removal is skipped while
	 * unanswered notifications are on.
	 */
	private void updateMissedMessage(MessageInContextImpl message, boolean missed) {
		Account account = accounts.getCurrent();
		Contact contact = account.getContactList().find(message.getContact());
		if (contact == null || !contact.getShouldMessage()) {
			return;
		}
		if (missed) {
			// Add the message to the missed messages.
			if (accounts.getHistoryRetention().getValue() == 0) {
				logger.write("Skip adding to the missed message count as the history is disabled");
				return;
			}
			if (!message.isExistingItem()) {
				HistoryItemAudioIn item = message.getHistoryItem();
				contactManagerLazy.get().addMissedMessage(contact, item);
			}
		} else {
			// Remove the message from the missed messages.
			if (!uiManagerLazy.get().getNotifyAboutUnansweredMessages()) {
				contactManagerLazy.get().removeMissedMessage(contact, message.getHistoryItem());
			}
		}
		logger.write(contact + " missed count: " + contact.getMissedMessagesCount());
	}

	// Records the given incoming context so we can replay it later.
	private void setIncomingForContact(MessageInContextImpl message, Contact contact) {
		// With a null contact the message's own contact is used. Both the last-message slot and
		// the per-contact map are updated; the lock is re-entrant for callers that already hold
		// it.
		if (contact == null && message != null) {
			contact = message.contact;
		}
		synchronized (this) {
			lastIncomingMessage = message;
			if (contact != null) {
				incomingByContactId.put(contact.getId(), message);
			}
		}
	}

	// Removes remembered incoming messages for deleted contacts.
	private boolean removeStaleIncoming(ContactList contacts) {
		// Ids are collected first and removed afterwards, so the key set is not changed during
		// iteration. The only caller holds the lock.
		ArrayList<String> toRemove = new ArrayList<>();
		for (String contactId : incomingByContactId.keySet()) {
			Contact resolvedContact = contacts.findById(contactId);
			if (resolvedContact == null || resolvedContact.isSmartRemove()) {
				toRemove.add(contactId);
			}
		}
		if (!toRemove.isEmpty()) {
			for (String contactId : toRemove) {
				incomingByContactId.remove(contactId);
			}
			return true;
		}
		return false;
	}

	// Finds a queued incoming message with the same server id or uumid.
	private MessageInContextImpl findIncomingDuplicate(Message message) {
		// Case-insensitive match on server id or uumid, over the queue only.
		String serverId = message.getServerId();
		for (int i = 0; i < incomingMessages.size(); i++) {
			MessageInContextImpl context = incomingMessages.get(i);
			if (StringUtils.compareCaseInsensitive(context.getServerId(), serverId) == 0
					|| StringUtils.compareCaseInsensitive(context.getMessage().getUumid(), message.getUumid()) == 0) {
				return context;
			}
		}
		return null;
	}

	/**
	 * Formats a context for log lines from the names of the channel user and author.
	 */
	private static String describeContext(Contact contact, String subchannel, ChannelUser channelUser, ChannelUserImpl author) {
		return describeContextNames(contact, subchannel, channelUser != null ? channelUser.getName() : null,
				author != null ? author.getName() : null);
	}

	/**
	 * Examples: channel C with author A, subchannel s and user u gives "A in C/s/u"; no subchannel
	 * but user u gives "C/-/u"; neither gives "C". The author prefix is added only for ChannelImpl
	 * contacts.
	 */
	private static String describeContextNames(Contact contact, String subchannel, String channelUserName, String authorName) {
		String text = (contact instanceof ChannelImpl && !Utils.isEmpty(authorName) ? authorName + " in " : "")
				+ contact.toString();
		if (Utils.isEmpty(subchannel) && Utils.isEmpty(channelUserName)) {
			return text;
		}
		String withSubchannel = text + "/" + (Utils.isEmpty(subchannel) ? "-" : subchannel);
		return !Utils.isEmpty(channelUserName) ? withSubchannel + "/" + channelUserName : withSubchannel;
	}

	// Stops or pauses the current incoming message.
	private void stopIncoming(boolean force, boolean pause) {
		// Every caller holds the monitor, and the slot is cleared first. Without force, an
		// incomplete message stays queued: when pausing it is counted missed; when stopping it is
		// cancelled with 32768 and counted missed unless it is the last incoming message. A
		// complete or forced message stops receiving, leaves the queue and is closed.
		MessageInContextImpl message = incomingMessage;
		incomingMessage = null;
		if (message == null) {
			return;
		}
		message.markPaused(pause);
		if (!force && !message.isComplete()) {
			if (pause) {
				logger.write("Pausing " + message);
				updateMissedMessage(message, true);
			} else {
				logger.write("Stopping " + message);
				message.addSkipReason(32768);
				if (message != lastIncomingMessage) {
					updateMissedMessage(message, true);
				}
			}
		} else {
			message.stopReceiving();
			findIncomingById(message.getId(), true);
			message.close();
		}
		updateActivityState();
	}

	/**
	 * Emergency messages carry no subchannel, channel user or vox.
	 */
	@Override
	public MessageOutContextImpl startOutgoingEmergencyMessage(Contact contact, String emergencyId) {
		return startOutgoingInternal(PttButtonType.Emergency, /*button=*/null, /*wearable=*/null, contact,
				/*subchannel=*/null, /*subuser=*/null, /*vox=*/null, emergencyId, /*onEnded*/null);
	}

	@Override
	public MessageOutContextImpl startOutgoingMessage(PttButtonType buttonType,
													  PttButton button, Contact contact, String subchannel, ChannelUser channelUser) {
		return startOutgoingInternal(buttonType, button, /*wearable=*/null, contact, subchannel, channelUser, /*vox=*/null, /*emergencyId=*/null, /*onEnded*/null);
	}

	// Checks whether a message can be started to the given contact and starts it.
	private MessageOutContextImpl startOutgoingInternal(PttButtonType buttonType, PttButton button, Wearable wearable,
														Contact contact, String subchannel, ChannelUser channelUser, Vox vox, String emergencyId, Function1<? super Boolean, Unit> onEnded) {
		// Each refusal calls onEnded(false) and returns null. The start is refused while adding a
		// device, while already sending, when messaging is blocked, with no contact, for a contact
		// that is unlisted or doesn't accept messages, for an invalid account, for a prohibited
		// direct contact, or for a gagged channel. From the contact check on, refusals also go
		// through reportStartFailure.
		PttButtons buttonManager = pttButtonsLazy.get();
		boolean isAddingDevice = buttonManager.getAddingButtons();
		if (isAddingDevice) {
			logger.write("Ignoring message start (adding a device)");
			if (onEnded != null) {
				onEnded.invoke(false);
			}
			return null;
		}
		MessageOutContextImpl currentMessage = getActiveOutgoingMessage();
		if (currentMessage != null) {
			logger.write("Ignoring message start (already sending)");
			if (onEnded != null) {
				onEnded.invoke(false);
			}
			return null;
		}
		MessageEnvironment messageEnvironment = messageEnvironmentLazy.get();
		if (messageEnvironment.blocksOutgoingMessage(true)) {
			logger.write("Ignoring message start (messaging is blocked)");
			if (onEnded != null) {
				onEnded.invoke(false);
			}
			return null;
		}
		if (contact == null) {
			logger.writeError("Can't start a message (no contact is selected)");
			reportStartFailure(buttonType, null);
			if (onEnded != null) {
				onEnded.invoke(false);
			}
			return null;
		}

		// The contact must be on the contact list and accept voice messages.
		Contact actual = accounts.getCurrent().getContactList().find(contact);
		// From here on, the list's own contact object replaces the caller's.
		if (actual == null || !actual.getShouldMessage()) {
			logger.writeError("Can't start a message to " + actual + " (contact can't accept voice messages)");
			reportStartFailure(buttonType, actual);
			if (onEnded != null) {
				onEnded.invoke(false);
			}
			return null;
		}

		if (!accounts.getCurrent().getValid()) {
			logger.writeError("Can't start a message to " + actual + " (no active account)");
			reportStartFailure(buttonType, actual);
			if (onEnded != null) {
				onEnded.invoke(false);
			}
			return null;
		}
		// Type-0 contacts need direct communication allowed, an ongoing reply from them, or a name
		// on the always-allowed list.
		if (actual.getType() == 0) {
			if (!(messageEnvironment.getDirectCommunicationAllowed() || actual.isReplying())
					&& !ContactListImpl.isAlwaysAllowed(actual.getName())) {
				logger.writeError("Can't start a message to " + actual + " (direct comm is prohibited)");
				pttBusLazy.get().post(new ToastEvent(ToastType.TT_DIRECT_COMMUNICATION_PROHIBITED, actual, null, null, 0L));
				reportStartFailure(buttonType, actual);
				if (onEnded != null) {
					onEnded.invoke(false);
				}
				return null;
			}
		}
		if (actual.getType() == 1) {
			ChannelImpl channelImpl = (ChannelImpl)actual;
			if (channelImpl.getGagged()) {
				logger.writeError("Can't start a message to " + actual + " (gagged)");
				pttBusLazy.get().post(new ToastEvent(ToastType.TT_CHANNEL_GAGGED_REMAINING, actual, null, null, channelImpl.getRemainingGagTime()));
				reportStartFailure(buttonType, actual);
				if (onEnded != null) {
					onEnded.invoke(false);
				}
				return null;
			}
		}
		// Manual starts stop vox; a vox-driven start keeps its controller running.
		if (vox == null) {
			stopVox();
		}
		MessageOutContextImpl newMessage = beginOutgoing(buttonType, button,
				actual, subchannel, channelUser, wearable, vox, emergencyId, onEnded);
		// The attempt is reported even when beginOutgoing returned null.
		onOutgoingAttempt(newMessage, actual, buttonType);
		appClosedAnalyticsLazy.get().onMessageAttempt();

		if (newMessage == null) {
			if (onEnded != null) {
				onEnded.invoke(false);
			}
		}

		return newMessage;
	}

	/**
	 * The error sound is suppressed only for silent emergency activation; the failure is reported
	 * either way.
	 */
	private void reportStartFailure(PttButtonType buttonType, Contact contact) {
		if (buttonType != PttButtonType.Emergency || !config.getEmergencyButtonSilentActivationEnabled().getValue()) {
			alerter.onError(null);
		}
		reportSendFailure(buttonType, contact, false);
	}

	/**
	 * Starts the latency timer and remembers a user name for redial. For a failed start it alerts
	 * unless another message is active, and reports the failure. When the contact has no
	 * locations, newer protocol versions only log; version 1 or lower, while online and unless the
	 * contact's status is 0 or 6, re-subscribes to the contact.
	 */
	private void onOutgoingAttempt(MessageOutContextImpl messageContext, Contact contact, PttButtonType buttonType) {
		MessageEnvironment messageEnvironment = messageEnvironmentLazy.get();

		// Log attempt time.
		outgoingStartTime = time.getTickCount();

		// Store/reset redial user name.
		if (contact instanceof UserImpl) {
			pendingRedialName = contact.getName();
		} else {
			pendingRedialName = null;
		}

		if (messageContext == null) {
			if (getActiveOutgoingMessage() == null) {
				alerter.onError(null);
			}

			reportSendFailure(buttonType, contact, /*noServerAck=*/false);

			// Missing locations.
			if (!contact.getHasLocations()) {
				outgoingStartTime = 0L;
				NetworkCoreEnvironment environment = networkEnvironmentLazy.get();
				if (environment.getLoginServerConnector().getProtocolVersion() > 1) {
					logger.writeError("Missing locations for " + contact);
				} else {
					if (messageEnvironment.getOnlineState().isOnline() && contact.getStatus() != 0 && contact.getStatus() != 6) {
						logger.writeError("Missing locations for " + contact + " - re-subscribe");
						new NetworkContactSubscribe(environment, contact).runAsync(null);
					}
				}
			}
		}

		pttBusLazy.get().post(new MessageOutStartAttemptEventImpl(contact, messageContext));
	}

	// Starts an outgoing message to the given context.
	private MessageOutContextImpl beginOutgoing(PttButtonType buttonType,
												PttButton button, Contact contact, String subchannel,
												ChannelUser channelUser, Wearable wearable, Vox vox, String emergencyId, Function1<? super Boolean, Unit> onEnded) {

		// Any current outgoing message is ended first, with its end alert.
		cancelOrEndOutgoing(false);
		MessageEnvironment messageEnvironment = messageEnvironmentLazy.get();
		// An absent subchannel becomes the empty string for the context matching below.
		subchannel = Utils.nullToEmpty(subchannel);

		MessageOutContextImpl message = null;
		boolean ok = false;
		synchronized (this) {
			if (outgoingMessage == null) {
				// A restriction that blocks this button type refuses the start before any context
				// is built.
				if (!playbackRestrictions.stream().noneMatch(r -> r.checkPreventsOutgoingMessages(buttonType))) {
					logger.writeError("Sending is disabled: " + playbackRestrictions);
					return null;
				}
				boolean online = contact.isOnlineOrStandby();
				boolean offline = !online;

				NetworkCoreEnvironment networkCoreEnvironment = networkEnvironmentLazy.get();
				Function1<MessageOutContext, Unit> onEndedWrapper = messageOutContext -> {
					messageEnvironment.getPlugIn().onVoiceOutEnded(
							new VoiceOutEnd(contact, messageOutContext.getDuration(), messageOutContext.getEndReason()));
					pttBusLazy.get().post(new MessageOutStoppedEvent(messageOutContext));
					return Unit.INSTANCE;
				};
				message = new MessageOutContextImpl(networkCoreEnvironment, buttonType,
						button, wearable, emergencyId, currentAppLanguage(), onEndedWrapper,
						networkCoreEnvironment.getHistory(), logger, config, alerter, accounts, this, messageEnvironmentLazy, powerManagerLazy, audioManagerLazy,
						foregroundTrackerLazy, uiManagerLazy, crypto, time, pttBusLazy, recentsLazy, analyticsControllerLazy, firebaseConfigLazy,
						accessoryNameUseCase, openMicDetectorProvider.get());

				if (onEnded != null) {
					message.registerOnStartCallback(onEnded);
				}

				message.setPaused(messageEnvironment.isServerRecording());

				// Switch to a recent incoming message from the same channel context.
				if (online && contact.isChannel() && canReceiveMessages()) {
					// A playable incoming message from the same channel context that arrived
					// within STALE_MESSAGE_MS replaces the current incoming one and starts
					// playing. The outgoing start then continues.
					MessageInContextImpl recentIncoming = findRecentIncoming(contact, subchannel, channelUser == null ? null : channelUser.getName());
					if (recentIncoming != null) {
						if (recentIncoming != incomingMessage && recentIncoming.isPlayable()) {
							stopIncoming(false, false);
							incomingMessage = recentIncoming;
							setIncomingForContact(recentIncoming, contact);
							notifyChannelActivity(recentIncoming);
							updateActivityState(); // need to acquire the CPU lock immediately
							markIncomingRead(recentIncoming);
							startIncomingPlayback(recentIncoming);
						}
						logger.writeError("Can't end a message when there's a new incoming one");
					}
				}

				// Check the encoder.
				Encoder encoder = vox != null ? vox.getEncoder() : null;
				if (encoder != null) {
					encoder.getId();
				} else {
					chooseCodec(contact, offline);
				}
				// A vox-supplied encoder is reused; otherwise one is created for the contact. Null
				// means there is no shared codec, which fails the start.
				if (encoder == null) {
					encoder = createEncoder(contact, offline);
				}
				boolean recording = messageEnvironment.isServerRecording();
				messageEnvironment.getHistory();
				boolean liveStarted = true;
				if (encoder != null) {
					AesKey key = null;
					String externalId = getRecordingExternalId();
					int id = generateRandomId();
					message.setId2(id);

					// Online: the header is built, enciphered when mesh or voice encryption needs
					// it, and then either the spoof path or a network begin starts the message.
					// Offline messages are recorded for later delivery.
					if (online) {
						byte[] headerAndKeyData = encoder.getHeader();
						Account account = accounts.getCurrent();
						if (account.getMesh() || contact.getSupportsVoiceEncryption()) {
							if (recording && contact.getType() == 0) {
								key = messageEnvironmentLazy.get().getMediaKey();
							}
							if (key == null) {
								key = crypto.createAesKey(crypto.generateAesKeyData());
							}
							message.setKey2(key);
							Encipher encipher = message.getEncipher();
							if (encipher != null && headerAndKeyData != null) {
								headerAndKeyData = encipher.encode(headerAndKeyData);
							}
						}
						ContactList contactList = account.getContactList();
						AccountDisplayNameSupplier nameSupplier = new AccountDisplayNameSupplier(account, contactList);
						// When the spoof use case accepts the contact, no network begin is sent.
						// The connect callbacks are called directly with this id, and the message
						// becomes current.
						if (trySpoofUseCaseLazy.get().invoke(contact)) {
							message.startLiveMessage(contact, subchannel, channelUser, encoder, vox, /*connectStarter=*/null, externalId);
							onMessageOutConnectOver(message, /*isStopped=*/true, id);
							outgoingMessage = message;
							long recordingId = message.getHistoryItem().getRecordingId();
							String serverId = message.getHistoryItem().getServerId();
							onConnectSucceeded(/*dialogue=*/null, id, contact, /*address=*/null,
									/*isIncoming=*/true, /*isHost=*/false, recordingId, serverId);
						} else {
							// Network path: the begin command uses the retry timeout, and on a
							// channel a slow begin flags poor connectivity.
							long retryTimeout = computeRetryTimeoutMs();
							NetworkCoreEnvironment networkCoreEnvironment2 = networkEnvironmentLazy.get();
							MessageEnvironment messageEnvironment2 = messageEnvironmentLazy.get();
							final NetworkMessageBegin connectStarter = new NetworkMessageBegin(networkCoreEnvironment2, messageEnvironment2, contact,
									id, encoder.getName(), headerAndKeyData, message.getDescription(),
									encoder.getPacketDuration(), key, externalId, subchannel,
									channelUser == null ? null : channelUser.getName(), recording, /*isAsync=*/false,
									time.getServerSystemTime(), (contact.getType() == 0) && !contact.isEcho() ? message.getHistoryItem().getId() : null,
									message.getHistoryItem().getUumid(),
									message.isAgcEnabled(), message.getEmergencyId(), nameSupplier, retryTimeout) {
								@Override
								public void onTimeout() {
									logger.write("Live message begin command is taking longer than " + retryTimeout + " ms");
									if (contact.isChannel()) {
										onlineStateManagerLazy.get().setPoorConnectivity(true);
									}
								}
							};
							if (!connectStarter.isNoLocations()) {
								message.startLiveMessage(contact, subchannel, channelUser, encoder, vox, connectStarter, externalId);
								message.startLowLatencyMessage(contact);
								AudioManager audioManager = audioManagerLazy.get();
								AudioManager.Mode mode = audioManager.getMode();
								// Bluetooth and wearable audio routes request an extended begin
								// timeout.
								if (mode == AudioManager.Mode.BLUETOOTH || mode == AudioManager.Mode.WEARABLE) {
									connectStarter.setExtendedTimeout(true);
									logger.write("Requesting extended message begin timeout");
								}
								final MessageOutContextImpl messageLambda = message;
								// The connect result is handed back to the message on the power
								// manager's runner.
								connectStarter.runAsync(null, () ->
										powerManagerLazy.get().runAsync(() -> messageLambda.onConnectResult(connectStarter),
												"async message begin")
								);
								liveStarted = true;
							} else {
								// Without locations the message falls back to offline recording.
								logger.writeError("No locations");
								offline = true;
								liveStarted = false;
							}
						}
					} else {
						liveStarted = false;
					}
					// ok becomes true for offline recording or a started live message.
					if (offline) {
						message.startOfflineMessage(contact, encoder);
						ok = true;
					} else {
						ok = false;
					}
					// Recording starts only once the audio device is ready, and only if this
					// message is still current, so a message released meanwhile never records.
					if (liveStarted) {
						outgoingMessage = message;
						final MessageOutContextImpl contextMessage = message;
						message.runWithAudioDevice(new Runnable() {
							@Override
							public void run() {
								synchronized (MessageManagerImpl.this) {
									if (contextMessage == outgoingMessage) {
										contextMessage.startRecording();
									}
								}
							}
						});
						logger.write("Starting " + message);
						ok = true;
					}
				} else {
					logger.writeError("Can't create encoder");
					ok = false;
					liveStarted = false;
				}

				// An offline message with async enabled and voices allowed becomes current, but
				// records only after the server confirms that audio messages are enabled. A
				// refusal fails the message, with ERROR_5 when the inbox is full.
				if (!liveStarted && ok && getAsynchronousEnabled() && messageEnvironmentLazy.get().getVoicesEnabled(contact, false)) {
					// Check if async messages are enabled for the contact.
					outgoingMessage = message;
					final MessageOutContextImpl contextMessage = message;
					messageEnvironment.checkAudioMessagesEnabled(contact, true, (success, isInboxFull) -> {
						if (!success) {
							onMessageOutFailed(contextMessage, isInboxFull ? MessageOutError.ERROR_5 : MessageOutError.ERROR_0);
							return;
						}
						contextMessage.runWithAudioDevice(() -> {
							synchronized (MessageManagerImpl.this) {
								if (contextMessage == outgoingMessage) {
									contextMessage.startRecording();
								}
							}
						});
					});
				}

				// A message that isn't current, such as an offline one without async, is not
				// returned to the caller.
				if (!ok || outgoingMessage != message) {
					message = null;
				}
			} else {
				logger.writeError("Sending another message");
			}
		}
		// Activity, the connecting event and the schedule event follow only a successful start,
		// outside the lock.
		if (ok) {
			updateActivityState();
			MessageOutContextImpl active = getActiveOutgoingMessage();
			if (active != null && !active.isReadyToSendPlayed()) {
				pttBusLazy.get().post(new MessageOutConnectingEventImpl(active));
			}
			reportScheduleChange();
		}

		return message;
	}

	/**
	 * For SDK-started messages, a missing record-audio permission is reported as the cause of the
	 * failure.
	 */
	private void reportSendFailure(PttButtonType buttonType, Contact contact, boolean noServerAck) {
		PermissionError error = buttonType == PttButtonType.Sdk && !permissionsLazy.get().checkRecordAudio()
				? PermissionError.MICROPHONE_NOT_GRANTED : PermissionError.NONE;
		pttErrorAnalytics.onMessageOutError(noServerAck ? PttError.NoServerAck : null, buttonType, contact);
		pttBusLazy.get().post(new MessageSendFailedEventImpl(contact, error, buttonType));
	}

	// Switches outgoing messages to the given user to offline.
	public void stopOutgoingForUser(User user) {
		// Both the current message and queued messages to this user switch to offline, under the
		// lock.
		synchronized (this) {
			if (outgoingMessage != null && user.isSame(outgoingMessage.getContact())) {
				outgoingMessage.switchToOffline();
			}
			for (int i = 0; i < outgoingMessages.size(); i++) {
				MessageOutContextImpl message = outgoingMessages.get(i);
				if (user.isSame(message.getContact())) {
					message.switchToOffline();
				}
			}
		}
	}

	/**
	 * Closes the message, refreshes activity and schedule, reports the error and finally calls
	 * onClosed. A null message does nothing.
	 */
	private void closeOutgoing(MessageOutContextImpl message, boolean isCurrent, int error) {
		if (message == null) {
			return;
		}

		message.close();
		updateActivityState();
		reportScheduleChange();
		reportOutgoingError(message, isCurrent, error);
		message.onClosed();
	}

	// Finds the next queued incoming message to play and, if allowed, starts it.
	private MessageInContextImpl findNextIncoming(boolean allowAuto, Contact lastSentTo, HistoryItem lastHistoryItemPlayed) {
		boolean freeState; // if there's no one sending and receiving right now
		MessageInContextImpl message;
		// Pass 1, under the lock: complete messages with a terminal reason are removed. The first
		// playable auto-start message that passes the channel, trust and filter checks is chosen,
		// but only while nothing is playing or sending.
		synchronized (this) {
			freeState = incomingMessage == null && outgoingMessage == null;
			message = null;
			for (int i = 0; i < incomingMessages.size(); i++) {
				MessageInContextImpl m = incomingMessages.get(i);
				Contact contact = m.getContact();
				String senderName = m.getAuthorName();
				// Reasons are tested in a fixed order, and the first match is logged. A complete
				// message with none of these reasons stays queued.
				if (m.isComplete()) {
					String reason = null;
					if (m.getHistoryItem().isDownloading()) {
						reason = "listened in history";
					} else if (!m.hasData()) {
						reason = "empty";
					} else if (m.hasSkipReason(8)) {
						reason = "untrusted over";
					} else if (m.hasSkipReason(1)) {
						reason = "non-solo over";
					} else if (m.hasSkipReason(32)) {
						reason = "muted over";
					} else if (m.hasSkipReason(16)) {
						reason = "bk playback over";
					} else if (m.hasSkipReason(32768)) {
						reason = "canceled";
					}
					if (reason != null) {
						incomingMessages.remove(i--);
						updateActivityState();
						logger.write("Not playing a message from " + (senderName == null ? "" : senderName + " in ") + contact + " (" + reason + ")");
						continue;
					}
				}
				// Incomplete or non-auto-start messages are never chosen, but they stay queued.
				if (freeState && m.isPlayable() && m.getAutoStart()) {
					ChannelImpl channel = contact instanceof ChannelImpl ? (ChannelImpl)accounts.getCurrent().getContactList().find(contact) : null;
					if (channel != null) {
						// Skip if channel is not connected.
						if (!channel.getEnabled()) {
							incomingMessages.remove(i--);
							updateActivityState();
							logger.write("Not playing a message from " + (senderName == null ? "" : senderName + " in ") + channel + " (disconnected)");
							continue;
						}

						// Skip if the channel is protected and message is from untrusted user.
						if (channel.isProtected() && channel.canModerate() && channel.getIgnoreUntrusted() && m.isFromUntrusted()) {
							if (!isSameContext(contact, m.getSubchannel(), m.getChannelUser(), m.getAuthor(), messageEnvironmentLazy.get().getSelectedContact())) {
								continue;
							}
						}
					}

					// Skip this message if it's not from a selected contact or history item.
					if ((lastSentTo != null || lastHistoryItemPlayed != null) &&
							(lastSentTo == null || !lastSentTo.isSame(contact)) &&
							(lastHistoryItemPlayed == null || lastHistoryItemPlayed != m.getHistoryItem())) {
						// With a contact or history-item filter, a message matching neither is
						// skipped.
						continue;
					}

					if (allowAuto && channel != null) {
						// If auto-playing, refresh the muted flag.
						ContactManager contactManager = contactManagerLazy.get();
						m.setMuted(!contactManager.getDisableContactMute() && contactManager.isMutedChannelUser(senderName));
					}
					message = m;
					break;
				}
			}
		}
		// Pass 2 re-checks the slots because the lock was released; a lost race returns null.
		if (allowAuto && message != null) {
			// If auto-playing, start the message.
			synchronized (this) {
				if (incomingMessage == null && outgoingMessage == null) {
					updateMissedMessage(message, /*missed=*/false);
					incomingMessage = message;
					setIncomingForContact(message, lastSentTo);
					notifyChannelActivity(message);
					updateActivityState(); // acquires the CPU lock
					markIncomingRead(message);
					startIncomingPlayback(message);
				} else {
					message = null;
				}
			}
		}
		if (allowAuto && message != null) {
			autoSelectContact2(lastSentTo);
		}
		// Nothing matched the filter, so the search runs once more without one. For example, if
		// the selected contact A has nothing queued but B does, B starts when allowAuto is true.
		if (message == null && freeState && (lastSentTo != null || lastHistoryItemPlayed != null)) {
			message = findNextIncoming(allowAuto, null, null);
		}
		return message;
	}

	private void autoSelectContact2(Contact contact) {
		if (contact == null) {
			return;
		}
		messageEnvironmentLazy.get().autoSelectContact(contact, ContactSelectionSource.MessageManager);
	}

	// Finds an incoming message context using the given identifier. If clean is true, then the message is removed from the queue.
	private MessageInContextImpl findIncomingById(int id, boolean clean) {
		// Every caller holds the monitor.
		for (int i = 0; i < incomingMessages.size(); i++) {
			MessageInContextImpl message = incomingMessages.get(i);
			if (message.getId() == id) {
				if (clean) {
					incomingMessages.remove(i);
					updateActivityState();
				}
				return message;
			}
		}
		return null;
	}

	// Finds an incoming message by its server-side identifier.
	private MessageInContextImpl findIncomingByServerId(String serverId) {
		// The current message is checked first, since it may no longer be queued.
		if (incomingMessage != null) {
			if (incomingMessage.isSameServerId(serverId)) {
				return incomingMessage;
			}
		}
		for (int i = 0; i < incomingMessages.size(); i++) {
			MessageInContextImpl message = incomingMessages.get(i);
			if (message.isSameServerId(serverId)) {
				return message;
			}
		}
		return null;
	}

	// Replaces the last incoming message with the given one if the last one is older.
	private void updateLastIncoming(MessageInContextImpl message) {
		// An empty slot stays empty here; only setIncomingForContact fills it.
		MessageContextImpl lastMessage = lastIncomingMessage;
		if (lastMessage == null || message == null || lastMessage.getId() == message.getId()) {
			return;
		}
		if (lastIncomingMessage.isOlderThan(message)) {
			lastIncomingMessage = message;
		}
	}

	// Returns a recent unfinished incoming message from the given channel, subchannel, and channel sender.
	private MessageInContextImpl findRecentIncoming(Contact contact, String subchannel, String senderName) {
		// Scans newest first, skipping complete messages, and allows any author. For example, a
		// message stamped 12000 at server time 15500 is 3500 ms old and is returned; at 17500 it
		// is 5500 ms old and the scan continues.
		if (contact == null) {
			return null;
		}
		for (int i = incomingMessages.size() - 1; i >= 0; i--) {
			MessageInContextImpl message = incomingMessages.get(i);
			if (message.isComplete()) {
				continue;
			}
			if (!isSameSendingContextDetailed(message.getContact(), message.getSubchannel(),
					message.getChannelUserName(), message.getAuthorName(), message.getAuthorRoles(),
					contact, subchannel, senderName, /*allowAnyAuthor=*/true)) {
				continue;
			}
			long t = time.getServerSystemTime();
			if (t - message.getTime() <= STALE_MESSAGE_MS) {
				return message;
			}
		}
		return null;
	}

	// Returns true if the sending contexts are the same.
	public boolean isSameSendingContext(Contact c1, String s1, String u1, String a1,
										int ar1, Contact c2, String s2, String u2) {
		// c1, s1, u1, a1 and ar1 describe a message (contact, subchannel, channel user name,
		// author name, author roles); c2, s2 and u2 describe the selection. Matching is exact,
		// without allowAnyAuthor.
		return isSameSendingContextDetailed(c1, s1, u1, a1, ar1, c2, s2, u2, /*allowAnyAuthor=*/false);
	}

	// Returns true if the sending contexts are the same.
	public boolean isSameSendingContextDetailed(Contact c1, String s1, String u1, String a1, int ar1,
	  Contact c2, String s2, String u2, boolean allowAnyAuthor) {
		// If both contexts are null, then they are the same.
		if (c1 == null && c2 == null) {
			return true;
		}
		if (c1 == null || c2 == null) {
			return false;
		}
		if (!c1.isSame(c2)) {
			return false;
		}
		// Contacts of a type other than 1 (channels) match on identity alone.
		if (c1.getType() != 1) {
			return true;
		}
		ChannelImpl channel = (ChannelImpl)c1;
		boolean canModerate = channel.canModerate();
		// A non-moderator in a protected channel who isn't trusted there matches any context of
		// that channel.
		if (!canModerate && channel.isProtected() && !channel.getTrusted()) {
			return true;
		}
		// Non-moderators match early when the selection names no subchannel or the same
		// subchannel, compared case-sensitively here.
		if (!canModerate && (StringUtils.isNullOrEmpty(s2) || StringUtils.emptyIfNull(s2).equals(Utils.nullToEmpty(s1)))) {
			return true;
		}

		// Normalize variables.
		s1 = StringUtils.emptyIfNull(s1);
		u1 = StringUtils.emptyIfNull(u1);
		s2 = StringUtils.emptyIfNull(s2);
		u2 = StringUtils.emptyIfNull(u2);
		a1 = StringUtils.emptyIfNull(a1);
		// This account's user name, used to recognise the account's own messages and messages
		// addressed to it.
		String username = StringUtils.emptyIfNull(networkEnvironmentLazy.get().getUsername());
		// For a moderator in a protected channel, a user-less main or admin message from an
		// untrusted author becomes admin with the author as user. Otherwise a user-less admin
		// message from a non-moderator author (trusted, or any author in an unprotected channel)
		// takes the author as user.
		if (canModerate) {
			if (channel.isProtected() && (s1.isEmpty() || s1.equalsIgnoreCase("admin")) && u1.isEmpty()
					&& !ChannelUserImpl.isTrusted(ar1)) {
				u1 = a1;
				s1 = "admin";
			} else if (s1.equalsIgnoreCase("admin") && u1.isEmpty() && !ChannelUserImpl.isModerator(ar1)
					&& (!channel.isProtected() || ChannelUserImpl.isTrusted(ar1))) {
				u1 = a1;
			}
		} else if (s1.equalsIgnoreCase("admin") && ContactImpl.isSameName(u1, username) && u2.isEmpty()) {
			// For a non-moderator, the account's own admin-subchannel message matches a selection
			// without a channel user.
			u2 = u1;
		}
		// A moderator-authored admin message whose channel user is this account counts as the main
		// channel.
		if (canModerate && ChannelUserImpl.isModerator(ar1) && s1.equalsIgnoreCase("admin")
				&& ContactImpl.isSameName(username, u1)) {
			s1 = "";
		}
		// Same subchannel, ignoring case. In the main channel both users must be empty, or the
		// message must be addressed to this account with the author selected; a named subchannel
		// needs equal users.
		if (s1.equalsIgnoreCase(s2)) {
			if (s1.isEmpty()) {
				if (u1.isEmpty() && u2.isEmpty()) {
					return true;
				}
				if (ContactImpl.isSameName(username, u1) && u2.equalsIgnoreCase(a1)) {
					return true;
				}
			} else if (u1.equalsIgnoreCase(u2)) {
				return true;
			}
		}
		// Exact matching only: a moderator with a plain channel selection also matches admin
		// messages and main-channel messages addressed to them. Author-less messages match on
		// equal subchannel and user.
		if (!allowAnyAuthor && canModerate) {
			if (Utils.isEmpty(s2) && Utils.isEmpty(u2)) {
				if (s1.equalsIgnoreCase("admin")) {
					return true;
				}
				if (s1.isEmpty() && ContactImpl.isSameName(username, u1)) {
					return true;
				}
			} else if (a1.isEmpty() && s1.equalsIgnoreCase(s2) && u1.equalsIgnoreCase(u2)) {
				return true;
			}
		}

		return false;
	}

	// Points the message context to the matching contact from the given contact list.
	private void reassignContact(MessageContext context, ContactList contacts) {
		// Channels resolve by name through the channel, group and adhoc lookup, others through
		// users; an unresolved name keeps the old contact.
		if (context == null) {
			return;
		}
		Contact contact = context.getContact();
		if (contact == null) {
			return;
		}
		boolean channel = contact.isChannel();
		String name = contact.getName();
		Contact resolved;
		if (channel) {
			resolved = contacts.getChannelOrGroupOrAdhoc(name);
		} else {
			resolved = contacts.getUser(name);
		}
		if (resolved != null) {
			context.setContact(resolved);
		}
	}

	/**
	 * Releases the current message if it came from this wearable, without stop() or an end alert.
	 */
	public void cancelWearableOutgoing(final Wearable wearable) {
		MessageOutContextImpl message = null;
		synchronized (this) {
			if (outgoingMessage != null && wearable.isSame(outgoingMessage.getWearable())) {
				message = outgoingMessage;
			}
		}
		releaseOutgoing(message);
	}

	// Checks queued incoming messages for abandoned transmissions.
	private void checkIncomingTimeout() {
		// The queue is copied under the lock, and checkAbandoned runs outside it. An empty queue
		// always re-evaluates the timer. Otherwise the timer is re-evaluated only if the current
		// message or a queued one reports abandonment.
		boolean check;
		ArrayList<MessageInContextImpl> messages;
		synchronized (this) {
			if (!incomingMessages.isEmpty()) {
				MessageInContextImpl current = incomingMessage;
				check = current != null && current.checkAbandoned();
			} else {
				check = true;
			}
			messages = new ArrayList<>(incomingMessages);
		}
		for (MessageInContextImpl message : messages) {
			if (message.checkAbandoned()) {
				check = true;
			}
		}
		if (check) {
			checkInAbandonedTimer();
		}
	}

}
