package com.seldezo.client.core;

import dagger.internal.Factory;

public final class CallAlertFilterImpl_Factory implements Factory<CallAlertFilterImpl> {
  @Override
  public CallAlertFilterImpl get() {
    return newInstance();
  }

  public static CallAlertFilterImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CallAlertFilterImpl newInstance() {
    return new CallAlertFilterImpl();
  }

  private static final class InstanceHolder {
    static final CallAlertFilterImpl_Factory INSTANCE = new CallAlertFilterImpl_Factory();
  }
}
