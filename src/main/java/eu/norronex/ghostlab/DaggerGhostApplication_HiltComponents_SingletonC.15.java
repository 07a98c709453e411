package eu.norronex.ghostlab;

import com.google.common.collect.ImmutableSet;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.accounts.ImportAccountsUseCase;
import com.seldezo.accounts.RemoveAllAccountsUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.PinnedMessagesAnalytics;
import com.seldezo.analytics.PinnedMessagesAnalyticsImpl;
import com.seldezo.analytics.UserCategorizationAnalytics;
import com.seldezo.analytics.UserCategorizationAnalyticsImpl;
import com.seldezo.audio.AudioManager;
import com.seldezo.call.CallManager;
import com.seldezo.call.audio.CallAudioFeedback;
import com.seldezo.call.compatibility.DefaultVideoCallSettings;
import com.seldezo.call.notifications.CallActionReceiver;
import com.seldezo.call.notifications.CallActionReceiver_MembersInjector;
import com.seldezo.call.notifications.CallNotifications;
import com.seldezo.call.status.CallBusyController;
import com.seldezo.config.Config;
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.MdmConfigManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProvider;
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProviderImpl;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.crypto.Crypto;
import com.seldezo.di.SingletonDependencies_Companion_ProvideScopeFactory;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.EditTaskUseCase;
import com.seldezo.history.EditTaskUseCaseImpl;
import com.seldezo.history.GetTaskInboxUseCase;
import com.seldezo.history.GetTaskInboxUseCaseImpl;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.PowerOffReceiver;
import com.seldezo.platform.PowerOffReceiver_MembersInjector;
import com.seldezo.platform.PowerStateManager;
import com.seldezo.platform.PowerStateManagerImpl;
import com.seldezo.platform.buttons.HeadsetButtonReceiver;
import com.seldezo.platform.buttons.HeadsetButtonReceiver_MembersInjector;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtonAutoAddRemove;
import com.seldezo.pttbuttons.PttButtonAutoAddRemoveImpl;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.recents.Recents;
import com.seldezo.sdk.Seldezo;
import com.seldezo.sso.msal.MsalAccountChangeBroadcastReceiver;
import com.seldezo.sso.msal.MsalAccountChangedUseCase;
import com.seldezo.ui.AppConfigReceiver;
import com.seldezo.ui.AppConfigReceiver_MembersInjector;
import com.seldezo.ui.AppInitDelayedAction;
import com.seldezo.ui.AppInitDelayedActionImpl;
import com.seldezo.ui.BootCompletedHelper;
import com.seldezo.ui.BootCompletedReceiver;
import com.seldezo.ui.BootCompletedReceiver_MembersInjector;
import com.seldezo.ui.PttButtonReceiver;
import com.seldezo.ui.PttButtonReceiver_MembersInjector;
import com.seldezo.ui.SendInvitationShareSheetReceiver;
import com.seldezo.ui.SendInvitationShareSheetReceiver_MembersInjector;
import com.seldezo.ui.TryOverlaysBroadcastReceiver;
import com.seldezo.ui.TryOverlaysBroadcastReceiver_MembersInjector;
import com.seldezo.ui.WidgetProvider;
import com.seldezo.ui.WidgetProvider_MembersInjector;
import com.seldezo.ui.WidgetsManager;
import com.seldezo.ui.notifications.MessageNotificationHelper;
import com.seldezo.ui.notifications.NotificationIconReceiver;
import com.seldezo.ui.notifications.NotificationIconReceiver_MembersInjector;
import com.seldezo.ui.notifications.PrimaryNotificationHelper;
import com.seldezo.ui.notifications.usecase.SignedOutNotificationUseCase;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.ui.signin.usecase.SendLocalNotificationToSignInUseCase;
import com.seldezo.ui.talk.accessories.AccessoryAlertNotificationManager;
import com.seldezo.ui.talk.accessories.AccessoryStateChangeAnalytics;
import com.seldezo.ui.talk.accessories.AudioOutputAccessoryAlertNotifier;
import com.seldezo.ui.talk.accessories.AudioOutputDevicePersister;
import com.seldezo.ui.talk.accessories.AudioOutputUseCase;
import com.seldezo.ui.workDomainFlow.data.WorkEmailRepositoryImpl;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import java.util.Set;

