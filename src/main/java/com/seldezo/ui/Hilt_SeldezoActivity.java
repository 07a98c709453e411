package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SeldezoActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_SeldezoActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((SeldezoActivity_GeneratedInjector) this.generatedComponent()).injectSeldezoActivity(UnsafeCasts.<SeldezoActivity>unsafeCast(this));
    }
  }
}
