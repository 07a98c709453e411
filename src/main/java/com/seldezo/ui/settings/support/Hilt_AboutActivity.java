package com.seldezo.ui.settings.support;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AboutActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_AboutActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AboutActivity_GeneratedInjector) this.generatedComponent()).injectAboutActivity(UnsafeCasts.<AboutActivity>unsafeCast(this));
    }
  }
}
