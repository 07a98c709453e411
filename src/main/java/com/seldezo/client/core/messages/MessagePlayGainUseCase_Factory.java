package com.seldezo.client.core.messages;

import com.seldezo.messages.MessageEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessagePlayGainUseCase_Factory implements Factory<MessagePlayGainUseCase> {
  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private MessagePlayGainUseCase_Factory(Provider<MessageEnvironment> messageEnvironmentProvider) {
    this.messageEnvironmentProvider = messageEnvironmentProvider;
  }

  @Override
  public MessagePlayGainUseCase get() {
    return newInstance(DoubleCheck.lazy(messageEnvironmentProvider));
  }

  public static MessagePlayGainUseCase_Factory create(Provider<MessageEnvironment> messageEnvironmentProvider) {
    return new MessagePlayGainUseCase_Factory(messageEnvironmentProvider);
  }

  public static MessagePlayGainUseCase newInstance(Lazy<MessageEnvironment> messageEnvironment) {
    return new MessagePlayGainUseCase(messageEnvironment);
  }
}
