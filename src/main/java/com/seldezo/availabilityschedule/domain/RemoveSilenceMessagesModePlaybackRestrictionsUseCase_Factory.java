package com.seldezo.availabilityschedule.domain;

import com.seldezo.core.CommandRunner;
import com.seldezo.messages.MessageManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RemoveSilenceMessagesModePlaybackRestrictionsUseCase_Factory implements Factory<RemoveSilenceMessagesModePlaybackRestrictionsUseCase> {
  private final Provider<CommandRunner> commandRunnerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private RemoveSilenceMessagesModePlaybackRestrictionsUseCase_Factory(Provider<CommandRunner> commandRunnerProvider, Provider<MessageManager> messageManagerProvider) {
    this.commandRunnerProvider = commandRunnerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public RemoveSilenceMessagesModePlaybackRestrictionsUseCase get() {
    return newInstance(commandRunnerProvider.get(), messageManagerProvider.get());
  }

  public static RemoveSilenceMessagesModePlaybackRestrictionsUseCase_Factory create(Provider<CommandRunner> commandRunnerProvider, Provider<MessageManager> messageManagerProvider) {
    return new RemoveSilenceMessagesModePlaybackRestrictionsUseCase_Factory(commandRunnerProvider, messageManagerProvider);
  }

  public static RemoveSilenceMessagesModePlaybackRestrictionsUseCase newInstance(CommandRunner commandRunner, MessageManager messageManager) {
    return new RemoveSilenceMessagesModePlaybackRestrictionsUseCase(commandRunner, messageManager);
  }
}
