package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AddPttButtonActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_AddPttButtonActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AddPttButtonActivity_GeneratedInjector) this.generatedComponent()).injectAddPttButtonActivity(UnsafeCasts.<AddPttButtonActivity>unsafeCast(this));
    }
  }
}
