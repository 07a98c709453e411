package com.seldezo.platform.plugins;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PlugInActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_PlugInActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((PlugInActivity_GeneratedInjector) this.generatedComponent()).injectPlugInActivity(UnsafeCasts.<PlugInActivity>unsafeCast(this));
    }
  }
}
