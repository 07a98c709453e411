/*
 * Oreo-and-later variant that posts into a notification channel instead of setting lights on the
 * notification. Static helpers create channel groups and channels under ids prefixed with the
 * package name. A queue holds actions until onChannelsCreated marks the channels ready. Each
 * instance looks up its channel by the same prefixed id on each post until it is found, and stays
 * not ready, so populate is skipped, while the channel is missing.
 */
package com.seldezo.ui.notifications;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationChannelGroupCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.seldezo.client.core.Log;
import com.seldezo.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class NotificationIcon26 extends NotificationIcon21 {
    /**
     * With ifNotExists, an existing group with that id is left untouched. Otherwise the group is
     * created, or updated with the new name.
     */
    public static void createChannelGroup(
            Context context,
            String id,
            String name,
            boolean ifNotExists) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        id = qualifiedChannelId(context, id);
        if (ifNotExists) {
            NotificationChannelGroupCompat old = manager.getNotificationChannelGroupCompat(id);
            if (old != null) {
                return;
            }
        }
        manager.createNotificationChannelGroup(new NotificationChannelGroupCompat.Builder(id)
                .setName(name)
                .build());
    }

    /**
     * An existing channel is rebuilt from its own settings with only the name replaced. So the
     * importance, sound, lights, badge, vibration and group passed here apply only to a new
     * channel. With ifNotExists an existing channel is left as it is. Creation failures are only
     * logged.
     */
    public static void createChannel(
            Context context,
            String id,
            String name,
            String groupId,
            int importance,
            Uri sound,
            boolean lights,
            int lightColor,
            boolean badge,
            boolean vibrate,
            boolean ifNotExists) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        String actualId = qualifiedChannelId(context, id);
        NotificationChannelCompat old = manager != null ?
                manager.getNotificationChannelCompat(actualId) : null;

        NotificationChannelCompat c;
        if (old != null) {
            if (ifNotExists) {
                return;
            }
            c = old.toBuilder()
                    .setName(name)
                    .build();
        } else {
            NotificationChannelCompat.Builder builder = new NotificationChannelCompat.Builder(
                    actualId,
                    importance)
                    .setName(name);
            builder.setLightsEnabled(lights);
            builder.setVibrationEnabled(vibrate);
            builder.setShowBadge(badge);
            builder.setLightColor(lightColor);
            // The group id gets the same package prefix that createChannelGroup applies, so the
            // two ids match.
            if (groupId != null) {
                builder.setGroup(qualifiedChannelId(context, groupId));
            }
            if (sound != null) {
                builder.setSound(sound, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());
            }
            c = builder.build();
        }
        try {
            manager.createNotificationChannel(c);
        } catch (Throwable ex) {
            Log.error("Failed to create a notification channel " + id, ex);
        }
        // Whenever a sound is passed, the system UI package gets read access to its URI, even when
        // the channel already existed.
        if (sound != null) {
            context.grantUriPermission(
                    "com.android.systemui",
                    sound,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * Example: package org.example.app and id chat give org.example.app.chat.
     */
    public static String qualifiedChannelId(Context context, String id) {
        return context.getPackageName() + "." + id;
    }

    /**
     * Queued actions run in order while the class lock is held, then the queue is cleared. Later
     * whenChannelsReady calls run their action at once.
     */
    public static synchronized void onChannelsCreated() {
        channelsReady = true;
        for (Runnable value : pendingChannelActions) {
            value.run();
        }
        pendingChannelActions.clear();
    }

    /**
     * Runs the action now if channels are ready. Otherwise it waits in the queue until
     * onChannelsCreated().
     */
    public static synchronized void whenChannelsReady(Runnable action) {
        if (channelsReady) {
            action.run();
            return;
        }
        pendingChannelActions.add(action);
    }

    private static volatile boolean channelsReady;
    private static final List<Runnable> pendingChannelActions = new ArrayList<>();

    public NotificationIcon26(Context context, Logger logger, int id, String channelId) {
        super(context, logger, id);
        this.channelId = channelId;
    }

    protected NotificationChannel channel;
    protected String channelId;

    @Override
    public void applyLights(NotificationCompat.Builder b) {
        // Ignore lights because they are now configured in the channel, not in the notification.
    }

    @Override
    public void applyChannel(NotificationCompat.Builder builder) {
        // Once found, the lookup result is cached. While it is missing, each post asks the manager
        // again, so a channel created later is picked up.
        if (channel == null) {
            channel = getNotificationManager().getNotificationChannel(
                    qualifiedChannelId(getContext(), channelId));
        }
        if (channel != null) {
            builder.setChannelId(channel.getId());
        }
    }

    @Override
    public boolean isReady() {
        // False until the channel is found, which makes populate skip filling the builder.
        return super.isReady() && channel != null;
    }

    public static final int OREO_API_LEVEL = 26;
}
