package com.seldezo.sso.msal;

import dagger.internal.Factory;

public final class MsalAccountChangedUseCase_Factory implements Factory<MsalAccountChangedUseCase> {
  @Override
  public MsalAccountChangedUseCase get() {
    return newInstance();
  }

  public static MsalAccountChangedUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MsalAccountChangedUseCase newInstance() {
    return new MsalAccountChangedUseCase();
  }

  private static final class InstanceHolder {
    static final MsalAccountChangedUseCase_Factory INSTANCE = new MsalAccountChangedUseCase_Factory();
  }
}
