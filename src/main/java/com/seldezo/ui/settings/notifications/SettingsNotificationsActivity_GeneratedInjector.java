package com.seldezo.ui.settings.notifications;

public interface SettingsNotificationsActivity_GeneratedInjector {
  void injectSettingsNotificationsActivity(SettingsNotificationsActivity activity);
}
