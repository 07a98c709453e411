package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CarModeActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_CarModeActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((CarModeActivity_GeneratedInjector) this.generatedComponent()).injectCarModeActivity(UnsafeCasts.<CarModeActivity>unsafeCast(this));
    }
  }
}
