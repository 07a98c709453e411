package com.seldezo.ui.introflow.domain;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.core.Permissions;
import com.seldezo.core.SignInManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShouldShowPermissionsPrimingUseCase_Factory implements Factory<ShouldShowPermissionsPrimingUseCase> {
  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<ShouldRequestBatteryOptimizationsExceptionUseCase> batteryOptimizationsFactoryProvider;

  private ShouldShowPermissionsPrimingUseCase_Factory(Provider<SignInManager> signInManagerProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Permissions> permissionsProvider, Provider<ShouldRequestBatteryOptimizationsExceptionUseCase> batteryOptimizationsFactoryProvider) {
    this.signInManagerProvider = signInManagerProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.permissionsProvider = permissionsProvider;
    this.batteryOptimizationsFactoryProvider = batteryOptimizationsFactoryProvider;
  }

  @Override
  public ShouldShowPermissionsPrimingUseCase get() {
    return newInstance(signInManagerProvider.get(), getActiveAccountUseCaseProvider.get(), permissionsProvider.get(), batteryOptimizationsFactoryProvider.get());
  }

  public static ShouldShowPermissionsPrimingUseCase_Factory create(Provider<SignInManager> signInManagerProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Permissions> permissionsProvider, Provider<ShouldRequestBatteryOptimizationsExceptionUseCase> batteryOptimizationsFactoryProvider) {
    return new ShouldShowPermissionsPrimingUseCase_Factory(signInManagerProvider, getActiveAccountUseCaseProvider, permissionsProvider, batteryOptimizationsFactoryProvider);
  }

  public static ShouldShowPermissionsPrimingUseCase newInstance(SignInManager signInManager, GetActiveAccountUseCase getActiveAccountUseCase, Permissions permissions, ShouldRequestBatteryOptimizationsExceptionUseCase batteryOptimizationsFactory) {
    return new ShouldShowPermissionsPrimingUseCase(signInManager, getActiveAccountUseCase, permissions, batteryOptimizationsFactory);
  }
}
