package com.seldezo.history;

import dagger.internal.Factory;

public final class TaskRepositoryImpl_Factory implements Factory<TaskRepositoryImpl> {
  @Override
  public TaskRepositoryImpl get() {
    return newInstance();
  }

  public static TaskRepositoryImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TaskRepositoryImpl newInstance() {
    return new TaskRepositoryImpl();
  }

  private static final class InstanceHolder {
    static final TaskRepositoryImpl_Factory INSTANCE = new TaskRepositoryImpl_Factory();
  }
}
