package com.seldezo.ui;

import com.seldezo.contacts.ContactManager;
import com.seldezo.core.Alerter;
import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChannelConnectionTogglerImpl_Factory implements Factory<ChannelConnectionTogglerImpl> {
  private final Provider<CanManuallyDisconnectFromChannelUseCase> canManuallyDisconnectProvider;

  private final Provider<CanManuallyConnectToChannelUseCase> canManuallyConnectProvider;

  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<Logger> loggerProvider;

  private ChannelConnectionTogglerImpl_Factory(Provider<CanManuallyDisconnectFromChannelUseCase> canManuallyDisconnectProvider, Provider<CanManuallyConnectToChannelUseCase> canManuallyConnectProvider, Provider<ContactManager> contactManagerProvider, Provider<Alerter> alerterProvider, Provider<Logger> loggerProvider) {
    this.canManuallyDisconnectProvider = canManuallyDisconnectProvider;
    this.canManuallyConnectProvider = canManuallyConnectProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.alerterProvider = alerterProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ChannelConnectionTogglerImpl get() {
    return newInstance(canManuallyDisconnectProvider.get(), canManuallyConnectProvider.get(), contactManagerProvider.get(), alerterProvider.get(), loggerProvider.get());
  }

  public static ChannelConnectionTogglerImpl_Factory create(Provider<CanManuallyDisconnectFromChannelUseCase> canManuallyDisconnectProvider, Provider<CanManuallyConnectToChannelUseCase> canManuallyConnectProvider, Provider<ContactManager> contactManagerProvider, Provider<Alerter> alerterProvider, Provider<Logger> loggerProvider) {
    return new ChannelConnectionTogglerImpl_Factory(canManuallyDisconnectProvider, canManuallyConnectProvider, contactManagerProvider, alerterProvider, loggerProvider);
  }

  public static ChannelConnectionTogglerImpl newInstance(CanManuallyDisconnectFromChannelUseCase canManuallyDisconnect, CanManuallyConnectToChannelUseCase canManuallyConnect, ContactManager contactManager, Alerter alerter, Logger logger) {
    return new ChannelConnectionTogglerImpl(canManuallyDisconnect, canManuallyConnect, contactManager, alerter, logger);
  }
}
