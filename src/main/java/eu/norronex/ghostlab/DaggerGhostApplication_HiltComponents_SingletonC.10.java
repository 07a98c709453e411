package eu.norronex.ghostlab;

import android.content.Intent;
import com.seldezo.accounts.AccountSettingsProvider;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetAccountPictureUseCaseImpl;
import com.seldezo.accounts.GetAccountsUseCaseImpl;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.accounts.ImportAccountsUseCaseImpl;
import com.seldezo.accounts.RemoveAccountUseCaseImpl;
import com.seldezo.accounts.RemoveAllAccountsUseCaseImpl;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.OnboardingAnalyticsImpl;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.SilencePlayerMediaPlayerImpl;
import com.seldezo.availabilityschedule.domain.ProcessContactsSilencedMessagesStatusFromLoginUseCase;
import com.seldezo.availabilityschedule.domain.ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase;
import com.seldezo.client.accounts.AddAccountUseCase;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.NetworkGetSignOnCredentials;
import com.seldezo.client.core.SubmitProblemReportUseCase;
import com.seldezo.client.core.messages.MessagePlayGainUseCase;
import com.seldezo.client.core.messages.envelope.EnvelopeSender;
import com.seldezo.client.dynamiclinks.DynamicLinkHandlerImpl;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.FindUsersUseCaseImpl;
import com.seldezo.core.AirbridgeWrapper;
import com.seldezo.core.Alerter;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManagerImpl;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.PowerManager;
import com.seldezo.core.PttButtonManagerImpl;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAnalyticEvents;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothSppClient;
import com.seldezo.crypto.Crypto;
import com.seldezo.di.CoroutineModule_Companion_ProvideIoDispatcherFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideConsoleAsoIntentFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideCoroutineMainFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideIntentFactory;
import com.seldezo.di.SingletonDependencies_Companion_ProvideScopeFactory;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.History;
import com.seldezo.history.summaries.GetHistoryMessagesForSummaryUseCase;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.pin.PinMessageHelperImpl;
import com.seldezo.platform.ScoStarterUseCase;
import com.seldezo.platform.analytics.AnalyticsStarterSdk;
import com.seldezo.platform.buttons.CodaWheelIntentProcessorUseCaseImpl;
import com.seldezo.platform.buttons.CustomVendorSpecificIntentProcessorUseCaseImpl;
import com.seldezo.platform.buttons.PlantronicsIntentProcessorUseCaseImpl;
import com.seldezo.platform.conversations.NewConversationTrackerFactoryImpl;
import com.seldezo.platform.input.PttButtonContactFinderImpl;
import com.seldezo.plugins.PlugInNotificationManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.ui.AlertButtonVisibilityUseCaseImpl;
import com.seldezo.ui.CanManuallyConnectToChannelUseCase;
import com.seldezo.ui.HandleMediaButtonUseCase;
import com.seldezo.ui.IsSmallScreenDeviceUseCaseImpl;
import com.seldezo.ui.adminconsolebanner.ConsoleAsoSettingsItemImpl;
import com.seldezo.ui.adminconsolebanner.domain.ShouldShowConsoleAsoSettingsItemUseCase;
import com.seldezo.ui.channelmanagement.data.ChannelManagementRepositoryImpl;
import com.seldezo.ui.channelmanagement.domain.ShouldShowChannelAddUsersUseCaseImpl;
import com.seldezo.ui.channelmanagement.domain.ShouldShowCreateChannelUseCaseImpl;
import com.seldezo.ui.channelmanagement.domain.ShouldShowManageChannelUseCaseImpl;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;
import com.seldezo.ui.iap.settings.IapSettingsItemImpl;
import com.seldezo.ui.settings.SettingsEnvironmentImpl;
import com.seldezo.ui.settings.notifications.SettingsNotificationsFileLoader;
import com.seldezo.ui.signin.usecase.CreateCustomSsoAccountsUseCaseImpl;
import com.seldezo.ui.usermanagement.data.UserManagementRepositoryImpl;
import com.seldezo.ui.usermanagement.domain.ShouldShowUserManagementUseCase;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Generated component that wires singleton-scoped objects such as settings,
 * messaging, button-handling, account and user-management objects from the
 * shared providers.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  /**
   * Holds one Provider field per shared dependency, and a factory method for each object that is
   * built anew on every call. The Provider fields are not final and must be set before any factory
   * method runs, because a null field fails with NullPointerException at its first get().
   * Arguments are evaluated left to right, so each get() builds its dependency in that order while
   * the constructor call is being set up.
   */
  private static final class SingletonCImpl extends GhostApplication_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    Provider<Alerter> provideAlerterProvider;

    Provider<AnalyticsController> provideAnalyticsProvider;

    Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;

    Provider<Time> timeProvider;

    Provider<Logger> loggerProvider;

    Provider<PttBus> pttBusProvider;

    Provider<ContactDependencies> contactDependenciesProvider;

    Provider<DisplayNames> displayNamesProvider;

    Provider<UiManager> uiManagerProvider;

    Provider<Config> provideConfigProvider;

    Provider<PlugInNotificationManager> plugInNotificationManagerProvider;

    Provider<LanguageManager> languageManagerProvider;

    Provider<MessageManager> messageManagerProvider;

    Provider<Accounts> accountsProvider;

    Provider<ContactSelector> contactSelectorProvider;

    Provider<ContactListProvider> contactListProvider;

    Provider<History> provideHistoryListProvider;

    Provider<Diagnostics> diagnosticsProvider;

    Provider<BluetoothLeClient> bleClientProvider;

    Provider<AudioManager> provideAudioManagerProvider;

    Provider<PttButtons> pttButtonsProvider;

    Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider;

    Provider<BluetoothSppClient> sppClientProvider;

    Provider<PttKeyProcessor> keyProcessorProvider;

    Provider<Runner> uiRunnerProvider;

    Provider<AccountSettingsProvider> accountSettingsProvider;

    Provider<SettingsNotificationsFileLoader> settingsNotificationsFileLoaderProvider;

    Provider<Crypto> cryptoProvider;

    Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCaseImplProvider;

    Provider<Customizations> customizationsProvider;

    Provider<HttpClientImpl> httpClientImplProvider;

    Provider<Emergency> emergencyProvider;

    Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

    Provider<MessageEnvironment> messageEnvironmentProvider;

    Provider<FirebaseConfigImpl> firebaseConfigImplProvider;

    Provider<PathsProvider> pathsProvider;

    Provider<SignInManager> signInManagerProvider;

    Provider<PowerManager> powerManagerProvider;

    Provider<AirbridgeWrapper> airbridgeWrapperProvider;

    Provider<NetworkGetSignOnCredentials> networkGetSignOnCredentialsProvider;

    Provider<OnlineStateManagerImpl> onlineStateManagerImplProvider;

    Provider<CanManuallyConnectToChannelUseCase> canManuallyConnectToChannelUseCaseProvider;

    Provider<ContactManager> contactManagerProvider;

    SettingsEnvironmentImpl settingsEnvironmentImpl() {
      // Only the notifications file loader and the view-model environment are resolved now. Every
      // DoubleCheck.lazy argument waits until its first get() and then keeps that instance for
      // this object. Changing one of them to .get() would build that dependency, and everything it
      // needs, as soon as settings are created.
      return new SettingsEnvironmentImpl(viewModelEnvironmentImpl(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), DoubleCheck.lazy(accountsProvider), settingsNotificationsFileLoaderProvider.get(), DoubleCheck.lazy(uiRunnerProvider), DoubleCheck.lazy(provideAnalyticsProvider), DoubleCheck.lazy(provideAlerterProvider), DoubleCheck.lazy(provideConfigProvider), DoubleCheck.lazy(foregroundActivityTrackerProvider));
    }

    NewConversationTrackerFactoryImpl newConversationTrackerFactoryImpl() {
      // Config, logger, language manager and contact list are resolved now, and the other ten
      // dependencies stay Lazy. The Context comes from Hilt's ApplicationContextModule, so it is
      // the application context and not an Activity, and it can be held for as long as the tracker
      // lives.
      return new NewConversationTrackerFactoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), DoubleCheck.lazy(contactDependenciesProvider), DoubleCheck.lazy(displayNamesProvider), DoubleCheck.lazy(uiManagerProvider), provideConfigProvider.get(), loggerProvider.get(), DoubleCheck.lazy(plugInNotificationManagerProvider), languageManagerProvider.get(), DoubleCheck.lazy(messageManagerProvider), DoubleCheck.lazy(accountsProvider), DoubleCheck.lazy(contactSelectorProvider), contactListProvider.get(), DoubleCheck.lazy(provideAnalyticsProvider), DoubleCheck.lazy(pttBusProvider));
    }

    BluetoothDisconnectionAnalyticEvents bluetoothDisconnectionAnalyticEvents() {
      // The raw Provider is passed instead of an instance, so the analytics controller is looked
      // up on each get() inside the events object. Nothing is built while the events object is
      // being constructed.
      return new BluetoothDisconnectionAnalyticEvents(provideAnalyticsProvider);
    }

    HandleMediaButtonUseCase handleMediaButtonUseCase() {
      // The logger and key processor are fixed now, but audio management stays a Provider and is
      // looked up only when the use case needs it.
      return new HandleMediaButtonUseCase(loggerProvider.get(), keyProcessorProvider.get(), provideAudioManagerProvider);
    }

    SilencePlayerMediaPlayerImpl silencePlayerMediaPlayerImpl() {
      return new SilencePlayerMediaPlayerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), loggerProvider.get());
    }

    ScoStarterUseCase scoStarterUseCase() {
      return new ScoStarterUseCase(SingletonDependencies_Companion_ProvideScopeFactory.provideScope(), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain(), loggerProvider.get());
    }

    SubmitProblemReportUseCase submitProblemReportUseCase() {
      // The HTTP client goes in as a Provider and not as an instance. The cast only changes the
      // static type of the same provider object, so its scoping stays the same. All other
      // arguments are resolved now.
      return new SubmitProblemReportUseCase(customizationsProvider.get(), firebaseConfigImplProvider.get(), getActiveAccountUseCaseImplProvider.get(), loggerProvider.get(), pathsProvider.get(), (javax.inject.Provider) httpClientImplProvider, generateSubmissionDataUseCase(), createReportMetadataUseCase(), SingletonDependencies_Companion_ProvideScopeFactory.provideScope());
    }

    ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase processCurrentAccountSilencedMessagesStateFromLoginUseCase(
        ) {
      return new ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase(getActiveAccountUseCaseImplProvider.get(), setAccountSilencedMessagesModeFromRemoteUseCase());
    }

    ProcessContactsSilencedMessagesStatusFromLoginUseCase processContactsSilencedMessagesStatusFromLoginUseCase(
        ) {
      return new ProcessContactsSilencedMessagesStatusFromLoginUseCase(loggerProvider.get(), getActiveAccountUseCaseImplProvider.get(), handleNetworkUsersScheduleUpdateUseCase());
    }

    PinMessageHelperImpl pinMessageHelperImpl() {
      // Crypto is deferred behind Lazy and the HTTP client behind a Provider, so building this
      // helper creates neither of them.
      return new PinMessageHelperImpl(DoubleCheck.lazy(cryptoProvider), (javax.inject.Provider) httpClientImplProvider);
    }

    EnvelopeSender envelopeSender() {
      return new EnvelopeSender(loggerProvider.get(), DoubleCheck.lazy(networkEnvironmentProvider), DoubleCheck.lazy(messageEnvironmentProvider));
    }

    PlantronicsIntentProcessorUseCaseImpl plantronicsIntentProcessorUseCaseImpl() {
      // The Plantronics, custom-vendor and Coda wheel processors share the same deferred trio of
      // diagnostics, audio manager and BlueParrott connection, and each one resolves config now.
      // Every call gives a separate processor with its own Lazy wrappers.
      return new PlantronicsIntentProcessorUseCaseImpl(pttButtonsProvider.get(), loggerProvider.get(), keyProcessorProvider.get(), messageManagerProvider.get(), DoubleCheck.lazy(diagnosticsProvider), DoubleCheck.lazy(provideAudioManagerProvider), DoubleCheck.lazy(blueParrottSdkConnectionProvider), provideConfigProvider.get());
    }

    CustomVendorSpecificIntentProcessorUseCaseImpl customVendorSpecificIntentProcessorUseCaseImpl(
        ) {
      return new CustomVendorSpecificIntentProcessorUseCaseImpl(emergencyProvider.get(), messageEnvironmentProvider.get(), contactSelectorProvider.get(), keyProcessorProvider.get(), loggerProvider.get(), DoubleCheck.lazy(diagnosticsProvider), DoubleCheck.lazy(provideAudioManagerProvider), DoubleCheck.lazy(blueParrottSdkConnectionProvider), provideConfigProvider.get());
    }

    CodaWheelIntentProcessorUseCaseImpl codaWheelIntentProcessorUseCaseImpl() {
      return new CodaWheelIntentProcessorUseCaseImpl(loggerProvider.get(), keyProcessorProvider.get(), DoubleCheck.lazy(diagnosticsProvider), DoubleCheck.lazy(provideAudioManagerProvider), DoubleCheck.lazy(blueParrottSdkConnectionProvider), provideConfigProvider.get());
    }

    AddAccountUseCase addAccountUseCase() {
      return new AddAccountUseCase(accountsProvider.get());
    }

    PttButtonManagerImpl pttButtonManagerImpl() {
      // Each call builds a new manager. The Bluetooth LE, SPP and BlueParrott clients, the PTT
      // buttons, diagnostics and audio are all deferred, so none of them is created until the
      // manager first uses it.
      return new PttButtonManagerImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), DoubleCheck.lazy(bleClientProvider), DoubleCheck.lazy(diagnosticsProvider), DoubleCheck.lazy(provideAudioManagerProvider), DoubleCheck.lazy(pttButtonsProvider), DoubleCheck.lazy(blueParrottSdkConnectionProvider), DoubleCheck.lazy(sppClientProvider), provideConfigProvider.get(), languageManagerProvider.get(), loggerProvider.get());
    }

    ImportAccountsUseCaseImpl importAccountsUseCaseImpl() {
      // This builds its own AddAccountUseCase and PttButtonManagerImpl on every call, and it does
      // not share the instances other callers get from those methods. Everything else passed here
      // is resolved now.
      return new ImportAccountsUseCaseImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), loggerProvider.get(), powerManagerProvider.get(), addAccountUseCase(), provideConfigProvider.get(), accountsProvider.get(), signInManagerProvider.get(), pttButtonManagerImpl(), accountSettingsProvider.get());
    }

    RemoveAllAccountsUseCaseImpl removeAllAccountsUseCaseImpl() {
      // A new RemoveAccountUseCaseImpl is created for each call and is not shared with anything
      // else.
      return new RemoveAllAccountsUseCaseImpl(accountsProvider.get(), new RemoveAccountUseCaseImpl());
    }

    AnalyticsStarterSdk analyticsStarterSdk() {
      // Crypto and customizations are passed as Providers, so the SDK starter looks them up on
      // demand and they are not built with it. Config, the logger and the active-account use case
      // are resolved now.
      return new AnalyticsStarterSdk(provideConfigProvider.get(), loggerProvider.get(), cryptoProvider, getActiveAccountUseCaseImplProvider.get(), customizationsProvider, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    MessagePlayGainUseCase messagePlayGainUseCase() {
      return new MessagePlayGainUseCase(DoubleCheck.lazy(messageEnvironmentProvider));
    }

    AlertButtonVisibilityUseCaseImpl alertButtonVisibilityUseCaseImpl() {
      // The chatbot-onboarding and small-screen checks are constructed inline with no
      // dependencies, so each call gets fresh instances of them.
      return new AlertButtonVisibilityUseCaseImpl(languageManagerProvider.get(), provideConfigProvider.get(), accountsProvider.get(), onlineStateManagerImplProvider.get(), displayNamesProvider.get(), canCurrentUserSpeakInChannelUseCaseImpl(), new ShouldShowSpecialChatbotOnboardingFeaturesUseCase(), new IsSmallScreenDeviceUseCaseImpl());
    }

    IapSettingsItemImpl iapSettingsItemImpl() {
      return new IapSettingsItemImpl(pttBusProvider.get(), accountsProvider.get(), languageManagerProvider.get(), iapSettingsItemIntentPropertyIntent());
    }

    ConsoleAsoSettingsItemImpl consoleAsoSettingsItemImpl() {
      // The Intent is obtained through its provider method on each call, together with a freshly
      // built visibility use case.
      return new ConsoleAsoSettingsItemImpl(pttBusProvider.get(), languageManagerProvider.get(), shouldShowConsoleAsoSettingsItemUseCase(), consoleAsoSettingsItemIntentPropertyIntent());
    }

    DynamicLinkHandlerImpl dynamicLinkHandlerImpl() {
      // Almost everything is deferred. Only the logger, the Airbridge wrapper and the main
      // coroutine context are resolved now. Sign-on credentials and HTTP are passed as Providers,
      // so they are looked up on each use.
      return new DynamicLinkHandlerImpl(loggerProvider.get(), airbridgeWrapperProvider.get(), DoubleCheck.lazy(signInManagerProvider), DoubleCheck.lazy(uiManagerProvider), DoubleCheck.lazy(powerManagerProvider), DoubleCheck.lazy(accountsProvider), DoubleCheck.lazy(customizationsProvider), (javax.inject.Provider) httpClientImplProvider, networkGetSignOnCredentialsProvider, DoubleCheck.lazy(pttBusProvider), DoubleCheck.lazy(uiRunnerProvider), SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain());
    }

    OnboardingAnalyticsImpl onboardingAnalyticsImpl() {
      return new OnboardingAnalyticsImpl(provideAnalyticsProvider.get());
    }

    PttButtonContactFinderImpl pttButtonContactFinderImpl() {
      // All four dependencies are Lazy, so constructing the finder builds none of the account,
      // contact or channel objects.
      return new PttButtonContactFinderImpl(DoubleCheck.lazy(getActiveAccountUseCaseImplProvider), DoubleCheck.lazy(contactSelectorProvider), DoubleCheck.lazy(contactManagerProvider), DoubleCheck.lazy(canManuallyConnectToChannelUseCaseProvider));
    }

    ShouldShowConsoleAsoSettingsItemUseCase shouldShowConsoleAsoSettingsItemUseCase() {
      return new ShouldShowConsoleAsoSettingsItemUseCase(firebaseConfigImplProvider.get(), accountsProvider.get());
    }

    FindUsersUseCaseImpl findUsersUseCaseImpl() {
      return new FindUsersUseCaseImpl(DoubleCheck.lazy(networkEnvironmentProvider), getActiveAccountUseCaseImplProvider.get(), contactDependenciesProvider.get());
    }

    ShouldShowCreateChannelUseCaseImpl shouldShowCreateChannelUseCaseImpl() {
      return new ShouldShowCreateChannelUseCaseImpl(provideConfigProvider.get(), accountsProvider.get());
    }

    ShouldShowChannelAddUsersUseCaseImpl shouldShowChannelAddUsersUseCaseImpl() {
      // Each call builds its own ShouldShowCreateChannelUseCaseImpl, so the add-users and
      // manage-channel checks never share an instance. Both still read the same config and
      // accounts, because those come from the shared providers.
      return new ShouldShowChannelAddUsersUseCaseImpl(shouldShowCreateChannelUseCaseImpl());
    }

    ShouldShowManageChannelUseCaseImpl shouldShowManageChannelUseCaseImpl() {
      return new ShouldShowManageChannelUseCaseImpl(shouldShowCreateChannelUseCaseImpl());
    }

    ShouldShowUserManagementUseCase shouldShowUserManagementUseCase() {
      return new ShouldShowUserManagementUseCase(provideConfigProvider.get(), accountsProvider.get());
    }

    GetHistoryMessagesForSummaryUseCase getHistoryMessagesForSummaryUseCase() {
      // History is passed as a Provider and is looked up by the use case when it runs. The IO
      // dispatcher is obtained here and passed in directly.
      return new GetHistoryMessagesForSummaryUseCase(provideHistoryListProvider, timeProvider.get(), provideConfigProvider.get(), firebaseConfigImplProvider.get(), languageManagerProvider.get(), CoroutineModule_Companion_ProvideIoDispatcherFactory.provideIoDispatcher());
    }

    ChannelManagementRepositoryImpl channelManagementRepositoryImpl() {
      // Crypto and time are resolved now, while HTTP stays a Provider. This is the same pattern as
      // the user-management repository below.
      return new ChannelManagementRepositoryImpl((javax.inject.Provider) httpClientImplProvider, loggerProvider.get(), accountsProvider.get(), cryptoProvider.get(), timeProvider.get());
    }

    UserManagementRepositoryImpl userManagementRepositoryImpl() {
      return new UserManagementRepositoryImpl((javax.inject.Provider) httpClientImplProvider, cryptoProvider.get(), timeProvider.get());
    }

    GetAccountPictureUseCaseImpl getAccountPictureUseCaseImpl() {
      return new GetAccountPictureUseCaseImpl(accountsProvider.get());
    }

    CreateCustomSsoAccountsUseCaseImpl createCustomSsoAccountsUseCaseImpl() {
      return new CreateCustomSsoAccountsUseCaseImpl(accountsProvider.get(), customizationsProvider.get());
    }

    GetAccountsUseCaseImpl getAccountsUseCaseImpl() {
      return new GetAccountsUseCaseImpl(accountsProvider.get(), pttBusProvider.get());
    }

    Intent consoleAsoSettingsItemIntentPropertyIntent() {
      // The Intent is produced from the application context by the console settings intent
      // provider, and it is used only for the console settings item.
      return SingletonDependencies_Companion_ProvideConsoleAsoIntentFactory.provideConsoleAsoIntent(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    Intent iapSettingsItemIntentPropertyIntent() {
      // The Intent is produced from the application context by the general intent provider, and it
      // is used only for the in-app purchase settings item.
      return SingletonDependencies_Companion_ProvideIntentFactory.provideIntent(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }
  }
}
