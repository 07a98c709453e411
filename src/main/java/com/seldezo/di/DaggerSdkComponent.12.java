package com.seldezo.di;

import android.content.Context;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCaseImpl;
import com.seldezo.analytics.TaskAnalytics;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.call.envelope.CallEnvelopeHandler;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.NetworkGetSignOnCredentials;
import com.seldezo.client.core.NetworkUpdateTaskStatusImpl;
import com.seldezo.client.core.NetworkUpdateTaskStatusImpl_Factory;
import com.seldezo.client.core.SupernodesImpl;
import com.seldezo.client.core.SupernodesImpl_Factory;
import com.seldezo.client.core.dispatch.DispatchApiConnectionImpl;
import com.seldezo.client.core.dispatch.DispatchApiConnectionImpl_Factory;
import com.seldezo.client.core.dispatch.DispatchHistoryImpl;
import com.seldezo.client.core.dispatch.DispatchHistoryImpl_Factory;
import com.seldezo.client.core.dispatch.DispatchImpl;
import com.seldezo.client.core.dispatch.DispatchImpl_Factory;
import com.seldezo.client.core.dispatch.DispatchNotificationManagerImpl;
import com.seldezo.client.core.dispatch.DispatchNotificationManagerImpl_Factory;
import com.seldezo.client.core.dispatch.MarkDispatchCallAsReadUseCase;
import com.seldezo.client.core.dispatch.MarkDispatchCallAsReadUseCase_Factory;
import com.seldezo.client.core.messages.GenericMessageParser;
import com.seldezo.client.core.messages.GenericMessageParser_Factory;
import com.seldezo.client.core.messages.MessageImageLoaderImpl;
import com.seldezo.client.core.messages.MessageImageLoaderImpl_Factory;
import com.seldezo.client.core.messages.envelope.EnvelopeTypeHandler;
import com.seldezo.client.core.messages.envelope.EnvelopeTypeRepository;
import com.seldezo.client.core.messages.envelope.EnvelopeTypeRepository_Factory;
import com.seldezo.client.core.network.NetworkCoreEnvironmentImpl;
import com.seldezo.client.core.network.NetworkCoreEnvironmentImpl_Factory;
import com.seldezo.client.core.network.NetworkDialogueCorePrimary;
import com.seldezo.client.core.network.NetworkDialogueCorePrimary_Factory;
import com.seldezo.client.core.network.NetworkDialogueCoreSecondary;
import com.seldezo.client.core.network.NetworkDialogueCoreSecondary_Factory;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.dynamiclinks.DynamicLinkHandlerImpl;
import com.seldezo.client.history.HistoryDownloaderImpl;
import com.seldezo.client.history.HistoryDownloaderImpl_Factory;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntryDecentralized;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.GetContactsUseCaseImpl;
import com.seldezo.contacts.GetContactsUseCaseImpl_Factory;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.ProfileCacheDisk;
import com.seldezo.contacts.profiles.ProfileCacheDisk_Factory;
import com.seldezo.core.AirbridgeWrapper;
import com.seldezo.core.Alerter;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.CryptoImpl;
import com.seldezo.dispatch.DispatchChannelChangedUseCase;
import com.seldezo.dispatch.DispatchChannelChangedUseCase_Factory;
import com.seldezo.dispatch.analytics.DispatchAnalyticsImpl;
import com.seldezo.dispatch.analytics.DispatchAnalyticsImpl_Factory;
import com.seldezo.dispatch.analytics.DispatchAnalyticsImpl_Factory_Impl;
import com.seldezo.dispatch.notifications.DispatchNotificationManager;
import com.seldezo.history.DownloadedAudioProcessor;
import com.seldezo.history.DownloadedAudioProcessor_Factory;
import com.seldezo.history.DownloadedImageProcessor;
import com.seldezo.history.DownloadedImageProcessor_Factory;
import com.seldezo.history.HistoryDownloader;
import com.seldezo.history.TaskRepository;
import com.seldezo.history.UpdateTaskStatusUseCase;
import com.seldezo.history.UpdateTaskStatusUseCaseImpl;
import com.seldezo.history.UpdateTaskStatusUseCaseImpl_Factory;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.messages.TranscriptionParser;
import com.seldezo.network.ConnectionTcp;
import com.seldezo.network.ConnectionTcp_Factory;
import com.seldezo.network.ConnectionTcp_Factory_Impl;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.NetworkDialogueCore;
import com.seldezo.network.ProtocolParserImpl;
import com.seldezo.network.QualityOfService;
import com.seldezo.network.Server;
import com.seldezo.network.ServerImpl;
import com.seldezo.network.ServerImpl_Factory;
import com.seldezo.network.Supernodes;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.pin.PinMessageHelperImpl;
import com.seldezo.pin.PinMessageHelperImpl_Factory;
import com.seldezo.platform.SocketTcpImpl;
import com.seldezo.platform.SocketUdpImpl;
import com.seldezo.platform.SocketUdpImpl_Factory;
import com.seldezo.platform.SocketUdpImpl_Factory_Impl;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase;
import com.seldezo.plugins.PlugInNotificationManager;
import com.seldezo.plugins.PlugInNotificationManagerImpl;
import com.seldezo.plugins.PlugInNotificationManagerImpl_Factory;
import com.seldezo.plugins.dispatch.Dispatch;
import com.seldezo.plugins.dispatch.DispatchApiConnection;
import com.seldezo.pttbus.PttBus;
import com.seldezo.recents.Recents;
import com.seldezo.speech.VoiceCommandsEnabledUseCaseImpl;
import com.seldezo.ui.ProfileImageHelperImpl;
import com.seldezo.ui.notifications.MessageNotificationHelper;
import com.seldezo.ui.notifications.MessageNotificationHelper_Factory;
import com.seldezo.ui.notifications.MessageNotificationManagerImpl;
import com.seldezo.ui.notifications.MessageNotificationManagerImpl_Factory;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;
import com.seldezo.util.UiThemeState;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import dagger.internal.SetFactory;
import java.util.Set;

