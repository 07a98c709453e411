package com.seldezo.client.core;

import com.seldezo.messages.MessageManager;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessageBeginRttUseCase_Factory implements Factory<MessageBeginRttUseCase> {
  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<Time> timeProvider;

  private MessageBeginRttUseCase_Factory(Provider<MessageManager> messageManagerProvider, Provider<Time> timeProvider) {
    this.messageManagerProvider = messageManagerProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public MessageBeginRttUseCase get() {
    return newInstance(messageManagerProvider.get(), timeProvider.get());
  }

  public static MessageBeginRttUseCase_Factory create(Provider<MessageManager> messageManagerProvider, Provider<Time> timeProvider) {
    return new MessageBeginRttUseCase_Factory(messageManagerProvider, timeProvider);
  }

  public static MessageBeginRttUseCase newInstance(MessageManager messageManager, Time time) {
    return new MessageBeginRttUseCase(messageManager, time);
  }
}
