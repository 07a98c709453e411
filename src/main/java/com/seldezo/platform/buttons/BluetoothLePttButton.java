/*
 * Represents a Bluetooth LE PTT button whose connection state and signal strength are read from a
 * BluetoothLeClient, keyed by the button's id. fromJson4 restores a button from JSON by first
 * offering the object to the AinaBlePttButton and SeldezoBlePttButton factories, and builds a
 * plain instance only when both give null; whichever instance results then has its button contacts
 * loaded. getMonitor builds a fresh BluetoothLeConnectionMonitor on each call, and isConnected and
 * getConnectivityQuality both go through it. getConnectivityQuality maps the client's current RSSI
 * reading to a 0 to 4 scale and uses negative codes for the not-connected and no-reading cases.
 * The stored rssi field changes only through setRssi and is not read by getConnectivityQuality.
 */
package com.seldezo.platform.buttons;

import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.PttButtonImpl;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.pttbuttons.BluetoothLeConnectionMonitor;
import com.seldezo.pttbuttons.ConnectedPttButton;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.pttbuttons.PttConnectionMonitor;
import com.seldezo.util.StringUtils;

import dagger.Lazy;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothLePttButton extends PttButtonImpl implements ConnectedPttButton {

    public BluetoothLePttButton(
        String id,
        String name,
        PttButtonMode mode,
        long lastConnectTime,
        long lastDisconnectTime,
        boolean handleInBackground,
        BluetoothLeClient client,
        Lazy<Diagnostics> diagnostics,
        Lazy<AudioManager> audioManager,
        Lazy<BlueParrottSdkConnection> bluetoothConnection,
        Config config,
        Logger logger
    ) {
        super(
            id,
            name,
            mode,
            PttButtonType.BluetoothLe,
            lastConnectTime,
            lastDisconnectTime,
            handleInBackground,
            diagnostics,
            audioManager,
            bluetoothConnection,
            config,
            logger
        );
        // The client may be null; disconnect and readRssi treat a null client as nothing to do.
        this.client = client;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean supportsButtonContacts() {
        return true;
    }

    @Override
    public PttButtonImpl clone() {
        // The clone keeps the same client reference and both connection timestamps, and copy then
        // transfers the base-class state.
        BluetoothLePttButton other = new BluetoothLePttButton(
            id,
            name,
            mode,
            lastConnectTime,
            lastDisconnectTime,
            handleInBackground,
            client,
            diagnostics,
            audioManager,
            bluetoothConnection,
            config,
            logger
        );
        copy(other);
        return other;
    }

    @Override
    public void disconnect() {
        if (client != null) {
            // The client identifies the device by this button's id.
            client.disconnectDevice(getId());
        }
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BluetoothLePttButton && super.equals(o);
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public int getConnectivityQuality() {
        // -1 means not connected. It is checked before RSSI, so a disconnected button never
        // reports a signal level.
        if (!getMonitor().isConnected()) {
            return -1;
        }
        Integer rssi = readRssi();
        if (rssi == null) {
            // -2 means the button is connected but no RSSI is available, which includes the case
            // where no client is set.
            return -2;
        }
        int value = rssi;
        // Bands: -50 or above gives 4, -51 to -74 gives 3, -75 to -84 gives 2, -85 to -94 gives 1,
        // and -95 or below gives 0. For example, -80 fails the first two tests and passes value >
        // -85, so it returns 2.
        if (value >= -50) {
            return 4;
        }
        if (value > -75) {
            return 3;
        }
        if (value > -85) {
            return 2;
        }
        if (value > -95) {
            return 1;
        }
        return 0;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public PttConnectionMonitor getMonitor() {
        // Nothing is cached here; every call builds a new monitor for this id and client.
        return new BluetoothLeConnectionMonitor(getId(), client);
    }

    @Override
    public boolean isConnected() {
        PttConnectionMonitor monitor = getMonitor();
        return monitor.isConnected();
    }

    @Override
    public boolean isCompareNameAsId() {
        return false;
    }

    @Override
    public boolean isBackgroundCapable() {
        return true;
    }

    @Override
    public boolean isRemovable() {
        return true;
    }

    private final BluetoothLeClient client;
    private int rssi;

    public static boolean isShokzName(String name) {
        // Case-insensitive substring match on "shokz"; null input is handled as StringUtils
        // handles it.
        return StringUtils.containsCaseInsensitive(name, "shokz");
    }

    public static boolean isB02PttName(String name) {
        // Unlike isShokzName, these two checks are case-sensitive and return false for null.
        // "B02PTT" may appear anywhere in the name, while "APTT" must be a prefix.
        return name != null && name.contains("B02PTT");
    }

    public static boolean isAinaPttName(String name) {
        return name != null && name.startsWith("APTT");
    }

    public static BluetoothLePttButton fromJson4(
        JSONObject json,
        BluetoothLeClient client,
        Lazy<Diagnostics> diagnostics,
        Lazy<AudioManager> audioManager,
        Lazy<BlueParrottSdkConnection> bluetoothConnection,
        Config config,
        Logger logger
    ) {
        if (json == null) {
            return null;
        }

        try {
            // Create the button.

            BluetoothLePttButton result = AinaBlePttButton.fromJson(json, client, diagnostics, audioManager, bluetoothConnection, config, logger);
            // The Aina factory is tried first, then the Seldezo one, then the plain button. A null
            // result falls through to the next, so this order decides which type wins.
            if (result == null) {
                result = SeldezoBlePttButton.create(json, client, diagnostics, audioManager, bluetoothConnection, config, logger);
            }
            if (result == null) {
                // The plain fallback requires id, name, mode and handleInBackground. Both
                // timestamps are read with optLong, so they default to 0 when absent.
                result = new BluetoothLePttButton(
                    json.getString("id"),
                    json.getString("name"),
                    PttButtonMode.fromInt(json.getInt("mode")),
                    json.optLong("lastConnectTime"),
                    json.optLong("lastDisconnectTime"),
                    json.getBoolean("handleInBackground"),
                    client,
                    diagnostics,
                    audioManager,
                    bluetoothConnection,
                    config,
                    logger
                );
            }

            // Optional button contacts.
            result.loadButtonContacts(json);
            
            return result;
        }
        catch (JSONException ignored) {
            // A JSONException raised inside the try, for example from a missing required key,
            // makes the method return null instead of a partly built button.
            return null;
        }
    }

    private Integer readRssi() {
        if (client == null) {
            return null;
        }
        // Returns null when no client is set, and getConnectivityQuality turns null into -2.
        return client.getRSSI(getId());
    }
}
