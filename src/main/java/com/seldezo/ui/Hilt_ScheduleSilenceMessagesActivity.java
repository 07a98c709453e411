package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ScheduleSilenceMessagesActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_ScheduleSilenceMessagesActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((ScheduleSilenceMessagesActivity_GeneratedInjector) this.generatedComponent()).injectScheduleSilenceMessagesActivity(UnsafeCasts.<ScheduleSilenceMessagesActivity>unsafeCast(this));
    }
  }
}
