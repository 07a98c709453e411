package com.seldezo.ui.settings.behavior;

public interface SettingsBehaviorActivity_GeneratedInjector {
  void injectSettingsBehaviorActivity(SettingsBehaviorActivity activity);
}
