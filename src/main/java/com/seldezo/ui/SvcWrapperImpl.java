/*
 * Manages starting, stopping and binding the Svc service and exposes its IPtt interface. bind
 * registers a ServiceConnection whose callbacks update service, connecting and bound, then call
 * notifyStateChanged so the Events listener can read isConnected and isConnecting again. start
 * waits for NotificationIcon26 to report channels ready, then launches Svc as a foreground service
 * on the UI thread via powerManager. The Dagger module maps SvcWrapper to this class.
 */
package com.seldezo.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.seldezo.IPtt;
import com.seldezo.client.core.Log;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.ui.notifications.NotificationIcon26;

import dagger.Binds;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class SvcWrapperImpl implements SvcWrapper {

    /**
     * Holds one listener, which is copied into a local before each callback.
     */
    protected Events events;
    private final Logger logger;
    private final PowerManager powerManager;
    /**
     * Non-null from onServiceConnected until a disconnect or unbind, and isConnected reports
     * exactly that.
     */
    private IPtt service = null;
    private boolean connecting = false;
    /**
     * Holds the bindService result and guards bind against binding twice and unbind against
     * releasing an unregistered connection.
     */
    private boolean bound = false;
    /**
     * Weak, so the wrapper does not keep the binding context alive, and it is read only to rebind
     * in onBindingDied.
     */
    private WeakReference<Context> contextRef = null;

    @Inject
    public SvcWrapperImpl(Logger logger, PowerManager powerManager) {
        this.logger = logger;
        this.powerManager = powerManager;
    }

    private void notifyStateChanged() {
        Events events = this.events;
        if (events != null) {
            events.onStateChanged(this);
        }
    }

    private void startForegroundSafely(Context context, Intent intent) {
        try {
            // A failure is reported to the listener and logged, not rethrown.
            ContextCompat.startForegroundService(context, intent);
        } catch (Throwable ex) {
            notifyStateChanged();
            Log.writeError("Failed to start foreground service", ex);
        }
    }

    protected final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            logger.write("(SVC) Service connected");
            // Turns the raw binder into the IPtt proxy.
            SvcWrapperImpl.this.service = IPtt.Stub.asInterface(service);
            connecting = false;
            notifyStateChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            logger.write("(SVC) Service disconnected");
            SvcWrapperImpl.this.service = null;
            // bound stays set: the binding remains registered and reconnects when the service restarts.
            connecting = false;
            notifyStateChanged();
        }

        @Override
        public void onBindingDied(ComponentName className) {
            logger.write("(SVC) Service binding died");
            // Cleared before bind(context) below so that bind's !bound check passes, and
            // unbindService first releases the dead registration.
            bound = false;
            connecting = false;
            notifyStateChanged();
            // If the weak context was collected, nothing rebinds until bind is called again.
            Context context = contextRef != null ? contextRef.get() : null;
            if (context != null) {
                logger.write("(SVC) Rebinding using old context");
                context.unbindService(connection);
                bind(context);
            } else
                logger.write("(SVC) Not rebound");
        }
    };

    public IPtt getService() {
        return service;
    }

    @Override
    public void bind(Context context) {
        if (!bound) {
            // Marked connecting and announced before bindService, so listeners see a pending
            // state.
            connecting = true;
            contextRef = new WeakReference<Context>(context);
            notifyStateChanged();

            try {
                // Both a false result and an exception reset connecting, and the notification
                // after them reports the outcome.
                bound = context.bindService(new Intent(context, Svc.class), connection, Context.BIND_AUTO_CREATE);
            } catch (Throwable ex) {
                connecting = false;
                Log.writeError("Failed to bind the service", ex);
            }

            if (!bound) {
                connecting = false;
            }

            notifyStateChanged();
        }
    }

    @Override
    public boolean isConnected() {
        return service != null;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public Events getEvents() {
        return events;
    }

    @Override
    public void setEvents(Events value) {
        events = value;
    }

    @Override
    public void start(final Context context, boolean disableAutoSignIn) {
        final Intent intent = new Intent(context, Svc.class);
        // The extra is added only when requested.
        if (disableAutoSignIn) {
            intent.putExtra("disableAutoSignIn", true);
        }

        NotificationIcon26.whenChannelsReady(() -> powerManager.runOnUiThread(() -> startForegroundSafely(context, intent)));
    }

    @Override
    public void stop(Context context) {
        Intent intent = new Intent(context, Svc.class);
        // Stopping leaves any binding in place, and a service still bound with BIND_AUTO_CREATE
        // keeps running until it is also unbound.
        context.stopService(intent);
    }

    @Override
    public void unbind(Context context) {
        if (bound) {
            // State is cleared here because an explicit unbindService does not trigger
            // onServiceDisconnected, so this notification is the only one.
            bound = false;
            contextRef = null;
            service = null;
            connecting = false;
            context.unbindService(connection);
            notifyStateChanged();
        }
    }

    /**
     * Dagger binding, so requests for SvcWrapper receive SvcWrapperImpl.
     */
    @dagger.Module
    public interface SvcWrapperModule {
        @Binds
        SvcWrapper getSvcWrapper(SvcWrapperImpl svcWrapper);
    }
}
