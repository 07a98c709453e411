package com.seldezo.ui;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;

/**
 * The small toast that tells of a message coming in or going out.
 */
public interface MessageToast {
    void hide();

    void showIncomingAdhoc(Contact c, String channelName);

    void showIncomingAlert(Contact c, ChannelUser cu, String from);

    void showIncomingAudio(Contact c, ChannelUser cu);

    void showIncomingImage(Contact c, ChannelUser cu);

    void showIncomingLocation(Contact c, ChannelUser cu, String text);

    void showIncomingText(Contact c, ChannelUser cu, String text);

    void showOutgoingAudio(Contact c);

    void showOutgoingAudioNoRecipient();
}
