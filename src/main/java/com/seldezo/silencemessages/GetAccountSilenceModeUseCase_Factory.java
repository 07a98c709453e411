package com.seldezo.silencemessages;

import com.seldezo.availabilityschedule.data.SilenceModeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetAccountSilenceModeUseCase_Factory implements Factory<GetAccountSilenceModeUseCase> {
  private final Provider<SilenceModeRepository> silenceModeRepositoryProvider;

  private GetAccountSilenceModeUseCase_Factory(Provider<SilenceModeRepository> silenceModeRepositoryProvider) {
    this.silenceModeRepositoryProvider = silenceModeRepositoryProvider;
  }

  @Override
  public GetAccountSilenceModeUseCase get() {
    return newInstance(silenceModeRepositoryProvider.get());
  }

  public static GetAccountSilenceModeUseCase_Factory create(Provider<SilenceModeRepository> silenceModeRepositoryProvider) {
    return new GetAccountSilenceModeUseCase_Factory(silenceModeRepositoryProvider);
  }

  public static GetAccountSilenceModeUseCase newInstance(SilenceModeRepository silenceModeRepository) {
    return new GetAccountSilenceModeUseCase(silenceModeRepository);
  }
}
