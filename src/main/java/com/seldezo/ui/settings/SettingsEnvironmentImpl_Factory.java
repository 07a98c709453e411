package com.seldezo.ui.settings;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.config.Config;
import com.seldezo.core.Alerter;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoader;
import com.seldezo.ui.viewmodel.ViewModelEnvironmentImpl;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsEnvironmentImpl_Factory implements Factory<SettingsEnvironmentImpl> {
  private final Provider<ViewModelEnvironmentImpl> viewModelEnvironmentProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<Accounts> accountsProviderProvider;

  private final Provider<SettingsNotificationsFileLoader> settingsNotificationsFileLoaderProvider;

  private final Provider<Runner> uiRunnerProviderProvider;

  private final Provider<AnalyticsController> analyticsProviderProvider;

  private final Provider<Alerter> alerterProviderProvider;

  private final Provider<Config> configProviderProvider;

  private final Provider<ForegroundActivityTracker> foregroundActivityTrackerProviderProvider;

  private SettingsEnvironmentImpl_Factory(Provider<ViewModelEnvironmentImpl> viewModelEnvironmentProvider, Provider<Context> appContextProvider, Provider<Accounts> accountsProviderProvider, Provider<SettingsNotificationsFileLoader> settingsNotificationsFileLoaderProvider, Provider<Runner> uiRunnerProviderProvider, Provider<AnalyticsController> analyticsProviderProvider, Provider<Alerter> alerterProviderProvider, Provider<Config> configProviderProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProviderProvider) {
    this.viewModelEnvironmentProvider = viewModelEnvironmentProvider;
    this.appContextProvider = appContextProvider;
    this.accountsProviderProvider = accountsProviderProvider;
    this.settingsNotificationsFileLoaderProvider = settingsNotificationsFileLoaderProvider;
    this.uiRunnerProviderProvider = uiRunnerProviderProvider;
    this.analyticsProviderProvider = analyticsProviderProvider;
    this.alerterProviderProvider = alerterProviderProvider;
    this.configProviderProvider = configProviderProvider;
    this.foregroundActivityTrackerProviderProvider = foregroundActivityTrackerProviderProvider;
  }

  @Override
  public SettingsEnvironmentImpl get() {
    return newInstance(viewModelEnvironmentProvider.get(), appContextProvider.get(), DoubleCheck.lazy(accountsProviderProvider), settingsNotificationsFileLoaderProvider.get(), DoubleCheck.lazy(uiRunnerProviderProvider), DoubleCheck.lazy(analyticsProviderProvider), DoubleCheck.lazy(alerterProviderProvider), DoubleCheck.lazy(configProviderProvider), DoubleCheck.lazy(foregroundActivityTrackerProviderProvider));
  }

  public static SettingsEnvironmentImpl_Factory create(Provider<ViewModelEnvironmentImpl> viewModelEnvironmentProvider, Provider<Context> appContextProvider, Provider<Accounts> accountsProviderProvider, Provider<SettingsNotificationsFileLoader> settingsNotificationsFileLoaderProvider, Provider<Runner> uiRunnerProviderProvider, Provider<AnalyticsController> analyticsProviderProvider, Provider<Alerter> alerterProviderProvider, Provider<Config> configProviderProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProviderProvider) {
    return new SettingsEnvironmentImpl_Factory(viewModelEnvironmentProvider, appContextProvider, accountsProviderProvider, settingsNotificationsFileLoaderProvider, uiRunnerProviderProvider, analyticsProviderProvider, alerterProviderProvider, configProviderProvider, foregroundActivityTrackerProviderProvider);
  }

  public static SettingsEnvironmentImpl newInstance(ViewModelEnvironmentImpl viewModelEnvironment, Context appContext, Lazy<Accounts> accountsProvider, SettingsNotificationsFileLoader settingsNotificationsFileLoader, Lazy<Runner> uiRunnerProvider, Lazy<AnalyticsController> analyticsProvider, Lazy<Alerter> alerterProvider, Lazy<Config> configProvider, Lazy<ForegroundActivityTracker> foregroundActivityTrackerProvider) {
    return new SettingsEnvironmentImpl(viewModelEnvironment, appContext, accountsProvider, settingsNotificationsFileLoader, uiRunnerProvider, analyticsProvider, alerterProvider, configProvider, foregroundActivityTrackerProvider);
  }
}
