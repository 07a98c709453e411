package com.seldezo.contacts;

import com.seldezo.emergency.Emergency;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DisconnectAllChannelsExceptSelectedUseCase_Factory implements Factory<DisconnectAllChannelsExceptSelectedUseCase> {
  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<Emergency> emergencyProvider;

  private DisconnectAllChannelsExceptSelectedUseCase_Factory(Provider<ContactManager> contactManagerProvider, Provider<Emergency> emergencyProvider) {
    this.contactManagerProvider = contactManagerProvider;
    this.emergencyProvider = emergencyProvider;
  }

  @Override
  public DisconnectAllChannelsExceptSelectedUseCase get() {
    return newInstance(contactManagerProvider.get(), emergencyProvider.get());
  }

  public static DisconnectAllChannelsExceptSelectedUseCase_Factory create(Provider<ContactManager> contactManagerProvider, Provider<Emergency> emergencyProvider) {
    return new DisconnectAllChannelsExceptSelectedUseCase_Factory(contactManagerProvider, emergencyProvider);
  }

  public static DisconnectAllChannelsExceptSelectedUseCase newInstance(ContactManager contactManager, Emergency emergency) {
    return new DisconnectAllChannelsExceptSelectedUseCase(contactManager, emergency);
  }
}