public final class DaggerGhostApplication_HiltComponents_SingletonC {
  private static final class SingletonCImpl extends GhostApplication_HiltComponents.SingletonC {
    Provider<PluginRegistry> PluginRegistryProvider;

    Provider<AccessoryAlertNotificationManager> accessoryAlertNotificationManagerProvider;

    Provider<AccessoryStateChangeAnalytics> accessoryStateChangeAnalyticsProvider;

    Provider<Accounts> accountsProvider;

    Provider<AppInitDelayedActionImpl> appInitDelayedActionImplProvider;

    Provider<AudioOutputAccessoryAlertNotifier> audioOutputAccessoryAlertNotifierProvider;

    Provider<AudioOutputDevicePersister> audioOutputDevicePersisterProvider;

    Provider<AudioOutputUseCase> audioOutputUseCaseProvider;

    Provider<BluetoothLeClient> bleClientProvider;

    Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider;

    Provider<BluetoothAccessoryStatusProvider> bluetoothAccessoryStatusProvider;

    Provider<BluetoothAccessoryStatusProviderImpl> bluetoothAccessoryStatusProviderImplProvider;

    Provider<BootCompletedHelper> bootCompletedHelperProvider;

    Provider<CallAudioFeedback> callAudioFeedbackProvider;

    Provider<CallBusyController> callBusyControllerProvider;

    Provider<CallManager> callManagerProvider;

    Provider<CallNotifications> callNotificationsProvider;

    Provider<Crypto> cryptoProvider;

    Provider<DefaultVideoCallSettings> defaultVideoCallSettingsProvider;

    Provider<Diagnostics> diagnosticsProvider;

    Provider<DisplayNames> displayNamesProvider;

    Provider<EditTaskUseCase> editTaskProvider;

    Provider<EditTaskUseCaseImpl> editTaskUseCaseImplProvider;

    Provider<Emergency> emergencyProvider;

    Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseImplProvider;

    Provider<GetTaskInboxUseCase> getTaskInboxProvider;

    Provider<GetTaskInboxUseCaseImpl> getTaskInboxUseCaseImplProvider;

    Provider<PttKeyProcessor> keyProcessorProvider;

    Provider<LanguageManager> languageManagerProvider;

    Provider<Logger> loggerProvider;

    Provider<MdmConfigManager> mdmConfigManagerProvider;

    Provider<MessageNotificationHelper> messageNotificationHelperProvider;

    Provider<MsalAccountChangeBroadcastReceiver> msalAccountChangeBroadcastReceiverProvider;

    Provider<MsalAccountChangedUseCase> msalAccountChangedUseCaseProvider;

    Provider<Overlays> overlaysProvider;

    Provider<PinnedMessagesAnalyticsImpl> pinnedMessagesAnalyticsImplProvider;

    Provider<PinnedMessagesAnalytics> pinnedMessagesAnalyticsProvider;

    Provider<PowerStateManagerImpl> powerStateManagerImplProvider;

    Provider<PowerStateManager> powerStateManagerProvider;

    Provider<PrimaryNotificationHelper> primaryNotificationHelperProvider;

    Provider<AnalyticsController> provideAnalyticsProvider;

    Provider<AudioManager> provideAudioManagerProvider;

    Provider<Config> provideConfigProvider;

    Provider<PttButtonAutoAddRemove> pttAutoAddRemoveProvider;

    Provider<PttBus> pttBusProvider;

    Provider<PttButtonAutoAddRemoveImpl> pttButtonAutoAddRemoveImplProvider;

    Provider<PttButtons> pttButtonsProvider;

    Provider<Recents> recentsProvider;

    Provider<SendLocalNotificationToSignInUseCase> sendLocalNotificationToSignInUseCaseProvider;

    Provider<SignedOutNotificationUseCase> signedOutNotificationUseCaseProvider;

    Provider<UiManager> uiManagerProvider;

    Provider<UserCategorizationAnalyticsImpl> userCategorizationAnalyticsImplProvider;

    Provider<UserCategorizationAnalytics> userCategorizationAnalyticsProvider;

