package com.seldezo.call.ui;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_IncomingCallActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_IncomingCallActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((IncomingCallActivity_GeneratedInjector) this.generatedComponent()).injectIncomingCallActivity(UnsafeCasts.<IncomingCallActivity>unsafeCast(this));
    }
  }
}
