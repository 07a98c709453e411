package com.seldezo.client.core;

import com.seldezo.contacts.ContactManager;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.emergency.Emergency;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChannelAutoDisconnectImpl_Factory implements Factory<ChannelAutoDisconnectImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<PowerManager> powerManagerProviderProvider;

  private final Provider<ContactManager> contactManagerProviderProvider;

  private final Provider<Emergency> emergencyProviderProvider;

  private ChannelAutoDisconnectImpl_Factory(Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<ContactManager> contactManagerProviderProvider, Provider<Emergency> emergencyProviderProvider) {
    this.loggerProvider = loggerProvider;
    this.timeProvider = timeProvider;
    this.powerManagerProviderProvider = powerManagerProviderProvider;
    this.contactManagerProviderProvider = contactManagerProviderProvider;
    this.emergencyProviderProvider = emergencyProviderProvider;
  }

  @Override
  public ChannelAutoDisconnectImpl get() {
    return newInstance(loggerProvider.get(), timeProvider.get(), DoubleCheck.lazy(powerManagerProviderProvider), DoubleCheck.lazy(contactManagerProviderProvider), DoubleCheck.lazy(emergencyProviderProvider));
  }

  public static ChannelAutoDisconnectImpl_Factory create(Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<ContactManager> contactManagerProviderProvider, Provider<Emergency> emergencyProviderProvider) {
    return new ChannelAutoDisconnectImpl_Factory(loggerProvider, timeProvider, powerManagerProviderProvider, contactManagerProviderProvider, emergencyProviderProvider);
  }

  public static ChannelAutoDisconnectImpl newInstance(Logger logger, Time time, Lazy<PowerManager> powerManagerProvider, Lazy<ContactManager> contactManagerProvider, Lazy<Emergency> emergencyProvider) {
    return new ChannelAutoDisconnectImpl(logger, time, powerManagerProvider, contactManagerProvider, emergencyProvider);
  }
}
