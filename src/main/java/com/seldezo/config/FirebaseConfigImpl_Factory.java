package com.seldezo.config;

import dagger.internal.Factory;

public final class FirebaseConfigImpl_Factory implements Factory<FirebaseConfigImpl> {
  @Override
  public FirebaseConfigImpl get() {
    return newInstance();
  }

  public static FirebaseConfigImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseConfigImpl newInstance() {
    return new FirebaseConfigImpl();
  }

  private static final class InstanceHolder {
    static final FirebaseConfigImpl_Factory INSTANCE = new FirebaseConfigImpl_Factory();
  }
}
