package com.seldezo.ui.camera.utils;

import android.content.Context;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CameraUtils_Factory implements Factory<CameraUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private CameraUtils_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CameraUtils get() {
    return newInstance(contextProvider.get(), loggerProvider.get());
  }

  public static CameraUtils_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider) {
    return new CameraUtils_Factory(contextProvider, loggerProvider);
  }

  public static CameraUtils newInstance(Context context, Logger logger) {
    return new CameraUtils(context, logger);
  }
}
