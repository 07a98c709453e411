package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ConsumerUpsellActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_ConsumerUpsellActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((ConsumerUpsellActivity_GeneratedInjector) this.generatedComponent()).injectConsumerUpsellActivity(UnsafeCasts.<ConsumerUpsellActivity>unsafeCast(this));
    }
  }
}
