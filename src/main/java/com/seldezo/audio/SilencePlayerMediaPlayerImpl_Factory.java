package com.seldezo.audio;

import android.content.Context;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SilencePlayerMediaPlayerImpl_Factory implements Factory<SilencePlayerMediaPlayerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private SilencePlayerMediaPlayerImpl_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public SilencePlayerMediaPlayerImpl get() {
    return newInstance(contextProvider.get(), loggerProvider.get());
  }

  public static SilencePlayerMediaPlayerImpl_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider) {
    return new SilencePlayerMediaPlayerImpl_Factory(contextProvider, loggerProvider);
  }

  public static SilencePlayerMediaPlayerImpl newInstance(Context context, Logger logger) {
    return new SilencePlayerMediaPlayerImpl(context, logger);
  }
}
