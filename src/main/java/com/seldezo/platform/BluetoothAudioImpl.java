/*
 * Tracks a connected Bluetooth headset on Android and routes call audio to it over SCO. init
 * registers a receiver for SCO state broadcasts and asks the adapter for a HEADSET profile proxy.
 * The connected device is looked up on a background runner, and the result is applied on the main
 * runner in onHeadsetProxyReady, which either stores the headset and device or arms retry timers.
 * start and stop build a ranked list of SCO APIs, hand the attempt to scoStarter and later release
 * the API that was used, while setState keeps scoState, timing logs and analytics in step. Every
 * listener event goes out through dispatchEvent, and uninit undoes what init set up.
 */
package com.seldezo.platform;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.seldezo.audio.SilencePlayer;
import com.seldezo.client.core.LogWriter;
import com.seldezo.client.core.bluetooth.BluetoothAdapterWrapper;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.TimerType;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothAudio;
import com.seldezo.core.bluetooth.BluetoothAudioEvents;
import com.seldezo.core.bluetooth.BluetoothAudioScoApi;
import com.seldezo.core.bluetooth.BluetoothAudioScoApiRanking;
import com.seldezo.core.bluetooth.BluetoothDeviceWrapper;
import com.seldezo.core.bluetooth.BluetoothHeadsetWrapper;
import com.seldezo.core.bluetooth.LegacyMode;
import com.seldezo.core.bluetooth.ScoStartReason;
import com.seldezo.core.bluetooth.ScoState;
import com.seldezo.core.bluetooth.ScoStopReason;
import com.seldezo.util.BundleUtils;
import com.seldezo.util.ContextUtils;
import com.seldezo.util.Runner;
import com.seldezo.util.StringUtils;
import com.seldezo.util.SystemUtils;
import com.seldezo.util.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Android implementation of Bluetooth audio management.
 */
public class BluetoothAudioImpl implements BluetoothAudio {

    /**
     * Period of the keep-on silence timer. updateKeepOnTimer logs it as 1200000 / 60 / 1000 = 20
     * min.
     */
    private static final int KEEP_ON_INTERVAL_MS = 1200000; // 20 minutes

    /**
     * Only resolves system services here; no receiver, proxy or timer exists until init. Either
     * lookup may fail and leave audioManager null or the wrapped adapter null, and later methods
     * check for that before use.
     */
    public BluetoothAudioImpl(
        Context context,
        Logger logger,
        Runner runner,
        PowerManager powerManager,
        Time time,
        Config config,
        SilencePlayer silencePlayer,
        ScoStarterUseCase scoStarter,
        ScoAnalyticsManager scoAnalytics,
        BlueParrottSdkConnection blueParrottConnection
    ) {
        this.context = context;
        this.logger = logger;
        this.runner = runner;
        this.powerManager = powerManager;
        this.time = time;
        this.silencePlayer = silencePlayer;
        this.scoStarter = scoStarter;
        this.blueParrottConnection = blueParrottConnection;
        this.scoAnalytics = scoAnalytics;
        // Keeps the config entry itself rather than its value, so updateKeepOnTimer reads the
        // current value each time and onHeadsetProxyReady can observe changes.
        this.keepBtAudioOn = config.getKeepBtAudioOn();
        try {
            // A failure is only logged; audioManager then stays null, which isScoAvailableOffCall,
            // startSco and releaseScoApi treat as no audio support.
            this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            if (null == this.audioManager) {
                logger.writeError("(AUDIO-BT) Can't get system audio manager");
            }
        } catch (Throwable ex) {
            logger.writeError("(AUDIO-BT) Failed to get system audio manager", ex);
        }
        BluetoothAdapter a = null;
        try {
            a = BluetoothAdapter.getDefaultAdapter();
        } catch (Throwable e) {
            logger.writeError("(AUDIO-BT) Failed to get bluetooth adapter", e);
        }
        // The wrapper is built even around a null adapter so the field can stay final; callers
        // detect that case through getAdapter().
        adapter = new BluetoothAdapterWrapper(a);
    }

    /**
     * Monitor for headset, device, deviceName, connecting, retryTimers, legacyMode, lastRanking
     * and active; the callbacks list uses its own monitor instead.
     */
    private final Object lock = new Object();
    private final Context context;
    private final Logger logger;
    private final Runner runner;
    private final PowerManager powerManager;
    private final Time time;
    private final SilencePlayer silencePlayer;
    private final ScoStarterUseCase scoStarter;
    private final ScoAnalyticsManager scoAnalytics;
    private final BlueParrottSdkConnection blueParrottConnection;
    private final ConfigEntry<Boolean> keepBtAudioOn;

    /**
     * Set together with device in onHeadsetProxyReady and cleared together in disconnectHeadset;
     * isAvailable needs both to be non-null.
     */
    private BluetoothHeadset headset;
    private BluetoothDevice device;
    private BroadcastReceiver stateReceiver;
    /**
     * First is the id of the 15 s one-shot timer, second the id of the 1 s repeating timer, both
     * armed by onHeadsetProxyReady when no headset was found; null while no retry is running.
     */
    private Pair<Long, Long> retryTimers;
    /**
     * True from requestHeadsetProxy until the proxy result is handled or the service disconnects;
     * start and handleRetryTimeout do nothing while it is set.
     */
    private boolean connecting;
    /**
     * Updated only through setState, so the timing, analytics and volume side effects run on each
     * change.
     */
    private ScoState scoState = ScoState.DISCONNECTED;
    private boolean available;
    /**
     * Listeners receive events through dispatchEvent, which iterates over a copy of this list.
     */
    private final List<BluetoothAudioEvents> callbacks = new ArrayList<>();
    private LegacyMode legacyMode = LegacyMode.AUTO;
    private AudioManager audioManager;
    private BluetoothAudioEvents callback;
    /**
     * Ranking chosen by the latest start; stop reads and clears it so the same API gets released,
     * and setLegacyMode compares a fresh ranking against it.
     */
    private BluetoothAudioScoApiRanking lastRanking = null;
    /**
     * Tick count at which the state last became CONNECTING, 0 otherwise; setState uses it to log
     * how long a connect took.
     */
    private long stateChangeTime;
    /**
     * Set by start and cleared by stop; setLegacyMode reads it to decide whether audio should come
     * back after a restart.
     */
    private boolean active;
    /**
     * 0 means no keep-on timer is running.
     */
    private long keepOnTimerId;
    /**
     * True unless requestA2dpProxy finds the same device connected over A2DP; reset to true on
     * each new proxy request and on disconnect.
     */
    private boolean handsfree = true;
    private final BluetoothAdapterWrapper adapter;
    private String deviceName;
    /**
     * -1 means nothing is saved, so restoreStreamVolume does nothing.
     */
    private int savedVolume = -1;

