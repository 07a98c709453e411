package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ImagePickActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_ImagePickActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((ImagePickActivity_GeneratedInjector) this.generatedComponent()).injectImagePickActivity(UnsafeCasts.<ImagePickActivity>unsafeCast(this));
    }
  }
}
