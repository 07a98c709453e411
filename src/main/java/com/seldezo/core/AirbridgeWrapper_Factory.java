package com.seldezo.core;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AirbridgeWrapper_Factory implements Factory<AirbridgeWrapper> {
  private final Provider<Logger> loggerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private AirbridgeWrapper_Factory(Provider<Logger> loggerProvider, Provider<UiManager> uiManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.uiManagerProvider = uiManagerProvider;
  }

  @Override
  public AirbridgeWrapper get() {
    return newInstance(loggerProvider.get(), uiManagerProvider.get());
  }

  public static AirbridgeWrapper_Factory create(Provider<Logger> loggerProvider, Provider<UiManager> uiManagerProvider) {
    return new AirbridgeWrapper_Factory(loggerProvider, uiManagerProvider);
  }

  public static AirbridgeWrapper newInstance(Logger logger, UiManager uiManager) {
    return new AirbridgeWrapper(logger, uiManager);
  }
}