/**
 * Holds the SDK component implementation, in which every dependency is reached through a Provider
 * field wired up by the initialize methods below.
 */
public final class DaggerSdkComponent {

  /**
   * Each Provider field is read when a factory is created, and the factory keeps that reference. A
   * field must therefore be assigned before any statement that passes it on. Otherwise the factory
   * keeps null, and a later field assignment does not reach it. Fields wrapped with
   * DoubleCheck.provider yield one shared instance; the raw factory fields beside them build a new
   * instance on every get().
   */
  public static final class SdkComponentImpl implements SdkComponent {
    Provider<PttBus> pttBus;
    Provider<ImageLoader> imageLoader;
    Provider<NetworkDialogueCore> secondaryDialogueCore;
    Provider<ProtocolParserImpl> protocolParser;
    Provider<ProfileImageHelperImpl> profileImageHelper;
    SocketUdpImpl_Factory socketUdpFactory;
    Provider<SocketUdpImpl.Factory> socketUdpFactoryProvider;
    Provider<Runner> runner;
    Provider<SocketTcpImpl> socketTcp;
    ConnectionTcp_Factory connectionTcpFactory;
    Provider<Diagnostics> diagnostics;
    Provider<ConnectionTcp.Factory> connectionTcpFactoryProvider;
    Provider<ServerImpl> serverImpl;
    Provider<PowerManager> powerManager;
    Provider<ContactSelector> contactSelector;
    Provider<Server> server;
    Provider<AudioManager> audioManager;
    Provider<ContactDependencies> contactDependencies;
    Provider<GetContactsUseCaseImpl> getContactsUseCase;
    Provider<GenericMessageParser> genericMessageParser;
    Provider<LoginServerConnector> loginServerConnector;
    Provider<MarkDispatchCallAsReadUseCase> markDispatchCallAsReadUseCase;
    Provider<UiManager> uiManager;
    Provider<DispatchHistoryImpl> dispatchHistory;
    Provider<PlugInNotificationManagerImpl> plugInNotificationManagerImpl;
    Provider<PlugInNotificationManager> plugInNotificationManager;
    Provider<DispatchNotificationManagerImpl> dispatchNotificationManagerImpl;
    Provider<DispatchNotificationManager> dispatchNotificationManager;
    Provider<ForegroundActivityTracker> foregroundActivityTracker;
    Provider<DispatchChannelChangedUseCase> dispatchChannelChangedUseCase;
    Provider<Recents> recents;
    Provider<Dispatch> dispatch;
    Provider<SignInManager> signInManager;
    DispatchAnalyticsImpl_Factory dispatchAnalyticsFactory;
    Provider<GetConnectedAccessoryDisplayNameUseCase> getConnectedAccessoryDisplayNameUseCase;
    Provider<ContactManager> contactManager;
    Provider<DispatchAnalyticsImpl.Factory> dispatchAnalyticsFactoryProvider;
    Provider<MessageEnvironment> messageEnvironment;
    Provider<DispatchApiConnectionImpl> dispatchApiConnectionImpl;
    Provider<Alerter> alerter;
    Provider<DispatchApiConnection> dispatchApiConnection;
    Provider<DisplayNames> displayNames;
    Provider<MessageImageLoaderImpl> messageImageLoaderImpl;
    Provider<TranscriptionParser> transcriptionParser;
    Provider<MessageImageLoader> messageImageLoader;
    Provider<DownloadedImageProcessor> downloadedImageProcessor;
    Provider<DownloadedAudioProcessor> downloadedAudioProcessor;
    Provider<QualityOfService> qualityOfService;
    Provider<HistoryDownloaderImpl> historyDownloaderImpl;
    Provider<Customizations> customizations;
    Provider<TaskRepository> taskRepository;
    Provider<HistoryDownloader> historyDownloader;
    Provider<NetworkCoreEnvironment> networkCoreEnvironment;
    Provider<MessageNotificationManager> messageNotificationManager;
    Provider<Context> context;
    Provider<FirebaseConfigImpl> firebaseConfig;
    Provider<TaskAnalytics> taskAnalytics;
    Provider<NetworkUpdateTaskStatusImpl> networkUpdateTaskStatusImpl;
    Provider<AirbridgeWrapper> airbridgeWrapper;
    Provider<ConfigEntryDecentralized<UiThemeState>> uiThemeConfig;
    Provider<UpdateTaskStatusUseCaseImpl> updateTaskStatusUseCaseImpl;
    Provider<UpdateTaskStatusUseCase> updateTaskStatusUseCase;
    Provider<MessageNotificationHelper> messageNotificationHelper;
    Provider<ContactInvitationNotificationManager> contactInvitationNotificationManager;
    Provider<MessageNotificationManagerImpl> messageNotificationManagerImpl;
    Provider<DispatchImpl> dispatchImpl;
    Provider<NetworkGetSignOnCredentials> networkGetSignOnCredentials;
    Provider<PushNotifications> pushNotifications;
    Provider<HttpClientImpl> httpClientImpl;
    Provider<CodecFactory> codecFactory;
    Provider<PinMessageHelperImpl> pinMessageHelperImpl;
    Provider<NetworkCoreEnvironmentImpl> networkCoreEnvironmentImpl;
    Provider<Logger> logger;
    Provider<Adhocs> adhocs;
    Provider<CallEnvelopeHandler> callEnvelopeHandler;
    Provider<Config> config;
    Provider<Set<EnvelopeTypeHandler>> callEnvelopeHandlerSet;
    Provider<Set<EnvelopeTypeHandler>> envelopeTypeHandlerSet;
    Provider<Time> time;
    Provider<EnvelopeTypeRepository> envelopeTypeRepository;
    Provider<PersistingStorage> persistingStorage;
    Provider<MessageManager> messageManager;
    Provider<SupernodesImpl> supernodesImpl;
    Provider<CryptoImpl> cryptoImpl;
    Provider<Supernodes> supernodes;
    Provider<Crypto> crypto;
    Provider<ProfileCacheDisk> profileCacheDisk;
    Provider<Accounts> accounts;
    Provider<PersistingProfileCache> persistingProfileCache;
    Provider<GetActiveAccountUseCaseImpl> getActiveAccountUseCase;
    Provider<NetworkDialogueCorePrimary> networkDialogueCorePrimary;
    Provider<LanguageManager> languageManager;
    Provider<NetworkDialogueCore> primaryDialogueCore;
    Provider<NetworkDialogueCoreSecondary> networkDialogueCoreSecondary;

