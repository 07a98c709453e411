/*
 * Models the voice-activated push-to-talk button as a PttButtonImpl variant with one extra
 * persisted flag, keepEnabledWhenScreenLocked. That flag is carried through clone and copy,
 * compared in equals, written in writeJsonFields and read back in fromJson with a default. The
 * button is background capable and not removable. It is reported as shown only when its mode is
 * hold-to-talk.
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

public class VoxPttButton extends PttButtonImpl {
    /**
     * Used by fromJson when the key is absent, so records saved without the flag load with it off.
     */
    public static final boolean defaultKeepEnabledWhenScreenLocked = false;
    /**
     * isShown compares the current mode against this value.
     */
    public static final PttButtonMode defaultHoldMode = PttButtonMode.HOLD_TO_TALK;
    public static final PttButtonMode defaultToggleMode = PttButtonMode.TOGGLE;

    /**
     * Mutable through the setter. copy and equals both include it, so two buttons differing only
     * here are not equal.
     */
    private boolean keepEnabledWhenScreenLocked;

    public VoxPttButton(String id, String name, PttButtonMode mode, boolean handleInBackground,
                        boolean keepEnabledWhenScreenLocked, Lazy<Diagnostics> diagnostics, Lazy<AudioManager> audioManager, Lazy<BlueParrottSdkConnection> bluetoothConnection,
                        Config config, LanguageManager languageManager, Logger logger) {
        super(id, name, mode, PttButtonType.Vox, handleInBackground, diagnostics, audioManager, bluetoothConnection, config, logger);
        this.keepEnabledWhenScreenLocked = keepEnabledWhenScreenLocked;
        this.languageManager = languageManager;
    }

    private final LanguageManager languageManager;

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean supportsButtonContacts() {
        return false;
    }

    @Override
    public boolean isCompareNameAsId() {
        return true;
    }

    @Override
    public void copy(PttButton other) {
        // Copies the base state first. The flag is then written from this into other, and only
        // when the target is also a VoxPttButton; any other target gets just the base state.
        super.copy(other);
        if (!(other instanceof VoxPttButton))
            return;
        VoxPttButton o = (VoxPttButton)other;
        o.keepEnabledWhenScreenLocked = this.keepEnabledWhenScreenLocked;
    }

    @Override
    public boolean equals(Object other) {
        // Both sides must be VoxPttButton, be equal by the base rules and carry the same flag.
        return other instanceof VoxPttButton && super.equals(other) && this.keepEnabledWhenScreenLocked == ((VoxPttButton)other).keepEnabledWhenScreenLocked;
    }

    public boolean isKeepEnabledWhenScreenLocked() {
        return keepEnabledWhenScreenLocked;
    }

    @Override
    public String getDisplayName() {
        return languageManager.optString("advanced_ptt_button_vox");
    }

    @Override
    public boolean isBackgroundCapable() {
        return true;
    }

    @Override
    public boolean isShown() {
        // Only HOLD_TO_TALK returns true, so a button in TOGGLE mode reports false.
        return mode == defaultHoldMode;
    }

    @Override
    public void writeJsonFields(JSONObject json) throws JSONException {
        super.writeJsonFields(json);
        // A failure writing the flag is swallowed, so the base fields already written stay in the
        // object. Only the super call can still throw.
        try {
            json.put("keepEnabledWhenScreenLocked", isKeepEnabledWhenScreenLocked());
        } catch (JSONException ignore) {
        }
    }

    public void setKeepEnabledWhenScreenLocked(boolean keepEnabledWhenScreenLocked) {
        this.keepEnabledWhenScreenLocked = keepEnabledWhenScreenLocked;
    }

    @Override
    public PttButtonImpl clone() {
        // The flag is passed to the constructor, and copy(b) then sets it again together with the
        // base state.
        VoxPttButton b = new VoxPttButton(id, name, mode, handleInBackground,
                keepEnabledWhenScreenLocked, diagnostics, audioManager, bluetoothConnection, config, languageManager, logger);
        copy(b);
        return b;
    }

    public static VoxPttButton fromJson(JSONObject json,  Lazy<Diagnostics> diagnostics, Lazy<AudioManager> audioManager, Lazy<BlueParrottSdkConnection> bluetoothConnection,
                                                  Config config, LanguageManager languageManager, Logger logger) {
        if (json == null)
            return null;
        try {
            int mode = json.getInt("mode");
            VoxPttButton btn = new VoxPttButton(json.getString("id"), json.getString("name"), PttButtonMode.fromInt(mode),
                    json.getBoolean("handleInBackground"),
                    json.optBoolean("keepEnabledWhenScreenLocked", defaultKeepEnabledWhenScreenLocked),
                    diagnostics, audioManager, bluetoothConnection, config, languageManager, logger);
            btn.loadButtonContacts(json);
            return btn;
        } catch (JSONException ignore) {
        }
        return null;
    }

    @Override
    public boolean isRemovable() {
        return false;
    }
}
