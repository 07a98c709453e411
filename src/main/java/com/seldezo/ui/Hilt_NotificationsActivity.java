package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

/** Generated code from Hilt. Do not modify! */
public abstract class Hilt_NotificationsActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_NotificationsActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((NotificationsActivity_GeneratedInjector) this.generatedComponent()).injectNotificationsActivity(UnsafeCasts.<NotificationsActivity>unsafeCast(this));
    }
  }
}
