package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PttButtonConfigureActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_PttButtonConfigureActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((PttButtonConfigureActivity_GeneratedInjector) this.generatedComponent()).injectPttButtonConfigureActivity(UnsafeCasts.<PttButtonConfigureActivity>unsafeCast(this));
    }
  }
}
