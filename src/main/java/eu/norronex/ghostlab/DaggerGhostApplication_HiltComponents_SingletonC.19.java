package eu.norronex.ghostlab;

import androidx.fragment.app.Fragment;
import com.seldezo.client.history.HistoryLoader;
import com.seldezo.customtabs.CustomTabs;
import com.seldezo.customtabs.CustomTabsImpl;
import com.seldezo.history.summaries.GetSummaryInProgressStateUseCase;
import com.seldezo.history.summaries.GetSummaryMessagesToMarkAsReadUseCase;
import com.seldezo.history.summaries.GetSummaryViewStateUseCase;
import com.seldezo.history.summaries.MarkMessagesReadUseCase;
import com.seldezo.history.summaries.RateSummaryUseCase;
import com.seldezo.history.summaries.SummaryAnalytics;
import com.seldezo.ui.EmergencyButtonAnimationHelper;
import com.seldezo.ui.EmergencyButtonAnimationHelperImpl;
import com.seldezo.ui.EmergencyCancelHandler;
import com.seldezo.ui.EmergencyCancelHandlerImpl;
import com.seldezo.ui.SignupFragment;
import com.seldezo.ui.SignupFragment_MembersInjector;
import com.seldezo.ui.history.HistoryListCellResolver;
import com.seldezo.ui.history.HistoryListDateHeaderResolver;
import com.seldezo.ui.history.di.HistoryViewModelMainDependencies_Companion_ProvideHistoryLoaderFactory;
import com.seldezo.ui.iap.view.IapManageCancelFragment;
import com.seldezo.ui.iap.view.IapManageCancelFragment_MembersInjector;
import com.seldezo.ui.iap.view.IapManageChangeFragment;
import com.seldezo.ui.iap.view.IapManageChangeFragment_MembersInjector;
import com.seldezo.ui.iap.view.IapManageInfoFragment;
import com.seldezo.ui.iap.view.IapManageInfoFragment_MembersInjector;
import com.seldezo.ui.introflow.PermissionsPrimingFragment;
import com.seldezo.ui.introflow.PermissionsPrimingFragment_MembersInjector;
import com.seldezo.ui.introflow.UserCategorizationFragment;
import com.seldezo.ui.introflow.UserCategorizationFragment_MembersInjector;
import com.seldezo.ui.settings.behavior.SettingsBehaviorEnvironmentImpl;
import com.seldezo.ui.settings.root.SettingsRootEnvironmentImpl;
import com.seldezo.ui.signin.SignInNavigator;
import com.seldezo.ui.signin.SignInNavigatorOldImpl;
import com.seldezo.ui.signin.view.SignInFragmentBase_MembersInjector;
import com.seldezo.ui.signin.view.SignInFragmentSso;
import com.seldezo.ui.signin.view.SignInFragmentSso_MembersInjector;
import com.seldezo.ui.workDomainFlow.InviteRequiredFragment;
import com.seldezo.ui.workDomainFlow.InviteRequiredFragment_MembersInjector;
import com.seldezo.ui.workDomainFlow.SignupSurveyFragment;
import com.seldezo.ui.workDomainFlow.SignupSurveyFragment_MembersInjector;
import com.seldezo.ui.workDomainFlow.WorkDomainEmailFragment;
import com.seldezo.ui.workDomainFlow.WorkDomainEmailFragment_MembersInjector;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupCompanyFragment;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupCompanyFragment_MembersInjector;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupNetworkFragment;
import com.seldezo.ui.workDomainFlow.WorkDomainSignupNetworkFragment_MembersInjector;
import com.seldezo.ui.workDomainFlow.WorkDomainUpsellFragment;
import com.seldezo.ui.workDomainFlow.WorkDomainUpsellFragment_MembersInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Root component holder. The Builder below is the only way to get a SingletonC, and it needs an
 * ApplicationContextModule before build() will succeed.
 */
