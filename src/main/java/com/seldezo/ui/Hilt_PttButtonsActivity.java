package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

/** Generated code from Hilt. Do not modify! */
public abstract class Hilt_PttButtonsActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_PttButtonsActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((PttButtonsActivity_GeneratedInjector) this.generatedComponent()).injectPttButtonsActivity(UnsafeCasts.<PttButtonsActivity>unsafeCast(this));
    }
  }
}
