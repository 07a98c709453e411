package com.seldezo.accounts;

import dagger.internal.Factory;

public final class RemoveAccountUseCaseImpl_Factory implements Factory<RemoveAccountUseCaseImpl> {
  @Override
  public RemoveAccountUseCaseImpl get() {
    return newInstance();
  }

  public static RemoveAccountUseCaseImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RemoveAccountUseCaseImpl newInstance() {
    return new RemoveAccountUseCaseImpl();
  }

  private static final class InstanceHolder {
    static final RemoveAccountUseCaseImpl_Factory INSTANCE = new RemoveAccountUseCaseImpl_Factory();
  }
}
