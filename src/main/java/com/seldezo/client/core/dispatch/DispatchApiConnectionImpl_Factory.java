package com.seldezo.client.core.dispatch;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.client.core.messages.GenericMessageParser;
import com.seldezo.core.Alerter;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.dispatch.DispatchChannelChangedUseCase;
import com.seldezo.dispatch.analytics.DispatchAnalyticsImpl;
import com.seldezo.messages.TranscriptionParser;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.plugins.dispatch.Dispatch;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DispatchApiConnectionImpl_Factory implements Factory<DispatchApiConnectionImpl> {
  private final Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

  private final Provider<GenericMessageParser> genericMessageParserProvider;

  private final Provider<TranscriptionParser> transcriptionParserProvider;

  private final Provider<Dispatch> dispatchProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<DispatchHistoryImpl> dispatchHistoryProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<DispatchChannelChangedUseCase> dispatchChannelChangedUseCaseProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<DispatchAnalyticsImpl.Factory> analyticsFactoryProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<MarkDispatchCallAsReadUseCase> markDispatchCallAsReadUseCaseProvider;

  private DispatchApiConnectionImpl_Factory(Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider, Provider<GenericMessageParser> genericMessageParserProvider, Provider<TranscriptionParser> transcriptionParserProvider, Provider<Dispatch> dispatchProvider, Provider<Logger> loggerProvider, Provider<DispatchHistoryImpl> dispatchHistoryProvider, Provider<Alerter> alerterProvider, Provider<PowerManager> powerManagerProvider, Provider<DispatchChannelChangedUseCase> dispatchChannelChangedUseCaseProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<DispatchAnalyticsImpl.Factory> analyticsFactoryProvider, Provider<PttBus> pttBusProvider, Provider<MarkDispatchCallAsReadUseCase> markDispatchCallAsReadUseCaseProvider) {
    this.networkCoreEnvironmentProvider = networkCoreEnvironmentProvider;
    this.genericMessageParserProvider = genericMessageParserProvider;
    this.transcriptionParserProvider = transcriptionParserProvider;
    this.dispatchProvider = dispatchProvider;
    this.loggerProvider = loggerProvider;
    this.dispatchHistoryProvider = dispatchHistoryProvider;
    this.alerterProvider = alerterProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.dispatchChannelChangedUseCaseProvider = dispatchChannelChangedUseCaseProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.analyticsFactoryProvider = analyticsFactoryProvider;
    this.pttBusProvider = pttBusProvider;
    this.markDispatchCallAsReadUseCaseProvider = markDispatchCallAsReadUseCaseProvider;
  }

  @Override
  public DispatchApiConnectionImpl get() {
    return newInstance(DoubleCheck.lazy(networkCoreEnvironmentProvider), genericMessageParserProvider.get(), transcriptionParserProvider.get(), dispatchProvider, loggerProvider.get(), dispatchHistoryProvider.get(), DoubleCheck.lazy(alerterProvider), powerManagerProvider.get(), dispatchChannelChangedUseCaseProvider.get(), getActiveAccountUseCaseProvider.get(), analyticsFactoryProvider.get(), pttBusProvider.get(), markDispatchCallAsReadUseCaseProvider.get());
  }

  public static DispatchApiConnectionImpl_Factory create(Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider, Provider<GenericMessageParser> genericMessageParserProvider, Provider<TranscriptionParser> transcriptionParserProvider, Provider<Dispatch> dispatchProvider, Provider<Logger> loggerProvider, Provider<DispatchHistoryImpl> dispatchHistoryProvider, Provider<Alerter> alerterProvider, Provider<PowerManager> powerManagerProvider, Provider<DispatchChannelChangedUseCase> dispatchChannelChangedUseCaseProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<DispatchAnalyticsImpl.Factory> analyticsFactoryProvider, Provider<PttBus> pttBusProvider, Provider<MarkDispatchCallAsReadUseCase> markDispatchCallAsReadUseCaseProvider) {
    return new DispatchApiConnectionImpl_Factory(networkCoreEnvironmentProvider, genericMessageParserProvider, transcriptionParserProvider, dispatchProvider, loggerProvider, dispatchHistoryProvider, alerterProvider, powerManagerProvider, dispatchChannelChangedUseCaseProvider, getActiveAccountUseCaseProvider, analyticsFactoryProvider, pttBusProvider, markDispatchCallAsReadUseCaseProvider);
  }

  public static DispatchApiConnectionImpl newInstance(Lazy<NetworkCoreEnvironment> networkCoreEnvironment, GenericMessageParser genericMessageParser, TranscriptionParser transcriptionParser, javax.inject.Provider<Dispatch> dispatch, Logger logger, DispatchHistoryImpl dispatchHistory, Lazy<Alerter> alerter, PowerManager powerManager, DispatchChannelChangedUseCase dispatchChannelChangedUseCase, GetActiveAccountUseCase getActiveAccountUseCase, DispatchAnalyticsImpl.Factory analyticsFactory, PttBus pttBus, MarkDispatchCallAsReadUseCase markDispatchCallAsReadUseCase) {
    return new DispatchApiConnectionImpl(networkCoreEnvironment, genericMessageParser, transcriptionParser, dispatch, logger, dispatchHistory, alerter, powerManager, dispatchChannelChangedUseCase, getActiveAccountUseCase, analyticsFactory, pttBus, markDispatchCallAsReadUseCase);
  }
}
