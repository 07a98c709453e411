package eu.norronex.ghostlab;

import com.seldezo.ai.AiRepository;
import com.seldezo.call.compatibility.DefaultVideoCallGate;
import com.seldezo.call.envelope.CallEnvelopeHandler;
import com.seldezo.client.core.DiagnosticRepository;
import com.seldezo.client.core.DiagnosticRepositoryImpl;
import com.seldezo.client.core.NetworkGetTasksImpl;
import com.seldezo.client.core.NetworkUpdateTaskStatusImpl;
import com.seldezo.client.core.ProcessServerDiagnosticsTriggerUseCase;
import com.seldezo.client.core.dispatch.DispatchNotificationManagerImpl;
import com.seldezo.client.core.messages.MessageImageLoaderImpl;
import com.seldezo.client.core.notifications.ContactListNotificationManager;
import com.seldezo.client.history.HistoryDataStorageImpl;
import com.seldezo.client.history.HistoryDownloaderImpl;
import com.seldezo.client.history.HistoryImageStorageImpl;
import com.seldezo.client.history.HistoryImpl;
import com.seldezo.client.history.HistoryItemRetryCountUseCase;
import com.seldezo.client.history.HistoryStorageManagerImpl;
import com.seldezo.client.profiles.CrosslinkPictureCacheManagerImpl;
import com.seldezo.client.profiles.ProfileCache;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.UpsellTagManagerImpl;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.bluetooth.BluetoothRepository;
import com.seldezo.history.ChannelHistoryDownloadUseCaseImpl;
import com.seldezo.history.ChannelTasksDownloadUseCase;
import com.seldezo.history.ChannelTasksDownloadUseCaseImpl;
import com.seldezo.history.HandleTaskDeletionUseCase;
import com.seldezo.history.HandleTaskDeletionUseCaseImpl;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.HandleTaskUpdateUseCaseImpl;
import com.seldezo.history.HistoryDownloader;
import com.seldezo.history.RequestOfflineChannelMessageMetadataUseCaseImpl;
import com.seldezo.history.UpdateTaskStatusUseCase;
import com.seldezo.history.UpdateTaskStatusUseCaseImpl;
import com.seldezo.iap.IapClient;
import com.seldezo.iap.IapClientImpl;
import com.seldezo.iap.IapSeldezoWorkClient;
import com.seldezo.iap.IapSeldezoWorkClientImpl;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.notifications.DisconnectNotificationImpl;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.platform.BluetoothConnectionStateReceiver;
import com.seldezo.platform.BluetoothDiscoveryReceiver;
import com.seldezo.platform.addressbook.AddressBookImpl;
import com.seldezo.platform.addressbook.AddressBookStorageImpl;
import com.seldezo.platform.history.HistoryIndexStorageDb;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.sso.msal.MsalAuthManager;
import com.seldezo.sso.msal.SignInWithMsalAccountUseCase;
import com.seldezo.ui.AppInitDelayedActionImpl;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.ui.favorites.FavoritesImpl;
import com.seldezo.ui.linkinvitecoworkers.data.LinkInviteRepositoryImpl;
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase;
import com.seldezo.ui.notifications.MessageNotificationHelper;
import com.seldezo.ui.notifications.MessageNotificationManagerImpl;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

