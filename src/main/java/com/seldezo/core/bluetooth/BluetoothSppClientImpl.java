/*
 * Manages Bluetooth serial (SPP) links to push-to-talk accessories, keyed by device address.
 * connectDevice and startConnection build one BluetoothSppConnection per address and keep it in
 * the connections map, with the matching BluetoothSppDevice in the devices list. Each connection's
 * overridden hooks send state changes and decoded press/release commands to the registered
 * listeners. Device search goes through traverseKnownDevices, which checks the audio manager's
 * connected device or else the bonded list, and through checkDevice, which filters each one by
 * type, LE ownership, ignore list and name pattern. The connections map and devices list are
 * guarded by this object's monitor, and the listener list by its own lock.
 */
package com.seldezo.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase;
import com.seldezo.client.core.Log;
import com.seldezo.client.core.SmartLog;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.core.bluetooth.BluetoothAdapterWrapper;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.BluetoothSppConnection;
import com.seldezo.platform.BluetoothSppDevice;
import com.seldezo.platform.Environment;
import com.seldezo.platform.Utils;
import com.seldezo.platform.buttons.AinaSppPttButton;
import com.seldezo.platform.buttons.BluetoothSppPttButton;
import com.seldezo.platform.buttons.InricoSppButton;
import com.seldezo.platform.buttons.StoneMountainPttButton;
import com.seldezo.pttbuttons.BlackListInricoB01UseCase;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import kotlin.jvm.functions.Function1;

/**
 * Public methods that change connection state are synchronized on the instance, so a call between
 * them, such as connectToKnownDevice into connectDevice, re-enters the same lock.
 */
public class BluetoothSppClientImpl implements BluetoothSppClient {

    /**
     * checkDevice copies this array into a new list on every call, so adding "B01" for one device
     * never changes the shared array.
     */
    private final static String[] ignoredDeviceNames = {
            "NEXTAV PTT",
            "Dellking PTT Mic"
    };

    private final Logger logger;
    /**
     * Guarded by its own monitor rather than the instance lock, so connection callbacks can reach
     * listeners without taking the client lock.
     */
    private final List<BluetoothSppEvents> listeners;
    /**
     * Maps an address to its live connection; disconnectAddress removes entries here and from
     * devices together.
     */
    private final Map<String, BluetoothSppConnection> connections;
    /**
     * Devices requested for connection, kept even when the adapter was not ready, which lets
     * connectToKnownDevice accept the address later.
     */
    private final List<BluetoothSppDevice> devices;
    private final BluetoothLeClient leClient;
    private final LanguageManager languageManager;
    private final PttButtons pttButtons;
    private final BlackListInricoB01UseCase blackListInricoB01UseCase;
    private final Lazy<Diagnostics> diagnostics;
    private final Lazy<AudioManager> audioManager;
    private final Lazy<BlueParrottSdkConnection> blueParrottSdkConnection;
    /**
     * Not used by this class itself; it is handed to each button built in
     * findKnownDevicesAndConnect.
     */
    private final Lazy<BluetoothSppClient> bluetoothSppClient;
    private final Config config;
    private final Lazy<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnosticsUseCase;
    /**
     * Filled lazily by getAdapter; stays null while the platform reports no adapter.
     */
    private BluetoothAdapter adapter;

    @Inject
    public BluetoothSppClientImpl(final Logger logger,
                                  final BluetoothLeClient leClient,
                                  final LanguageManager languageManager,
                                  final PttButtons pttButtons,
                                  final BlackListInricoB01UseCase blackListInricoB01UseCase,
                                  final Lazy<Diagnostics> diagnostics,
                                  final Lazy<AudioManager> audioManager,
                                  final Lazy<BlueParrottSdkConnection> blueParrottSdkConnection,
                                  final Lazy<BluetoothSppClient> bluetoothSppClient,
                                  final Config config,
                                  final Lazy<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnosticsUseCase) {
        this.connections = new HashMap<>();
        this.listeners = new ArrayList<>();
        this.devices = new ArrayList<>();
        this.logger = logger;
        this.leClient = leClient;
        this.languageManager = languageManager;
        this.pttButtons = pttButtons;
        this.blackListInricoB01UseCase = blackListInricoB01UseCase;
        this.diagnostics = diagnostics;
        this.audioManager = audioManager;
        this.blueParrottSdkConnection = blueParrottSdkConnection;
        this.bluetoothSppClient = bluetoothSppClient;
        this.config = config;
        this.hardwareFailureDiagnosticsUseCase = hardwareFailureDiagnosticsUseCase;
    }

