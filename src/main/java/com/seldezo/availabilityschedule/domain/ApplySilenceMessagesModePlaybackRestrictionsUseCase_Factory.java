package com.seldezo.availabilityschedule.domain;

import com.seldezo.core.CommandRunner;
import com.seldezo.messages.MessageManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApplySilenceMessagesModePlaybackRestrictionsUseCase_Factory implements Factory<ApplySilenceMessagesModePlaybackRestrictionsUseCase> {
  private final Provider<CommandRunner> commandRunnerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private ApplySilenceMessagesModePlaybackRestrictionsUseCase_Factory(Provider<CommandRunner> commandRunnerProvider, Provider<MessageManager> messageManagerProvider) {
    this.commandRunnerProvider = commandRunnerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public ApplySilenceMessagesModePlaybackRestrictionsUseCase get() {
    return newInstance(commandRunnerProvider.get(), messageManagerProvider.get());
  }

  public static ApplySilenceMessagesModePlaybackRestrictionsUseCase_Factory create(Provider<CommandRunner> commandRunnerProvider, Provider<MessageManager> messageManagerProvider) {
    return new ApplySilenceMessagesModePlaybackRestrictionsUseCase_Factory(commandRunnerProvider, messageManagerProvider);
  }

  public static ApplySilenceMessagesModePlaybackRestrictionsUseCase newInstance(CommandRunner commandRunner, MessageManager messageManager) {
    return new ApplySilenceMessagesModePlaybackRestrictionsUseCase(commandRunner, messageManager);
  }
}
