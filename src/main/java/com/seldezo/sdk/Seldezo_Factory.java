package com.seldezo.sdk;

import android.content.Context;

import app.accountdisplay.ContactMapper;

import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.AnalyticsStarter;
import com.seldezo.config.Config;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.Permissions;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.History;
import com.seldezo.history.HistoryPlayer;
import com.seldezo.lifecycle.SeldezoForegroundService;
import com.seldezo.location.SendLocationHelper;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.QualityOfService;
import com.seldezo.notifications.NotificationStatusEnvironment;
import com.seldezo.notifications.PushNotificationProcessor;
import com.seldezo.plugins.dispatch.DispatchApiConnection;
import com.seldezo.pttbus.PttBus;
import com.seldezo.recents.Recents;
import com.seldezo.ui.SeldezoStarter;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings("WeakerAccess")
public final class Seldezo_Factory implements Factory<Seldezo> {
  private final Provider<Context> contextProvider;

  private final Provider<SeldezoStarter> seldezoStarterProvider;

  private final Provider<AnalyticsStarter> analyticsStarterProvider;

  private final Provider<AnalyticsController> analyticsProviderProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<Config> configProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<GetActiveAccountUseCase> activeAccountProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Customizations> customizationsProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<Emergency> emergencyProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<OnlineStatusManager> onlineStatusManagerProvider;

  private final Provider<SendLocationHelper> sendLocationHelperProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<MessageNotificationManager> messageNotificationManagerProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<Recents> recentsProvider;

  private final Provider<History> historyProvider;

  private final Provider<HistoryPlayer> historyPlayerProviderProvider;

  private final Provider<SeldezoForegroundService> foregroundServiceProvider;

  private final Provider<PushNotificationProcessor> pushNotificationProcessorProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<NotificationStatusEnvironment> notificationStatusEnvironmentProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<DispatchApiConnection> dispatchApiConnectionProvider;

  private final Provider<Adhocs> adhocsProvider;

  private final Provider<ContactMapper> contactMapperProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<QualityOfService> qualityOfServiceProvider;

  private Seldezo_Factory(Provider<Context> contextProvider,
      Provider<SeldezoStarter> seldezoStarterProvider,
      Provider<AnalyticsStarter> analyticsStarterProvider,
      Provider<AnalyticsController> analyticsProviderProvider,
      Provider<PttBus> pttBusProvider,
      Provider<Config> configProvider,
      Provider<Logger> loggerProvider,
      Provider<GetActiveAccountUseCase> activeAccountProvider,
      Provider<Accounts> accountsProvider,
      Provider<Customizations> customizationsProvider,
      Provider<ContactSelector> contactSelectorProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<Emergency> emergencyProvider,
      Provider<SignInManager> signInManagerProvider,
      Provider<OnlineStatusManager> onlineStatusManagerProvider,
      Provider<SendLocationHelper> sendLocationHelperProvider,
      Provider<MessageEnvironment> messageEnvironmentProvider,
      Provider<MessageNotificationManager> messageNotificationManagerProvider,
      Provider<Diagnostics> diagnosticsProvider,
      Provider<ContactManager> contactManagerProvider,
      Provider<Recents> recentsProvider,
      Provider<History> historyProvider,
      Provider<HistoryPlayer> historyPlayerProviderProvider,
      Provider<SeldezoForegroundService> foregroundServiceProvider,
      Provider<PushNotificationProcessor> pushNotificationProcessorProvider,
      Provider<Permissions> permissionsProvider,
      Provider<NotificationStatusEnvironment> notificationStatusEnvironmentProvider,
      Provider<UiManager> uiManagerProvider,
      Provider<DispatchApiConnection> dispatchApiConnectionProvider,
      Provider<Adhocs> adhocsProvider,
      Provider<ContactMapper> contactMapperProvider,
      Provider<Crypto> cryptoProvider,
      Provider<QualityOfService> qualityOfServiceProvider) {
    this.contextProvider = contextProvider;
    this.seldezoStarterProvider = seldezoStarterProvider;
    this.analyticsStarterProvider = analyticsStarterProvider;
    this.analyticsProviderProvider = analyticsProviderProvider;
    this.pttBusProvider = pttBusProvider;
    this.configProvider = configProvider;
    this.loggerProvider = loggerProvider;
    this.activeAccountProvider = activeAccountProvider;
    this.accountsProvider = accountsProvider;
    this.customizationsProvider = customizationsProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.emergencyProvider = emergencyProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.onlineStatusManagerProvider = onlineStatusManagerProvider;
    this.sendLocationHelperProvider = sendLocationHelperProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.messageNotificationManagerProvider = messageNotificationManagerProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.recentsProvider = recentsProvider;
    this.historyProvider = historyProvider;
    this.historyPlayerProviderProvider = historyPlayerProviderProvider;
    this.foregroundServiceProvider = foregroundServiceProvider;
    this.pushNotificationProcessorProvider = pushNotificationProcessorProvider;
    this.permissionsProvider = permissionsProvider;
    this.notificationStatusEnvironmentProvider = notificationStatusEnvironmentProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.dispatchApiConnectionProvider = dispatchApiConnectionProvider;
    this.adhocsProvider = adhocsProvider;
    this.contactMapperProvider = contactMapperProvider;
    this.cryptoProvider = cryptoProvider;
    this.qualityOfServiceProvider = qualityOfServiceProvider;
  }

