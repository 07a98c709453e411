package com.seldezo.availabilityschedule.domain;

import com.seldezo.availabilityschedule.data.SilenceModeRepository;
import com.seldezo.pttbus.PttBus;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SetAccountSilencedMessagesModeFromRemoteUseCase_Factory implements Factory<SetAccountSilencedMessagesModeFromRemoteUseCase> {
  private final Provider<SilenceModeRepository> silenceModeRepositoryProvider;

  private final Provider<ApplySilenceMessagesModePlaybackRestrictionsUseCase> applyRestrictionsProvider;

  private final Provider<RemoveSilenceMessagesModePlaybackRestrictionsUseCase> removeRestrictionsProvider;

  private final Provider<PttBus> pttBusProvider;

  private SetAccountSilencedMessagesModeFromRemoteUseCase_Factory(Provider<SilenceModeRepository> silenceModeRepositoryProvider, Provider<ApplySilenceMessagesModePlaybackRestrictionsUseCase> applyRestrictionsProvider, Provider<RemoveSilenceMessagesModePlaybackRestrictionsUseCase> removeRestrictionsProvider, Provider<PttBus> pttBusProvider) {
    this.silenceModeRepositoryProvider = silenceModeRepositoryProvider;
    this.applyRestrictionsProvider = applyRestrictionsProvider;
    this.removeRestrictionsProvider = removeRestrictionsProvider;
    this.pttBusProvider = pttBusProvider;
  }

  @Override
  public SetAccountSilencedMessagesModeFromRemoteUseCase get() {
    return newInstance(silenceModeRepositoryProvider.get(), applyRestrictionsProvider.get(), removeRestrictionsProvider.get(), pttBusProvider.get());
  }

  public static SetAccountSilencedMessagesModeFromRemoteUseCase_Factory create(Provider<SilenceModeRepository> silenceModeRepositoryProvider, Provider<ApplySilenceMessagesModePlaybackRestrictionsUseCase> applyRestrictionsProvider, Provider<RemoveSilenceMessagesModePlaybackRestrictionsUseCase> removeRestrictionsProvider, Provider<PttBus> pttBusProvider) {
    return new SetAccountSilencedMessagesModeFromRemoteUseCase_Factory(silenceModeRepositoryProvider, applyRestrictionsProvider, removeRestrictionsProvider, pttBusProvider);
  }

  public static SetAccountSilencedMessagesModeFromRemoteUseCase newInstance(SilenceModeRepository silenceModeRepository, ApplySilenceMessagesModePlaybackRestrictionsUseCase applyRestrictions, RemoveSilenceMessagesModePlaybackRestrictionsUseCase removeRestrictions, PttBus pttBus) {
    return new SetAccountSilencedMessagesModeFromRemoteUseCase(silenceModeRepository, applyRestrictions, removeRestrictions, pttBus);
  }
}
