package com.seldezo.config;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StandbyFastReconnectEnabledUseCaseImpl_Factory implements Factory<StandbyFastReconnectEnabledUseCaseImpl> {
  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private StandbyFastReconnectEnabledUseCaseImpl_Factory(Provider<FirebaseConfig> firebaseConfigProvider) {
    this.firebaseConfigProvider = firebaseConfigProvider;
  }

  @Override
  public StandbyFastReconnectEnabledUseCaseImpl get() {
    return newInstance(firebaseConfigProvider.get());
  }

  public static StandbyFastReconnectEnabledUseCaseImpl_Factory create(Provider<FirebaseConfig> firebaseConfigProvider) {
    return new StandbyFastReconnectEnabledUseCaseImpl_Factory(firebaseConfigProvider);
  }

  public static StandbyFastReconnectEnabledUseCaseImpl newInstance(FirebaseConfig firebaseConfig) {
    return new StandbyFastReconnectEnabledUseCaseImpl(firebaseConfig);
  }
}