  /**
   * Only the context, the bus and the logger are resolved here; every other dependency is handed
   * over as its provider and resolved when the SDK first uses it.
   */
  @Override
  public Seldezo get() {
    return newInstance(contextProvider.get(), seldezoStarterProvider, analyticsStarterProvider, analyticsProviderProvider, pttBusProvider.get(), configProvider, loggerProvider.get(), activeAccountProvider, accountsProvider, customizationsProvider, contactSelectorProvider, messageManagerProvider, emergencyProvider, signInManagerProvider, onlineStatusManagerProvider, sendLocationHelperProvider, messageEnvironmentProvider, messageNotificationManagerProvider, diagnosticsProvider, contactManagerProvider, recentsProvider, historyProvider, historyPlayerProviderProvider, foregroundServiceProvider, pushNotificationProcessorProvider, permissionsProvider, notificationStatusEnvironmentProvider, uiManagerProvider, dispatchApiConnectionProvider, adhocsProvider, contactMapperProvider, cryptoProvider, qualityOfServiceProvider);
  }

  public static Seldezo_Factory create(Provider<Context> contextProvider,
      Provider<SeldezoStarter> seldezoStarterProvider,
      Provider<AnalyticsStarter> analyticsStarterProvider,
      Provider<AnalyticsController> analyticsProviderProvider,
      Provider<PttBus> pttBusProvider,
      Provider<Config> configProvider,
      Provider<Logger> loggerProvider,
      Provider<GetActiveAccountUseCase> activeAccountProvider,
      Provider<Accounts> accountsProvider,
      Provider<Customizations> customizationsProvider,
      Provider<ContactSelector> contactSelectorProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<Emergency> emergencyProvider,
      Provider<SignInManager> signInManagerProvider,
      Provider<OnlineStatusManager> onlineStatusManagerProvider,
      Provider<SendLocationHelper> sendLocationHelperProvider,
      Provider<MessageEnvironment> messageEnvironmentProvider,
      Provider<MessageNotificationManager> messageNotificationManagerProvider,
      Provider<Diagnostics> diagnosticsProvider,
      Provider<ContactManager> contactManagerProvider,
      Provider<Recents> recentsProvider,
      Provider<History> historyProvider,
      Provider<HistoryPlayer> historyPlayerProviderProvider,
      Provider<SeldezoForegroundService> foregroundServiceProvider,
      Provider<PushNotificationProcessor> pushNotificationProcessorProvider,
      Provider<Permissions> permissionsProvider,
      Provider<NotificationStatusEnvironment> notificationStatusEnvironmentProvider,
      Provider<UiManager> uiManagerProvider,
      Provider<DispatchApiConnection> dispatchApiConnectionProvider,
      Provider<Adhocs> adhocsProvider,
      Provider<ContactMapper> contactMapperProvider,
      Provider<Crypto> cryptoProvider,
      Provider<QualityOfService> qualityOfServiceProvider) {
    return new Seldezo_Factory(contextProvider, seldezoStarterProvider, analyticsStarterProvider, analyticsProviderProvider, pttBusProvider, configProvider, loggerProvider, activeAccountProvider, accountsProvider, customizationsProvider, contactSelectorProvider, messageManagerProvider, emergencyProvider, signInManagerProvider, onlineStatusManagerProvider, sendLocationHelperProvider, messageEnvironmentProvider, messageNotificationManagerProvider, diagnosticsProvider, contactManagerProvider, recentsProvider, historyProvider, historyPlayerProviderProvider, foregroundServiceProvider, pushNotificationProcessorProvider, permissionsProvider, notificationStatusEnvironmentProvider, uiManagerProvider, dispatchApiConnectionProvider, adhocsProvider, contactMapperProvider, cryptoProvider, qualityOfServiceProvider);
  }

