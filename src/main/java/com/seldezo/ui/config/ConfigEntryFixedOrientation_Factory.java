package com.seldezo.ui.config;

import dagger.internal.Factory;

public final class ConfigEntryFixedOrientation_Factory implements Factory<ConfigEntryFixedOrientation> {
  @Override
  public ConfigEntryFixedOrientation get() {
    return newInstance();
  }

  public static ConfigEntryFixedOrientation_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConfigEntryFixedOrientation newInstance() {
    return new ConfigEntryFixedOrientation();
  }

  private static final class InstanceHolder {
    static final ConfigEntryFixedOrientation_Factory INSTANCE = new ConfigEntryFixedOrientation_Factory();
  }
}
