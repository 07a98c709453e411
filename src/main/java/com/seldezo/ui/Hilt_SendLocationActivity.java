package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SendLocationActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_SendLocationActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((SendLocationActivity_GeneratedInjector) this.generatedComponent()).injectSendLocationActivity(UnsafeCasts.<SendLocationActivity>unsafeCast(this));
    }
  }
}
