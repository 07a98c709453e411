package com.seldezo.platform.audio;

import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.core.Alerter;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VoxImpl_Factory implements Factory<VoxImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<Config> configProvider;

  private final Provider<Permissions> permissionsLazyProvider;

  private final Provider<AudioManager> audioManagerLazyProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private VoxImpl_Factory(Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<MessageManager> messageManagerProvider, Provider<AudioManager> audioManagerProvider, Provider<Alerter> alerterProvider, Provider<Config> configProvider, Provider<Permissions> permissionsLazyProvider, Provider<AudioManager> audioManagerLazyProvider, Provider<PowerManager> powerManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.timeProvider = timeProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.alerterProvider = alerterProvider;
    this.configProvider = configProvider;
    this.permissionsLazyProvider = permissionsLazyProvider;
    this.audioManagerLazyProvider = audioManagerLazyProvider;
    this.powerManagerProvider = powerManagerProvider;
  }

  @Override
  public VoxImpl get() {
    return newInstance(loggerProvider.get(), timeProvider.get(), messageManagerProvider.get(), audioManagerProvider.get(), alerterProvider.get(), configProvider.get(), DoubleCheck.lazy(permissionsLazyProvider), DoubleCheck.lazy(audioManagerLazyProvider), powerManagerProvider.get());
  }

  public static VoxImpl_Factory create(Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<MessageManager> messageManagerProvider, Provider<AudioManager> audioManagerProvider, Provider<Alerter> alerterProvider, Provider<Config> configProvider, Provider<Permissions> permissionsLazyProvider, Provider<AudioManager> audioManagerLazyProvider, Provider<PowerManager> powerManagerProvider) {
    return new VoxImpl_Factory(loggerProvider, timeProvider, messageManagerProvider, audioManagerProvider, alerterProvider, configProvider, permissionsLazyProvider, audioManagerLazyProvider, powerManagerProvider);
  }

  public static VoxImpl newInstance(Logger logger, Time time, MessageManager messageManager, AudioManager audioManager, Alerter alerter, Config config, Lazy<Permissions> permissionsLazy, Lazy<AudioManager> audioManagerLazy, PowerManager powerManager) {
    return new VoxImpl(logger, time, messageManager, audioManager, alerter, config, permissionsLazy, audioManagerLazy, powerManager);
  }
}
