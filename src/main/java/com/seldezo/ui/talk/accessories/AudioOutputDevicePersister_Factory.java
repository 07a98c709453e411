package com.seldezo.ui.talk.accessories;

import com.seldezo.config.Config;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AudioOutputDevicePersister_Factory implements Factory<AudioOutputDevicePersister> {
  private final Provider<Config> configProvider;

  private AudioOutputDevicePersister_Factory(Provider<Config> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public AudioOutputDevicePersister get() {
    return newInstance(configProvider.get());
  }

  public static AudioOutputDevicePersister_Factory create(Provider<Config> configProvider) {
    return new AudioOutputDevicePersister_Factory(configProvider);
  }

  public static AudioOutputDevicePersister newInstance(Config config) {
    return new AudioOutputDevicePersister(config);
  }
}
