package eu.norronex.ghostlab;

import app.accountdisplay.ContactMapper;
import com.seldezo.accounts.AccountSettingsProvider;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.CustomTabsSeldezoWorkController;
import com.seldezo.accounts.CustomTabsSeldezoWorkControllerImpl;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.SilencePlayerAudioTrackImpl;
import com.seldezo.call.CallController;
import com.seldezo.call.CallManager;
import com.seldezo.call.analytics.CallAnalyticsTelemetrySink;
import com.seldezo.call.analytics.PrefsCallRecordSink;
import com.seldezo.call.control.EnvelopeCallTransport;
import com.seldezo.client.accounts.AccountSettingsProviderImpl;
import com.seldezo.client.accounts.AccountsImpl;
import com.seldezo.client.core.DisplayNamesImpl;
import com.seldezo.client.core.SupernodesImpl;
import com.seldezo.client.core.network.NetworkCoreEnvironmentImpl;
import com.seldezo.client.core.network.NetworkDialogueCorePrimary;
import com.seldezo.client.core.network.NetworkDialogueCoreSecondary;
import com.seldezo.client.history.HistoryPlayerImpl;
import com.seldezo.client.profiles.ChatbotPictureCacheImpl;
import com.seldezo.client.profiles.PictureCacheManagerDiskImpl;
import com.seldezo.client.recents.RecentsImpl;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactListProviderImpl;
import com.seldezo.core.AirbridgeWrapper;
import com.seldezo.core.Customizations;
import com.seldezo.core.CustomizationsImpl;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DiagnosticsImpl;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.MdmConfigManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.UiManagerImpl;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAlertManagerImpl;
import com.seldezo.localization.LanguageManager;
import com.seldezo.network.ConnectionTcp;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.LoginServerConnectorImpl;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.NetworkDialogueCore;
import com.seldezo.network.ProtocolParserImpl;
import com.seldezo.network.QualityOfService;
import com.seldezo.network.QualityOfServiceImpl;
import com.seldezo.network.Supernodes;
import com.seldezo.notifications.NotificationStatusEnvironment;
import com.seldezo.notifications.NotificationStatusEnvironmentImpl;
import com.seldezo.platform.AudioManagerImpl;
import com.seldezo.platform.AudioRouteAnalytics;
import com.seldezo.platform.MdmConfigManagerImpl;
import com.seldezo.platform.ScoAnalyticsManager;
import com.seldezo.platform.SocketTcpImpl;
import com.seldezo.platform.SocketUdpImpl;
import com.seldezo.platform.TcpSocketDiaper;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.recents.Recents;
import com.seldezo.sso.SsoCustomTabsController;
import com.seldezo.sso.SsoCustomTabsControllerImpl;
import com.seldezo.ui.BootCompletedHelper;
import com.seldezo.ui.LanguageManagerImpl;
import com.seldezo.ui.accessibility.AccessibilityManagerImpl;
import com.seldezo.ui.camera.utils.CameraUtils;
import com.seldezo.ui.camera.utils.ImagePasser;
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

