package eu.norronex.ghostlab;

import android.hardware.usb.UsbManager;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepositoryImpl;
import com.seldezo.availabilityschedule.data.SilenceModeRepository;
import com.seldezo.availabilityschedule.data.SilenceModeRepositoryImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.AdhocsImpl;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase;
import com.seldezo.client.core.SelectedContactImpl;
import com.seldezo.client.core.emergencies.EmergencyImpl;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.core.session.SignInWorkFlowFactoryImpl;
import com.seldezo.config.FirebaseConfigImpl;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ContactAnalyticsIdUseCase;
import com.seldezo.contacts.ContactAnalyticsIdUseCaseImpl;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactIdUseCaseImpl;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactInfoUseCaseImpl;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactManagerImpl;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.ContactSelectorImpl;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.DefaultContactTrackerImpl;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.core.Alerter;
import com.seldezo.core.Customizations;
import com.seldezo.core.OnlineStateManagerImpl;
import com.seldezo.core.OnlineStatusManagerImpl;
import com.seldezo.core.SdkHelper;
import com.seldezo.core.SignInManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothSppClientImpl;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.History;
import com.seldezo.location.LocationManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.HttpClientImpl;
import com.seldezo.platform.BluetoothLeClientImpl;
import com.seldezo.platform.EmergencyHelper;
import com.seldezo.platform.SendLocationHelperImpl;
import com.seldezo.platform.input.PttBackstack;
import com.seldezo.platform.input.PttBackstackImpl;
import com.seldezo.platform.location.LocationManagerImpl;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalytics;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalyticsImpl;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttButtonsImpl;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.recents.Recents;
import com.seldezo.ui.GetWindowContextUseCase;
import com.seldezo.ui.InactivityTimer;
import com.seldezo.ui.ProfileImageHelperImpl;
import com.seldezo.ui.blueparrott.BlueParrottSdkConnectionImpl;
import com.seldezo.ui.chatbotOnboarding.domain.DisableAutobusyUseCaseImpl;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.ui.introflow.UserCategorizationManagerImpl;
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCaseImpl;
import com.seldezo.ui.notifications.PrimaryNotificationHelper;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