  public static Seldezo newInstance(Context context,
      javax.inject.Provider<SeldezoStarter> seldezoStarter,
      javax.inject.Provider<AnalyticsStarter> analyticsStarter,
      javax.inject.Provider<AnalyticsController> analyticsProvider,
      PttBus pttBus,
      javax.inject.Provider<Config> config,
      Logger logger,
      javax.inject.Provider<GetActiveAccountUseCase> activeAccount,
      javax.inject.Provider<Accounts> accounts,
      javax.inject.Provider<Customizations> customizations,
      javax.inject.Provider<ContactSelector> contactSelector,
      javax.inject.Provider<MessageManager> messageManager,
      javax.inject.Provider<Emergency> emergency,
      javax.inject.Provider<SignInManager> signInManager,
      javax.inject.Provider<OnlineStatusManager> onlineStatusManager,
      javax.inject.Provider<SendLocationHelper> sendLocationHelper,
      javax.inject.Provider<MessageEnvironment> messageEnvironment,
      javax.inject.Provider<MessageNotificationManager> messageNotificationManager,
      javax.inject.Provider<Diagnostics> diagnostics,
      javax.inject.Provider<ContactManager> contactManager,
      javax.inject.Provider<Recents> recents,
      javax.inject.Provider<History> history,
      javax.inject.Provider<HistoryPlayer> historyPlayerProvider,
      javax.inject.Provider<SeldezoForegroundService> foregroundService,
      javax.inject.Provider<PushNotificationProcessor> pushNotificationProcessor,
      javax.inject.Provider<Permissions> permissions,
      javax.inject.Provider<NotificationStatusEnvironment> notificationStatusEnvironment,
      javax.inject.Provider<UiManager> uiManager,
      javax.inject.Provider<DispatchApiConnection> dispatchApiConnection,
      javax.inject.Provider<Adhocs> adhocs,
      javax.inject.Provider<ContactMapper> contactMapper,
      javax.inject.Provider<Crypto> crypto,
      javax.inject.Provider<QualityOfService> qualityOfService) {
    return new Seldezo(context, seldezoStarter, analyticsStarter, analyticsProvider, pttBus, config, logger, activeAccount, accounts, customizations, contactSelector, messageManager, emergency, signInManager, onlineStatusManager, sendLocationHelper, messageEnvironment, messageNotificationManager, diagnostics, contactManager, recents, history, historyPlayerProvider, foregroundService, pushNotificationProcessor, permissions, notificationStatusEnvironment, uiManager, dispatchApiConnection, adhocs, contactMapper, crypto, qualityOfService);
  }
}
