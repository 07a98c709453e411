package com.seldezo.ui;

import android.content.Context;

/**
 * Starts, stops and binds the PTT service (Svc), and tells its connection state.
 */
public interface SvcWrapper {
    /**
     * Listener of the connection state.
     */
    interface Events {
        void onStateChanged(SvcWrapper wrapper);
    }

    void bind(Context context);

    void unbind(Context context);

    boolean isConnected();

    boolean isConnecting();

    Events getEvents();

    void setEvents(Events value);

    /**
     * Starts the service in the foreground; disableAutoSignIn keeps it from signing in on its own.
     */
    void start(Context context, boolean disableAutoSignIn);

    void stop(Context context);
}
