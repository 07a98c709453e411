package com.seldezo.sdk;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_Activity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_Activity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((Activity_GeneratedInjector) this.generatedComponent()).injectActivity(UnsafeCasts.<Activity>unsafeCast(this));
    }
  }
}
