package com.seldezo.client.history;

import dagger.internal.Factory;

public final class HistoryDataStorageImpl_Factory implements Factory<HistoryDataStorageImpl> {
  @Override
  public HistoryDataStorageImpl get() {
    return newInstance();
  }

  public static HistoryDataStorageImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HistoryDataStorageImpl newInstance() {
    return new HistoryDataStorageImpl();
  }

  private static final class InstanceHolder {
    static final HistoryDataStorageImpl_Factory INSTANCE = new HistoryDataStorageImpl_Factory();
  }
}
