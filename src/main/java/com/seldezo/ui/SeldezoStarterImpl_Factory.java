package com.seldezo.ui;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.AppClosedAnalytics;
import com.seldezo.audio.AudioManager;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.BluetoothLeList;
import com.seldezo.client.core.dispatch.DispatchSetupUseCase;
import com.seldezo.client.core.notifications.ContactListNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntryDecentralized;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.consumer.ConsumerUpsellManager;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.conversationsplugin.NewConversationsPlugIn;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothSppClient;
import com.seldezo.core.twofa.TwoFactorPlugIn;
import com.seldezo.history.History;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.HttpClient;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.BluetoothConnectionStateReceiver;
import com.seldezo.platform.BluetoothDiscoveryReceiver;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.plugins.PlugIn;
import com.seldezo.plugins.PlugInNotificationManager;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.IdentifyHardwareKeyUseCase;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.recents.Recents;
import com.seldezo.ui.profileupdate.ProfileUpdatePlugIn;
import com.seldezo.ui.settings.SettingsSetupUseCase;
import com.seldezo.ui.shareddevicesplugin.SharedDevicesPlugIn;
import com.seldezo.util.Time;
import com.seldezo.util.UiThemeState;
import com.seldezo.zac.ExternalConfigSetup;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import java.util.Optional;

public final class SeldezoStarterImpl_Factory implements Factory<SeldezoStarterImpl> {
  private final Provider<Context> appContextProvider;

  private final Provider<ConfigEntryDecentralized<UiThemeState>> lightThemeEntryProvider;

  private final Provider<ConfigEntryDecentralized<Integer>> fontBoostEntryProvider;

  private final Provider<ConfigEntryDecentralized<Integer>> fixedOrientationEntryProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Config> configProvider;

  private final Provider<PersistingStorage> storageProvider;

  private final Provider<Time> timeProvider;

  private final Provider<SeldezoClientHelper> clientHelperProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<PluginRegistry> pluginRegistryProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<ContactListNotificationManager> contactListNotificationsProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<OnlineStatusManager> onlineStatusManagerProvider;

  private final Provider<PlugInNotificationManager> plugInNotificationsProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<PttKeyProcessor> pttKeyProcessorProvider;

  private final Provider<LanguageManager> languageManagerLazyProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<Customizations> customizationsProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<GetActiveAccountUseCase> activeAccountUseCaseProviderProvider;

  private final Provider<AppInitDelayedAction> appInitDelayedActionProviderProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProviderProvider;

  private final Provider<MessageManager> messageManagerProviderProvider;

  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<AnalyticsController> analyticsControllerProvider;

  private final Provider<BluetoothDiscoveryReceiver> bluetoothDiscoveryReceiverProvider;

  private final Provider<BluetoothConnectionStateReceiver> bluetoothConnectionStateReceiverProvider;

  private final Provider<WidgetsManager> widgetsManagerProvider;

  private final Provider<AppClosedAnalytics> appClosedAnalyticsProvider;

  private final Provider<ConsumerUpsellManager> consumerUpsellManagerProvider;

  private final Provider<DispatchSetupUseCase> dispatchSetupProvider;

  private final Provider<PathsProvider> pathsProviderProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Optional<ExternalConfigSetup>> externalConfigSetupOptionalProvider;

  private final Provider<MessageImageLoader> messageImageLoaderProviderProvider;

  private final Provider<UpsellTagManager> upsellTagManagerProvider;

  private final Provider<HttpClient> httpClientProviderProvider;

  private final Provider<IdentifyHardwareKeyUseCase> identifyHardwareKeyUseCaseProvider;

  private final Provider<SvcWrapper> svcWrapperProviderProvider;

  private final Provider<HistoryRetentionIntegration> historyRetentionIntegrationProvider;

  private final Provider<BluetoothLeList> bluetoothLeListProviderProvider;

  private final Provider<BluetoothLeClient> bluetoothLeClientProvider;

  private final Provider<History> historyProviderProvider;

