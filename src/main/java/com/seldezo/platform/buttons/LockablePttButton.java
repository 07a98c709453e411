/*
 * Base for PTT buttons that are identified by a numeric key code held in the name string.
 * getKeyCode parses that name. getDisplayName turns the parsed code into a localized label through
 * PttButtonIdentifier and the LanguageManager. isHeadsetButton checks the parsed code against the
 * configured wired and USB headset modes and the configured PTT key.
 */
package com.seldezo.platform.buttons;

import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.PttButtonImpl;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Environment;
import com.seldezo.platform.input.PttButtonIdentifier;
import com.seldezo.pttbuttons.PttButtonKeyCode;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.pttbuttons.PttButtonUtils;
import com.seldezo.pttbuttons.UsbHeadsetModeConfig;

import dagger.Lazy;

public abstract class LockablePttButton extends PttButtonImpl implements PttButtonKeyCode {

    public LockablePttButton(
        String id,
        String name,
        PttButtonMode mode,
        PttButtonType type,
        boolean handleInBackground,
        Lazy<Diagnostics> diagnostics,
        Lazy<AudioManager> audioManager,
        Lazy<BlueParrottSdkConnection> bluetoothConnection,
        Config config,
        LanguageManager languageManager,
        Logger logger
    ) {
        super(id, name, mode, type, handleInBackground, diagnostics, audioManager, bluetoothConnection, config, logger);
        this.languageManager = languageManager;
    }

    @Override
    public int getKeyCode() {
        if (name != null) {
            try {
                // A non-numeric or null name gives -1. For example, "24" yields 24 while
                // "hardware" yields -1.
                return Integer.parseInt(name);
            }
            catch (Throwable ex) {
                return -1;
            }
        }
        return -1;
    }

    @Override
    public String getDisplayName() {
        SeldezoClient client = Environment.getClient();
        String rawName = name;
        PttButtonType buttonType = type;
        // Without a client the raw name is returned unchanged, and it may be null.
        if (client == null) {
            return name;
        }
        if (rawName != null) {
            try {
                // Any failure here, whether from parsing or from the lookup, falls through to the
                // type label.
                return PttButtonIdentifier.getButtonName(this, Integer.parseInt(rawName), languageManager);
            }
            catch (Throwable ex) {
            }
        }
        // Types other than Hardware and Media end up with an empty string.
        String typeLabel = "";
        if (buttonType == PttButtonType.Hardware) {
            typeLabel = languageManager.optString("advanced_ptt_button_hardware");
        }
        else if (buttonType == PttButtonType.Media) {
            typeLabel = languageManager.optString("advanced_ptt_button_media");
        }
        return typeLabel;
    }

    public boolean isHeadsetButton() {
        // A wired or USB headset key counts as a headset button only when the matching headset
        // mode is set in config; otherwise the check falls through to the configured PTT key.
        if (PttButtonUtils.isWiredHeadsetKey(getKeyCode()) && config.getPttHeadsetMode().getServerEntryExists()) {
            return true;
        }
        if (PttButtonUtils.isUsbHeadsetKey(getKeyCode())
                && UsbHeadsetModeConfig.Companion.fromServerName((String) config.getUsbPttHeadsetMode().getValue()) != UsbHeadsetModeConfig.NOT_SET) {
            return true;
        }

        int headsetKeyCode = (int) config.getPttKey().getValue();
        // A negative configured key is treated as matching no button.
        if (headsetKeyCode < 0) {
            return false;
        }

        String rawName = name;
        if (rawName == null) {
            return false;
        }

        try {
            int buttonKeyCode = Integer.parseInt(rawName);
            // For example, a name of "79" with a configured key of 79 returns true, while a
            // non-numeric name returns false.
            return buttonKeyCode == headsetKeyCode;
        }
        catch (Throwable ex) {
            return false;
        }
    }

    protected final LanguageManager languageManager;
}
