package com.seldezo.ui;

import android.graphics.drawable.Drawable;

import com.seldezo.events.Event;

/**
 * Supplies the content of a popup shown by SeldezoActivityBase.showPopup and hears what happens
 * to it.
 */
public interface PopupEvents {
    CharSequence onPopupEventsGetText();

    Drawable onPopupEventsGetIcon();

    /**
     * How long the popup stays, in ms; below 1 means the default.
     */
    int onPopupEventsGetTimeout();

    /**
     * A PttBus event while the popup shows; true rebuilds the popup from these events.
     */
    boolean onPopupEventsEvent(Event event);

    void onPopupEventsShow(Popup popup);

    void onPopupEventsDismiss();
}
