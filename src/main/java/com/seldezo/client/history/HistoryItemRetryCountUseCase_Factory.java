package com.seldezo.client.history;

import dagger.internal.Factory;

public final class HistoryItemRetryCountUseCase_Factory implements Factory<HistoryItemRetryCountUseCase> {
  @Override
  public HistoryItemRetryCountUseCase get() {
    return newInstance();
  }

  public static HistoryItemRetryCountUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HistoryItemRetryCountUseCase newInstance() {
    return new HistoryItemRetryCountUseCase();
  }

  private static final class InstanceHolder {
    static final HistoryItemRetryCountUseCase_Factory INSTANCE = new HistoryItemRetryCountUseCase_Factory();
  }
}