    /**
     * Returns the cached adapter, or asks the platform again on each call for as long as the
     * default adapter is null.
     */
    private BluetoothAdapter getAdapter() {
        if (adapter != null) {
            return adapter;
        }
        adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter;
    }

    @Override
    public void addListener(BluetoothSppEvents listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * An existing connection that reports itself available is asked to retry now; otherwise a
     * fresh device object with only the address starts a new connection.
     */
    @Override
    public synchronized void connectDevice(final String address) {
        if (Utils.isEmpty(address)) {
            logger.writeDiagnostic("(SPP) Ignoring SPP connect request because address is empty");
            return;
        }
        final BluetoothSppConnection connection = connections.get(address);
        if ((connection != null) && connection.isAvailable()) {
            Log.write("(SPP) " + connection + " is already working");
            connection.retryNow();
        } else {
            final BluetoothSppDevice device = new BluetoothSppDevice(address, null);
            startConnection(device);
        }
    }

    @Override
    public synchronized void connectToKnownDevice(boolean dual, String address) {
        if ((address != null) && dual) {
            if (Algorithms.unsortedListFindIndex(BluetoothSppDevice.comparator(), devices, address) >= 0) {
                connectDevice(address);
            } else {
                logger.writeDiagnostic(
                    "(SPP) Ignoring connect-to-known request because device is not tracked in known SPP devices"
                        + " address=" + address
                        + " knownDevices=" + devices.size()
                );
            }
        } else {
            logger.writeDiagnostic(
                "(SPP) Ignoring connect-to-known request because address is missing or device is unavailable"
                    + " address=" + address
                    + " available=" + dual
            );
        }
    }

    @Override
    public void disconnectAllDevices() {
        // A null address takes the empty-address branch of disconnectAddress, which stops every
        // connection.
        disconnectAddress(null);
    }

    @Override
    public void disconnectDevice(String address) {
        disconnectAddress(address);
    }

    /**
     * For each device that passes checkDevice, builds a candidate hold-to-talk button and lets the
     * caller decide; a true result connects to that address.
     */
    @Override
    public void findKnownDevicesAndConnect(final Function1<PttButton, Boolean> action) {
        final BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            logger.writeDiagnostic("(SPP) Unable to search known SPP devices because bluetooth adapter is unavailable");
            return;
        }
        // Searches with dual set to true, so devices the LE client already knows are skipped.
        traverseKnownDevices(true, (device) -> {
            final String address = device.getAddress();
            final String name = BluetoothDeviceWrapper.getName(device);
            // Devices without an address or a name are dropped before a button is built.
            if (!Utils.isEmpty(address) && !Utils.isEmpty(name)) {
                final PttButton button = BluetoothSppPttButton.create(
                    address,
                    name,
                    PttButtonMode.HOLD_TO_TALK,
                    System.currentTimeMillis(),
                    0,
                    true,
                    diagnostics,
                    audioManager,
                    blueParrottSdkConnection,
                    bluetoothSppClient,
                    config,
                    logger
                );
                if (action.invoke(button)) {
                    connectDevice(address);
                }
            }
        });
    }

