/*
 * Routes the app's audio between a wearable, a bluetooth headset, the earpiece and the speaker,
 * and drives bluetooth SCO and transient audio focus from counters of playback, recording, device
 * and focus sessions. start() builds the BluetoothAudio for the configured mode, restores the
 * user's saved choices and subscribes to config, phone call, PTT connection and system audio
 * device changes; stop() removes these again. In IMMEDIATE mode applyRoute and applyAudioRoute
 * start or stop SCO while any session is active, while in ONDEMAND mode updateAudioRoute connects
 * SCO only while a session needs it and applies a pending mode change once idle. Callers that must
 * wait for SCO have their callbacks parked in timer maps, run when the SCO state settles or after
 * the SCO timeout. Most route state is changed in runnables posted to the foreground runner.
 */
package com.seldezo.platform;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.audio.AudioFocusRequestCompat;
import androidx.media3.common.audio.AudioManagerCompat;

import com.seldezo.analytics.AudioRouteChangeReason;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.MediaSession;
import com.seldezo.audio.SilencePlayer;
import com.seldezo.audio.StreamType;
import com.seldezo.audio.WirelessHeadsetConnectionEvents;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.core.events.AudioChangedEvent;
import com.seldezo.client.core.LogWriter;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothAudio;
import com.seldezo.core.bluetooth.BluetoothAudioEvents;
import com.seldezo.core.bluetooth.BluetoothDeviceDescription;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAlertManager;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothSppClient;
import com.seldezo.core.bluetooth.BluetoothSppEvents;
import com.seldezo.core.bluetooth.LegacyMode;
import com.seldezo.core.bluetooth.ScoStartReason;
import com.seldezo.core.bluetooth.ScoState;
import com.seldezo.core.bluetooth.ScoStopReason;
import com.seldezo.core.usb.UsbDataSource;
import com.seldezo.di.ForegroundScope;
import com.seldezo.di.SilencePlayerAudioTrackQualifier;
import com.seldezo.di.SilencePlayerMediaPlayerQualifier;
import com.seldezo.messages.MessageManager;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttConnectionMonitor;
import com.seldezo.ui.HandleMediaButtonUseCase;
import com.seldezo.ui.Svc;
import com.seldezo.ui.extensions.CoroutineExtensions;
import com.seldezo.util.Runner;
import com.seldezo.util.SystemUtils;
import com.seldezo.util.Time;
import com.seldezo.util.coroutines.ScopeHelper;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.StringHelper;
import com.seldezo.wearable.Wearable;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

/**
 * Registers itself as the PowerManager timer callback, as the BluetoothAudio event sink and as the
 * phone call listener, so timer firings, SCO state changes and call changes all arrive through the
 * methods below.
 */
