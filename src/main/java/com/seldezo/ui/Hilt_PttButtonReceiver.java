/*
 * Base class for a broadcast receiver that Hilt injects on its first broadcast. onReceive calls
 * inject with the delivered context, so a subclass that overrides onReceive must call super first
 * for its fields to be set.
 */
package com.seldezo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_PttButtonReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object lock = new Object();

  public Hilt_PttButtonReceiver() {
  }

  public void inject(Context context) {
    // Double-checked under a lock with a volatile flag, so concurrent first broadcasts inject only
    // once.
    if (!injected) {
      synchronized (lock) {
        if (!injected) {
          ((PttButtonReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectPttButtonReceiver(UnsafeCasts.unsafeCast(this));
          // The flag is set only after the injector returns, so a failed injection is tried again
          // on the next broadcast.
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