    /**
     * Builds the envelope, supernode, server, dialogue core and notification providers. It must
     * run before initializeDispatchProviders, which reads genericMessageParser, dispatchHistory,
     * dispatchNotificationManager, server, supernodes and the dialogue cores from here.
     * networkCoreEnvironment is already read here, so it must already hold a placeholder whose
     * delegate is set only at the end of initializeDispatchProviders.
     */
    private void initializeNetworkProviders(SdkModule module, Context context) {
      // Must be assigned before setOfEnvelopeTypeHandler runs on the next line, because that
      // method adds this field as its only contribution.
      callEnvelopeHandlerSet = EnvelopeModule_Companion_CallHandlersFactory.create(callEnvelopeHandler);
      // The repository is scoped, so the handler set is read only when the repository is first
      // created. It must be built before supernodes, which takes it as a dependency.
      envelopeTypeRepository = DoubleCheck.provider(EnvelopeTypeRepository_Factory.create(envelopeTypeHandlerSet = setOfEnvelopeTypeHandler(module, context)));
      // supernodesImpl stays unscoped; only supernodes hands out a shared instance.
      supernodes = DoubleCheck.provider(supernodesImpl = SupernodesImpl_Factory.create(networkCoreEnvironment, messageEnvironment, codecFactory, qualityOfService, logger,
          SingletonDependencies_Companion_ProvideAnalyticsFactory.create(), customizations, crypto, envelopeTypeRepository, config));
      persistingProfileCache = DoubleCheck.provider(profileCacheDisk = ProfileCacheDisk_Factory.create(powerManager, crypto));
      primaryDialogueCore = DoubleCheck.provider(networkDialogueCorePrimary = NetworkDialogueCorePrimary_Factory.create(logger, powerManager));
      secondaryDialogueCore = DoubleCheck.provider(networkDialogueCoreSecondary = NetworkDialogueCoreSecondary_Factory.create(logger, powerManager));
      // The UDP and TCP factory providers must exist before ServerImpl_Factory.create below
      // captures them.
      socketUdpFactoryProvider = SocketUdpImpl_Factory_Impl.createFactoryProvider(socketUdpFactory = SocketUdpImpl_Factory.create(logger));
      // Provider of the assisted TCP connection factory. The same provider is later passed to
      // NetworkCoreEnvironmentImpl, so both users share one factory object.
      Provider provider = connectionTcpFactoryProvider = ConnectionTcp_Factory_Impl.createFactoryProvider(connectionTcpFactory = ConnectionTcp_Factory.create((Provider) socketTcp));
      server = DoubleCheck.provider(serverImpl = ServerImpl_Factory.create(logger, (Provider) protocolParser, socketUdpFactoryProvider, provider, accounts, foregroundActivityTracker,
          (Provider) firebaseConfig, powerManager, crypto));
      // Neither the parser nor the contacts use case is wrapped in DoubleCheck, so each injection
      // point gets a fresh instance.
      genericMessageParser = GenericMessageParser_Factory.create(getContactsUseCase = GetContactsUseCaseImpl_Factory.create(accounts), logger, messageEnvironment, codecFactory, crypto);
      // Unscoped. DispatchHistoryImpl, DispatchApiConnectionImpl and DispatchImpl each receive
      // their own instance.
      markDispatchCallAsReadUseCase = MarkDispatchCallAsReadUseCase_Factory.create(accounts, contactManager, logger);
      dispatchHistory = DispatchHistoryImpl_Factory.create((Provider) getActiveAccountUseCase,
          SingletonDependencies_Companion_ProvideHistoryListFactory.create(), crypto, displayNames, markDispatchCallAsReadUseCase);
      // Built before the dispatch notification manager, which takes this scoped provider as its
      // second argument.
      Provider provider1 = plugInNotificationManager = DoubleCheck.provider(plugInNotificationManagerImpl = PlugInNotificationManagerImpl_Factory.create(context, uiManager, languageManager,
          logger));
      dispatchNotificationManager = DoubleCheck.provider(dispatchNotificationManagerImpl = DispatchNotificationManagerImpl_Factory.create(context, provider1, displayNames, languageManager,
          (Provider) profileImageHelper, config, foregroundActivityTracker, uiManager, (Provider) getActiveAccountUseCase));
    }

