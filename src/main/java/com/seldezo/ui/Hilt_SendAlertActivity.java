package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SendAlertActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_SendAlertActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((SendAlertActivity_GeneratedInjector) this.generatedComponent()).injectSendAlertActivity(UnsafeCasts.<SendAlertActivity>unsafeCast(this));
    }
  }
}
