package com.seldezo.phonecallstate;

import android.content.Context;

import com.seldezo.audio.AudioManager;
import com.seldezo.core.Logger;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PhoneCallStateMonitorImpl_Factory implements Factory<PhoneCallStateMonitorImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Runner> uiRunnerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<AudioManager> audioManagerProviderProvider;

  private PhoneCallStateMonitorImpl_Factory(Provider<Context> contextProvider, Provider<Runner> uiRunnerProvider, Provider<Logger> loggerProvider, Provider<AudioManager> audioManagerProviderProvider) {
    this.contextProvider = contextProvider;
    this.uiRunnerProvider = uiRunnerProvider;
    this.loggerProvider = loggerProvider;
    this.audioManagerProviderProvider = audioManagerProviderProvider;
  }

  @Override
  public PhoneCallStateMonitorImpl get() {
    return newInstance(contextProvider.get(), uiRunnerProvider.get(), loggerProvider.get(), DoubleCheck.lazy(audioManagerProviderProvider));
  }

  public static PhoneCallStateMonitorImpl_Factory create(Provider<Context> contextProvider, Provider<Runner> uiRunnerProvider, Provider<Logger> loggerProvider, Provider<AudioManager> audioManagerProviderProvider) {
    return new PhoneCallStateMonitorImpl_Factory(contextProvider, uiRunnerProvider, loggerProvider, audioManagerProviderProvider);
  }

  public static PhoneCallStateMonitorImpl newInstance(Context context, Runner uiRunner, Logger logger, Lazy<AudioManager> audioManagerProvider) {
    return new PhoneCallStateMonitorImpl(context, uiRunner, logger, audioManagerProvider);
  }
}
