/*
 * Defines the Plantronics kind of headset-button PTT button. It inherits connection monitoring and
 * the compareNameAsId flag from HeadsetButtonReceiverPttButton and adds JSON loading and cloning.
 * fromJson needs id, name, mode and handleInBackground, reads compareNameAsId as optional, and
 * then loads button contacts. clone rebuilds the button from its current fields and lets copy
 * carry over the rest. The button reports itself as unavailable and removable, and it supports
 * button contacts.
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

public class PlantronicsPttButton extends HeadsetButtonReceiverPttButton {

    public PlantronicsPttButton(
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
                PttButtonType.Plantronics,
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
        // The flag is passed through isCompareNameAsId() because the field is private to the
        // parent class; copy then applies the same value to the new instance.
        PlantronicsPttButton other = new PlantronicsPttButton(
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
        // Both objects must be PlantronicsPttButton before the parent comparison runs, so a
        // CodaWheel or Dellking button with the same fields is never equal to this one.
        return o instanceof PlantronicsPttButton && super.equals(o);
    }

    @Override
    public String getDisplayName() {
        // Shows the stored name as it is, with no lookup or localization.
        return name;
    }

    public static PlantronicsPttButton fromJson(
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
            // A missing id, name, mode or handleInBackground throws JSONException and the method
            // returns null. compareNameAsId defaults to false through optBoolean when the key is
            // absent.
            PlantronicsPttButton result = new PlantronicsPttButton(
                    json.getString("id"),
                    json.getString("name"),
                    PttButtonMode.fromInt(json.getInt("mode")),
                    json.getBoolean("handleInBackground"),
                    json.optBoolean("compareNameAsId"),
                    diagnostics,
                    audioManager,
                    bluetoothConnection,
                    config,
                    logger
            );
            // Contacts are loaded only after construction succeeds, onto the instance that is
            // returned.
            result.loadButtonContacts(json);
            return result;
        }
        catch (JSONException ignored) {
            return null;
        }
    }
}