  private final Provider<Recents> recentsProvider;

  private final Provider<SettingsSetupUseCase> settingsSetupUseCaseProvider;

  private final Provider<ContactDependencies> contactDependenciesProvider;

  private final Provider<FirebaseConfig> firebaseConfigDependencyProvider;

  private final Provider<AutoVolumePlugIn> autoVolumePlugInProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider;

  private final Provider<BluetoothSppClient> bluetoothSppClientProvider;

  private final Provider<TwoFactorPlugIn> twoFactorPlugInProviderProvider;

  private final Provider<Optional<javax.inject.Provider<PlugIn>>> universalApkPluginOptionalProvider;

  private final Provider<Optional<javax.inject.Provider<PlugIn>>> imprivataPlugInOptionalProvider;

  private final Provider<Optional<javax.inject.Provider<PlugIn>>> appHealthPlugInOptionalProvider;

  private final Provider<Optional<javax.inject.Provider<PlugIn>>> invitePlugInOptionalProvider;

  private final Provider<SharedDevicesPlugIn> sharedDevicesPlugInProviderProvider;

  private final Provider<NewConversationsPlugIn> newConversationsPlugInProviderProvider;

  private final Provider<ProfileUpdatePlugIn> profileUpdatePlugInProviderProvider;

  private SeldezoStarterImpl_Factory(Provider<Context> appContextProvider, Provider<ConfigEntryDecentralized<UiThemeState>> lightThemeEntryProvider, Provider<ConfigEntryDecentralized<Integer>> fontBoostEntryProvider, Provider<ConfigEntryDecentralized<Integer>> fixedOrientationEntryProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<PersistingStorage> storageProvider, Provider<Time> timeProvider, Provider<SeldezoClientHelper> clientHelperProvider, Provider<PttButtons> pttButtonsProvider, Provider<Accounts> accountsProvider, Provider<PowerManager> powerManagerProvider, Provider<PluginRegistry> pluginRegistryProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<ContactListNotificationManager> contactListNotificationsProvider, Provider<UiManager> uiManagerProvider, Provider<SignInManager> signInManagerProvider, Provider<OnlineStatusManager> onlineStatusManagerProvider, Provider<PlugInNotificationManager> plugInNotificationsProvider, Provider<Diagnostics> diagnosticsProvider, Provider<AudioManager> audioManagerProvider, Provider<PttKeyProcessor> pttKeyProcessorProvider, Provider<LanguageManager> languageManagerLazyProvider, Provider<ContactSelector> contactSelectorProvider, Provider<Customizations> customizationsProvider, Provider<PttBus> pttBusProvider, Provider<GetActiveAccountUseCase> activeAccountUseCaseProviderProvider, Provider<AppInitDelayedAction> appInitDelayedActionProviderProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<ContactManager> contactManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<AnalyticsController> analyticsControllerProvider, Provider<BluetoothDiscoveryReceiver> bluetoothDiscoveryReceiverProvider, Provider<BluetoothConnectionStateReceiver> bluetoothConnectionStateReceiverProvider, Provider<WidgetsManager> widgetsManagerProvider, Provider<AppClosedAnalytics> appClosedAnalyticsProvider, Provider<ConsumerUpsellManager> consumerUpsellManagerProvider, Provider<DispatchSetupUseCase> dispatchSetupProvider, Provider<PathsProvider> pathsProviderProvider, Provider<LanguageManager> languageManagerProvider, Provider<Optional<ExternalConfigSetup>> externalConfigSetupOptionalProvider, Provider<MessageImageLoader> messageImageLoaderProviderProvider, Provider<UpsellTagManager> upsellTagManagerProvider, Provider<HttpClient> httpClientProviderProvider, Provider<IdentifyHardwareKeyUseCase> identifyHardwareKeyUseCaseProvider, Provider<SvcWrapper> svcWrapperProviderProvider, Provider<HistoryRetentionIntegration> historyRetentionIntegrationProvider, Provider<BluetoothLeList> bluetoothLeListProviderProvider, Provider<BluetoothLeClient> bluetoothLeClientProvider, Provider<History> historyProviderProvider, Provider<Recents> recentsProvider, Provider<SettingsSetupUseCase> settingsSetupUseCaseProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<FirebaseConfig> firebaseConfigDependencyProvider, Provider<AutoVolumePlugIn> autoVolumePlugInProvider, Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider, Provider<BluetoothSppClient> bluetoothSppClientProvider, Provider<TwoFactorPlugIn> twoFactorPlugInProviderProvider, Provider<Optional<javax.inject.Provider<PlugIn>>> universalApkPluginOptionalProvider, Provider<Optional<javax.inject.Provider<PlugIn>>> imprivataPlugInOptionalProvider, Provider<Optional<javax.inject.Provider<PlugIn>>> appHealthPlugInOptionalProvider, Provider<Optional<javax.inject.Provider<PlugIn>>> invitePlugInOptionalProvider, Provider<SharedDevicesPlugIn> sharedDevicesPlugInProviderProvider, Provider<NewConversationsPlugIn> newConversationsPlugInProviderProvider, Provider<ProfileUpdatePlugIn> profileUpdatePlugInProviderProvider) {
    this.appContextProvider = appContextProvider;
    this.lightThemeEntryProvider = lightThemeEntryProvider;
    this.fontBoostEntryProvider = fontBoostEntryProvider;
    this.fixedOrientationEntryProvider = fixedOrientationEntryProvider;
    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
    this.storageProvider = storageProvider;
    this.timeProvider = timeProvider;
    this.clientHelperProvider = clientHelperProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.accountsProvider = accountsProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.pluginRegistryProvider = pluginRegistryProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.contactListNotificationsProvider = contactListNotificationsProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.onlineStatusManagerProvider = onlineStatusManagerProvider;
    this.plugInNotificationsProvider = plugInNotificationsProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.pttKeyProcessorProvider = pttKeyProcessorProvider;
    this.languageManagerLazyProvider = languageManagerLazyProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.customizationsProvider = customizationsProvider;
    this.pttBusProvider = pttBusProvider;
    this.activeAccountUseCaseProviderProvider = activeAccountUseCaseProviderProvider;
    this.appInitDelayedActionProviderProvider = appInitDelayedActionProviderProvider;
    this.messageEnvironmentProviderProvider = messageEnvironmentProviderProvider;
    this.messageManagerProviderProvider = messageManagerProviderProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
    this.bluetoothDiscoveryReceiverProvider = bluetoothDiscoveryReceiverProvider;
    this.bluetoothConnectionStateReceiverProvider = bluetoothConnectionStateReceiverProvider;
    this.widgetsManagerProvider = widgetsManagerProvider;
    this.appClosedAnalyticsProvider = appClosedAnalyticsProvider;
    this.consumerUpsellManagerProvider = consumerUpsellManagerProvider;
    this.dispatchSetupProvider = dispatchSetupProvider;
    this.pathsProviderProvider = pathsProviderProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.externalConfigSetupOptionalProvider = externalConfigSetupOptionalProvider;
    this.messageImageLoaderProviderProvider = messageImageLoaderProviderProvider;
    this.upsellTagManagerProvider = upsellTagManagerProvider;
    this.httpClientProviderProvider = httpClientProviderProvider;
    this.identifyHardwareKeyUseCaseProvider = identifyHardwareKeyUseCaseProvider;
    this.svcWrapperProviderProvider = svcWrapperProviderProvider;
    this.historyRetentionIntegrationProvider = historyRetentionIntegrationProvider;
    this.bluetoothLeListProviderProvider = bluetoothLeListProviderProvider;
    this.bluetoothLeClientProvider = bluetoothLeClientProvider;
    this.historyProviderProvider = historyProviderProvider;
    this.recentsProvider = recentsProvider;
    this.settingsSetupUseCaseProvider = settingsSetupUseCaseProvider;
    this.contactDependenciesProvider = contactDependenciesProvider;
    this.firebaseConfigDependencyProvider = firebaseConfigDependencyProvider;
    this.autoVolumePlugInProvider = autoVolumePlugInProvider;
    this.blueParrottSdkConnectionProvider = blueParrottSdkConnectionProvider;
    this.bluetoothSppClientProvider = bluetoothSppClientProvider;
    this.twoFactorPlugInProviderProvider = twoFactorPlugInProviderProvider;
    this.universalApkPluginOptionalProvider = universalApkPluginOptionalProvider;
    this.imprivataPlugInOptionalProvider = imprivataPlugInOptionalProvider;
    this.appHealthPlugInOptionalProvider = appHealthPlugInOptionalProvider;
    this.invitePlugInOptionalProvider = invitePlugInOptionalProvider;
    this.sharedDevicesPlugInProviderProvider = sharedDevicesPlugInProviderProvider;
    this.newConversationsPlugInProviderProvider = newConversationsPlugInProviderProvider;
    this.profileUpdatePlugInProviderProvider = profileUpdatePlugInProviderProvider;
  }

