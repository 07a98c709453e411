package com.seldezo.call.ui;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_InCallActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_InCallActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((InCallActivity_GeneratedInjector) this.generatedComponent()).injectInCallActivity(UnsafeCasts.<InCallActivity>unsafeCast(this));
    }
  }
}
