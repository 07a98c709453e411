package com.seldezo.ui.dispatch;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DispatchCallHistoryActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_DispatchCallHistoryActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((DispatchCallHistoryActivity_GeneratedInjector) this.generatedComponent()).injectDispatchCallHistoryActivity(UnsafeCasts.<DispatchCallHistoryActivity>unsafeCast(this));
    }
  }
}
