package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LocationActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_LocationActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((LocationActivity_GeneratedInjector) this.generatedComponent()).injectLocationActivity(UnsafeCasts.<LocationActivity>unsafeCast(this));
    }
  }
}
