/*
 * Represents one incoming voice message while it arrives and plays. Packets come in through
 * onAudioPacket and are stored in the inherited items list, and JitterStats decides when enough is
 * buffered, at which point markReadyToPlay passes the message to the MessageManager. The manager
 * then drives startPlayback, pauses, replays and finishPlayback. Playback either speaks a
 * translation through Tts or feeds packets to a Decoder from CodecFactory, which pulls them
 * through onDecoderData and waits on this object's monitor, which also guards the playback flags
 * and read position. configure (through prepare) sets the contact, decipher, packet duration and
 * jitter stats; packets stored before it runs are deciphered in place once the key is set.
 */
package com.seldezo.client.core;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.AnalyticsEvent;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.audio.Decoder;
import com.seldezo.audio.DecoderListener;
import com.seldezo.client.audio.JitterStats;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.analytics.MessageAnalyticsEvent;
import com.seldezo.client.core.messages.MessagePlayGainUseCase;
import com.seldezo.client.history.HistoryImageStorage;
import com.seldezo.client.history.HistoryItemAudioIn;
import com.seldezo.client.history.HistoryItemImpl;
import com.seldezo.config.Config;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.Recent;
import com.seldezo.core.Alerter;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.crypto.AesKey;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.Decipher;
import com.seldezo.di.SingletonDependencies;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.History;
import com.seldezo.history.HistoryDataStorage;
import com.seldezo.history.HistoryItem;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.lifecycle.ForegroundMode;
import com.seldezo.messages.IncomingVoiceMessage;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageInContext;
import com.seldezo.messages.MessageInContextTranslationAnalytics;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.VoiceMessage;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.CustomizationMesh;
import com.seldezo.platform.Utils;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase;
import com.seldezo.recents.Recents;
import com.seldezo.transcriptions.Transcription;
import com.seldezo.tts.Tts;
import com.seldezo.tts.TtsState;
import com.seldezo.util.Bool;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;
import com.seldezo.wearable.Wearable;

import dagger.Lazy;

import java.util.List;

import kotlin.Unit;

/**
 * Fields not declared here, such as items, contact, payload, title, durationPerItem, subchannel,
 * channelUser and id, come from MessageContextImpl. As DecoderListener this object is also the
 * decoder's data source, so the decoder thread calls back into the synchronized methods below.
 */
