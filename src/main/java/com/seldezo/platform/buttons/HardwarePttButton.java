/*
 * Models a hardware key used as a PTT button, where the inherited LockablePttButton treats the
 * stored name as a numeric key code. It adds two flags, emergencyOnly and emergency. fromJson
 * reads them as optional booleans, writeJsonFields writes them under "emergencyOnly" and
 * "isEmergency", and copy pushes them onto another HardwarePttButton, which is also how clone gets
 * them. The button is removable only while its key code is not recognized as a headset button, and
 * it asks for activity key events whenever the key code is not 0.
 */
package com.seldezo.platform.buttons;

import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.PttButtonImpl;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.localization.LanguageManager;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtonType;

import dagger.Lazy;

import org.json.JSONException;
import org.json.JSONObject;

public class HardwarePttButton extends LockablePttButton {

    public HardwarePttButton(
        String id,
        String name,
        PttButtonMode mode,
        boolean handleInBackground,
        Lazy<Diagnostics> diagnostics,
        Lazy<AudioManager> audioManager,
        Lazy<BlueParrottSdkConnection> bluetoothConnection,
        Config config,
        LanguageManager languageManager,
        Logger logger
    ) {
        // A null name is replaced by "hardware" before it reaches the parent, so getKeyCode then
        // fails to parse it and returns -1.
        super(
            id,
            name != null ? name : "hardware",
            mode,
            PttButtonType.Hardware,
            handleInBackground,
            diagnostics,
            audioManager,
            bluetoothConnection,
            config,
            languageManager,
            logger
        );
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
    public boolean isCompareNameAsId() { return true; }

    @Override
    public void copy(PttButton other) {
        // The base state is copied first. The two flags are copied only when the target is also a
        // HardwarePttButton; for any other button type, copying stops after the base state.
        super.copy(other);
        if (!(other instanceof HardwarePttButton)) {
            return;
        }
        HardwarePttButton hardwareOther = (HardwarePttButton)other;
        hardwareOther.setEmergencyOnly(emergencyOnly);
        hardwareOther.setEmergency(emergency);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HardwarePttButton && super.equals(o);
    }

    @Override
    public boolean isBackgroundCapable() {
        return true;
    }

    @Override
    public boolean isRemovable() {
        // A button that isHeadsetButton recognizes, for example a wired headset key while a
        // headset mode is configured, cannot be removed.
        return !isHeadsetButton();
    }

    @Override
    public boolean getNeedsActivityKeyEvents() {
        // getKeyCode returns -1 for a non-numeric name, and -1 is not 0, so such buttons still ask
        // for key events; only a name that parses to 0 turns them off.
        return getKeyCode() != 0;
    }

    public boolean isEmergencyOnly() {
        return emergencyOnly;
    }

    public boolean isEmergency() {
        return emergency;
    }

    public void setEmergencyOnly(boolean value) {
        emergencyOnly = value;
    }

    public void setEmergency(boolean value)
    {
        emergency = value;
    }

    @Override
    public void writeJsonFields(JSONObject json) throws JSONException {
        super.writeJsonFields(json);
        // A JSONException from these two puts is dropped, so the fields written by the super call
        // stay in json either way.
        try {
            json.put("emergencyOnly", isEmergencyOnly());
            json.put("isEmergency", isEmergency());
        }
        catch (JSONException ignored) {
        }
    }

    // Static

    public static HardwarePttButton fromJson(
        JSONObject json,
        Lazy<Diagnostics> diagnostics,
        Lazy<AudioManager> audioManager,
        Lazy<BlueParrottSdkConnection> bluetoothConnection,
        Config config,
        LanguageManager languageManager,
        Logger logger
    ) {
        if (json == null) {
            return null;
        }

        try {
            // Create the button.

            HardwarePttButton result = new HardwarePttButton(
                    json.getString("id"),
                    json.getString("name"),
                    PttButtonMode.fromInt(json.getInt("mode")),
                    json.getBoolean("handleInBackground"),
                    diagnostics,
                    audioManager,
                    bluetoothConnection,
                    config,
                    languageManager,
                    logger
            );

            // Optional "emergency only" and "emergency" flags.
            result.setEmergencyOnly(json.optBoolean("emergencyOnly"));
            // The key is "isEmergency", the same key writeJsonFields writes, not "emergency".
            result.setEmergency(json.optBoolean("isEmergency"));

            // Optional button contacts.
            result.loadButtonContacts(json);

            return result;
        }
        catch (JSONException ignored) {
            return null;
        }
    }

    @Override
    public PttButtonImpl clone() {
        // The constructor has no parameters for the emergency flags, so copy supplies them along
        // with the base state.
        HardwarePttButton other = new HardwarePttButton(id, name, mode, handleInBackground, diagnostics, audioManager, bluetoothConnection, config, languageManager, logger);
        copy(other);
        return other;
    }

    /**
     * Both flags start as false, which is also the value optBoolean gives when a key is absent.
     */
    private boolean emergencyOnly;
    private boolean emergency;
}
