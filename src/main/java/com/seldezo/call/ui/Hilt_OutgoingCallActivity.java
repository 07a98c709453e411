package com.seldezo.call.ui;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OutgoingCallActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_OutgoingCallActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((OutgoingCallActivity_GeneratedInjector) this.generatedComponent()).injectOutgoingCallActivity(UnsafeCasts.<OutgoingCallActivity>unsafeCast(this));
    }
  }
}
