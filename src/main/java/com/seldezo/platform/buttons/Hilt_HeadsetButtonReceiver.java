/*
 * Injects dependencies into HeadsetButtonReceiver the first time a broadcast arrives, using the
 * component obtained from the receiving context.
 */
package com.seldezo.platform.buttons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_HeadsetButtonReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;
  private final Object componentLock = new Object();

  public void inject(Context context) {
    // Double-checked locking: the volatile flag skips the lock once injection is done, and the
    // second check inside the lock keeps two threads from injecting twice.
    if (!injected) {
      synchronized (componentLock) {
        if (!injected) {
          ((HeadsetButtonReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectHeadsetButtonReceiver(
              (HeadsetButtonReceiver) UnsafeCasts.<HeadsetButtonReceiver>unsafeCast(this));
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
