package com.seldezo.client.core;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Alerter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AdhocsImpl_Factory implements Factory<AdhocsImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<NetworkCoreEnvironment> lazyNetworkEnvironmentProviderProvider;

  private final Provider<MessageEnvironment> lazyMessageEnvironmentProviderProvider;

  private final Provider<AnalyticsController> lazyAnalyticsProviderProvider;

  private final Provider<DisplayNames> lazyDisplayNamesProviderProvider;

  private final Provider<CommandRunner> lazyCommandRunnerProviderProvider;

  private final Provider<ContactSelector> lazyContactSelectorProviderProvider;

  private final Provider<OnlineStateManager> onlineStateManagerProvider;

  private final Provider<ContactDependencies> lazyContactDependenciesProviderProvider;

  private AdhocsImpl_Factory(Provider<Logger> loggerProvider, Provider<Alerter> alerterProvider, Provider<NetworkCoreEnvironment> lazyNetworkEnvironmentProviderProvider, Provider<MessageEnvironment> lazyMessageEnvironmentProviderProvider, Provider<AnalyticsController> lazyAnalyticsProviderProvider, Provider<DisplayNames> lazyDisplayNamesProviderProvider, Provider<CommandRunner> lazyCommandRunnerProviderProvider, Provider<ContactSelector> lazyContactSelectorProviderProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<ContactDependencies> lazyContactDependenciesProviderProvider) {
    this.loggerProvider = loggerProvider;
    this.alerterProvider = alerterProvider;
    this.lazyNetworkEnvironmentProviderProvider = lazyNetworkEnvironmentProviderProvider;
    this.lazyMessageEnvironmentProviderProvider = lazyMessageEnvironmentProviderProvider;
    this.lazyAnalyticsProviderProvider = lazyAnalyticsProviderProvider;
    this.lazyDisplayNamesProviderProvider = lazyDisplayNamesProviderProvider;
    this.lazyCommandRunnerProviderProvider = lazyCommandRunnerProviderProvider;
    this.lazyContactSelectorProviderProvider = lazyContactSelectorProviderProvider;
    this.onlineStateManagerProvider = onlineStateManagerProvider;
    this.lazyContactDependenciesProviderProvider = lazyContactDependenciesProviderProvider;
  }

  @Override
  public AdhocsImpl get() {
    return newInstance(loggerProvider.get(), alerterProvider.get(), DoubleCheck.lazy(lazyNetworkEnvironmentProviderProvider), DoubleCheck.lazy(lazyMessageEnvironmentProviderProvider), DoubleCheck.lazy(lazyAnalyticsProviderProvider), DoubleCheck.lazy(lazyDisplayNamesProviderProvider), DoubleCheck.lazy(lazyCommandRunnerProviderProvider), DoubleCheck.lazy(lazyContactSelectorProviderProvider), onlineStateManagerProvider.get(), DoubleCheck.lazy(lazyContactDependenciesProviderProvider));
  }

  public static AdhocsImpl_Factory create(Provider<Logger> loggerProvider, Provider<Alerter> alerterProvider, Provider<NetworkCoreEnvironment> lazyNetworkEnvironmentProviderProvider, Provider<MessageEnvironment> lazyMessageEnvironmentProviderProvider, Provider<AnalyticsController> lazyAnalyticsProviderProvider, Provider<DisplayNames> lazyDisplayNamesProviderProvider, Provider<CommandRunner> lazyCommandRunnerProviderProvider, Provider<ContactSelector> lazyContactSelectorProviderProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<ContactDependencies> lazyContactDependenciesProviderProvider) {
    return new AdhocsImpl_Factory(loggerProvider, alerterProvider, lazyNetworkEnvironmentProviderProvider, lazyMessageEnvironmentProviderProvider, lazyAnalyticsProviderProvider, lazyDisplayNamesProviderProvider, lazyCommandRunnerProviderProvider, lazyContactSelectorProviderProvider, onlineStateManagerProvider, lazyContactDependenciesProviderProvider);
  }

  public static AdhocsImpl newInstance(Logger logger, Alerter alerter, Lazy<NetworkCoreEnvironment> lazyNetworkEnvironmentProvider, Lazy<MessageEnvironment> lazyMessageEnvironmentProvider, Lazy<AnalyticsController> lazyAnalyticsProvider, Lazy<DisplayNames> lazyDisplayNamesProvider, Lazy<CommandRunner> lazyCommandRunnerProvider, Lazy<ContactSelector> lazyContactSelectorProvider, OnlineStateManager onlineStateManager, Lazy<ContactDependencies> lazyContactDependenciesProvider) {
    return new AdhocsImpl(logger, alerter, lazyNetworkEnvironmentProvider, lazyMessageEnvironmentProvider, lazyAnalyticsProvider, lazyDisplayNamesProvider, lazyCommandRunnerProvider, lazyContactSelectorProvider, onlineStateManager, lazyContactDependenciesProvider);
  }
}
