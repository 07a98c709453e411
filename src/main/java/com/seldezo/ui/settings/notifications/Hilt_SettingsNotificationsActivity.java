package com.seldezo.ui.settings.notifications;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SettingsNotificationsActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_SettingsNotificationsActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((SettingsNotificationsActivity_GeneratedInjector) this.generatedComponent()).injectSettingsNotificationsActivity(UnsafeCasts.<SettingsNotificationsActivity>unsafeCast(this));
    }
  }
}
