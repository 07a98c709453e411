package com.seldezo.ui.settings.behavior;

import com.seldezo.ui.AdvancedViewModelActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SettingsBehaviorActivity extends AdvancedViewModelActivity {
  private boolean injected = false;

  Hilt_SettingsBehaviorActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((SettingsBehaviorActivity_GeneratedInjector) this.generatedComponent()).injectSettingsBehaviorActivity(UnsafeCasts.<SettingsBehaviorActivity>unsafeCast(this));
    }
  }
}
