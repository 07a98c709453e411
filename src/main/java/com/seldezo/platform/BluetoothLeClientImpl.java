/*
 * Manages Bluetooth LE push-to-talk accessories. It scans for advertising devices, opens GATT
 * connections, and matches each connected device to a known profile loaded from bundled JSON
 * assets. It then subscribes to the device's button characteristic and turns each change into
 * accessory button events for the key processor. GATT and scan callbacks arrive off the main
 * thread, so their work is posted to a SafeHandler on the main looper, where the scan flags and
 * the auto-add target are read and changed. The gattByAddress map records which addresses this
 * client owns. GATT reads, writes and notification setup run one at a time through
 * BluetoothLeGattQueue, and each completion callback advances the queue.
 */
package com.seldezo.platform;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase;
import com.seldezo.client.core.LogWriter;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.bluetooth.BlueParrottBluetoothLe;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothDeviceWrapper;
import com.seldezo.core.bluetooth.BluetoothGattWrapper;
import com.seldezo.core.bluetooth.BluetoothLeButtonMode;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothLeDevice;
import com.seldezo.core.bluetooth.BluetoothLeEvents;
import com.seldezo.core.bluetooth.BluetoothLeExtrasEvents;
import com.seldezo.core.bluetooth.BluetoothLeHelper;
import com.seldezo.core.bluetooth.BluetoothManagerWrapper;
import com.seldezo.events.SafeHandler;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.platform.buttons.AinaBlePttButton;
import com.seldezo.platform.buttons.BluetoothLeDeviceHelper;
import com.seldezo.platform.buttons.BluetoothLeProfileSeldezo;
import com.seldezo.platform.buttons.BluetoothLePttButton;
import com.seldezo.platform.buttons.StoneMountainPttButton;
import com.seldezo.platform.buttons.SeldezoBlePttButton;
import com.seldezo.platform.input.AccessoryButtonEventImpl;
import com.seldezo.pttbuttons.AccessoryButtonEvent;
import com.seldezo.pttbuttons.AccessoryButtonState;
import com.seldezo.pttbuttons.PttAddButtonResult;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtonSubtype;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.ui.UiHelper;
import com.seldezo.util.ContextUtils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class is its own SafeHandlerEvents target, so the scan timeout messages come back to
 * handleMessageFromSafeHandler. It is also its own PowerManager timer callback, so the periodic
 * battery and signal refresh comes back to onTimer.
 */
