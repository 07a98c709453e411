package com.seldezo.ui.notifications;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.TrialEngagementPushNotificationAnalytics;
import com.seldezo.config.Config;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Logger;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.plugins.PluginRegistry;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PushNotificationProcessorImpl_Factory implements Factory<PushNotificationProcessorImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<PluginRegistry> pluginRegistryProvider;

  private final Provider<MessageNotificationManager> messageNotificationManagerProviderProvider;

  private final Provider<UiManager> uiManagerProviderProvider;

  private final Provider<Config> configProviderProvider;

  private final Provider<TrialEngagementPushNotificationAnalytics> trialEngagementPushNotificationAnalyticsProvider;

  private final Provider<PrimaryNotificationHelper> helperProviderProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<CommandRunner> commandRunnerProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private PushNotificationProcessorImpl_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<PluginRegistry> pluginRegistryProvider, Provider<MessageNotificationManager> messageNotificationManagerProviderProvider, Provider<UiManager> uiManagerProviderProvider, Provider<Config> configProviderProvider, Provider<TrialEngagementPushNotificationAnalytics> trialEngagementPushNotificationAnalyticsProvider, Provider<PrimaryNotificationHelper> helperProviderProvider, Provider<Accounts> accountsProvider, Provider<Crypto> cryptoProvider, Provider<SignInManager> signInManagerProvider, Provider<CommandRunner> commandRunnerProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.pluginRegistryProvider = pluginRegistryProvider;
    this.messageNotificationManagerProviderProvider = messageNotificationManagerProviderProvider;
    this.uiManagerProviderProvider = uiManagerProviderProvider;
    this.configProviderProvider = configProviderProvider;
    this.trialEngagementPushNotificationAnalyticsProvider = trialEngagementPushNotificationAnalyticsProvider;
    this.helperProviderProvider = helperProviderProvider;
    this.accountsProvider = accountsProvider;
    this.cryptoProvider = cryptoProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.commandRunnerProvider = commandRunnerProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
  }

  @Override
  public PushNotificationProcessorImpl get() {
    return newInstance(contextProvider.get(), loggerProvider.get(), languageManagerProvider.get(), DoubleCheck.lazy(pluginRegistryProvider), DoubleCheck.lazy(messageNotificationManagerProviderProvider), DoubleCheck.lazy(uiManagerProviderProvider), DoubleCheck.lazy(configProviderProvider), trialEngagementPushNotificationAnalyticsProvider.get(), DoubleCheck.lazy(helperProviderProvider), DoubleCheck.lazy(accountsProvider), DoubleCheck.lazy(cryptoProvider), signInManagerProvider.get(), DoubleCheck.lazy(commandRunnerProvider), DoubleCheck.lazy(networkEnvironmentProvider));
  }

  public static PushNotificationProcessorImpl_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<PluginRegistry> pluginRegistryProvider, Provider<MessageNotificationManager> messageNotificationManagerProviderProvider, Provider<UiManager> uiManagerProviderProvider, Provider<Config> configProviderProvider, Provider<TrialEngagementPushNotificationAnalytics> trialEngagementPushNotificationAnalyticsProvider, Provider<PrimaryNotificationHelper> helperProviderProvider, Provider<Accounts> accountsProvider, Provider<Crypto> cryptoProvider, Provider<SignInManager> signInManagerProvider, Provider<CommandRunner> commandRunnerProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider) {
    return new PushNotificationProcessorImpl_Factory(contextProvider, loggerProvider, languageManagerProvider, pluginRegistryProvider, messageNotificationManagerProviderProvider, uiManagerProviderProvider, configProviderProvider, trialEngagementPushNotificationAnalyticsProvider, helperProviderProvider, accountsProvider, cryptoProvider, signInManagerProvider, commandRunnerProvider, networkEnvironmentProvider);
  }

  public static PushNotificationProcessorImpl newInstance(Context context, Logger logger, LanguageManager languageManager, Lazy<PluginRegistry> pluginRegistry, Lazy<MessageNotificationManager> messageNotificationManagerProvider, Lazy<UiManager> uiManagerProvider, Lazy<Config> configProvider, TrialEngagementPushNotificationAnalytics trialEngagementPushNotificationAnalytics, Lazy<PrimaryNotificationHelper> helperProvider, Lazy<Accounts> accounts, Lazy<Crypto> crypto, SignInManager signInManager, Lazy<CommandRunner> commandRunner, Lazy<NetworkCoreEnvironment> networkEnvironment) {
    return new PushNotificationProcessorImpl(context, logger, languageManager, pluginRegistry, messageNotificationManagerProvider, uiManagerProvider, configProvider, trialEngagementPushNotificationAnalytics, helperProvider, accounts, crypto, signInManager, commandRunner, networkEnvironment);
  }
}
