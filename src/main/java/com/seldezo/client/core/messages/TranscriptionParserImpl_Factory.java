package com.seldezo.client.core.messages;

import dagger.internal.Factory;

public final class TranscriptionParserImpl_Factory implements Factory<TranscriptionParserImpl> {
  @Override
  public TranscriptionParserImpl get() {
    return newInstance();
  }

  public static TranscriptionParserImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TranscriptionParserImpl newInstance() {
    return new TranscriptionParserImpl();
  }

  private static final class InstanceHolder {
    static final TranscriptionParserImpl_Factory INSTANCE = new TranscriptionParserImpl_Factory();
  }
}
