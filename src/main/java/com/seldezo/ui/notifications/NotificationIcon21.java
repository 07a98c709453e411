/*
 * Pre-Oreo variant that keeps its own color and shows the timestamp only when one was set. It
 * reports itself supported, persistent and not expandable.
 */
package com.seldezo.ui.notifications;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.seldezo.core.Logger;

public class NotificationIcon21 extends NotificationIcon {
    public NotificationIcon21(Context context, Logger logger, int id) {
        super(context, logger, id);
    }

    protected int legacyColor;

    /**
     * setColor lands here, so the base color field stays at its default. populate then writes
     * legacyColor over the color the base class set.
     */
    @Override
    public NotificationIcon setColor2(int color) {
        this.legacyColor = color;
        return this;
    }

    @Override
    public void populate(NotificationCompat.Builder builder) {
        super.populate(builder);
        // A when of 0 means no time was set, so the timestamp is hidden.
        builder.setColor(legacyColor)
                .setShowWhen(when != 0);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    public static final int LOLLIPOP_API_LEVEL = 21;
}
