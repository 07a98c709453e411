package com.seldezo.client.core.messages.envelope;

import com.seldezo.core.Logger;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EnvelopeSender_Factory implements Factory<EnvelopeSender> {
  private final Provider<Logger> loggerProvider;

  private final Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private EnvelopeSender_Factory(Provider<Logger> loggerProvider, Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider, Provider<MessageEnvironment> messageEnvironmentProvider) {
    this.loggerProvider = loggerProvider;
    this.networkCoreEnvironmentProvider = networkCoreEnvironmentProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
  }

  @Override
  public EnvelopeSender get() {
    return newInstance(loggerProvider.get(), DoubleCheck.lazy(networkCoreEnvironmentProvider), DoubleCheck.lazy(messageEnvironmentProvider));
  }

  public static EnvelopeSender_Factory create(Provider<Logger> loggerProvider, Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider, Provider<MessageEnvironment> messageEnvironmentProvider) {
    return new EnvelopeSender_Factory(loggerProvider, networkCoreEnvironmentProvider, messageEnvironmentProvider);
  }

  public static EnvelopeSender newInstance(Logger logger, Lazy<NetworkCoreEnvironment> networkCoreEnvironment, Lazy<MessageEnvironment> messageEnvironment) {
    return new EnvelopeSender(logger, networkCoreEnvironment, messageEnvironment);
  }
}
