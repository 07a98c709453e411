package com.seldezo.ui.adminconsolebanner;

public interface ConsoleAsoSettingsActivity_GeneratedInjector {
  void injectConsoleAsoSettingsActivity(ConsoleAsoSettingsActivity activity);
}
