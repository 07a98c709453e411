/*
 * Injects the receiver's dependencies on its first broadcast, taking the component from the
 * incoming context; later broadcasts skip injection through the volatile flag.
 */
package com.seldezo.call.notifications;

import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

/** Generated code from Hilt. Do not modify! */
public abstract class Hilt_CallActionReceiver extends android.content.BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object lock = new Object();

  @Override
  public void onReceive(Context context, Intent intent) {
    injectOnce(context);
  }

  public void injectOnce(Context context) {
    if (!injected) {
      synchronized (lock) {
        if (!injected) {
          ((CallActionReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectCallActionReceiver(dagger.hilt.internal.UnsafeCasts.<CallActionReceiver>unsafeCast(this));
          // Set only after injection returns, so if injection throws, the next broadcast tries
          // again.
          injected = true;
        }
      }
    }
  }
}