    Provider<WidgetsManager> widgetsManagerProvider;

    Provider<WorkEmailRepositoryImpl> workEmailRepositoryImplProvider;

    Provider<Seldezo> seldezoProvider;

    /**
     * This self-reference is handed to every SwitchingProvider and builder so they resolve
     * bindings against this one component.
     */
    private final SingletonCImpl singletonCImpl = this;

    @SuppressWarnings("unchecked")
    private void initialize18(final ApplicationContextModule applicationContextModuleParam) {
      // DoubleCheck.provider captures the current value of
      // bluetoothAccessoryStatusProviderImplProvider, not the field itself. That field must
      // already be assigned before this line runs. Reassigning it later would not affect this
      // wrapper.
      this.bluetoothAccessoryStatusProvider = DoubleCheck.provider(bluetoothAccessoryStatusProviderImplProvider);
      // Ids need not follow line order; 274 is created before 272 here. A SwitchingProvider only
      // picks its binding by id when get() is called, so its dependencies do not have to be
      // assigned yet. Only the DoubleCheck-over-field lines depend on order.
      this.audioOutputDevicePersisterProvider = DoubleCheck.provider(new SwitchingProvider<AudioOutputDevicePersister>(singletonCImpl, 274));
      this.audioOutputUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<AudioOutputUseCase>(singletonCImpl, 272));
      // The Impl provider has to be assigned before the next line. That line wraps the field's
      // value at that moment, so an unassigned field would be captured as null.
      this.pinnedMessagesAnalyticsImplProvider = new SwitchingProvider<PinnedMessagesAnalyticsImpl>(singletonCImpl, 275);
      // The Impl provider stays unscoped while the interface binding is wrapped in DoubleCheck.
      // Every get() on pinnedMessagesAnalyticsProvider therefore returns one shared instance, but
      // a direct get() on the Impl provider builds a new one each time. The same split applies to
      // the task inbox, edit task, user categorization, PTT auto add/remove and power state pairs
      // below.
      this.pinnedMessagesAnalyticsProvider = DoubleCheck.provider(pinnedMessagesAnalyticsImplProvider);
      this.getTaskInboxUseCaseImplProvider = new SwitchingProvider<GetTaskInboxUseCaseImpl>(singletonCImpl, 276);
      this.getTaskInboxProvider = DoubleCheck.provider(getTaskInboxUseCaseImplProvider);
      this.editTaskUseCaseImplProvider = new SwitchingProvider<EditTaskUseCaseImpl>(singletonCImpl, 277);
      this.editTaskProvider = DoubleCheck.provider(editTaskUseCaseImplProvider);
      this.userCategorizationAnalyticsImplProvider = new SwitchingProvider<UserCategorizationAnalyticsImpl>(singletonCImpl, 278);
      this.userCategorizationAnalyticsProvider = DoubleCheck.provider(userCategorizationAnalyticsImplProvider);
      this.workEmailRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<WorkEmailRepositoryImpl>(singletonCImpl, 279));
      this.pttButtonAutoAddRemoveImplProvider = new SwitchingProvider<PttButtonAutoAddRemoveImpl>(singletonCImpl, 280);
      this.pttAutoAddRemoveProvider = DoubleCheck.provider(pttButtonAutoAddRemoveImplProvider);
      this.powerStateManagerImplProvider = new SwitchingProvider<PowerStateManagerImpl>(singletonCImpl, 282);
      this.powerStateManagerProvider = DoubleCheck.provider(powerStateManagerImplProvider);
      this.sendLocalNotificationToSignInUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<SendLocalNotificationToSignInUseCase>(singletonCImpl, 281));
      this.signedOutNotificationUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<SignedOutNotificationUseCase>(singletonCImpl, 283));
      // This provider is not wrapped in DoubleCheck. Each get() produces a fresh use case, while
      // the broadcast receiver provider on the next line is memoized.
      this.msalAccountChangedUseCaseProvider = new SwitchingProvider<MsalAccountChangedUseCase>(singletonCImpl, 285);
      this.msalAccountChangeBroadcastReceiverProvider = DoubleCheck.provider(new SwitchingProvider<MsalAccountChangeBroadcastReceiver>(singletonCImpl, 284));
      this.accessoryAlertNotificationManagerProvider = DoubleCheck.provider(new SwitchingProvider<AccessoryAlertNotificationManager>(singletonCImpl, 287));
      this.audioOutputAccessoryAlertNotifierProvider = DoubleCheck.provider(new SwitchingProvider<AudioOutputAccessoryAlertNotifier>(singletonCImpl, 286));
      this.accessoryStateChangeAnalyticsProvider = DoubleCheck.provider(new SwitchingProvider<AccessoryStateChangeAnalytics>(singletonCImpl, 288));
      this.callAudioFeedbackProvider = DoubleCheck.provider(new SwitchingProvider<CallAudioFeedback>(singletonCImpl, 289));
      this.callNotificationsProvider = DoubleCheck.provider(new SwitchingProvider<CallNotifications>(singletonCImpl, 290));
    }

    @SuppressWarnings("unchecked")
    private void initialize19(final ApplicationContextModule applicationContextModuleParam) {
      // Each wrapper holds its own new SwitchingProvider, so the order of these two lines has no
      // effect on resolution.
      this.defaultVideoCallSettingsProvider = DoubleCheck.provider(new SwitchingProvider<DefaultVideoCallSettings>(singletonCImpl, 292));
      this.callBusyControllerProvider = DoubleCheck.provider(new SwitchingProvider<CallBusyController>(singletonCImpl, 291));
    }

    /**
     * The public method delegates to a private helper that returns the instance. The return value
     * is dropped here.
     */
    @Override
    public void injectCallActionReceiver(CallActionReceiver callActionReceiver) {
      injectCallActionReceiver2(callActionReceiver);
    }

    @Override
    public void injectPowerOffReceiver(PowerOffReceiver powerOffReceiver) {
      injectPowerOffReceiver2(powerOffReceiver);
    }

    @Override
    public void injectHeadsetButtonReceiver(HeadsetButtonReceiver headsetButtonReceiver) {
      injectHeadsetButtonReceiver2(headsetButtonReceiver);
    }

    @Override
    public Config config() {
      // Scoping depends on how provideConfigProvider was wrapped when it was assigned, not on this
      // accessor.
      return provideConfigProvider.get();
    }

    @Override
    public AppInitDelayedAction delayedAction() {
      return appInitDelayedActionImplProvider.get();
    }

    @Override
    public GetActiveAccountUseCase getActiveAccount() {
      return getActiveAccountUseCaseImplProvider.get();
    }

    @Override
    public ImportAccountsUseCase importAccounts() {
      // This is not backed by a provider field; the instance comes from a method call on each
      // request.
      return importAccountsUseCaseImpl();
    }

    @Override
    public Logger logger() {
      return loggerProvider.get();
    }

    @Override
    public PluginRegistry pluginRegistry() {
      return PluginRegistryProvider.get();
    }

    @Override
    public RemoveAllAccountsUseCase removeAllAccounts() {
      // This is not backed by a provider field; the instance comes from a method call on each
      // request.
      return removeAllAccountsUseCaseImpl();
    }

    @Override
    public DisplayNames createDisplayNames() {
      return displayNamesProvider.get();
    }

    @Override
    public PttBus createPttBus() {
      return pttBusProvider.get();
    }

    @Override
    public void injectAppConfigReceiver(AppConfigReceiver appConfigReceiver) {
      injectAppConfigReceiver2(appConfigReceiver);
    }

    @Override
    public void injectBootCompletedReceiver(BootCompletedReceiver bootCompletedReceiver) {
      injectBootCompletedReceiver2(bootCompletedReceiver);
    }

    @Override
    public void injectPttButtonReceiver(PttButtonReceiver pttButtonReceiver) {
      injectPttButtonReceiver2(pttButtonReceiver);
    }

    @Override
    public void injectSendInvitationShareSheetReceiver(
        SendInvitationShareSheetReceiver sendInvitationShareSheetReceiver) {
      injectSendInvitationShareSheetReceiver2(sendInvitationShareSheetReceiver);
    }

    @Override
    public void injectTryOverlaysBroadcastReceiver(
        TryOverlaysBroadcastReceiver tryOverlaysBroadcastReceiver) {
      injectTryOverlaysBroadcastReceiver2(tryOverlaysBroadcastReceiver);
    }

    @Override
    public void injectWidgetProvider(WidgetProvider widgetProvider) {
      injectWidgetProvider2(widgetProvider);
    }

    @Override
    public CanCurrentUserSpeakInChannelUseCase createUseCase() {
      // This is not backed by a provider field; the instance comes from a method call on each
      // request.
      return canCurrentUserSpeakInChannelUseCaseImpl();
    }

    @Override
    public void injectNotificationIconReceiver(NotificationIconReceiver notificationIconReceiver) {
      injectNotificationIconReceiver2(notificationIconReceiver);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // The empty set means no module contributes a value for this flag.
      return ImmutableSet.of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new builder is returned on each call. It keeps this component as its parent for
      // singleton bindings.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // A new builder is returned on each call. It keeps this component as its parent for
      // singleton bindings.
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * GhostApplication has nothing to inject from this component, so the body stays empty.
     */
    @Override
    public void injectGhostApplication(GhostApplication ghostApplication) {
    }

    @Override
    public Seldezo seldezo() {
      return seldezoProvider.get();
    }

    /**
     * Fields are set one after another on the same instance, and that instance is returned.
     */
    private CallActionReceiver injectCallActionReceiver2(CallActionReceiver instance) {
      CallActionReceiver_MembersInjector.injectCallManager(instance, callManagerProvider.get());
      // The scope comes from a static factory call on every injection, not from a field of this
      // component.
      CallActionReceiver_MembersInjector.injectScope(instance, SingletonDependencies_Companion_ProvideScopeFactory.provideScope());
      return instance;
    }

    private PowerOffReceiver injectPowerOffReceiver2(PowerOffReceiver instance) {
      PowerOffReceiver_MembersInjector.injectEmergency(instance, emergencyProvider.get());
      PowerOffReceiver_MembersInjector.injectBleClient(instance, bleClientProvider.get());
      PowerOffReceiver_MembersInjector.injectAccounts(instance, accountsProvider.get());
      return instance;
    }

    private HeadsetButtonReceiver injectHeadsetButtonReceiver2(HeadsetButtonReceiver instance) {
      HeadsetButtonReceiver_MembersInjector.injectLogger(instance, loggerProvider.get());
      HeadsetButtonReceiver_MembersInjector.injectCrypto(instance, cryptoProvider.get());
      // These use cases come from a method call on every injection rather than a stored provider
      // field.
      HeadsetButtonReceiver_MembersInjector.injectPlantronicsIntentProcessorUseCase(instance, plantronicsIntentProcessorUseCaseImpl());
      HeadsetButtonReceiver_MembersInjector.injectCustomVendorSpecificIntentProcessorUseCase(instance, customVendorSpecificIntentProcessorUseCaseImpl());
      HeadsetButtonReceiver_MembersInjector.injectCodaWheelIntentProcessorUseCase(instance, codaWheelIntentProcessorUseCaseImpl());
      HeadsetButtonReceiver_MembersInjector.injectBlackListInricoB01UseCase(instance, blackListInricoB01UseCaseImpl());
      return instance;
    }

    private AppConfigReceiver injectAppConfigReceiver2(AppConfigReceiver instance) {
      AppConfigReceiver_MembersInjector.injectLogger(instance, loggerProvider.get());
      AppConfigReceiver_MembersInjector.injectMdmConfigManager(instance, mdmConfigManagerProvider.get());
      AppConfigReceiver_MembersInjector.injectAppInitDelayedAction(instance, appInitDelayedActionImplProvider.get());
      return instance;
    }

    private BootCompletedReceiver injectBootCompletedReceiver2(BootCompletedReceiver instance) {
      BootCompletedReceiver_MembersInjector.injectHelper(instance, bootCompletedHelperProvider.get());
      return instance;
    }

    private PttButtonReceiver injectPttButtonReceiver2(PttButtonReceiver instance) {
      PttButtonReceiver_MembersInjector.inject_logger(instance, loggerProvider.get());
      PttButtonReceiver_MembersInjector.inject_config(instance, provideConfigProvider.get());
      // The raw provider is passed, not a Lazy. Each get() made by the receiver goes through
      // keyProcessorProvider's own scoping rather than being cached per receiver.
      PttButtonReceiver_MembersInjector.inject_pttKeyProcessorProvider(instance, keyProcessorProvider);
      // DoubleCheck.lazy defers creation until the receiver first calls get(), and may never
      // create it. Later get() calls on the same Lazy return that first value.
      PttButtonReceiver_MembersInjector.inject_pluginRegistryProvider(instance, DoubleCheck.lazy(PluginRegistryProvider));
      PttButtonReceiver_MembersInjector.inject_diagnosticsProvider(instance, DoubleCheck.lazy(diagnosticsProvider));
      PttButtonReceiver_MembersInjector.inject_audioManagerProvider(instance, DoubleCheck.lazy(provideAudioManagerProvider));
      PttButtonReceiver_MembersInjector.inject_blueParrottSdkConnectionProvider(instance, DoubleCheck.lazy(blueParrottSdkConnectionProvider));
      // Direct get() calls resolve at injection time, unlike the Lazy fields above. These
      // dependencies exist before the receiver runs any of its own code.
      PttButtonReceiver_MembersInjector.inject_appInitDelayedAction(instance, appInitDelayedActionImplProvider.get());
      PttButtonReceiver_MembersInjector.inject_pttButtonsProvider(instance, DoubleCheck.lazy(pttButtonsProvider));
      PttButtonReceiver_MembersInjector.inject_crypto(instance, DoubleCheck.lazy(cryptoProvider));
      PttButtonReceiver_MembersInjector.inject_uiManager(instance, uiManagerProvider.get());
      PttButtonReceiver_MembersInjector.inject_languageManager(instance, languageManagerProvider.get());
      return instance;
    }

    private SendInvitationShareSheetReceiver injectSendInvitationShareSheetReceiver2(
        SendInvitationShareSheetReceiver instance) {
      SendInvitationShareSheetReceiver_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
      SendInvitationShareSheetReceiver_MembersInjector.injectLogger(instance, loggerProvider.get());
      return instance;
    }

    private TryOverlaysBroadcastReceiver injectTryOverlaysBroadcastReceiver2(
        TryOverlaysBroadcastReceiver instance) {
      // The overlays, UI manager and recents dependencies are deferred until the receiver asks for
      // them. The active account use case is resolved immediately.
      TryOverlaysBroadcastReceiver_MembersInjector.injectOverlays(instance, DoubleCheck.lazy(overlaysProvider));
      TryOverlaysBroadcastReceiver_MembersInjector.injectUiManagerProvider(instance, DoubleCheck.lazy(uiManagerProvider));
      TryOverlaysBroadcastReceiver_MembersInjector.injectRecentsProvider(instance, DoubleCheck.lazy(recentsProvider));
      TryOverlaysBroadcastReceiver_MembersInjector.injectGetActiveAccount(instance, getActiveAccountUseCaseImplProvider.get());
      return instance;
    }

    private WidgetProvider injectWidgetProvider2(WidgetProvider instance) {
      WidgetProvider_MembersInjector.injectLogger(instance, loggerProvider.get());
      // The widgets manager is created only when the provider first asks for it, and the logger is
      // resolved at injection.
      WidgetProvider_MembersInjector.injectWidgetsManagerProvider(instance, DoubleCheck.lazy(widgetsManagerProvider));
      return instance;
    }

    private NotificationIconReceiver injectNotificationIconReceiver2(
        NotificationIconReceiver instance) {
      // Both notification helpers are deferred behind Lazy, so building this receiver does not
      // create them. The logger is resolved right away.
      NotificationIconReceiver_MembersInjector.inject_messageNotificationHelperProvider(instance, DoubleCheck.lazy(messageNotificationHelperProvider));
      NotificationIconReceiver_MembersInjector.inject_helperProvider(instance, DoubleCheck.lazy(primaryNotificationHelperProvider));
      NotificationIconReceiver_MembersInjector.inject_logger(instance, loggerProvider.get());
      return instance;
    }

    // Provides the binding selected by its id.
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }
    }
  }
}