public final class DaggerGhostApplication_HiltComponents_SingletonC {

  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * A null module fails here with a NullPointerException rather than later, when build() runs.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Throws IllegalStateException if applicationContextModule() was never called, so a SingletonC
     * never exists without its context module.
     */
    public GhostApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Child of SingletonCImpl that lives as long as the activity-retained scope. It reaches
   * singleton bindings through singletonCImpl and adds its own. Only providers wrapped in
   * DoubleCheck.provider hand out one shared instance for this component.
   */
  private static final class ActivityRetainedCImpl extends GhostApplication_HiltComponents.ActivityRetainedC {
    /**
     * Self-reference passed to SwitchingProvider and child builders so they can resolve bindings
     * from this component.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private final SingletonCImpl singletonCImpl;

    Provider<CustomTabsImpl> customTabsImplProvider;

    Provider<CustomTabs> customTabsProvider;

    Provider<SettingsRootEnvironmentImpl> settingsRootEnvironmentImplProvider;

    Provider<EmergencyCancelHandlerImpl> emergencyCancelHandlerImplProvider;

    Provider<EmergencyCancelHandler> emergencyCancelHandlerProvider;

    Provider<EmergencyButtonAnimationHelperImpl> emergencyButtonAnimationHelperImplProvider;

    Provider<EmergencyButtonAnimationHelper> emergencyButtonAnimationHelperProvider;

    Provider<SignInNavigatorOldImpl> signInNavigatorOldImplProvider;

    Provider<SignInNavigator> signInNavigatorProvider;

    Provider<HistoryListCellResolver> provideListCellResolverProvider;

    Provider<SummaryAnalytics> summaryAnalyticsProvider;

    Provider<HistoryListCellResolver> provideListCellResolverProvider2;

    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    /**
     * initialize must run in the constructor, before any accessor or child builder is used,
     * because every provider field is null until then.
     */
    ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;
      initialize(savedStateHandleHolderParam);

    }

    /**
     * The contact manager is passed as a Lazy, so it is not created when the loader is built, only
     * on its first get(), and then reused for that Lazy.
     */
    HistoryLoader mainHistoryHistoryLoader() {
      return HistoryViewModelMainDependencies_Companion_ProvideHistoryLoaderFactory.provideHistoryLoader(DoubleCheck.lazy(singletonCImpl.contactManagerProvider)
          );
    }

    /**
     * Each call to these use-case methods builds a new instance. Only their dependencies may be
     * shared.
     */
    GetSummaryViewStateUseCase getSummaryViewStateUseCase() {
      return new GetSummaryViewStateUseCase(singletonCImpl.languageManagerProvider.get());
    }

    RateSummaryUseCase rateSummaryUseCase() {
      // The history list is passed as a provider, not an instance, so the use case resolves it
      // when it needs it.
      return new RateSummaryUseCase(summaryAnalyticsProvider.get(), singletonCImpl.provideHistoryListProvider);
    }

    GetSummaryMessagesToMarkAsReadUseCase getSummaryMessagesToMarkAsReadUseCase() {
      return new GetSummaryMessagesToMarkAsReadUseCase(singletonCImpl.provideHistoryListProvider);
    }

    MarkMessagesReadUseCase markMessagesReadUseCase() {
      return new MarkMessagesReadUseCase(singletonCImpl.provideHistoryListProvider, singletonCImpl.contactManagerProvider.get());
    }

    GetSummaryInProgressStateUseCase getSummaryInProgressStateUseCase() {
      return new GetSummaryInProgressStateUseCase(singletonCImpl.historySummariesRepositoryProvider.get());
    }

    HistoryListDateHeaderResolver historyListDateHeaderResolver() {
      // Mixes singleton-scoped dependencies with a fresh GetSummaryInProgressStateUseCase from
      // this component.
      return new HistoryListDateHeaderResolver(singletonCImpl.contactListItemDependenciesProvider.get(), singletonCImpl.getHistoryMessagesForSummaryUseCase(), getSummaryInProgressStateUseCase());
    }

