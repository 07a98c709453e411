package com.seldezo.client.history;

import dagger.internal.Factory;

public final class HistoryImageStorageImpl_Factory implements Factory<HistoryImageStorageImpl> {
  @Override
  public HistoryImageStorageImpl get() {
    return newInstance();
  }

  public static HistoryImageStorageImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HistoryImageStorageImpl newInstance() {
    return new HistoryImageStorageImpl();
  }

  private static final class InstanceHolder {
    static final HistoryImageStorageImpl_Factory INSTANCE = new HistoryImageStorageImpl_Factory();
  }
}
