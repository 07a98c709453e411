package com.seldezo.ui;

import com.seldezo.core.Logger;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class WidgetProvider_MembersInjector implements MembersInjector<WidgetProvider> {
  private final Provider<Logger> loggerProvider;

  private final Provider<WidgetsManager> widgetsManagerProviderProvider;

  private WidgetProvider_MembersInjector(Provider<Logger> loggerProvider, Provider<WidgetsManager> widgetsManagerProviderProvider) {
    this.loggerProvider = loggerProvider;
    this.widgetsManagerProviderProvider = widgetsManagerProviderProvider;
  }

  public static MembersInjector<WidgetProvider> create(Provider<Logger> loggerProvider, Provider<WidgetsManager> widgetsManagerProviderProvider) {
    return new WidgetProvider_MembersInjector(loggerProvider, widgetsManagerProviderProvider);
  }

  @Override
  public void injectMembers(WidgetProvider instance) {
    injectLogger(instance, loggerProvider.get());
    injectWidgetsManagerProvider(instance, DoubleCheck.lazy(widgetsManagerProviderProvider));
  }

  public static void injectLogger(WidgetProvider instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectWidgetsManagerProvider(WidgetProvider instance, Lazy<WidgetsManager> widgetsManagerProvider) {
    instance.widgetsManagerProvider = widgetsManagerProvider;
  }
}
