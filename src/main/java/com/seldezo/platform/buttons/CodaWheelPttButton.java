/*
 * Defines the CodaWheel kind of headset-button PTT button. It inherits connection monitoring and
 * the compareNameAsId flag from HeadsetButtonReceiverPttButton and adds JSON loading and cloning.
 * fromJson builds an instance from the JSON fields, defaulting the mode to hold-to-talk, and then
 * loads button contacts. clone passes the current fields, including compareNameAsId, to the
 * constructor and lets copy carry over the rest. The button reports itself as unavailable and
 * removable, and it supports button contacts.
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

public class CodaWheelPttButton extends HeadsetButtonReceiverPttButton {

    public CodaWheelPttButton(
            String id,
            String name,
            PttButtonMode mode,
            boolean handleInBackground,
            boolean compareNameAsId,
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
                PttButtonType.CodaWheel,
                handleInBackground,
                compareNameAsId,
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
    public boolean supportsButtonContacts() {
        return true;
    }

    @Override
    public boolean isRemovable() {
        return true;
    }

    @Override
    public PttButtonImpl clone() {
        // isCompareNameAsId() is used because the flag is private to the parent class; copy then
        // sets the same value on the new instance again.
        CodaWheelPttButton other = new CodaWheelPttButton(
                id,
                name,
                mode,
                handleInBackground,
                isCompareNameAsId(),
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
    public boolean equals(Object o) {
        // Both objects must be CodaWheelPttButton before the parent checks run, so a Dellking or
        // Plantronics button with the same fields is never equal to this one.
        return o instanceof CodaWheelPttButton && super.equals(o);
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    public static CodaWheelPttButton fromJson(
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
            // Unlike the Dellking and Plantronics loaders, a missing mode does not throw here; it
            // falls back to HOLD_TO_TALK. The default is given in its int form because fromInt
            // takes an int.
            PttButtonMode mode = PttButtonMode.fromInt(json.optInt("mode", PttButtonMode.HOLD_TO_TALK.toInt()));
            // id, name and handleInBackground are still required, while compareNameAsId is
            // optional and defaults to false through optBoolean.
            CodaWheelPttButton result = new CodaWheelPttButton(
                    json.getString("id"),
                    json.getString("name"),
                    mode,
                    json.getBoolean("handleInBackground"),
                    json.optBoolean("compareNameAsId"),
                    diagnostics,
                    audioManager,
                    bluetoothConnection,
                    config,
                    logger
            );
            // Contacts are attached to the built instance before it is returned.
            result.loadButtonContacts(json);
            return result;
        }
        catch (JSONException e) {
            // A missing required key lands here, and the caller gets null rather than an
            // exception.
            return null;
        }
    }
}
