package com.seldezo.platform.audio;

import android.content.Context;

import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.messages.MessageEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CodecFactoryImpl_Factory implements Factory<CodecFactoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private CodecFactoryImpl_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<Diagnostics> diagnosticsProvider, Provider<AudioManager> audioManagerProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<Permissions> permissionsProvider, Provider<PowerManager> powerManagerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.permissionsProvider = permissionsProvider;
    this.powerManagerProvider = powerManagerProvider;
  }

  @Override
  public CodecFactoryImpl get() {
    return newInstance(contextProvider.get(), loggerProvider.get(), configProvider.get(), DoubleCheck.lazy(diagnosticsProvider), DoubleCheck.lazy(audioManagerProvider), DoubleCheck.lazy(messageEnvironmentProvider), DoubleCheck.lazy(firebaseConfigProvider), DoubleCheck.lazy(permissionsProvider), powerManagerProvider.get());
  }

  public static CodecFactoryImpl_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<Diagnostics> diagnosticsProvider, Provider<AudioManager> audioManagerProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<Permissions> permissionsProvider, Provider<PowerManager> powerManagerProvider) {
    return new CodecFactoryImpl_Factory(contextProvider, loggerProvider, configProvider, diagnosticsProvider, audioManagerProvider, messageEnvironmentProvider, firebaseConfigProvider, permissionsProvider, powerManagerProvider);
  }

  public static CodecFactoryImpl newInstance(Context context, Logger logger, Config config, Lazy<Diagnostics> diagnostics, Lazy<AudioManager> audioManager, Lazy<MessageEnvironment> messageEnvironment, Lazy<FirebaseConfig> firebaseConfig, Lazy<Permissions> permissions, PowerManager powerManager) {
    return new CodecFactoryImpl(context, logger, config, diagnostics, audioManager, messageEnvironment, firebaseConfig, permissions, powerManager);
  }
}