  @Override
  public SeldezoStarterImpl get() {
    return newInstance(appContextProvider.get(), lightThemeEntryProvider.get(), fontBoostEntryProvider.get(), fixedOrientationEntryProvider.get(), loggerProvider.get(), configProvider.get(), storageProvider.get(), timeProvider.get(), DoubleCheck.lazy(clientHelperProvider), DoubleCheck.lazy(pttButtonsProvider), DoubleCheck.lazy(accountsProvider), powerManagerProvider.get(), DoubleCheck.lazy(pluginRegistryProvider), DoubleCheck.lazy(networkEnvironmentProvider), DoubleCheck.lazy(messageEnvironmentProvider), DoubleCheck.lazy(contactListNotificationsProvider), DoubleCheck.lazy(uiManagerProvider), DoubleCheck.lazy(signInManagerProvider), onlineStatusManagerProvider.get(), DoubleCheck.lazy(plugInNotificationsProvider), DoubleCheck.lazy(diagnosticsProvider), DoubleCheck.lazy(audioManagerProvider), DoubleCheck.lazy(pttKeyProcessorProvider), DoubleCheck.lazy(languageManagerLazyProvider), DoubleCheck.lazy(contactSelectorProvider), DoubleCheck.lazy(customizationsProvider), DoubleCheck.lazy(pttBusProvider), activeAccountUseCaseProviderProvider, appInitDelayedActionProviderProvider, messageEnvironmentProviderProvider, messageManagerProviderProvider, DoubleCheck.lazy(contactManagerProvider), DoubleCheck.lazy(displayNamesProvider), DoubleCheck.lazy(firebaseConfigProvider), DoubleCheck.lazy(analyticsControllerProvider), DoubleCheck.lazy(bluetoothDiscoveryReceiverProvider), DoubleCheck.lazy(bluetoothConnectionStateReceiverProvider), DoubleCheck.lazy(widgetsManagerProvider), DoubleCheck.lazy(appClosedAnalyticsProvider), DoubleCheck.lazy(consumerUpsellManagerProvider), DoubleCheck.lazy(dispatchSetupProvider), pathsProviderProvider.get(), languageManagerProvider.get(), externalConfigSetupOptionalProvider.get(), messageImageLoaderProviderProvider, DoubleCheck.lazy(upsellTagManagerProvider), httpClientProviderProvider, identifyHardwareKeyUseCaseProvider.get(), svcWrapperProviderProvider, DoubleCheck.lazy(historyRetentionIntegrationProvider), bluetoothLeListProviderProvider, DoubleCheck.lazy(bluetoothLeClientProvider), historyProviderProvider, DoubleCheck.lazy(recentsProvider), DoubleCheck.lazy(settingsSetupUseCaseProvider), DoubleCheck.lazy(contactDependenciesProvider), DoubleCheck.lazy(firebaseConfigDependencyProvider), DoubleCheck.lazy(autoVolumePlugInProvider), DoubleCheck.lazy(blueParrottSdkConnectionProvider), DoubleCheck.lazy(bluetoothSppClientProvider), twoFactorPlugInProviderProvider, universalApkPluginOptionalProvider.get(), imprivataPlugInOptionalProvider.get(), appHealthPlugInOptionalProvider.get(), invitePlugInOptionalProvider.get(), sharedDevicesPlugInProviderProvider, newConversationsPlugInProviderProvider, profileUpdatePlugInProviderProvider);
  }

