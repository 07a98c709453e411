/*
 * Defines the fixed on-screen push-to-talk button as a PttButtonImpl variant. It always reports
 * itself available, is not removable, cannot run in the background and takes no per-button
 * contacts. Its display name comes from the localized string table. fromJson rebuilds a button
 * from a saved JSON record, and clone duplicates one through the constructor plus the base copy.
 */
package com.seldezo.platform.buttons;

import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.PttButtonImpl;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.localization.LanguageManager;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtonType;

import dagger.Lazy;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenPttButton extends PttButtonImpl {

    public ScreenPttButton(String id, String name, PttButtonMode mode, boolean handleInBackground,
                           Lazy<Diagnostics> diagnostics, Lazy<AudioManager> audioManager, Lazy<BlueParrottSdkConnection> bluetoothConnection,
                           Config config, LanguageManager languageManager, Logger logger) {
        super(id, name, mode, PttButtonType.Screen, handleInBackground, diagnostics, audioManager, bluetoothConnection, config, logger);
        this.languageManager = languageManager;
    }

    /**
     * Assigned after the super call and used only to look up the localized display name.
     */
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
    public String getDisplayName() {
        // The visible label comes from a localization key rather than the stored name field, so it
        // follows the current language.
        return languageManager.optString("advanced_ptt_button_screen");
    }

    @Override
    public boolean isBackgroundCapable() {
        return false;
    }

    @Override
    public PttButtonImpl clone() {
        // The constructor carries the identity fields. copy(b) then writes this button's remaining
        // base-class state into the new instance: copy moves data from this to its argument.
        ScreenPttButton b = new ScreenPttButton(id, name, mode, handleInBackground, diagnostics, audioManager, bluetoothConnection, config, languageManager, logger);
        copy(b);
        return b;
    }

    public static ScreenPttButton fromJson(JSONObject json, Lazy<Diagnostics> diagnostics, Lazy<AudioManager> audioManager, Lazy<BlueParrottSdkConnection> bluetoothConnection, Config config, LanguageManager languageManager, Logger logger) {
        // A null record yields null rather than an exception.
        if (json == null)
            return null;
        try {
            // The keys mode, id, name and handleInBackground are all required. If any is missing
            // or mistyped, JSONException is caught below and the method returns null. For example,
            // a record lacking handleInBackground gives null.
            int mode = json.getInt("mode");
            ScreenPttButton btn = new ScreenPttButton(json.getString("id"), json.getString("name"), PttButtonMode.fromInt(mode),
                    json.getBoolean("handleInBackground"), diagnostics, audioManager, bluetoothConnection, config, languageManager, logger);
            // Lets the base class read any contact data stored in the same record.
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
