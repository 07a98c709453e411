package com.seldezo.ui;

import com.seldezo.emergency.Emergency;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CanManuallyDisconnectFromChannelUseCase_Factory implements Factory<CanManuallyDisconnectFromChannelUseCase> {
  private final Provider<Emergency> emergencyProvider;

  private CanManuallyDisconnectFromChannelUseCase_Factory(Provider<Emergency> emergencyProvider) {
    this.emergencyProvider = emergencyProvider;
  }

  @Override
  public CanManuallyDisconnectFromChannelUseCase get() {
    return newInstance(emergencyProvider.get());
  }

  public static CanManuallyDisconnectFromChannelUseCase_Factory create(Provider<Emergency> emergencyProvider) {
    return new CanManuallyDisconnectFromChannelUseCase_Factory(emergencyProvider);
  }

  public static CanManuallyDisconnectFromChannelUseCase newInstance(Emergency emergency) {
    return new CanManuallyDisconnectFromChannelUseCase(emergency);
  }
}