public class MessageInContextImpl
	extends MessageContextImpl
	implements DecoderListener, IncomingVoiceMessage, MessageInContext {
	private final Logger logger;
	private final MessageManager messageManager;
	private final NetworkCoreEnvironment networkEnvironment;
	private final MessagePlayGainUseCase playGainUseCase;
	private final GetConnectedAccessoryDisplayNameUseCase connectedAccessoryUseCase;
	/**
	 * Session captured at construction. Sender notifications and status updates go out only while
	 * the network still reports this same session, so a message that outlives a reconnect stops
	 * writing.
	 */
	private final String session;
	private final History history;
	private final Config config;
	private final Alerter alerter;
	/**
	 * Each Lazy dependency is resolved with get() only at the point of use.
	 */
	private final Lazy<MessageEnvironment> messageEnvironment;
	private final Lazy<AudioManager> audioManager;
	private final Lazy<CodecFactory> codecFactory;
	private final Crypto crypto;
	private final Lazy<Recents> recents;
	private final Lazy<Emergency> emergency;
	private final Lazy<PowerManager> powerManager;
	private final Lazy<ForegroundActivityTracker> foregroundTracker;

	private final VoiceMessage voiceMessage;

	/**
	 * Non-null while the message may still be played as speech. It is cleared when the translation
	 * turns out empty or speech fails, and the decoded audio then plays instead.
	 */
	private Tts tts;
	private final String ttsLabel;
	private final AnalyticsController analyticsController;

	/**
	 * Has three states: null while the translation is awaited, empty when nothing will be spoken,
	 * and non-empty text to speak. isTtsPending and getWaitingForTranslation are derived from
	 * these states.
	 */
	private String translationText;

	/**
	 * Written by markLiveAudioBusyDeferred, possibly from another thread, and read only for
	 * analytics, hence volatile.
	 */
	private volatile boolean liveAudioBusyDeferred;

	public MessageInContextImpl(
			final Logger logger,
			final MessageManager messageManager,
			final NetworkCoreEnvironment networkEnvironment,
			final MessagePlayGainUseCase playGainUseCase,
			final VoiceMessage voiceMessage,
			final Tts tts,
			final String ttsLabel,
			final Config config,
			final Alerter alerter,
			final Lazy<MessageEnvironment> messageEnvironment,
			final Lazy<AudioManager> audioManager,
			final Lazy<CodecFactory> codecFactory,
			final Crypto crypto,
			final Lazy<Recents> recents,
			final Lazy<Emergency> emergency,
			final Lazy<PowerManager> powerManager,
			final Lazy<ForegroundActivityTracker> foregroundTracker,
			final History history,
			final GetConnectedAccessoryDisplayNameUseCase connectedAccessoryUseCase,
			final AnalyticsController analyticsController
	) {
		this.logger = logger;
		this.messageManager = messageManager;
		this.networkEnvironment = networkEnvironment;
		this.playGainUseCase = playGainUseCase;
		this.connectedAccessoryUseCase = connectedAccessoryUseCase;
		// id is the inherited identifier, taken from the voice message so that toString shows the
		// message id.
		id = voiceMessage.getMessageId();
		// Snapshot compared against the live session in retryNotifySender and updateMessageStatus.
		session = networkEnvironment.getSession();
		this.history = history;
		this.config = config;
		this.alerter = alerter;
		this.messageEnvironment = messageEnvironment;
		this.audioManager = audioManager;
		this.codecFactory = codecFactory;
		this.crypto = crypto;
		this.recents = recents;
		this.emergency = emergency;
		this.powerManager = powerManager;
		this.foregroundTracker = foregroundTracker;

		this.voiceMessage = voiceMessage;
		this.tts = tts;
		this.ttsLabel = ttsLabel;

		this.analyticsController = analyticsController;

		// The wearable is read once here. runWhenAudioReady and acquireTransientFocus2 skip device
		// and focus handling while one is set.
		loadActiveWearable();
		// arrivalTickMs is the local tick baseline for getAnalyticsPlaybackDelayMs.
		// serverCreationTime may later be replaced by setServerStartTime with a positive server
		// value.
		arrivalTickMs = TimeHelper.getTickCount();
		serverCreationTime = networkEnvironment.getTime().getServerSystemTime();
	}

	/**
	 * Resends the received notification only when the item allows a retry, at least one packet
	 * slot exists and the item agrees to retry, and only within the original session. In the other
	 * case the error is logged only when the item has no author.
	 */
	private void retryNotifySender() {
		if (historyItem.canRetry() && !items.isEmpty() && historyItem.willRetry()) {
			if (session.equals(networkEnvironment.getSession())) {
				messageEnvironment.get().performNotifyReceived(contact, historyItem, 0, null, null, false);
			} else {
				logger.writeError("(VOICE) Unable to notify sender for item " + historyItem.getServerId() + " because session expired");
			}
		} else if (historyItem.getAuthor() == null) {
			logger.writeError("(VOICE) Unable to notify sender for item " + historyItem.getServerId() + " with data size " + items.size() + " and status " + historyItem.getStatus());
		}
	}

	/**
	 * Called under the monitor when the first packet slot is created. Records start metrics,
	 * registers any emergency, and adds the message to recents and history. The first-packet
	 * server time keeps an earlier value if one is already set.
	 */
	private void registerIncomingAudio() {
		if (firstPacketReceivedTimeMs == 0) {
			firstPacketReceivedTimeMs = networkEnvironment.getTime().getServerSystemTime();
		}
		networkLatencyAtStart = networkEnvironment.getQos().getLastResponseTime();
		connectionAtStart = networkEnvironment.isNetworkTypeWifi() ? "wifi" : "cell";

		Contact c = getContact();
		ChannelUser cu = getChannelUser();
		ChannelUserImpl author = getAuthor();

		// If the message is an emergency, add the emergency to Emergencies.
		if (hasEmergency() && author != null && c instanceof Channel) {
			final Channel channel = (Channel)c;
			emergency.get().addEmergency(channel, author, getEmergencyId(), getTime());
		}

		// The recent entry carries both the local history id and the server id; the channel user's
		// name is passed when there is one, otherwise null.
		recents.get().addIncomingAudio(
			c,
			author,
			getSubchannel(),
			cu != null ? cu.getName() : null,
			getTime(),
			historyItem.getId(),
			getServerId(),
			historyItem.getStatus(),
			getEmergencyId()
		);
		// The item is stored here while still live; finishHistoryItem stores it again with its
		// final data.
		if (history != null) {
			history.addAudioIn(historyItem);
		}
	}

	/**
	 * A test-and-set under the monitor means the manager hears about readiness only once. Once
	 * readyToPlay is true, whether set here or by prepareReplay, later calls return early. The
	 * callback itself runs outside the lock.
	 */
	private void markReadyToPlay() {
		synchronized (this) {
			if (readyToPlay) {
				return;
			}
			readyToPlay = true;
		}
		messageManager.onMessageInReadyToPlay(this);
	}

	/**
	 * Returns true when speech will replace the decoder, which requires a tts and a non-empty
	 * translation. The speech starts asynchronously once audio is ready and is skipped if the
	 * context was deactivated meanwhile. The local copy of tts matters because applyTranscription
	 * and onTtsComplete may null the field.
	 */
	private boolean startTtsPlayback() {
		Tts tts = this.tts;
		if (tts == null) {
			return false;
		}
		String translation = StringUtils.nullIfEmpty(translationText);
		if (translation == null) {
			return false;
		}
		runWhenAudioReady(() -> {
			synchronized (MessageInContextImpl.this) {
				if (!active) {
					return;
				}
				AudioManager am = audioManager.get();
				ttsSpeaking = true;

				logger.write("(MESSAGE) TTS starting for " + historyItem.getServerId());
				tts.setMuted(muted);
				// The completion callback returns Unit because the listener is a Kotlin function
				// type.
				tts.speak(translation, am.getPlaybackStreamType(), ttsLabel, (result, message) -> {
					onTtsComplete(result, message);
					return Unit.INSTANCE;
				});
			}
		});
		return true;
	}

	/**
	 * Freezes the item with title, payload, the packet list and the packet duration. It is stored
	 * only if it has packet slots or a positive expected count, so a message that carried no audio
	 * at all is not saved.
	 */
	private void finishHistoryItem() {
		if (historyItem != null) {
			historyItem.setLive(false);
			historyItem.initFromData(title, payload, items, durationPerItem);
			if (history != null && (!items.isEmpty() || expectedPacketCount > 0)) {
				history.addAudioIn(historyItem);
			}
		}
	}

	/**
	 * Builds the incoming-voice events from this context's getters and the current account's trial
	 * and silence state. No events are tracked when the controller is null.
	 */
	private void trackAnalyticsEvents() {
		if (analyticsController != null) {
			final List<AnalyticsEvent> analyticsEvents = MessageAnalyticsEvent.buildIncomingVoiceReceived(
					this,
					audioManager.get(),
					networkEnvironment.getAccounts().getCurrent().getTrialNetwork(),
					networkEnvironment.getAccounts().getCurrent().getSilenceMessagesState(),
					serverCreationTime
			);
			for (final AnalyticsEvent analyticsEvent : analyticsEvents) {
				analyticsController.trackEvent(analyticsEvent);
			}
		}
	}

	/**
	 * Picks status 6 when the contact supports offline audio and the data either was not recovered
	 * or is counted as lost, and status 0 otherwise. The status is written to the recent and
	 * history entries unless they already hold it or hold 3 or 4, which this never overwrites.
	 * Without a history store the item is set directly, without that guard. Example: offline
	 * support, recovered, 30 of 100 missing gives getDataLost false, so status 0.
	 */
	private void updateMessageStatus() {
		if (session.equals(networkEnvironment.getSession())) {
			int newStatus = (supportsOfflineAudio && (!dataRecovered || getDataLost())) ? 6 : 0;
			Recents r = networkEnvironment.getRecents();
			Recent recent = r.findByHistoryId(contact, historyItem.getId());
			long timestamp = TimeHelper.getServerSystemTime();
			if (recent != null) {
				int status = recent.getStatus();
				if (status != newStatus && status != 3 && status != 4) {
					r.setMessageStatus(contact, historyItem.getId(), newStatus, timestamp);
				}
			}
			if (history != null) {
				int status = historyItem.getStatus();
				if (status != newStatus && status != 3 && status != 4) {
					history.setMessageStatus(historyItem, newStatus, timestamp);
				}
			} else {
				historyItem.setStatus(newStatus, timestamp);
			}
		}
	}


	/**
	 * Starts the decoder only when no speech is pending, and clears playEarlyAlert so later
	 * packets stop trying to start it. The field is copied because other threads may null it.
	 */
	private void startDecoder() {
		if (!isTtsPending()) {
			logger.write("(MESSAGE) Start decoder now");
			playEarlyAlert = false;
			Decoder decoder = this.decoder;
			if (decoder != null) {
				decoder.start();
			}
		}
	}



	/**
	 * Wakes a decoder thread blocked in onDecoderData. Every caller holds the monitor, and any
	 * throwable is swallowed.
	 */
	private void notifyWaiters() {
		try {
			notifyAll();
		} catch (Throwable ex) {
		}
	}

	/**
	 * Runs when the translation never came. It stores a timeout transcription on the item if the
	 * item has none, and persists it only with a history store and a non-empty item id. It then
	 * passes null text to applyTranscription, which drops the speech so the original audio plays.
	 */
	private void applyTranscriptionTimeout() {
		Transcription transcription = networkEnvironment.getTranscriptionParser().createTimeout();
		if (historyItem.getTranscription() == null) {
			historyItem.setTranscription(transcription);

			// Update history item
			String key = historyItem.getId();
			if (history != null && !StringUtils.isNullOrEmpty(key)) {
				history.updateMessage(historyItem, true);
				recents.get().setMessageTranscription(contact, key, transcription);
			}
		}

		setTranslationAnalytics(MessageInContextTranslationAnalytics.Error.INSTANCE);

		applyTranscription(transcription, null);
	}

	/**
	 * Applies only to contacts of type 1. It is true when the author is known but untrusted, or
	 * when the subchannel is "admin" and a channel user is set. All other contact types give
	 * false.
	 */
	public boolean isRestrictedSender() {
		Contact contact = this.contact;
		if (contact != null && contact.getType() == 1) {
			ChannelUserImpl author = this.author;
			return (
				(author != null && !author.isTrusted()) ||
				(StringHelper.compareNullSafe(subchannel, "admin") == 0 && channelUser != null)
			);
		}
		return false;
	}

	/**
	 * Only read back through getAnalyticsInstancyLiveAudioBusyDeferred.
	 */
	public void markLiveAudioBusyDeferred() {
		liveAudioBusyDeferred = true;
	}

	public String getEmergencyId() {
		return emergencyId;
	}

	/*****************************************************************************************
	 * Playback
	 ****************************************************************************************/

	private Decoder decoder;

	/**
	 * Null when the message carries no key; packets and the codec header are then used as
	 * received.
	 */
	private Decipher decipher;
	protected int codecId;

	/**
	 * Set once by completePlayback when no more packets will arrive. onDecoderData ends the stream
	 * only after this flag is set and the read index has reached the end.
	 */
	private boolean complete;
	/**
	 * True while the message is meant to play. Clearing it makes onDecoderData return null and
	 * stops the async starters.
	 */
	private boolean active;
	private boolean ttsSpeaking;
	private boolean paused;
	private boolean readyToPlay;
	private MessageInContextTranslationAnalytics translationAnalytics;
	/**
	 * -1 means no saved position. A value of 0 or more is the packet index the next start resumes
	 * from, and also the lowest index fed to jitter stats.
	 */
	private int savedPlayPosition = -1;
	/**
	 * Index of the next packet handed to the decoder.
	 */
	private int readIndex;
	/**
	 * Substituted for slots whose packet never arrived; it is an empty array when the decoder
	 * supplies none.
	 */
	private byte[] missingPacket;

	/**
	 * The audio timeout starts at 15000 ms and is lowered to this value by the first onAudioPacket
	 * call.
	 */
	private static final int packetTimeoutMs = 10000;
	private int audioTimeoutMs = 15000;

	private String connectionAtStart;
	private long receiverBeginArrivalMs;
	/**
	 * The analytics fields below use -1, or 0 for the server times, to mean not yet known.
	 */
	private long serverCreationTime = -1;
	private long firstPacketReceivedTimeMs = 0;
	private long playbackStartedTimeMs = 0;
	private long arrivalTickMs = -1;
	private int networkLatencyAtStart = -1;
	private int jitterBufferMs = -1;
	private volatile long messageRttMs = -1;

	private static final int maxPlayDelayMs = 15000;

	private static final int noAudioRetryMs = 10000;

	// Tick count of the last received packet or playback activity
	private long lastActivityTickMs;

	@Override
	public boolean getActive() {
		return active;
	}

	@Override
	public boolean getPaused() {
		return paused;
	}

	private boolean playedPreviously;

	@Override
	public boolean getPlayedPreviously() {
		return playedPreviously;
	}

	private long playbackStartTickMs;

	/**
	 * Adds the milliseconds since playback started to the saved offset in packets times the packet
	 * duration. If speech is already playing but no start tick was recorded, the first call
	 * records it now. Example: started 1200 ms ago, savedPlayPosition 5, 60 ms packets gives 1200
	 * + 300 = 1500. Returns 0 before any start.
	 */
	@Override
	public int getPlayPosition() {
		Tts tts = this.tts;
		if (tts != null && playbackStartTickMs == 0L && tts.getState().getValue() == TtsState.Playing) {
			playbackStartTickMs = TimeHelper.getTickCount();
		}
		long lastPlaybackMs = playbackStartTickMs;
		if (lastPlaybackMs > 0) {
			int position = (int)(TimeHelper.getTickCount() - lastPlaybackMs);
			int offset = savedPlayPosition;
			if (offset > 0) {
				position += durationPerItem * offset;
			}
			return position;
		}
		return 0;
	}

	/**
	 * True while speech may still be used: a tts exists and the translation is either awaited
	 * (null) or non-empty. It turns false once the translation is empty.
	 */
	public boolean isTtsPending() {
		return tts != null && (translationText == null || !translationText.isEmpty());
	}

	@Override
	public boolean getWaitingForTranslation() {
		// Unlike isTtsPending, this is true only while the translation is still null.
		return tts != null && translationText == null;
	}

	@Override
	public int getLevel() {
		Decoder decoder = this.decoder;
		return decoder != null ? decoder.getLevel() : 0;
	}

	/**
	 * Acquires the audio device if needed and runs the given action asynchronously
	 * once playback may start.
	 */
	synchronized private void runWhenAudioReady(final Runnable runnable) {
		final AudioManager am = audioManager.get();
		// The starter re-checks active because the context may be stopped before the async task
		// runs. The alert and the plug-in hook are skipped when muted.
		Runnable playbackStarter = () -> {
			if (!active) {
				return;
			}
			if (!getMuted()) {
				onPlaybackStart();
				messageEnvironment.get().getPlugIn().onIncomingVoicePlaybackStart(getMessage());
			}
			runnable.run();
		};
		// Playback and the audio device are acquired only without a wearable and only while not
		// already held. releaseAudioResources clears playbackAcquired so the next play acquires
		// them again. Otherwise the starter is queued directly.
		if (wearable == null && !playbackAcquired) {
			playbackAcquired = true;
			am.acquirePlayback();
			am.acquireAudioDevice(() -> {
				powerManager.get().runAsync(playbackStarter, "process audio device acquired");
			});
		} else {
			powerManager.get().runAsync(playbackStarter, "process audio device acquired");
		}
	}

	/**
	 * While the translation is still awaited this only marks the context active;
	 * applyTranscription then calls startPlayback again. A context without a contact is reported
	 * complete at once. Otherwise speech is tried first, and the decoder path runs only when
	 * startTtsPlayback returns false.
	 */
	synchronized public void startPlayback() {
		if (getWaitingForTranslation()) {
			active = true;
			return;
		}
		playbackStartTickMs = 0L;
		paused = false;
		playedPreviously = true;
		if (contact == null) {
			messageManager.onMessageInPlayComplete(this);
			return;
		}

		// A pending auto start moves the saved position to the newest received packet, provided
		// the message is still incomplete and inactive.
		if (autoStartPending) {
			setInitialPlayPosition();
		}

		active = true;

		if (startTtsPlayback()) {
			return;
		}

		runWhenAudioReady(() -> {
			synchronized(this) {
				if (!active) {
					return;
				}
				// The start index is savedPlayPosition if one is set, otherwise the jitter
				// buffer's first sequence, and never below 0. Example: saved -1 and first sequence
				// 3 give readIndex 3; saved 7 gives 7.
				int begin = 0;
				// A decoder is built only when none exists, so a start with a live decoder keeps
				// that decoder's read position.
				if (decoder == null) {
					JitterStats jitter = jitterStats;
					if (jitter != null) {
						begin = (int)jitter.getFirstSequence();
					}
					int saved = savedPlayPosition;
					readIndex = Math.max(saved > -1 ? saved : begin, 0);

					decoder = codecFactory.get().createDecoder(codecId);
					Decoder d = this.decoder;
					// Without a decoder the message cannot play, so the manager is told it is
					// complete.
					if (d == null) {
						logger.writeError("(MESSAGE) Failed to create " + codecFactory.get().getCodecName(codecId) + " decoder");
						messageManager.onMessageInPlayComplete(this);
						return;
					}
					d.init(wearable);
					d.setListener(this);
					d.setPacketDuration(durationPerItem);
					// Read once per decoder, because onDecoderData substitutes it for every empty
					// slot.
					missingPacket = d.getMissingPacket();
					if (missingPacket == null) {
						missingPacket = new byte[0];
					}
					String name = getPlaybackUserName();
					// Gain comes from the per-user setting for the playback name. prepareAsync
					// leads to onDecoderReady, which starts the decoder.
					int gain = playGainUseCase.invoke(name);
					logger.write("(MESSAGE) Playing " + (muted ? "muted " : "") + "message from " + name + " with gain " + gain);
					d.setMuted(muted);
					d.setSenderUsedAGC(senderUsedAgc);
					d.prepareAsync(payload, gain, config.getAudioLevelMeters().getValue());
				}
				// Refreshing the activity tick keeps checkTimeout from firing while playback warms
				// up.
				lastActivityTickMs = TimeHelper.getTickCount();
			}
			// The manager's abandoned-message check is requested only while the message is still
			// incomplete.
			if (!complete) {
				messageManager.checkInAbandonedTimer();
			}
		});
	}

	private boolean playbackAcquired;

	/**
	 * Takes transient focus, plays the alert resolved for this message unless it is an emergency,
	 * and shows a toast when the app is not in the foreground.
	 */
	public void onPlaybackStart() {
		acquireTransientFocus2();

		if (!hasEmergency()) {
			alerter.playAlert(messageManager.getAlertResolver().resolveAlertForItem(getMessage()), null);
		}

		// Display a toast if in the background.
		if (this.foregroundTracker.get().getForegroundMode() != ForegroundMode.Foreground) {
			alerter.showIncomingAudioToast(getContact(), getAuthor());
		}
	}

	/**
	 * Undoes acquireTransientFocus2 and the acquisitions in runWhenAudioReady. Each release is
	 * guarded by its flag, so repeated calls release only once. Focus uses its own lock, separate
	 * from this object's monitor.
	 */
	public void releaseAudioResources() {
		AudioManager am = audioManager.get();
		synchronized (transientFocusLock) {
			if (transientFocusLock.get()) {
				am.releaseTransientFocus();
				transientFocusLock.set(false);
			}
		}
		synchronized (this) {
			if (playbackAcquired) {
				playbackAcquired = false;
				am.releasePlayback();
				am.releaseAudioDevice(null);
			}
		}
	}

	public void resetReadIndex() {
		readIndex = 0;
	}

	public void resetSavedPosition() {
		savedPlayPosition = 0;
	}

	/**
	 * Pauses only when a decoder exists. Otherwise paused stays as it was, and resume relies on
	 * this to choose between resuming and a fresh start.
	 */
	synchronized public void pausePlayback() {
		Decoder decoder = this.decoder;
		if (decoder != null) {
			paused = true;
			decoder.pause();
		}
	}

	/**
	 * The saved position is zeroed and the start tick reset, so getPlayPosition counts from the
	 * resume moment without adding an old offset.
	 */
	synchronized public void resumePlayback() {
		paused = false;
		if (decoder != null) {
			savedPlayPosition = 0;
			playbackStartTickMs = TimeHelper.getTickCount();
			decoder.resume();
		}
	}

	/**
	 * Speech is stopped first in either mode. With pause, the read index becomes the resume
	 * position, and the decoder is detached under the lock and stopped outside it. Without pause,
	 * only active is cleared and the decoder thread is woken so onDecoderData returns null; the
	 * decoder stays attached. Audio resources are released in both cases.
	 */
	public void stopPlayback(boolean pause) {
		if (ttsSpeaking) {
			ttsSpeaking = false;
			logger.write("(MESSAGE) TTS stopping for " + historyItem.getServerId());
			Tts tts = this.tts;
			if (tts != null) {
				tts.stop();
			}
		}
		if (pause) {
			Decoder decoder = null;
			synchronized (this) {
				if (active) {
					savedPlayPosition = readIndex;
					active = false;
					if (this.decoder != null) {
						decoder = this.decoder;
						this.decoder = null;
					}
					readIndex = 0;
				}
			}
			if (decoder != null) {
				decoder.stop();
			}
		} else {
			synchronized (this) {
				active = false;
				notifyWaiters();
			}
		}

		releaseAudioResources();
	}

	/**
	 * Completion happens only once: the check without the lock is a shortcut, and the check under
	 * the lock decides. Completion forces the jitter buffer to start so that whatever has arrived
	 * plays. A message that never became ready and has no pending speech is made ready now. A
	 * decoder held back by the early alert is started, the sender is notified if needed, the item
	 * is finalized, the manager is told, and waiters are woken so onDecoderData can end the
	 * stream.
	 */
	public void completePlayback() {
		if (complete) {
			return;
		}
		boolean notify = false;
		synchronized (this) {
			if (complete) {
				return;
			}
			complete = true;
			// Force to start playback immediately if the buffer is not ready yet
			JitterStats jitter = this.jitterStats;
			if (jitter != null) {
				jitter.forceStart();
			}
			if (contact != null && !readyToPlay && !isTtsPending()) {
				logger.write("(MESSAGE) Last chance message start");
				playEarlyAlert = false;
				notify = true;
			}
		}

		if (notify) {
			markReadyToPlay();
		}

		synchronized (this) {
			if (readyToPlay && playEarlyAlert) {
				logger.write("(MESSAGE) Last chance message start with early alert");
				startDecoder();
			}

			retryNotifySender();
		}

		finishHistoryItem();
		messageManager.onMessageInComplete(this);

		synchronized (this) {
			notifyWaiters();
		}
	}

	public boolean isComplete() {
		return complete;
	}

	// Stores the time when a voice stream begins to arrive
	public void setReceiverBeginArrival(final long beginArrivalMs) {
		receiverBeginArrivalMs = beginArrivalMs;
	}

	// Time out playback if the last audio packet is missing.
	public boolean checkTimeout() {
		// Returns true only when this call completes the message because of silence.
		Contact contact = this.contact;
		if (complete) {
			if (getWaitingForTranslation()) {
				// The translation wait is the message duration clamped between a lower bound and
				// 15000 ms. The lower bound is 4000 ms, or packetTimeoutMs (10000) on a
				// non-production URL. Example in production: duration 8000 gives 8000, 2000 gives
				// 4000, 30000 gives 15000.
				int timeoutMs = Math.max(CustomizationMesh.isNonProductionUrl(networkEnvironment.getNetworkUrl()) ? packetTimeoutMs : translationTimeoutMinMs, Math.min(translationTimeoutMaxMs, getDuration()));
				if (lastActivityTickMs + timeoutMs <= TimeHelper.getTickCount()) {
					logger.write("(MESSAGE) Incoming message from " + (contact != null ? contact.toString() : "<unknown>") + " timed out after " + timeoutMs + " ms (no translation data)");

					applyTranscriptionTimeout();
				}
			}
			return false;
		}
		// An incomplete message with no packet or playback activity for audioTimeoutMs (15000
		// before the first packet, 10000 after) is completed, and a translation that is still
		// awaited is timed out as well.
		if (lastActivityTickMs + audioTimeoutMs < TimeHelper.getTickCount()) {
			logger.write("(MESSAGE) Incoming message from " + (contact != null ? contact.toString() : "<unknown>") + " timed out after " + audioTimeoutMs + " ms (no audio data)");

			completePlayback();
			if (getWaitingForTranslation()) {
				applyTranscriptionTimeout();
			}

			return true;
		}
		return false;
	}

	/**
	 * Needs configure to have run, since it reads contact. Only direct contacts (type 0) keep an
	 * expected packet count; others get 0, so getDataLost is never true for them.
	 */
	public void updateDataLoss(boolean dataRecovered, int expectedPacketCount) {
		this.dataRecovered = dataRecovered;
		this.expectedPacketCount = contact.getType() != 0 ? 0 : expectedPacketCount;

		// Update message status with respect to recovery changes
		updateMessageStatus();

		// Track analytics event with updated info
		trackAnalyticsEvents();
	}

	public void onAudioPacket(int packetSequence, byte[] packetData) {
		boolean checkBuffer = false;
		int seq = packetSequence;
		synchronized (this) {
			// Every call, even one with an invalid packet, switches to the shorter post-start
			// timeout.
			audioTimeoutMs = packetTimeoutMs;
			if (seq < 0 || packetData == null) {
				return;
			}
			// The list grows to cover seq, and each new slot is null and counted in
			// receivedPacketCount. The count drops again when a slot is filled, so it holds the
			// number of slots still missing. Example: empty list and seq 2 give three null slots
			// and a count of 3; storing slot 2 brings the count to 2.
			if (items.size() <= seq) {
				if (items.isEmpty()) {
					registerIncomingAudio();
				}
				int extend = seq - items.size() + 1;
				for (int i = 0; i < extend; i++) {
					receivedPacketCount++;
					items.add(null);
					// If growth reaches 65535 slots, the call returns without storing this packet.
					if (items.size() == 65535) {
						// max item count
						return;
					}
				}
			}
			lastActivityTickMs = TimeHelper.getTickCount();
			Decipher decipher = this.decipher;
			if (decipher != null) {
				// Packets shorter than 3 bytes are stored empty. A failed decode stores null,
				// which counts as received but plays as missingPacket.
				if (packetData.length < 3) {
					logger.writeError("(MESSAGE) Short audio packet (" + packetData.length + " bytes)");
					packetData = new byte[0];
				} else {
					packetData = decipher.decode(packetData, 0, packetData.length);
					if (packetData == null) {
						logger.writeError("(MESSAGE) Broken audio packet (can't decipher)");
					}
				}
			}

			// Only the first copy of a packet changes the counters; a duplicate just overwrites
			// the stored bytes.
			if (items.get(seq) == null) {
				receivedPacketCount--;
				totalAudioBytes += (packetData != null ? packetData.length : 0);
			}

			// Bytes per second over the filled slots: totalAudioBytes * slots * 1000 / total
			// duration / filled slots. Example: 20 slots of 60 ms, 18 filled, 1800 bytes gives
			// 36,000,000 / 1200 / 18 = 1666.
			long totalDuration = ((long)durationPerItem * (long)items.size());
			if (totalDuration > 0) {
				int count = items.size() - receivedPacketCount;
				if (count > 0) {
					averageBitrate = (int)((totalAudioBytes * (long)items.size() * 1000L) / totalDuration / (long)count);
				}
			}
			items.set(seq, packetData);

			// Packets below the saved start position are not fed to jitter stats. A packet whose
			// seq is below readIndex is reported as late.
			JitterStats jitter = jitterStats;
			if (jitter != null && seq >= savedPlayPosition) {
				boolean late = seq < readIndex;
				jitter.onPacketReceived(lastActivityTickMs, seq, late);
				if (contact != null) {
					// The message becomes ready once the jitter buffer is full. If it is already
					// ready and held by the early alert while active, the decoder starts now.
					// Before the buffer fills, an early-alert message becomes ready on its first
					// packet.
					if (jitter.isPlaybackReady()) {
						if (!readyToPlay) {
							checkBuffer = true;
						} else {
							if (playEarlyAlert && active) {
								startDecoder();
							}
						}
					} else {
						if (playEarlyAlert && !readyToPlay) {
							// Start as soon as the first packet is received
							logger.write("(MESSAGE) Fire ready to play early");
							checkBuffer = true;
						}
					}
				}
			}

			notifyWaiters();
		}

		// The manager callback and the connectivity reset run outside the lock.
		if (checkBuffer) {
			markReadyToPlay();
			messageEnvironment.get().getOnlineState().setPoorConnectivity(false); // clear connectivity problems flag
		}
	}

	public void configure() {
		synchronized (this) {
			Contact c = voiceMessage.getContact();
			ChannelUser cu = voiceMessage.getAuthor();
			emergencyId = voiceMessage.getEmergencyId();
			supportsOfflineAudio = c.getSupportsOfflineAudios();

			int type = c.getType();

			// Only direct contacts (type 0) that support offline audio look in history for an
			// earlier copy of this server id.
			if (history != null && supportsOfflineAudio && type == 0) {
				long t = TimeHelper.getTickCount();
				this.historyItem = (HistoryItemAudioIn)history.findUserAudioMessageByServerId(c.getName(), voiceMessage.getServerId(), true);
				logger.write("(MESSAGE) Looking for existing voice message " + voiceMessage.getServerId() + " took " + (TimeHelper.getTickCount() - t) + " ms");
			}

			// A found copy is wrapped so that its identity fields come from the stored item.
			// newlyUnread records whether that copy had status 0.
			if (this.historyItem != null) {
				newlyUnread = this.historyItem.getStatus() == 0;
				this.historyItem = new HistoryItemAudioInExisting(this.historyItem, crypto);
				existingHistoryItem = true;
			} else {
				this.historyItem = new HistoryItemAudioInNew(crypto.generateUuid(), voiceMessage.getServerId(), voiceMessage.getUumid(), voiceMessage.getRecordingId(), c, crypto);
				this.historyItem.setSenderDisplayName(voiceMessage.getSenderDisplayName());
				this.historyItem.setDispatchCallId(voiceMessage.getDispatchCallId());
			}
			this.historyItem.setLive(true);
			this.historyItem.setWaitingForTranslation(tts != null);
			this.historyItem.setUumid(voiceMessage.getUumid());

			// Setting the key also deciphers any packets that arrived before configure.
			setDecipherKey(voiceMessage.getKey());
			contact = c;
			boolean isChannel = c instanceof ChannelImpl;
			if (isChannel) {
				author = (ChannelUserImpl)cu;
				subchannel = voiceMessage.getSubchannel();
				channelUser = voiceMessage.getChannelUser();
			}
			durationPerItem = voiceMessage.getPacketDuration();
			codecId = voiceMessage.getCodecId();

			// The codec name depends on codec id being set
			title = codecFactory.get().getCodecName(codecId);

			// Initialize playback params
			byte[] header = voiceMessage.getCodecHeader();
			// The codec header is deciphered when a key exists; if deciphering yields null, the
			// raw header is used.
			if (decipher != null && header != null && header.length > 0) {
				payload = decipher.decode(header, 0, header.length);
			} else {
				payload = header;
			}
			if (payload == null && header != null && decipher != null) {
				logger.writeError("(MESSAGE) Codec header is not encrypted");
				payload = header;
			}

			if (voiceMessage.getTimestamp() > 0) {
				setTime(voiceMessage.getTimestamp());
			}

			this.historyItem.setTimestamp(getTime());
			this.historyItem.setContactName(contact.getHistoryItemName());
			this.historyItem.setContactChannel(contact instanceof ChannelImpl);
			this.historyItem.setAuthor(author);
			this.historyItem.setSubchannel(subchannel);
			this.historyItem.setChannelUser(channelUser != null ? channelUser.getName() : null);
			// The status is 6 unless data was recovered, the contact lacks offline audio support,
			// or the found copy was unread. dataRecovered is still false here unless
			// updateDataLoss ran earlier.
			this.historyItem.setStatus(!dataRecovered && supportsOfflineAudio && !newlyUnread ? 6 : 0, this.historyItem.getTimestamp());

			this.historyItem.setEmergencyId(emergencyId);

			offline = voiceMessage.getOffline();
			inBackground = SingletonDependencies.Companion.provideBackgroundHelper().inBackground();
			old = this.historyItem.isOld();

			lastActivityTickMs = TimeHelper.getTickCount();

			// The jitter key is the contact id, with the author's name appended for channels.
			String clientId = c.getId();
			if (isChannel && cu != null) {
				clientId = clientId.concat(StringUtils.emptyIfNull(cu.getName()));
			}

			MessageEnvironment environment = messageEnvironment.get();
			boolean fastJitterBufferRecovery = environment.getFastJitterBufferRecovery();

			jitterStats = new JitterStats(
				clientId,
				environment.getDefaultJitterBufferSize(),
				voiceMessage.getPacketDuration(),
				environment.getJitterBufferThreshold(),
				environment.getJitterBufferSizeMax(),
				fastJitterBufferRecovery,
				logger
			);
			jitterBufferMs = jitterStats.getJitterLength();

			// If more slots already exist than getHpg() reports, configure returns here and
			// playEarlyAlert stays false.
			if (jitterStats.getHpg() < items.size()) {
				logger.write("(MESSAGE) Ready to play in configure: " + jitterStats.getHpg() + " vs " + items.size());
				return;
			}

			if (c.getType() == 0) {
				// A direct message whose getHpg() times the packet duration is under 1000 ms gets
				// an early alert and becomes ready on its first packet. Example: 10 * 60 = 600
				// qualifies, 20 * 60 = 1200 does not.
				if ((jitterStats.getHpg() * voiceMessage.getPacketDuration()) < shortJitterBufferMs) {
					playEarlyAlert = true;
					logger.write("(MESSAGE) Short jitter buffer, play alert when first audio packet arrives");
				}
			}
		}
	}

	@Override
	public boolean getAutoStart() {
		// Auto start is allowed only when no disable flag is set.
		return disableAutoStartFlags == 0;
	}

	/**
	 * Set when a disable flag is removed; the next startPlayback then jumps to the newest packet.
	 */
	private boolean autoStartPending;
	private int disableAutoStartFlags;

	/**
	 * Disables automatic start of an incoming message.
	 *
	 * @param flag One of the DisableAutoStart flags.
	 */
	public void addDisableAutoStart(int flag) {
		// Adding any flag cancels a pending auto start.
		autoStartPending = false;
		disableAutoStartFlags |= flag;
	}

	public void removeAutoStartFlags(int flag) {
		// Only flags that are actually set mark an auto start as pending.
		if ((disableAutoStartFlags & flag) != 0) {
			autoStartPending = true;
			disableAutoStartFlags &= ~flag;
		}
	}

	public boolean hasAutoStartFlag(int flag) {
		return (flag & disableAutoStartFlags) != 0;
	}

	/**
	 * Bit values OR-ed into disableAutoStartFlags; 32768 is the one isPlayable tests.
	 */
	public static class DisableAutoStart {
		public final static int autoStartFlagBit0 = 1;
		public final static int autoStartFlagBit1 = 2;
		public final static int autoStartFlagBit2 = 4;
		public final static int autoStartFlagBit3 = 8;
		public final static int autoStartFlagBit4 = 16;
		public final static int autoStartFlagBit5 = 32;
		public final static int autoStartFlagBit15 = 32768;
	}

	/**
	 * Acts only before completion and while not playing. Example: 8 packets received resumes at
	 * index 7; none received gives 0.
	 */
	public void setInitialPlayPosition() {
		if (!complete && !active) {
			autoStartPending = false;
			int size = items.size();
			savedPlayPosition = size > 0 ? size - 1 : 0;
		}
	}

	/**
	 * stopPlayback(false) leaves the decoder attached, so close stops and drops it here along with
	 * the decipher.
	 */
	public synchronized void close() {
		stopPlayback(false);
		Decoder decoder = this.decoder;
		if (decoder != null) {
			decoder.stop();
			this.decoder = null;
		}
		decipher = null;
		readIndex = 0;
		paused = false;
	}

	public void setGain(int gain) {
		Decoder decoder = this.decoder;
		if (decoder != null) {
			decoder.setGain(gain);
		}
	}

	public void setAudioVolume(int level) {
		synchronized (this) {
			if (decoder != null) {
				decoder.setAudioVolume(level);
			}
		}
	}

	@Override
	public byte[] onDecoderData(Decoder decoder, Object tag) {
		int returnData = 0;
		byte[] nextData = null;
		synchronized(this) {
			while (true) {
				if (readIndex < items.size() || !active) {
					break;
				}
				if (complete) {
					returnData = 1;
					break;
				}
				// wait releases the monitor so onAudioPacket, completePlayback, stopPlayback and
				// rewind can run and notify.
				waitForData(Long.MAX_VALUE);
			}
			if (readIndex < items.size() && active) {
				nextData = items.get(readIndex);
				if (nextData == null) {
					nextData = missingPacket;
				}
				readIndex++;
			}
		}
		if ((returnData != 0 || !active) && !offline) {
			JitterStats jitter = jitterStats;
			if (jitter != null) {
				jitter.updateJitterLength();
			}
		}
		return nextData;
	}

	/**
	 * Interruption and any other throwable are ignored; the caller's loop re-checks its
	 * conditions.
	 */
	private void waitForData(long timeout) {
		try {
			wait(timeout);
		} catch (Throwable ex) {
		}
	}

	/**
	 * A null key leaves no decipher. Existing non-null packets are deciphered in place, and a
	 * failed decode leaves null in that slot.
	 */
	private void setDecipherKey(AesKey key) {
		Decipher d = null;
		if (key != null) {
			d = crypto.createDecipher();
			d.setKey(key);
			if (!d.isValid()) {
				logger.writeError("(MESSAGE) Broken audio decipher");
			}
		}
		decipher = d;
		if (decipher != null) {
			for (int i = 0; i < items.size(); i++) {
				byte[] nextData = items.get(i);
				if (nextData == null) {
					// null packets should not be passed to decipher
					continue;
				}
				nextData = decipher.decode(nextData, 0, nextData.length);
				items.set(i, nextData);
			}
		}
	}

	@Override
	public void onDecoderError(Decoder decoder, Object tag) {
		// Completion is reported only while still playing, then close tears the decoder down.
		if (active) {
			messageManager.onMessageInPlayComplete(this);
		}
		close();
	}

	@Override
	public void onDecoderStart(Decoder decoder, Object tag) {
		// Sets the local tick used by getPlayPosition and the delay analytics; the server-time
		// start is kept from the first start only.
		playbackStartTickMs = TimeHelper.getTickCount();
		if (playbackStartedTimeMs == 0) {
			playbackStartedTimeMs = networkEnvironment.getTime().getServerSystemTime();
		}
	}

	@Override
	public void onDecoderReady(Decoder decoder, Object tag) {
		// Per-user settings use the author's name, else the contact's. With an early alert the
		// decoder waits for onAudioPacket or completePlayback to start it, unless the message is
		// already active and complete. Otherwise it starts if still active, and is stopped if the
		// context was deactivated during preparation.
		String name;
		if (getAuthor() != null) {
			name = getAuthor().getName();
		} else {
			name = null;
		}
		if (name == null) {
			name = getContact().getName();
		}
		if (name != null) {
			decoder.applySettingsForUser(name);
		}
		if (playEarlyAlert) {
			logger.write("(MESSAGE) Decoder is ready, playback will start later when jitter buffer is filled");
			if (active && complete) {
				logger.write("(MESSAGE) Message is complete, start now");
				synchronized (this) {
					startDecoder();
				}
			}
		} else if (active) {
			// If after decoder prepareAsync() started this message must be active (not paused), start playback
			synchronized (this) {
				startDecoder();
			}
		} else if (decoder != null) {
			decoder.stop();
		}
	}

	@Override
	public void onDecoderStop(Decoder decoder, Object tag) {
		// Handle message overloaded case
		String name = getPlaybackUserName();
		MessageEnvironment environment = messageEnvironment.get();
		// On overload, with per-user volume enabled, the user's stored gain drops by 6 but not
		// below 0. Example: 10 becomes 4, 4 becomes 0, and 0 stays 0.
		if (    name != null &&
				decoder.isOverloaded() &&
				!environment.getDisablePerUserVolume()) {
			int gain = environment.getPlaybackGain(name);
			logger.write("(MESSAGE) A message from " + name + " came overloaded");

			if (gain > 0) {
				int gainNew = Math.max(0, gain - 6);
				logger.write("(MESSAGE) Setting new gain to " + gainNew);
				environment.setPlaybackGain(name, gainNew);
			}
		}
		// stopPlayback(true) clears active before stopping the decoder, so that stop is not
		// reported as completion.
		if (active) {
			messageManager.onMessageInPlayComplete(this);
		}
	}

	public String getLanguage() {
		return voiceMessage.getLanguage();
	}

	/*****************************************************************************************
	 * Control, as the message manager drives it
	 ****************************************************************************************/

	private boolean replayRequested;
	private boolean ended;
	private boolean endedSuccessfully;
	private int endedDurationMs;

	/**
	 * Sets the message up from its voice message; called once, right after construction.
	 */
	public void prepare() {
		configure();
	}

	/**
	 * The server time the message was created at, when the server reported it.
	 */
	public void setServerStartTime(long serverTime) {
		// Non-positive values keep the server time captured at construction.
		if (serverTime > 0) {
			serverCreationTime = serverTime;
		}
	}

	/**
	 * The round trip of the begin acknowledgement, reported with the analytics.
	 */
	public void setBeginAckRoundTripMs(long roundTripMs) {
		setMessageRtt(roundTripMs);
	}

	public void addPacket(int index, byte[] packet) {
		onAudioPacket(index, packet);
	}

	/**
	 * The sender ended the stream; success is false when it was cut off. The duration the sender
	 * recorded (ms, 0 if unknown) sets how many packets a direct message should have had.
	 */
	public void markEnded(boolean success, int durationMs) {
		synchronized (this) {
			ended = true;
			endedSuccessfully = success;
			endedDurationMs = durationMs;
			if (durationMs > 0 && durationPerItem > 0 && contact != null && contact.getType() == 0) {
				// Rounds up, and the count only grows. Example: 1000 ms of 60 ms packets gives
				// (1000 + 59) / 60 = 17.
				int expected = (durationMs + durationPerItem - 1) / durationPerItem;
				expectedPacketCount = Math.max(expectedPacketCount, expected);
			}
		}
	}

	public boolean isEnded() {
		return ended;
	}

	public boolean isEndedSuccessfully() {
		return endedSuccessfully;
	}

	public int getEndedDuration() {
		return endedDurationMs;
	}

	/**
	 * No more packets will arrive: the message is completed with what it has.
	 */
	public void stopReceiving() {
		completePlayback();
	}

	/**
	 * The length of the audio received so far, in ms.
	 */
	public synchronized int getReceivedLength() {
		// Counts every slot, missing ones included. Example: 25 slots of 60 ms gives 1500.
		return items.size() * durationPerItem;
	}

	/**
	 * True when the stream went silent for too long and was completed (see checkTimeout).
	 */
	public boolean checkAbandoned() {
		return checkTimeout();
	}

	/**
	 * Skip reasons are the DisableAutoStart flags: while any is set the message doesn't start by
	 * itself.
	 */
	public void addSkipReason(int reason) {
		addDisableAutoStart(reason);
	}

	public void removeSkipReason(int reason) {
		removeAutoStartFlags(reason);
	}

	public boolean hasSkipReason(int reason) {
		return hasAutoStartFlag(reason);
	}

	/**
	 * Whether the message can be played now: it has a contact, isn't dropped (flag 32768) and has
	 * audio or a translation to speak.
	 */
	public synchronized boolean isPlayable() {
		// Speech counts only once a non-empty translation is known.
		boolean hasSpeech = tts != null && !StringUtils.isNullOrEmpty(translationText);
		return contact != null && !hasAutoStartFlag(DisableAutoStart.autoStartFlagBit15) && (hasData() || hasSpeech);
	}

	/**
	 * A message that must not start by itself: an old one, or a copy of one already in history
	 * and already heard (an offline redelivery).
	 */
	public boolean isDoNotPlay() {
		return old || (existingHistoryItem && !newlyUnread);
	}

	/**
	 * Whether the author lacks the trusted role of the channel.
	 */
	public boolean isFromUntrusted() {
		ChannelUserImpl a = author;
		return a != null && !a.isTrusted();
	}

	public int getMessageType() {
		return voiceMessage.getType();
	}

	public String getSenderName() {
		return getPlaybackUserName();
	}

	/**
	 * The language the message is translated to (the app language) for the analytics.
	 */
	public String getTranslatedText() {
		return ttsLabel;
	}

	public void setVolume(int gain) {
		setGain(gain);
	}

	/**
	 * The user picked the message: it isn't paused any more and plays from the start of what
	 * was received.
	 */
	public synchronized void activate() {
		// Clearing autoStartPending keeps the next startPlayback from jumping to the newest
		// packet.
		paused = false;
		autoStartPending = false;
	}

	/**
	 * The message waits for its turn (a restriction or another message) and then plays from its
	 * start.
	 */
	public synchronized void markPending() {
		autoStartPending = false;
	}

	/**
	 * Stops the message for now; with keepPosition, a later start resumes where it stopped.
	 */
	public void markPaused(boolean keepPosition) {
		// stopPlayback never sets paused, so it is set here afterwards; resume reads it.
		stopPlayback(keepPosition);
		synchronized (this) {
			paused = true;
		}
	}

	/**
	 * Continues a paused message, or starts it when nothing is decoding.
	 */
	public void resume() {
		boolean decoding;
		synchronized (this) {
			// A decoder that is present and paused is resumed in place; otherwise a fresh start
			// builds a decoder if none exists.
			decoding = decoder != null && paused;
		}
		if (decoding) {
			resumePlayback();
		} else {
			synchronized (this) {
				paused = false;
			}
			startPlayback();
		}
	}

	/**
	 * Goes back to the first packet: the decoder is dropped, so the next start decodes from 0.
	 */
	public void rewind() {
		Decoder d;
		synchronized (this) {
			d = decoder;
			decoder = null;
			active = false;
			savedPlayPosition = 0;
			readIndex = 0;
			playbackStartTickMs = 0L;
			// Waking waiters lets a blocked onDecoderData see active false and return null; the
			// old decoder is stopped outside the lock.
			notifyWaiters();
		}
		if (d != null) {
			d.stop();
		}
	}

	/**
	 * Asks for the message to be played again from the start: at once when it is playing (see
	 * finishPlayback), on resume when it is paused.
	 */
	public synchronized void replayFromStart() {
		savedPlayPosition = 0;
		// A paused message gets no replay request, only the zeroed position for its next start.
		replayRequested = !paused;
	}

	public synchronized boolean needsReplay() {
		return replayRequested;
	}

	/**
	 * Ends the current play: stops the speech and the decoder and gives the audio back. A replay
	 * asked for meanwhile starts again from the first packet.
	 */
	public void finishPlayback() {
		boolean replay;
		synchronized (this) {
			// The request is read and cleared first, so a replay happens once.
			replay = replayRequested;
			replayRequested = false;
		}
		stopPlayback(false);
		Decoder d;
		synchronized (this) {
			d = decoder;
			decoder = null;
			readIndex = 0;
			paused = false;
			// 0 for a replay; -1 otherwise, so a later start begins at the jitter buffer's first
			// sequence.
			savedPlayPosition = replay ? 0 : -1;
		}
		if (d != null) {
			d.stop();
		}
		if (replay) {
			startPlayback();
		}
	}

	/**
	 * Prepares the message to be played again from the start.
	 */
	public void resetPlayback() {
		rewind();
		synchronized (this) {
			paused = false;
			replayRequested = false;
		}
	}

	public synchronized void markReplayed() {
		playedPreviously = true;
	}

	/**
	 * A replay plays what is there at once, without waiting for the jitter buffer.
	 */
	public synchronized void prepareReplay() {
		// Sets readyToPlay directly, so a later markReadyToPlay will not notify the manager again.
		JitterStats jitter = jitterStats;
		if (jitter != null) {
			jitter.forceStart();
		}
		readyToPlay = true;
		playEarlyAlert = false;
	}

	/**
	 * Wraps an item already in history. Identity fields are read from the stored item and audio
	 * data is held only in memory here, while status changes, audio resets and size, offset and
	 * duration are also written to the stored item. asImpl returns the stored item, so history
	 * operations act on it.
	 */
	public static class HistoryItemAudioInExisting extends HistoryItemAudioIn {
		final private HistoryItemAudioIn existingItem;
		private List<byte[]> audioPacketsCache;
		private byte[] audioDataCache;

		public HistoryItemAudioInExisting(HistoryItemAudioIn existingItem, Crypto crypto) {
			// The superclass copy is built from the stored item's fields; existingItem is the
			// stored item's implementation object.
			super(existingItem.getTimestamp(), existingItem.isRead(), existingItem.getId(), existingItem.getCodec(), existingItem.getOffset(), existingItem.getSize(), existingItem.getDuration(), existingItem.getSubchannel(), existingItem.getChannelUser(), existingItem.getContactName(), existingItem.getAuthor(), crypto);
			this.existingItem = (HistoryItemAudioIn)existingItem.asImpl();
		}

		// History item properties we can't change

		@Override
		public HistoryItemImpl asImpl() {
			return existingItem;
		}

		@Override
		public String getStringField(int field) {
			return existingItem.getStringField(field);
		}

		@Override
		public long getLongField(int field) {
			return existingItem.getLongField(field);
		}

		@Override
		public int getIntField(int field) {
			return existingItem.getIntField(field);
		}

		@Override
		public String getNullString() {
			return existingItem.getNullString();
		}

		@Override
		public String getId() {
			return existingItem.getId();
		}

		@Override
		public String getServerId() {
			return existingItem.getServerId();
		}

		@Override
		public long getRecordingId() {
			return existingItem.getRecordingId();
		}

		@Override
		public long getTimestamp() {
			return existingItem.getTimestamp();
		}

		@Override
		public boolean canRetry() {
			return existingItem.canRetry();
		}

		@Override
		public boolean isEqual(HistoryItem other) {
			// Equal to the stored item itself as well as under the superclass rule.
			return other == existingItem || super.isEqual(other);
		}

		@Override
		public String getSenderDisplayName() {
			return existingItem.getSenderDisplayName();
		}

		// History item properties kept in memory

		@Override
		public List<byte[]> getDataChunks() {
			return audioPacketsCache;
		}

		@Override
		public void setDataChunks(List<byte[]> dataChunks) {
			audioPacketsCache = dataChunks;
		}

		@Override
		public byte[] getAudioData() {
			return audioDataCache;
		}

		@Override
		public void setData(byte[] data) {
			audioDataCache = data;
		}

		@Override
		public void resetAudioData() {
			super.resetAudioData();
			existingItem.resetAudioData();
		}

		@Override
		public boolean getNewPending() {
			// Never reported as new-pending.
			return false;
		}

		@Override
		public void setStatus(int value, long timestamp) {
			super.setStatus(value, timestamp);
			existingItem.setStatus(value, timestamp);
		}

		@Override
		public boolean restoreFromStorage(HistoryDataStorage storage, HistoryImageStorage images) {
			boolean restored = super.restoreFromStorage(storage, images);
			existingItem.setSizeOffsetDuration(size, offset, duration);
			return restored;
		}

		@Override
		public void initFromData(String serverId, byte[] payload, List<byte[]> items, int durationPerItem) {
			super.initFromData(serverId, payload, items, durationPerItem);
			// After the superclass sets up the data, size is reset to 0 and the stored item's
			// address is set from the first argument.
			size = 0;
			existingItem.setAddress(serverId);
		}
	}

	/**
	 * Item for a message not yet in history. Id, server id, uumid and the recording hash are set
	 * at construction; the live, waiting and pending flags and the audio are held in fields.
	 */
	public static class HistoryItemAudioInNew extends HistoryItemAudioIn {
		private List<byte[]> audioPackets;
		private byte[] audioData;
		private boolean pendingFlag;
		private boolean live;
		private boolean waitingForTranslation;

		public HistoryItemAudioInNew(
			String id,
			String serverId,
			String uumid,
			long recordingId,
			Contact contact,
			Crypto crypto
		) {
			super(crypto);
			setId(id);
			setServerId(serverId);
			setUumid(uumid);
			setRecordingIdAndHash(contact, recordingId);
		}

		@Override
		public void setRead2(boolean read2) {
			// Read back through isDownloading.
			this.pendingFlag = read2;
		}

		@Override
		public List<byte[]> getDataChunks() {
			return audioPackets;
		}

		@Override
		public void setDataChunks(List<byte[]> dataChunks) {
			audioPackets = dataChunks;
		}

		@Override
		public boolean getWaitingForTranslation() {
			return waitingForTranslation;
		}

		@Override
		public boolean isDownloading() {
			return this.pendingFlag;
		}

		@Override
		public boolean isLive() {
			return live;
		}

		@Override
		public void setLive(boolean live) {
			this.live = live;
		}

		@Override
		public byte[] getAudioData() {
			return audioData;
		}

		@Override
		public void setData(byte[] data) {
			audioData = data;
		}

		@Override
		public void setWaitingForTranslation(boolean waiting) {
			waitingForTranslation = waiting;
		}
	}

	@Override
	public String getAuthorName() {
		final ChannelUserImpl author = this.author;
		return author != null ? author.getName() : null;
	}

	@Override
	public String getConnectedAccessoryDisplayNames() {
		return connectedAccessoryUseCase.getDisplayNames();
	}

	/**
	 * Skipped with a wearable. The Bool flag, checked under its own lock, ensures focus is
	 * acquired once until releaseAudioResources clears it.
	 */
	private void acquireTransientFocus2() {
		if (wearable != null) {
			return;
		}
		synchronized (transientFocusLock) {
			if (!transientFocusLock.get()) {
				audioManager.get().acquireTransientFocus();
				transientFocusLock.set(true);
			}
		}
	}

	/**
	 * Channels use the author's name (null if the author is unknown), users their own name, and
	 * other contacts get null.
	 */
	public String getPlaybackUserName() {
		Contact contact = getContact();
		if (contact != null) {
			if (contact instanceof ChannelImpl) {
				ChannelUserImpl author = this.author;
				return author != null ? author.getName() : null;
			} else if (contact instanceof UserImpl) {
				return contact.getName();
			}
		}
		return null;
	}

	public boolean isOld() {
		return old;
	}

	@Override
	public boolean isLive() {
		return historyItem.isLive();
	}

	@Override
	public boolean isOffline() {
		return offline;
	}

	@Override
	public boolean getInBackground() {
		return inBackground;
	}

	@Override
	public boolean getMuted() {
		return muted;
	}

	@Override
	public void setMuted(boolean muted) {
		// The decoder and the speech are updated only when the value actually changes.
		if (this.muted != muted) {
			this.muted = muted;
			if (muted) {
				logger.write("(MESSAGE) Mute this context");
			} else {
				logger.write("(MESSAGE) Unmute this context");
			}
			Decoder d = this.decoder;
			if (d != null) {
				d.setMuted(this.muted);
			}
			Tts tts = this.tts;
			if (tts != null) {
				tts.setMuted(this.muted);
			}
		}
	}

	@Override
	public VoiceMessage getMessage() {
		return voiceMessage;
	}

	@Override
	public boolean getDataLost() {
		// Needs an expected count and more than 49 percent missing. Example: 100 expected and 50
		// missing gives 50 > 49, so the data is lost.
		return expectedPacketCount > 0 && getLossPercent() > dataLossThresholdPercent;
	}

	@Override
	public boolean isIntro() {
		return intro;
	}

	public void setIntro(boolean intro) {
		this.intro = intro;
	}

	private boolean muted;
	private boolean offline;
	private boolean inBackground;
	private boolean old;
	private boolean existingHistoryItem;
	private boolean newlyUnread;
	private boolean intro;
	private boolean playEarlyAlert;
	private static final int shortJitterBufferMs = 1000;

	private static final int dataLossThresholdPercent = 49;
	private ChannelUserImpl author;

	private static final int translationTimeoutMaxMs = 15000;
	private static final int translationTimeoutMinMs = 4000;

	private Wearable wearable;
	private HistoryItemAudioIn historyItem;

	private long totalAudioBytes;
	private int averageBitrate;
	private int receivedPacketCount;
	private boolean supportsOfflineAudio;
	private boolean dataRecovered;
	private int expectedPacketCount;
	private String emergencyId;

	private boolean senderUsedAgc;
	private JitterStats jitterStats;

	/**
	 * Tracks whether transient focus is held, and doubles as that flag's lock.
	 */
	private final Bool transientFocusLock = new Bool();

	public boolean isNewlyUnread() {
		return newlyUnread;
	}

	public int getBitrate() {
		return averageBitrate;
	}

	public int getAuthorRoles() {
		ChannelUserImpl author = this.author;
		if (author != null) {
			return author.getRoles();
		}
		return 0;
	}

	@Override
	public ChannelUserImpl getAuthor() {
		return author;
	}

	@Override
	public boolean isSameContact(Contact contact2) {
		return contact2 != null && contact2.isSame(contact);
	}

	public void loadActiveWearable() {
		this.wearable = audioManager.get().getActiveWearable();
	}

	public boolean hasNoWearable() {
		return this.wearable == null;
	}

	public boolean hasEmergency() {
		return !Utils.isEmpty(emergencyId);
	}

	@Override
	public String getServerId() {
		return voiceMessage.getServerId();
	}

	@Override
	public boolean isSameServerId(String otherId) {
		return StringUtils.compareCaseInsensitive(getServerId(), otherId) == 0;
	}

	public boolean isSameMessage(MessageInContextImpl other) {
		HistoryItemAudioIn item1 = other.getHistoryItem();
		HistoryItemAudioIn item2 = getHistoryItem();
		// A null id on the other item is treated as an empty string.
		String serverId1 = StringUtils.emptyIfNull(item1.getId());
		return serverId1.equals(item2.getId());
	}

	@Override
	public HistoryItemAudioIn getHistoryItem() {
		return historyItem;
	}

	public boolean isExistingItem() {
		return existingHistoryItem;
	}

	public boolean isReadyToPlay() {
		return readyToPlay;
	}

	public int getLossPercent() {
		// receivedPacketCount counts still-missing slots (see onAudioPacket), so this is the
		// missing share, measured against expectedPacketCount when set and otherwise against the
		// slots created. Example: 20 slots, 3 missing, no expected count gives 15.
		int expectedCount = 0;
		if (expectedPacketCount > 0) {
			expectedCount = expectedPacketCount;
		} else {
			expectedCount = items.size();
		}
		if (expectedCount > 0) {
			return (receivedPacketCount * 100) / expectedCount;
		}
		return 0;
	}

	public int getDisableAutoStartFlags() {
		return disableAutoStartFlags;
	}

	public void applyTranscription(
		Transcription transcription,
		String text
	) {
		// Always forwarded to the voice message; the rest runs only while speech is still pending.
		voiceMessage.applyTranscription(transcription);

		// Check whether the context is waiting for a translation
		if (!isTtsPending()) {
			return;
		}

		historyItem.setWaitingForTranslation(false);

		// If text is null, stop TTS and play the audio as usual
		if (text != null) {
			translationText = text;
		} else {
			translationText = "";
			tts = null;
		}

		// An active context was left waiting by startPlayback, so playback restarts now; otherwise
		// the message becomes ready.
		if (active) {
			// If we are playing audio immediately, start TTS playback now
			startPlayback();
		} else {
			// If we are not ready to play earlier, mark context as ready to play
			markReadyToPlay();
		}
	}

	private void onTtsComplete(Tts.SpeakResult result, String message) {
		ttsSpeaking = false;
		// Ignored when the context was stopped. On failure speech is dropped and startPlayback
		// plays the decoded audio; on success the message is reported done.
		if (active) {
			messageManager.onTtsResult(result, ttsLabel);
			if (result != Tts.SpeakResult.Success) {
				translationText = "";
				tts = null;
				logger.writeError("(MESSAGE) TTS failed, playing the original audio for " + historyItem.getServerId() + " (" + ttsLabel + "; " + message + ")");

				// Speech synthesis failed, play the original audio instead
				startPlayback();
			} else {
				logger.write("(MESSAGE) TTS complete for " + historyItem.getServerId());
				messageManager.onMessageInPlayComplete(this);
			}
		}
	}

	public void setSenderAgc(boolean used) {
		setSenderUsedAgc(used);
	}

	public void setSenderUsedAgc(boolean used) {
		senderUsedAgc = used;
	}

	@Override
	public void setTranslationAnalytics(MessageInContextTranslationAnalytics translationAnalytics) {
		this.translationAnalytics = translationAnalytics;
	}

	@Override
	public MessageInContextTranslationAnalytics getTranslationAnalytics() {
		return this.translationAnalytics;
	}

	@Override
	public boolean getAnalyticsInstancyLiveAudioBusyDeferred() {
		return liveAudioBusyDeferred;
	}

	@Override
	public int getAnalyticsNetworkLatencyAtStart() { return networkLatencyAtStart; }

	@Override
	public String getAnalyticsConnectionAtStart() {
		return connectionAtStart;
	}

	@Override
	public int getAnalyticsJitterBufferMs() {
		return jitterBufferMs;
	}

	@Override
	public int getAnalyticsPlaybackDelayMs() {
		// Only for live, auto-started messages that began playing: local ticks from construction
		// to the start. Example: arrival 1000 and start 1850 give 850; otherwise -1.
		if (playbackStartTickMs > 0 && arrivalTickMs >= 0 && getAutoStart() && isLive()) {
			return (int)(playbackStartTickMs - arrivalTickMs);
		}
		return -1;
	}

	@Override
	public long getAnalyticsReceiverBeginArrivalMs() { return receiverBeginArrivalMs; }

	@Override
	public long getAnalyticsPlaybackStartedTimeMs() { return playbackStartedTimeMs; }

	@Override
	public long getAnalyticsFirstPacketReceivedTimeMs() { return firstPacketReceivedTimeMs; }

	@Override
	public long getAnalyticsMessageRttMs() { return messageRttMs; }

	public void setMessageRtt(long rtt) {
		// Any negative round trip is normalized to -1, meaning unknown.
		messageRttMs = rtt < 0 ? -1 : rtt;
	}

	@Override
	public boolean isTranslation() {
		return tts != null;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (decipher != null) {
			builder.append("encrypted ");
		} else {
			builder.append("unencrypted ");
		}
		if (!Utils.isEmpty(emergencyId)) {
			builder.append("emergency ");
		}
		builder.append("message in [");
		builder.append(id);
		builder.append("] from ");
		ChannelUserImpl author = this.author;
		if (author != null) {
			builder.append(author).append(" in ");
		}
		builder.append(contact);
		if (!Utils.isEmpty(subchannel)) {
			builder.append("/").append(subchannel);
		}
		if (channelUser != null) {
			builder.append("/").append(channelUser);
		}
		// Incomplete messages show the codec, packets per second (60 ms packets give 16), AGC and
		// language. Complete ones show the bitrate in bits (bytes per second times 8), the packet
		// count and the missing share.
		if (!complete) {
			builder.append(" (").append(codecFactory.get().getCodecName(codecId)).append(", ");
			builder.append(durationPerItem > 0 ? (1000 / durationPerItem) : 0);
			builder.append(" packets/second");
			if (senderUsedAgc) {
				builder.append(", agc");
			}
			String language = voiceMessage.getLanguage();
			if (!StringUtils.isNullOrEmpty(language)) {
				builder.append(", ").append(language);
			}
			builder.append(")");
		} else {
			builder.append(" (").append(getBitrate() * 8).append(" bps, ").append(getItemCount()).append(" packets, loss rate ").append(getLossPercent()).append("%)");
		}

		return builder.toString();
	}

	public void removeUserRole(String userName, ChannelUserRole role) {
		// The role change is applied to the channel user and to the author, each only when its
		// name matches.
		ChannelUser user = getChannelUser();
		if (user != null && user.isSameName(userName)) {
			user.removeRole(role);
		}
		ChannelUserImpl author = getAuthor();
		if (author != null && author.isSameName(userName)) {
			author.removeRole(role);
		}
	}

	public void addUserRole(String userName, ChannelUserRole role) {
		// Same matching as removeUserRole, adding the role instead.
		ChannelUser user = getChannelUser();
		if (user != null && user.isSameName(userName)) {
			user.addRole(role);
		}
		ChannelUserImpl author = getAuthor();
		if (author != null && author.isSameName(userName)) {
			author.addRole(role);
		}
	}
}