  public static SeldezoStarterImpl_Factory create(Provider<Context> appContextProvider, Provider<ConfigEntryDecentralized<UiThemeState>> lightThemeEntryProvider, Provider<ConfigEntryDecentralized<Integer>> fontBoostEntryProvider, Provider<ConfigEntryDecentralized<Integer>> fixedOrientationEntryProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<PersistingStorage> storageProvider, Provider<Time> timeProvider, Provider<SeldezoClientHelper> clientHelperProvider, Provider<PttButtons> pttButtonsProvider, Provider<Accounts> accountsProvider, Provider<PowerManager> powerManagerProvider, Provider<PluginRegistry> pluginRegistryProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<ContactListNotificationManager> contactListNotificationsProvider, Provider<UiManager> uiManagerProvider, Provider<SignInManager> signInManagerProvider, Provider<OnlineStatusManager> onlineStatusManagerProvider, Provider<PlugInNotificationManager> plugInNotificationsProvider, Provider<Diagnostics> diagnosticsProvider, Provider<AudioManager> audioManagerProvider, Provider<PttKeyProcessor> pttKeyProcessorProvider, Provider<LanguageManager> languageManagerLazyProvider, Provider<ContactSelector> contactSelectorProvider, Provider<Customizations> customizationsProvider, Provider<PttBus> pttBusProvider, Provider<GetActiveAccountUseCase> activeAccountUseCaseProviderProvider, Provider<AppInitDelayedAction> appInitDelayedActionProviderProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<ContactManager> contactManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<AnalyticsController> analyticsControllerProvider, Provider<BluetoothDiscoveryReceiver> bluetoothDiscoveryReceiverProvider, Provider<BluetoothConnectionStateReceiver> bluetoothConnectionStateReceiverProvider, Provider<WidgetsManager> widgetsManagerProvider, Provider<AppClosedAnalytics> appClosedAnalyticsProvider, Provider<ConsumerUpsellManager> consumerUpsellManagerProvider, Provider<DispatchSetupUseCase> dispatchSetupProvider, Provider<PathsProvider> pathsProviderProvider, Provider<LanguageManager> languageManagerProvider, Provider<Optional<ExternalConfigSetup>> externalConfigSetupOptionalProvider, Provider<MessageImageLoader> messageImageLoaderProviderProvider, Provider<UpsellTagManager> upsellTagManagerProvider, Provider<HttpClient> httpClientProviderProvider, Provider<IdentifyHardwareKeyUseCase> identifyHardwareKeyUseCaseProvider, Provider<SvcWrapper> svcWrapperProviderProvider, Provider<HistoryRetentionIntegration> historyRetentionIntegrationProvider, Provider<BluetoothLeList> bluetoothLeListProviderProvider, Provider<BluetoothLeClient> bluetoothLeClientProvider, Provider<History> historyProviderProvider, Provider<Recents> recentsProvider, Provider<SettingsSetupUseCase> settingsSetupUseCaseProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<FirebaseConfig> firebaseConfigDependencyProvider, Provider<AutoVolumePlugIn> autoVolumePlugInProvider, Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider, Provider<BluetoothSppClient> bluetoothSppClientProvider, Provider<TwoFactorPlugIn> twoFactorPlugInProviderProvider, Provider<Optional<javax.inject.Provider<PlugIn>>> universalApkPluginOptionalProvider, Provider<Optional<javax.inject.Provider<PlugIn>>> imprivataPlugInOptionalProvider, Provider<Optional<javax.inject.Provider<PlugIn>>> appHealthPlugInOptionalProvider, Provider<Optional<javax.inject.Provider<PlugIn>>> invitePlugInOptionalProvider, Provider<SharedDevicesPlugIn> sharedDevicesPlugInProviderProvider, Provider<NewConversationsPlugIn> newConversationsPlugInProviderProvider, Provider<ProfileUpdatePlugIn> profileUpdatePlugInProviderProvider) {
    return new SeldezoStarterImpl_Factory(appContextProvider, lightThemeEntryProvider, fontBoostEntryProvider, fixedOrientationEntryProvider, loggerProvider, configProvider, storageProvider, timeProvider, clientHelperProvider, pttButtonsProvider, accountsProvider, powerManagerProvider, pluginRegistryProvider, networkEnvironmentProvider, messageEnvironmentProvider, contactListNotificationsProvider, uiManagerProvider, signInManagerProvider, onlineStatusManagerProvider, plugInNotificationsProvider, diagnosticsProvider, audioManagerProvider, pttKeyProcessorProvider, languageManagerLazyProvider, contactSelectorProvider, customizationsProvider, pttBusProvider, activeAccountUseCaseProviderProvider, appInitDelayedActionProviderProvider, messageEnvironmentProviderProvider, messageManagerProviderProvider, contactManagerProvider, displayNamesProvider, firebaseConfigProvider, analyticsControllerProvider, bluetoothDiscoveryReceiverProvider, bluetoothConnectionStateReceiverProvider, widgetsManagerProvider, appClosedAnalyticsProvider, consumerUpsellManagerProvider, dispatchSetupProvider, pathsProviderProvider, languageManagerProvider, externalConfigSetupOptionalProvider, messageImageLoaderProviderProvider, upsellTagManagerProvider, httpClientProviderProvider, identifyHardwareKeyUseCaseProvider, svcWrapperProviderProvider, historyRetentionIntegrationProvider, bluetoothLeListProviderProvider, bluetoothLeClientProvider, historyProviderProvider, recentsProvider, settingsSetupUseCaseProvider, contactDependenciesProvider, firebaseConfigDependencyProvider, autoVolumePlugInProvider, blueParrottSdkConnectionProvider, bluetoothSppClientProvider, twoFactorPlugInProviderProvider, universalApkPluginOptionalProvider, imprivataPlugInOptionalProvider, appHealthPlugInOptionalProvider, invitePlugInOptionalProvider, sharedDevicesPlugInProviderProvider, newConversationsPlugInProviderProvider, profileUpdatePlugInProviderProvider);
  }

