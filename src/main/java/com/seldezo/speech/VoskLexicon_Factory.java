package com.seldezo.speech;

import android.content.Context;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VoskLexicon_Factory implements Factory<VoskLexicon> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private VoskLexicon_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public VoskLexicon get() {
    return newInstance(contextProvider.get(), loggerProvider.get());
  }

  public static VoskLexicon_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider) {
    return new VoskLexicon_Factory(contextProvider, loggerProvider);
  }

  public static VoskLexicon newInstance(Context context, Logger logger) {
    return new VoskLexicon(context, logger);
  }
}