public class BluetoothLeClientImpl implements BluetoothLeClient, SafeHandlerEvents,
                                              PowerManager.PowerManagerTimerCallback {

    /**
     * The GATT queue and the main-looper handler are built before anything can post to them. The
     * broadcast receiver is only created here. It is registered when the first listener is added
     * and unregistered when the last one is removed.
     */
    @Inject
    public BluetoothLeClientImpl(
        Context context,
        PttButtons buttons,
        Logger logger,
        Config config,
        Lazy<PttKeyProcessor> keyProcessorLazy,
        Lazy<BlueParrottSdkConnection> blueParrottSdkLazy,
        Lazy<Diagnostics> diagnosticsLazy,
        PowerManager powerManager,
        BluetoothLeDeviceHelper deviceHelper,
        Lazy<AudioManager> audioManagerLazy,
        Lazy<HardwareFailureDiagnosticsUseCase> hardwareFailureLazy)
    {
        this.context = context;
        this.buttons = buttons;
        this.logger = logger;
        this.config = config;
        this.keyProcessorLazy = keyProcessorLazy;
        this.blueParrottSdkLazy = blueParrottSdkLazy;
        this.powerManager = powerManager;
        this.deviceHelper = deviceHelper;
        this.diagnosticsLazy = diagnosticsLazy;
        this.audioManagerLazy = audioManagerLazy;
        this.hardwareFailureLazy = hardwareFailureLazy;
        
        gattQueue = new BluetoothLeGattQueue(logger);
        handler = new SafeHandler(this, Looper.getMainLooper());
        
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAdapterStateIntent(intent);
            }
        };

        // The known-device list loads on a background task, so lookups made right after
        // construction can see an empty or partly filled list.
        loadKnownDeviceList();

        // The Kotlin lambda unboxes the RSSI and forwards each scan result to onDeviceScanned. It
        // returns Unit.INSTANCE to satisfy the Kotlin function type.
        scanCallback = new BluetoothLeScanCallback(logger, (device, rssi, results) -> {
            onDeviceScanned(device, rssi.intValue());
            return Unit.INSTANCE;
        });
        // With an empty filter list the scanner reports every advertising device. Selection by
        // name, known profile and auto-scan target happens afterwards in onDeviceScanned.
        // Low-latency mode trades battery for faster discovery while a scan runs.
        scanFilters = new ArrayList<>();
        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        scanSettings = settingsBuilder.build();
    }

    /**
     * A manual scan stops on its own after 300000 ms (five minutes) and an automatic scan after
     * 60000 ms. The extras refresh re-arms every 5000 ms while any extras listener is registered.
     */
    private final static long MANUAL_SCAN_TIMEOUT_MS = 1000L * 300L;
    private final static long AUTO_SCAN_TIMEOUT_MS = 1000L * 60L;
    private final static long EXTRAS_REFRESH_DELAY_MS = 1000L * 5L;

    /**
     * These are the handler message codes for the two scan timeouts. startScan posts them delayed,
     * stopScanInternal and resetAutoScan cancel them with removeMessages, and
     * handleMessageFromSafeHandler acts on them when they fire.
     */
    private final static int MSG_STOP_MANUAL_SCAN = 1;
    private final static int MSG_STOP_AUTO_SCAN = 2;

    /**
     * In the mode-based fallback of handleButtonValue, a raw value of 0 or 48 in HOLD_TO_TALK mode
     * is a release. Every other value is a press.
     */
    private final static int BUTTON_STATE_RELEASED = 0;
    private final static int BUTTON_STATE_IDLE = 48;

    private final static String BLE_ASSET_DIR = "ble";

    /**
     * A reconnect is attempted only while the counter returned by BluetoothLeGatt.nextAttempt
     * stays below this value.
     */
    private final static int MAX_RECONNECT_ATTEMPTS = 5;

    /**
     * Kept sorted by StrictNameCompare so that sortedListFind in matchKnownDevice can find
     * entries. Every access locks the list itself, because loadKnownDeviceList fills it from a
     * background task.
     */
    private final List<BluetoothLeDevice> knownDevices = new ArrayList<>();
    /**
     * Keyed by the device address string. An entry exists from connectToDevice until
     * disconnectGatt removes it. isDeviceConnected and getConnectedGatt treat an address without
     * an entry as not owned by this client.
     */
    private final Map<String, BluetoothLeGatt> gattByAddress = new HashMap<>();
    /**
     * Cleared at every hardware scan start and filled by a sorted insert with a MAC-address
     * comparator, so repeated advertisements from one device are dropped within a scan.
     */
    private final List<BluetoothDevice> scannedDevices = new ArrayList<>();
    /**
     * Both caches are keyed by BluetoothDevice. The address-based getters rebuild the device with
     * getRemoteDevice before looking it up. cancelAnyConnections clears both caches.
     */
    private final Map<BluetoothDevice, Integer> signalStrengths = new HashMap<>();
    private final Map<BluetoothDevice, Integer> batteryLevels = new HashMap<>();
    /**
     * Devices whose next DISCONNECTED callback is expected. disconnectGatt adds them,
     * onConnectionStateChange removes and consumes the entry, and connectDevice clears it so that
     * a later drop counts as unexpected again.
     */
    private final Set<BluetoothDevice> intentionalDisconnects = new HashSet<>();
    private final List<BluetoothLeEvents> listeners = new ArrayList<>();
    private final List<BluetoothLeExtrasEvents> extrasListeners = new ArrayList<>();
    /**
     * Addresses accepted by the current auto scan in onDeviceScanned. onServicesDiscovered
     * auto-adds a button only for these addresses, and resetAutoScan empties the set.
     */
    private final Set<String> autoAddAddresses = new HashSet<>();

    private final Context context;
    private final PttButtons buttons;
    private final Logger logger;
    private final Config config;
    private final Lazy<PttKeyProcessor> keyProcessorLazy;
    private final Lazy<BlueParrottSdkConnection> blueParrottSdkLazy;
    private final PowerManager powerManager;
    private final BluetoothLeDeviceHelper deviceHelper;
    private final Lazy<Diagnostics> diagnosticsLazy;
    private final Lazy<AudioManager> audioManagerLazy;
    private final Lazy<HardwareFailureDiagnosticsUseCase> hardwareFailureLazy;
    private final BluetoothLeGattQueue gattQueue;
    private final SafeHandler handler;
    private final BroadcastReceiver stateReceiver;
    private final BluetoothLeScanCallback scanCallback;
    private final List<ScanFilter> scanFilters;
    private final ScanSettings scanSettings;
    /**
     * One callback instance is given to every BluetoothLeGatt. Its handlers therefore tell
     * connections apart by the device and address of the BluetoothGatt they receive.
     */
    private final SeldezoGattCallback gattCallback = new SeldezoGattCallback();

    /**
     * Gates connectDevice and restoreConnections. When it is false, getConnectedGatt closes every
     * connection that reports in, and handleButtonValue stops before delivering events.
     */
    private boolean active;
    private boolean stateReceiverRegistered;
    private boolean manualScanning;
    private boolean autoScanning;
    /**
     * Zero means no extras timer is running. onTimer compares this id to drop firings of a timer
     * that has since been stopped or replaced.
     */
    private long extrasTimerId;
    /**
     * The auto-scan target and the add parameters. startScan sets them and resetAutoScan clears
     * them, except autoAddFlag, which is only overwritten by the next auto scan that starts.
     */
    private String autoAddress;
    private String autoName;
    private Function2<? super PttButton, ? super PttAddButtonResult, Unit> autoAddCallback;
    private boolean autoAddFlag;

    /**
     * Returns true if we support bluetooth le hardware.
     */
    @Override
    public boolean isSupported() {
        return UiHelper.hasSystemFeature(context, PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Either of these may return null when the system has no Bluetooth service or adapter. Every
     * caller checks for that before use.
     */
    public BluetoothManager getBluetoothManager() {
        return (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager btm = getBluetoothManager();
        if (btm == null) {
            return null;
        }
        return btm.getAdapter();
    }

    @Override
    public boolean isEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            return false;
        }
        // Any exception from the adapter, including a permission failure, is reported as disabled
        // rather than thrown to the caller.
        try {
            return adapter.isEnabled();
        }
        catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Returns true if BLE scanning is currently in progress (manual or auto).
     */
    @Override
    public boolean isScanning() {
        return manualScanning || autoScanning;
    }

    /**
     * Verifies if the specified address is connected.
     *
     * @param address Device address.
     * @return true if the specified address is connected.
     */
    @Override
    public boolean isDeviceConnected(String address) {
        // Both conditions must hold: the address has a gattByAddress entry, and the system reports
        // the GATT profile as connected. A device linked by some other GATT client, with no entry
        // here, returns false.
        if (StringUtils.isNullOrEmpty(address)) {
            return false;
        }
        BluetoothManager btm = getBluetoothManager();
        if (btm == null) {
            return false;
        }
        BluetoothManagerWrapper wrapper = new BluetoothManagerWrapper(btm);
        BluetoothAdapter btAdapter = getBluetoothAdapter();
        if (btAdapter == null) {
            return false;
        }
        BluetoothDevice device = btAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        boolean exist;
        synchronized (gattByAddress) {
            exist = gattByAddress.containsKey(address);
        }
        return exist && (wrapper.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED);
    }

    /**
     * Verifies if the specified address is being connected.
     *
     * @param address Device address.
     * @return true if the specified address is being connected.
     */
    @Override
    public boolean isDeviceConnecting(String address) {
        // Unlike isDeviceConnected, this asks only the system connection state and does not check
        // for a gattByAddress entry.
        if (StringUtils.isNullOrEmpty(address)) {
            return false;
        }
        BluetoothManager btm = getBluetoothManager();
        if (btm == null) {
            return false;
        }
        BluetoothManagerWrapper wrapper = new BluetoothManagerWrapper(btm);
        BluetoothAdapter btAdapter = getBluetoothAdapter();
        if (btAdapter == null) {
            return false;
        }
        BluetoothDevice device = btAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        return wrapper.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTING;
    }

    /**
     * Checks if the device is known, so to be connected using the BLE protocol.
     *
     * @param name Device name.
     */
    @Override
    public boolean isDeviceKnown(String name, String address) {
        // An existing BLE button matches when its id equals the address or its name equals the
        // name, ignoring case. Otherwise the name is looked up in the known-device list.
        List<PttButton> buttons = this.buttons.getBluetoothLeButtons();
        if (buttons != null) {
            for (PttButton button: buttons) {
                String buttonId = button.getId();
                if (Utils.emptyIfNull(buttonId).equalsIgnoreCase(address) || Utils.emptyIfNull(button.getName()).equalsIgnoreCase(name)) {
                    logger.write("(BLE) Found an existing button match for " + address + " (" + name + ")");
                    return true;
                }
            }
        }

        // Names starting with APTT or BRPTT use the loose name comparison, so model suffixes after
        // the prefix can still match a profile. All other names need the strict device-name
        // comparison.
        boolean isAinaPtt = StringHelper.startsWithIgnoreCase(name, "APTT");
        boolean isBluePtt = StringHelper.startsWithIgnoreCase(name, "BRPTT");
        BluetoothLeDevice knownDevice;
        synchronized (knownDevices) {
            knownDevice = Algorithms.unsortedListFind((isAinaPtt || isBluePtt)
                    ? BluetoothLeDevice.LooseNameCompare.INSTANCE
                    : BluetoothLeDevice.StrictDeviceNameCompare.INSTANCE, knownDevices, name);
        }
        if (knownDevice == null) {
            return false;
        }
        // A known profile that prefers SPP is never handled over BLE. An Aina profile is handled
        // over BLE only while the Aina SPP setting is off.
        if (knownDevice.getPreferSpp()) { return false; }
        return (!knownDevice.getAinaPtt() || !isAinaSppEnabled());
    }

    /**
     * Connects to the specified device.
     * 
     * @param address The device address.
     */
    @Override
    public void connectDevice(String address) {
        // The checks run in order: a non-empty address, an adapter, a remote device, the active
        // flag, and that the device is not already connected or connecting. A request failing any
        // check is logged and dropped.
        if (StringUtils.isNullOrEmpty(address)) {
            logger.writeDiagnostic("(BLE) Ignoring connect request because address is empty");
            return;
        }

        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            logger.writeDiagnostic("(BLE) Ignoring connect request because bluetooth adapter is unavailable address=" + address);
            return;
        }
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null) {
            logger.writeDiagnostic("(BLE) Ignoring connect request because remote device was not found address=" + address);
            return;
        }

        if (!active) {
            logger.write("(BLE) Ignored connect command to " + BluetoothDeviceWrapper.toString(device) + " (not active)");
            return;
        }

        if (isDeviceConnected(address)) {
            logger.write("(BLE) Ignored connect command to " + BluetoothDeviceWrapper.toString(device) + " (already connected)");
            return;
        }

        if (isDeviceConnecting(address)) {
            logger.write("(BLE) Ignored connect command to " + BluetoothDeviceWrapper.toString(device) + " (already connecting)");
            return;
        }

        // Clearing a leftover intentional mark here means that, if this new connection later drops
        // on its own, onConnectionStateChange treats the drop as unexpected and tries to
        // reconnect.
        synchronized (intentionalDisconnects) {
            intentionalDisconnects.remove(device);
        }

        // The connection is opened on the main looper. The auto flag passed to connectToDevice is
        // false here, while reconnects and restored connections pass true.
        handler.post(new UncrashableRunnable(diagnosticsLazy, logger) {
            @Override
            public void runSafely() {
                connectToDevice(device, false);
            }
        });
    }

    /**
     * Disconnects an existing connection.
     * 
     * @param address The device address.
     */
    @Override
    public void disconnectDevice(String address) {
        if (StringUtils.isNullOrEmpty(address)) {
            return;
        }

        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            return;
        }
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null)
        {
            return;
        }

        // Closes the wrapper, which removes the gattByAddress entry, and marks the disconnect as
        // intentional, so no reconnect is attempted and no disconnect is reported to listeners.
        disconnectGatt(device, true, true);
    }

    /**
     * Returns device's battery level.
     * 
     * @param address The device address.
     * @return The device battery level or null.
     */
    @Override
    public Integer getBatteryLevel(String address) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            return null;
        }

        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null) {
            return null;
        }

        // The value is null when no battery read has succeeded for this device since the last
        // cancelAnyConnections.
        synchronized (batteryLevels) {
            return batteryLevels.get(device);
        }
    }

    /**
     * Return device's signal strength.
     * 
     * @param address The device address.
     * @return The device signal strength or null.
     */
    @Override
    public Integer getRSSI(String address) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            return null;
        }

        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device == null) {
            return null;
        }

        synchronized (signalStrengths) {
            return signalStrengths.get(device);
        }
    }

    /**
     * Return true if the bluetooth task is active.
     */
    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Set active state.
     *
     * @param value The new active state to set.
     */
    @Override
    public void setActive(boolean value) {
        active = value;
    }

    /**
     * Starts scanning for ble devices.
     */
    @Override
    public void startScanning() {
        // A user-started scan is a manual scan with addFlag true and no callback. It connects
        // every non-excluded device found until stopped or until five minutes pass.
        postStartScan(false, null, null, true, null);
    }

    /**
     * Stops auto scanning.
     */
    @Override
    public void stopAutoScanning() {
        // stopAutoScanning ends only the automatic scan. stopScanning ends the manual one, and the
        // radio stops once neither kind is left running.
        postStopScan(true);
    }

    /**
     * Stops of all types of scanning.
     */
    @Override
    public void stopScanning() {
        postStopScan(false);
    }

    /**
     * Adds a BluetoothLe listener.
     *
     * @param listener BluetoothLe listener to add.
     */
    @Override
    public void addListener(BluetoothLeEvents listener) {
        // Registration for adapter on/off broadcasts follows the listener count. It starts with
        // the first listener here, and removeListener undoes it, and stops the extras timer, when
        // the last listener goes.
        synchronized (listeners) {
            listeners.add(listener);
            if (listeners.size() == 1) {
                registerStateReceiver();
            }
        }
    }

    /**
     * Removes the BluetoothLe listener.
     *
     * @param listener BluetoothLe listener to remove.
     */
    @Override
    public void removeListener(BluetoothLeEvents listener) {
        synchronized (listeners) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                unregisterStateReceiver();
                stopExtrasTimer();
            }
        }
    }

    /**
     * Adds a listener that is notified when the extras of a known device
     * (battery, signal strength) change.
     *
     * @param listener The BLE extras listener.
     */
    @Override
    public void addExtrasListener(BluetoothLeExtrasEvents listener) {
        // The first extras listener triggers an immediate refresh and starts the periodic timer,
        // so it gets values without waiting for the first five-second tick.
        synchronized (extrasListeners) {
            extrasListeners.add(listener);
        }
        if (extrasListeners.size() == 1) {
            refreshAllRssi();
            startExtrasTimer();
        }
    }

    /**
     * Removes the specified extras listener.
     *
     * @param listener The BLE extras listener to remove.
     */
    @Override
    public void removeExtrasListener(BluetoothLeExtrasEvents listener) {
        synchronized (extrasListeners) {
            if (extrasListeners.remove(listener) && extrasListeners.isEmpty()) {
                stopExtrasTimer();
            }
        }
    }

    /**
     * Closes any BLE connections that are not currently required or used.
     */
    @Override
    public void closeUnneededConnections() {
        // Only addresses that have a BLE button survive. Every other entry is disconnected as
        // intentional without closing the wrapper, and the iterator then removes the map entry
        // itself.
        Iterator<Map.Entry<String, BluetoothLeGatt>> iterator = gattByAddress.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BluetoothLeGatt> entry = iterator.next();
            String address = entry.getKey();
            PttButton button = buttons.getBluetoothLeButtonByAddress(address);
            if (button != null) {
                continue;
            }

            final BluetoothLeGatt gatt = entry.getValue();
            disconnectGatt(gatt.getDevice(), false, true);
            iterator.remove();
        }
    }

    /**
     * Refresh the device's RSSI and battery levels.
     */
    @Override
    public void refreshExtras() {
        refreshAllRssi();
    }

    /**
     * Closes all BLE connections and clears the cached device state.
     */
    @Override
    public void cancelAnyConnections() {
        // Every connection is closed as intentional while the map is locked, and then the map is
        // emptied. After that the pending GATT operations and every per-device cache are cleared
        // as well.
        synchronized (gattByAddress) {
            for (BluetoothLeGatt gatt: gattByAddress.values()) {
                disconnectGatt(gatt.getDevice(), false, true);
            }
            gattByAddress.clear();
        }

        gattQueue.clearTransactions();
        
        synchronized (intentionalDisconnects) {
            intentionalDisconnects.clear();
        }
        
        synchronized (scannedDevices) {
            scannedDevices.clear();
        }
        
        synchronized (signalStrengths) {
            signalStrengths.clear();
        }

        synchronized (batteryLevels) {
            batteryLevels.clear();
        }
    }

    /**
     * Checks/restores connections to known buttons.
     */
    @Override
    public void restoreConnections() {
        // The null argument tells connectKnownButtons to try every BLE button that has no
        // connection and no map entry.
        if (!active) {
            return;
        }

        if (!isEnabled()) {
            return;
        }

        connectKnownButtons(null);
    }

    // ********************* EVENTS *********************

    @Override
    public void handleMessageFromSafeHandler(Message msg) {
        // Fired when a scan timeout posted by startScan comes due. Each message stops only its own
        // kind of scan.
        switch (msg.what) {
            case MSG_STOP_MANUAL_SCAN:
                stopScanInternal(false);
                break;
            case MSG_STOP_AUTO_SCAN:
                stopScanInternal(true);
                break;
        }
    }

    @Override
    public void handleRunnableFromSafeHandler(Runnable r) {
        // not used
    }

    @Override
    public void onTimer(long timerId) {
        // The timer callback may run on another thread, so the work is posted to the main looper.
        // An id mismatch means stopExtrasTimer ran after this timer was armed, and the stale
        // firing is dropped without re-arming.
        handler.post(() -> {
            if (extrasTimerId != timerId) {
                return;
            }

            refreshAllRssi();
            startExtrasTimer();
        });
    }

    // ********************* PRIVATE *********************

    public class SeldezoGattCallback extends BluetoothGattCallback implements BlueParrottBluetoothLe {
        private SeldezoGattCallback() {}

        @Override
        public void readCharacteristicValue(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, Function1<? super byte[], Unit> callback) {
            gattQueue.readCharacteristic(gatt, characteristic, callback);
        }

        @Override
        public void writeCharacteristicValue(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            gattQueue.writeCharacteristic(gatt, characteristic, value);
        }

        /**
         * CONNECTED notifies listeners, discovers services on the first transition and resets the
         * reconnect count. An expected DISCONNECTED is only logged. An unexpected one either
         * retries or closes the stale entry, and listeners hear of the drop only when the previous
         * state was not already disconnected.
         */
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            if (gatt == null) {
                logger.writeError("(BLE) Gatt connection change ignored (null gatt)");
                return;
            }

            BluetoothDevice device = gatt.getDevice();
            final String address = device.getAddress();
            final String name = BluetoothDeviceWrapper.getName(device);
            LogWriter.write(logger, new StringBuilder("(BLE) Gatt connection changed for ")
                    .append(BluetoothDeviceWrapper.toString(device)).append(" "), describeConnectionState(newState));

            handler.post(new UncrashableRunnable(diagnosticsLazy, logger) {
                @Override
                public void runSafely() {
                    // getConnectedGatt may itself disconnect and drop an entry that is no longer
                    // needed, in which case a CONNECTED event is ignored here.
                    BluetoothLeGatt bleGatt = getConnectedGatt(gatt);
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        if (bleGatt == null) {
                            return;
                        }

                        synchronized (listeners) {
                            for (BluetoothLeEvents listener: listeners) {
                                listener.onBluetoothLeConnectionChange(address, name, true);
                            }
                        }

                        // Services are discovered only when the stored state was not already
                        // CONNECTED, so a repeated CONNECTED callback does not restart discovery.
                        // The stored button state is also reset so the first value from the device
                        // is not taken as a repeat.
                        int lastState = bleGatt.getState();
                        bleGatt.setState(newState);
                        if (lastState != BluetoothProfile.STATE_CONNECTED) {
                            if (gatt.discoverServices()) {
                                logger.write("(BLE) Discovering services for " + BluetoothDeviceWrapper.toString(device));
                            } else {
                                logger.writeError("(BLE) Failed to discover services for " + BluetoothDeviceWrapper.toString(device));
                            }
                            resetButtonState(gatt);
                        } else {
                            logger.write("(BLE) Not discovering services for " + BluetoothDeviceWrapper.toString(device));
                        }

                        // A successful connection resets the attempt counter, so a later drop gets
                        // the full set of reconnect attempts again.
                        bleGatt.resetAttempts();
                        return;
                    }

                    // Without a map entry the previous state stays 0, which is STATE_DISCONNECTED,
                    // so the listener notification at the end of this method is skipped.
                    int lastState = 0;
                    if (bleGatt != null) {
                        lastState = bleGatt.getState();
                        bleGatt.setState(newState);
                    }

                    // Transitional states such as CONNECTING or DISCONNECTING only update the
                    // stored state.
                    if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                        return;
                    }

                    // Removing the mark consumes it, so only the first DISCONNECTED after an
                    // intentional close is treated as expected. That early return also means
                    // listeners are not told of intentional disconnects here.
                    boolean intentional;
                    synchronized (intentionalDisconnects) {
                        intentional = intentionalDisconnects.remove(device);
                    }
                    if (intentional) {
                        logger.write("(BLE) Disconnected from " + BluetoothDeviceWrapper.toString(device));
                        return;
                    } else {
                        if (bleGatt != null) {
                            // Each unexpected drop outside a manual scan is reported as a GATT
                            // failure together with whether the adapter is on. Example: if
                            // nextAttempt returns 2, then 2 is below 5 and the device reconnects;
                            // once it returns 5 or more, the attempts are exhausted.
                            if (!manualScanning) {
                                int lastAttempt = bleGatt.nextAttempt();
                                boolean noMoreAttempts = ((lastAttempt >= MAX_RECONNECT_ATTEMPTS));
                                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                                boolean btEnabled = (adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON);
                                hardwareFailureLazy.get().reportBleGattFailure(btEnabled);

                                if (!noMoreAttempts) {
                                    logger.write("(BLE) Detected an unexpected device disconnect for " + BluetoothDeviceWrapper.toString(device) + " reconnect attempt " + lastAttempt + "/" + (MAX_RECONNECT_ATTEMPTS - 1));
                                    // Disconnecting without closing keeps the map entry, so
                                    // connectToDevice reuses the same BluetoothLeGatt and its
                                    // attempt counter.
                                    disconnectGatt(device, false, false);
                                    connectToDevice(device, true);
                                } else {
                                    logger.write("(BLE) Detected an unexpected device disconnect for " + BluetoothDeviceWrapper.toString(device) + " reconnect attempts exhausted");
                                }
                            } else {
                                // During a manual scan an unexpected drop is not retried. The
                                // wrapper is closed and its entry removed, so the device can be
                                // found and connected again by the scan.
                                logger.writeDiagnostic("(BLE) GATT disconnected during manual scan for " + BluetoothDeviceWrapper.toString(device) + " removing stale entry");
                                disconnectGatt(device, true, false);
                            }
                        }
                    }

                    if (lastState != BluetoothProfile.STATE_DISCONNECTED) {
                        synchronized (listeners) {
                            for (BluetoothLeEvents listener: listeners) {
                                listener.onBluetoothLeConnectionChange(address, name, false);
                            }
                        }
                        resetButtonState(gatt);
                    }
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            if (gatt == null) {
                logger.writeError("(BLE) Gatt characteristic change ignored (null gatt)");
                return;
            }

            handler.post(new UncrashableRunnable(diagnosticsLazy, logger) {
                @Override
                public void runSafely() {
                    // A failed RSSI read is ignored. A successful one updates the cache, and
                    // extras listeners are notified in a separate post only when
                    // updateSignalStrength accepted the value.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        BluetoothDevice device = gatt.getDevice();
                        boolean updated = updateSignalStrength(device, rssi);
                        if (updated) {
                            final String address = device.getAddress();
                            handler.post(() -> {
                                for (BluetoothLeExtrasEvents listener: extrasListeners) {
                                    listener.onBluetoothLeDeviceExtrasUpdate(address);
                                }
                            });
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            if (gatt == null) {
                logger.writeError("(BLE) Gatt services ignored (null gatt)");
                return;
            }

            BluetoothDevice device = gatt.getDevice();
            String address = device.getAddress();
            String name = BluetoothDeviceWrapper.getName(device);
            logger.write("(BLE) Gatt services discovered for " + address + " (" + name + ")");
            handler.post(new UncrashableRunnable(diagnosticsLazy, logger) {
                @Override
                public void runSafely() {
                    // After discovery the known profile supplies the service and the button
                    // characteristic. A device without them is disconnected, and one with them
                    // gets notifications enabled and an extras refresh. During an auto scan a
                    // button is then created and added.
                    BluetoothLeGatt bleGatt = getConnectedGatt(gatt);
                    if (bleGatt == null) {
                        return;
                    }

                    // Find a matching device profile and the characteristic we care about.
                    BluetoothLeDevice knownDevice = matchKnownDevice(gatt);
                    BluetoothGattCharacteristic characteristic = null;
                    if (knownDevice != null) {
                        BluetoothGattService service = BluetoothLeHelper.getService(gatt, knownDevice);
                        if (service != null) {
                            readRssiAndBattery(gatt);
                            characteristic = BluetoothLeHelper.getCharacteristic(service, knownDevice);
                        }
                    }

                    // No matching profile, service or characteristic means the device cannot
                    // report button presses, so it is disconnected through the intentional path
                    // and no reconnect follows.
                    if (characteristic == null) {
                        logger.writeError("(BLE) Gatt characteristic not found for " + address + " (" + name + ")");
                        disconnectDevice(gatt.getDevice().getAddress());
                        return;
                    }

                    logger.write("(BLE) Gatt characteristic found for " + address + " (" + name + ")");
                    // The notification request goes through the GATT queue, so it waits for any
                    // earlier operation on the connection to finish.
                    queueCharacteristicNotify(gatt, characteristic);
                    readRssiAndBattery(gatt);

                    if (!autoScanning) {
                        return;
                    }

                    BluetoothLePttButton button = null;
                    synchronized (autoAddAddresses) {
                        // Only an address accepted by the current auto-scan target, and one that
                        // has no button yet, is added. The check and the button creation run under
                        // the autoAddAddresses lock.
                        if (!autoAddAddresses.contains(address) || (buttons.getBluetoothLeButtonByAddress(address) != null)) {
                            return;
                        }
                        button = createButton(gatt, knownDevice);
                    }

                    if (button == null) {
                        return;
                    }

                    logger.write("(BLE) Auto adding  " + address + " (" + name + ")");
                    // The add result is passed to the caller's callback. Listeners also get a
                    // connection event unless the add failed, because the CONNECTED event came
                    // before the button existed.
                    PttAddButtonResult result = buttons.addButton(button, autoAddFlag);
                    // The callback is captured into a local before the stop is posted. When that
                    // stop runs, resetAutoScan sets autoAddCallback to null.
                    Function2<? super PttButton, ? super PttAddButtonResult, Unit> callback = autoAddCallback;
                    postStopScan(true);
                    if (callback != null) {
                        callback.invoke(button, result);
                    }
                    if (result != PttAddButtonResult.ADD_FAILED) {
                        synchronized (listeners) {
                            for (BluetoothLeEvents listener: listeners) {
                                listener.onBluetoothLeConnectionChange(address, name, true);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Fired when a characteristic has been read.
         *
         * @param gatt GATT client.
         * @param characteristic Characteristic.
         * @param status Status.
         */
        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (gatt == null) {
                logger.writeError("(BLE) Gatt characteristic read ignored (null gatt");
                return;
            }

            if (characteristic == null) {
                logger.writeError("(BLE) Gatt characteristic read ignored (null characteristic");
                return;
            }

            handler.post(new UncrashableRunnable(diagnosticsLazy, logger) {
                @Override
                public void runSafely() {
                    // Every characteristic read completes the queue's current transaction first,
                    // passing the value to any read callback, so the next queued operation can
                    // start whatever characteristic was read.
                    gattQueue.completeCurrentTransaction(characteristic.getValue());
                    // This is the same characteristic UUID that readRssiAndBattery requests. Its
                    // first byte is parsed as an unsigned 8-bit level.
                    if (characteristic.getUuid().toString().equalsIgnoreCase("00002A19-0000-1000-8000-00805F9B34FB")) {
                        BluetoothDevice device = gatt.getDevice();
                        String address = device.getAddress();
                        Integer newLevel;
                        int intValue;
                        try {
                            newLevel = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                            intValue = newLevel;
                        } catch (Throwable t) {
                            logger.writeError("(BLE) Failed to read battery level update for " + BluetoothDeviceWrapper.toString(device), t);
                            return;
                        }

                        // Listeners are notified only when the level is new or different. Example:
                        // a stored 80 followed by a read of 80 updates the cache but posts no
                        // event, and a read of 79 posts one.
                        boolean valueChanged = false;
                        synchronized (batteryLevels) {
                            Integer oldLevel = batteryLevels.get(device);
                            if ((oldLevel == null) || (intValue != oldLevel)) {
                                valueChanged = true;
                            }
                            batteryLevels.put(device, newLevel);
                        }

                        logger.write("(BLE) Bluetooth info, device name: " + device.getName() + ", battery level: " + intValue);
                        if (valueChanged) {
                            logger.write("(BLE) Battery level update for " + BluetoothDeviceWrapper.toString(device) + " battery level " + intValue);
                            handler.post(() -> {
                                for (BluetoothLeExtrasEvents listener: extrasListeners) {
                                    listener.onBluetoothLeDeviceExtrasUpdate(address);
                                }
                            });
                        }
                    }
                }
            });
        }

        /**
         * Fired when a characteristic has been written.
         *
         * @param gatt GATT client.
         * @param characteristic Characteristic.
         * @param status Status.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            handler.post(new UncrashableRunnable(diagnosticsLazy, logger) {
                @Override
                public void runSafely() {
                    // Write and descriptor completions carry no data. They only finish the queue's
                    // current transaction, so the next queued operation can proceed.
                    gattQueue.completeCurrentTransaction((byte[]) null);
                }
            });
        }

        /**
         * Fired when a descriptor has been read.
         *
         * @param gatt GATT client.
         * @param descriptor Descriptor.
         * @param status Status.
         */
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            handler.post(new UncrashableRunnable(diagnosticsLazy, logger) {
                @Override
                public void runSafely() {
                    gattQueue.completeCurrentTransaction((byte[]) null);
                }
            });
        }

        /**
         * Fired when a descriptor has been written.
         *
         * @param gatt GATT client.
         * @param descriptor Descriptor.
         * @param status Status.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            handler.post(new UncrashableRunnable(diagnosticsLazy, logger) {
                @Override
                public void runSafely() {
                    gattQueue.completeCurrentTransaction((byte[]) null);
                }
            });
        }

        /**
         * Fired when a characteristic on a remote device has changed.
         *
         * @param gatt GATT client.
         * @param characteristic Characteristic.
         */
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            if (gatt == null) {
                logger.writeError("(BLE) Gatt characteristic change ignored (null gatt)");
                return;
            }

            if (characteristic == null) {
                logger.writeError("(BLE) Gatt characteristic change ignored (null characteristic)");
                return;
            }

            BluetoothDevice device = gatt.getDevice();
            final int buttonState;
            try {
                // The first byte is parsed as unsigned 8-bit while still on the callback thread.
                // The posted task works on that captured int rather than reading the
                // characteristic object later.
                Integer value = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                if (value == null) {
                    logger.writeError("(BLE) Gatt characteristic change ignored for " + BluetoothDeviceWrapper.toString(device) + " (null state)");
                    return;
                }
                else {
                    buttonState = value;
                }
            } catch (Throwable t) {
                logger.writeError("(BLE) Failed to read characteristic for " + BluetoothDeviceWrapper.toString(device), t);
                return;
            }

            // The log shows the state as a binary string, so individual button bits can be read in
            // the trace.
            String stateSummary = StringUtils.byteToBinaryString(buttonState);
            logger.write("(BLE) Gatt characteristic change for " + BluetoothDeviceWrapper.toString(device) + " " + stateSummary);
            handler.post(new UncrashableRunnable(diagnosticsLazy, logger) {
                @Override
                public void runSafely() {
                    BluetoothLeGatt bleGatt = getConnectedGatt(gatt);
                    if (bleGatt == null) {
                        return;
                    }
                    BluetoothLeDevice knownDevice = matchKnownDevice(gatt);
                    if (knownDevice == null) {
                        return;
                    }

                    handleButtonValue(gatt, buttonState, knownDevice);
                }
            });
        }

        private String describeConnectionState(int newState) {
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    return "connected";
                case BluetoothProfile.STATE_DISCONNECTED:
                    return "disconnected";
                case BluetoothProfile.STATE_CONNECTING:
                    return "connecting";
                case BluetoothProfile.STATE_DISCONNECTING:
                    return "disconnecting";
                default:
                    return "unknown state";
            }
        }

        private void queueCharacteristicNotify(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            gattQueue.enableNotification(gatt, characteristic, true);
        }

        /**
         * The method drops Special-mode zeros and repeated values and, unless a button is being
         * added, devices with no button or a blacklisted one. The raw value goes to the profile
         * first. A null result falls back to mapping by button mode, and a non-null list is
         * delivered as it is.
         */
        private void handleButtonValue(BluetoothGatt gatt, int buttonState, @NonNull BluetoothLeDevice device) {
            BluetoothDevice bluetoothDevice = gatt.getDevice();
            String address = bluetoothDevice.getAddress();

            // In Special mode a raw 0 is ignored before the repeat check, so it never becomes the
            // stored state.
            if (device.getButtonMode() == BluetoothLeButtonMode.Special && buttonState == 0) {
                logger.write("(BLE) Gatt characteristic change ignored for " + BluetoothDeviceWrapper.toString(bluetoothDevice) + " (special mode)");
                return;
            }

            // A value equal to the stored state is treated as a repeat. Because resetButtonState
            // sets the stored state to 0 on connect and disconnect, the first nonzero value after
            // a reconnect is always delivered.
            if (device.getButtonState() == buttonState) {
                return;
            }

            PttKeyProcessor keyProcessor = keyProcessorLazy.get();
            boolean addingButton = keyProcessor.getAddingButton();
            
            PttButton button = buttons.getBluetoothLeButtonByAddress(address);
            if (!addingButton && ((button == null) || buttons.getButtonIsBlacklisted(button))) {
                return;
            }

            if (button == null) {
                // While the key processor is adding a button, a device with no stored button gets
                // a temporary one here. That button is not added to the button list, and
                // createButton may still return null for SPP-preferred devices.
                button = createButton(gatt, device);
            }

            if (button == null) {
                return;
            }

            List<AccessoryButtonEvent> events = device.getProfile().handleCharacteristicChange(buttonState,
                button, bluetoothDevice, device);
            // The new state is stored before the active check. An inactive client therefore still
            // tracks presses and releases, so the repeat check stays correct when the client
            // becomes active again.
            device.setButtonState(buttonState);
            if (!isActive()) {
                return;
            }

            if (events != null) {
                if (events.isEmpty()) {
                    return;
                }
                for (AccessoryButtonEvent event: events) {
                    PttButtonSubtype subtype = event.getSubtype();
                    // While a button is being added, only Ptt1, Ptt2 and SOS events reach the key
                    // processor. Outside that mode every event does.
                    if (!addingButton || (subtype == PttButtonSubtype.Ptt1) || (subtype == PttButtonSubtype.Ptt2)
                            || (subtype == PttButtonSubtype.Sos)) {
                        keyProcessor.onAccessoryButtonEvent(event, null);
                    }
                }
                return;
            }

            PttButtonMode buttonMode = button.getMode();
            switch (buttonMode) {
                case HOLD_TO_TALK:
                    // In HOLD_TO_TALK a change to 0 or 48 is a release, and any other value is a
                    // press. Example: 0 to 1 sends PRESSED, and 1 to 0 sends RELEASED. A release
                    // while adding is dropped because no press was recorded for it.
                    if ((buttonState == BUTTON_STATE_RELEASED) || (buttonState == BUTTON_STATE_IDLE)) {
                        logger.write("(BLE) Button released for " + BluetoothDeviceWrapper.toString(bluetoothDevice));
                        if (addingButton) {
                            logger.write("(BLE) Gatt characteristic change ignored for " + BluetoothDeviceWrapper.toString(bluetoothDevice) + " (release without press while adding)");
                            return;
                        }
                        keyProcessor.onAccessoryButtonEvent(new AccessoryButtonEventImpl(button,
                            AccessoryButtonState.RELEASED, PttButtonSubtype.Ptt1, 0, device,
                            bluetoothDevice), null);
                        return;
                    }
                    logger.write("(BLE) Button pressed for " + BluetoothDeviceWrapper.toString(bluetoothDevice));
                    keyProcessor.onAccessoryButtonEvent(new AccessoryButtonEventImpl(button,
                        AccessoryButtonState.PRESSED, PttButtonSubtype.Ptt1, 0, device,
                        bluetoothDevice), null);
                    break;
                // Toggle and Special mode buttons send a single RELEASED event for each accepted
                // change, and the key processor is left to interpret it.
                case TOGGLE:
                    logger.write("(BLE) Button toggled for " + BluetoothDeviceWrapper.toString(bluetoothDevice));
                    keyProcessor.onAccessoryButtonEvent(new AccessoryButtonEventImpl(button,
                        AccessoryButtonState.RELEASED, PttButtonSubtype.Ptt1, 0, device,
                        bluetoothDevice), null);
                    break;
                case SPECIAL:
                    logger.write("(BLE) Button handled for " + BluetoothDeviceWrapper.toString(bluetoothDevice));
                    keyProcessor.onAccessoryButtonEvent(new AccessoryButtonEventImpl(button,
                        AccessoryButtonState.RELEASED, PttButtonSubtype.Ptt1, 0, device,
                        bluetoothDevice), null);
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns null when the device should use SPP: Aina with SPP enabled, BlueSky with a known
         * name, Shokz with a Shokz name, or any name already used by an SPP button. Otherwise the
         * button type depends on the Aina flag and then on the profile class.
         */
        private BluetoothLePttButton createButton(BluetoothGatt gatt, @NonNull BluetoothLeDevice device) {
            BluetoothDevice bluetoothDevice = gatt.getDevice();
            String deviceName = BluetoothDeviceWrapper.getName(bluetoothDevice);

            // Do not create BLE buttons for devices that are to be
            // connected over SPP instead.
            if ((device.getAinaPtt() && isAinaSppEnabled()) ||
                (device.getBlueSkyPtt() && StoneMountainPttButton.isKnownName(deviceName != null ? deviceName : "")) ||
                (device.getShokzPtt() && BluetoothLePttButton.isShokzName(deviceName))) {
                return null;
            }

            String address = bluetoothDevice.getAddress();
            PttButton sppButton;
            // The name comparison ignores case, so an SPP button named in different letter case
            // still blocks a duplicate BLE button.
            List<PttButton> sppButtons = buttons.getBluetoothSppButtons();
            if (sppButtons != null) {
                for (int i = 0; i < sppButtons.size(); i++) {
                    sppButton = sppButtons.get(i);
                    if (StringHelper.compareIgnoreCase(sppButton.getName(), deviceName) == 0) {
                        return null;
                    }
                }
            }

            logger.write("(BLE) New button for " + BluetoothDeviceWrapper.toString(bluetoothDevice));

            // The mode starts as HOLD_TO_TALK and changes only for profiles marked Toggle or
            // Special, so any other profile mode maps to hold-to-talk.
            PttButtonMode buttonMode = PttButtonMode.HOLD_TO_TALK;
            if (device.getButtonMode() == BluetoothLeButtonMode.Toggle) {
                buttonMode = PttButtonMode.TOGGLE;
            } else if (device.getButtonMode() == BluetoothLeButtonMode.Special) {
                buttonMode = PttButtonMode.SPECIAL;
            }
            // The advertised name is used when present. Otherwise the profile name is used, so a
            // device that does not advertise a name still gets a readable label.
            String name = !StringUtils.isNullOrEmpty(deviceName) ? deviceName : device.getName();
            long now = System.currentTimeMillis();
            BluetoothLeClientImpl client = BluetoothLeClientImpl.this;
            BluetoothLePttButton result = null;
            // The Aina flag is checked before the profile type, so an Aina device gets
            // AinaBlePttButton even if its profile is BluetoothLeProfileSeldezo.
            if (device.getAinaPtt()) {
                result = new AinaBlePttButton(address, name, buttonMode, now, 0, true,
                    client, diagnosticsLazy, audioManagerLazy, blueParrottSdkLazy, config, logger);
            } else if (device.getProfile() instanceof BluetoothLeProfileSeldezo) {
                result = new SeldezoBlePttButton(device, address, name, buttonMode, now, 0, true,
                    client, diagnosticsLazy, audioManagerLazy, blueParrottSdkLazy, config, logger);
            } else {
                result = new BluetoothLePttButton(address, name, buttonMode, now, 0, true,
                    client, diagnosticsLazy, audioManagerLazy, blueParrottSdkLazy, config, logger);
            }

            return result;
        }
    }

    /**
     * Adding a known button is an automatic scan aimed at one address or name. Its add flag and
     * callback are used in onServicesDiscovered when a matching device is found.
     */
    private void queueAddKnownButton(String address, String name, boolean addContacts,
                                     Function2<? super PttButton, ? super PttAddButtonResult, Unit> callback) {
        postStartScan(true, address, name, addContacts, callback);
    }

    /**
     * Both helpers defer to the main looper, so the scan flags and the timeout messages are
     * changed only in posted tasks.
     */
    private void postStartScan(boolean auto, String address, String name, boolean addFlag,
                               Function2<? super PttButton, ? super PttAddButtonResult, Unit> callback) {
        handler.post(new UncrashableRunnable(diagnosticsLazy, logger) {
            @Override
            public void runSafely() {
                startScan(auto, address, name, addFlag, callback);
            }
        });
    }

    private void postStopScan(boolean auto) {
        handler.post(new UncrashableRunnable(diagnosticsLazy, logger) {
            @Override
            public void runSafely() {
                stopScanInternal(auto);
            }
        });
    }

    /**
     * Example: an auto request while a manual scan runs changes nothing and is logged. A manual
     * request while an auto scan runs clears the auto target, cancels its timeout and posts the
     * five-minute manual timeout, and the radio keeps scanning. From idle, either request starts
     * the radio and posts its own timeout.
     */
    private void startScan(boolean auto, String address, String name, boolean addFlag,
                           Function2<? super PttButton, ? super PttAddButtonResult, Unit> callback) {
        // The running state is captured before the flags change. A request that arrives while any
        // scan is running updates the flags, but it does not restart the scanner. Only a manual
        // request that replaces an auto scan posts a new timeout.
        boolean scanning = manualScanning || autoScanning;
        // A repeat auto request while an auto scan runs keeps the first add flag and callback but
        // retargets the address and name. Example: a second addKnownButton for a different device
        // changes only the target.
        if (auto) {
            if (!manualScanning) {
                if (!autoScanning) {
                    autoScanning = true;
                    autoAddFlag = addFlag;
                    autoAddCallback = callback;
                    handler.removeMessages(MSG_STOP_AUTO_SCAN);
                }
                autoAddress = address;
                autoName = name;
            }
        } else {
            if (!manualScanning) {
                manualScanning = true;
                handler.removeMessages(MSG_STOP_MANUAL_SCAN);
                resetAutoScan();
                if (scanning) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_STOP_MANUAL_SCAN), MANUAL_SCAN_TIMEOUT_MS);
                }
            }
        }

        if (scanning) {
            logger.writeDiagnostic("(BLE) Scan request ignored because a scan is already running automatic=" + auto +
                " manualScanning=" + manualScanning +
                " autoScanning=" + autoScanning +
                " autoAddress=" + address +
                " autoName=" + name);
            return;
        }

        // The duplicate filter is reset for each hardware start, so devices seen in an earlier
        // scan are reported again.
        synchronized (scannedDevices) {
            scannedDevices.clear();
        }
        startScanHardware();
        handler.sendMessageDelayed(
            handler.obtainMessage(auto ? MSG_STOP_AUTO_SCAN : MSG_STOP_MANUAL_SCAN),
            auto ? AUTO_SCAN_TIMEOUT_MS : MANUAL_SCAN_TIMEOUT_MS);
    }

    /**
     * A missing scanner or a start failure is only logged. The scan flags and the timeout stay
     * set, so the timeout later clears them.
     */
    private void startScanHardware() {
        logger.write("(BLE) Starting scanning");
        BluetoothLeScanner scanner = getLeScanner();
        if (scanner == null) {
            logger.writeError("(BLE) Failed to start scanning (no scanner)");
            return;
        }
        try {
            scanner.startScan(scanFilters, scanSettings, scanCallback);
        }
        catch (Throwable t) {
            logger.writeError("(BLE) Failed to start scanning", t);
        }
    }

    /**
     * The radio stops only when a scan was running before this call and neither kind is running
     * after it. Example: an auto stop during a manual scan leaves manualScanning true, so the scan
     * continues.
     */
    private void stopScanInternal(boolean auto) {
        boolean scanning = manualScanning || autoScanning;
        if (auto) {
            resetAutoScan();
        } else {
            manualScanning = false;
            handler.removeMessages(MSG_STOP_MANUAL_SCAN);
        }
        if (scanning && !manualScanning && !autoScanning) {
            stopScanHardware();
        }
    }

    private void stopScanHardware() {
        logger.write("(BLE) Stopping scanning");
        BluetoothLeScanner scanner = getLeScanner();
        if (scanner == null) {
            logger.writeError("(BLE) Failed to stop scanning (no scanner)");
            return;
        }
        try {
            scanner.stopScan(scanCallback);
        }
        catch (Throwable t) {
            logger.writeError("(BLE) Failed to stop scanning", t);
        }
    }

    /**
     * As the device is found the logic to connect to it will fire.
     *
     * @param device Bluetooth device.
     * @param rssi RSSI signal strength.
     */
    public void onDeviceScanned(final BluetoothDevice device, int rssi) {
        String address = device.getAddress();
        String name = BluetoothDeviceWrapper.getName(device);
        if (StringUtils.isNullOrEmpty(name) || StringUtils.isNullOrEmpty(address))
        {
            logger.writeDiagnostic("(BLE) Ignoring scanned device because name or address is missing address=" + address + " name=" + name + " rssi=" + rssi);
            return;
        }

        synchronized (scannedDevices) {
            if (!Algorithms.sortedListAdd(BluetoothLeHelper.getCompareMacAddress(), scannedDevices, device)) {
                return;
            }
            logger.write("(BLE) Discovered " + BluetoothDeviceWrapper.toString(device));
        }

        // These names are left for SPP. An Aina name is left only while the Aina SPP setting is
        // on, while B02, known Stone Mountain and Shokz names are always left.
        if ((BluetoothLePttButton.isAinaPttName(name) && isAinaSppEnabled()) ||
            BluetoothLePttButton.isB02PttName(name) ||
            StoneMountainPttButton.isKnownName(name) ||
            BluetoothLePttButton.isShokzName(name))
        {
            logger.write("(BLE) Ignoring " + BluetoothDeviceWrapper.toString(device) + " (SPP mode is preferred)");
            return;
        }
        
        // A device is accepted when its address or name equals the target, when no target was
        // given at all, or when the target's known profile has an audio device name and the
        // advertised name contains the profile name, ignoring case. Example: a target named "X"
        // accepts any device when the target address is null and "X" has no profile.
        if (autoScanning) {
            BluetoothLeDevice autoDevice = findKnownDeviceByName(autoName);
            if ((!address.isEmpty() && address.equals(autoAddress)) ||
                (!name.isEmpty() && name.equals(autoName)) ||
                (StringUtils.isNullOrEmpty(autoAddress) && StringUtils.isNullOrEmpty(autoName)) ||
                ((autoDevice != null) && (autoDevice.getAudioDeviceName() != null) && StringUtils.containsCaseInsensitive(name, autoDevice.getName())))
            {
                synchronized (autoAddAddresses) {
                    autoAddAddresses.add(address);
                }
            } else {
                logger.writeDiagnostic("(BLE) Ignoring scanned device because it does not match auto-scan target address=" + address + " name=" + name + " targetAddress=" + autoAddress + " targetName=" + autoName);
                return;
            }
        }

        // A scan may have been stopped between the radio report and this point, in which case the
        // device is not connected.
        if (!manualScanning && !autoScanning) {
            return;
        }

        synchronized (gattByAddress) {
            if (StringUtils.isNullOrEmpty(address)) {
                return;
            }
            if (gattByAddress.containsKey(address)) {
                logger.writeDiagnostic("(BLE) Ignoring scanned device because a gatt entry already exists address=" + address + " name=" + name);
                return;
            }
        }

        updateSignalStrength(device, rssi);

        // The map is checked again after the signal cache update, so an entry created in between
        // still stops a second connection attempt.
        synchronized (gattByAddress) {
            if (gattByAddress.containsKey(address)) {
                logger.write("(BLE) Ignoring " + address + " (" + name + ") (already connected)");
                return;
            }
        }

        logger.write("(BLE) Found " + address + " (" + name + ")");

        connectDevice(address);
    }

    /**
     * Non-negative values are rejected and return false, so callers notify listeners only for a
     * stored reading. Example: -60 is stored, logged as Good and returns true.
     */
    public boolean updateSignalStrength(BluetoothDevice device, int rssi) {
        if (device == null) {
            return false;
        }
        if (rssi >= 0) {
            return false;
        }

        final String name = device.getName();
        String text = describeSignalStrength(rssi);
        LogWriter.write(logger, new StringBuilder("(BLE) Bluetooth info, device name: ").append(name)
                .append(", signal strength: ").append(rssi).append(" connection quality: "), text);
        synchronized (signalStrengths) {
            signalStrengths.put(device, rssi);
        }

        return true;
    }

    /**
     * A connection is closed and null returned when the client is inactive, or when no scan is
     * running and the address belongs to no BLE button. Otherwise the map entry for the address is
     * returned, which can still be null.
     */
    private BluetoothLeGatt getConnectedGatt(BluetoothGatt gatt) {
        BluetoothDevice device = gatt.getDevice();
        if (!manualScanning && !autoScanning && !isGattInButtonList(gatt) || !active) {
            logger.writeDiagnostic("(BLE) Closing gatt because it is not currently needed address=" + device.getAddress() +
                " active=" + active +
                " manualScanning=" + manualScanning +
                " autoScanning=" + autoScanning +
                " inButtonList=" + isGattInButtonList(gatt));
            logger.write("(BLE) Check gatt failed for  " + BluetoothDeviceWrapper.toString(device));
            disconnectGatt(device, true, true);
            return null;
        }

        String address = device.getAddress();

        synchronized (gattByAddress) {
            return gattByAddress.get(address);
        }
    }

    /**
     * The comparison is exact and case-sensitive against the button id, unlike the
     * case-insensitive checks in isDeviceKnown and connectKnownButtons.
     */
    private boolean isGattInButtonList(BluetoothGatt gatt) {
        List<PttButton> buttonList = buttons.getBluetoothLeButtons();
        if (buttonList != null) {
            for (int i=0; i<buttonList.size(); i++) {
                String buttonAddress = Utils.emptyIfNull(buttonList.get(i).getId());
                if (buttonAddress.equals(gatt.getDevice().getAddress())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * When the BlueParrott SDK identifies the device as one of its accessories, the SDK takes it
     * over and no GATT connection is made here. Otherwise an existing map entry is reused, or a
     * new one is created under the lock, before connecting.
     */
    private void connectToDevice(BluetoothDevice device, boolean auto) {
        BlueParrottSdkConnection sdk = blueParrottSdkLazy.get();
        if (sdk.identifyAccessory(device)) {
            return;
        }
        
        String address = device.getAddress();
        String name = BluetoothDeviceWrapper.getName(device);
        BluetoothLeGatt gatt;
        synchronized (gattByAddress) {
            gatt = gattByAddress.get(address);
            if (gatt == null) {
                gatt = new BluetoothLeGatt(context, logger, gattCallback, device);
                gattByAddress.put(address, gatt);
            }
        }

        // A null result is logged and the map entry is removed so a later attempt can connect.
        if (gatt.connect(auto) == null) {
            logger.writeError("(BLE) Failed to connect to " + address + " (" + name + ") (received null gatt)");
            synchronized (gattByAddress) {
                gattByAddress.remove(address);
            }
        }
    }

    /**
     * Runs on a PowerManager background task. Each asset file under ble must hold a bluetoothle
     * array. A later entry with the same strict name replaces an earlier one, and a file that
     * fails to parse is logged and skipped without stopping the others.
     */
    private void loadKnownDeviceList() {
        powerManager.runAsync(() -> {
            String[] files;
            try {
                files = context.getAssets().list(BLE_ASSET_DIR);
            } catch (IOException e) {
                logger.writeError("(BLE) Failed to load a local list of hardware buttons" + e);
                return;
            }

            if (files == null || files.length == 0) {
                logger.writeError("(BLE) Failed to load a local list of hardware buttons (empty folder)");
                return;
            }

            synchronized (knownDevices) {
                for (String fileName: files) {
                    try {
                        JSONObject obj = new JSONObject(UiHelper.readAssetText(context, BLE_ASSET_DIR + "/" + fileName));
                        JSONArray array = obj.getJSONArray("bluetoothle");
                        for (int i = 0; i < array.length(); i++)
                        {
                            BluetoothLeDevice device = deviceHelper.parseDevice(array.optJSONObject(i));
                            if (device == null) {
                                continue;
                            }
                            // A found index is replaced in place and a missing entry is inserted
                            // in sorted position, which keeps the list sorted for sortedListFind.
                            int lastFile = Algorithms.sortedListFindIndex(BluetoothLeDevice.StrictNameCompare.INSTANCE, knownDevices, device);
                            if (lastFile >= 0) {
                                knownDevices.set(lastFile, device);
                            } else {
                                Algorithms.sortedListAdd(BluetoothLeDevice.StrictNameCompare.INSTANCE, knownDevices, device);
                            }
                        }
                    } catch (Throwable t) {
                        logger.writeError("(BLE) Failed to load known device list from " + fileName, t);
                    }
                }
            }
        }, "download ble list");
    }

    /**
     * Updates the known device list.
     *
     * @param devices Devices to add.
     */
    @Override
    public void setDeviceList(BluetoothLeDevice[] devices) {
        // Entries without a name are skipped. The others replace an entry with the same strict
        // name or are inserted in order, as in the asset load. Each device takes the lock on its
        // own.
        int index;
        for (BluetoothLeDevice device: devices)
        {
            if (StringUtils.isNullOrEmpty(device.getName())) {
                continue;
            }
            synchronized (knownDevices) {
                index = Algorithms.sortedListFindIndex(BluetoothLeDevice.StrictNameCompare.INSTANCE, knownDevices, device);
                if (index >= 0) {
                    knownDevices.set(index, device);
                } else {
                    Algorithms.sortedListAdd(BluetoothLeDevice.StrictNameCompare.INSTANCE, knownDevices, device);
                }
            }
        }
    }

    /**
     * Adds a known device.
     *
     * @param device Device to add.
     */
    public void addKnownDevice(BluetoothLeDevice device) {
        // Unlike setDeviceList, this only inserts and never replaces an entry that has the same
        // name.
        synchronized (knownDevices) {
            Algorithms.sortedListAdd(BluetoothLeDevice.StrictNameCompare.INSTANCE, knownDevices, device);
        }
    }

    /**
     * Starts an automatic scan that adds a button for the specified device.
     *
     * @param address Button address.
     */
    @Override
    public void addKnownButton(String address, String name, boolean addContacts,
        Function2<? super PttButton, ? super PttAddButtonResult, Unit> callback) {
        // The request is refused while a manual scan runs, because startScan would ignore an auto
        // request at that point anyway.
        if (manualScanning) {
            logger.writeError("(BLE) Not creating ptt buttons for known paired devices (scanning is already in progress)");
            return;
        }
        queueAddKnownButton(address, name, addContacts, callback);
    }

    /**
     * Finds a know device, in a case insensitive search, for the specified device name.
     *
     * @param name Device name.
     * @return Device or null.
     */
    public BluetoothLeDevice findKnownDeviceByName(String name) {
        // An empty or null name returns null at once. Otherwise the whole list is searched
        // linearly with the loose device-name comparison.
        if (StringUtils.isNullOrEmpty(name)) {
            return null;
        }

        synchronized (knownDevices) {
            return Algorithms.unsortedListFind(BluetoothLeDevice.LooseDeviceNameCompare.INSTANCE, knownDevices, name);
        }
    }

    /**
     * Provides a description from a received signal strength (-dBm).
     *
     * @param signalStrength Signal strength.
     * @return The signal strength description.
     */
    private String describeSignalStrength(int signalStrength)
    {
        // Example: -85 is not at or above -50, is not above -75 and is not above -85, but it is
        // above -95, so it reads Poor. -50 itself is Excellent.
        if (signalStrength >= -50) {
            return "Excellent";
        }
        if (signalStrength > -75) {
            return "Good";
        }
        if (signalStrength > -85) {
            return "Medium";
        }
        if (signalStrength > -95) {
            return "Poor";
        }
        return "Bad";
    }
    
    /**
     * The timer is one-shot. Stopping any previous timer first leaves a single live id, and
     * onTimer re-arms it after each refresh.
     */
    private void startExtrasTimer() {
        stopExtrasTimer();
        extrasTimerId = powerManager.startOneShotTimer(EXTRAS_REFRESH_DELAY_MS, this, "ble extras timer");
    }
    
    /**
     * Zeroing the id makes any posted onTimer for the old timer return without re-arming.
     */
    private void stopExtrasTimer() {
        powerManager.stopTimer(extrasTimerId);
        extrasTimerId = 0;
    }

    /**
     * Clears the auto-scan target, the accepted addresses and the pending auto timeout. It does
     * not touch the radio, which stopScanInternal handles.
     */
    private void resetAutoScan() {
        autoScanning = false;
        autoAddCallback = null;
        autoAddress = null;
        autoName = null;
        synchronized (autoAddAddresses) {
            autoAddAddresses.clear();
        }
        this.handler.removeMessages(MSG_STOP_AUTO_SCAN);
    }

    private BluetoothLeScanner getLeScanner() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            return null;
        }
        return adapter.getBluetoothLeScanner();
    }

    private BluetoothDevice getRemoteDeviceByAddress(String address) {
        if (StringUtils.isNullOrEmpty(address)) {
            return null;
        }
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    /**
     * With a null address every BLE button is considered. Otherwise only the button whose id
     * matches, ignoring case. A button is skipped if it is connected or already has a map entry,
     * and the others connect with the auto flag set.
     */
    private void connectKnownButtons(String address) {
        List<PttButton> buttons = this.buttons.getBluetoothLeButtons();
        if (buttons != null) {
            for (PttButton button: buttons) {
                String buttonAddress = button.getId();
                if (((address == null) || (address.compareToIgnoreCase(Utils.emptyIfNull(buttonAddress)) == 0)) &&
                    !isDeviceConnected(buttonAddress)) {
                    synchronized (gattByAddress) {
                        if (!gattByAddress.containsKey(buttonAddress)) {
                            BluetoothDevice device = getRemoteDeviceByAddress(buttonAddress);
                            if (device != null) {
                                connectToDevice(device, true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads run for every map entry. readRssiAndBattery then skips the ones the system does not
     * report as connected.
     */
    private void refreshAllRssi() {
        synchronized (gattByAddress) {
            for (BluetoothLeGatt gatt: gattByAddress.values()) {
                readRssiAndBattery(gatt.getGatt());
            }
        }
    }

    /**
     * Clears the button state stored on the known device, so the next value is not taken for a
     * repeat.
     */
    private void resetButtonState(BluetoothGatt gatt) {
        // Devices are matched by profile, so every connected device that shares a profile also
        // shares this stored state.
        BluetoothLeDevice device = matchKnownDevice(gatt);
        if (device != null) {
            device.setButtonState(0);
        }
    }

    /**
     * The RSSI read goes straight to the GATT, and its result arrives in onReadRemoteRssi. The
     * battery read goes through the queue with a null callback, so its value is handled only in
     * onCharacteristicRead.
     */
    private void readRssiAndBattery(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }

        String address = gatt.getDevice().getAddress();
        if (!isDeviceConnected(address)) {
            return;
        }

        BluetoothGattWrapper wrapper = new BluetoothGattWrapper(gatt);
        wrapper.readRemoteRssi();
        // Battery service / battery level characteristic
        gattQueue.readCharacteristicByUuid(wrapper.getBluetoothGatt(),
            "0000180F-0000-1000-8000-00805F9B34FB", "00002A19-0000-1000-8000-00805F9B34FB", null);
    }

    /**
     * With closeWrapper the entry is removed before disconnecting, so a later callback for the
     * device finds no entry. Without it the entry stays for reuse by a reconnect. An address that
     * has no entry is ignored.
     */
    private void disconnectGatt(BluetoothDevice device, boolean closeWrapper, boolean intentional) {
        if (device == null) {
            return;
        }
        
        String address = device.getAddress();
        BluetoothLeGatt gatt;
        synchronized (gattByAddress) {
            gatt = gattByAddress.get(address);
            if (gatt == null) {
                return;
            }
            if (closeWrapper) {
                gattByAddress.remove(address);
            }
        }

        if (intentional) {
            synchronized (intentionalDisconnects) {
                intentionalDisconnects.add(device);
            }
        }
        
        // Queued operations for the address are dropped after the disconnect, so nothing queued is
        // left waiting on the closed connection.
        gatt.disconnect();

        // Clear all outstanding transactions.
        gattQueue.removeTransactionsForDevice(address);
    }

    /**
     * Three passes from cheapest to most expensive: an exact name lookup in the sorted list, a
     * loose name scan, and finally a check of each profile's service and characteristic against
     * the discovered services. Before discovery has finished, the last pass finds no services.
     */
    private BluetoothLeDevice matchKnownDevice(BluetoothGatt gatt) {
        BluetoothLeDevice result = null;
        synchronized (knownDevices) {
            String deviceName = BluetoothDeviceWrapper.getName(gatt.getDevice());

            // We first try to match by name (fast).
            if (!StringUtils.isNullOrEmpty(deviceName)) {
                result = Algorithms.sortedListFind(BluetoothLeDevice.StrictNameCompare.INSTANCE, knownDevices, deviceName);
            }

            if (result == null) {
                // Then loosely by name (slower).
                if (!StringUtils.isNullOrEmpty(deviceName)) {
                    result = Algorithms.unsortedListFind(BluetoothLeDevice.LooseNameCompare.INSTANCE, knownDevices, deviceName);
                }

                if (result == null) {
                    // Then [very] expensive: by looking at all the know profiles
                    // to get an accurate match.
                    List<BluetoothGattService> services = gatt.getServices();
                    for (int i = 0; i < knownDevices.size(); i++) {
                        BluetoothLeDevice device = knownDevices.get(i);
                        BluetoothGattService service = BluetoothLeHelper.getService(gatt, device);
                        if (service == null) {
                            continue;
                        }
                        BluetoothGattCharacteristic characteristic = BluetoothLeHelper.getCharacteristic(service, device);
                        if (characteristic == null) {
                            continue;
                        }
                        if (device.containsService(services)) {
                            if (device.matchesCharacteristic(characteristic.getUuid())) {
                                result = device;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (result == null) {
            BluetoothDevice device = gatt.getDevice();
            logger.writeDiagnostic("(BLE) Unable to match connected device to a known BLE profile address=" + device.getAddress() +
                " name=" + BluetoothDeviceWrapper.getName(device) +
                " servicesCount=" + gatt.getServices().size());
            logger.writeError("(BLE) Failed to find a matching device for " + BluetoothDeviceWrapper.toString(device));
        }

        return result;
    }

    private boolean isAinaSppEnabled() {
        // The double negation does not change the value. The result is the Aina PTT over SPP
        // setting.
        return !!config.getAinaPttSpp().getValue();
    }

    private void registerStateReceiver() {
        // The flag prevents a second registration. Registration goes through ContextUtils as an
        // exported receiver filtered to adapter state changes.
        if (stateReceiverRegistered || (stateReceiver == null)) {
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        ContextUtils.registerExportedReceiverAsync(context, stateReceiver, filter, logger);
        stateReceiverRegistered = true;
    }
    
    private void unregisterStateReceiver() {
        if (!stateReceiverRegistered || (stateReceiver == null)) {
            return;
        }
        
        ContextUtils.unregisterReceiver(context, stateReceiver, logger);
        stateReceiverRegistered = false;
    }

    private void onAdapterStateIntent(Intent intent)
    {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (StringUtils.isNullOrEmpty(action)) return;
        if (action.equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing extra is reported as Integer.MIN_VALUE. The state pair is handed to
            // listeners on the main looper.
            int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
            int oldState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);
            logger.write("(BLE) Bluetooth state changed from " + oldState + " to " + newState);
            handler.post(() -> {
                synchronized (listeners) {
                    for (BluetoothLeEvents listener : listeners) {
                        listener.onBluetoothDeviceStateChanged(oldState, newState);
                    }
                }
            });
        }
    }

}
