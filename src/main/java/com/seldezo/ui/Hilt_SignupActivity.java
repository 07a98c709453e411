package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SignupActivity extends PerformMeshSigninActivity {
  private boolean injected = false;

  Hilt_SignupActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((SignupActivity_GeneratedInjector) this.generatedComponent()).injectSignupActivity(UnsafeCasts.<SignupActivity>unsafeCast(this));
    }
  }
}
