package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SigninActivity extends PerformMeshSigninActivity {
  private boolean injected = false;

  Hilt_SigninActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((SigninActivity_GeneratedInjector) this.generatedComponent()).injectSigninActivity(UnsafeCasts.<SigninActivity>unsafeCast(this));
    }
  }
}
