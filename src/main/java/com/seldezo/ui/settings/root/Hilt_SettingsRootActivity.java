package com.seldezo.ui.settings.root;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SettingsRootActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_SettingsRootActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((SettingsRootActivity_GeneratedInjector) this.generatedComponent()).injectSettingsRootActivity(UnsafeCasts.<SettingsRootActivity>unsafeCast(this));
    }
  }
}
