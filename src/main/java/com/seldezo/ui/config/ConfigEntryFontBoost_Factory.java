package com.seldezo.ui.config;

import dagger.internal.Factory;

public final class ConfigEntryFontBoost_Factory implements Factory<ConfigEntryFontBoost> {
  @Override
  public ConfigEntryFontBoost get() {
    return newInstance();
  }

  public static ConfigEntryFontBoost_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConfigEntryFontBoost newInstance() {
    return new ConfigEntryFontBoost();
  }

  private static final class InstanceHolder {
    static final ConfigEntryFontBoost_Factory INSTANCE = new ConfigEntryFontBoost_Factory();
  }
}
