package com.seldezo.ui.settings.root;

public interface SettingsRootActivity_GeneratedInjector {
  void injectSettingsRootActivity(SettingsRootActivity activity);
}