    SettingsBehaviorEnvironmentImpl settingsBehaviorEnvironmentImpl(
        ) {
      return new SettingsBehaviorEnvironmentImpl(singletonCImpl.overlaysProvider.get(), singletonCImpl.permissionsProvider.get(), singletonCImpl.settingsEnvironmentImpl());
    }

    /**
     * Each SwitchingProvider gets its own id, and that id is what tells them apart. Reusing an id
     * for another type would mix up two bindings. Ids need not follow field order: 7 is assigned
     * before 6 here.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Wrapped in DoubleCheck, so every getActivityRetainedLifecycle() call returns the same
      // lifecycle for this component.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
      this.customTabsImplProvider = new SwitchingProvider<CustomTabsImpl>(singletonCImpl, activityRetainedCImpl, 1);
      // The interface provider caches one CustomTabsImpl. The raw customTabsImplProvider is not
      // wrapped, so anything that reads it directly bypasses that cache.
      this.customTabsProvider = DoubleCheck.provider(customTabsImplProvider);
      this.settingsRootEnvironmentImplProvider = new SwitchingProvider<SettingsRootEnvironmentImpl>(singletonCImpl, activityRetainedCImpl, 2);
      this.emergencyCancelHandlerImplProvider = new SwitchingProvider<EmergencyCancelHandlerImpl>(singletonCImpl, activityRetainedCImpl, 3);
      // As with custom tabs, EmergencyCancelHandler is the cached, shared binding, while the Impl
      // provider is left unwrapped.
      this.emergencyCancelHandlerProvider = DoubleCheck.provider(emergencyCancelHandlerImplProvider);
      this.emergencyButtonAnimationHelperImplProvider = new SwitchingProvider<EmergencyButtonAnimationHelperImpl>(singletonCImpl, activityRetainedCImpl, 4);
      this.emergencyButtonAnimationHelperProvider = DoubleCheck.provider(emergencyButtonAnimationHelperImplProvider);
      this.signInNavigatorOldImplProvider = new SwitchingProvider<SignInNavigatorOldImpl>(singletonCImpl, activityRetainedCImpl, 5);
      // SignInNavigator is cached here, so every sign-in fragment under the same retained activity
      // gets the same navigator instance.
      this.signInNavigatorProvider = DoubleCheck.provider(signInNavigatorOldImplProvider);
      // SummaryAnalytics and both list cell resolvers are not wrapped in DoubleCheck, so nothing
      // here caches them.
      this.summaryAnalyticsProvider = new SwitchingProvider<SummaryAnalytics>(singletonCImpl, activityRetainedCImpl, 7);
      this.provideListCellResolverProvider = new SwitchingProvider<HistoryListCellResolver>(singletonCImpl, activityRetainedCImpl, 6);
      this.provideListCellResolverProvider2 = new SwitchingProvider<HistoryListCellResolver>(singletonCImpl, activityRetainedCImpl, 8);
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * A single provider class serves many bindings, and the id chosen at construction picks which
     * one. The component references let it reach bindings at either level.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }
    }
  }

  /**
   * Makes one FragmentC per fragment. The instance is bound to the singleton, activity-retained
   * and activity components it was created under.
   */
  private static final class FragmentCBuilder implements GhostApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * A null fragment fails here at once with a NullPointerException.
     */
    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    /**
     * Throws IllegalStateException if fragment() was not called first.
     */
    @Override
    public GhostApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Fragment-level component. It holds no bindings of its own and resolves everything through its
   * parent components.
   */
  private static final class FragmentCImpl extends GhostApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Fragments reuse the activity's view-model factory setup rather than building a separate one.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * The public inject methods only forward to the private injectors. Those injectors write the
     * fields and return the same instance.
     */
    @Override
    public void injectSignupSurveyFragment(SignupSurveyFragment signupSurveyFragment) {
      injectSignupSurveyFragment2(signupSurveyFragment);
    }

