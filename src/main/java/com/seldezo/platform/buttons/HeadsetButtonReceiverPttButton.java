/*
 * Base for PTT buttons whose connection state comes from a Bluetooth audio accessory monitor,
 * built from the AudioManager's Bluetooth audio source. A compareNameAsId flag decides whether the
 * monitor is given the button id as a fallback or null, and copy carries that flag onto another
 * button of this family. The monitor is created on first use and cached. Connectivity quality is 4
 * when that monitor reports a connection and -1 otherwise, and disconnect does nothing.
 */
package com.seldezo.platform.buttons;

import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.PttButtonImpl;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.pttbuttons.BluetoothAudioAccessoryConnectionMonitor;
import com.seldezo.pttbuttons.ConnectedPttButton;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.pttbuttons.PttConnectionMonitor;

import dagger.Lazy;

public abstract class HeadsetButtonReceiverPttButton extends PttButtonImpl implements ConnectedPttButton {

    public HeadsetButtonReceiverPttButton(
            String id,
            String name,
            PttButtonMode mode,
            PttButtonType type,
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
                type,
                handleInBackground,
                diagnostics,
                audioManager,
                bluetoothConnection,
                config,
                logger
        );
        this.compareNameAsId = compareNameAsId;
    }

    private void setCompareNameAsId(boolean compareNameAsId) {
        this.compareNameAsId = compareNameAsId;
    }

    @Override
    public boolean isCompareNameAsId() {
        return compareNameAsId;
    }

    @Override
    public void copy(PttButton other) {
        super.copy(other);
        if (!(other instanceof HeadsetButtonReceiverPttButton)) {
            return;
        }
        HeadsetButtonReceiverPttButton button = (HeadsetButtonReceiverPttButton)other;
        // setCompareNameAsId is private, but code in this class may call it on another instance of
        // the same class.
        button.setCompareNameAsId(compareNameAsId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HeadsetButtonReceiverPttButton && super.equals(o);
    }

    @Override
    public boolean isBackgroundCapable() {
        return true;
    }

    @Override
    public int getConnectivityQuality() {
        boolean connected = getMonitor().isConnected();
        if (connected) {
            return 4;
        }
        return -1;
    }

    @Override
    public PttConnectionMonitor getMonitor() {
        // Once built, the cached monitor is reused even if compareNameAsId changes later, so the
        // fallback id chosen on the first call stays in effect.
        if (monitor != null) {
            return monitor;
        }
        // When names are compared instead of ids, no fallback id is passed; otherwise the button's
        // own id is passed.
        String fallbackId = isCompareNameAsId() ? null : getId();
        AudioManager manager = audioManager.get();
        // If the lazy AudioManager yields null, the monitor is built with a null Bluetooth audio
        // source.
        monitor = new BluetoothAudioAccessoryConnectionMonitor(manager != null ? manager.onGetBluetoothAudio() : null, fallbackId);
        return monitor;
    }

    @Override
    public void disconnect() {
        // Nothing
    }

    private boolean compareNameAsId;
    private BluetoothAudioAccessoryConnectionMonitor monitor;
}