/**
 * Holds the application-wide component. Every scoped provider below keeps its instance for as long
 * as the single SingletonCImpl lives.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {
  /**
   * Provider fields are not final because the initializeN methods assign them after construction.
   * Until its method has run, a field is null.
   */
  private static final class SingletonCImpl extends GhostApplication_HiltComponents.SingletonC {
    Provider<AdhocsImpl> adhocsImplProvider;

    Provider<Adhocs> adhocsProvider;

    Provider<AvailabilityScheduleRepositoryImpl> availabilityScheduleRepositoryImplProvider;

    Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryProvider;

    Provider<BluetoothLeClient> bleClientProvider;

    Provider<BlueParrottSdkConnectionImpl> blueParrottSdkConnectionImplProvider;

    Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider;

    Provider<BluetoothLeClientImpl> bluetoothLeClientImplProvider;

    Provider<BluetoothSppClientImpl> bluetoothSppClientImplProvider;

    Provider<ContactAnalyticsIdUseCaseImpl> contactAnalyticsIdUseCaseImplProvider;

    Provider<ContactAnalyticsIdUseCase> contactAnalyticsIdUseCaseProvider;

    Provider<ContactDependencies> contactDependenciesProvider;

    Provider<ContactIdUseCaseImpl> contactIdUseCaseImplProvider;

    Provider<ContactIdUseCase> contactIdUseCaseProvider;

    Provider<ContactInfoUseCaseImpl> contactInfoUseCaseImplProvider;

    Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider;

    Provider<ContactListProvider> contactListProvider;

    Provider<ContactManagerImpl> contactManagerImplProvider;

    Provider<ContactManager> contactManagerProvider;

    Provider<ContactSelectorImpl> contactSelectorImplProvider;

    Provider<ContactSelector> contactSelectorProvider;

    Provider<ContactInfoUseCase> contactStatusIconUseCaseProvider;

    Provider<Customizations> customizationsProvider;

    Provider<DefaultContactTrackerImpl> defaultContactTrackerImplProvider;

    Provider<DefaultContactTracker> defaultContactTrackerProvider;

    Provider<DisableAutobusyUseCaseImpl> disableAutobusyUseCaseImplProvider;

    Provider<EmergencyHelper> emergencyHelperProvider;

    Provider<EmergencyImpl> emergencyImplProvider;

    Provider<Emergency> emergencyProvider;

    Provider<FirebaseConfigImpl> firebaseConfigImplProvider;

    Provider<GetActiveAccountIntroFlowUseCaseImpl> getActiveAccountIntroFlowUseCaseImplProvider;

    Provider<GetWindowContextUseCase> getWindowContextUseCaseProvider;

    Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnosticsUseCaseProvider;

    Provider<HttpClientImpl> httpClientImplProvider;

    Provider<ImageLoader> imageLoaderProvider;

    Provider<PttKeyProcessor> keyProcessorProvider;

    Provider<LocationManagerImpl> locationManagerImplProvider;

    Provider<LocationManager> locationManagerProvider;

    Provider<MessageEnvironment> messageEnvironmentProvider;

    Provider<OnlineStateManagerImpl> onlineStateManagerImplProvider;

    Provider<OnlineStatusManagerImpl> onlineStatusManagerImplProvider;

    Provider<PrimaryNotificationHelper> primaryNotificationHelperProvider;

    Provider<ProfileImageHelperImpl> profileImageHelperImplProvider;

    Provider<Alerter> provideAlerterProvider;

    Provider<History> provideHistoryListProvider;

    Provider<InactivityTimer> provideInactivityTimerProvider;

    Provider<SdkHelper> provideSdkHelperProvider;

    Provider<UsbManager> provideUsbManagerProvider;

    Provider<PttButtonAddRemoveAnalytics> pttAddRemoveAnalyticsProvider;

    Provider<PttBackstackImpl> pttBackstackImplProvider;

    Provider<PttBackstack> pttBackstackProvider;

    Provider<PttButtonAddRemoveAnalyticsImpl> pttButtonAddRemoveAnalyticsImplProvider;

    Provider<PttButtonsImpl> pttButtonsImplProvider;

    Provider<PttButtons> pttButtonsProvider;

    Provider<Recents> recentsProvider;

    Provider<SelectedContactImpl> selectedContactImplProvider;

    Provider<SelectedContact> selectedContactProvider;

    Provider<SendLocationHelperImpl> sendLocationHelperImplProvider;

    Provider<Shifts> shiftsProvider;

    Provider<SignInManager> signInManagerProvider;

    Provider<SignInWorkFlowFactoryImpl> signInWorkFlowFactoryImplProvider;

    Provider<SilenceModeRepositoryImpl> silenceModeRepositoryImplProvider;

    Provider<SilenceModeRepository> silenceModeRepositoryProvider;

    Provider<UserCategorizationManagerImpl> userCategorizationManagerImplProvider;

    Provider<UserCategorizationManager> userCategorizationManagerProvider;

    /**
     * This component is handed to every SwitchingProvider along with an id. The id picks the
     * binding that provider builds, so each id here appears only once.
     */
    private final SingletonCImpl singletonCImpl = this;

    // DelegateFactory placeholders break dependency cycles; they are filled in later via setDelegate.
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      // This Alerter placeholder gets its real provider only in initialize7. Calling get() on it
      // before then throws IllegalStateException.
      this.provideAlerterProvider = new DelegateFactory<Alerter>();
      this.defaultContactTrackerImplProvider = new SwitchingProvider<DefaultContactTrackerImpl>(singletonCImpl, 44);
      // DoubleCheck captures the provider object at this call, so the Impl provider must be
      // assigned on the line above. Swapping the two lines would wrap a null. The raw Provider
      // cast lets an implementation-typed provider stand in for the interface type, which generics
      // would otherwise reject. The wrapper builds at most one instance, even across threads.
      this.defaultContactTrackerProvider = DoubleCheck.provider((Provider) defaultContactTrackerImplProvider);
      // This Recents placeholder must have setDelegate called exactly once before anything calls
      // get().
      this.recentsProvider = new DelegateFactory<Recents>();
      this.selectedContactImplProvider = new SwitchingProvider<SelectedContactImpl>(singletonCImpl, 45);
      this.selectedContactProvider = DoubleCheck.provider((Provider) selectedContactImplProvider);
      this.contactSelectorImplProvider = new SwitchingProvider<ContactSelectorImpl>(singletonCImpl, 43);
      this.contactSelectorProvider = DoubleCheck.provider((Provider) contactSelectorImplProvider);
      // This provider is left unwrapped, so no caching is added at this level.
      this.provideInactivityTimerProvider = new SwitchingProvider<InactivityTimer>(singletonCImpl, 47);
      // This placeholder is filled in initialize6 from signInManagerImplProvider. Until then,
      // get() throws.
      this.signInManagerProvider = new DelegateFactory<SignInManager>();
      // This placeholder needs setDelegate before first use, like every DelegateFactory here.
      this.customizationsProvider = new DelegateFactory<Customizations>();
      // This placeholder is filled in initialize7 from messageEnvironmentImplProvider.
      this.messageEnvironmentProvider = new DelegateFactory<MessageEnvironment>();
      // The switching provider is wrapped inline with no field of its own, so the memoized wrapper
      // is the only way to reach this binding.
      this.contactInvitationNotificationManagerProvider = DoubleCheck.provider(new SwitchingProvider<ContactInvitationNotificationManager>(singletonCImpl, 51));
      this.contactManagerImplProvider = new SwitchingProvider<ContactManagerImpl>(singletonCImpl, 50);
      this.contactManagerProvider = DoubleCheck.provider((Provider) contactManagerImplProvider);
      // This placeholder is filled in initialize6 from shiftsImplProvider.
      this.shiftsProvider = new DelegateFactory<Shifts>();
      this.locationManagerImplProvider = new SwitchingProvider<LocationManagerImpl>(singletonCImpl, 53);
      this.locationManagerProvider = DoubleCheck.provider((Provider) locationManagerImplProvider);
      this.sendLocationHelperImplProvider = new SwitchingProvider<SendLocationHelperImpl>(singletonCImpl, 52);
      this.emergencyHelperProvider = new SwitchingProvider<EmergencyHelper>(singletonCImpl, 54);
      this.emergencyImplProvider = new SwitchingProvider<EmergencyImpl>(singletonCImpl, 49);
      this.emergencyProvider = DoubleCheck.provider((Provider) emergencyImplProvider);
      this.signInWorkFlowFactoryImplProvider = new SwitchingProvider<SignInWorkFlowFactoryImpl>(singletonCImpl, 55);
      // FirebaseConfigImpl is reachable only through this memoized wrapper, which yields one
      // instance.
      this.firebaseConfigImplProvider = DoubleCheck.provider((Provider) new SwitchingProvider<FirebaseConfigImpl>(singletonCImpl, 59));
      this.userCategorizationManagerImplProvider = new SwitchingProvider<UserCategorizationManagerImpl>(singletonCImpl, 61);
    }

    private void initialize4(final ApplicationContextModule applicationContextModuleParam) {
      // userCategorizationManagerImplProvider is assigned at the end of initialize3, so that
      // method has to run before this one, or this wraps a null.
      this.userCategorizationManagerProvider = DoubleCheck.provider((Provider) userCategorizationManagerImplProvider);
      this.contactIdUseCaseImplProvider = new SwitchingProvider<ContactIdUseCaseImpl>(singletonCImpl, 63);
      this.contactIdUseCaseProvider = DoubleCheck.provider((Provider) contactIdUseCaseImplProvider);
      this.contactAnalyticsIdUseCaseImplProvider = new SwitchingProvider<ContactAnalyticsIdUseCaseImpl>(singletonCImpl, 64);
      this.contactAnalyticsIdUseCaseProvider = DoubleCheck.provider((Provider) contactAnalyticsIdUseCaseImplProvider);
      this.contactDependenciesProvider = DoubleCheck.provider((Provider) new SwitchingProvider<ContactDependencies>(singletonCImpl, 62));
      this.getActiveAccountIntroFlowUseCaseImplProvider = new SwitchingProvider<GetActiveAccountIntroFlowUseCaseImpl>(singletonCImpl, 60);
      this.disableAutobusyUseCaseImplProvider = new SwitchingProvider<DisableAutobusyUseCaseImpl>(singletonCImpl, 58);
      this.onlineStateManagerImplProvider = DoubleCheck.provider((Provider) new SwitchingProvider<OnlineStateManagerImpl>(singletonCImpl, 57));
      this.adhocsImplProvider = new SwitchingProvider<AdhocsImpl>(singletonCImpl, 56);
      this.adhocsProvider = DoubleCheck.provider((Provider) adhocsImplProvider);
      this.provideHistoryListProvider = new SwitchingProvider<History>(singletonCImpl, 65);
      // This ContactListProvider placeholder needs setDelegate before first use.
      this.contactListProvider = new DelegateFactory<ContactListProvider>();
      this.httpClientImplProvider = new SwitchingProvider<HttpClientImpl>(singletonCImpl, 70);
      this.availabilityScheduleRepositoryImplProvider = new SwitchingProvider<AvailabilityScheduleRepositoryImpl>(singletonCImpl, 71);
      this.availabilityScheduleRepositoryProvider = DoubleCheck.provider((Provider) availabilityScheduleRepositoryImplProvider);
      this.silenceModeRepositoryImplProvider = new SwitchingProvider<SilenceModeRepositoryImpl>(singletonCImpl, 69);
      this.silenceModeRepositoryProvider = DoubleCheck.provider((Provider) silenceModeRepositoryImplProvider);
      this.onlineStatusManagerImplProvider = new SwitchingProvider<OnlineStatusManagerImpl>(singletonCImpl, 68);
      this.primaryNotificationHelperProvider = DoubleCheck.provider((Provider) new SwitchingProvider<PrimaryNotificationHelper>(singletonCImpl, 67));
      this.contactInfoUseCaseImplProvider = new SwitchingProvider<ContactInfoUseCaseImpl>(singletonCImpl, 73);
      // SingleCheck memoizes without locking. If several threads make the first call together,
      // each may build an instance, but later calls return the stored one.
      this.contactStatusIconUseCaseProvider = SingleCheck.provider((Provider) contactInfoUseCaseImplProvider);
      // The placeholders for PTT buttons, key processor and BlueParrott connection are created
      // here. All three are filled in initialize5.
      this.pttButtonsProvider = new DelegateFactory<PttButtons>();
      this.keyProcessorProvider = new DelegateFactory<PttKeyProcessor>();
      this.blueParrottSdkConnectionProvider = new DelegateFactory<BlueParrottSdkConnection>();
    }

    private void initialize5(final ApplicationContextModule applicationContextModuleParam) {
      this.blueParrottSdkConnectionImplProvider = new SwitchingProvider<BlueParrottSdkConnectionImpl>(singletonCImpl, 77);
      // This fills the placeholder created at the end of initialize4. A second setDelegate on the
      // same placeholder throws IllegalStateException.
      DelegateFactory.setDelegate(blueParrottSdkConnectionProvider, DoubleCheck.provider((Provider) blueParrottSdkConnectionImplProvider));
      this.hardwareFailureDiagnosticsUseCaseProvider = new SwitchingProvider<HardwareFailureDiagnosticsUseCase>(singletonCImpl, 78);
      this.bluetoothLeClientImplProvider = new SwitchingProvider<BluetoothLeClientImpl>(singletonCImpl, 76);
      this.bleClientProvider = DoubleCheck.provider((Provider) bluetoothLeClientImplProvider);
      this.provideUsbManagerProvider = new SwitchingProvider<UsbManager>(singletonCImpl, 81);
      // The raw SwitchingProvider still goes through DoubleCheck, so only one device list manager
      // instance is handed out.
      this.usbCdcDeviceListManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 82));
      this.usbDataSourceImplProvider = new SwitchingProvider<>(singletonCImpl, 80);
      this.usbDataSourceProvider = DoubleCheck.provider((Provider) usbDataSourceImplProvider);
      this.pttButtonAddRemoveAnalyticsImplProvider = new SwitchingProvider<PttButtonAddRemoveAnalyticsImpl>(singletonCImpl, 79);
      this.pttAddRemoveAnalyticsProvider = DoubleCheck.provider((Provider) pttButtonAddRemoveAnalyticsImplProvider);
      // sppClientProvider is filled two lines below, within the same method. Anything holding it
      // only reaches the client after that.
      this.sppClientProvider = new DelegateFactory<>();
      this.bluetoothSppClientImplProvider = new SwitchingProvider<BluetoothSppClientImpl>(singletonCImpl, 83);
      DelegateFactory.setDelegate(sppClientProvider, DoubleCheck.provider((Provider) bluetoothSppClientImplProvider));
      this.pttButtonsImplProvider = new SwitchingProvider<PttButtonsImpl>(singletonCImpl, 75);
      // This closes the PttButtons cycle opened in initialize4. From here on, get() returns the
      // single memoized PttButtonsImpl.
      DelegateFactory.setDelegate(pttButtonsProvider, DoubleCheck.provider((Provider) pttButtonsImplProvider));
      this.pttBackstackImplProvider = new SwitchingProvider<PttBackstackImpl>(singletonCImpl, 84);
      this.pttBackstackProvider = DoubleCheck.provider((Provider) pttBackstackImplProvider);
      this.provideSdkHelperProvider = new SwitchingProvider<SdkHelper>(singletonCImpl, 85);
      this.pttKeyProcessorImplProvider = new SwitchingProvider<>(singletonCImpl, 74);
      // This closes the key processor placeholder. pttKeyProcessorImplProvider must be assigned on
      // the line above because DoubleCheck captures it immediately.
      DelegateFactory.setDelegate(keyProcessorProvider, DoubleCheck.provider((Provider) pttKeyProcessorImplProvider));
      this.recentsTimerImplProvider = new SwitchingProvider<>(singletonCImpl, 86);
      this.imageLoaderProvider = DoubleCheck.provider((Provider) new SwitchingProvider<ImageLoader>(singletonCImpl, 88));
      this.profileImageHelperImplProvider = new SwitchingProvider<ProfileImageHelperImpl>(singletonCImpl, 87);
      this.getWindowContextUseCaseProvider = DoubleCheck.provider((Provider) new SwitchingProvider<GetWindowContextUseCase>(singletonCImpl, 90));
    }

    private void initialize6(final ApplicationContextModule applicationContextModuleParam) {
      // getWindowManagerUseCaseProvider is memoized directly around a raw switching provider, with
      // no separate Impl field.
      this.getWindowManagerUseCaseProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 89));
      this.overlayManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 72);
      this.overlayManagerProvider = DoubleCheck.provider((Provider) overlayManagerImplProvider);
      this.overlaysImplProvider = new SwitchingProvider<>(singletonCImpl, 66);
      this.overlaysProvider = DoubleCheck.provider((Provider) overlaysImplProvider);
      this.shiftsImplProvider = new SwitchingProvider<>(singletonCImpl, 48);
      // This fills the Shifts placeholder from initialize3. Code that resolves Shifts before this
      // line throws.
      DelegateFactory.setDelegate(shiftsProvider, DoubleCheck.provider((Provider) shiftsImplProvider));
      this.toggleSilencedMessagesModeUseCaseProvider = new SwitchingProvider<>(singletonCImpl, 91);
      this.signInManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 46);
      // This fills the SignInManager placeholder from initialize3.
      DelegateFactory.setDelegate(signInManagerProvider, DoubleCheck.provider((Provider) signInManagerImplProvider));
      this.callAlertFilterImplProvider = new SwitchingProvider<>(singletonCImpl, 92);
      this.callAlertFilterProvider = DoubleCheck.provider((Provider) callAlertFilterImplProvider);
      this.channelAutoDisconnectImplProvider = new SwitchingProvider<>(singletonCImpl, 93);
      this.channelAutoDisconnectProvider = DoubleCheck.provider((Provider) channelAutoDisconnectImplProvider);
      this.pttErrorAnalyticsImplProvider = new SwitchingProvider<>(singletonCImpl, 94);
      this.pttAnalyticsProvider = DoubleCheck.provider((Provider) pttErrorAnalyticsImplProvider);
      this.transcriptionParserImplProvider = new SwitchingProvider<>(singletonCImpl, 95);
      // This binding uses SingleCheck, so concurrent first calls may each create a parser.
      this.transcriptionParserProvider = SingleCheck.provider((Provider) transcriptionParserImplProvider);
      // The memoized wrapper is stored under an Impl-named field, so reading this field already
      // gives the shared instance.
      this.mediaSendingTrackerImplProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 96));
      this.networkCreateTaskImplProvider = new SwitchingProvider<>(singletonCImpl, 98);
      this.taskRepositoryImplProvider = new SwitchingProvider<>(singletonCImpl, 99);
      this.taskRepositoryProvider = DoubleCheck.provider((Provider) taskRepositoryImplProvider);
      this.taskAnalyticsImplProvider = new SwitchingProvider<>(singletonCImpl, 100);
      this.taskAnalyticsProvider = DoubleCheck.provider((Provider) taskAnalyticsImplProvider);
      this.createTaskFromTextUseCaseImplProvider = new SwitchingProvider<>(singletonCImpl, 97);
    }

    private void initialize7(final ApplicationContextModule applicationContextModuleParam) {
      // createTaskFromTextUseCaseImplProvider comes from the end of initialize6, so that method
      // must run first.
      this.createTaskFromTextProvider = DoubleCheck.provider((Provider) createTaskFromTextUseCaseImplProvider);
      this.messageEnvironmentImplProvider = new SwitchingProvider<>(singletonCImpl, 37);
      // This closes the MessageEnvironment placeholder from initialize3.
      DelegateFactory.setDelegate(messageEnvironmentProvider, DoubleCheck.provider((Provider) messageEnvironmentImplProvider));
      this.ttsImplProvider = new SwitchingProvider<>(singletonCImpl, 101);
      this.codecFactoryImplProvider = new SwitchingProvider<>(singletonCImpl, 102);
      this.codecFactoryProvider = DoubleCheck.provider((Provider) codecFactoryImplProvider);
      this.voxImplProvider = new SwitchingProvider<>(singletonCImpl, 103);
      this.trySpoofOutgoingMessageUseCaseProvider = new SwitchingProvider<>(singletonCImpl, 104);
      // This QualityOfService placeholder needs setDelegate before first use.
      this.qualityOfServiceProvider = new DelegateFactory<>();
      this.pinMessageProcessorImplProvider = new SwitchingProvider<>(singletonCImpl, 106);
      this.pinMessageProcessorProvider = DoubleCheck.provider((Provider) pinMessageProcessorImplProvider);
      this.pinnedMessageFetchCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 105));
      this.chatbotOnboardingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 108));
      this.chatbotResponseReceivedUseCaseProvider = new SwitchingProvider<>(singletonCImpl, 107);
      this.openMicDetectorProvider = new SwitchingProvider<>(singletonCImpl, 109);
      this.rtsDelayDiagnosticsUseCaseProvider = new SwitchingProvider<>(singletonCImpl, 110);
      this.messageManagerImplProvider = new SwitchingProvider<>(singletonCImpl, 36);
      // messageManagerProvider must already hold a DelegateFactory. Calling setDelegate a second
      // time on it throws.
      DelegateFactory.setDelegate(messageManagerProvider, DoubleCheck.provider((Provider) messageManagerImplProvider));
      this.waveFileImplProvider = new SwitchingProvider<>(singletonCImpl, 112);
      this.alertPlayerAudioTrackImplProvider = new SwitchingProvider<>(singletonCImpl, 111);
      this.alerterImplProvider = new SwitchingProvider<>(singletonCImpl, 32);
      // This closes the Alerter placeholder from initialize3. Resolving Alerter during any earlier
      // step would throw.
      DelegateFactory.setDelegate(provideAlerterProvider, DoubleCheck.provider((Provider) alerterImplProvider));
      this.profileCacheDiskProvider = new SwitchingProvider<>(singletonCImpl, 114);
      // The permanent cache memoizes the disk cache provider, so every user shares one disk cache
      // instance.
      this.permanentProfileCacheProvider = DoubleCheck.provider((Provider) profileCacheDiskProvider);
      // profileCacheProvider is left unwrapped here, so this line adds no caching.
      this.profileCacheProvider = new SwitchingProvider<>(singletonCImpl, 113);
    }

  }
}
