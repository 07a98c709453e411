package com.seldezo.contacts;

import com.seldezo.emergency.Emergency;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CanCurrentUserSpeakInChannelUseCaseImpl_Factory implements Factory<CanCurrentUserSpeakInChannelUseCaseImpl> {
  private final Provider<Emergency> emergencyProvider;

  private CanCurrentUserSpeakInChannelUseCaseImpl_Factory(Provider<Emergency> emergencyProvider) {
    this.emergencyProvider = emergencyProvider;
  }

  @Override
  public CanCurrentUserSpeakInChannelUseCaseImpl get() {
    return newInstance(emergencyProvider.get());
  }

  public static CanCurrentUserSpeakInChannelUseCaseImpl_Factory create(Provider<Emergency> emergencyProvider) {
    return new CanCurrentUserSpeakInChannelUseCaseImpl_Factory(emergencyProvider);
  }

  public static CanCurrentUserSpeakInChannelUseCaseImpl newInstance(Emergency emergency) {
    return new CanCurrentUserSpeakInChannelUseCaseImpl(emergency);
  }
}