public class AudioManagerImpl
		implements
		com.seldezo.audio.AudioManager,
		com.seldezo.core.PowerManager.PowerManagerTimerCallback,
		BluetoothAudioEvents,
		PhoneCallStateMonitorEvents {
	private static final boolean debugFlag = false;

	/**
	 * Maps AudioDeviceInfo type codes to readable names for describeDevice; a code not listed
	 * falls back to "Unknown". The double-brace form builds an anonymous HashMap subclass filled
	 * once when the class loads.
	 */
	private static final Map<Integer, String> deviceTypeNames = new HashMap<Integer, String>() {{
		final int TYPE_AUX_LINE = 19;
		final int TYPE_BLUETOOTH_A2DP = 8;
		final int TYPE_BLUETOOTH_SCO = 7;
		final int TYPE_BUILTIN_EARPIECE = 1;
		final int TYPE_BUILTIN_SPEAKER = 2;
		final int TYPE_BUS = 21;
		final int TYPE_FM = 14;
		final int TYPE_HDMI = 9;
		final int TYPE_HDMI_ARC = 10;
		final int TYPE_IP = 20;
		final int TYPE_LINE_ANALOG = 5;
		final int TYPE_LINE_DIGITAL = 6;
		final int TYPE_TELEPHONY = 18;
		final int TYPE_USB_DEVICE = 11;
		final int TYPE_USB_HEADSET = 22;
		final int TYPE_WIRED_HEADPHONES = 4;
		final int TYPE_WIRED_HEADSET = 3;

		put(TYPE_BUILTIN_EARPIECE, "Built-in earpiece");
		put(TYPE_BUILTIN_SPEAKER, "Built-in speaker");
		put(TYPE_WIRED_HEADSET, "Wired headset");
		put(TYPE_WIRED_HEADPHONES, "Wired headphones");
		put(TYPE_LINE_ANALOG, "Line analog");
		put(TYPE_LINE_DIGITAL, "Line digital");
		put(TYPE_BLUETOOTH_SCO, "Bluetooth SCO headset");
		put(TYPE_BLUETOOTH_A2DP, "Bluetooth A2DP");
		put(TYPE_HDMI, "HDMI");
		put(TYPE_HDMI_ARC, "HDMI ARC");
		put(TYPE_USB_DEVICE, "USB device");
		put(TYPE_USB_HEADSET, "USB headset");
		put(TYPE_TELEPHONY, "Telephony");
		put(TYPE_AUX_LINE, "Aux line");
		put(TYPE_IP, "IP");
		put(TYPE_BUS, "Bus");
		put(TYPE_FM, "FM");
	}};

	/**
	 * Delay of the single "bluetooth state" timer started by scheduleBluetoothChangeTimer; onTimer
	 * re-checks the bluetooth route when it fires.
	 */
	private static final int bluetoothStateDelayMs = 3000;
	/**
	 * How long a callback waiting for SCO to connect or disconnect is held before the timeout
	 * reports an SCO failure and runs it anyway.
	 */
	private static final int scoTimeoutMs = 1500;
	/**
	 * Delay before onBluetoothAudioConnectComplete checks that the device that just connected is
	 * still the current one.
	 */
	private static final long delayMs = 500;

	private Runnable acquireFocusRunnable;
	private Runnable releaseFocusRunnable;
	private BluetoothAudio bluetoothAudio;
	/**
	 * Whether the route targets bluetooth; set by applyRoute and cleared when the audio connection
	 * fails or the device becomes unavailable.
	 */
	private boolean bluetoothActive;
	/**
	 * Bluetooth and speaker flags captured when updateAudioRoute last switched into SCO; comparing
	 * them with the live flags shows whether the route changed during the session.
	 */
	private boolean bluetoothRouteSwitching;
	/**
	 * Mode in effect; a config change only updates pendingAudioMode, which updateAudioRoute copies
	 * here when no device session or transient focus is held.
	 */
	private BluetoothAudioMode audioModeSetting;
	/**
	 * Listeners kept in registration order and without duplicates, so each new BluetoothAudio
	 * built by applyBluetoothMode gets the same set in the same order.
	 */
	private final Set<BluetoothAudioEvents> bluetoothAudioEvents = new LinkedHashSet<>();
	private BluetoothDevice connectedBluetoothDevice;
	protected android.media.AudioManager audioManager;
	private BluetoothAudioPolicy audioPolicy;
	private BluetoothSppClient sppClient;
	private CoroutineScope connectionJob;
	/**
	 * Number of acquireAudioDevice calls not yet released; changed only inside runnables run on
	 * the main looper or posted to the runner.
	 */
	private int deviceSessionCount;
	private final Lazy<BluetoothLeClient> bleClientLazy;
	private final Lazy<PhoneCallStateMonitor> phoneCallMonitorLazy;
	private final ConfigEntry<Boolean> smartBluetoothEntry;
	private final ConfigEntry<Integer> legacyBluetoothEntry;
	/**
	 * True from an IMMEDIATE mode applyRoute until applyAudioRoute's action runs; selects
	 * AUDIO_ROUTE_CHANGED rather than AUDIO_MODE_CHANGED as the SCO stop reason.
	 */
	private boolean changingAudioPath;
	/**
	 * Together with headsetWasConnected, lets onWiredHeadsetChanged spot a reconnect that follows
	 * a disconnect; the first connection is never reported.
	 */
	private boolean headsetEverConnected;
	private boolean headsetWasConnected;
	/**
	 * Set when a connected headset's audio connection fails; the next successful connection is
	 * then reported as accessory flapping.
	 */
	private boolean bluetoothDeviceLost;
	private MediaSession mediaSession;
	private int playbackCount;
	private final Lazy<PttBus> pttBusLazy;
	private int recordingCount;
	private boolean inCall;
	/**
	 * Set when a call ends while bluetooth is active, so onTimer re-applies the bluetooth route
	 * with the speaker off instead of re-checking SCO.
	 */
	private boolean phoneCallEnded;
	/**
	 * Last SCO decision made by updateAudioRoute, used to detect the switch into or out of smart
	 * SCO.
	 */
	private boolean lastSmartState;
	/**
	 * In IMMEDIATE mode, whether applyAudioRoute has started SCO for the current sessions; while
	 * true, tryHandleScoRoute does nothing.
	 */
	private boolean scoActive;
	private boolean scoConnectedFlag;
	private boolean speakerActive;
	/**
	 * Speakerphone state saved on entering smart SCO and restored when leaving it; a wired headset
	 * counts as speaker off.
	 */
	private boolean speakerWasOn;
	private boolean speakerRouteSwitching;
	/**
	 * Balance of acquireTransientFocus and releaseTransientFocus; any nonzero value keeps focus
	 * held whatever the bluetooth mode.
	 */
	private int transientFocusCount;
	/**
	 * AUDIOFOCUS_NONE while no focus is held, otherwise the gain type last granted.
	 */
	private int focusType;
	/**
	 * Set when smart mode stopped SCO and is waiting for DISCONNECTED; while set, a new SCO
	 * request is retried and a stop request waits on the disconnect timeouts.
	 */
	private boolean bluetoothRetryPending;
	/**
	 * Set when smart mode started SCO and is waiting for it; cleared by any state other than
	 * CONNECTING.
	 */
	private boolean scoPending;
	private int scoRetryCount;
	/**
	 * Speaker is the default output until the user picks the earpiece.
	 */
	private boolean speakerPreferred = true;
	/**
	 * The user's explicit bluetooth choice, persisted through config and restored in start().
	 */
	private boolean bluetoothSelected;
	/**
	 * When set, reconnectSpp reopens every known SPP device instead of only the configured PTT
	 * buttons.
	 */
	private boolean allSppConnectionsOpened;
	private String prepareAddress;
	/**
	 * Elapsed-realtime stamp of the last added bluetooth, wired or USB device; zero until the
	 * first such add, which keeps removals before it from being timed.
	 */
	private long lastDeviceAddTime;
	/**
	 * Holds the id of the pending bluetooth-state timer, zero when none, and serves as the lock
	 * guarding that id.
	 */
	private final LongInt timerLock;
	private BluetoothAudioMode pendingAudioMode;
	private final BluetoothDisconnectionAlertManager disconnectionAlerts;
	/**
	 * Supplies the player used for the one-shot confirmation in acquireAudioDevice; the single
	 * silencePlayer instance is handed to BluetoothAudioImpl instead.
	 */
	private final Provider<SilencePlayer> silencePlayerProvider;
	private final SilencePlayer silencePlayer;
	private final ScoStarterUseCase scoStarter;
	private final ScoAnalyticsManager scoAnalytics;
	private final AudioRouteAnalytics routeAnalytics;
	private final Lazy<BlueParrottSdkConnection> blueParrottLazy;
	private final Lazy<BluetoothSppClient> sppClientLazy;
	private String wearableId;
	/**
	 * Looked up with the sorted-list helpers and Wearable.getCompareById(), so its order must
	 * match that comparator; guarded by its own monitor.
	 */
	private final List<Wearable> wearables = new ArrayList<>();
	private final List<BluetoothSppEvents> sppEvents = new ArrayList<>();
	private Wearable activeWearable;
	/**
	 * Notified through a copy of the set, so a listener may unregister itself during the callback.
	 */
	private final Set<WirelessHeadsetConnectionEvents> wirelessHeadsetEvents = new HashSet<>();
	// Timer ids mapped to callbacks waiting for the SCO to connect or to disconnect
	private final Map<Long, Runnable> scoConnectTimeouts = new HashMap<>();
	private final Map<Long, Runnable> scoDisconnectTimeouts = new HashMap<>();
	private final Lazy<HardwareFailureDiagnosticsUseCase> hardwareFailureLazy;
	private final boolean initialized;
	/**
	 * Lets isOwnRecordingSession tell this app's recording sessions from others on any thread.
	 */
	private final Set<Integer> recordingSessionIds = Collections.synchronizedSet(new HashSet<>());  // Audio session IDs used for recording
	private final Lazy<MessageManager> messageManagerLazy;
	private final Lazy<PttButtons> pttButtonsLazy;
	private final Context context;
	private final Config config;
	private final Logger logger;
	private final Runner runner;
	private final PowerManager powerManager;
	private final Time time;
	private AudioDeviceCallback audioDeviceCallback;

	/**
	 * Only stores dependencies and looks up the system AudioManager; bluetooth setup waits for
	 * start(). Methods that null-check audioManager fall back to defaults when the lookup failed.
	 */
	@Inject
	public AudioManagerImpl(
			Context context,
			Config config,
			Logger logger,
			@ForegroundScope Runner runner,
			PowerManager powerManager,
			Time time,
			Lazy<PhoneCallStateMonitor> phoneCallMonitorLazy,
			Lazy<Diagnostics> diagnosticsLazy,
			Lazy<PttBus> pttBusLazy,
			Lazy<BluetoothLeClient> bleClientLazy,
			BluetoothDisconnectionAlertManager disconnectionAlerts,
			HandleMediaButtonUseCase mediaButtonUseCase,
			Provider<UsbDataSource> usbDataSourceProvider,
			@SilencePlayerAudioTrackQualifier Provider<SilencePlayer> silencePlayerProvider,
			@SilencePlayerMediaPlayerQualifier SilencePlayer silencePlayer,
			ScoStarterUseCase scoStarter,
			ScoAnalyticsManager scoAnalytics,
			AudioRouteAnalytics routeAnalytics,
			Lazy<BlueParrottSdkConnection> blueParrottLazy,
			Lazy<BluetoothSppClient> sppClientLazy,
			Lazy<MessageManager> messageManagerLazy,
			Lazy<PttButtons> pttButtonsLazy,
			Lazy<HardwareFailureDiagnosticsUseCase> hardwareFailureLazy
	) {
		this.initialized = true;
		this.context = context;
		this.config = config;
		this.logger = logger;
		this.runner = runner;
		this.powerManager = powerManager;
		this.time = time;
		this.phoneCallMonitorLazy = phoneCallMonitorLazy;
		this.pttBusLazy = pttBusLazy;
		this.bleClientLazy = bleClientLazy;
		// The two config entries are read here once; start() adds their observers and stop()
		// removes them.
		smartBluetoothEntry = config.getSmartBluetoothAudio();
		legacyBluetoothEntry = config.getLegacyBluetoothAudio();
		timerLock = new LongInt();
		this.disconnectionAlerts = disconnectionAlerts;
		this.mediaButtonUseCase = mediaButtonUseCase;
		this.silencePlayerProvider = silencePlayerProvider;
		this.silencePlayer = silencePlayer;
		this.scoStarter = scoStarter;
		this.scoAnalytics = scoAnalytics;
		this.routeAnalytics = routeAnalytics;
		this.blueParrottLazy = blueParrottLazy;
		this.sppClientLazy = sppClientLazy;
		this.messageManagerLazy = messageManagerLazy;
		this.pttButtonsLazy = pttButtonsLazy;
		this.hardwareFailureLazy = hardwareFailureLazy;

		// A null result and a thrown error are both logged, and either leaves audioManager null,
		// which the check below records as a system error.
		try {
			audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager == null) {
				this.logger.writeError("(AUDIO-PLAY) Can't get system audio manager");
			}
		} catch (Throwable e) {
			this.logger.writeError("(AUDIO-PLAY) Failed to get system audio manager", e);
		}

		if (audioManager == null) {
			diagnosticsLazy.get().setSystemError("can't obtain the audio manager");
		}
	}

	/**
	 * Sets the pending and active modes together from the smart setting, so no mode change is left
	 * pending. Builds a new BluetoothAudioImpl, logs the policy mode, which also creates the
	 * policy for it, sets the legacy mode before init, then reattaches every registered listener
	 * and restarts the media session. speakerWasOn starts from the user's speaker preference.
	 */
	private void applyBluetoothMode() {
		pendingAudioMode = smartBluetoothEntry.getValue() ? BluetoothAudioMode.ONDEMAND : BluetoothAudioMode.IMMEDIATE;
		audioModeSetting = pendingAudioMode;
		bluetoothAudio = new BluetoothAudioImpl(context, logger, runner, powerManager, time, config, silencePlayer, scoStarter, scoAnalytics, blueParrottLazy.get());
		logger.write("(AUDIO-BT) Mode: " + getAudioPolicy().getMode());
		applyLegacyMode();
		bluetoothAudio.init(this);
		for (BluetoothAudioEvents events : bluetoothAudioEvents) {
			bluetoothAudio.addCallback(events);
		}
		restartMediaSession();
		speakerWasOn = speakerPreferred;
	}

	/**
	 * Only when a client exists and some BLE PTT button is disconnected.
	 */
	private void restoreBleButtons() {
		if ((Environment.getClient() != null) && pttButtonsLazy.get().getHasDisconnectedBleButtons()) {
			final BluetoothLeClient ble = bleClientLazy.get();
			if (ble != null) {
				ble.restoreConnections();
			}
		}
	}

	/**
	 * Run after bluetooth audio connects, to bring back BLE buttons and SPP links.
	 */
	private void restoreConnections() {
		restoreBleButtons();
		reconnectSpp();
	}

	/**
	 * Does nothing until getSppClient has created the SPP client.
	 */
	private void reconnectSpp() {
		if (sppClient == null) {
			return;
		}
		if (allSppConnectionsOpened) {
			openAllSppConnections();
		} else {
			checkSpp();
		}
	}

	/**
	 * Clearing the field lets startConnectionCollection start a new collection later.
	 */
	private void cancelConnectionJob() {
		if (connectionJob == null) {
			return;
		}
		ScopeHelper.cancel(connectionJob);
		connectionJob = null;
	}

	private void disconnectAllSpp() {
		if (sppClient == null) {
			return;
		}
		sppClient.disconnectAllDevices();
	}

	/**
	 * Runs every callback waiting for SCO to connect right away and stops their timers.
	 */
	private void flushScoConnectTimeouts() {
		runTimeouts(scoConnectTimeouts);
	}

	private void flushScoDisconnectTimeouts() {
		runTimeouts(scoDisconnectTimeouts);
	}

	/**
	 * Listeners are detached before uninit, and the policy is reset and dropped because it was
	 * built for this BluetoothAudio instance.
	 */
	private void releaseBluetoothAudio() {
		if (bluetoothAudio == null) {
			return;
		}
		for (BluetoothAudioEvents events : bluetoothAudioEvents) {
			bluetoothAudio.removeCallback(events);
		}
		bluetoothAudio.uninit();
		bluetoothAudio = null;
		if (audioPolicy != null) {
			audioPolicy.reset();
			audioPolicy = null;
		}
	}

	/**
	 * Decides whether a device add or removal counts toward the add-to-removal timing; unlike
	 * isWiredType it also accepts USB devices and accessories and bluetooth types.
	 */
	private static boolean isBluetoothOrWiredType(int type) {
		return (type == AudioDeviceInfo.TYPE_WIRED_HEADSET)
				|| (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES)
				|| (type == AudioDeviceInfo.TYPE_USB_DEVICE)
				|| (type == AudioDeviceInfo.TYPE_USB_ACCESSORY)
				|| (type == AudioDeviceInfo.TYPE_USB_HEADSET)
				|| (type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)
				|| (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
				|| (type == AudioDeviceInfo.TYPE_BLE_HEADSET)
				|| (type == AudioDeviceInfo.TYPE_BLE_SPEAKER);
	}

	/**
	 * Only these three types trigger the AudioChangedEvent post in the device callbacks.
	 */
	private static boolean isWiredType(int type) {
		return (type == AudioDeviceInfo.TYPE_WIRED_HEADSET)
				|| (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES)
				|| (type == AudioDeviceInfo.TYPE_USB_HEADSET);
	}

	/**
	 * Only records the pending mode; updateAudioRoute applies it once no device session or focus
	 * is held.
	 */
	private void setSmartModeOn(boolean smartMode) {
		pendingAudioMode = smartMode ? BluetoothAudioMode.ONDEMAND : BluetoothAudioMode.IMMEDIATE;
		logger.write("(AUDIO-BT) Smart mode " + (smartMode ? "on" : "off"));
		scheduleSmartUpdate();
	}

	/**
	 * Last result of hasHeadsetDevice, seeded in start() so the first device callback compares
	 * against the real state.
	 */
	private boolean headsetConnected;

	/**
	 * Acts only when the headset presence actually changes. With auto-busy enabled and status
	 * lockdown off, the client is set busy when no headset remains, e.g. unplugging the last
	 * headset gives plugged=false and setAutoBusy(true).
	 */
	private void onHeadsetStateChanged() {
		boolean plugged = hasHeadsetDevice();
		if (plugged == headsetConnected) {
			return;
		}
		headsetConnected = plugged;

		logger.write("(AUDIO-PLAY) Headset connected state changed: " + plugged);

		if (!config.getAutoBusyOnHeadsetDisconnect().getValue()) {
			return;
		}

		if (config.getStatusLockdown().getValue()) {
			logger.write("(AUDIO-PLAY) Don't set auto-busy while in status lockdown");
			return;
		}

		SeldezoClient client = Environment.getClient();
		if (client != null) {
			logger.write("(AUDIO-PLAY) Setting auto-busy: " + !plugged);
			client.setAutoBusy(!plugged);
		}
	}

	/**
	 * The old session is stopped and replaced under this object's monitor, the same lock
	 * startMediaSession and restartAudioSession take.
	 */
	private void restartMediaSession() {
		synchronized (this) {
			if (mediaSession != null) {
				mediaSession.stop();
			}
			mediaSession = createMediaSession();
		}
	}

	private void destroyMediaSession() {
		synchronized (this) {
			if (mediaSession == null) {
				return;
			}
			mediaSession.destroy();
			mediaSession = null;
		}
	}

	private void addScoConnectTimeout(Runnable action) {
		addTimeout(scoConnectTimeouts, action);
	}

	private void addScoDisconnectTimeout(Runnable action) {
		addTimeout(scoDisconnectTimeouts, action);
	}

	/**
	 * The lazy lookup happens outside the lock; the first instance stored wins and every caller
	 * gets that one.
	 */
	private BluetoothSppClient getSppClient() {
		BluetoothSppClient client = this.sppClient;
		if (client != null) {
			return client;
		}
		client = sppClientLazy.get();
		synchronized (this) {
			if (sppClient == null) {
				sppClient = client;
			}
			return sppClient;
		}
	}

	/**
	 * Reports false when there is no manager.
	 */
	private boolean isSpeakerphoneOnSafe() {
		if (audioManager == null) {
			return false;
		}
		try {
			return audioManager.isSpeakerphoneOn();
		} catch (Throwable e) {
			logger.writeDiagnostic("(AUDIO-PLAY) Failed to query speakerphone state, assuming on");
			return true;
		}
	}

	private void restartVox() {
		messageManagerLazy.get().restartVox();
	}

	private void postAudioChanged() {
		pttBusLazy.get().post(new AudioChangedEvent(false));
	}

	/**
	 * Restarts the single timer on each change, so a burst of changes yields one check 3000 ms
	 * after the last; only the first change of a burst is logged. onTimer ignores ids other than
	 * the stored one.
	 */
	private void scheduleBluetoothChangeTimer() {
		synchronized (timerLock) {
			if (timerLock.get() > 0) {
				powerManager.stopTimer(timerLock.get());
			} else {
				logger.write("(AUDIO-BT) Bluetooth headset changed");
			}
			timerLock.set(powerManager.startOneShotTimer(bluetoothStateDelayMs, this, "bluetooth state"));
		}
	}

	/**
	 * A negative counter left by an unpaired release counts as no session.
	 */
	public boolean hasActiveSessions() {
		return (playbackCount > 0) || (recordingCount > 0) || (deviceSessionCount > 0);
	}

	public boolean isBluetoothActive() {
		return bluetoothActive;
	}

	public boolean isSpeakerActive() {
		return speakerActive;
	}

	/**
	 * Whether a bluetooth device is connected is captured at call time; the route handlers get the
	 * confirming callback only if bluetooth mode is also in effect when the action runs. That
	 * callback runs the silence player once and notifies the caller only after playOnce finishes.
	 */
	@Override
	public void acquireAudioDevice(Runnable callback) {
		logger.writeDiagnostic("(AUDIO-PLAY) Acquiring audio device, mode=" + getMode() + " bluetooth=" + bluetoothActive + " speaker=" + speakerActive + " playback=" + playbackCount + " recording=" + recordingCount);
		final Runnable notifyCallback = callback;
		final Runnable confirmCallback = () -> silencePlayerProvider.get().playOnce(() -> {
			Runner.run(notifyCallback, null);
			return Unit.INSTANCE;
		});

		boolean bluetooth;
		if ((getBluetoothAudio() != null) && (getBluetoothAudio().getBluetoothDevice() != null)) {
			bluetooth = true;
		} else {
			bluetooth = false;
		}

		final boolean isBluetooth = bluetooth;
		// The counter is raised first so both route handlers see the new session.
		// tryHandleScoRoute covers the IMMEDIATE path and updateAudioRoute the smart path; if
		// neither reports that it will run the callback later, the caller is notified right here.
		Runnable act = () -> {
			Runnable cb = confirmCallback;
			deviceSessionCount++;
			if (!isBluetooth || (getMode() != Mode.BLUETOOTH)) {
				cb = notifyCallback;
			}
			boolean hasOldTimeout = tryHandleScoRoute(cb);
			boolean hasNewTimeout = updateAudioRoute(cb);
			if ((!hasOldTimeout) && (!hasNewTimeout)) {
				// no timeout for showing the status, meaning we can
				// report the status immediately
				Runner.run(notifyCallback, null);
			}
		};

		// Runs inline when already on the main looper, otherwise posts to the runner.
		if (context.getMainLooper().isCurrentThread()) {
			act.run();
		} else {
			runner.post(act);
		}
	}

	/**
	 * Only counts; the route is re-evaluated by the next device, focus or timer event. Must be
	 * paired with releasePlayback.
	 */
	@Override
	public void acquirePlayback() {
		synchronized (this) {
			playbackCount++;
			logger.writeDiagnostic("(AUDIO-PLAY) Playback started, active playback sessions=" + playbackCount);
		}
	}

	@Override
	public void acquireRecording() {
		synchronized (this) {
			recordingCount++;
			logger.writeDiagnostic("(AUDIO-PLAY) Recording started, active recording sessions=" + recordingCount);
		}
	}

	/**
	 * The runnable is built once and reused; posting keeps counter changes on the runner.
	 */
	@Override
	public void acquireTransientFocus() {
		if (acquireFocusRunnable == null) {
			acquireFocusRunnable = () -> {
				transientFocusCount++;
				updateAudioRoute(null);
			};
		}
		runner.post(acquireFocusRunnable);
	}

	/**
	 * A listener already registered is ignored; a new one is attached to the current
	 * BluetoothAudio now and to later instances by applyBluetoothMode.
	 */
	@Override
	public void addBluetoothAudioCallback(BluetoothAudioEvents listener) {
		if (!bluetoothAudioEvents.add(listener)) {
			return;
		}
		BluetoothAudio audio = bluetoothAudio;
		if (audio != null) {
			audio.addCallback(listener);
		}
	}

	@Override
	public void addRecordingSessionId(int id) {
		recordingSessionIds.add(id);
	}

	/**
	 * After 2000 ms, switches to bluetooth if its audio is available, keeping the speaker
	 * preference.
	 */
	@Override
	public void afterSppConnect() {
		runner.post(() -> {
			if (isBluetoothAvailable()) {
				routeChangeReason = AudioRouteChangeReason.DEVICE_CONNECTED;
				applyRoute(speakerPreferred, true);
			}
		}, 2000);
	}

	/**
	 * After 1000 ms, drops bluetooth only if its audio is still unavailable by then.
	 */
	@Override
	public void afterSppDisconnect() {
		runner.post(() -> {
			if (!isBluetoothAvailable()) {
				routeChangeReason = AudioRouteChangeReason.DEVICE_DISCONNECTED;
				applyRoute(speakerPreferred, false);
			}
		}, 1000);
	}

	@Override
	public boolean areAllSppConnectionsOpened() {
		return allSppConnectionsOpened;
	}

	/**
	 * Creates the SPP client even when there is no client environment. Without a running service
	 * or any SPP buttons, all devices are disconnected unless open-all mode is on; otherwise each
	 * button with a non-empty id is connected.
	 */
	@Override
	public void checkSpp() {
		BluetoothSppClient spp = getSppClient();
		if (Environment.getClient() == null) {
			return;
		}
		List<PttButton> buttons = pttButtonsLazy.get().getBluetoothSppButtons();
		if (!Svc.isCreated() || buttons == null) {
			if (!allSppConnectionsOpened) {
				spp.disconnectAllDevices();
			}
			return;
		}

		for (int i = 0; i < buttons.size(); i++) {
			String addr = buttons.get(i).getId();

			if (Utils.isEmpty(addr)) {
				continue;
			}
			spp.connectDevice(addr);
		}
	}

	/**
	 * Devices still being checked are left alone, and the flag is cleared so reconnectSpp later
	 * reconnects only configured buttons.
	 */
	@Override
	public void closeAllSppConnectionsExcept(List<String> addresses) {
		if (sppClient == null) {
			return;
		}
		for (BluetoothDeviceDescription device : listBluetoothSppDevices(false)) {
			if (!addresses.contains(device.getAddress())) {
				sppClient.disconnectDevice(device.getAddress());
			}
		}
		allSppConnectionsOpened = false;
	}

	@Override
	public void forceHeadsetDisconnect() {
		if (bluetoothAudio == null) {
			return;
		}
		bluetoothAudio.clearDevice();
	}

	@Override
	public Wearable getActiveWearable() {
		return activeWearable;
	}

	@Override
	public int getActiveWearableIndex() {
		synchronized (wearables) {
			return Algorithms.sortedListFindIndex(Wearable.getCompareById(), wearables, activeWearable);
		}
	}

	@Override
	public BluetoothAudio getBluetoothAudio() {
		return bluetoothAudio;
	}

	@Override
	public BluetoothDevice getConnectedBluetoothDevice() {
		return (bluetoothAudio != null) ? bluetoothAudio.getBluetoothDevice() : null;
	}

	/**
	 * Empty when the manager is missing or the query throws; matches the same three types as
	 * isWiredType.
	 */
	@Override
	public List<AudioDeviceInfo> getConnectedWiredHeadsetList() {
		if (audioManager == null) {
			return Collections.emptyList();
		}
		AudioDeviceInfo[] devices;
		try {
			devices = audioManager.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS);
		} catch (Throwable t) {
			return Collections.emptyList();
		}
		List<AudioDeviceInfo> list = new ArrayList<>();
		for (AudioDeviceInfo device : devices) {
			if ((device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES)
					|| (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET)
					|| (device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET)) {
				list.add(device);
			}
		}
		return list;
	}

	/**
	 * Priority is wearable, then bluetooth (available and active), then earpiece, then speaker.
	 * Earpiece needs telephony hardware, so a device without it and with speakerPreferred false
	 * still gets SPEAKER.
	 */
	@Override
	public Mode getMode() {
		if (activeWearable != null) {
			return Mode.WEARABLE;
		}
		if (isBluetoothAvailable() && bluetoothActive) {
			return Mode.BLUETOOTH;
		}
		if (SystemInformation.hasTelephony(context) && !speakerPreferred) {
			return Mode.EARPIECE;
		}
		return Mode.SPEAKER;
	}

	/**
	 * Example: ONDEMAND, bluetooth active, nothing recording and a non-handsfree headset gives
	 * Music; the same with one recording gives VoiceCall.
	 */
	@Override
	public StreamType getPlaybackStreamType() {
		if (bluetoothActive) {
			// Use voice call stream for bluetooth, unless smart mode is enabled,
			// nothing is being recorded and the device is not in handsfree mode
			if ((audioModeSetting == BluetoothAudioMode.ONDEMAND) && (recordingCount == 0)) {
				BluetoothAudio audio = bluetoothAudio;
				if ((audio == null) || !audio.isHandsfree()) {
					return StreamType.Music.INSTANCE;
				}
			}
			return StreamType.VoiceCall.INSTANCE;
		}
		// Voice call stream, unless speaker is preferred
		if (!speakerPreferred) {
			return StreamType.VoiceCall.INSTANCE;
		}
		// Otherwise use music stream
		return StreamType.Music.INSTANCE;
	}

	@Override
	public String getPreparedHeadsetAddress() {
		return prepareAddress;
	}

	/**
	 * The manufacturer and model checks match substrings ignoring case, so that device keeps
	 * DEFAULT even with bluetooth active.
	 */
	@Override
	public int getRecordStreamType() {
		if (!bluetoothActive) {
			logger.writeDiagnostic("(AUDIO-PLAY) Using default recording source (bluetooth not active)");
			return MediaRecorder.AudioSource.DEFAULT;
		}
		String manufacturer = SystemUtils.getManufacturer();
		String model = SystemUtils.getModel();
		if ((StringHelper.indexOfIgnoreCase(manufacturer, "asus") >= 0) && (StringHelper.indexOfIgnoreCase(model, "P001") >= 0)) {
			return MediaRecorder.AudioSource.DEFAULT;
		}
		return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
	}

	/**
	 * Example: volume 5 of a maximum of 15 gives 5/15 = 0.333; a maximum of 0 returns 0 instead of
	 * dividing by zero.
	 */
	@Override
	public float getStreamVolume() {
		StreamType normal = getVolumeStreamType();
		int type = normal.getStreamType();
		int vm = audioManager.getStreamMaxVolume(type);
		int v = audioManager.getStreamVolume(type);
		if (vm == 0) {
			return 0;
		}
		float f = (float) v / vm;
		return f;
	}

	@Override
	public StreamType getVolumeStreamType() {
		if (bluetoothActive) {
			// Use voice call stream for bluetooth, unless smart mode is enabled,
			// nothing is being recorded and the device is not in handsfree mode
			if ((audioModeSetting == BluetoothAudioMode.ONDEMAND) && (recordingCount == 0)) {
				BluetoothAudio audio = bluetoothAudio;
				if ((audio == null) || !audio.isHandsfree()) {
					return StreamType.Music.INSTANCE;
				}
			}
			return StreamType.VoiceCall.INSTANCE;
		}
		// Voice call stream, unless speaker is preferred
		if (!speakerPreferred) {
			return StreamType.VoiceCall.INSTANCE;
		}
		// Otherwise use music stream
		return StreamType.Music.INSTANCE;
	}

	/**
	 * Any type not listed, including STREAM_MUSIC, is named "music".
	 */
	@Override
	public String getVolumeStreamTypeName(int type) {
		switch (type) {
			case android.media.AudioManager.STREAM_RING:
				return "ring";
			case android.media.AudioManager.STREAM_VOICE_CALL:
				return "phone call";
			case 6: // bluetooth SCO stream
				return "bluetooth";
		}
		return "music";
	}

	@Override
	public int getWearableCount() {
		return wearables.size();
	}

	/**
	 * Appends to the caller's list without clearing it; a null list is ignored.
	 */
	@Override
	public void getWearables(List<Wearable> result) {
		if (result == null) {
			return;
		}
		synchronized (wearables) {
			result.addAll(wearables);
		}
	}

	@Override
	public boolean isBluetoothAvailable() {
		BluetoothAudio audio = bluetoothAudio;
		return (audio != null) && audio.isAvailable();
	}

	@Override
	public boolean isChangingAudioPath() {
		return changingAudioPath;
	}

	@Override
	public boolean isOwnRecordingSession(int sessionId) {
		return recordingSessionIds.contains(sessionId);
	}

	/**
	 * False when the manager is missing, the query throws or returns null.
	 */
	@Override
	public boolean isWiredHeadsetOn() {
		if (audioManager == null) {
			return false;
		}
		AudioDeviceInfo[] devices;
		try {
			devices = audioManager.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS);
		} catch (Throwable t) {
			return false;
		}
		if (devices == null) {
			return false;
		}
		for (AudioDeviceInfo device : devices) {
			if ((device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES)
					|| (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET)
					|| (device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Wider than isWiredHeadsetOn: bluetooth A2DP and SCO count too, and BLE headsets on API S and
	 * later; feeds the auto-busy check in onHeadsetStateChanged.
	 */
	public boolean hasHeadsetDevice() {
		AudioDeviceInfo[] devices = audioManager.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS);
		for (AudioDeviceInfo device : devices) {
			int type = device.getType();
			if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
					type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
					type == AudioDeviceInfo.TYPE_USB_HEADSET ||
					type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
					type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
					(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
							type == AudioDeviceInfo.TYPE_BLE_HEADSET)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Empty array until the SPP client has been created.
	 */
	@Override
	public BluetoothDeviceDescription[] listBluetoothSppDevices(boolean includingCheckingDevices) {
		BluetoothSppClient spp = sppClient;
		return (spp == null) ? new BluetoothDeviceDescription[0] : spp.listDevices(includingCheckingDevices);
	}

	/**
	 * Recording wins over playback, so with both counters above zero the reason is START_PTT.
	 */
	private ScoStartReason selectScoStartReason() {
		if (recordingCount > 0) {
			return ScoStartReason.START_PTT;
		}

		if (playbackCount > 0) {
			return ScoStartReason.RECEIVED_MESSAGE;
		}

		return ScoStartReason.OTHER;
	}

	private final HandleMediaButtonUseCase mediaButtonUseCase;
	public boolean isInCall() {
		return inCall;
	}

	/**
	 * On success while there is no SPP client or bluetooth is not yet active, a delayed check
	 * confirms the device is still connectedBluetoothDevice, which this method sets below before
	 * the check runs. It then activates bluetooth if auto-activate is set, otherwise restores a
	 * saved bluetooth selection, and in both cases restores BLE and SPP links.
	 */
	@Override
	public void onBluetoothAudioConnectComplete(BluetoothDevice device, boolean success) {
		logger.writeDiagnostic("(AUDIO-BT) Bluetooth audio connection " + (success ? "succeeded" : "failed"));
		if (success && ((sppClient == null) || !bluetoothActive)) {
			String addr;
			if (device != null) {
				addr = device.getAddress();
			} else {
				addr = null;
			}
			if (addr != null) {
				runner.post(() -> {
					BluetoothDevice current = connectedBluetoothDevice;
					if ((current != null) && addr.equals(current.getAddress())) {
						if (!bluetoothActive) {
							if (config.getAutoActivateBtAudio().getValue()) {
								logger.write("(AUDIO-BT) Activating bluetooth mode");
								setBluetoothOn(true);
							} else if (bluetoothSelected) {
								logger.write("(AUDIO-BT) Restoring bluetooth mode");
								routeChangeReason = AudioRouteChangeReason.DEVICE_CONNECTED;
								applyRoute(speakerPreferred, true);
							}
						}
						restoreConnections();
					}
				}, delayMs);
			}
		} else {
			// Other successes only restore links, posted so they run after this callback returns.
			runner.post(() -> {
				if (success) {
					restoreConnections();
				}
			}, 0);
		}
		// A failed connection falls back to the preferred speaker or earpiece; the loss alert and
		// listener notice go out only if a device had been connected.
		if (!success) {
			bluetoothActive = false;
			speakerActive = speakerPreferred;
			applyAudioRoute(null);
			restartVox();
			BluetoothDevice previous = connectedBluetoothDevice;
			connectedBluetoothDevice = null;
			if (previous != null) {
				bluetoothDeviceLost = true;
				disconnectionAlerts.sendDisconnectionAlert(previous);
				for (WirelessHeadsetConnectionEvents event : new HashSet<>(wirelessHeadsetEvents)) {
					event.onWirelessHeadsetConnectStateChange(previous, false);
				}
			}
			return;
		}

		// A success after a recorded loss counts as the accessory flapping.
		if (bluetoothDeviceLost) {
			hardwareFailureLazy.get().reportAccessoryFlapping();
		}

		bluetoothDeviceLost = false;
		connectedBluetoothDevice = device;
		if (device != null) {
			disconnectionAlerts.trackBluetoothDeviceReconnection(device);
			for (WirelessHeadsetConnectionEvents event : new HashSet<>(wirelessHeadsetEvents)) {
				event.onWirelessHeadsetConnectStateChange(device, true);
			}
		}
		postAudioChanged();
	}

	@Override
	public void onBluetoothAudioFeaturesChanged(BluetoothDevice device) {
		postAudioChanged();
	}

	/**
	 * Repeated states are ignored and the policy sees each change first. The first known state
	 * after UNKNOWN seeds scoConnectedFlag, and CONNECTING directly to DISCONNECTED is reported as
	 * an SCO failure.
	 */
	@Override
	public void onBluetoothAudioStateChanged(BluetoothDevice device, ScoState state, ScoState previousState) {
		if (previousState == state) {
			return;
		}
		getAudioPolicy().onScoStateChanged(state, previousState);
		if (previousState == ScoState.UNKNOWN) {
			scoConnectedFlag = state != ScoState.DISCONNECTED;
		}

		if ((state == ScoState.DISCONNECTED) && (previousState == ScoState.CONNECTING)) {
			BluetoothAudio ba = bluetoothAudio;
			boolean bluetoothEnabled = (ba != null) && ba.isBluetoothEnabled();
			hardwareFailureLazy.get().reportScoFailure(inCall, bluetoothEnabled);
		}

		// Any state other than CONNECTING ends a connect attempt, so waiting connect callbacks run
		// even when it ended DISCONNECTED.
		if (state != ScoState.CONNECTING) {
			if (previousState == ScoState.CONNECTING) {
				flushScoConnectTimeouts();
			}
			if (state == ScoState.DISCONNECTED) {
				// Losing a connected SCO link while bluetooth carries an outgoing message ends
				// that message.
				MessageManager manager = messageManagerLazy.get();
				if ((previousState == ScoState.CONNECTED) && (bluetoothActive) && (manager.getActiveOutgoingMessage() != null)) {
					logger.write("(AUDIO-BT) Message end (bluetooth audio disconnected)");
					manager.endOutgoingMessage();
				}
				// ONDEMAND clears the retry flag so updateAudioRoute may start SCO again; other
				// modes mark SCO inactive so the next session restarts it.
				if (audioModeSetting == BluetoothAudioMode.ONDEMAND) {
					if (bluetoothRetryPending) {
						bluetoothRetryPending = false;
					}
				} else if (!inCall && bluetoothActive && (bluetoothAudio != null)) {
					scoActive = false;
					logger.write("(AUDIO-BT) SCO inactive");
				}
				flushScoDisconnectTimeouts();
			}
			scoPending = false;
		}
	}

	/**
	 * The SPP client hears every availability change. When the device goes away while bluetooth is
	 * active, a posted check re-verifies and drops bluetooth, forcing the speaker if no wired
	 * headset is present.
	 */
	@Override
	public void onBluetoothDeviceAvailable(BluetoothDevice device, boolean available) {
		logger.writeDiagnostic("(AUDIO-BT) Bluetooth device " + (available ? "available" : "unavailable"));
		BluetoothSppClient spp = sppClient;
		if (spp != null) {
			spp.connectToKnownDevice(available, (device != null) ? device.getAddress() : null);
		}
		if (!available && bluetoothActive) {
			runner.post(() -> {
				if (isBluetoothAvailable()) {
					return;
				}
				bluetoothActive = false;
				if (!isWiredHeadsetOn()) {
					speakerPreferred = true;
				}
				routeChangeReason = AudioRouteChangeReason.DEVICE_DISCONNECTED;
				applyRoute(speakerPreferred, false);
			});
		}
		postAudioChanged();
	}

	/**
	 * Only forwards availability to the SPP client's internal status; routing is not touched.
	 */
	@Override
	public void onBluetoothDeviceAvailablePreHandle(BluetoothDevice device, boolean available) {
		BluetoothSppClient spp = sppClient;
		if (spp != null) {
			spp.setDeviceConnectionStatusInternally(available, (device != null) ? device.getAddress() : null);
		}
	}

	/**
	 * Only real changes are handled; while inCall is set, tryHandleScoRoute and updateAudioRoute
	 * do nothing. When a call ends with bluetooth active, non-ONDEMAND modes stop SCO and the
	 * state timer is scheduled, whose onTimer then sees phoneCallEnded.
	 */
	@Override
	public void onCallStateChanged(PhoneCallStateMonitor monitor, boolean isInCall) {
		if (inCall == isInCall) {
			return;
		}

		logger.writeDiagnostic("(AUDIO-PLAY) Phone call " + (isInCall ? "started" : "ended") + ", bluetooth=" + bluetoothActive);

		inCall = isInCall;
		boolean isBluetooth = bluetoothActive;
		if (inCall) {
			if (isBluetooth) {
				phoneCallEnded = false;
			}
		} else {
			if (isBluetooth) {
				phoneCallEnded = true;
				if (audioModeSetting != BluetoothAudioMode.ONDEMAND) {
					if (bluetoothAudio != null) {
						bluetoothAudio.stop(ScoStopReason.PHONE_CALL_ENDED);
					}
				}
				scheduleBluetoothChangeTimer();
			}
		}
	}

	@Override
	public BluetoothAudio onGetBluetoothAudio() {
		return getBluetoothAudio();
	}

	/**
	 * tryHandleScoRoute runs on every firing, even a stale one; the route check below only
	 * continues for the id currently stored in timerLock.
	 */
	@Override
	public void onTimer(long id) {
		tryHandleScoRoute(null);

		synchronized (timerLock) {
			if (timerLock.get() != id) {
				return;
			}
			timerLock.set(0);
		}
		if (!bluetoothActive) {
			postAudioChanged();
			return;
		}
		if (phoneCallEnded) {
			routeChangeReason = AudioRouteChangeReason.DEVICE_CONNECTED;
			applyRoute(false, true);
			scheduleSmartUpdate();
			return;
		}
		// Runs through powerManager.runAsync. If bluetooth is active but SCO is off, bluetooth is
		// re-applied while the headset is available and dropped otherwise; the speaker is forced
		// when no wired headset is present.
		powerManager.runAsync(() -> {
			if (bluetoothActive && !isBluetoothScoOn()) {
				if (!isWiredHeadsetOn()) {
					speakerPreferred = true;
				}
				if (isBluetoothAvailable()) {
					if (audioModeSetting != BluetoothAudioMode.ONDEMAND) {
						logger.writeError("Bluetooth headset is still available but not connected, reconnect it");
					}
					routeChangeReason = AudioRouteChangeReason.DEVICE_CONNECTED;
					applyRoute(speakerPreferred, true);
				} else {
					if (audioModeSetting != BluetoothAudioMode.ONDEMAND) {
						logger.writeError("Bluetooth headset is no longer available, switching to normal mode");
					}
					routeChangeReason = AudioRouteChangeReason.DEVICE_DISCONNECTED;
					applyRoute(speakerPreferred, false);
				}
			} else {
				postAudioChanged();
			}
		}, "check audio device");
	}

	/**
	 * Unlike closeAllSppConnectionsExcept, includes devices that are still being checked.
	 */
	@Override
	public void openAllSppConnections() {
		if (sppClient == null) {
			return;
		}
		allSppConnectionsOpened = true;
		for (BluetoothDeviceDescription device : listBluetoothSppDevices(true)) {
			sppClient.connectDevice(device.getAddress());
		}
	}

	@Override
	public void prepareForHeadsetConnect(String address) {
		prepareAddress = address;
	}

	@Override
	public void registerWirelessHeadsetConnectionEvents(WirelessHeadsetConnectionEvents events) {
		wirelessHeadsetEvents.add(events);
	}

	/**
	 * Posted to the runner. If updateAudioRoute takes the callback it runs later from an SCO
	 * timeout; otherwise, including an underflow, it runs here.
	 */
	@Override
	public void releaseAudioDevice(Runnable callback) {
		final Runnable cb = callback;
		runner.post(() -> {
			if (deviceSessionCount > 0) {
				deviceSessionCount--;
				logger.writeDiagnostic("(AUDIO-PLAY) Released audio device, remaining active devices=" + deviceSessionCount);
				if (updateAudioRoute(cb)) {
					return;
				}
			} else {
				logger.writeError("(AUDIO-PLAY) Device underlock attempted");
			}
			Runner.run(cb, null);
		}, 0);
	}

	/**
	 * Must be paired with acquirePlayback; the counter is not clamped at zero.
	 */
	@Override
	public void releasePlayback() {
		synchronized (this) {
			playbackCount--;
			logger.writeDiagnostic("(AUDIO-PLAY) Playback ended, remaining playback sessions=" + playbackCount);
		}
	}

	@Override
	public void releaseRecording() {
		synchronized (this) {
			recordingCount--;
			logger.writeDiagnostic("(AUDIO-PLAY) Recording ended, remaining recording sessions=" + recordingCount);
		}
	}

	/**
	 * Clamped at zero with an error logged, unlike the playback and recording counters.
	 */
	@Override
	public void releaseTransientFocus() {
		if (releaseFocusRunnable == null) {
			releaseFocusRunnable = () -> {
				if (transientFocusCount > 0) {
					transientFocusCount--;
					updateAudioRoute(null);
				} else {
					logger.writeError("(AUDIO-PLAY) Focus underlock attempted");
				}
			};
		}
		runner.post(releaseFocusRunnable);
	}

	@Override
	public void removeBluetoothAudioCallback(BluetoothAudioEvents listener) {
		if (!bluetoothAudioEvents.remove(listener)) {
			return;
		}
		BluetoothAudio audio = bluetoothAudio;
		if (audio != null) {
			audio.removeCallback(listener);
		}
	}

	@Override
	public void removeRecordingSessionId(int id) {
		recordingSessionIds.remove(id);
	}

	/**
	 * Clearing both counters makes updateAudioRoute release focus and apply any pending mode
	 * change.
	 */
	@Override
	public void resetTransientFocus() {
		runner.post(() -> {
			if (transientFocusCount != 0) {
				logger.write("(AUDIO-PLAY) Focus reset: " + transientFocusCount);
				transientFocusCount = 0;
			}

			if (deviceSessionCount != 0) {
				logger.write("(AUDIO-PLAY) Device reset: " + deviceSessionCount);
				deviceSessionCount = 0;
			}

			updateAudioRoute(null);
		});
	}

	@Override
	public void restartAudioSession() {
		synchronized (this) {
			if (mediaSession == null) {
				return;
			}
			mediaSession.restart();
		}
	}

	@Override
	public void restartBluetoothAudio() {
		if (bluetoothAudio == null) {
			return;
		}
		logger.writeDiagnostic("(AUDIO-BT) Restarting bluetooth audio");
		bluetoothAudio.restart();
	}

	/**
	 * Looks the device up by id, so activeWearable becomes the list's own instance, and a device
	 * not in the list clears the selection. The id is compared with the last stored one and
	 * persisted only when it differs; analytics and the change event run outside the lock.
	 */
	@Override
	public void setActiveWearable(Wearable device) {
		boolean changed = false;
		boolean changedId = false;
		String id = null;
		synchronized (wearables) {
			if (device == null) {
				if (activeWearable != null) {
					activeWearable = null;
					changed = true;
				}
			} else {
				Wearable found = Algorithms.sortedListFind(Wearable.getCompareById(), wearables, device);
				if (found != null) {
					if (activeWearable != found) {
						activeWearable = found;
						changed = true;
					}
				} else if (activeWearable != null) {
					activeWearable = null;
					changed = true;
				}
			}
			changedId = StringHelper.compareNullSafe(wearableId, (activeWearable != null) ? activeWearable.getId() : null) != 0;
			id = (activeWearable != null) ? activeWearable.getId() : null;
			wearableId = id;
		}

		if (changed) {
			AudioManager.Mode mode = getMode();
			routeAnalytics.trackRouteChange(mode, AudioRouteChangeReason.USER_REQUEST);
			postAudioChanged();
			if (changedId) {
				config.getUserWantsWearable().setValue(id);
			}
		}
	}

	/**
	 * Clears any wearable selection and persists only when the bluetooth choice or wearable
	 * changed, but applyRoute runs on every call.
	 */
	@Override
	public void setBluetoothOn(boolean on) {
		logger.writeDiagnostic("(AUDIO-BT) User " + (on ? "selected" : "deselected") + " bluetooth audio output");

		boolean changedBluetooth = bluetoothSelected != on;
		boolean changed;
		synchronized (wearables) {
			activeWearable = null;
			changed = changedBluetooth | !Utils.isEmpty(wearableId);
			wearableId = null;
		}

		bluetoothSelected = on;

		if (changed) {
			config.getUserWantsBluetoothMode().setValue(bluetoothSelected);
			config.getUserWantsWearable().setValue(null);
		}

		routeChangeReason = AudioRouteChangeReason.USER_REQUEST;
		applyRoute(speakerPreferred, on);
	}

	/**
	 * Also deselects bluetooth. Example: bluetooth selected, setSpeakerOn(false) routes to the
	 * earpiece and persists bluetooth mode off.
	 */
	@Override
	public void setSpeakerOn(boolean on) {
		logger.writeDiagnostic("(AUDIO-PLAY) User selected " + (on ? "speaker" : "earpiece") + " audio output");

		boolean changedBluetooth = bluetoothSelected;
		boolean changed;
		synchronized (wearables) {
			activeWearable = null;
			changed = changedBluetooth | !Utils.isEmpty(wearableId);
			wearableId = null;
		}

		speakerPreferred = on;
		bluetoothSelected = false;

		if (changed) {
			config.getUserWantsBluetoothMode().setValue(false);
			config.getUserWantsWearable().setValue(null);
		}

		routeChangeReason = AudioRouteChangeReason.USER_REQUEST;
		applyRoute(on, false);
	}

	/**
	 * True only when a client exists and the BLE client is scanning.
	 */
	@Override
	public boolean shouldReconnectAfterReadError() {
		if (Environment.getClient() == null) {
			return false;
		}
		BluetoothLeClient ble = bleClientLazy.get();
		return (ble != null) && ble.isScanning();
	}

	/**
	 * Order matters: the bluetooth audio is built first so the restored selection can check
	 * availability, the call state is read before registering for changes, and headsetConnected is
	 * seeded before the device callback is registered last.
	 */
	@Override
	public void start(final PttConnectionMonitor monitor) {
		applyBluetoothMode();

		bluetoothSelected = config.getUserWantsBluetoothMode().getValue();
		// Only the wearable id is restored here; activeWearable is not set.
		wearableId = config.optString("userWantsWearable");
		boolean bluetoothActive2 = bluetoothSelected && (bluetoothAudio != null) && (bluetoothAudio.isAvailable());
		applyRoute(this.speakerPreferred, bluetoothActive2);
		startConnectionCollection(monitor);

		// Listen to config changes
		smartBluetoothEntry.addObserver(item -> setSmartModeOn(smartBluetoothEntry.getValue()));
		legacyBluetoothEntry.addObserver(item -> applyLegacyMode());

		// Listen to phone call changes
		PhoneCallStateMonitor phoneCallMonitor = phoneCallMonitorLazy.get();
		inCall = phoneCallMonitor.getInCall();
		phoneCallMonitor.addEvents(this);

		// Listen to audio routing changes (wired headset, bluetooth)
		headsetConnected = hasHeadsetDevice();

		// Registered with a null handler, so the platform runs it on the main looper.
		audioDeviceCallback = new AudioDeviceCallback() {
			@Override
			public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
				boolean wiredChanged = hasWiredDevice(addedDevices);
				if (wiredChanged) {
					runner.post(() -> postAudioChanged());
				}

				BluetoothAudio ba = bluetoothAudio;
				if (ba != null) {
					// catalog only records whether any added device was of a bluetooth, wired or
					// USB type.
					int type = AudioDeviceInfo.TYPE_UNKNOWN;
					int catalog = AudioDeviceInfo.TYPE_UNKNOWN;
					boolean addedAvSerial = false;
					for (AudioDeviceInfo info : addedDevices) {
						logger.write("(AUDIO-PLAY) Device added: " + describeDevice(info));
						type = info.getType();
						if ((type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) || (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO)) {
							addedAvSerial = true;
						}
						if (isBluetoothOrWiredType(type)) {
							catalog = AudioDeviceInfo.TYPE_BLUETOOTH_SCO;
						}
					}

					if (catalog != AudioDeviceInfo.TYPE_UNKNOWN) {
						lastDeviceAddTime = SystemClock.elapsedRealtime();
					}

					onHeadsetStateChanged();

					// An A2DP or SCO device added while BluetoothAudio is not available triggers
					// handleAudioDeviceConnect 500 ms later.
					if (addedAvSerial) {
						if (!ba.isAvailable()) {
							runner.post(() -> ba.handleAudioDeviceConnect(), 500L);
						}
					}
				}
			}

			@Override
			public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
				boolean wiredChanged = hasWiredDevice(removedDevices);
				if (wiredChanged) {
					runner.post(() -> postAudioChanged());
				}

				BluetoothAudio ba = bluetoothAudio;
				if (ba != null) {
					int type = AudioDeviceInfo.TYPE_UNKNOWN;
					int catalog = AudioDeviceInfo.TYPE_UNKNOWN;
					boolean removedAvSerial = false;
					for (AudioDeviceInfo info : removedDevices) {
						logger.write("(AUDIO-PLAY) Device removed: " + describeDevice(info));
						type = info.getType();
						if ((type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) || (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO)) {
							removedAvSerial = true;
						}
						if (isBluetoothOrWiredType(type)) {
							catalog = AudioDeviceInfo.TYPE_BLUETOOTH_SCO;
						}
					}

					// Passes the ms elapsed since the last relevant add, e.g. added at 10,000 ms
					// and removed at 12,500 ms gives 2,500.
					if ((catalog != AudioDeviceInfo.TYPE_UNKNOWN) && (lastDeviceAddTime > 0)) {
						long speed = SystemClock.elapsedRealtime() - lastDeviceAddTime;
						hardwareFailureLazy.get().recordAudioDeviceAdd(speed);
					}

					onHeadsetStateChanged();

					// An A2DP or SCO device removed while BluetoothAudio still reports it
					// available triggers handleAudioDeviceDisconnect 500 ms later.
					if (removedAvSerial) {
						if (ba.isAvailable()) {
							runner.post(() -> ba.handleAudioDeviceDisconnect(), 500L);
						}
					}
				}
			}
		};
		audioManager.registerAudioDeviceCallback(audioDeviceCallback, null);
	}

	@Override
	public void startMediaSession(boolean enable) {
		synchronized (this) {
			if (mediaSession == null) {
				return;
			}
			logger.writeDiagnostic("(AUDIO-PLAY) Media session " + (enable ? "started" : "stopped") + " for media button handling");
			if (enable) {
				mediaSession.start();
			} else {
				mediaSession.stop();
			}
		}
	}

	/**
	 * Undoes start() in order, with bluetooth audio released last so listeners and the policy are
	 * detached after the other subscriptions are gone. The session counters are not reset.
	 */
	@Override
	public void stop() {
		logger.writeDiagnostic("(AUDIO-PLAY) Audio shutting down, playback=" + playbackCount + " recording=" + recordingCount);
		connectedBluetoothDevice = null;
		cancelConnectionJob();
		disconnectAllSpp();
		smartBluetoothEntry.deleteAllObservers();
		legacyBluetoothEntry.deleteAllObservers();
		phoneCallMonitorLazy.get().removeEvents(this);
		inCall = false;
		audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
		destroyMediaSession();
		if (focusType != android.media.AudioManager.AUDIOFOCUS_NONE) {
			focusType = android.media.AudioManager.AUDIOFOCUS_NONE;
			abandonAudioFocus();
		}
		releaseBluetoothAudio();
	}

	@Override
	public void unregisterWirelessHeadsetConnectionEvents(WirelessHeadsetConnectionEvents events) {
		wirelessHeadsetEvents.remove(events);
	}

	/**
	 * Rebuilt whenever its mode differs from audioModeSetting and null without a BluetoothAudio;
	 * any mode other than IMMEDIATE and ONDEMAND gets the Hq policy.
	 */
	private BluetoothAudioPolicy getAudioPolicy() {
		BluetoothAudioPolicy policy = this.audioPolicy;
		if ((policy != null) && (policy.getMode() != audioModeSetting)) {
			policy.reset();
			policy = null;
		}
		if (policy == null) {
			BluetoothAudio ba = this.bluetoothAudio;
			if (ba != null) {
				switch (audioModeSetting) {
					case IMMEDIATE:
						policy = new BluetoothAudioPolicyImmediate(ba, this);
						break;
					case ONDEMAND:
						policy = new BluetoothAudioPolicyOnDemand(ba, this);
						break;
					default:
						policy = new BluetoothAudioPolicyHq(ba, this);
						break;
				}
			}
		}
		this.audioPolicy = policy;
		return policy;
	}

	public MediaSession createMediaSession() {
		return new MediaSession21(this.context, this.mediaButtonUseCase, logger);
	}

	/**
	 * Example: a sink of type 2 with product name "phone" gives "phone (2) - Built-in speaker
	 * (sink)"; Locale.ROOT keeps the number format fixed.
	 */
	public static String describeDevice(AudioDeviceInfo device) {
		String name = deviceTypeNames.getOrDefault(device.getType(), "Unknown");
		String details = String.format(Locale.ROOT, "%s (%d) - %s (%s)",
				device.getProductName(), device.getType(), name, device.isSource() ? "source" : "sink");
		return details;
	}

	/**
	 * Fed by the PTT connection monitor. Trace: connect sets headsetEverConnected, disconnect sets
	 * headsetWasConnected, the next connect reports flapping and clears it. The current speaker
	 * and bluetooth flags are re-applied.
	 */
	private void onWiredHeadsetChanged(boolean connected) {
		logger.write("(AUDIO-PLAY) Wired headset is " + ((connected) ? "" : "not ") + "connected");
		if (connected) {
			if (headsetWasConnected) {
				hardwareFailureLazy.get().reportAccessoryFlapping();
			}
			headsetWasConnected = false;
			headsetEverConnected = true;
		} else if (headsetEverConnected) {
			headsetWasConnected = true;
		}
		routeChangeReason = connected ? AudioRouteChangeReason.DEVICE_CONNECTED : AudioRouteChangeReason.DEVICE_DISCONNECTED;
		applyRoute(speakerActive, bluetoothActive);
	}

	/**
	 * Posted so the update runs on the runner after the config observer returns.
	 */
	private void scheduleSmartUpdate() {
		runner.post(() -> updateAudioRoute(null));
	}

	/**
	 * Applies the smart mode route and audio focus.
	 * Returns true if the callback will run once the SCO state changes.
	 */
	private boolean updateAudioRoute(Runnable callback) {
		// SCO is wanted in ONDEMAND with a device session or focus held, and either recording or
		// playback to a handsfree headset, since && binds tighter than ||. Example: one device
		// session, one playback, no recording, non-handsfree headset gives false.
		if ((inCall) || (bluetoothAudio == null) || (audioManager == null)) {
			return false;
		}
		boolean sco;
		synchronized (this) {
			sco = ((audioModeSetting == BluetoothAudioMode.ONDEMAND)
					&& ((deviceSessionCount > 0) || (transientFocusCount > 0))
					&& ((recordingCount > 0) || (playbackCount > 0) && (bluetoothAudio.isHandsfree())));
		}

		boolean changed;
		// Nothing to switch when the decision is unchanged and, if on, the snapshot still matches
		// the live flags. The callback then joins an SCO connect or disconnect still in progress.
		boolean alreadyActive = (sco == lastSmartState)
				&& (!sco || (((bluetoothRouteSwitching && !bluetoothRetryPending) == bluetoothActive)
				&& (bluetoothActive || (speakerRouteSwitching == speakerActive))));
		if (alreadyActive) {
			changed = false;
			if (sco && scoPending) {
				addScoConnectTimeout(callback);
				changed = (callback != null);
			} else if (!sco && bluetoothRetryPending) {
				addScoDisconnectTimeout(callback);
				changed = (callback != null);
			}
		} else {
			// A stop still waiting for DISCONNECTED defers a new start by 100 ms, up to 10 times
			// (about one second), then proceeds. Returning true keeps the caller from running the
			// callback, which the retry carries.
			if (sco && bluetoothRetryPending && (scoRetryCount < 10)) {
				scoRetryCount++;
				runner.post(() -> updateAudioRoute(callback), 100);
				return true;
			}
			scoRetryCount = 0;
			BluetoothAudio ba = bluetoothAudio;
			ScoState state = ba.getState();
			// On entering smart SCO the prior SCO and speaker states are saved for the revert
			// below.
			if (sco && !lastSmartState) {
				if (state == ScoState.UNKNOWN) {
					scoConnectedFlag = false;
				} else {
					if (!scoPending && !bluetoothRetryPending) {
						scoConnectedFlag = state != ScoState.DISCONNECTED;
					}
				}
				speakerWasOn = isSpeakerphoneOnSafe() && !isWiredHeadsetOn();
			}
			boolean bluetooth;
			boolean speaker;
			if (!sco) {
				speaker = speakerWasOn;
				logger.write("(AUDIO-BT) Reverting to bt = " + scoConnectedFlag + ", spk = " + speakerWasOn);
				bluetooth = false;
			} else {
				bluetooth = bluetoothActive;
				bluetoothRouteSwitching = bluetooth;
				speaker = speakerActive;
				speakerRouteSwitching = speaker;
				logger.write("(AUDIO-BT) Switching to bt = " + bluetoothRouteSwitching + ", spk = " + speakerRouteSwitching);
			}
			lastSmartState = sco;
			// With SCO already connected and no stop pending there is nothing to wait for;
			// otherwise the callback waits for the connect. start is called in both cases.
			if (bluetooth) {
				if ((state == ScoState.CONNECTED) && !bluetoothRetryPending) {
					changed = false;
				} else {
					changed = ((sco) && (callback != null));
					if (sco) {
						addScoConnectTimeout(callback);
						scoPending = true;
					}
				}
				ba.start(selectScoStartReason());
			} else {
				// Leaving SCO while it is not yet disconnected parks the callback on the
				// disconnect and marks a stop as pending.
				if ((sco) || (state == ScoState.DISCONNECTED)) {
					changed = false;
				} else {
					changed = (callback != null);
					addScoDisconnectTimeout(callback);
					bluetoothRetryPending = true;
				}
				scoPending = false;
				ba.stop(ScoStopReason.SELDEZO_TIMEOUT);
			}
			// Speakerphone is set only off bluetooth, and a wired headset forces it off.
			if (!bluetooth) {
				setSpeakerphone(speaker && !isWiredHeadsetOn());
			}
		}

		// Focus is held while an ONDEMAND device session or any transient focus exists: full
		// transient focus when recording, ducking focus otherwise. The listener is built once, and
		// a loss only resets focusType on the runner so the next update requests focus again.
		if (((audioModeSetting == BluetoothAudioMode.ONDEMAND) && (deviceSessionCount > 0)) || (transientFocusCount > 0)) {
			int newType;
			if (recordingCount > 0) {
				newType = android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
			} else {
				newType = android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
			}
			if (newType != focusType) {
				if (focusChangeListener == null) {
					focusChangeListener = change -> {
						if ((change != android.media.AudioManager.AUDIOFOCUS_LOSS) && (change != android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) && (change != android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)) {
							return;
						}
						runner.post(() -> {
							focusType = android.media.AudioManager.AUDIOFOCUS_NONE;
							logger.write("(AUDIO-PLAY) lost audio focus");
						});
					};
				}
				int result = requestAudioFocus(newType);
				if (result == android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					focusType = newType;
					logger.write("(AUDIO-PLAY) Acquired " + ((newType == android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) ? "ducking" : "full") + " audio focus");
				} else if (result != -1) {
					logger.writeError("(AUDIO-PLAY) Failed to acquire audio focus (" + result + ")");
				}
			}
		} else if (focusType != android.media.AudioManager.AUDIOFOCUS_NONE) {
			focusType = android.media.AudioManager.AUDIOFOCUS_NONE;
			int result = abandonAudioFocus();
			if (result == android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				logger.write("(AUDIO-PLAY) Released audio focus");
			} else if (result != -1) {
				logger.writeError("(AUDIO-PLAY) Failed to release audio focus (" + result + ")");
			}
		}

		// Apply a pending smart mode change once the audio is idle
		if ((deviceSessionCount == 0) && (transientFocusCount == 0)) {
			// Switching to ONDEMAND stops SCO and turns the speaker on unless a wired headset is
			// present; switching away re-applies the speaker route without bluetooth.
			if (audioModeSetting != pendingAudioMode) {
				audioModeSetting = pendingAudioMode;
				if (audioModeSetting == BluetoothAudioMode.ONDEMAND) {
					scoConnectedFlag = false;
					speakerWasOn = !isWiredHeadsetOn();
					bluetoothAudio.stop(ScoStopReason.AUDIO_MODE_CHANGED);
					setSpeakerphone(speakerWasOn);
				} else {
					routeChangeReason = AudioRouteChangeReason.SMART_AUDIO_MODE;
					applyRoute(true, false);
				}
			}
		}

		return changed;
	}

	private static boolean hasWiredDevice(AudioDeviceInfo[] devices) {
		for (AudioDeviceInfo device : devices) {
			int type = device.getType();
			if (isWiredType(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each timer is stopped before its callback runs, and the map lock is held throughout, so
	 * callbacks must not add to the same map.
	 */
	private void runTimeouts(Map<Long, Runnable> map) {
		synchronized (map) {
			for (Map.Entry<Long, Runnable> pair : map.entrySet()) {
				powerManager.stopTimer(pair.getKey());
				pair.getValue().run();
			}
			map.clear();
		}
	}

	/**
	 * Runs the callback when the timeouts are flushed or when the SCO times out.
	 */
	private void addTimeout(final Map<Long, Runnable> map, Runnable callback) {
		// A null callback is ignored. The entry's key is its timer id, and the expiry removes it
		// under the lock before running it, so a flush and an expiry cannot both run it; expiry
		// also reports an SCO failure.
		if (callback == null) {
			return;
		}
		synchronized (map) {
			map.put(
					powerManager.startOneShotTimer(scoTimeoutMs, id -> {
						Runnable item;
						synchronized (map) {
							item = map.remove(id);
						}
						if (item == null) {
							return;
						}
						logger.writeError("(AUDIO-BT) SCO timed out");
						BluetoothAudio ba = bluetoothAudio;
						boolean bluetoothEnabled = (ba != null) && ba.isBluetoothEnabled();
						hardwareFailureLazy.get().reportScoFailure(inCall, bluetoothEnabled);
						item.run();
					}, "sco timeout"),
					callback
			);
		}
	}

	/**
	 * Applies the route in non-smart mode while audio is in use.
	 * Returns true if the callback will run once the route is applied.
	 */
	private boolean tryHandleScoRoute(final Runnable runnable) {
		// Acts only outside calls, outside ONDEMAND, before SCO has been started and while a
		// session exists. Returns true only when a callback was handed to applyAudioRoute, which
		// runs it later.
		if (inCall) {
			return false;
		}
		if (audioModeSetting == BluetoothAudioMode.ONDEMAND) {
			return false;
		} else if (scoActive) {
			return false;
		}
		if (!(playbackCount > 0 || recordingCount > 0 || deviceSessionCount > 0)) {
			return false;
		}
		applyAudioRoute(runnable);
		return (runnable != null);
	}

	/**
	 * The config stores the legacy mode as an index converted through LegacyMode.fromIndex.
	 */
	private void applyLegacyMode() {
		if (bluetoothAudio == null) {
			return;
		}
		LegacyMode mode = LegacyMode.fromIndex(config.getLegacyBluetoothAudio().getValue());
		logger.write("(AUDIO-BT) Bluetooth legacy mode: " + LegacyMode.toString(mode));
		bluetoothAudio.setLegacyMode(mode);
	}

	/**
	 * Audio attributes follow the current playback stream type. The built request is kept in
	 * focusRequest so abandonAudioFocus can pass the same object; -1 means no manager or a thrown
	 * error.
	 */
	private int requestAudioFocus(int focus) {
		android.media.AudioManager.OnAudioFocusChangeListener listener = focusChangeListener;
		StreamType stream = getPlaybackStreamType();
		if (audioManager == null) {
			logger.writeError("(AUDIO-PLAY) Failed to request audio focus (no audio manager)");
			return -1;
		}

		AudioFocusRequestCompat.Builder builder = new AudioFocusRequestCompat.Builder(focus).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(stream.getUsage())
				.setContentType(stream.getContentType())
				.build());
		if (listener != null) {
			builder.setOnAudioFocusChangeListener(listener);
		}
		focusRequest = builder.build();
		try {
			return AudioManagerCompat.requestAudioFocus(audioManager, focusRequest);
		} catch (Throwable t) {
			logger.writeError("(AUDIO-PLAY) Failed to request audio focus", t);
			return -1;
		}
	}

	/**
	 * An out-of-range index falls back to 0, e.g. index 5 with three wearables selects the first;
	 * an empty list does nothing.
	 */
	@Override
	public void setActiveWearable(int index) {
		synchronized (wearables) {
			if ((index < 0) || (wearables.size() <= index)) {
				index = 0;
			}
			if (wearables.size() > index) {
				setActiveWearable(wearables.get(index));
			}
		}
	}

	/**
	 * Listens for PTT connection changes.
	 */
	private void startConnectionCollection(PttConnectionMonitor monitor) {
		// Only one collection at a time; stop() cancels it and clears the field.
		if (connectionJob != null) {
			return;
		}
		connectionJob = CoroutineExtensions.collect(monitor.getConnectionChanges(), ScopeHelper.main(), this::onWiredHeadsetChanged);
	}

	public void setSpeakerphone(boolean on) {
		if (audioManager == null) {
			logger.writeError("(AUDIO-PLAY) Failed to set the speakerphone on (no audio manager)");
			return;
		} else {
			try {
				audioManager.setSpeakerphoneOn(on);
			} catch (Throwable t) {
				logger.writeError("(AUDIO-PLAY) Failed to set the speakerphone on", t);
			}
		}
	}

	/**
	 * One-shot reason: callers set it just before applyRoute, which reads it and resets it to
	 * UNKNOWN, so each reason is tracked once.
	 */
	private AudioRouteChangeReason routeChangeReason = AudioRouteChangeReason.UNKNOWN;

	/**
	 * The flags are set before getMode so analytics record the new route. In IMMEDIATE or Hq mode
	 * outside a call SCO is applied now; otherwise SCO is marked inactive and only listeners are
	 * told, as ONDEMAND routing belongs to updateAudioRoute. VOX restarts in either case.
	 */
	private void applyRoute(boolean speakerPreferred, boolean bluetoothEnabled) {
		AudioRouteChangeReason reason = routeChangeReason;
		routeChangeReason = AudioRouteChangeReason.UNKNOWN;

		bluetoothActive = bluetoothEnabled;
		speakerActive = speakerPreferred;
		AudioManager.Mode mode = getMode();
		routeAnalytics.trackRouteChange(mode, reason);

		if ((!inCall) && (audioModeSetting != BluetoothAudioMode.ONDEMAND)) {
			changingAudioPath = true;
			phoneCallEnded = false;
			LogWriter.write(logger, new StringBuilder("(AUDIO-BT) Speaker ").append(speakerPreferred ? "on" : "off").append(", bluetooth "),
					!bluetoothEnabled ? "off" : "on");
			applyAudioRoute(null);
		} else {
			scoActive = false;
			postAudioChanged();
		}
		restartVox();
	}

	/**
	 * Returns true if the bluetooth SCO is on.
	 */
	public boolean isBluetoothScoOn() {
		try {
			if (isBluetoothAvailable() && (audioManager != null)) {
				return audioManager.isBluetoothScoOn();
			}
		} catch (Throwable e) {
			logger.writeDiagnostic("(AUDIO-BT) Failed to check bluetooth SCO state");
		}
		return false;
	}

	/**
	 * The callback is always executed, even without any bluetooth changes.
	 */
	private void applyAudioRoute(final Runnable callback) {
		// Listeners are told first. Modes other than IMMEDIATE run the callback at once.
		postAudioChanged();
		if (audioModeSetting != BluetoothAudioMode.IMMEDIATE) {
			Runner.run(callback, null);
			return;
		}

		Runnable act = () -> {
			boolean hasCallback = false;
			if ((audioModeSetting != BluetoothAudioMode.ONDEMAND) && (bluetoothAudio != null) && !inCall) {
				// Works only while a session exists or SCO is active: starts SCO when bluetooth is
				// selected, or stops it and restores the speaker when bluetooth was dropped, with
				// the callback waiting on the matching SCO timeout.
				if (playbackCount > 0 || recordingCount > 0 || deviceSessionCount > 0 || scoActive) {
					if (bluetoothActive) {
						if (!scoActive) {
							logger.write("(AUDIO-BT) Applying audio mode");
						}
						scoActive = true;
						addScoConnectTimeout(callback);
						bluetoothAudio.start(selectScoStartReason());
						hasCallback = (callback != null);
					} else if (scoActive) {
						addScoDisconnectTimeout(callback);
						bluetoothAudio.stop(changingAudioPath ? ScoStopReason.AUDIO_ROUTE_CHANGED : ScoStopReason.AUDIO_MODE_CHANGED);
						hasCallback = (callback != null);
						setSpeakerphone(speakerActive && !isWiredHeadsetOn());
					}
				}
				changingAudioPath = false;
				postAudioChanged();
			}
			if (!hasCallback) {
				Runner.run(callback, null);
			}
		};

		if (context.getMainLooper().isCurrentThread()) {
			act.run();
		} else {
			runner.post(act);
		}
	}

	/**
	 * Last focus request, kept so abandonAudioFocus releases the same request; cleared once it is
	 * abandoned.
	 */
	private AudioFocusRequestCompat focusRequest;
	private android.media.AudioManager.OnAudioFocusChangeListener focusChangeListener;

	/**
	 * -1 when there is no manager, no held request or the call throws.
	 */
	private int abandonAudioFocus() {
		AudioFocusRequestCompat r = focusRequest;
		android.media.AudioManager manager = audioManager;
		if ((manager == null) || (r == null)) {
			logger.writeError("(AUDIO-PLAY) Failed to abandon audio focus");
			return -1;
		}
		focusRequest = null;
		try {
			return AudioManagerCompat.abandonAudioFocusRequest(manager, r);
		} catch (Throwable t) {
			logger.writeError("(AUDIO-PLAY) Failed to abandon audio focus", t);
			return -1;
		}
	}
}
