package com.seldezo.ui.displayover;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DisplayOverOtherAppsActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_DisplayOverOtherAppsActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((DisplayOverOtherAppsActivity_GeneratedInjector) this.generatedComponent()).injectDisplayOverOtherAppsActivity(UnsafeCasts.<DisplayOverOtherAppsActivity>unsafeCast(this));
    }
  }
}