    @Override
    public void injectWorkDomainEmailFragment(WorkDomainEmailFragment workDomainEmailFragment) {
      injectWorkDomainEmailFragment2(workDomainEmailFragment);
    }

    @Override
    public void injectWorkDomainSignupCompanyFragment(
        WorkDomainSignupCompanyFragment workDomainSignupCompanyFragment) {
      injectWorkDomainSignupCompanyFragment2(workDomainSignupCompanyFragment);
    }

    @Override
    public void injectWorkDomainSignupNetworkFragment(
        WorkDomainSignupNetworkFragment workDomainSignupNetworkFragment) {
      injectWorkDomainSignupNetworkFragment2(workDomainSignupNetworkFragment);
    }

    @Override
    public void injectWorkDomainUpsellFragment(WorkDomainUpsellFragment workDomainUpsellFragment) {
      injectWorkDomainUpsellFragment2(workDomainUpsellFragment);
    }

    /**
     * Most fields get their instances right away. The login server connector and address book are
     * passed as Lazy, so they are created only when the fragment first calls get() on them.
     */
    private SignupFragment injectSignupFragment2(SignupFragment instance) {
      SignupFragment_MembersInjector.injectUiManager(instance, singletonCImpl.uiManagerProvider.get());
      SignupFragment_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      SignupFragment_MembersInjector.injectCustomizations(instance, singletonCImpl.customizationsProvider.get());
      SignupFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.provideAnalyticsProvider.get());
      SignupFragment_MembersInjector.injectCrypto(instance, singletonCImpl.cryptoProvider.get());
      SignupFragment_MembersInjector.injectConfig(instance, singletonCImpl.provideConfigProvider.get());
      SignupFragment_MembersInjector.injectLoginServerConnectorProvider(instance, DoubleCheck.lazy(singletonCImpl.loginServerConnectorProvider));
      // Comes from the activity component, not the singleton, so it is tied to the hosting
      // activity.
      SignupFragment_MembersInjector.injectWorkDomainAnalyticsHelper(instance, activityCImpl.workDomainAnalyticsHelper());
      SignupFragment_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      SignupFragment_MembersInjector.injectTime(instance, singletonCImpl.timeProvider.get());
      SignupFragment_MembersInjector.injectPttBus(instance, singletonCImpl.pttBusProvider.get());
      SignupFragment_MembersInjector.injectSignInManager(instance, singletonCImpl.signInManagerProvider.get());
      SignupFragment_MembersInjector.injectPermissions(instance, singletonCImpl.permissionsProvider.get());
      SignupFragment_MembersInjector.injectUiRunner(instance, singletonCImpl.uiRunnerProvider.get());
      SignupFragment_MembersInjector.injectAddressBookProvider(instance, DoubleCheck.lazy(singletonCImpl.addressBookImplProvider));
      SignupFragment_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private IapManageCancelFragment injectIapManageCancelFragment2(
        IapManageCancelFragment instance) {
      IapManageCancelFragment_MembersInjector.injectConfig(instance, singletonCImpl.provideConfigProvider.get());
      return instance;
    }

    private IapManageChangeFragment injectIapManageChangeFragment2(IapManageChangeFragment instance) {
      IapManageChangeFragment_MembersInjector.injectUiManager(instance, singletonCImpl.uiManagerProvider.get());
      IapManageChangeFragment_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      IapManageChangeFragment_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      return instance;
    }

    private IapManageInfoFragment injectIapManageInfoFragment2(IapManageInfoFragment instance) {
      IapManageInfoFragment_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      IapManageInfoFragment_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      return instance;
    }

    private PermissionsPrimingFragment injectPermissionsPrimingFragment2(
        PermissionsPrimingFragment instance) {
      PermissionsPrimingFragment_MembersInjector.injectPermissions(instance, singletonCImpl.permissionsProvider.get());
      PermissionsPrimingFragment_MembersInjector.injectUiManager(instance, singletonCImpl.uiManagerProvider.get());
      PermissionsPrimingFragment_MembersInjector.injectShouldRequestBatteryOptimizationsExceptionUseCase(instance, singletonCImpl.shouldRequestBatteryOptimizationsExceptionUseCase());
      return instance;
    }