    @Override
    public boolean isSppDeviceConnected(String address) {
        // Stays 0 when no tracked device matches; that is BluetoothProfile.STATE_DISCONNECTED, so
        // an unknown address reports false.
        int status = 0;
        synchronized (this) {
            for (BluetoothSppDevice device : devices) {
                if (device.matchesAddress(address)) {
                    status = device.getState();
                    break;
                }
            }
        }
        return status == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public BluetoothDeviceDescription[] listDevices(boolean dual) {
        final Set<BluetoothDeviceDescription> list = new HashSet<>();
        traverseKnownDevices(dual, new com.seldezo.utils.Consumer<BluetoothDevice>() {
            @Override
            public void accept(final BluetoothDevice device) {
                final BluetoothDeviceDescription description = new BluetoothDeviceDescription(
                    BluetoothDeviceWrapper.getName(device),
                    device.getAddress()
                );
                list.add(description);
            }
        });
        return list.toArray(new BluetoothDeviceDescription[list.size()]);
    }

    @Override
    public void removeListener(BluetoothSppEvents listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public synchronized void setDeviceConnectionStatusInternally(boolean status, String address) {
        if (address != null) {
            BluetoothSppConnection connection = connections.get(address);
            if (connection != null) {
                connection.setConnected(status);
            }
        }
    }

    /**
     * Looks up the exact, case-sensitive address in the bonded set and returns null if the
     * address, adapter or bonded set is missing. Connections use it as their findDevice hook.
     */
    private BluetoothDevice findBondedDevice(final String address) {
        if (address == null) {
            return null;
        }
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            return null;
        }
        BluetoothAdapterWrapper adapterWrapper = new BluetoothAdapterWrapper(adapter);
        Set<BluetoothDevice> deviceList = adapterWrapper.getBondedDevices();
        if (deviceList == null) {
            return null;
        }
        for (BluetoothDevice device : deviceList) {
            if ((device != null) && address.equals(device.getAddress())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Works in two stages. If the audio manager reports a connected Bluetooth device, only that
     * device is checked and the bonded list is never read. Otherwise every bonded device is
     * checked. An exception in either stage is logged and ends the traversal.
     */
    private void traverseKnownDevices(boolean dual, com.seldezo.utils.Consumer<BluetoothDevice> action) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            logger.writeDiagnostic("(SPP) Unable to traverse bonded SPP devices because bluetooth adapter is unavailable");
            return;
        }
        BluetoothDevice buttonDevice;
        Set<BluetoothDevice> deviceList;
        try {
            // Exceptions from checking this single device are caught by the stage-one handler
            // below.
            buttonDevice = audioManager.get().getConnectedBluetoothDevice();
            if (buttonDevice != null) {
                checkDevice(buttonDevice, dual, action);
                return;
            }
            BluetoothAdapterWrapper adapterWrapper = new BluetoothAdapterWrapper(adapter);
            deviceList = adapterWrapper.getBondedDevices();
        } catch (Throwable ex) {
            logger.writeError("(SPP) Can't lookup a button stage 1", ex);
            return;
        }
        try {
            if (deviceList == null) {
                logger.writeError("(SPP) Can't lookup a button stage 1: no connected device and no bonded device list");
                return;
            }
            logger.writeDiagnostic("(SPP) No connected device, falling back to bonded device list (" + deviceList.size() + " devices)");
            // checkDevice reads the address outside its own try block, so an exception there ends
            // this loop through the outer catch.
            for (BluetoothDevice device : deviceList) {
                checkDevice(device, dual, action);
            }
        } catch (Throwable ex) {
            logger.writeError("(SPP) Can't lookup a button stage 1", ex);
        }
    }

    /**
     * Filters run in order: empty address, LE-only type, a dual device already known to the LE
     * client, the ignore list, then the name patterns. Only a device that clears them all reaches
     * the action. A null name becomes empty, which matches no pattern, so nameless devices are
     * never accepted.
     */
    private void checkDevice(final BluetoothDevice device, boolean dual, com.seldezo.utils.Consumer<BluetoothDevice> action) {
        final String address = device.getAddress();
        if (Utils.isEmpty(address)) {
            logger.write("(SPP) Unable to retrieve device address (address is empty)");
            return;
        }
        final String name = Utils.nullToEmpty(BluetoothDeviceWrapper.getName(device));
        try {
            int type = BluetoothDeviceWrapper.getType(device);
            if (type == BluetoothDevice.DEVICE_TYPE_LE) {
                // LE-only devices are not checked as SPP devices.
                return;
            }
            // Skip dual devices that are already known to the LE client.
            if (dual && leClient.isSupported() && leClient.isDeviceKnown(name, address)) {
                logger.write("(SPP) Ignoring a dual device " + BluetoothDeviceWrapper.toString(device));
                return;
            }
            // The ignore check comes before the name patterns, so it overrides them, for example
            // "PTT" or "B01".
            final List<String> list = new ArrayList<>(Arrays.asList(ignoredDeviceNames));
            // "B01" is ignored only when the use case classifies this name as SPP.
            if (blackListInricoB01UseCase.invoke(name) == BluetoothAccessoryType.SPP) {
                list.add("B01");
            }
            if (Algorithms.unsortedListStringFind(list, name)) {
                // Skip blacklisted devices.
                return;
            }
            // Prefix and substring checks are case-sensitive; only "bb radio" ignores case. For
            // example, "Savox 300" passes on its prefix, but "savox 300" fails every check.
            if (name.startsWith("Savox")
                || name.startsWith("SCP")
                || name.startsWith("SHP")
                || name.startsWith("SHM")
                || name.startsWith("Shield")
                || name.startsWith("Orbic")
                || name.startsWith("Vigilite")
                || name.startsWith("Sonim")
                || name.startsWith("NN5")
                || name.contains("GBH-S700")
                || name.contains("GBH-S710")
                || name.contains("GBH-S500")
                || name.contains("PTT")
                || name.contains("BTR-155")
                || name.contains("BTH-101")
                || name.contains("BTH-600")
                || name.contains("BTH-300")
                || name.contains("CODA S")
                || name.contains("BTLMIC")
                || name.contains("BluSkye")
                || name.contains("Shokz")
                || name.contains("B02PTT")
                || name.contains("B01")
                || (StringHelper.indexOfIgnoreCase(name, "bb radio") > -1)) {
                action.accept(device);
            }
        } catch (Throwable ex) {
            logger.writeError("(SPP) Can't lookup a button stage 2 for " + BluetoothDeviceWrapper.toString(device), ex);
        }
    }

    /**
     * Stops and removes any earlier connection and tracked entry for the address first, then
     * tracks the device. If the adapter is absent, disabled or not fully on, it returns after
     * tracking the device and before any connection is made.
     */
    private synchronized void startConnection(BluetoothSppDevice device) {
        final String address = device.getAddress();
        if (Utils.isEmpty(address)) {
            Log.writeErrorEntry("(SPP) Failed to connect (address is empty)");
            return;
        }
        // disconnectAddress re-enters this lock and also drops the address from devices, so the
        // loop below searches a list without it.
        disconnectAddress(address);
        BluetoothSppConnection connection = null;
        boolean found = false;
        for (BluetoothSppDevice i : devices) {
            if (i.matchesAddress(address)) {
                connection = connections.get(address);
                found = true;
                break;
            }
        }
        if (!found) {
            devices.add(device);
        }
        BluetoothAdapter adapter = getAdapter();
        // All three checks are needed: an adapter can report enabled while its state is still
        // turning on.
        if ((adapter == null) || !adapter.isEnabled() || (adapter.getState() != BluetoothAdapter.STATE_ON)) {
            logger.writeDiagnostic(
                "(SPP) Unable to start SPP connection because bluetooth adapter is not ready"
                    + " address=" + address
                    + " adapterPresent=" + (adapter != null)
                    + " enabled=" + ((adapter != null) && adapter.isEnabled())
                    + " state=" + ((adapter != null) ? adapter.getState() : -1)
            );
            return;
        }
        if (connection == null) {
            // Discovery is only cancelled before a new connection is created.
            cancelDiscovery();
            // The anonymous subclass captures address and device, so every hook works on this one
            // accessory.
            connection = new BluetoothSppConnection(device, logger, audioManager.get(), hardwareFailureDiagnosticsUseCase.get()) {
                @Override
                public BluetoothDevice findDevice() {
                    return findBondedDevice(address);
                }
                @Override
                public boolean isAudioActive() {
                    // Reports true only when the adapter exists and is fully on.
                    BluetoothAdapter adapter = getAdapter();
                    return (adapter != null) && (adapter.getState() == BluetoothAdapter.STATE_ON);
                }
                @Override
                public boolean isBusy() {
                    // Treated as busy whenever no client exists or the client is not ready.
                    SeldezoClient client = Environment.getClient();
                    return (client == null) || !client.isReady();
                }
                @Override
                public void onStateChanged() {
                    final int status = device.getState();

                    // Copies the listeners under the lock and calls them outside it, so a listener
                    // may add or remove listeners without disturbing this loop.
                    final BluetoothSppEvents[] listenerArray;
                    final int n;
                    synchronized (listeners) {
                        n = listeners.size();
                        listenerArray = new BluetoothSppEvents[n];
                        listeners.toArray(listenerArray);
                    }
                    for (int i = 0; i < n; ++i) {
                        listenerArray[i].onBluetoothSppConnectionChange(address, device.getName(), status);
                    }

                    final AudioManager aManager = audioManager.get();
                    // The audio manager hears only about the active device's connected and
                    // disconnected transitions; other states go to the listeners alone.
                    if (device.getActive() && (aManager != null)) {
                        if (status == BluetoothProfile.STATE_DISCONNECTED) {
                            aManager.afterSppDisconnect();
                        } else if (status == BluetoothProfile.STATE_CONNECTED) {
                            aManager.afterSppConnect();
                        }
                    }
                }
                @Override
                public void onData(byte[] data, int offset) {
                    // offset is used as the byte count from index 0, so it marks the end of the
                    // received data.
                    String command = StringHelper.bytesToString(data, 0, offset);
                    SmartLog.write("(SPP) Received data: ", command, logger);
                    final String name = device.getName();
                    // Falls back to a localized generic title when the device has no name.
                    final String title = Utils.isEmpty(name)
                            ? languageManager.optString("configure_ptt_button_bluetooth")
                            : name;
                    // Without a client, the data is logged but no button event is sent.
                    if (Environment.getClient() == null) {
                        return;
                    }
                    final PttButton button = pttButtons.getBluetoothSppButton(address);
                    // Stays 0 unless the registered button for this address is a
                    // BluetoothSppPttButton that can map the command.
                    int dataIndex = 0;
                    if (button instanceof BluetoothSppPttButton) {
                        dataIndex = ((BluetoothSppPttButton) button).getDataIndex(command);
                    }
                    // The lock is held for the whole dispatch. Press patterns are tested before
                    // release patterns, and a command matching neither is ignored. For example,
                    // "ET=102;..." sends pressed=true and "ET=103;..." sends pressed=false.
                    synchronized (listeners) {
                        if (AinaSppPttButton.isPressEvent(command)
                                || StoneMountainPttButton.isPressCommand(command)
                                || command.startsWith("ET=102;")
                                || command.startsWith("AT+P")
                                || command.startsWith("#p")
                                || InricoSppButton.isPressEvent(command)) {
                            for (final BluetoothSppEvents listener : listeners) {
                                listener.onBluetoothSppButtonStateChange(address, title, true, dataIndex);
                            }
                        } else if (AinaSppPttButton.isReleaseEvent(command)
                                || StoneMountainPttButton.isReleaseCommand(command)
                                || command.startsWith("ET=103;")
                                || command.startsWith("AT+R")
                                || command.startsWith("#r")
                                || InricoSppButton.isReleaseEvent(command)) {
                            for (final BluetoothSppEvents listener : listeners) {
                                listener.onBluetoothSppButtonStateChange(address, title, false, dataIndex);
                            }
                        }
                    }
                }
            };
            // Only new connections are stored; a reused one is already in the map.
            connections.put(address, connection);
        }
        // Runs for both a newly built connection and one found in the map.
        connection.start();
    }

    /**
     * Any failure to cancel discovery is logged and swallowed, so connection setup continues.
     */
    private void cancelDiscovery() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {
            try {
                adapter.cancelDiscovery();
            } catch (Throwable ex) {
                Log.writeError("(SPP) Failed to cancel discovery", ex);
            }
        }
    }

    /**
     * An empty or null address stops every connection and clears both collections. Otherwise only
     * that address is stopped and untracked. The device entry is removed even when no connection
     * existed for it.
     */
    private synchronized void disconnectAddress(String address) {
        if (Utils.isEmpty(address)) {
            logger.writeDiagnostic(
                "(SPP) Disconnecting all SPP devices"
                    + " activeConnections=" + connections.size()
                    + " trackedDevices=" + devices.size()
            );
            final Collection<BluetoothSppConnection> values = connections.values();
            for (BluetoothSppConnection connection : values) {
                connection.stop();
            }
            connections.clear();
            devices.clear();
        } else {
            // Removing the entry before stopping it means a stopped connection is never found
            // again by connectDevice.
            BluetoothSppConnection connection = connections.remove(address);
            if (connection != null) {
                connection.stop();
            } else {
                logger.writeDiagnostic(
                    "(SPP) Ignoring disconnect request because no active SPP connection was found"
                        + " address=" + address
                );
            }
            int index = Algorithms.unsortedListFindIndex(BluetoothSppDevice.comparator(), devices, address);
            if (index >= 0) {
                devices.remove(index);
            }
        }
    }

}