/**
 * Holds the application-wide component. All bindings wired below live as long as the one
 * SingletonCImpl instance that owns them.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {

  /**
   * Wires each binding into a provider field. Unscoped bindings use a bare SwitchingProvider and
   * build a new object on every get(). Scoped ones wrap that in DoubleCheck and build once per
   * component.
   */
  private static final class SingletonCImpl extends GhostApplication_HiltComponents.SingletonC {
    /**
     * Self-reference handed to every SwitchingProvider. The provider reads this component's fields
     * when get() runs, not when it is constructed.
     */
    private final SingletonCImpl singletonCImpl = this;

    Provider<ProfileCache> profileCacheProvider;

    Provider<ProfileManager> temporaryProfileCacheProvider;

    Provider<CrosslinkPictureCacheManagerImpl> crosslinkPictureCacheManagerImplProvider;

    Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider;

    Provider<MessageImageLoaderImpl> messageImageLoaderImplProvider;

    Provider<MessageImageLoader> provideMessageImageLoaderProvider;

    Provider<UpsellTagManagerImpl> upsellTagManagerImplProvider;

    Provider<UpsellTagManager> upsellTagManagerProvider;

    Provider<MessageNotificationManagerImpl> messageNotificationManagerImplProvider;

    Provider<MessageNotificationManager> messageNotificationManagerProvider;

    Provider<NetworkUpdateTaskStatusImpl> networkUpdateTaskStatusImplProvider;

    Provider<UpdateTaskStatusUseCaseImpl> updateTaskStatusUseCaseImplProvider;

    Provider<UpdateTaskStatusUseCase> updateTaskStatusProvider;

    Provider<MessageNotificationHelper> messageNotificationHelperProvider;

    Provider<FavoritesImpl> favoritesImplProvider;

    Provider<Favorites> favoritesProvider;

    Provider<HistoryDownloaderImpl> historyDownloaderImplProvider;

    Provider<HistoryDownloader> historyDownloaderProvider;

    Provider<ChannelHistoryDownloadUseCaseImpl> channelHistoryDownloadUseCaseImplProvider;

    Provider<NetworkGetTasksImpl> networkGetTasksImplProvider;

    Provider<ChannelTasksDownloadUseCaseImpl> channelTasksDownloadUseCaseImplProvider;

    Provider<ChannelTasksDownloadUseCase> channelTasksDownloadProvider;

    Provider<RequestOfflineChannelMessageMetadataUseCaseImpl> requestOfflineChannelMessageMetadataUseCaseImplProvider;

    Provider<HandleTaskUpdateUseCaseImpl> handleTaskUpdateUseCaseImplProvider;

    Provider<HandleTaskUpdateUseCase> handleTaskUpdateProvider;

    Provider<HandleTaskDeletionUseCaseImpl> handleTaskDeletionUseCaseImplProvider;

    Provider<HandleTaskDeletionUseCase> handleTaskDeletionProvider;

    Provider<HistoryRetentionIntegration> historyRetentionIntegrationProvider;

    Provider<PushNotifications> providePushNotificationsProvider;

    Provider<AiRepository> aiRepositoryProvider;

    Provider<DiagnosticRepositoryImpl> diagnosticRepositoryImplProvider;

    Provider<DiagnosticRepository> diagnosticRepositoryProvider;

    Provider<ProcessServerDiagnosticsTriggerUseCase> processServerDiagnosticsTriggerUseCaseProvider;

    Provider<MsalAuthManager> msalAuthManagerProvider;

    Provider<SignInWithMsalAccountUseCase> signInWithMsalAccountUseCaseProvider;

    Provider<HistoryIndexStorageDb> historyIndexStorageDbProvider;

    Provider<HistoryDataStorageImpl> historyDataStorageImplProvider;

    Provider<HistoryImageStorageImpl> historyImageStorageImplProvider;

    Provider<HistoryStorageManagerImpl> historyStorageManagerImplProvider;

    Provider<HistoryItemRetryCountUseCase> historyItemRetryCountUseCaseProvider;

    Provider<HistoryImpl> historyImplProvider;

    Provider<LinkInviteRepositoryImpl> linkInviteRepositoryImplProvider;

    Provider<InviteLinkUseCase> inviteLinkUseCaseProvider;

    Provider<DisconnectNotificationImpl> disconnectNotificationImplProvider;

    Provider<IapClientImpl> iapClientImplProvider;

    Provider<IapClient> iapClientProvider;

    Provider<IapSeldezoWorkClientImpl> iapSeldezoWorkClientImplProvider;

    Provider<IapSeldezoWorkClient> iapSeldezoWorkClientProvider;

    Provider<AddressBookStorageImpl> addressBookStorageImplProvider;

    Provider<AddressBookImpl> addressBookImplProvider;

    Provider<DefaultVideoCallGate> defaultVideoCallGateProvider;

    Provider<CallEnvelopeHandler> callEnvelopeHandlerProvider;

    Provider<ContactListNotificationManager> contactListNotificationManagerProvider;

    Provider<AppInitDelayedActionImpl> appInitDelayedActionImplProvider;

    Provider<BluetoothDiscoveryReceiver> bluetoothDiscoveryReceiverProvider;

    Provider<BluetoothRepository> bluetoothRepositoryProvider;

    Provider<BluetoothConnectionStateReceiver> bluetoothConnectionStateReceiverProvider;

    Provider<DispatchNotificationManagerImpl> dispatchNotificationManagerImplProvider;

    /**
     * The numbered initialize steps must run in ascending order. Later steps read fields set by
     * earlier ones, and DoubleCheck.provider and DelegateFactory.setDelegate reject a null
     * argument. A SwitchingProvider may be assigned before its dependencies' fields, since nothing
     * is built until get().
     */
    private void initialize8(final ApplicationContextModule applicationContextModuleParam) {
      // profileCacheProvider must already be set by an earlier step. If it is already a
      // DoubleCheck, the same provider comes back, so both fields hand out one instance. Otherwise
      // this adds a second cache holding its own instance.
      this.temporaryProfileCacheProvider = DoubleCheck.provider(profileCacheProvider);
      // The integer selects which binding this SwitchingProvider constructs. Ids must stay unique,
      // and they need not follow assignment order: 121 is assigned before 120.
      this.crosslinkPictureCacheManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 115);
      this.crosslinkPictureCacheManagerProvider = DoubleCheck.provider(crosslinkPictureCacheManagerImplProvider);
      this.messageImageLoaderImplProvider = new SwitchingProvider<>(singletonCImpl, 116);
      this.provideMessageImageLoaderProvider = DoubleCheck.provider(messageImageLoaderImplProvider);
      this.upsellTagManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 117);
      this.upsellTagManagerProvider = DoubleCheck.provider(upsellTagManagerImplProvider);
      // Placeholder that breaks a dependency cycle. Bindings 118 to 121 are wired while it is
      // still empty. Calling get() on it before setDelegate below throws IllegalStateException.
      this.messageNotificationManagerProvider = new DelegateFactory<>();
      this.networkUpdateTaskStatusImplProvider = new SwitchingProvider<>(singletonCImpl, 121);
      this.updateTaskStatusUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 120);
      this.updateTaskStatusProvider = DoubleCheck.provider(updateTaskStatusUseCaseImplProvider);
      // There is no separate impl field here, so this DoubleCheck is the only handle and the
      // helper is built at most once.
      this.messageNotificationHelperProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 119));
      this.messageNotificationManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 118);
      // Closes the cycle opened above. setDelegate may run only once; a second call throws
      // IllegalStateException.
      DelegateFactory.setDelegate(messageNotificationManagerProvider,
          DoubleCheck.provider(messageNotificationManagerImplProvider));
      // Each Impl/interface pair below yields two kinds of object. Injecting the Impl type gets a
      // fresh object on every get(). Injecting the interface type gets the single cached one, so
      // the two are not the same instance.
      this.favoritesImplProvider = new SwitchingProvider<>(singletonCImpl, 122);
      this.favoritesProvider = DoubleCheck.provider(favoritesImplProvider);
      this.historyDownloaderImplProvider = new SwitchingProvider<>(singletonCImpl, 124);
      this.historyDownloaderProvider = DoubleCheck.provider(historyDownloaderImplProvider);
      // Unscoped: every injection of the channel history use case builds a new object.
      this.channelHistoryDownloadUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 123);
      this.networkGetTasksImplProvider = new SwitchingProvider<>(singletonCImpl, 126);
      this.channelTasksDownloadUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 125);
      this.channelTasksDownloadProvider = DoubleCheck.provider(channelTasksDownloadUseCaseImplProvider);
      this.requestOfflineChannelMessageMetadataUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 127);
      this.handleTaskUpdateUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 128);
      this.handleTaskUpdateProvider = DoubleCheck.provider(handleTaskUpdateUseCaseImplProvider);
    }

    private void initialize9(final ApplicationContextModule applicationContextModuleParam) {
      this.handleTaskDeletionUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 129);
      this.handleTaskDeletionProvider = DoubleCheck.provider(handleTaskDeletionUseCaseImplProvider);
      // Bindings without their own field can only be reached through this cached wrapper.
      this.historyRetentionIntegrationProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 130));
      this.providePushNotificationsProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 131));
      this.aiRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 132));
      this.diagnosticRepositoryImplProvider = new SwitchingProvider<>(singletonCImpl, 134);
      this.diagnosticRepositoryProvider = DoubleCheck.provider(diagnosticRepositoryImplProvider);
      this.processServerDiagnosticsTriggerUseCaseProvider = new SwitchingProvider<>(singletonCImpl, 133);
      this.msalAuthManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 135));
      this.signInWithMsalAccountUseCaseProvider = new SwitchingProvider<>(singletonCImpl, 136);
      // The history storage chain (ids 137 to 142) is entirely unscoped. Each HistoryImpl get()
      // builds new storage objects rather than sharing them.
      this.historyIndexStorageDbProvider = new SwitchingProvider<>(singletonCImpl, 139);
      this.historyDataStorageImplProvider = new SwitchingProvider<>(singletonCImpl, 140);
      this.historyImageStorageImplProvider = new SwitchingProvider<>(singletonCImpl, 141);
      this.historyStorageManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 138);
      this.historyItemRetryCountUseCaseProvider = new SwitchingProvider<>(singletonCImpl, 142);
      this.historyImplProvider = new SwitchingProvider<>(singletonCImpl, 137);
      this.linkInviteRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 144));
      this.inviteLinkUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 143));
      this.disconnectNotificationImplProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 145));
      // Id 147 is wired before 146. The order does not matter here because neither is built until
      // get().
      this.iapClientImplProvider = new SwitchingProvider<>(singletonCImpl, 147);
      this.iapClientProvider = DoubleCheck.provider(iapClientImplProvider);
      this.iapSeldezoWorkClientImplProvider = new SwitchingProvider<>(singletonCImpl, 146);
      this.iapSeldezoWorkClientProvider = DoubleCheck.provider(iapSeldezoWorkClientImplProvider);
      this.addressBookStorageImplProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 149));
      this.addressBookImplProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 148));
    }

    private void initialize10(final ApplicationContextModule applicationContextModuleParam) {
      this.messageBeginRttUseCaseProvider = new SwitchingProvider<>(singletonCImpl, 150);
      this.provideSnowplowTrackerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 153));
      this.qosAnalyticsProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 152));
      this.icmpProbeUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 151));
      this.outgoingMessageInterruptionParserProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 154));
      // Placeholder for a cyclic dependency. Its delegate has to be set exactly once before the
      // first get(), or get() throws IllegalStateException.
      this.envelopeCallTransportProvider = new DelegateFactory<>();
      this.envelopeSignalingTransportProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 157));
      this.videoCallsConfigImplProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 159));
      this.defaultVideoCallGateProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 158));
      this.callEnvelopeHandlerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 156));
      this.envelopeTypeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 155));
      this.ephemeralEnvelopeDedupProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 160));
      // Low ids such as 31 and 30 are assigned this late. Their construction reads other fields
      // only at get() time, so nothing should call get() on them before initialization finishes.
      this.seldezoClientProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 31));
      this.seldezoClientHelperProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 30));
      this.contactListNotificationManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 161));
      this.plugInNotificationManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 162);
      this.plugInNotificationManagerProvider = DoubleCheck.provider(plugInNotificationManagerImplProvider);
      this.appInitDelayedActionImplProvider = new SwitchingProvider<>(singletonCImpl, 163);
      this.bluetoothRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 165));
      // Each get() constructs a new receiver object. Only bluetoothRepositoryProvider is shared.
      this.bluetoothDiscoveryReceiverProvider = new SwitchingProvider<>(singletonCImpl, 164);
      this.bluetoothConnectionStateReceiverProvider = new SwitchingProvider<>(singletonCImpl, 166);
      this.widgetsManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 167));
      this.provideConsumerUpsellManagerProvider = new SwitchingProvider<>(singletonCImpl, 168);
      this.dispatchNotificationManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 171);
      this.dispatchNotificationManagerProvider = DoubleCheck.provider(dispatchNotificationManagerImplProvider);
    }

    private void initialize11(final ApplicationContextModule applicationContextModuleParam) {
      // Opens the dispatch cycle. The factory and API connection wired next may refer to
      // dispatchProvider before its delegate exists.
      this.dispatchProvider = new DelegateFactory<>();
      // SingleCheck caches the first result without locking. Concurrent first calls may each
      // construct a factory, and only one of them is kept.
      this.factoryProvider = SingleCheck.provider(new SwitchingProvider<>(singletonCImpl, 173));
      this.dispatchApiConnectionImplProvider = new SwitchingProvider<>(singletonCImpl, 172);
      this.dispatchApiConnectionProvider = DoubleCheck.provider(dispatchApiConnectionImplProvider);
      this.dispatchImplProvider = new SwitchingProvider<>(singletonCImpl, 170);
      // Wrapped in DoubleCheck before being installed, so the cycle resolves to one shared
      // dispatch instance. If a scoped get() re-enters itself and yields a different object,
      // DoubleCheck throws IllegalStateException.
      DelegateFactory.setDelegate(dispatchProvider, DoubleCheck.provider(dispatchImplProvider));
      this.dispatchSetupUseCaseProvider = new SwitchingProvider<>(singletonCImpl, 169);
      // Each device family is wired in pairs: an unscoped KeyIdentifier provider plus a cached
      // HardwareIdentifier view over it. Both are needed because the two fields hand out different
      // objects.
      this.iSafeKeyIdentifierProvider = new SwitchingProvider<>(singletonCImpl, 174);
      this.iSafeHardwareIdentifierProvider = DoubleCheck.provider(iSafeKeyIdentifierProvider);
      this.catKeyIdentifierProvider = new SwitchingProvider<>(singletonCImpl, 175);
      this.catHardwareIdentifierProvider = DoubleCheck.provider(catKeyIdentifierProvider);
      this.inricoKeyIdentifierProvider = new SwitchingProvider<>(singletonCImpl, 176);
      this.inricoHardwareIdentifierProvider = DoubleCheck.provider(inricoKeyIdentifierProvider);
      this.ruggearKeyIdentifierProvider = new SwitchingProvider<>(singletonCImpl, 177);
      this.ruggearHardwareIdentifierProvider = DoubleCheck.provider(ruggearKeyIdentifierProvider);
      // Ids 179 and 180 sit inside the siyata pair. They do not depend on its position; any order
      // works before get().
      this.canManuallyConnectToChannelUseCaseProvider = new SwitchingProvider<>(singletonCImpl, 179);
      this.networkGetSignOnCredentialsProvider = new SwitchingProvider<>(singletonCImpl, 180);
      this.siyataSD7KeyIdentifierProvider = new SwitchingProvider<>(singletonCImpl, 178);
      this.siyataHardwareIdentifierProvider = DoubleCheck.provider(siyataSD7KeyIdentifierProvider);
      this.seuicKeyIdentifierProvider = new SwitchingProvider<>(singletonCImpl, 181);
      this.seuicHardwareIdentifierProvider = DoubleCheck.provider(seuicKeyIdentifierProvider);
      this.sonimtechKeyIdentifierProvider = new SwitchingProvider<>(singletonCImpl, 182);
      this.sonimHardwareIdentifierProvider = DoubleCheck.provider(sonimtechKeyIdentifierProvider);
      this.unidenKeyIdentifierProvider = new SwitchingProvider<>(singletonCImpl, 183);
      this.unidenHardwareIdentifierProvider = DoubleCheck.provider(unidenKeyIdentifierProvider);
    }

    private void initialize12(final ApplicationContextModule applicationContextModuleParam) {
      this.spectralinkKeyIdentifierProvider = new SwitchingProvider<>(singletonCImpl, 184);
      this.spectralLinkHardwareIdentifierProvider = DoubleCheck.provider(spectralinkKeyIdentifierProvider);
      this.zebraKeyIdentifierProvider = new SwitchingProvider<>(singletonCImpl, 185);
      this.zebraHardwareIdentifierProvider = DoubleCheck.provider(zebraKeyIdentifierProvider);
      this.teloKeyIdentifierProvider = new SwitchingProvider<>(singletonCImpl, 186);
      this.teloHardwareIdentifierProvider = DoubleCheck.provider(teloKeyIdentifierProvider);
      this.gen2WaveKeyIdentifierProvider = new SwitchingProvider<>(singletonCImpl, 187);
      this.gen2WaveHardwareIdentifierProvider = DoubleCheck.provider(gen2WaveKeyIdentifierProvider);
      this.svcWrapperImplProvider = new SwitchingProvider<>(singletonCImpl, 188);
      this.bluetoothLeListProvider = new SwitchingProvider<>(singletonCImpl, 189);
      this.settingsNotificationsFileLoaderImplProvider = new SwitchingProvider<>(singletonCImpl, 191);
      this.settingsNotificationsFileLoaderProvider = DoubleCheck.provider(settingsNotificationsFileLoaderImplProvider);
      this.settingsSetupUseCaseProvider = new SwitchingProvider<>(singletonCImpl, 190);
      this.autoVolumePlugInProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 192));
      // plugInRegistryImplProvider must be set by an earlier step. As above, wrapping an existing
      // DoubleCheck returns it unchanged.
      this.plugInHelperProvider = DoubleCheck.provider(plugInRegistryImplProvider);
      this.twoFactorPlugInProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 193));
      this.sharedDevicesPlugInProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 194));
      this.newConversationsPlugInProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 195));
      this.coworkerJoinNotificationImplProvider = new SwitchingProvider<>(singletonCImpl, 197);
      this.coworkerJoinNotificationProvider = DoubleCheck.provider(coworkerJoinNotificationImplProvider);
      this.profileUpdatePlugInProvider = DoubleCheck.provider(new SwitchingProvider<>(singletonCImpl, 196));
      // The starter (29) and UI runner (28) are wired last. Anything that depends on them must not
      // be resolved during initialization.
      this.seldezoStarterImplProvider = new SwitchingProvider<>(singletonCImpl, 29);
      this.starterProvider = DoubleCheck.provider(seldezoStarterImplProvider);
      this.uiRunnerImplProvider = new SwitchingProvider<>(singletonCImpl, 28);
      // uiRunnerProvider is a placeholder created in an earlier step. Until this setDelegate runs,
      // any get() through it throws IllegalStateException.
      DelegateFactory.setDelegate(uiRunnerProvider, DoubleCheck.provider(uiRunnerImplProvider));
    }

  }
}
