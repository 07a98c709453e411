package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PickMapActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_PickMapActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((PickMapActivity_GeneratedInjector) this.generatedComponent()).injectPickMapActivity(UnsafeCasts.<PickMapActivity>unsafeCast(this));
    }
  }
}
