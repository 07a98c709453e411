package com.seldezo.plugins;

import com.seldezo.ui.SeldezoActivityBase;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PlugInNotificationDialogActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_PlugInNotificationDialogActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((PlugInNotificationDialogActivity_GeneratedInjector) this.generatedComponent()).injectPlugInNotificationDialogActivity(UnsafeCasts.<PlugInNotificationDialogActivity>unsafeCast(this));
    }
  }
}