    /**
     * Converts the Android bluetooth state into the shared state model.
     */
    private static ScoState toScoState(int state) {
        // Any other value, such as an unlisted platform constant, maps to UNKNOWN.
        switch (state) {
            case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                return ScoState.CONNECTED;
            case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                return ScoState.DISCONNECTED;
            case BluetoothHeadset.STATE_AUDIO_CONNECTING:
                return ScoState.CONNECTING;
        }
        return ScoState.UNKNOWN;
    }

    /**
     * Handles a bluetooth device becoming available or unavailable.
     */
    private void notifyDeviceAvailable(final BluetoothDevice device, final boolean available) {
        // The pre-handle event goes out in every case, before any branch below can return.
        dispatchEvent(events -> {
            events.onBluetoothDeviceAvailablePreHandle(device, available);
            return Unit.INSTANCE;
        });
        if (available) {
            // Available with no current headset: discovery starts with the user-action flag off,
            // so a miss arms the retry timers, and no plain available event is sent. An available
            // device while another is current falls through to that event.
            if (this.device == null) {
                // a device has become available
                startHeadsetDiscovery(false);
                return;
            }
        } else {
            // check if the current device became unavailable
            String a = null;
            // The current address is read under lock because disconnectHeadset can clear device at
            // the same time.
            synchronized (lock) {
                BluetoothDevice d = this.device;
                if (d != null) {
                    a = d.getAddress();
                }
            }
            // Only the current device, matched by address without regard to case, triggers
            // teardown: the headset is dropped, a failed connect is reported, and the BlueParrott
            // accessory is disconnected when it identifies as one. The plain unavailable event is
            // then skipped.
            if ((a != null) && (StringUtils.compareCaseInsensitive(a, device.getAddress()) == 0)) {
                disconnectHeadset();
                notifyConnectComplete(device, false);
                boolean canDisconnect = blueParrottConnection.identifyAccessory(device);
                if (canDisconnect) {
                    blueParrottConnection.disconnectAccessory();
                }
                return;
            }
        }
        dispatchEvent(events -> {
            events.onBluetoothDeviceAvailable(device, available);
            return Unit.INSTANCE;
        });
    }

    /**
     * Dispatches a method call to registered listeners on the appropriate thread.
     */
    private void dispatchEvent(final Function1<BluetoothAudioEvents, Unit> event) {
        // Compares thread ids with the main looper's thread. The copy is taken under the callbacks
        // monitor and the listeners run outside it, so a listener can add or remove itself during
        // a callback without breaking the loop.
        if (Thread.currentThread().getId() == context.getMainLooper().getThread().getId()) {
            // call from main thread
            ArrayList<BluetoothAudioEvents> list = null;
            synchronized (callbacks) {
                list = new ArrayList<BluetoothAudioEvents>(callbacks);
            }
            for (BluetoothAudioEvents ev : list) {
                event.invoke(ev);
            }
        } else {
            // switch to main thread
            runner.post(() -> {
                dispatchEvent(event);
            });
        }
    }

    /**
     * Emits the bluetooth connect completion callback for listeners.
     */
    private void notifyConnectComplete(final BluetoothDevice device, final boolean success) {
        dispatchEvent(events -> {
            events.onBluetoothAudioConnectComplete(device, success);
            return Unit.INSTANCE;
        });
    }

    /**
     * Logs the bluetooth class details for the connected device.
     */
    private void logDeviceClass(BluetoothDevice device) {
        BluetoothClass bc = BluetoothDeviceWrapper.getBluetoothClass(device);
        if (bc != null) {
            // The class is printed in hex after a literal "0x0" prefix; a class value of 0x200404
            // is logged as "0x0200404".
            logger.write("(AUDIO-BT) Bluetooth device class 0x0" + Integer.toString(bc.getDeviceClass(), 16) +
                ", audio: " + bc.hasService(BluetoothClass.Service.AUDIO) +
                ", telephony: " + bc.hasService(BluetoothClass.Service.TELEPHONY) +
                ", render: " + bc.hasService(BluetoothClass.Service.RENDER));
        } else {
            logger.write("(AUDIO-BT) Unknown bluetooth device");
        }
    }

    /**
     * Handles retry timers while the app searches for a bluetooth headset.
     */
    private void handleRetryTimeout(final long timerId) {
        // Runs on runner so timer callbacks and proxy handling share one thread. When the one-shot
        // fires, the repeating timer is stopped and retryTimers cleared before a last proxy
        // request; if that also finds no device, onHeadsetProxyReady sees no retry pair and
        // reports the failure. The repeating timer's id proceeds, an id from neither timer
        // returns, and with no pair any id proceeds.
        runner.post(() -> {
            synchronized (lock) {
                if (retryTimers != null) {
                    if (retryTimers.getFirst() == timerId) {
                        powerManager.stopTimer(retryTimers.getSecond());
                        retryTimers = null;
                    } else if (retryTimers.getSecond() != timerId) {
                        return;
                    }
                }
                // Skipped while a proxy request is in flight. Passing asyncStartSco true keeps
                // onHeadsetProxyReady from arming a second retry pair.
                if (!connecting) {
                    requestHeadsetProxy(true, false);
                }
            }
        });
    }

    /**
     * Finds the currently routed bluetooth output device.
     */
    private BluetoothDevice findAudioDeviceFromRoute() {
        // Copied to a local because uninit can set the field to null at any time.
        AudioManager audioManager = this.audioManager;
        if (audioManager == null) {
            return null;
        }
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        // An A2DP output is preferred, but only if its address maps to a bonded device; otherwise
        // the first SCO output is mapped the same way.
        AudioDeviceInfo device = Arrays.stream(devices).filter(d -> d.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).findFirst().orElse(null);
        if (device != null) {
            // check if we have readily available device
            BluetoothDevice bleDevice = findBluetoothDeviceForInfo(device);
            if (bleDevice != null) {
                return bleDevice;
            }
        }

        // check if we have legacy device available
        device = Arrays.stream(devices).filter(d -> d.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO).findFirst().orElse(null);
        if (device != null) {
            return findBluetoothDeviceForInfo(device);
        }
        return null;
    }

