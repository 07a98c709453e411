package com.seldezo.client.core.messages.envelope;

import dagger.internal.Factory;

public final class EphemeralEnvelopeDedup_Factory implements Factory<EphemeralEnvelopeDedup> {
  @Override
  public EphemeralEnvelopeDedup get() {
    return newInstance();
  }

  public static EphemeralEnvelopeDedup_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EphemeralEnvelopeDedup newInstance() {
    return new EphemeralEnvelopeDedup();
  }

  private static final class InstanceHolder {
    static final EphemeralEnvelopeDedup_Factory INSTANCE = new EphemeralEnvelopeDedup_Factory();
  }
}
