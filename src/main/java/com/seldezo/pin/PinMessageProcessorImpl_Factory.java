package com.seldezo.pin;

import com.seldezo.contacts.ContactManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class PinMessageProcessorImpl_Factory implements Factory<PinMessageProcessorImpl> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<NetworkCoreEnvironment> environmentProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private PinMessageProcessorImpl_Factory(Provider<CoroutineScope> scopeProvider, Provider<ContactManager> contactManagerProvider, Provider<NetworkCoreEnvironment> environmentProvider, Provider<MessageEnvironment> messageEnvironmentProvider) {
    this.scopeProvider = scopeProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.environmentProvider = environmentProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
  }

  @Override
  public PinMessageProcessorImpl get() {
    return newInstance(scopeProvider.get(), contactManagerProvider.get(), environmentProvider.get(), messageEnvironmentProvider.get());
  }

  public static PinMessageProcessorImpl_Factory create(Provider<CoroutineScope> scopeProvider, Provider<ContactManager> contactManagerProvider, Provider<NetworkCoreEnvironment> environmentProvider, Provider<MessageEnvironment> messageEnvironmentProvider) {
    return new PinMessageProcessorImpl_Factory(scopeProvider, contactManagerProvider, environmentProvider, messageEnvironmentProvider);
  }

  public static PinMessageProcessorImpl newInstance(CoroutineScope scope, ContactManager contactManager, NetworkCoreEnvironment environment, MessageEnvironment messageEnvironment) {
    return new PinMessageProcessorImpl(scope, contactManager, environment, messageEnvironment);
  }
}
