package com.seldezo.core;

import android.content.Intent;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.core.bluetooth.BluetoothAccessoryState;
import com.seldezo.core.bluetooth.BluetoothAccessoryType;
import com.seldezo.core.permissions.PermissionError;
import com.seldezo.pttbuttons.PttButton;

/**
 * The app embedded in another app through the SDK: the host hands this in (see
 * SingletonDependencies.sdkHelper) to hear about the app's state and to adjust its behaviour.
 */
public interface SdkHelper {
    void start();

    void stop();

    void notifyAppState();

    void notifyAudioState();

    void notifyContactSelected();

    void notifyMessageState();

    void notifyAccountSignedOut();

    void notifyPermissionsError(PermissionError error);

    void notifyBluetoothAccessoryState(BluetoothAccessoryType type, BluetoothAccessoryState state, PttButton button);

    boolean getShowBtAccessoryNotifications();

    void resetShowBtAccessoryNotifications();

    /**
     * True when the host handles the wired headset's buttons itself.
     */
    boolean getHeadsetHandlerActive();

    /**
     * Puts the contact into the intent that returns it to the host.
     */
    void contactToIntent(Intent intent, Contact contact, String subchannel, ChannelUser channelUser, String source);
}
