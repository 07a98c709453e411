package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

/** Generated code from Hilt. Do not modify! */
public abstract class Hilt_ServiceForegroundingOverlayActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_ServiceForegroundingOverlayActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((ServiceForegroundingOverlayActivity_GeneratedInjector) this.generatedComponent()).injectServiceForegroundingOverlayActivity(UnsafeCasts.<ServiceForegroundingOverlayActivity>unsafeCast(this));
    }
  }
}
