/*
 * Defines a PTT button of the Blacklist type on top of PttButtonImpl, which can be restored from
 * JSON by fromJson or duplicated by clone. Both paths build a new instance through the constructor
 * and then add state the constructor does not take: fromJson loads button contacts from the JSON,
 * and clone hands the new instance to copy. The button reports itself as unavailable, not
 * background capable and removable. It supports button contacts and is matched by name rather than
 * id.
 */
package com.seldezo.platform.buttons;

import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.PttButtonImpl;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtonType;

import dagger.Lazy;

import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistPttButton extends PttButtonImpl {

    public BlacklistPttButton(
            String id,
            String name,
            PttButtonMode mode,
            boolean handleInBackground,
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
                PttButtonType.Blacklist,
                handleInBackground,
                diagnostics,
                audioManager,
                bluetoothConnection,
                config,
                logger
        );
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // The other object must also be a BlacklistPttButton before the inherited comparison runs,
        // so a button of another subclass with equal base fields never counts as equal.
        return obj instanceof BlacklistPttButton && super.equals(obj);
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    public static BlacklistPttButton fromJson(
            JSONObject json,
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
            String id = json.getString("id");
            String name = json.getString("name");
            // A missing "mode" key falls back to PttButtonMode.NONE instead of throwing. id, name
            // and handleInBackground are required, and a missing one throws JSONException, so the
            // whole call returns null.
            PttButtonMode mode = json.has("mode") ? PttButtonMode.fromInt(json.getInt("mode")) : PttButtonMode.NONE;
            boolean handleInBackground = json.getBoolean("handleInBackground");
            BlacklistPttButton result = new BlacklistPttButton(id, name, mode, handleInBackground, diagnostics, audioManager, bluetoothConnection, config, logger);
            // Contacts are loaded only after construction, onto the finished instance that is
            // returned.
            result.loadButtonContacts(json);
            return result;
        }
        catch (JSONException ignored) {
            return null;
        }
    }

    @Override
    public PttButtonImpl clone() {
        BlacklistPttButton other = new BlacklistPttButton(
            id, name, mode, handleInBackground, diagnostics, audioManager, bluetoothConnection, config, logger
        );
        // The constructor takes only the listed fields; copy from the base class moves the
        // remaining state onto the new instance.
        copy(other);
        return other;
    }

    @Override
    public boolean supportsButtonContacts() {
        return true;
    }

    @Override
    public boolean isCompareNameAsId() { return true; }

    @Override
    public boolean isBackgroundCapable() {
        return false;
    }

    @Override
    public boolean isRemovable() { return true; }
}
