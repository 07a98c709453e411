package com.seldezo.client.core;

import com.seldezo.appconnectivity.AppConnectivityStatisticsUseCase;
import com.seldezo.appconnectivity.QosAnalytics;
import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class IcmpProbeUseCase_Factory implements Factory<IcmpProbeUseCase> {
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<Config> configProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<OnlineStateManager> onlineStateManagerProvider;

  private final Provider<AppConnectivityStatisticsUseCase> appConnectivityStatisticsProvider;

  private final Provider<QosAnalytics> qosAnalyticsProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Time> timeProvider;

  private IcmpProbeUseCase_Factory(Provider<CoroutineDispatcher> dispatcherProvider, Provider<Config> configProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<AppConnectivityStatisticsUseCase> appConnectivityStatisticsProvider, Provider<QosAnalytics> qosAnalyticsProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.configProvider = configProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.onlineStateManagerProvider = onlineStateManagerProvider;
    this.appConnectivityStatisticsProvider = appConnectivityStatisticsProvider;
    this.qosAnalyticsProvider = qosAnalyticsProvider;
    this.loggerProvider = loggerProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public IcmpProbeUseCase get() {
    return newInstance(dispatcherProvider.get(), configProvider.get(), networkEnvironmentProvider.get(), onlineStateManagerProvider.get(), appConnectivityStatisticsProvider.get(), qosAnalyticsProvider.get(), loggerProvider.get(), timeProvider.get());
  }

  public static IcmpProbeUseCase_Factory create(Provider<CoroutineDispatcher> dispatcherProvider, Provider<Config> configProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<AppConnectivityStatisticsUseCase> appConnectivityStatisticsProvider, Provider<QosAnalytics> qosAnalyticsProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider) {
    return new IcmpProbeUseCase_Factory(dispatcherProvider, configProvider, networkEnvironmentProvider, onlineStateManagerProvider, appConnectivityStatisticsProvider, qosAnalyticsProvider, loggerProvider, timeProvider);
  }

  public static IcmpProbeUseCase newInstance(CoroutineDispatcher dispatcher, Config config, NetworkCoreEnvironment networkEnvironment, OnlineStateManager onlineStateManager, AppConnectivityStatisticsUseCase appConnectivityStatistics, QosAnalytics qosAnalytics, Logger logger, Time time) {
    return new IcmpProbeUseCase(dispatcher, config, networkEnvironment, onlineStateManager, appConnectivityStatistics, qosAnalytics, logger, time);
  }
}
