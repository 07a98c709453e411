package com.seldezo.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PowerOffReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  Hilt_PowerOffReceiver() {
    super();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((PowerOffReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectPowerOffReceiver(UnsafeCasts.<PowerOffReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
