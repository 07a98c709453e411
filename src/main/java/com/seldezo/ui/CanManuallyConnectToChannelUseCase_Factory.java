package com.seldezo.ui;

import com.seldezo.emergency.Emergency;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CanManuallyConnectToChannelUseCase_Factory implements Factory<CanManuallyConnectToChannelUseCase> {
  private final Provider<Emergency> emergencyProvider;

  private CanManuallyConnectToChannelUseCase_Factory(Provider<Emergency> emergencyProvider) {
    this.emergencyProvider = emergencyProvider;
  }

  @Override
  public CanManuallyConnectToChannelUseCase get() {
    return newInstance(emergencyProvider.get());
  }

  public static CanManuallyConnectToChannelUseCase_Factory create(Provider<Emergency> emergencyProvider) {
    return new CanManuallyConnectToChannelUseCase_Factory(emergencyProvider);
  }

  public static CanManuallyConnectToChannelUseCase newInstance(Emergency emergency) {
    return new CanManuallyConnectToChannelUseCase(emergency);
  }
}