    private UserCategorizationFragment injectUserCategorizationFragment2(
        UserCategorizationFragment instance) {
      UserCategorizationFragment_MembersInjector.injectLocale(instance, singletonCImpl.languageManagerProvider.get());
      UserCategorizationFragment_MembersInjector.injectSignInManager(instance, singletonCImpl.signInManagerProvider.get());
      UserCategorizationFragment_MembersInjector.injectUserCategorizationManager(instance, singletonCImpl.userCategorizationManagerProvider.get());
      return instance;
    }

    /**
     * The base-class field (navigator) is injected before the subclass field. The navigator comes
     * from the activity-retained component, so it is the cached SignInNavigator described above.
     */
    private SignInFragmentSso injectSignInFragmentSso2(SignInFragmentSso instance) {
      SignInFragmentBase_MembersInjector.injectNavigator(instance, activityRetainedCImpl.signInNavigatorProvider.get());
      SignInFragmentSso_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      return instance;
    }

    private InviteRequiredFragment injectInviteRequiredFragment2(InviteRequiredFragment instance) {
      InviteRequiredFragment_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private SignupSurveyFragment injectSignupSurveyFragment2(SignupSurveyFragment instance) {
      // Analytics comes from a factory method on the singleton component, not from a provider
      // field, unlike the other dependencies here.
      SignupSurveyFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.onboardingAnalyticsImpl());
      SignupSurveyFragment_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      SignupSurveyFragment_MembersInjector.injectConfig(instance, singletonCImpl.provideConfigProvider.get());
      SignupSurveyFragment_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private WorkDomainEmailFragment injectWorkDomainEmailFragment2(
        WorkDomainEmailFragment instance) {
      WorkDomainEmailFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.onboardingAnalyticsImpl());
      WorkDomainEmailFragment_MembersInjector.injectPermissions(instance, singletonCImpl.permissionsProvider.get());
      WorkDomainEmailFragment_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      WorkDomainEmailFragment_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      WorkDomainEmailFragment_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private WorkDomainSignupCompanyFragment injectWorkDomainSignupCompanyFragment2(
        WorkDomainSignupCompanyFragment instance) {
      WorkDomainSignupCompanyFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.onboardingAnalyticsImpl());
      WorkDomainSignupCompanyFragment_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      WorkDomainSignupCompanyFragment_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private WorkDomainSignupNetworkFragment injectWorkDomainSignupNetworkFragment2(
        WorkDomainSignupNetworkFragment instance) {
      WorkDomainSignupNetworkFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.onboardingAnalyticsImpl());
      // The dynamic link handler also comes from a singleton factory method, not from a cached
      // provider.
      WorkDomainSignupNetworkFragment_MembersInjector.injectDynamicLinkHandler(instance, singletonCImpl.dynamicLinkHandlerImpl());
      WorkDomainSignupNetworkFragment_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      WorkDomainSignupNetworkFragment_MembersInjector.injectLogger(instance, singletonCImpl.loggerProvider.get());
      WorkDomainSignupNetworkFragment_MembersInjector.injectConfig(instance, singletonCImpl.provideConfigProvider.get());
      WorkDomainSignupNetworkFragment_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }

    private WorkDomainUpsellFragment injectWorkDomainUpsellFragment2(
        WorkDomainUpsellFragment instance) {
      WorkDomainUpsellFragment_MembersInjector.injectLanguageManager(instance, singletonCImpl.languageManagerProvider.get());
      WorkDomainUpsellFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.onboardingAnalyticsImpl());
      WorkDomainUpsellFragment_MembersInjector.injectImageLoader(instance, singletonCImpl.imageLoaderProvider.get());
      return instance;
    }
  }
}
