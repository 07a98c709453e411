package com.seldezo.ui.introflow.domain;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.core.SignInManager;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.ui.introflow.model.IntroFlowRepository;
import com.seldezo.ui.linkinvitecoworkers.domain.ShouldShowLinkInviteOnboardingFlowUseCase;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetActiveAccountIntroFlowUseCaseImpl_Factory implements Factory<GetActiveAccountIntroFlowUseCaseImpl> {
  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<UserCategorizationManager> userCategorizationManagerProvider;

  private final Provider<ShouldShowLinkInviteOnboardingFlowUseCase> shouldShowLinkInviteOnboardingFlowProvider;

  private final Provider<ShouldShowConsoleDesktopAsoOnboardingFlowUseCase> shouldShowConsoleDesktopAsoOnboardingFlowProvider;

  private final Provider<ShouldShowPermissionsPrimingUseCase> shouldShowPermissionsPrimingProvider;

  private final Provider<IntroFlowRepository> introFlowRepositoryFactoryProvider;

  private final Provider<ContactDependencies> contactDependenciesProvider;

  private GetActiveAccountIntroFlowUseCaseImpl_Factory(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<SignInManager> signInManagerProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<UserCategorizationManager> userCategorizationManagerProvider, Provider<ShouldShowLinkInviteOnboardingFlowUseCase> shouldShowLinkInviteOnboardingFlowProvider, Provider<ShouldShowConsoleDesktopAsoOnboardingFlowUseCase> shouldShowConsoleDesktopAsoOnboardingFlowProvider, Provider<ShouldShowPermissionsPrimingUseCase> shouldShowPermissionsPrimingProvider, Provider<IntroFlowRepository> introFlowRepositoryFactoryProvider, Provider<ContactDependencies> contactDependenciesProvider) {
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.userCategorizationManagerProvider = userCategorizationManagerProvider;
    this.shouldShowLinkInviteOnboardingFlowProvider = shouldShowLinkInviteOnboardingFlowProvider;
    this.shouldShowConsoleDesktopAsoOnboardingFlowProvider = shouldShowConsoleDesktopAsoOnboardingFlowProvider;
    this.shouldShowPermissionsPrimingProvider = shouldShowPermissionsPrimingProvider;
    this.introFlowRepositoryFactoryProvider = introFlowRepositoryFactoryProvider;
    this.contactDependenciesProvider = contactDependenciesProvider;
  }

  @Override
  public GetActiveAccountIntroFlowUseCaseImpl get() {
    return newInstance(getActiveAccountUseCaseProvider.get(), signInManagerProvider.get(), firebaseConfigProvider.get(), userCategorizationManagerProvider.get(), shouldShowLinkInviteOnboardingFlowProvider.get(), shouldShowConsoleDesktopAsoOnboardingFlowProvider.get(), shouldShowPermissionsPrimingProvider.get(), introFlowRepositoryFactoryProvider.get(), DoubleCheck.lazy(contactDependenciesProvider));
  }

  public static GetActiveAccountIntroFlowUseCaseImpl_Factory create(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<SignInManager> signInManagerProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<UserCategorizationManager> userCategorizationManagerProvider, Provider<ShouldShowLinkInviteOnboardingFlowUseCase> shouldShowLinkInviteOnboardingFlowProvider, Provider<ShouldShowConsoleDesktopAsoOnboardingFlowUseCase> shouldShowConsoleDesktopAsoOnboardingFlowProvider, Provider<ShouldShowPermissionsPrimingUseCase> shouldShowPermissionsPrimingProvider, Provider<IntroFlowRepository> introFlowRepositoryFactoryProvider, Provider<ContactDependencies> contactDependenciesProvider) {
    return new GetActiveAccountIntroFlowUseCaseImpl_Factory(getActiveAccountUseCaseProvider, signInManagerProvider, firebaseConfigProvider, userCategorizationManagerProvider, shouldShowLinkInviteOnboardingFlowProvider, shouldShowConsoleDesktopAsoOnboardingFlowProvider, shouldShowPermissionsPrimingProvider, introFlowRepositoryFactoryProvider, contactDependenciesProvider);
  }

  public static GetActiveAccountIntroFlowUseCaseImpl newInstance(GetActiveAccountUseCase getActiveAccountUseCase, SignInManager signInManager, FirebaseConfig firebaseConfig, UserCategorizationManager userCategorizationManager, ShouldShowLinkInviteOnboardingFlowUseCase shouldShowLinkInviteOnboardingFlow, ShouldShowConsoleDesktopAsoOnboardingFlowUseCase shouldShowConsoleDesktopAsoOnboardingFlow, ShouldShowPermissionsPrimingUseCase shouldShowPermissionsPriming, IntroFlowRepository introFlowRepositoryFactory, Lazy<ContactDependencies> contactDependencies) {
    return new GetActiveAccountIntroFlowUseCaseImpl(getActiveAccountUseCase, signInManager, firebaseConfig, userCategorizationManager, shouldShowLinkInviteOnboardingFlow, shouldShowConsoleDesktopAsoOnboardingFlow, shouldShowPermissionsPriming, introFlowRepositoryFactory, contactDependencies);
  }
}
