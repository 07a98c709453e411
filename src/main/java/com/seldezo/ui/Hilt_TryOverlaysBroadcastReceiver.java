/*
 * Injects the receiver's fields on the first broadcast only, using the Hilt component reached
 * through the context passed to onReceive. A volatile flag with double-checked locking keeps two
 * concurrent first calls from injecting twice.
 */
package com.seldezo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TryOverlaysBroadcastReceiver extends BroadcastReceiver {
    private volatile boolean injected = false;
    private final Object lock = new Object();

    public void inject(Context context) {
        if (!injected) {
            synchronized (lock) {
                if (!injected) {
                    ((TryOverlaysBroadcastReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectTryOverlaysBroadcastReceiver(UnsafeCasts.unsafeCast(this));
                    // Set only after injection returns, so an injection that throws is retried on
                    // the next broadcast.
                    injected = true;
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context);
    }
}