    /**
     * Builds dispatch, message notification, task status and network environment providers. Three
     * of them depend on each other in a cycle. The cycles are broken with DelegateFactory
     * placeholders that are handed out first and filled in later. Calling get() on a placeholder
     * before its setDelegate line throws IllegalStateException, so nothing may be resolved until
     * this method returns.
     */
    private void initializeDispatchProviders(SdkModule module, Context context) {
      // Unscoped and captures the networkCoreEnvironment placeholder, so it may be built before
      // that delegate is set.
      dispatchChannelChangedUseCase = DispatchChannelChangedUseCase_Factory.create(dispatchNotificationManager, networkCoreEnvironment);
      // Assigned its delegate below, once the dispatch implementation is built
      dispatch = new DelegateFactory<>();
      Provider provider = dispatchAnalyticsFactoryProvider = DispatchAnalyticsImpl_Factory_Impl.createFactoryProvider(dispatchAnalyticsFactory = DispatchAnalyticsImpl_Factory.create(SingletonDependencies_Companion_ProvideAnalyticsFactory.create(),
          crypto, (Provider) getActiveAccountUseCase, customizations));
      // Captures the dispatch placeholder, not the implementation: DispatchImpl itself depends on
      // this connection.
      dispatchApiConnection = DoubleCheck.provider(dispatchApiConnectionImpl = DispatchApiConnectionImpl_Factory.create(networkCoreEnvironment, (Provider) genericMessageParser, transcriptionParser, dispatch, logger,
          (Provider) dispatchHistory, alerter, powerManager, dispatchChannelChangedUseCase, (Provider) getActiveAccountUseCase, provider, pttBus, markDispatchCallAsReadUseCase));
      messageImageLoader = DoubleCheck.provider(messageImageLoaderImpl = MessageImageLoaderImpl_Factory.create(networkCoreEnvironment, messageEnvironment, (Provider) httpClientImpl, contactManager));
      downloadedImageProcessor = DownloadedImageProcessor_Factory.create(SingletonDependencies_Companion_ProvideHistoryListFactory.create(),
          (Provider) getActiveAccountUseCase, contactManager, recents, networkCoreEnvironment);
      // Left unscoped, so every HistoryDownloader or DispatchImpl injection gets its own
      // processor.
      DownloadedAudioProcessor_Factory factory = (DownloadedAudioProcessor_Factory) (downloadedAudioProcessor = DownloadedAudioProcessor_Factory.create(SingletonDependencies_Companion_ProvideHistoryListFactory.create(),
          (Provider) getActiveAccountUseCase, recents, contactManager, crypto));
      historyDownloader = DoubleCheck.provider(historyDownloaderImpl = HistoryDownloaderImpl_Factory.create(logger, (Provider) httpClientImpl, downloadedImageProcessor, factory));
      // Placeholder for the cycle MessageNotificationHelper -> MessageNotificationManager ->
      // MessageNotificationHelper; its delegate is set once MessageNotificationManagerImpl_Factory
      // exists.
      messageNotificationManager = new DelegateFactory<>();
      NetworkUpdateTaskStatusImpl_Factory factory1 = (NetworkUpdateTaskStatusImpl_Factory) (networkUpdateTaskStatusImpl = NetworkUpdateTaskStatusImpl_Factory.create(networkCoreEnvironment));
      // Scoped use case; the notification helper below shares this one instance.
      Provider provider1 = updateTaskStatusUseCase = DoubleCheck.provider(updateTaskStatusUseCaseImpl = UpdateTaskStatusUseCaseImpl_Factory.create(accounts, networkCoreEnvironment,
          (Provider) factory1, languageManager, uiManager, taskRepository, taskAnalytics));
      // Receives the messageNotificationManager placeholder, which is still empty at this point.
      Provider provider2 = messageNotificationHelper = DoubleCheck.provider(MessageNotificationHelper_Factory.create(context, messageNotificationManager, uiManager, pttBus,
          provider1, taskAnalytics, SingletonDependencies_Companion_ProvideScopeFactory.create()));
      MessageNotificationManagerImpl_Factory factory2 = (MessageNotificationManagerImpl_Factory) (messageNotificationManagerImpl = MessageNotificationManagerImpl_Factory.create(context,
          uiManager, (Provider) profileImageHelper, config, logger, pttBus, accounts, messageManager, contactSelector, languageManager, displayNames, provider2, crypto,
          CoroutineModule_Companion_ProvideMainScopeFactory.create(), pttBus, contactDependencies, runner, powerManager, alerter, diagnostics, imageLoader));
      // Fills the placeholder with the scoped implementation. setDelegate accepts a delegate only
      // once; a second call throws IllegalStateException.
      DelegateFactory.setDelegate(messageNotificationManager, DoubleCheck.provider(factory2));
      // DispatchImpl takes the filled messageNotificationManager and the scoped
      // dispatchApiConnection, so both statements above must come first.
      DispatchImpl_Factory factory3 = (DispatchImpl_Factory) (dispatchImpl = DispatchImpl_Factory.create((Provider) getActiveAccountUseCase,
          (Provider) getContactsUseCase, (Provider) genericMessageParser, transcriptionParser, powerManager, logger, languageManager, (Provider) dispatchHistory, alerter, messageManager,
          dispatchChannelChangedUseCase, uiManager, dispatchApiConnection, networkCoreEnvironment, dispatchAnalyticsFactoryProvider, codecFactory, messageImageLoader, historyDownloader,
          messageEnvironment, contactManager, pttBus, SingletonDependencies_Companion_ProvideBackgroundHelperFactory.create(), audioManager, downloadedAudioProcessor,
          markDispatchCallAsReadUseCase, getConnectedAccessoryDisplayNameUseCase,
          messageNotificationManager, SingletonDependencies_Companion_ProvideCoroutineMainFactory.create(),
          CoroutineModule_Companion_ProvideIoDispatcherFactory.create(), config));
      // From here on, dispatch and the dispatch API connection resolve to the same scoped
      // DispatchImpl.
      DelegateFactory.setDelegate(dispatch, DoubleCheck.provider(factory3));
      pushNotifications = DoubleCheck.provider(SingletonDependencies_Companion_ProvidePushNotificationsFactory.create(config, logger));
      PinMessageHelperImpl_Factory factory4 = (PinMessageHelperImpl_Factory) (pinMessageHelperImpl = PinMessageHelperImpl_Factory.create(crypto,
          (Provider) httpClientImpl));
      // Depends on almost every scoped provider, including dispatch, server, supernodes and both
      // dialogue cores, all of which capture networkCoreEnvironment in turn. That is why this is
      // the last delegate to be set.
      NetworkCoreEnvironmentImpl_Factory factory5 = (NetworkCoreEnvironmentImpl_Factory) (networkCoreEnvironmentImpl = NetworkCoreEnvironmentImpl_Factory.create(context,
          logger, time, crypto, qualityOfService, pttBus, config, accounts, customizations, loginServerConnector, contactManager, recents, signInManager, supernodes, powerManager,
          persistingProfileCache, messageManager, contactInvitationNotificationManager, primaryDialogueCore, secondaryDialogueCore, server, connectionTcpFactoryProvider, adhocs,
          dispatch, (Provider) protocolParser, pushNotifications, transcriptionParser, (Provider) factory4));
      // setDelegate casts its first argument to DelegateFactory, so networkCoreEnvironment must
      // already hold one or this throws ClassCastException.
      DelegateFactory.setDelegate(networkCoreEnvironment, DoubleCheck.provider(factory5));
    }

