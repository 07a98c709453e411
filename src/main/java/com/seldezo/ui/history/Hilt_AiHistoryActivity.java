package com.seldezo.ui.history;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AiHistoryActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_AiHistoryActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AiHistoryActivity_GeneratedInjector) this.generatedComponent()).injectAiHistoryActivity(UnsafeCasts.<AiHistoryActivity>unsafeCast(this));
    }
  }
}
