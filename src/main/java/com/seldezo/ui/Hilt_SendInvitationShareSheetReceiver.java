/*
 * Base class for a share-sheet broadcast receiver that Hilt injects when its first broadcast
 * arrives. onReceive injects using the delivered context, so a subclass must call super.onReceive
 * before it uses injected fields.
 */
package com.seldezo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SendInvitationShareSheetReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object lock = new Object();

  public void inject(Context context) {
    // The volatile flag plus the lock let simultaneous first broadcasts inject only once.
    if (!injected) {
      synchronized (lock) {
        if (!injected) {
          ((SendInvitationShareSheetReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectSendInvitationShareSheetReceiver(UnsafeCasts.unsafeCast(this));
          // Marked done only after the injector succeeds, so a failure leads to a retry on the
          // next broadcast.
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
