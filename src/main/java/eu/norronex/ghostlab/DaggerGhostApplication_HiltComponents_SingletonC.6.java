package eu.norronex.ghostlab;

import android.view.View;
import androidx.lifecycle.SavedStateHandle;
import app.accountdisplay.ContactMapper;
import com.seldezo.accounts.AccountSettingsProvider;
import com.seldezo.accounts.Accounts;
import com.seldezo.ai.AiRepository;
import com.seldezo.analytics.AppClosedAnalytics;
import com.seldezo.analytics.AppClosedAnalyticsImpl;
import com.seldezo.audio.AlertPlayerAudioTrackImpl;
import com.seldezo.audio.CodecFactory;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepository;
import com.seldezo.availabilityschedule.data.AvailabilityScheduleRepositoryImpl;
import com.seldezo.call.CallController;
import com.seldezo.call.CallLauncher;
import com.seldezo.call.CallManager;
import com.seldezo.call.analytics.CallAnalyticsTelemetrySink;
import com.seldezo.call.audio.CallAudioFeedback;
import com.seldezo.call.envelope.CallEnvelopeHandler;
import com.seldezo.call.notifications.CallNotifications;
import com.seldezo.call.status.CallBusyController;
import com.seldezo.call.ui.CallProfileImageWarmup;
import com.seldezo.call.ui.CallSurfaceRestorer;
import com.seldezo.client.accounts.AccountSettingsProviderImpl;
import com.seldezo.client.accounts.AccountsImpl;
import com.seldezo.client.core.AdhocsImpl;
import com.seldezo.client.core.BluetoothLeList;
import com.seldezo.client.core.CallAlertFilterImpl;
import com.seldezo.client.core.ChannelAutoDisconnectImpl;
import com.seldezo.client.core.CommandRunnerImpl;
import com.seldezo.client.core.status.AccountStatusSelector;
import com.seldezo.client.profiles.ChatbotPictureCacheImpl;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ChannelAutoDisconnect;
import com.seldezo.core.AirbridgeWrapper;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProvider;
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProviderImpl;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAlertManagerImpl;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothRepository;
import com.seldezo.core.bluetooth.BluetoothSppClientImpl;
import com.seldezo.history.ChannelHistoryDownloadUseCaseImpl;
import com.seldezo.history.ChannelTasksDownloadUseCase;
import com.seldezo.history.ChannelTasksDownloadUseCaseImpl;
import com.seldezo.platform.AudioManagerImpl;
import com.seldezo.platform.AudioRouteAnalytics;
import com.seldezo.platform.BluetoothConnectionStateReceiver;
import com.seldezo.platform.BluetoothDiscoveryReceiver;
import com.seldezo.platform.BluetoothLeClientImpl;
import com.seldezo.platform.addressbook.AddressBookImpl;
import com.seldezo.platform.addressbook.AddressBookStorageImpl;
import com.seldezo.platform.audio.CodecFactoryImpl;
import com.seldezo.platform.buttons.CatKeyIdentifier;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.pttbuttons.HardwareKeyIdentifier;
import com.seldezo.ui.AlerterImpl;
import com.seldezo.ui.AppInitDelayedActionImpl;
import com.seldezo.ui.AutoVolumePlugIn;
import com.seldezo.ui.BootCompletedHelper;
import com.seldezo.ui.CanManuallyConnectToChannelUseCase;
import com.seldezo.ui.ImageButtonEx;
import com.seldezo.ui.ImageButtonEx_MembersInjector;
import com.seldezo.ui.ImageViewEx;
import com.seldezo.ui.ImageViewEx_MembersInjector;
import com.seldezo.ui.MultipleEmergencyView;
import com.seldezo.ui.MultipleEmergencyView_MembersInjector;
import com.seldezo.ui.ProfileImageView;
import com.seldezo.ui.ProfileImageView_MembersInjector;
import com.seldezo.ui.RoundButton;
import com.seldezo.ui.RoundButton_MembersInjector;
import com.seldezo.ui.RoundedFrameLayout;
import com.seldezo.ui.RoundedFrameLayout_MembersInjector;
import com.seldezo.ui.TextViewEx;
import com.seldezo.ui.TextViewEx_MembersInjector;
import com.seldezo.ui.TextingEditText;
import com.seldezo.ui.TextingEditText_MembersInjector;
import com.seldezo.ui.accessibility.AccessibilityManager;
import com.seldezo.ui.accessibility.AccessibilityManagerImpl;
import com.seldezo.ui.blueparrott.BlueParrottSdkConnectionImpl;
import com.seldezo.ui.camera.utils.CameraUtils;
import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository;
import com.seldezo.ui.chatbotOnboarding.domain.ChatbotResponseReceivedUseCase;
import com.seldezo.ui.history.HistoryIndicatorView;
import com.seldezo.ui.history.HistoryIndicatorView_MembersInjector;
import com.seldezo.ui.shareddevicesplugin.StartShiftProfile;
import com.seldezo.ui.shareddevicesplugin.StartShiftProfile_MembersInjector;
import com.seldezo.ui.shareddevicesplugin.TrackingButton;
import com.seldezo.ui.shareddevicesplugin.TrackingButton_MembersInjector;
import com.seldezo.ui.talk.accessories.AccessoryAlertNotificationManager;
import com.seldezo.ui.talk.accessories.AccessoryAnalytics;
import com.seldezo.ui.talk.accessories.AccessoryIconResolver;
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase;
import com.seldezo.ui.talk.accessories.AccessoryStateChangeAnalytics;
import com.seldezo.ui.talk.accessories.AudioOutputAccessoryAlertNotifier;
import com.seldezo.ui.talk.accessories.AudioOutputDevicePersister;
import com.seldezo.ui.talk.accessories.AudioOutputUseCase;
import com.seldezo.ui.widget.LabeledModeControlledButton;
import com.seldezo.ui.widget.LabeledModeControlledCompoundButton;
import com.seldezo.ui.widget.LabeledModeControlledCompoundButton_MembersInjector;
import com.seldezo.ui.widget.LabeledModeControlledEditText;
import com.seldezo.ui.widget.LabeledModeControlledIntSpinner;
import com.seldezo.ui.widget.LabeledModeControlledView_MembersInjector;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Dagger Hilt component graph for GhostApplication. The nested builders and components are created
 * from the singleton graph downward, and each one keeps references to its parent components.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {

  /**
   * Builds the ViewModel-level component. Both the SavedStateHandle and the ViewModelLifecycle
   * must be supplied before build(); this builder has no defaults for either.
   */
  private static final class ViewModelCBuilder implements GhostApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle is rejected here by checkNotNull, so the error shows up at the call that
      // passed it and not later in build(). Calling this twice keeps only the last handle.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public GhostApplication_HiltComponents.ViewModelC build() {
      // These checks throw if either setter was never called. Together with the null checks in the
      // setters, this means ViewModelCImpl is never constructed with a null handle or lifecycle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * View-level component. Every injector below reads only from singletonCImpl, so views get
   * app-wide bindings and nothing specific to the activity or the view.
   */
  private static final class ViewCImpl extends GhostApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Each public inject method forwards to a private injectX2 helper. The helper's returned
     * instance is discarded here, because injection mutates the view that was passed in.
     */
    @Override
    public void injectImageButtonEx(ImageButtonEx imageButtonEx) {
      injectImageButtonEx2(imageButtonEx);
    }

    @Override
    public void injectImageViewEx(ImageViewEx imageViewEx) {
      injectImageViewEx2(imageViewEx);
    }

    @Override
    public void injectMultipleEmergencyView(MultipleEmergencyView multipleEmergencyView) {
      injectMultipleEmergencyView2(multipleEmergencyView);
    }

    @Override
    public void injectProfileImageView(ProfileImageView profileImageView) {
      injectProfileImageView2(profileImageView);
    }

    @Override
    public void injectRoundButton(RoundButton roundButton) {
      injectRoundButton2(roundButton);
    }

    @Override
    public void injectRoundedFrameLayout(RoundedFrameLayout roundedFrameLayout) {
      injectRoundedFrameLayout2(roundedFrameLayout);
    }

    @Override
    public void injectTextViewEx(TextViewEx textViewEx) {
      injectTextViewEx2(textViewEx);
    }

    @Override
    public void injectTextingEditText(TextingEditText textingEditText) {
      injectTextingEditText2(textingEditText);
    }

    @Override
    public void injectHistoryIndicatorView(HistoryIndicatorView historyIndicatorView) {
      injectHistoryIndicatorView2(historyIndicatorView);
    }

    @Override
    public void injectStartShiftProfile(StartShiftProfile startShiftProfile) {
      injectStartShiftProfile2(startShiftProfile);
    }

    @Override
    public void injectTrackingButton(TrackingButton trackingButton) {
      injectTrackingButton2(trackingButton);
    }

    @Override
    public void injectLabeledModeControlledButton(
        LabeledModeControlledButton labeledModeControlledButton) {
      injectLabeledModeControlledButton2(labeledModeControlledButton);
    }

    @Override
    public void injectLabeledModeControlledCompoundButton(
        LabeledModeControlledCompoundButton labeledModeControlledCompoundButton) {
      injectLabeledModeControlledCompoundButton2(labeledModeControlledCompoundButton);
    }

    @Override
    public void injectLabeledModeControlledEditText(
        LabeledModeControlledEditText labeledModeControlledEditText) {
      injectLabeledModeControlledEditText2(labeledModeControlledEditText);
    }

    @Override
    public void injectLabeledModeControlledIntSpinner(
        LabeledModeControlledIntSpinner labeledModeControlledIntSpinner) {
      injectLabeledModeControlledIntSpinner2(labeledModeControlledIntSpinner);
    }

    /**
     * Each .get() is resolved at injection time, so the view keeps the object it received then.
     * The logger is set before the image loader.
     */
    private ImageButtonEx injectImageButtonEx2(ImageButtonEx instance) {
      ImageButtonEx_MembersInjector.inject_logger(instance, singletonCImpl.loggerProvider.get());
      ImageButtonEx_MembersInjector.inject_imageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private ImageViewEx injectImageViewEx2(ImageViewEx instance) {
      ImageViewEx_MembersInjector.inject_imageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private MultipleEmergencyView injectMultipleEmergencyView2(MultipleEmergencyView instance) {
      // The history and language providers are handed over as Provider objects, not resolved
      // values. This view decides when, and how often, to call get(). Only the image loader is
      // resolved up front.
      MultipleEmergencyView_MembersInjector.injectHistoryProvider(instance, singletonCImpl.provideHistoryListProvider);
      MultipleEmergencyView_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider);
      MultipleEmergencyView_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private ProfileImageView injectProfileImageView2(ProfileImageView instance) {
      ProfileImageView_MembersInjector.inject_imageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private RoundButton injectRoundButton2(RoundButton instance) {
      RoundButton_MembersInjector.inject_logger(instance, singletonCImpl.loggerProvider.get());
      RoundButton_MembersInjector.inject_time(instance, singletonCImpl.timeProvider.get());
      // messageManagerProvider is passed as a Provider, unlike the other RoundButton members. The
      // message manager is therefore looked up by the button itself when needed, not at injection
      // time.
      RoundButton_MembersInjector.inject_messageManagerProvider(instance, singletonCImpl.messageManagerProvider);
      RoundButton_MembersInjector.inject_phoneCallStateMonitor(instance, singletonCImpl.phoneCallStateMonitorProvider.get());
      RoundButton_MembersInjector.inject_imageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private RoundedFrameLayout injectRoundedFrameLayout2(RoundedFrameLayout instance) {
      RoundedFrameLayout_MembersInjector.inject_logger(instance, singletonCImpl.loggerProvider.get());
      return instance;
    }

    private TextViewEx injectTextViewEx2(TextViewEx instance) {
      TextViewEx_MembersInjector.inject_imageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private TextingEditText injectTextingEditText2(TextingEditText instance) {
      // TextingEditText gets the language manager resolved once. MultipleEmergencyView receives
      // the same binding as a Provider instead.
      TextingEditText_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      return instance;
    }

    private HistoryIndicatorView injectHistoryIndicatorView2(HistoryIndicatorView instance) {
      HistoryIndicatorView_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private StartShiftProfile injectStartShiftProfile2(StartShiftProfile instance) {
      // StartShiftProfile is the only view here that receives the UI manager.
      StartShiftProfile_MembersInjector.injectUiManager(instance, singletonCImpl.uiManagerProvider.get());
      StartShiftProfile_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      StartShiftProfile_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      StartShiftProfile_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      return instance;
    }

    private TrackingButton injectTrackingButton2(TrackingButton instance) {
      TrackingButton_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private LabeledModeControlledButton injectLabeledModeControlledButton2(
        LabeledModeControlledButton instance) {
      // The four LabeledModeControlled* widgets share the LabeledModeControlledView injector for
      // the language manager. A change to that injector affects all of them.
      LabeledModeControlledView_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      return instance;
    }

    private LabeledModeControlledCompoundButton injectLabeledModeControlledCompoundButton2(
        LabeledModeControlledCompoundButton instance) {
      // The shared language-manager injection runs first, then the compound button's own
      // image-loader injection. The compound button is the only labeled widget that also gets an
      // image loader.
      LabeledModeControlledView_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      LabeledModeControlledCompoundButton_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private LabeledModeControlledEditText injectLabeledModeControlledEditText2(
        LabeledModeControlledEditText instance) {
      LabeledModeControlledView_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      return instance;
    }

    private LabeledModeControlledIntSpinner injectLabeledModeControlledIntSpinner2(
        LabeledModeControlledIntSpinner instance) {
      LabeledModeControlledView_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      return instance;
    }
  }

  /**
   * Builds the view-level component. A View must be supplied before build().
   */
  private static final class ViewCBuilder implements GhostApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      // A null view is rejected here, at the setter, rather than in build().
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public GhostApplication_HiltComponents.ViewC build() {
      // Throws if view(...) was never called, so ViewCImpl always receives a non-null View.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Singleton-level component holding the app-wide providers. The fields are package-private and
   * non-final so the nested ViewCImpl and the builders can read them directly through
   * singletonCImpl.
   */
  private static final class SingletonCImpl extends GhostApplication_HiltComponents.SingletonC {
    Provider<PluginRegistry> PluginRegistryProvider;

    Provider<ContactMapper> contactMapperProvider;

    Provider<AccessibilityManagerImpl> accessibilityManagerImplProvider;

    Provider<AccessibilityManager> accessibilityManagerProvider;

    Provider<AccessoryAlertNotificationManager> accessoryAlertNotificationManagerProvider;

    Provider<AccessoryAnalytics> accessoryAnalyticsProvider;

    Provider<AccessoryIconResolver> accessoryIconResolverProvider;

    Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCaseProvider;

    Provider<AccessoryStateChangeAnalytics> accessoryStateChangeAnalyticsProvider;

    /**
     * Several types appear twice, once as an interface-typed provider and once as an Impl-typed
     * provider, for example AccountSettingsProvider and AccountSettingsProviderImpl. Keep both
     * fields when changing either binding.
     */
    Provider<AccountSettingsProvider> accountSettingsProvider;

    Provider<AccountSettingsProviderImpl> accountSettingsProviderImplProvider;

    Provider<AccountStatusSelector> accountStatusSelectorProvider;

    Provider<AccountsImpl> accountsImplProvider;

    Provider<Accounts> accountsProvider;

    Provider<AddressBookImpl> addressBookImplProvider;

    Provider<AddressBookStorageImpl> addressBookStorageImplProvider;

    Provider<AdhocsImpl> adhocsImplProvider;

    Provider<Adhocs> adhocsProvider;

    Provider<AiRepository> aiRepositoryProvider;

    Provider<AirbridgeWrapper> airbridgeWrapperProvider;

    Provider<AlertPlayerAudioTrackImpl> alertPlayerAudioTrackImplProvider;

    Provider<AlerterImpl> alerterImplProvider;

    Provider<AppClosedAnalyticsImpl> appClosedAnalyticsImplProvider;

    Provider<AppClosedAnalytics> appClosedAnalyticsProvider;

    Provider<AppInitDelayedActionImpl> appInitDelayedActionImplProvider;

    Provider<AudioManagerImpl> audioManagerImplProvider;

    Provider<AudioOutputAccessoryAlertNotifier> audioOutputAccessoryAlertNotifierProvider;

    Provider<AudioOutputDevicePersister> audioOutputDevicePersisterProvider;

    Provider<AudioOutputUseCase> audioOutputUseCaseProvider;

    Provider<AudioRouteAnalytics> audioRouteAnalyticsProvider;

    Provider<AutoVolumePlugIn> autoVolumePlugInProvider;

    Provider<AvailabilityScheduleRepositoryImpl> availabilityScheduleRepositoryImplProvider;

    Provider<AvailabilityScheduleRepository> availabilityScheduleRepositoryProvider;

    Provider<BluetoothLeClient> bleClientProvider;

    Provider<BlueParrottSdkConnectionImpl> blueParrottSdkConnectionImplProvider;

    Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider;

    Provider<BluetoothAccessoryStatusProvider> bluetoothAccessoryStatusProvider;

    Provider<BluetoothAccessoryStatusProviderImpl> bluetoothAccessoryStatusProviderImplProvider;

    Provider<BluetoothConnectionStateReceiver> bluetoothConnectionStateReceiverProvider;

    Provider<BluetoothDisconnectionAlertManagerImpl> bluetoothDisconnectionAlertManagerImplProvider;

    Provider<BluetoothDiscoveryReceiver> bluetoothDiscoveryReceiverProvider;

    Provider<BluetoothLeClientImpl> bluetoothLeClientImplProvider;

    Provider<BluetoothLeList> bluetoothLeListProvider;

    Provider<BluetoothRepository> bluetoothRepositoryProvider;

    Provider<BluetoothSppClientImpl> bluetoothSppClientImplProvider;

    Provider<BootCompletedHelper> bootCompletedHelperProvider;

    Provider<CallAlertFilterImpl> callAlertFilterImplProvider;

    Provider<CallAlertFilter> callAlertFilterProvider;

    Provider<CallAnalyticsTelemetrySink> callAnalyticsTelemetrySinkProvider;

    Provider<CallAudioFeedback> callAudioFeedbackProvider;

    Provider<CallBusyController> callBusyControllerProvider;

    Provider<CallController> callControllerProvider;

    Provider<CallEnvelopeHandler> callEnvelopeHandlerProvider;

    Provider<CallLauncher> callLauncherProvider;

    Provider<CallManager> callManagerProvider;

    Provider<CallNotifications> callNotificationsProvider;

    Provider<CallProfileImageWarmup> callProfileImageWarmupProvider;

    Provider<CallSurfaceRestorer> callSurfaceRestorerProvider;

    Provider<CameraUtils> cameraUtilsProvider;

    Provider<CanManuallyConnectToChannelUseCase> canManuallyConnectToChannelUseCaseProvider;

    /**
     * This field is typed as HardwareKeyIdentifier but named for the cat variant, next to a
     * separate CatKeyIdentifier provider. The two are distinct fields and must not be merged.
     */
    Provider<HardwareKeyIdentifier> catHardwareIdentifierProvider;

    Provider<CatKeyIdentifier> catKeyIdentifierProvider;

    Provider<ChannelAutoDisconnectImpl> channelAutoDisconnectImplProvider;

    Provider<ChannelAutoDisconnect> channelAutoDisconnectProvider;

    Provider<ChannelHistoryDownloadUseCaseImpl> channelHistoryDownloadUseCaseImplProvider;

    /**
     * channelTasksDownloadProvider is typed as the ChannelTasksDownloadUseCase interface. The
     * field below it is typed as the Impl.
     */
    Provider<ChannelTasksDownloadUseCase> channelTasksDownloadProvider;

    Provider<ChannelTasksDownloadUseCaseImpl> channelTasksDownloadUseCaseImplProvider;

    Provider<ChatbotOnboardingRepository> chatbotOnboardingRepositoryProvider;

    Provider<ChatbotPictureCacheImpl> chatbotPictureCacheImplProvider;

    Provider<ChatbotResponseReceivedUseCase> chatbotResponseReceivedUseCaseProvider;

    Provider<CodecFactoryImpl> codecFactoryImplProvider;

    Provider<CodecFactory> codecFactoryProvider;

    Provider<CommandRunnerImpl> commandRunnerImplProvider;

    Provider<CommandRunner> commandRunnerProvider;
  }
}
