package com.seldezo.ui.adminconsolebanner;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ConsoleAsoSettingsActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_ConsoleAsoSettingsActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((ConsoleAsoSettingsActivity_GeneratedInjector) this.generatedComponent()).injectConsoleAsoSettingsActivity(UnsafeCasts.<ConsoleAsoSettingsActivity>unsafeCast(this));
    }
  }
}
