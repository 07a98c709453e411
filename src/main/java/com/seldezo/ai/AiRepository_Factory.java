package com.seldezo.ai;

import dagger.internal.Factory;

public final class AiRepository_Factory implements Factory<AiRepository> {
  @Override
  public AiRepository get() {
    return newInstance();
  }

  public static AiRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AiRepository newInstance() {
    return new AiRepository();
  }

  private static final class InstanceHolder {
    static final AiRepository_Factory INSTANCE = new AiRepository_Factory();
  }
}
