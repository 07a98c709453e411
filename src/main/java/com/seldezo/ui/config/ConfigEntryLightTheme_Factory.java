package com.seldezo.ui.config;

import dagger.internal.Factory;

public final class ConfigEntryLightTheme_Factory implements Factory<ConfigEntryLightTheme> {
  @Override
  public ConfigEntryLightTheme get() {
    return newInstance();
  }

  public static ConfigEntryLightTheme_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConfigEntryLightTheme newInstance() {
    return new ConfigEntryLightTheme();
  }

  private static final class InstanceHolder {
    static final ConfigEntryLightTheme_Factory INSTANCE = new ConfigEntryLightTheme_Factory();
  }
}