    /**
     * Returns a new handler on every call. Only the logger and Airbridge wrapper are resolved now.
     * The sign-in manager, UI manager and the other Lazy arguments are created on their first
     * get(), and each Lazy then keeps that instance. The HTTP client and sign-on credentials are
     * passed as providers and resolved whenever the handler asks.
     */
    public DynamicLinkHandlerImpl dynamicLinkHandlerImpl() {
      return new DynamicLinkHandlerImpl(logger.get(), airbridgeWrapper.get(), DoubleCheck.lazy(signInManager), DoubleCheck.lazy(uiManager),
          DoubleCheck.lazy(powerManager), DoubleCheck.lazy(accounts), DoubleCheck.lazy(customizations), (javax.inject.Provider) httpClientImpl, networkGetSignOnCredentials,
          DoubleCheck.lazy(pttBus), DoubleCheck.lazy(runner),
          SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain());
    }

    /**
     * Returns a new use case on every call, resolving all its dependencies immediately, so the
     * providers behind them are created here if they were not already.
     */
    public VoiceCommandsEnabledUseCaseImpl voiceCommandsEnabledUseCaseImpl() {
      return new VoiceCommandsEnabledUseCaseImpl(getActiveAccountUseCase.get(), config.get(), pttBus.get(), firebaseConfig.get(),
          SingletonDependencies_Companion_ProvideCoroutineMainFactory.provideCoroutineMain());
    }

    /**
     * Returns a set provider that evaluates its contributions on every get();
     * envelopeTypeRepository is scoped, so the repository reads the set only once.
     */
    public SetFactory<EnvelopeTypeHandler> setOfEnvelopeTypeHandler(SdkModule module, Context context) {
      // Pre-sized for no single-element providers and one collection provider. Any contribution
      // added below must be matched by changing these counts.
      SetFactory.Builder builder = SetFactory.builder(0, 1);
      // callEnvelopeHandlerSet must be assigned before this runs, or the builder is given null.
      builder.addCollectionProvider(callEnvelopeHandlerSet);
      return builder.build();
    }
  }
}