  public static SeldezoStarterImpl newInstance(Context appContext, ConfigEntryDecentralized<UiThemeState> lightThemeEntry, ConfigEntryDecentralized<Integer> fontBoostEntry, ConfigEntryDecentralized<Integer> fixedOrientationEntry, Logger logger, Config config, PersistingStorage storage, Time time, Lazy<SeldezoClientHelper> clientHelper, Lazy<PttButtons> pttButtons, Lazy<Accounts> accounts, PowerManager powerManager, Lazy<PluginRegistry> pluginRegistry, Lazy<NetworkCoreEnvironment> networkEnvironment, Lazy<MessageEnvironment> messageEnvironment, Lazy<ContactListNotificationManager> contactListNotifications, Lazy<UiManager> uiManager, Lazy<SignInManager> signInManager, OnlineStatusManager onlineStatusManager, Lazy<PlugInNotificationManager> plugInNotifications, Lazy<Diagnostics> diagnostics, Lazy<AudioManager> audioManager, Lazy<PttKeyProcessor> pttKeyProcessor, Lazy<LanguageManager> languageManagerLazy, Lazy<ContactSelector> contactSelector, Lazy<Customizations> customizations, Lazy<PttBus> pttBus, javax.inject.Provider<GetActiveAccountUseCase> activeAccountUseCaseProvider, javax.inject.Provider<AppInitDelayedAction> appInitDelayedActionProvider, javax.inject.Provider<MessageEnvironment> messageEnvironmentProvider, javax.inject.Provider<MessageManager> messageManagerProvider, Lazy<ContactManager> contactManager, Lazy<DisplayNames> displayNames, Lazy<FirebaseConfig> firebaseConfig, Lazy<AnalyticsController> analyticsController, Lazy<BluetoothDiscoveryReceiver> bluetoothDiscoveryReceiver, Lazy<BluetoothConnectionStateReceiver> bluetoothConnectionStateReceiver, Lazy<WidgetsManager> widgetsManager, Lazy<AppClosedAnalytics> appClosedAnalytics, Lazy<ConsumerUpsellManager> consumerUpsellManager, Lazy<DispatchSetupUseCase> dispatchSetup, PathsProvider pathsProvider, LanguageManager languageManager, Optional<ExternalConfigSetup> externalConfigSetupOptional, javax.inject.Provider<MessageImageLoader> messageImageLoaderProvider, Lazy<UpsellTagManager> upsellTagManager, javax.inject.Provider<HttpClient> httpClientProvider, IdentifyHardwareKeyUseCase identifyHardwareKeyUseCase, javax.inject.Provider<SvcWrapper> svcWrapperProvider, Lazy<HistoryRetentionIntegration> historyRetentionIntegration, javax.inject.Provider<BluetoothLeList> bluetoothLeListProvider, Lazy<BluetoothLeClient> bluetoothLeClient, javax.inject.Provider<History> historyProvider, Lazy<Recents> recents, Lazy<SettingsSetupUseCase> settingsSetupUseCase, Lazy<ContactDependencies> contactDependencies, Lazy<FirebaseConfig> firebaseConfigDependency, Lazy<AutoVolumePlugIn> autoVolumePlugIn, Lazy<BlueParrottSdkConnection> blueParrottSdkConnection, Lazy<BluetoothSppClient> bluetoothSppClient, javax.inject.Provider<TwoFactorPlugIn> twoFactorPlugInProvider, Optional<javax.inject.Provider<PlugIn>> universalApkPluginOptional, Optional<javax.inject.Provider<PlugIn>> imprivataPlugInOptional, Optional<javax.inject.Provider<PlugIn>> appHealthPlugInOptional, Optional<javax.inject.Provider<PlugIn>> invitePlugInOptional, javax.inject.Provider<SharedDevicesPlugIn> sharedDevicesPlugInProvider, javax.inject.Provider<NewConversationsPlugIn> newConversationsPlugInProvider, javax.inject.Provider<ProfileUpdatePlugIn> profileUpdatePlugInProvider) {
    return new SeldezoStarterImpl(appContext, lightThemeEntry, fontBoostEntry, fixedOrientationEntry, logger, config, storage, time, clientHelper, pttButtons, accounts, powerManager, pluginRegistry, networkEnvironment, messageEnvironment, contactListNotifications, uiManager, signInManager, onlineStatusManager, plugInNotifications, diagnostics, audioManager, pttKeyProcessor, languageManagerLazy, contactSelector, customizations, pttBus, activeAccountUseCaseProvider, appInitDelayedActionProvider, messageEnvironmentProvider, messageManagerProvider, contactManager, displayNames, firebaseConfig, analyticsController, bluetoothDiscoveryReceiver, bluetoothConnectionStateReceiver, widgetsManager, appClosedAnalytics, consumerUpsellManager, dispatchSetup, pathsProvider, languageManager, externalConfigSetupOptional, messageImageLoaderProvider, upsellTagManager, httpClientProvider, identifyHardwareKeyUseCase, svcWrapperProvider, historyRetentionIntegration, bluetoothLeListProvider, bluetoothLeClient, historyProvider, recents, settingsSetupUseCase, contactDependencies, firebaseConfigDependency, autoVolumePlugIn, blueParrottSdkConnection, bluetoothSppClient, twoFactorPlugInProvider, universalApkPluginOptional, imprivataPlugInOptional, appHealthPlugInOptional, invitePlugInOptional, sharedDevicesPlugInProvider, newConversationsPlugInProvider, profileUpdatePlugInProvider);
  }
}
