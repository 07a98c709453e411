/*
 * Shows on-screen toasts for incoming and outgoing messages, with each new toast replacing the one
 * before. Each public show method picks a localization key by whether the contact is a Channel and
 * resolves display names for the sender and the channel. It then calls showToast, which fills the
 * template and builds styled text for the current theme on the calling thread. Showing and
 * cancelling are posted through the foreground-scoped Runner, so the shared toast field is changed
 * only inside posted tasks.
 */
package com.seldezo.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.Toast;

import com.seldezo.client.core.DisplayNamesCombinations;
import com.seldezo.config.Config;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.core.DisplayNames;
import com.seldezo.di.ForegroundScope;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Utils;
import com.seldezo.util.Runner;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import javax.inject.Inject;

public class MessageToastImpl implements MessageToast {
    private final Context context;
    private final LanguageManager languageManager;
    private final DisplayNames displayNames;
    /**
     * Resolved with get() at each post rather than at construction.
     */
    private final Lazy<Runner> runner;
    private final Config config;

    @Inject
    public MessageToastImpl(
        Context context,
        LanguageManager languageManager,
        DisplayNames displayNames,
        @ForegroundScope Lazy<Runner> runner,
        Config config)
    {
        this.context = context;
        this.languageManager = languageManager;
        this.displayNames = displayNames;
        this.runner = runner;
        this.config = config;
    }

    /**
     * The toast on screen, or null; set by showToast and cleared by hide, both only inside posted
     * tasks.
     */
    private Toast toast;

    @Override
    public void hide() {
        // This unposted check skips posting when nothing is shown; the task re-reads the field
        // because a showToast posted earlier may have set it before the task runs.
        if (toast == null) {
            return;
        }
        runner.get().post(() -> {
            Toast t = toast;
            if (t == null) {
                return;
            }
            t.cancel();
            // Once cleared, further hide calls do nothing until another toast is shown.
            toast = null;
        }, 0);
    }

    @Override
    public void showIncomingAdhoc(Contact c, String channelName) {
        if (c == null) {
            return;
        }
        // The channel name fills the sender slot and the contact fills the recipient slot; %text%
        // becomes empty.
        showToast("notification_received_adhoc", null, formatUserName(channelName), formatContactName(c));
    }

    @Override
    public void showIncomingAlert(Contact c, ChannelUser cu, String from) {
        if (c == null) {
            return;
        }
        // A channel alert with no text is dropped, while a direct alert with no text falls back to
        // the default alert text.
        if (Utils.isEmpty((CharSequence) from) && c.isChannel()) {
            return;
        }
        String message = Utils.isEmpty((CharSequence) from) ? languageManager.optString("default_call_alert_text") : from;
        if (c instanceof Channel) {
            // For channels the channel user is the sender and the channel is the recipient; a null
            // cu leaves the sender slot empty.
            showToast("notification_received_channel_alert", message, cu == null ? null : formatUserName(cu.getName()), formatContactName(c));
        } else {
            showToast("notification_received_alert", message, formatUserName(c.getName()), null);
        }
    }

    @Override
    public void showIncomingAudio(Contact c, ChannelUser cu) {
        if (c == null) {
            return;
        }
        if (c instanceof Channel) {
            showToast("notification_received_channel_audio", null, cu == null ? null : formatUserName(cu.getName()), formatContactName(c));
        } else {
            showToast("notification_received_audio", null, formatUserName(c.getName()), null);
        }
    }

    @Override
    public void showIncomingImage(Contact c, ChannelUser cu) {
        if (c == null) {
            return;
        }
        if (c instanceof Channel) {
            showToast("notification_received_channel_image", null, cu == null ? null : formatUserName(cu.getName()), formatContactName(c));
        } else {
            showToast("notification_received_image", null, formatUserName(c.getName()), null);
        }
    }

    @Override
    public void showIncomingLocation(Contact c, ChannelUser cu, String text) {
        if (c == null) {
            return;
        }
        // Empty text falls back to the default location string, so a location toast always has
        // some body.
        String location = Utils.isEmpty((CharSequence) text) ? languageManager.optString("send_location_default") : text;
        if (c instanceof Channel) {
            showToast("notification_received_channel_location", location, cu == null ? null : formatUserName(cu.getName()), formatContactName(c));
        } else {
            showToast("notification_received_location", location, formatUserName(c.getName()), null);
        }
    }

    @Override
    public void showIncomingText(Contact c, ChannelUser cu, String text) {
        if (c == null) {
            return;
        }
        // A text message with an empty body shows nothing.
        if (Utils.isEmpty((CharSequence) text)) {
            return;
        }
        if (c instanceof Channel) {
            showToast("notification_received_channel_text", text, cu == null ? null : formatUserName(cu.getName()), formatContactName(c));
        } else {
            showToast("notification_received_text", text, formatUserName(c.getName()), null);
        }
    }

    @Override
    public void showOutgoingAudio(Contact c) {
        showToast("notification_audio_sending", null, displayNames.getContactDisplayName(c, null, true), null);
    }

    @Override
    public void showOutgoingAudioNoRecipient() {
        showToast("notification_audio_no_recipient", null, null, null);
    }

    private void showToast(String key, String text, String user, String recipient) {
        String template = languageManager.optString(key);
        // Only %text% is substituted here, and a null text becomes empty, so a template "Alert:
        // %text%" with null text gives "Alert: ". The names are formatted afterwards by
        // buildMessageText.
        CharSequence res = buildMessageText(template.replace("%text%", Utils.nullToEmpty(text)), user, recipient);
        runner.get().post(() -> {
            // Cancelling the previous toast keeps only the newest one on screen.
            Toast old = toast;
            if (old != null) {
                old.cancel();
            }
            toast = Toast.makeText(context, res, Toast.LENGTH_LONG);
            toast.show();
        }, 0);
    }

    private String formatContactName(Contact c) {
        return c == null ? null : displayNames.getContactDisplayName(c, null, true);
    }

    private String formatUserName(String name) {
        // Null or empty names map to null, leaving that name slot unset.
        return Utils.isEmpty((CharSequence) name) ? null : displayNames.getUserDisplayName(name, null, true);
    }

    public SpannableStringBuilder buildMessageText(String message, String from, String to) {
        // The theme is read when the text is built, so the styling follows the theme in effect
        // when the toast was requested.
        boolean isLight = config.getLightTheme().getValue().isLight();
        return DisplayNamesCombinations.formatDisplayText(context, languageManager, displayNames, true, message, null, null, from, to, null, -1L, null, true, isLight);
    }
}
