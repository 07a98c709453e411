package com.seldezo.di;

import android.content.Context;
import com.seldezo.accounts.AccountSettingsProvider;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.ai.AiRepository;
import com.seldezo.ai.AiRepository_Factory;
import com.seldezo.ai.AiSetErrorUseCase;
import com.seldezo.ai.AiSetErrorUseCase_Factory;
import com.seldezo.analytics.TaskAnalytics;
import com.seldezo.audio.AudioManager;
import com.seldezo.availabilityschedule.domain.HandleCurrentAccountScheduleUsersUpdateUseCase;
import com.seldezo.availabilityschedule.domain.HandleCurrentAccountScheduleUsersUpdateUseCase_Factory;
import com.seldezo.availabilityschedule.domain.HandleNetworkUsersScheduleUpdateUseCase;
import com.seldezo.availabilityschedule.domain.ProcessUsersScheduleUpdateCommandUseCase;
import com.seldezo.availabilityschedule.domain.ProcessUsersScheduleUpdateCommandUseCase_Factory;
import com.seldezo.availabilityschedule.domain.SetAccountSilencedMessagesModeFromRemoteUseCase;
import com.seldezo.client.accounts.AccountSettingsProviderImpl;
import com.seldezo.client.accounts.AccountsImpl;
import com.seldezo.client.accounts.AccountsImpl_Factory;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.CheckReconnectDelayDiagnosticUseCase;
import com.seldezo.client.core.CheckReconnectDelayDiagnosticUseCase_Factory;
import com.seldezo.client.core.CheckSignInDelayDiagnosticUseCase;
import com.seldezo.client.core.CheckSignInDelayDiagnosticUseCase_Factory;
import com.seldezo.client.core.CreateReportMetadataUseCase;
import com.seldezo.client.core.CreateReportMetadataUseCase_Factory;
import com.seldezo.client.core.DiagnosticRepository;
import com.seldezo.client.core.DiagnosticRepositoryImpl;
import com.seldezo.client.core.DiagnosticRepositoryImpl_Factory;
import com.seldezo.client.core.GenerateSubmissionDataUseCase;
import com.seldezo.client.core.GenerateSubmissionDataUseCase_Factory;
import com.seldezo.client.core.NetworkGetTasksImpl;
import com.seldezo.client.core.NetworkGetTasksImpl_Factory;
import com.seldezo.client.core.ProcessServerDiagnosticsTriggerUseCase;
import com.seldezo.client.core.ProcessServerDiagnosticsTriggerUseCase_Factory;
import com.seldezo.client.core.SendSupernodeReplyUseCase;
import com.seldezo.client.core.SendSupernodeReplyUseCase_Factory;
import com.seldezo.client.core.SubmitDiagnosticUseCase;
import com.seldezo.client.core.SubmitDiagnosticUseCase_Factory;
import com.seldezo.client.core.SubmitProblemReportUseCase;
import com.seldezo.client.core.SubmitProblemReportUseCase_Factory;
import com.seldezo.client.history.HistoryDataStorageImpl_Factory;
import com.seldezo.client.history.HistoryDisplayNameSupplierFactoryImpl;
import com.seldezo.client.history.HistoryDisplayNameSupplierFactoryImpl_Factory;
import com.seldezo.client.history.HistoryImageStorageImpl_Factory;
import com.seldezo.client.history.HistoryItemRetryCountUseCase_Factory;
import com.seldezo.client.history.HistoryStorageManagerImpl;
import com.seldezo.client.history.HistoryStorageManagerImpl_Factory;
import com.seldezo.client.recents.RecentsImpl;
import com.seldezo.client.recents.RecentsImpl_Factory;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntryDecentralized;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.config.StandbyFastReconnectEnabledUseCaseImpl;
import com.seldezo.config.StandbyFastReconnectEnabledUseCaseImpl_Factory;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.DisconnectAllChannelsExceptSelectedUseCase;
import com.seldezo.contacts.DisconnectAllChannelsExceptSelectedUseCase_Factory;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.UpsellTagManagerImpl_Factory;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customizations;
import com.seldezo.core.CustomizationsImpl;
import com.seldezo.core.CustomizationsImpl_Factory;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DiagnosticsImpl;
import com.seldezo.core.DiagnosticsImpl_Factory;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStatusManagerImpl;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.Permissions;
import com.seldezo.core.PermissionsImpl;
import com.seldezo.core.PermissionsImpl_Factory;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PersistingStorageImpl;
import com.seldezo.core.PersistingStorageImpl_Factory;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.ChannelHistoryDownloadAnalytics;
import com.seldezo.history.ChannelHistoryDownloadAnalytics_Factory;
import com.seldezo.history.ChannelHistoryDownloadUseCaseImpl;
import com.seldezo.history.ChannelHistoryDownloadUseCaseImpl_Factory;
import com.seldezo.history.ChannelTasksDownloadUseCase;
import com.seldezo.history.ChannelTasksDownloadUseCaseImpl;
import com.seldezo.history.ChannelTasksDownloadUseCaseImpl_Factory;
import com.seldezo.history.DownloadedAudioProcessor;
import com.seldezo.history.DownloadedCallAlertProcessor;
import com.seldezo.history.DownloadedCallAlertProcessor_Factory;
import com.seldezo.history.DownloadedTextMessageProcessor;
import com.seldezo.history.DownloadedTextMessageProcessor_Factory;
import com.seldezo.history.HandleTaskDeletionUseCase;
import com.seldezo.history.HandleTaskDeletionUseCaseImpl;
import com.seldezo.history.HandleTaskDeletionUseCaseImpl_Factory;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.HandleTaskUpdateUseCaseImpl;
import com.seldezo.history.HandleTaskUpdateUseCaseImpl_Factory;
import com.seldezo.history.HistoryDownloader;
import com.seldezo.history.RequestOfflineChannelMessageMetadataUseCaseImpl;
import com.seldezo.history.RequestOfflineChannelMessageMetadataUseCaseImpl_Factory;
import com.seldezo.history.TaskRepository;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase_Factory;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase;
import com.seldezo.platform.history.HistoryIndexStorageDb_Factory;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.platform.history.HistoryRetentionIntegration_Factory;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.recents.Recents;
import com.seldezo.sso.SsoAuthHandlerImpl;
import com.seldezo.sso.SsoAuthHandlerImpl_Factory;
import com.seldezo.sso.msal.MsalAuthManager;
import com.seldezo.sso.msal.MsalAuthManager_Factory;
import com.seldezo.sso.msal.MsalTokenExchangeService;
import com.seldezo.sso.msal.MsalTokenExchangeService_Factory;
import com.seldezo.sso.msal.SignInWithMsalAccountUseCase;
import com.seldezo.sso.msal.SignInWithMsalAccountUseCase_Factory;
import com.seldezo.util.Time;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class DaggerSdkComponent {

  /**
   * Holds one Provider per binding. A provider made only by a _Factory builds a new instance on
   * every get(). A provider wrapped in DoubleCheck.provider builds one instance on first get() and
   * returns it from then on, using thread-safe double-checked locking. Fields passed to
   * DelegateFactory.setDelegate are placeholders, so bindings can refer to each other before the
   * target exists.
   */
  public static final class SdkComponentImpl implements SdkComponent {
    Provider<ChannelHistoryDownloadAnalytics> channelHistoryDownloadAnalytics;
    Provider<DownloadedTextMessageProcessor> downloadedTextMessageProcessor;
    Provider<DownloadedCallAlertProcessor> downloadedCallAlertProcessor;
    Provider<ChannelHistoryDownloadUseCaseImpl> channelHistoryDownloadUseCaseImpl;
    /**
     * Not memoized: each get() builds a new RecentsImpl. Consumers take recents2, which wraps this
     * in DoubleCheck and so returns one shared instance.
     */
    Provider<RecentsImpl> recents;
    Provider<UpsellTagManager> upsellTagManager;
    Provider<HistoryStorageManagerImpl> historyStorageManager;
    Provider<AccountsImpl> accountsImpl;
    Provider<NormalizeSeldezoWorkUrlUseCase> normalizeWorkUrlUseCase;
    Provider<CustomizationsImpl> customizationsImpl;
    Provider<GenerateSubmissionDataUseCase> generateSubmissionDataUseCase;
    Provider<CreateReportMetadataUseCase> createReportMetadataUseCase;
    Provider<SubmitProblemReportUseCase> submitProblemReportUseCase;
    Provider<DiagnosticRepositoryImpl> diagnosticRepositoryImpl;
    Provider<DiagnosticRepository> diagnosticRepository;
    Provider<SubmitDiagnosticUseCase> submitDiagnosticUseCase;
    Provider<DiagnosticsImpl> diagnosticsImpl;
    Provider<PermissionsImpl> permissionsImpl;
    Provider<PersistingStorageImpl> persistingStorageImpl;
    Provider<NetworkGetTasksImpl> networkGetTasksImpl;
    Provider<ChannelTasksDownloadUseCaseImpl> channelTasksDownloadUseCaseImpl;
    Provider<ChannelTasksDownloadUseCase> channelTasksDownloadUseCase;
    Provider<RequestOfflineChannelMessageMetadataUseCaseImpl> requestOfflineChannelMessageMetadataUseCaseImpl;
    Provider<HandleTaskUpdateUseCaseImpl> handleTaskUpdateUseCaseImpl;
    Provider<HandleTaskUpdateUseCase> handleTaskUpdateUseCase;
    Provider<HandleTaskDeletionUseCaseImpl> handleTaskDeletionUseCaseImpl;
    Provider<HandleTaskDeletionUseCase> handleTaskDeletionUseCase;
    Provider<HistoryRetentionIntegration> historyRetentionIntegration;
    Provider<AiRepository> aiRepository;
    Provider<AiSetErrorUseCase> aiSetErrorUseCase;
    Provider<DisconnectAllChannelsExceptSelectedUseCase> disconnectAllChannelsExceptSelectedUseCase;
    Provider<HandleCurrentAccountScheduleUsersUpdateUseCase> handleCurrentAccountScheduleUsersUpdateUseCase;
    Provider<ProcessUsersScheduleUpdateCommandUseCase> processUsersScheduleUpdateCommandUseCase;
    Provider<SendSupernodeReplyUseCase> sendSupernodeReplyUseCase;
    Provider<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnosticsTriggerUseCase;
    Provider<CheckReconnectDelayDiagnosticUseCase> checkReconnectDelayDiagnosticUseCase;
    Provider<CheckSignInDelayDiagnosticUseCase> checkSignInDelayDiagnosticUseCase;
    Provider<MsalTokenExchangeService> msalTokenExchangeService;
    Provider<MsalAuthManager> msalAuthManager;
    Provider<SsoAuthHandlerImpl> ssoAuthHandlerImpl;
    Provider<SignInWithMsalAccountUseCase> signInWithMsalAccountUseCase;
    Provider<StandbyFastReconnectEnabledUseCaseImpl> standbyFastReconnectEnabledUseCaseImpl;
    Provider<HistoryDisplayNameSupplierFactoryImpl> historyDisplayNameSupplierFactoryImpl;
    Provider<Context> context;
    Provider<Config> config;
    Provider<Time> time;
    Provider<ContactListProvider> contactListProvider;
    Provider<PersistingStorage> persistingStorage;
    Provider<ContactSelector> contactSelector;
    Provider<PttBus> pttBus;
    Provider<ContactManager> contactManager;
    Provider<ContactDependencies> contactDependencies;
    Provider<NetworkCoreEnvironment> networkCoreEnvironment;
    Provider<ConfigEntryDecentralized<Integer>> integerConfigEntry;
    Provider<ConfigEntryDecentralized<Integer>> otherIntegerConfigEntry;
    Provider<HttpClientImpl> httpClientImpl;
    Provider<FirebaseConfigImpl> firebaseConfig;
    Provider<OnlineStatusManagerImpl> onlineStatusManager;
    Provider<UiManager> uiManager;
    Provider<PowerManager> powerManager;
    Provider<AccountSettingsProviderImpl> accountSettingsProviderImpl;
    Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManager;
    Provider<LanguageManager> languageManager;
    Provider<Diagnostics> diagnostics;
    Provider<DisplayNames> displayNames;
    Provider<MessageNotificationManager> messageNotificationManager;
    Provider<Customizations> customizations;
    Provider<TaskAnalytics> taskAnalytics;
    Provider<PathsProvider> pathsProvider;
    Provider<AudioManager> audioManager;
    Provider<Permissions> permissions;
    Provider<DownloadedAudioProcessor> downloadedAudioProcessor;
    Provider<Crypto> crypto;
    Provider<Logger> logger;
    Provider<Emergency> emergency;
    Provider<TaskRepository> taskRepository;
    Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCase;
    Provider<GetConnectedAccessoryDisplayNameUseCase> getConnectedAccessoryDisplayNameUseCase;
    Provider<HistoryDownloader> historyDownloader;
    Provider<CommandRunner> commandRunner;
    Provider<AccountSettingsProvider> accountSettingsProvider;
    Provider<Accounts> accounts;
    Provider<SetAccountSilencedMessagesModeFromRemoteUseCase> setAccountSilencedMessagesModeFromRemoteUseCase;
    Provider<HandleNetworkUsersScheduleUpdateUseCase> handleNetworkUsersScheduleUpdateUseCase;
    /**
     * DelegateFactory.setDelegate casts this to DelegateFactory, so it must be one. Its target is
     * set once, in wireCoreServices.
     */
    Provider<Recents> recents2;

    // Wires history download, recents, accounts, customizations, diagnostics and permissions providers;
    // delegate factories close the dependency cycles between them.
    private void wireCoreServices(SdkModule sdkModuleParam, Context contextParam) {
      // DoubleCheck.provider throws on null, so accountSettingsProviderImpl must already be
      // assigned when this method starts. The channel history and Recents bindings below all take
      // this memoized provider.
      accountSettingsProvider = DoubleCheck.provider((Provider) accountSettingsProviderImpl);
      channelHistoryDownloadAnalytics = ChannelHistoryDownloadAnalytics_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), getConnectedAccessoryDisplayNameUseCase);
      downloadedTextMessageProcessor = DownloadedTextMessageProcessor_Factory.create((Provider) getActiveAccountUseCase, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), contactManager, recents2);
      downloadedCallAlertProcessor = DownloadedCallAlertProcessor_Factory.create((Provider) getActiveAccountUseCase, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), contactManager, recents2, crypto);
      channelHistoryDownloadUseCaseImpl = ChannelHistoryDownloadUseCaseImpl_Factory.create(networkCoreEnvironment, historyDownloader, config, time, pttBus, diagnostics, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.create(), audioManager, channelHistoryDownloadAnalytics, contactSelector, contactManager, downloadedTextMessageProcessor, downloadedCallAlertProcessor, downloadedAudioProcessor);
      // The raw (Provider) casts here and below drop generic checks, so the Impl providers fit
      // parameters typed for other types. A type mismatch would show up only as a
      // ClassCastException on use. The download use case passed here is unscoped, so each
      // RecentsImpl built gets its own.
      recents = RecentsImpl_Factory.create(config, time, contactListProvider, accountSettingsProvider, persistingStorage, crypto, (Provider) channelHistoryDownloadUseCaseImpl, HistoryItemRetryCountUseCase_Factory.create(), contactDependencies);
      // Closes a cycle: both download processors take recents2 before it has a target, and
      // RecentsImpl in turn needs the download use case built from those processors. A get() on
      // recents2 before this call throws IllegalStateException. Setting a delegate twice also
      // throws, so this method may run only once per component.
      DelegateFactory.setDelegate(recents2, DoubleCheck.provider((Provider) recents));
      upsellTagManager = DoubleCheck.provider(UpsellTagManagerImpl_Factory.create());
      // The storage factories are cast raw to fit the parameters. historyStorageManager is not
      // memoized, so each AccountsImpl built from accountsImpl gets a new storage manager.
      historyStorageManager = HistoryStorageManagerImpl_Factory.create(crypto, pathsProvider, (Provider) HistoryIndexStorageDb_Factory.create(), (Provider) HistoryDataStorageImpl_Factory.create(), (Provider) HistoryImageStorageImpl_Factory.create());
      accountsImpl = AccountsImpl_Factory.create(context, recents2, persistingStorage, time, config, crypto, logger, customizations, accountSettingsProvider, crosslinkPictureCacheManager, upsellTagManager, contactListProvider, (Provider) historyStorageManager, powerManager, uiManager);
      // AccountsImpl takes customizations while that delegate is still empty, and
      // CustomizationsImpl takes accounts. These two delegates together break that loop.
      DelegateFactory.setDelegate(accounts, DoubleCheck.provider((Provider) accountsImpl));
      normalizeWorkUrlUseCase = NormalizeSeldezoWorkUrlUseCase_Factory.create(logger);
      customizationsImpl = CustomizationsImpl_Factory.create(context, accounts, persistingStorage, logger, config, uiManager, (Provider) httpClientImpl, normalizeWorkUrlUseCase);
      // Setting this delegate completes the accounts–customizations loop. From here on, get() on
      // either one resolves.
      DelegateFactory.setDelegate(customizations, DoubleCheck.provider((Provider) customizationsImpl));
      generateSubmissionDataUseCase = GenerateSubmissionDataUseCase_Factory.create(context, accounts, (Provider) firebaseConfig, config, time, (Provider) onlineStatusManager, customizations, uiManager, powerManager, audioManager, pathsProvider, permissions);
      createReportMetadataUseCase = CreateReportMetadataUseCase_Factory.create(diagnostics, (Provider) httpClientImpl, time, CoroutineModule_Companion_ProvideIoDispatcherFactory.create());
      submitProblemReportUseCase = SubmitProblemReportUseCase_Factory.create(customizations, (Provider) firebaseConfig, (Provider) getActiveAccountUseCase, logger, pathsProvider, (Provider) httpClientImpl, generateSubmissionDataUseCase, createReportMetadataUseCase, SingletonDependencies_Companion_ProvideScopeFactory.create());
      diagnosticRepositoryImpl = DiagnosticRepositoryImpl_Factory.create(config, time);
      // Consumers get this memoized provider, not diagnosticRepositoryImpl. As a result
      // SubmitDiagnosticUseCase and ProcessServerDiagnosticsTriggerUseCase share one repository.
      // Passing the Impl provider instead would give each consumer its own repository.
      diagnosticRepository = DoubleCheck.provider((Provider) diagnosticRepositoryImpl);
      submitDiagnosticUseCase = SubmitDiagnosticUseCase_Factory.create(config, (Provider) firebaseConfig, (Provider) getActiveAccountUseCase, customizations, logger, (Provider) httpClientImpl, generateSubmissionDataUseCase, createReportMetadataUseCase, diagnosticRepository, time, SingletonDependencies_Companion_ProvideScopeFactory.create());
      diagnosticsImpl = DiagnosticsImpl_Factory.create(context, logger, submitProblemReportUseCase, submitDiagnosticUseCase);
      // Closes a loop: DiagnosticsImpl reaches permissions through GenerateSubmissionDataUseCase,
      // and PermissionsImpl takes diagnostics back. ChannelHistoryDownloadUseCaseImpl also took
      // diagnostics earlier, before it had a target.
      DelegateFactory.setDelegate(diagnostics, DoubleCheck.provider((Provider) diagnosticsImpl));
      permissionsImpl = PermissionsImpl_Factory.create(context, config, diagnostics, logger);
      // After this, GenerateSubmissionDataUseCase and PermissionsImpl both resolve permissions to
      // one shared PermissionsImpl.
      DelegateFactory.setDelegate(permissions, DoubleCheck.provider((Provider) permissionsImpl));
      persistingStorageImpl = PersistingStorageImpl_Factory.create(context, logger, permissions);
    }

    // Wires task, schedule, diagnostics trigger and sign-in related providers.
    private void wireSyncServices(SdkModule sdkModuleParam, Context contextParam) {
      // This needs persistingStorageImpl from wireCoreServices, so wireCoreServices must run
      // first; DoubleCheck.provider rejects null. RecentsImpl and AccountsImpl already hold
      // persistingStorage, and that works because a delegate is looked up only when get() is
      // called.
      DelegateFactory.setDelegate(persistingStorage, DoubleCheck.provider((Provider) persistingStorageImpl));
      networkGetTasksImpl = NetworkGetTasksImpl_Factory.create(networkCoreEnvironment);
      channelTasksDownloadUseCaseImpl = ChannelTasksDownloadUseCaseImpl_Factory.create(networkCoreEnvironment, (Provider) networkGetTasksImpl, logger, taskRepository, crypto, SingletonDependencies_Companion_ProvideScopeFactory.create());
      // Memoized so all consumers share one download use case. channelTasksDownloadUseCaseImpl by
      // itself builds a new one on each get().
      channelTasksDownloadUseCase = DoubleCheck.provider((Provider) channelTasksDownloadUseCaseImpl);
      // This takes the unscoped channelHistoryDownloadUseCaseImpl, so each instance gets its own
      // ChannelHistoryDownloadUseCaseImpl rather than the one inside RecentsImpl.
      requestOfflineChannelMessageMetadataUseCaseImpl = RequestOfflineChannelMessageMetadataUseCaseImpl_Factory.create(accounts, (Provider) channelHistoryDownloadUseCaseImpl);
      handleTaskUpdateUseCaseImpl = HandleTaskUpdateUseCaseImpl_Factory.create(accounts, networkCoreEnvironment, messageNotificationManager, languageManager, taskRepository, crypto, taskAnalytics);
      // Memoized, so every caller shares one task update handler. The Impl provider above would
      // build a new handler on each get().
      handleTaskUpdateUseCase = DoubleCheck.provider((Provider) handleTaskUpdateUseCaseImpl);
      handleTaskDeletionUseCaseImpl = HandleTaskDeletionUseCaseImpl_Factory.create(accounts, networkCoreEnvironment, taskRepository);
      handleTaskDeletionUseCase = DoubleCheck.provider((Provider) handleTaskDeletionUseCaseImpl);
      // Memoized straight from the factory, with no separate unscoped field, so only one
      // HistoryRetentionIntegration is built through this provider.
      historyRetentionIntegration = DoubleCheck.provider(HistoryRetentionIntegration_Factory.create(logger, accounts, SingletonDependencies_Companion_ProvideHistoryListFactory.create(), recents2, powerManager, pttBus));
      // One shared AiRepository, so the error use case below and any other holder of aiRepository
      // see the same repository.
      aiRepository = DoubleCheck.provider(AiRepository_Factory.create());
      aiSetErrorUseCase = AiSetErrorUseCase_Factory.create(aiRepository, SingletonDependencies_Companion_ProvideJsonLibraryFactory.create());
      disconnectAllChannelsExceptSelectedUseCase = DisconnectAllChannelsExceptSelectedUseCase_Factory.create(contactManager, emergency);
      handleCurrentAccountScheduleUsersUpdateUseCase = HandleCurrentAccountScheduleUsersUpdateUseCase_Factory.create((Provider) getActiveAccountUseCase, setAccountSilencedMessagesModeFromRemoteUseCase);
      processUsersScheduleUpdateCommandUseCase = ProcessUsersScheduleUpdateCommandUseCase_Factory.create(handleCurrentAccountScheduleUsersUpdateUseCase, handleNetworkUsersScheduleUpdateUseCase, logger);
      sendSupernodeReplyUseCase = SendSupernodeReplyUseCase_Factory.create(networkCoreEnvironment, commandRunner, crypto);
      // This takes diagnosticRepository and submitDiagnosticUseCase, which are assigned in
      // wireCoreServices. That is one more reason this method must run second.
      processServerDiagnosticsTriggerUseCase = ProcessServerDiagnosticsTriggerUseCase_Factory.create(diagnosticRepository, logger, submitDiagnosticUseCase, sendSupernodeReplyUseCase);
      checkReconnectDelayDiagnosticUseCase = CheckReconnectDelayDiagnosticUseCase_Factory.create(config, (Provider) firebaseConfig, (Provider) getActiveAccountUseCase, diagnostics, logger);
      checkSignInDelayDiagnosticUseCase = CheckSignInDelayDiagnosticUseCase_Factory.create(config, (Provider) firebaseConfig, (Provider) getActiveAccountUseCase, diagnostics, logger);
      msalTokenExchangeService = MsalTokenExchangeService_Factory.create(logger, (Provider) httpClientImpl);
      // Memoized, so one MsalAuthManager is shared. msalTokenExchangeService stays unscoped and is
      // built once, inside that manager.
      msalAuthManager = DoubleCheck.provider(MsalAuthManager_Factory.create(logger, context, msalTokenExchangeService));
      ssoAuthHandlerImpl = SsoAuthHandlerImpl_Factory.create(accounts, customizations);
      // ssoAuthHandlerImpl is not memoized, so each SignInWithMsalAccountUseCase gets a new
      // SsoAuthHandlerImpl.
      signInWithMsalAccountUseCase = SignInWithMsalAccountUseCase_Factory.create(ssoAuthHandlerImpl, accounts, logger);
      // Takes firebaseConfig with a raw cast. The use case itself stays unscoped, so each get()
      // builds a new one.
      standbyFastReconnectEnabledUseCaseImpl = StandbyFastReconnectEnabledUseCaseImpl_Factory.create((Provider) firebaseConfig);
      historyDisplayNameSupplierFactoryImpl = HistoryDisplayNameSupplierFactoryImpl_Factory.create(context, config, languageManager, accounts, displayNames);
    }

  }
}
