/*
 * Gives an app widget provider the same one-time, lock-guarded Hilt injection, run from onReceive
 * with the broadcast's context.
 */
package com.seldezo.ui;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_WidgetProvider extends AppWidgetProvider {
  private volatile boolean injected = false;
  private final Object lock = new Object();

  public void inject(Context context) {
    if (!injected) {
      synchronized (lock) {
        if (!injected) {
          ((WidgetProvider_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectWidgetProvider(UnsafeCasts.unsafeCast(this));
          injected = true;
        }
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
    // Injection runs first because AppWidgetProvider.onReceive dispatches to onUpdate and the
    // other widget callbacks, which can then use the injected fields.
    super.onReceive(context, intent);
  }
}
