package com.seldezo.ui;

import com.seldezo.core.Logger;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class RoundedFrameLayout_MembersInjector implements MembersInjector<RoundedFrameLayout> {
  private final Provider<Logger> _loggerProvider;

  private RoundedFrameLayout_MembersInjector(Provider<Logger> _loggerProvider) {
    this._loggerProvider = _loggerProvider;
  }

  public static MembersInjector<RoundedFrameLayout> create(Provider<Logger> _loggerProvider) {
    return new RoundedFrameLayout_MembersInjector(_loggerProvider);
  }

  @Override
  public void injectMembers(RoundedFrameLayout instance) {
    inject_logger(instance, _loggerProvider.get());
  }

  public static void inject_logger(RoundedFrameLayout instance, Logger _logger) {
    instance._logger = _logger;
  }
}
