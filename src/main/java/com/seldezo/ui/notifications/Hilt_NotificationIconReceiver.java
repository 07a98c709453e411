/*
 * Fills a receiver's injected fields on its first onReceive call, using the generated component
 * found from the context. The volatile flag and lock make the injection run once, even when
 * broadcasts arrive on several threads.
 */
package com.seldezo.ui.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NotificationIconReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;
  private final Object lock = new Object();

  public Hilt_NotificationIconReceiver() {
  }

  public void inject(Context context) {
    if (injected) {
      return;
    }
    // The flag is read again under the lock so a thread that waited does not inject a second time.
    // The flag is set only after the injection call, so a throwing injection leaves it false and
    // the next broadcast retries.
    synchronized (lock) {
      if (injected) {
        return;
      }
      ((NotificationIconReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectNotificationIconReceiver(UnsafeCasts.<NotificationIconReceiver>unsafeCast(this));
      injected = true;
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }
}