/**
 * This holds the application-wide component implementation that builds and caches the app's
 * singleton bindings.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {

  /**
   * This is the application-wide component. Each memoized provider stored here yields one instance
   * for as long as this object lives.
   */
  private static final class SingletonCImpl extends GhostApplication_HiltComponents.SingletonC {

    Provider<ContactMapper> contactMapperProvider;
    Provider<AccessibilityManagerImpl> accessibilityManagerImplProvider;
    Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCaseProvider;
    Provider<AccountSettingsProvider> accountSettingsProvider;
    Provider<AccountSettingsProviderImpl> accountSettingsProviderImplProvider;
    Provider<AccountsImpl> accountsImplProvider;
    Provider<Accounts> accountsProvider;
    Provider<AirbridgeWrapper> airbridgeWrapperProvider;
    Provider<AudioManagerImpl> audioManagerImplProvider;
    Provider<AudioRouteAnalytics> audioRouteAnalyticsProvider;
    Provider<BluetoothDisconnectionAlertManagerImpl> bluetoothDisconnectionAlertManagerImplProvider;
    Provider<BootCompletedHelper> bootCompletedHelperProvider;
    Provider<CallAnalyticsTelemetrySink> callAnalyticsTelemetrySinkProvider;
    Provider<CallController> callControllerProvider;
    Provider<CallManager> callManagerProvider;
    Provider<CameraUtils> cameraUtilsProvider;
    Provider<ChatbotPictureCacheImpl> chatbotPictureCacheImplProvider;
    Provider<ContactListProvider> contactListProvider;
    Provider<ContactListProviderImpl> contactListProviderImplProvider;
    Provider<CustomTabsSeldezoWorkControllerImpl> customTabsSeldezoWorkControllerImplProvider;
    Provider<CustomTabsSeldezoWorkController> customTabsSeldezoWorkControllerProvider;
    Provider<CustomizationsImpl> customizationsImplProvider;
    Provider<Customizations> customizationsProvider;
    Provider<DiagnosticsImpl> diagnosticsImplProvider;
    Provider<Diagnostics> diagnosticsProvider;
    Provider<DisplayNamesImpl> displayNamesImplProvider;
    Provider<DisplayNames> displayNamesProvider;
    Provider<EnvelopeCallTransport> envelopeCallTransportProvider;
    Provider<SocketUdpImpl.Factory> factoryProvider2;
    Provider<ConnectionTcp.Factory> factoryProvider3;
    Provider<HistoryPlayerImpl> historyPlayerImplProvider;
    Provider<ImagePasser> imagePasserProvider;
    Provider<LanguageManagerImpl> languageManagerImplProvider;
    Provider<LanguageManager> languageManagerProvider;
    Provider<PictureCacheManager> largeProfilePictureManagerProvider;
    Provider<LoginServerConnectorImpl> loginServerConnectorImplProvider;
    Provider<LoginServerConnector> loginServerConnectorProvider;
    Provider<MdmConfigManagerImpl> mdmConfigManagerImplProvider;
    Provider<MdmConfigManager> mdmConfigManagerProvider;
    Provider<NetworkCoreEnvironmentImpl> networkCoreEnvironmentImplProvider;
    Provider<NetworkDialogueCorePrimary> networkDialogueCorePrimaryProvider;
    Provider<NetworkDialogueCoreSecondary> networkDialogueCoreSecondaryProvider;
    Provider<NetworkCoreEnvironment> networkEnvironmentProvider;
    Provider<NotificationStatusEnvironmentImpl> notificationStatusEnvironmentImplProvider;
    Provider<NotificationStatusEnvironment> notificationStatusEnvironmentProvider;
    Provider<PictureCacheManagerDiskImpl> pictureCacheManagerDiskImplProvider;
    Provider<PrefsCallRecordSink> prefsCallRecordSinkProvider;
    Provider<NetworkDialogueCore> primaryNetworkCoreProvider;
    Provider<ProtocolParserImpl> protocolParserImplProvider;
    Provider<AudioManager> provideAudioManagerProvider;
    Provider<QualityOfServiceImpl> qualityOfServiceImplProvider;
    Provider<QualityOfService> qualityOfServiceProvider;
    Provider<RecentsImpl> recentsImplProvider;
    Provider<Recents> recentsProvider;
    Provider<ScoAnalyticsManager> scoAnalyticsManagerProvider;
    Provider<NetworkDialogueCore> secondaryNetworkCoreProvider;
    Provider<SilencePlayerAudioTrackImpl> silencePlayerAudioTrackImplProvider;
    Provider<PictureCacheManager> smallProfilePictureManagerProvider;
    Provider<SocketTcpImpl> socketTcpImplProvider;
    Provider<SsoCustomTabsControllerImpl> ssoCustomTabsControllerImplProvider;
    Provider<SsoCustomTabsController> ssoCustomTabsControllerProvider;
    Provider<SupernodesImpl> supernodesImplProvider;
    Provider<Supernodes> supernodesProvider;
    Provider<TcpSocketDiaper> tcpSocketDiaperProvider;
    Provider<UiManagerImpl> uiManagerImplProvider;
    Provider<UiManager> uiManagerProvider;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * This is one wiring step of the component. It assigns providers and completes DelegateFactory
     * placeholders declared earlier. applicationContextModuleParam is not read here.
     */
    private void initialize13(final ApplicationContextModule applicationContextModuleParam) {
      // This provider is not wrapped in DoubleCheck, so the field itself caches nothing. Any reuse
      // of instances has to come from the provider it holds.
      this.accessoryNotificationUiEnabledUseCaseProvider = new SwitchingProvider<>(singletonCImpl, 199);
      // DoubleCheck keeps one instance for the component's lifetime. It locks only until that
      // first value has been stored.
      this.bluetoothDisconnectionAlertManagerImplProvider = DoubleCheck.provider(new SwitchingProvider<BluetoothDisconnectionAlertManagerImpl>(singletonCImpl, 198));
      this.silencePlayerAudioTrackImplProvider = new SwitchingProvider<>(singletonCImpl, 200);
      this.scoAnalyticsManagerProvider = DoubleCheck.provider(new SwitchingProvider<ScoAnalyticsManager>(singletonCImpl, 201));
      this.audioRouteAnalyticsProvider = DoubleCheck.provider(new SwitchingProvider<AudioRouteAnalytics>(singletonCImpl, 202));
      // This must be assigned before the next line wraps it, because DoubleCheck.provider rejects
      // a null provider. The same rule holds for every Impl field that is wrapped right after it.
      this.audioManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 27);
      // provideAudioManagerProvider must already hold a DelegateFactory when this runs, because
      // setDelegate rejects anything else. After this call its get() reaches a single memoized
      // AudioManagerImpl. A get() before this call throws IllegalStateException.
      DelegateFactory.setDelegate(this.provideAudioManagerProvider, DoubleCheck.provider(this.audioManagerImplProvider));
      this.pictureCacheManagerDiskImplProvider = new SwitchingProvider<>(singletonCImpl, 203);
      // Each DoubleCheck memoizes on its own. The small and large managers wrap the same uncached
      // provider, so they end up with two separate PictureCacheManagerDiskImpl instances, not one
      // shared one.
      this.smallProfilePictureManagerProvider = DoubleCheck.provider(this.pictureCacheManagerDiskImplProvider);
      this.largeProfilePictureManagerProvider = DoubleCheck.provider(this.pictureCacheManagerDiskImplProvider);
      this.chatbotPictureCacheImplProvider = DoubleCheck.provider(new SwitchingProvider<ChatbotPictureCacheImpl>(singletonCImpl, 204));
      this.ssoCustomTabsControllerImplProvider = new SwitchingProvider<>(singletonCImpl, 205);
      this.ssoCustomTabsControllerProvider = DoubleCheck.provider(this.ssoCustomTabsControllerImplProvider);
      this.customTabsSeldezoWorkControllerImplProvider = new SwitchingProvider<>(singletonCImpl, 206);
      this.customTabsSeldezoWorkControllerProvider = DoubleCheck.provider(this.customTabsSeldezoWorkControllerImplProvider);
      this.cameraUtilsProvider = DoubleCheck.provider(new SwitchingProvider<CameraUtils>(singletonCImpl, 208));
      this.imagePasserProvider = DoubleCheck.provider(new SwitchingProvider<ImagePasser>(singletonCImpl, 207));
      this.uiManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 26);
      DelegateFactory.setDelegate(this.uiManagerProvider, DoubleCheck.provider(this.uiManagerImplProvider));
      this.languageManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 25);
      DelegateFactory.setDelegate(this.languageManagerProvider, DoubleCheck.provider(this.languageManagerImplProvider));
      this.displayNamesImplProvider = new SwitchingProvider<>(singletonCImpl, 23);
      // This uses SingleCheck, not DoubleCheck, and caches without a lock. Concurrent first calls
      // may each build a DisplayNamesImpl, and later calls return whichever value was stored.
      DelegateFactory.setDelegate(this.displayNamesProvider, SingleCheck.provider(this.displayNamesImplProvider));
      this.contactListProviderImplProvider = new SwitchingProvider<>(singletonCImpl, 20);
      DelegateFactory.setDelegate(this.contactListProvider, DoubleCheck.provider(this.contactListProviderImplProvider));
    }

    /**
     * This wires account, recents, customization, diagnostics and network bindings. Every Impl
     * field is assigned before the line that wraps it.
     */
    private void initialize14(final ApplicationContextModule applicationContextModuleParam) {
      this.accountSettingsProviderImplProvider = new SwitchingProvider<>(singletonCImpl, 209);
      // Requests through accountSettingsProvider share one memoized instance.
      // accountSettingsProviderImplProvider stays uncached, so it yields that shared instance only
      // when reached through this wrapper.
      this.accountSettingsProvider = DoubleCheck.provider(this.accountSettingsProviderImplProvider);
      this.recentsImplProvider = new SwitchingProvider<>(singletonCImpl, 15);
      DelegateFactory.setDelegate(this.recentsProvider, DoubleCheck.provider(this.recentsImplProvider));
      this.accountsImplProvider = new SwitchingProvider<>(singletonCImpl, 14);
      DelegateFactory.setDelegate(this.accountsProvider, DoubleCheck.provider(this.accountsImplProvider));
      this.customizationsImplProvider = new SwitchingProvider<>(singletonCImpl, 13);
      DelegateFactory.setDelegate(this.customizationsProvider, DoubleCheck.provider(this.customizationsImplProvider));
      this.diagnosticsImplProvider = new SwitchingProvider<>(singletonCImpl, 12);
      DelegateFactory.setDelegate(this.diagnosticsProvider, DoubleCheck.provider(this.diagnosticsImplProvider));
      this.qualityOfServiceImplProvider = new SwitchingProvider<>(singletonCImpl, 10);
      DelegateFactory.setDelegate(this.qualityOfServiceProvider, DoubleCheck.provider(this.qualityOfServiceImplProvider));
      this.protocolParserImplProvider = new SwitchingProvider<>(singletonCImpl, 211);
      // tcpSocketDiaperProvider memoizes one instance, while socketTcpImplProvider on the next
      // line caches nothing of its own. Keep that in mind before relying on either one for shared
      // socket state.
      this.tcpSocketDiaperProvider = DoubleCheck.provider(new SwitchingProvider<TcpSocketDiaper>(singletonCImpl, 213));
      this.socketTcpImplProvider = new SwitchingProvider<>(singletonCImpl, 212);
      this.loginServerConnectorImplProvider = new SwitchingProvider<>(singletonCImpl, 210);
      this.loginServerConnectorProvider = DoubleCheck.provider(this.loginServerConnectorImplProvider);
      this.supernodesImplProvider = new SwitchingProvider<>(singletonCImpl, 214);
      this.supernodesProvider = DoubleCheck.provider(this.supernodesImplProvider);
      this.networkDialogueCorePrimaryProvider = new SwitchingProvider<>(singletonCImpl, 215);
      // The primary and secondary network cores come from two different Impl providers. Each one
      // is memoized separately, so the two stay distinct instances.
      this.primaryNetworkCoreProvider = DoubleCheck.provider(this.networkDialogueCorePrimaryProvider);
      this.networkDialogueCoreSecondaryProvider = new SwitchingProvider<>(singletonCImpl, 216);
      this.secondaryNetworkCoreProvider = DoubleCheck.provider(this.networkDialogueCoreSecondaryProvider);
      // This follows the same SingleCheck rule as display names. A factory may be built more than
      // once if first calls race, and after that one stored factory is returned.
      this.factoryProvider2 = SingleCheck.provider(new SwitchingProvider<SocketUdpImpl.Factory>(singletonCImpl, 218));
      this.factoryProvider3 = SingleCheck.provider(new SwitchingProvider<ConnectionTcp.Factory>(singletonCImpl, 219));
    }

    /**
     * Several fields wired here are read by initialize16, for example
     * accessibilityManagerImplProvider. Keep the initialize methods running in ascending order.
     */
    private void initialize15(final ApplicationContextModule applicationContextModuleParam) {
      this.serverImplProvider = new SwitchingProvider<>(singletonCImpl, 217);
      this.serverCoreProvider = DoubleCheck.provider(this.serverImplProvider);
      this.networkCoreEnvironmentImplProvider = new SwitchingProvider<>(singletonCImpl, 7);
      DelegateFactory.setDelegate(this.networkEnvironmentProvider, DoubleCheck.provider(this.networkCoreEnvironmentImplProvider));
      // The placeholder is pointed straight at a memoized provider, with no separate Impl field.
      // Its get() throws until this line has run.
      DelegateFactory.setDelegate(this.envelopeCallTransportProvider, DoubleCheck.provider(new SwitchingProvider<EnvelopeCallTransport>(singletonCImpl, 2)));
      this.provideMediaBackendProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 220));
      this.callAnalyticsTelemetrySinkProvider = DoubleCheck.provider(new SwitchingProvider<CallAnalyticsTelemetrySink>(singletonCImpl, 221));
      this.prefsCallRecordSinkProvider = DoubleCheck.provider(new SwitchingProvider<PrefsCallRecordSink>(singletonCImpl, 222));
      this.callControllerProvider = DoubleCheck.provider(new SwitchingProvider<CallController>(singletonCImpl, 1));
      this.callManagerProvider = DoubleCheck.provider(new SwitchingProvider<CallManager>(singletonCImpl, 0));
      this.mdmConfigManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 223);
      this.mdmConfigManagerProvider = DoubleCheck.provider(this.mdmConfigManagerImplProvider);
      this.airbridgeWrapperProvider = DoubleCheck.provider(new SwitchingProvider<AirbridgeWrapper>(singletonCImpl, 225));
      this.bootCompletedHelperProvider = DoubleCheck.provider(new SwitchingProvider<BootCompletedHelper>(singletonCImpl, 224));
      this.historyPlayerImplProvider = new SwitchingProvider<>(singletonCImpl, 227);
      this.provideForegroundServiceProvider = new SwitchingProvider<>(singletonCImpl, 228);
      this.trialEngagementPushNotificationAnalyticImplProvider = new SwitchingProvider<>(singletonCImpl, 230);
      // trialNotificationAnalyticsProvider memoizes the Impl provider assigned just above it.
      // Swapping these two lines would pass null to DoubleCheck.provider.
      this.trialNotificationAnalyticsProvider = DoubleCheck.provider(this.trialEngagementPushNotificationAnalyticImplProvider);
      this.pushNotificationProcessorImplProvider = new SwitchingProvider<>(singletonCImpl, 229);
      // This follows the same ordering rule as the trial analytics pair: the Impl provider must be
      // assigned before it is wrapped.
      this.pushNotificationProcessorProvider = DoubleCheck.provider(this.pushNotificationProcessorImplProvider);
      this.notificationStatusEnvironmentImplProvider = new SwitchingProvider<>(singletonCImpl, 231);
      this.notificationStatusEnvironmentProvider = DoubleCheck.provider(this.notificationStatusEnvironmentImplProvider);
      this.contactMapperProvider = DoubleCheck.provider(new SwitchingProvider<ContactMapper>(singletonCImpl, 232));
      this.seldezoProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 226));
      this.accessibilityManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 233);
    }

    /**
     * This must run after initialize15, because the first line reads a field that initialize15
     * sets.
     */
    private void initialize16(final ApplicationContextModule applicationContextModuleParam) {
      // This reads accessibilityManagerImplProvider, which is assigned at the end of initialize15.
      // initialize15 must therefore run first. Otherwise DoubleCheck.provider receives null and
      // throws NullPointerException.
      this.accessibilityManagerProvider = DoubleCheck.provider(this.accessibilityManagerImplProvider);
      this.debugUtilsProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 234));
      this.callLauncherProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 235));
      this.provideAccountVerifierProvider = new SwitchingProvider<>(singletonCImpl, 236);
      this.socialImplProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 238));
      this.contactListItemDependenciesProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 237));
      this.historyUiDisplayNameSupplierFactoryImplProvider = new SwitchingProvider<>(singletonCImpl, 239);
      this.callProfileImageWarmupProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 240));
      this.callSurfaceRestorerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 241));
      this.historyListItemTranscriptionStateUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 242);
      this.duplicateBehaviorImplProvider = new SwitchingProvider<>(singletonCImpl, 243);
      this.duplicateBehaviourProvider = DoubleCheck.provider(this.duplicateBehaviorImplProvider);
      this.fileDownloaderImplProvider = new SwitchingProvider<>(singletonCImpl, 247);
      this.transcriberVoskImplProvider = new SwitchingProvider<>(singletonCImpl, 246);
      // The transcriber binding memoizes transcriberVoskImplProvider. That field must be set on
      // the line before it, or DoubleCheck.provider throws NullPointerException.
      this.transcriberProvider = DoubleCheck.provider(this.transcriberVoskImplProvider);
      this.voskAliasProberProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 248));
      this.voskLexiconProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 249));
      this.voiceCommandsImplProvider = new SwitchingProvider<>(singletonCImpl, 245);
      // voiceCommandsImplProvider is assigned just above, so the wrapper receives a non-null
      // provider.
      this.voiceCommandsProvider = DoubleCheck.provider(this.voiceCommandsImplProvider);
      this.pttBehaviorProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 244));
      this.dynamicLinkGeneratorImplProvider = new SwitchingProvider<>(singletonCImpl, 250);
      this.customMarkerFactoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 251));
      this.pendingPushNotificationNavigationManagerImplProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 252));
      this.detailsDlgMenuActionsHelperProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 253));
      this.userVolumeUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 254);
    }

    /**
     * This creates the USB data placeholder and completes it within the same method, so the
     * providers wired between those two steps can hold it.
     */
    private void initialize17(final ApplicationContextModule applicationContextModuleParam) {
      this.accessoryIconResolverProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 255));
      this.accessoryAnalyticsProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 256));
      this.accountStatusSelectorProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 257));
      this.sendActiveAccountStatusUpdateUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 258);
      this.deleteAccountUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 259);
      this.provideAppIntentManagerProvider = new SwitchingProvider<>(singletonCImpl, 260);
      // A bare DelegateFactory is created here, before the providers that follow, so they can be
      // handed readUsbDataProvider while it has no target yet. Calling get() on it before
      // setDelegate runs further down throws IllegalStateException.
      this.readUsbDataProvider = new DelegateFactory<>();
      this.usbReceiverProvider = new SwitchingProvider<>(singletonCImpl, 262);
      this.headsetDisconnectHandlerImplProvider = new SwitchingProvider<>(singletonCImpl, 263);
      // The headset disconnect handler shares one memoized instance through this wrapper. The Impl
      // field must stay assigned above it.
      this.headsetDisconnectHandlerProvider = DoubleCheck.provider(this.headsetDisconnectHandlerImplProvider);
      this.readUsbDataImplProvider = new SwitchingProvider<>(singletonCImpl, 261);
      // This completes the placeholder created above. setDelegate throws if a delegate is already
      // set, so it must run exactly once per component.
      DelegateFactory.setDelegate(this.readUsbDataProvider, DoubleCheck.provider(this.readUsbDataImplProvider));
      this.consoleAsoEmailRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 264));
      this.quickJoinAnalyticsImplProvider = new SwitchingProvider<>(singletonCImpl, 265);
      this.quickJoinAnalyticsProvider = DoubleCheck.provider(this.quickJoinAnalyticsImplProvider);
      this.toggleTranslationsUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 266);
      this.historySummariesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 267));
      this.networkDeleteTaskImplProvider = new SwitchingProvider<>(singletonCImpl, 269);
      this.deleteTaskUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 268);
      // deleteTaskProvider memoizes deleteTaskUseCaseImplProvider, which is assigned on the line
      // above.
      this.deleteTaskProvider = DoubleCheck.provider(this.deleteTaskUseCaseImplProvider);
      this.subscriptionManagementAnalyticsImplProvider = new SwitchingProvider<>(singletonCImpl, 270);
      this.subscriptionManagementAnalyticsProvider = DoubleCheck.provider(this.subscriptionManagementAnalyticsImplProvider);
      this.contactPickerImplProvider = new SwitchingProvider<>(singletonCImpl, 271);
      this.contactPickerProvider = DoubleCheck.provider(this.contactPickerImplProvider);
      this.bluetoothAccessoryStatusProviderImplProvider = new SwitchingProvider<>(singletonCImpl, 273);
    }
  }
}
