package com.seldezo.platform.history;

import dagger.internal.Factory;

public final class HistoryIndexStorageDb_Factory implements Factory<HistoryIndexStorageDb> {
  @Override
  public HistoryIndexStorageDb get() {
    return newInstance();
  }

  public static HistoryIndexStorageDb_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HistoryIndexStorageDb newInstance() {
    return new HistoryIndexStorageDb();
  }

  private static final class InstanceHolder {
    static final HistoryIndexStorageDb_Factory INSTANCE = new HistoryIndexStorageDb_Factory();
  }
}