    /**
     * Checks whether bluetooth audio can be used without a phone call.
     */
    private boolean isScoAvailableOffCall() {
        AudioManager audioManager = this.audioManager;
        if (audioManager == null) {
            return false;
        }

        try {
            // Any exception counts as no off-call SCO support.
            return audioManager.isBluetoothScoAvailableOffCall();
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Notifies listeners that detected bluetooth audio capabilities changed.
     */
    private void notifyFeaturesChanged() {
        dispatchEvent(events -> {
            // Passes the device field as it is when the event is dispatched.
            events.onBluetoothAudioFeaturesChanged(device);
            return null;
        });
    }

    /**
     * Keeps bluetooth audio warm by playing silence once.
     */
    private void keepOnTick() {
        logger.write("(AUDIO-BT) Bluetooth audio keep on");
        // The completion callback is empty; only playing the silence matters.
        silencePlayer.playOnce(() -> {
            return Unit.INSTANCE;
        });
    }

    /**
     * Registers the receiver used to observe bluetooth audio state changes.
     */
    private void registerStateReceiver() {
        // Repeated init calls therefore register a single receiver.
        if (stateReceiver != null) {
            return;
        }
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                final BluetoothDevice device = BundleUtils.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
                // Reacts only to the audio-state action for the tracked device; SCO changes on
                // other devices are ignored.
                if ((device != null) && device.equals(BluetoothAudioImpl.this.device) && BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                    // SCO audio state changed
                    int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                    ScoState ss = toScoState(state);
                    // The previous state is captured before setState so listeners get the
                    // transition; the event reads scoState after the update.
                    ScoState prevState = scoState;
                    setState(ss);
                    dispatchEvent(events -> {
                        events.onBluetoothAudioStateChanged(device, scoState, prevState);
                        return Unit.INSTANCE;
                    });
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        // Registered as an exported receiver through ContextUtils, for the audio-state action
        // only.
        ContextUtils.registerExportedReceiverAsync(context, stateReceiver, filter, logger);
    }

    /**
     * Restores the stream volume captured before bluetooth audio started.
     */
    private void restoreStreamVolume() {
        if (audioManager != null) {
            // Restores once per save; resetting to -1 keeps a later CONNECTED transition from
            // reapplying an old value.
            if (savedVolume > -1) {
                logger.write("(AUDIO-BT) Restoring stream 0 volume " + savedVolume);
                audioManager.setStreamVolume(0, savedVolume, 0);
                savedVolume = -1;
            }
        }
    }

    /**
     * Stores the stream zero volume so it can be restored later.
     */
    private void saveStreamVolume() {
        AudioManager am = audioManager;
        if (am != null) {
            // Called by startSco before each attempt; setState restores this value when the state
            // becomes CONNECTED.
            savedVolume = am.getStreamVolume(0);
            logger.write("(AUDIO-BT) Saving stream 0 volume " + savedVolume);
        } else {
            savedVolume = -1;
        }
    }

    /**
     * Checks whether the device is not the Nexus 7 special case.
     */
    private static boolean isNotNexus7() {
        // The model string is case-normalized and matched by substring, so any model containing
        // the text counts.
        return !Utils.normalizeCase(SystemUtils.getModel()).contains("nexus 7");
    }

    /**
     * Accessories that should fall back to legacy bluetooth audio handling.
     */
    private static final String[] UNSUPPORTED_VOICE_MODELS = new String[] {
        "PLT_M70",
        "PERFORM 45"
    };

    /**
     * Checks whether the connected accessory supports newer voice activation APIs.
     */
    private boolean accessorySupportsVoiceActivation() {
        String deviceName = "";
        synchronized (lock) {
            // Read under lock; a null name becomes "", matches no id and so counts as supported.
            // Both sides are upper case with a fixed locale, so letter case in the device name
            // never changes the result.
            deviceName = StringUtils.emptyIfNull(this.deviceName).toUpperCase(Locale.ROOT);
        }
        for (String id : UNSUPPORTED_VOICE_MODELS) {
            if (deviceName.contains(id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unregisters the bluetooth state receiver when audio is no longer needed.
     */
    private void unregisterStateReceiver() {
        // A second call finds the field null and returns, so uninit can run more than once.
        BroadcastReceiver r = stateReceiver;
        if (null == r) {
            return;
        }
        ContextUtils.unregisterReceiver(context, r, logger);
        stateReceiver = null;
    }

    /* Implementation of the BluetoothAudio interface. */

    /**
     * Registers a bluetooth audio callback listener.
     */
    @Override
    public void addCallback(BluetoothAudioEvents callback) {
        synchronized (callbacks) {
            // Duplicates are not filtered: a listener added twice gets each event twice, and one
            // removeCallback removes one entry.
            callbacks.add(callback);
        }
    }

    /**
     * Clears the selected bluetooth device and disconnects related audio state.
     */
    @Override
    public void clearDevice() {
        // Posted so teardown runs on the same thread as proxy handling.
        runner.post(this::disconnectHeadset);
    }

    /**
     * Stops the active bluetooth discovery process if one is running.
     */
    @Override
    public void endDiscovery() {
        adapter.cancelDiscovery();
    }

    /**
     * Returns the bluetooth device currently managed by the audio layer.
     */
    @Override
    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    /**
     * Returns the cached display name of the connected bluetooth device.
     */
    @Override
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns the current bluetooth audio state.
     */
    @Override
    public ScoState getState() {
        // Reflects the last setState call, driven by broadcasts, start, stop and disconnect.
        return scoState;
    }

    /**
     * Starts searching for a connected headset when a device connects.
     */
    @Override
    public void handleAudioDeviceConnect() {
        runner.post(() -> {
            synchronized (lock) {
                // Ignored while a headset is held or retries are running, so parallel proxy
                // requests are not started; otherwise discovery runs with the user-action flag
                // off, so a miss starts retrying.
                if ((headset != null) || (retryTimers != null)) {
                    String reason = headset != null ? "already connected" : "reconnection in progress";
                    logger.writeDiagnostic("(AUDIO-BT) Bluetooth device connect event ignored, " + reason);
                    return;
                }
            }
            startHeadsetDiscovery(false);
        });
    }

    /**
     * Updates the headset connection when the device route changes.
     */
    @Override
    public void handleAudioDeviceDisconnect() {
        // check if another device became active
        runner.post(() -> {
            // Below API 33 this is null, so only the second check below runs.
            BluetoothDevice dev = getRoutedAudioDevice();
            BluetoothDevice cur = device;
            // A different routed device is handled as a switch: reporting the current one
            // unavailable tears it down and clears device, so reporting the new one available then
            // starts discovery.
            if ((dev != null) && !dev.equals(cur)) {
                logger.write("(AUDIO-BT) Bluetooth device activated " + BluetoothDeviceWrapper.toString(dev));
                if (cur != null) {
                    notifyDeviceAvailable(cur, false);
                }
                notifyDeviceAvailable(dev, true);
                return;
            }

            // check if the current device disconnected
            BluetoothHeadset h = headset;
            // The current device counts as gone once the headset profile no longer reports
            // STATE_CONNECTED for it.
            if ((null != h) && (null != cur) && (BluetoothProfile.STATE_CONNECTED != BluetoothHeadsetWrapper.getConnectionState(h, cur))) {
                logger.write("(AUDIO-BT) Bluetooth device unavailable " + BluetoothDeviceWrapper.toString(cur));
                notifyDeviceAvailable(cur, false);
            }
        });
    }

    /**
     * Initializes bluetooth audio monitoring and begins device discovery.
     */
    @Override
    public void init(BluetoothAudioEvents callback) {
        // The listener is added before discovery so an immediate failure reaches it, and the
        // receiver is registered before any SCO change can occur. Discovery passes true, so a miss
        // is reported at once instead of retried.
        addCallback(callback);
        this.callback = callback;
        registerStateReceiver();
        startHeadsetDiscovery(true);
    }

    /**
     * Checks whether bluetooth audio is currently available for this device.
     */
    @Override
    public boolean isAvailable() {
        // available is set by startHeadsetDiscovery and cleared by disconnectHeadset; all three
        // conditions must hold.
        return available && (headset != null) && (device != null);
    }

    /**
     * Returns whether the system bluetooth adapter is enabled.
     */
    @Override
    public boolean isBluetoothEnabled() {
        return adapter.isEnabled();
    }

    /**
     * Indicates that the call currently uses handsfree bluetooth routing.
     */
    @Override
    public boolean isHandsfree() {
        return handsfree;
    }

    /**
     * Checks whether a bonded device with the provided address is a headset.
     */
    @Override
    public boolean isHeadset(String mac) {
        BluetoothAdapter adapter = this.adapter.getAdapter();
        if (null != adapter) {
            // Bonded devices are checked only while the adapter is enabled and in STATE_ON.
            // Addresses are compared without regard to case, and a null address becomes "".
            if (this.adapter.isEnabled() && (this.adapter.getState() == BluetoothAdapter.STATE_ON)) {
                Set<BluetoothDevice> devices = this.adapter.getBondedDevices();
                if (null != devices) {
                    for (BluetoothDevice device : devices) {
                        if (StringUtils.emptyIfNull(device.getAddress()).equalsIgnoreCase(mac) && isHeadsetDevice(device)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unregisters a previously attached bluetooth audio callback listener.
     */
    @Override
    public void removeCallback(BluetoothAudioEvents callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * Restarts bluetooth discovery if the adapter is not already connecting.
     */
    @Override
    public void restart() {
        synchronized (lock) {
            // Same guard as handleAudioDeviceConnect, but discovery runs on the calling thread and
            // counts as user-initiated, so a miss is reported rather than retried.
            if ((headset != null) || (retryTimers != null)) {
                // already connected or connecting
                return;
            }
        }
        startHeadsetDiscovery(true);
    }

    /**
     * Updates legacy bluetooth mode and restarts SCO when the API choice changes.
     */
    @Override
    public void setLegacyMode(LegacyMode mode) {
        boolean restart = false;
        synchronized (lock) {
            // Setting the same mode does nothing. A restart is needed only while SCO is not
            // disconnected and the rebuilt ranking differs, by equals, from the one start used.
            if (mode != legacyMode) {
                legacyMode = mode;
                BluetoothAudioScoApiRanking scoApiRanking = buildScoApiRanking();
                if ((scoState != ScoState.DISCONNECTED) && !scoApiRanking.equals(lastRanking)) {
                    restart = true;
                }
            }
        }
        if (restart) {
            logger.write("(AUDIO-BT) Restarting bluetooth audio");
            // stop is posted first; the start 1000 ms later runs only if the state is DISCONNECTED
            // and active is true when that delayed task runs.
            runner.post(() -> {
                stop(ScoStopReason.BLUETOOTH_API_CHANGED);
                runner.post(() -> {
                    if ((scoState == ScoState.DISCONNECTED) && active) {
                        start(ScoStartReason.OTHER);
                    }
                }, 1000);
            });
        }
    }

    /**
     * Starts call bluetooth audio routing.
     */
    @Override
    public void start(final ScoStartReason reason) {
        BluetoothHeadset h = null;
        BluetoothDevice d = null;
        boolean c = false;
        BluetoothAudioScoApiRanking scoApiRanking = null;
        // The fields are copied under lock. active is set and a fresh ranking is stored as
        // lastRanking on every call, even when the start is skipped below.
        synchronized (lock) {
            h = headset;
            d = device;
            active = true;
            c = connecting;
            scoApiRanking = lastRanking = buildScoApiRanking();
        }
        // A set connecting flag means a proxy request is in flight, and it is treated like a
        // connection already in progress.
        if ((h != null) && (d != null) && !c) {
            if (scoState == ScoState.CONNECTING) {
                logger.writeDiagnostic("(AUDIO-BT) Bluetooth audio start skipped, connection already in progress");
            } else if (scoState == ScoState.CONNECTED) {
                // already started, notify listeners
                logger.writeDiagnostic("(AUDIO-BT) Bluetooth audio already active, notifying listeners");
                final BluetoothDevice connectedDevice = d;
                dispatchEvent(events -> {
                    // A CONNECTED to CONNECTED event tells a late caller that audio is already up.
                    events.onBluetoothAudioStateChanged(connectedDevice, ScoState.CONNECTED, ScoState.CONNECTED);
                    return Unit.INSTANCE;
                });
            } else {
                // transition to SCO connecting state
                beginScoStart(d, h, scoApiRanking, reason);
            }
        } else {
            if ((h != null) && (d != null)) {
                logger.writeDiagnostic("(AUDIO-BT) Bluetooth audio start skipped, connection already in progress");
            } else {
                logger.writeDiagnostic("(AUDIO-BT) Bluetooth audio start skipped, no headset connected");
            }
        }
    }

    /**
     * Starts bluetooth device discovery.
     */
    @Override
    public void startDiscovery() {
        adapter.startDiscovery();
    }

    /**
     * Stops call bluetooth audio routing and releases transport resources.
     */
    @Override
    public void stop(final ScoStopReason reason) {
        BluetoothHeadset h = null;
        BluetoothDevice d = null;
        BluetoothAudioScoApiRanking scoApiRanking = null;
        // lastRanking is taken and cleared, so a second stop passes null to stopSco, which then
        // releases nothing and only resets the state and notifies.
        synchronized (lock) {
            h = headset;
            d = device;
            active = false;
            scoApiRanking = lastRanking;
            lastRanking = null;
        }
        stopSco(d, h, scoApiRanking, reason);
    }

    /**
     * Tears down bluetooth audio monitoring and releases adapter resources.
     */
    @Override
    public void uninit() {
        // With the receiver removed first, broadcasts caused by the stop below no longer reach
        // this object. audioManager is cleared last, so later startSco or releaseScoApi calls
        // return early.
        unregisterStateReceiver();
        stop(ScoStopReason.SYSTEM_DISCONNECTED);
        disconnectHeadset();
        audioManager = null;
        BluetoothAudioEvents callback = this.callback;
        if (null != callback) {
            removeCallback(callback);
            this.callback = null;
        }
    }

    /**
     * Finds the routed bluetooth output device on supported Android versions.
     */
    private BluetoothDevice getRoutedAudioDevice() {
        // Only on API 33 and above; elsewhere null, so findConnectedDevice accepts any connected
        // headset.
        if (Build.VERSION.SDK_INT >= 33) {
            return findAudioDeviceFromRoute();
        }
        return null;
    }

    /**
     * Starts searching for a connected bluetooth headset if bluetooth audio is available.
     */
    private void startHeadsetDiscovery(boolean updateState) {
        BluetoothAdapter adapter = this.adapter.getAdapter();
        // A missing adapter and missing off-call SCO support are handled alike: the state is reset
        // and listeners get a failed connect with a null device.
        if ((null == adapter) || !isScoAvailableOffCall()) {
            logger.writeDiagnostic("(AUDIO-BT) Bluetooth audio unavailable, device does not support off-call audio");
            available = false;
            setState(ScoState.DISCONNECTED);
            notifyConnectComplete(null, false);
            return;
        }
        available = true;
        synchronized (lock) {
            if (headset == null) {
                logger.write("(AUDIO-BT) Looking for a headset");
                // Timers are stopped before the new request so a pending retry cannot start a
                // second one.
                cancelRetryTimers();
                requestHeadsetProxy(false, updateState);
            } else {
                logger.writeDiagnostic("(AUDIO-BT) Headset already connected, skipping discovery");
            }
        }
    }

    /**
     * Cancels all retry timers used while searching for a headset.
     */
    private void cancelRetryTimers() {
        if (retryTimers != null) {
            powerManager.stopTimer(retryTimers.getFirst());
            powerManager.stopTimer(retryTimers.getSecond());
            retryTimers = null;
        }
    }

    /**
     * Disconnects from the current headset and resets associated state.
     */
    private void disconnectHeadset() {
        logger.writeDiagnostic("(AUDIO-BT) Disconnecting bluetooth audio");
        available = false;
        handsfree = true;
        BluetoothHeadset h = null;
        BluetoothDevice d = null;
        // All device fields are cleared under lock so other threads see them change together; the
        // proxy is closed afterwards, outside the lock.
        synchronized (lock) {
            h = headset;
            d = device;
            headset = null;
            device = null;
            deviceName = null;
            connecting = false;
            cancelRetryTimers();
        }
        // Analytics is told of a system disconnect even when no headset was held.
        scoAnalytics.onScoDisconnected(ScoStopReason.SYSTEM_DISCONNECTED, time.getTickCount());
        setState(ScoState.DISCONNECTED);
        // headset is already null here, so this stops any keep-on timer and releases the silence
        // player.
        updateKeepOnTimer();
        // Removes every observer on keepBtAudioOn, including the one onHeadsetProxyReady adds, so
        // later config changes no longer touch the keep-on timer.
        keepBtAudioOn.deleteAllObservers();
        if (null == h) {
            return;
        }
        if (null != d) {
            // Voice recognition is stopped in case it was the SCO API in use.
            BluetoothHeadsetWrapper.stopVoiceRecognition(h, d);
            logger.write("(AUDIO-BT) Disconnected from headset " + BluetoothDeviceWrapper.toString(d));
        }
        adapter.closeProfileProxy(BluetoothProfile.HEADSET, h);
    }

    /**
     * Returns a connected device matching the optional address filter.
     */
    private BluetoothDevice findConnectedDevice(BluetoothProfile prof, BluetoothDevice matchDevice) {
        List<BluetoothDevice> devices = null;
        try {
            // Any error is logged and handled like a missing list.
            devices = prof.getConnectedDevices();
        } catch (Throwable e) {
            logger.writeError("(AUDIO-BT) Got error while obtaining connected devices", e);
        }
        if (devices == null) {
            logger.write("(AUDIO-BT) No devices found");
            return null;
        }

        for (BluetoothDevice d : devices) {
            // A null matchDevice accepts every device; otherwise addresses must match exactly as
            // strings.
            if (null != matchDevice) {
                if (!matchDevice.getAddress().equals(d.getAddress())) {
                    continue;
                }
            }
            try {
                int state = prof.getConnectionState(d);
                // The first device in list order reporting STATE_CONNECTED wins; an error on one
                // device skips only that device.
                if (BluetoothHeadset.STATE_CONNECTED == state) {
                    return d;
                }
            } catch (Throwable e) {
                logger.writeError("(AUDIO-BT) Got error while checking connection state", e);
            }
        }

        // Also reached for an empty list, which logs "No devices out of 0".
        logger.write("(AUDIO-BT) No devices out of " + devices.size() + " were connected");
        return null;
    }

    /**
     * Builds the ranked list of SCO APIs supported by the device and current settings.
     */
    private BluetoothAudioScoApiRanking buildScoApiRanking() {
        // Forced legacy mode uses only StartBluetoothSco, with no fallback.
        if (legacyMode == LegacyMode.ON) {
            logger.writeDiagnostic("(AUDIO-BT) Using legacy bluetooth connection method (forced by setting)");
            return new BluetoothAudioScoApiRanking(Collections.singletonList(BluetoothAudioScoApi.StartBluetoothSco));
        } else {
            ArrayList<BluetoothAudioScoApi> scoApiList = new ArrayList<BluetoothAudioScoApi>();
            if (Build.VERSION.SDK_INT >= 31) {
                // preferred way for recent Android versions
                scoApiList.add(BluetoothAudioScoApi.SetCommunicationDevice);
            }
            // In AUTO mode a listed accessory name or a model containing the listed text puts the
            // legacy API before voice recognition. On API 33 that gives SetCommunicationDevice,
            // StartBluetoothSco, StartVoiceRecognition; in OFF mode on API 30 it gives
            // StartVoiceRecognition, StartBluetoothSco.
            if ((legacyMode == LegacyMode.AUTO) && (!accessorySupportsVoiceActivation() || !isNotNexus7())) {
                logger.writeDiagnostic("(AUDIO-BT) Accessory does not support voice activation, preferring legacy bluetooth connection method");
                scoApiList.add(BluetoothAudioScoApi.StartBluetoothSco);
                scoApiList.add(BluetoothAudioScoApi.StartVoiceRecognition);
            } else {
                scoApiList.add(BluetoothAudioScoApi.StartVoiceRecognition);
                scoApiList.add(BluetoothAudioScoApi.StartBluetoothSco);
            }
            return new BluetoothAudioScoApiRanking(scoApiList);
        }
    }

    /**
     * Finds the bonded bluetooth device with the address of the audio device.
     */
    private BluetoothDevice findBluetoothDeviceForInfo(AudioDeviceInfo ai) {
        BluetoothAdapter adapter = this.adapter.getAdapter();
        if (null == adapter) {
            return null;
        }
        Set<BluetoothDevice> devices = this.adapter.getBondedDevices();
        if (null != devices) {
            for (BluetoothDevice d : devices) {
                // Matches the audio device's address exactly against each bonded device; the first
                // match wins.
                if (ai.getAddress().equals(d.getAddress())) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Requests the Android headset profile proxy to look for a connected headset.
     */
    private void requestHeadsetProxy(final boolean asyncStartSco, final boolean fromUserAction) {
        // On the retry path off-call support is checked again, and retrying stops if it is gone.
        if (asyncStartSco && !isScoAvailableOffCall()) {
            cancelRetryTimers();
            return;
        }
        final BluetoothAdapter adapter = this.adapter.getAdapter();
        if (null == adapter) {
            return;
        }
        // Set before the request; cleared by onHeadsetProxyReady or onServiceDisconnected.
        connecting = true;
        handsfree = true;
        try {
            this.adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                public void onServiceConnected(final int profile, final BluetoothProfile proxy) {
                    if (null == proxy) {
                        return;
                    }
                    if (proxy instanceof BluetoothHeadset) {
                        final BluetoothHeadset h = (BluetoothHeadset)proxy;
                        // The connected-device and route lookups run on the background runner; the
                        // result is applied back on runner.
                        powerManager.getBackgroundRunner().post(() -> {
                            // find current device
                            BluetoothDevice d = findConnectedDevice(proxy, getRoutedAudioDevice());
                            runner.post(() -> {
                                onHeadsetProxyReady(profile, proxy, h, d, asyncStartSco, fromUserAction);
                            });
                        });
                    } else {
                        // A proxy for any other profile is closed right away.
                        BluetoothAudioImpl.this.adapter.closeProfileProxy(profile, proxy);
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    synchronized (lock) {
                        // Only clears a pending request; a held headset is left as it is.
                        if (!connecting) {
                            return;
                        }
                        connecting = false;
                    }
                }
            }, BluetoothProfile.HEADSET);
        } catch (Throwable e) {
            // The failure is logged and retry timers stop, so no further attempts follow.
            logger.writeError("(AUDIO-BT) Failed to enumerate devices with the headset profile", e);
            cancelRetryTimers();
        }
    }

    /**
     * Initiates SCO audio routing using the prioritized API sequence.
     */
    private boolean startSco(BluetoothDevice device, BluetoothHeadset headset, BluetoothAudioScoApiRanking scoApiRanking) {
        // Returns true when an API call was accepted, not when audio is up; CONNECTED arrives
        // later through the broadcast receiver.
        AudioManager am = audioManager;
        if (null == am) {
            return false;
        }
        // Saved on each attempt, restored when the state becomes CONNECTED.
        saveStreamVolume();
        BluetoothAudioScoApi api = scoApiRanking.currentApi();
        // The ranking's position matters beyond this method: releaseScoApi later uses currentApi,
        // so each failed API is skipped with nextApi. With SetCommunicationDevice,
        // StartVoiceRecognition, StartBluetoothSco, a failed communication device moves on to
        // voice recognition, then to the legacy calls.
        if (api == BluetoothAudioScoApi.SetCommunicationDevice) {
            if (Build.VERSION.SDK_INT >= 31) {
                AudioDeviceInfo ai = findCommunicationDevice(am, device);
                if (ai != null) {
                    boolean result = am.setCommunicationDevice(ai);
                    if (result) {
                        return true;
                    }
                }
                logger.writeError("(AUDIO-BT) SCO device " + device.getAddress() + " wasn't found");
            }
            api = scoApiRanking.nextApi();
        }
        // Voice recognition is tried unless the ranking has already reached the legacy API.
        if (api != BluetoothAudioScoApi.StartBluetoothSco) {
            if (BluetoothHeadsetWrapper.startVoiceRecognition(headset, device)) {
                return true;
            }
            scoApiRanking.nextApi();
        }
        // The legacy path is last; an error from setBluetoothScoOn is ignored, while an error from
        // startBluetoothSco clears lastRanking and returns false.
        try {
            am.setBluetoothScoOn(true);
        } catch (Throwable ignored) {
        }
        try {
            am.startBluetoothSco();
            return true;
        } catch (Throwable ignored) {
            lastRanking = null;
        }
        return false;
    }

    /**
     * Checks whether the bonded device advertises headset capabilities.
     */
    private boolean isHeadsetDevice(BluetoothDevice device) {
        BluetoothClass bc = device.getBluetoothClass();
        // A device without a class is never treated as a headset.
        if (null == bc) {
            return false;
        }
        // Either of the two service bits or one of the three audio device classes is enough.
        if (bc.hasService(BluetoothClass.Service.RENDER) ||
            bc.hasService(BluetoothClass.Service.AUDIO) ||
            (bc.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE) ||
            (bc.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO) ||
            (bc.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)) {
            // The class is logged only while bluetooth audio is available.
            if (isAvailable()) {
                logDeviceClass(device);
            }
            return true;
        }
        return false;
    }

    /**
     * Handles Android's headset profile proxy callback after the service connects.
     */
    private void onHeadsetProxyReady(final int profile, final BluetoothProfile proxy, final BluetoothHeadset headset, BluetoothDevice device,
        final boolean asyncStartSco, final boolean fromUserAction) {
        if (null != device) {
            synchronized (lock) {
                // Another proxy request can finish first; its headset wins, and this proxy is
                // closed unless it is the same object.
                if (this.headset != null) {
                    // another headset proxy was ready first
                    if (this.headset != headset) {
                        adapter.closeProfileProxy(profile, proxy);
                    }
                    return;
                }
                logger.write("(AUDIO-BT) Connected to headset " + BluetoothDeviceWrapper.toString(device));
                logDeviceClass(device);
                this.headset = headset;
                this.device = device;
                deviceName = BluetoothDeviceWrapper.getName(device);
                // The initial state comes from the headset, so audio already on bluetooth shows as
                // CONNECTED.
                boolean isConnected = BluetoothHeadsetWrapper.isAudioConnected(headset, device);
                setState(isConnected ? ScoState.CONNECTED : ScoState.DISCONNECTED);
                cancelRetryTimers();
                // Probes A2DP for the same device; the result arrives later and may clear
                // handsfree.
                requestA2dpProxy(device);
                connecting = false;
            }
            // Starts the keep-on timer now that headset is set; the observer reposts the update on
            // each config change.
            updateKeepOnTimer();
            keepBtAudioOn.addObserver((c) -> {
                runner.post(this::updateKeepOnTimer);
            });
            notifyConnectComplete(device, true);
        } else if (!fromUserAction && !asyncStartSco && (retryTimers == null)) {
            // no headset yet, keep retrying for a while
            synchronized (lock) {
                adapter.closeProfileProxy(profile, proxy);
                connecting = false;
                // Retries start only for discovery that is not user-initiated, not itself a retry,
                // and not already retrying. handleRetryTimeout tells the 15000 ms one-shot and the
                // 1000 ms repeating timer apart by id.
                retryTimers = new Pair<>(
                    powerManager.startOneShotTimer(15000L, (id) -> {
                        handleRetryTimeout(id);
                    }, "retry bt connect"),
                    powerManager.startRepeatingTimer(1000L, (id) -> {
                        handleRetryTimeout(id);
                    }, "retry bt connect", TimerType.UI)
                );
            }
        } else {
            synchronized (lock) {
                // Every other miss closes the proxy and clears connecting. While retries run for a
                // non-user request nothing is reported; otherwise listeners get a failed connect.
                adapter.closeProfileProxy(profile, proxy);
                connecting = false;
                if ((retryTimers != null) && !fromUserAction) {
                    return;
                }
                logger.write("(AUDIO-BT) Couldn't find a headset device");
            }
            notifyConnectComplete(null, false);
        }
    }

    /**
     * Queries A2DP capabilities and adjusts handsfree behavior for the call.
     */
    private void requestA2dpProxy(final BluetoothDevice matchDevice) {
        final BluetoothAdapter adapter = this.adapter.getAdapter();
        if (null == adapter) {
            return;
        }
        try {
            this.adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(final int profile, final BluetoothProfile proxy) {
                    logger.write("(AUDIO-BT) a2dp service connected");
                    if (null == proxy) {
                        logger.write("(AUDIO-BT) Proxy is null");
                        return;
                    }
                    final BluetoothProfile prof = proxy;
                    powerManager.getBackgroundRunner().post(() -> {
                        // check if a2dp supported
                        final BluetoothDevice a2dpDevice = findConnectedDevice(prof, matchDevice);
                        runner.post(() -> {
                            if (a2dpDevice != null) {
                                // An A2DP connection to the same device clears handsfree, so
                                // beginScoStart passes true as !handsfree to analytics.
                                handsfree = false;
                                logger.write("(AUDIO-BT) Bluetooth device supports A2DP");
                                notifyFeaturesChanged();
                            }
                            logger.write("(AUDIO-BT) a2dp closing profile proxy");
                            // The proxy is closed after the check whether or not a device was
                            // found.
                            BluetoothAudioImpl.this.adapter.closeProfileProxy(profile, proxy);
                        });
                    });
                }

                @Override
                public void onServiceDisconnected(int arg0) {
                }
            }, BluetoothProfile.A2DP);
        } catch (Throwable e) {
            logger.writeError("(AUDIO-BT) Failed to enumerate devices with the A2DP profile", e);
        }
    }

    /**
     * Switches to the connecting state and hands the SCO start over to the starter use case.
     */
    private void beginScoStart(final BluetoothDevice device, final BluetoothHeadset headset,
        final BluetoothAudioScoApiRanking scoApiRanking, final ScoStartReason reason) {
        // The previous state is captured before CONNECTING so a failure event reports the state
        // from before the attempt.
        final ScoState prevState = scoState;
        setState(ScoState.CONNECTING);
        // The API is captured now for log messages, while the release action reads currentApi when
        // it runs, after any fallback startSco made.
        final BluetoothAudioScoApi api = scoApiRanking.currentApi();
        scoAnalytics.onScoStartRequested(reason, !handsfree);
        Function0<Boolean> startAction = () -> startSco(device, headset, scoApiRanking);
        Function0<Unit> releaseAction = () -> {
            releaseScoApi(device, headset, scoApiRanking.currentApi());
            return Unit.INSTANCE;
        };
        Function0<Unit> failureAction = () -> {
            setState(ScoState.DISCONNECTED);
            logger.writeError("(AUDIO-BT) Failed to start SCO in " + api.getDescription() + " mode for " +
                BluetoothDeviceWrapper.toString(device));
            dispatchEvent(events -> {
                events.onBluetoothAudioStateChanged(device, scoState, prevState);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        };
        logger.write("(AUDIO-BT) Starting SCO in " + api.getDescription() + " mode for " +
            BluetoothDeviceWrapper.toString(device));
        // scoStarter receives three actions: start calls startSco, release undoes the ranking's
        // current API, and failure resets to DISCONNECTED and notifies listeners.
        scoStarter.execute(startAction, releaseAction, failureAction);
    }

    /**
     * Updates state, diagnostics, and analytics when the SCO state changes.
     */
    private void setState(ScoState state) {
        // Setting the same state does nothing, so repeated broadcasts do not count twice in
        // analytics.
        if (scoState != state) {
            long ticks = time.getTickCount();
            long time = 0;
            // Elapsed time only exists after a CONNECTING transition: CONNECTING at tick 5000 and
            // CONNECTED at tick 5800 logs "SCO connected in 800 ms".
            if (stateChangeTime > 0) {
                time = ticks - stateChangeTime;
            }
            // Cleared for every state except CONNECTING, so the next change without a new
            // CONNECTING logs no duration.
            stateChangeTime = state == ScoState.CONNECTING ? ticks : 0;
            if (state == ScoState.CONNECTING) {
                logger.writeDiagnostic("(AUDIO-BT) Bluetooth call audio connecting to " +
                    BluetoothDeviceWrapper.toString(device));
            }
            scoState = state;
            if (state == ScoState.CONNECTED) {
                logger.write("(AUDIO-BT) SCO connected" + (time > 0 ? " in " + time + " ms" : ""));
                scoAnalytics.onScoConnected();
                // The volume saved in startSco is put back once audio is connected.
                restoreStreamVolume();
            } else if (state == ScoState.DISCONNECTED) {
                scoAnalytics.onScoDisconnected(null, this.time.getTickCount());
                // A positive duration means the state went from CONNECTING straight to
                // DISCONNECTED, which is logged as a failed connect.
                if (time > 0) {
                    logger.write("(AUDIO-BT) SCO failed to connect in " + time + " ms");
                } else {
                    logger.write("(AUDIO-BT) SCO disconnected");
                }
            }
        }
    }

    /**
     * Finds a communication device that should handle bluetooth SCO audio.
     */
    private AudioDeviceInfo findCommunicationDevice(AudioManager am, BluetoothDevice device) {
        List<AudioDeviceInfo> devices = am.getAvailableCommunicationDevices();
        logger.writeDiagnostic("(AUDIO-BT) Searching for bluetooth audio device among " + devices.size() + " available communication devices");
        // Looks for an exact address match of SCO type first.
        for (AudioDeviceInfo device2 : devices) {
            if (StringUtils.emptyIfNull(device2.getAddress()).equalsIgnoreCase(device.getAddress()) &&
                (device2.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO)) {
                return device2; // exact match
            }
        }
        // try to pick the first available bluetooth device
        for (AudioDeviceInfo device2 : devices) {
            // Falls back to the first SCO-type device whatever its address.
            if (device2.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                logger.writeDiagnostic("(AUDIO-BT) Found bluetooth audio device by type match (address mismatch)");
                return device2; // type match
            }
        }
        return null;
    }

    /**
     * Stops SCO routing and notifies listeners about the disconnected state.
     */
    private void stopSco(BluetoothDevice device, BluetoothHeadset headset, BluetoothAudioScoApiRanking scoApiRanking, ScoStopReason reason) {
        ScoState prevState = scoState;
        BluetoothAudioScoApi api = (scoApiRanking == null) ? null : scoApiRanking.currentApi();
        // With no ranking (no start since the last stop), release and analytics are skipped, but
        // the state is still reset and listeners notified.
        if (api != null) {
            LogWriter.write(logger, new StringBuilder("(AUDIO-BT) Stopping SCO in ").append(api.getDescription()).append(" mode for "),
                device != null ? BluetoothDeviceWrapper.toString(device) : "unknown"
            );
            scoAnalytics.onScoStopRequested(reason);
            releaseScoApi(device, headset, api);
        }
        setState(ScoState.DISCONNECTED);
        dispatchEvent(events -> {
            events.onBluetoothAudioStateChanged(device, scoState, prevState);
            return Unit.INSTANCE;
        });
    }

    /**
     * Releases the currently active SCO API.
     */
    private void releaseScoApi(BluetoothDevice device, BluetoothHeadset headset, BluetoothAudioScoApi api) {
        AudioManager am = audioManager;
        // If any resource is missing nothing is released; the caller still handles the state
        // change.
        if ((am == null) || (device == null) || (headset == null)) {
            logger.writeDiagnostic("(AUDIO-BT) Cannot stop bluetooth call audio, missing resources");
            return;
        }
        // SetCommunicationDevice on API 31+ clears the device and voice recognition is stopped;
        // any other API, including null, uses the legacy calls.
        if ((api == BluetoothAudioScoApi.SetCommunicationDevice) && (Build.VERSION.SDK_INT >= 31)) {
            logger.writeDiagnostic("(AUDIO-BT) Clearing communication device to release bluetooth audio");
            audioManager.clearCommunicationDevice();
        } else if (api == BluetoothAudioScoApi.StartVoiceRecognition) {
            logger.writeDiagnostic("(AUDIO-BT) Stopping voice recognition to release bluetooth audio");
            BluetoothHeadsetWrapper.stopVoiceRecognition(headset, device);
        } else {
            logger.writeDiagnostic("(AUDIO-BT) Stopping bluetooth audio using legacy method");
            // Each legacy call ignores its own error, so stopBluetoothSco still runs if
            // setBluetoothScoOn fails.
            try {
                am.setBluetoothScoOn(false);
            } catch (Throwable ignored) {
            }
            try {
                am.stopBluetoothSco();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Starts or stops the periodic keep-alive timer for bluetooth audio.
     */
    private void updateKeepOnTimer() {
        // The timer is kept only while a headset is held and the config is true; a non-zero id
        // means it is already running, so it starts once.
        if ((headset != null) && keepBtAudioOn.getValue()) {
            if (keepOnTimerId == 0L) {
                logger.write("(AUDIO-BT) Bluetooth audio keep on is active every "
                    + (KEEP_ON_INTERVAL_MS / 60 / 1000) + " min");
                keepOnTimerId = powerManager.startRepeatingTimer(KEEP_ON_INTERVAL_MS, (id) -> {
                    // The timer callback reposts onto runner before playing silence.
                    runner.post(this::keepOnTick);
                }, "bluetooth audio keep on");
            }
            return;
        }
        if (keepOnTimerId != 0L) {
            logger.write("(AUDIO-BT) Bluetooth audio keep on is inactive");
            powerManager.stopTimer(keepOnTimerId);
            keepOnTimerId = 0L;
        }
        // The silence player is released whenever keep-on is not active, even if no timer was
        // running.
        silencePlayer.release();
    }

}
