package com.seldezo.ui.messages;

import com.seldezo.core.Logger;
import com.seldezo.messages.MessageEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessageRestrictionReceiver_Factory implements Factory<MessageRestrictionReceiver> {
  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<Logger> loggerProvider;

  private MessageRestrictionReceiver_Factory(Provider<MessageEnvironment> messageEnvironmentProvider, Provider<Logger> loggerProvider) {
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MessageRestrictionReceiver get() {
    return newInstance(DoubleCheck.lazy(messageEnvironmentProvider), loggerProvider.get());
  }

  public static MessageRestrictionReceiver_Factory create(Provider<MessageEnvironment> messageEnvironmentProvider, Provider<Logger> loggerProvider) {
    return new MessageRestrictionReceiver_Factory(messageEnvironmentProvider, loggerProvider);
  }

  public static MessageRestrictionReceiver newInstance(Lazy<MessageEnvironment> messageEnvironment, Logger logger) {
    return new MessageRestrictionReceiver(messageEnvironment, logger);
  }
}
