package com.seldezo.core;

import com.seldezo.messages.MessageManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HeadsetDisconnectHandlerImpl_Factory implements Factory<HeadsetDisconnectHandlerImpl> {
  private final Provider<MessageManager> messageManagerProvider;

  private HeadsetDisconnectHandlerImpl_Factory(Provider<MessageManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public HeadsetDisconnectHandlerImpl get() {
    return newInstance(DoubleCheck.lazy(messageManagerProvider));
  }

  public static HeadsetDisconnectHandlerImpl_Factory create(Provider<MessageManager> messageManagerProvider) {
    return new HeadsetDisconnectHandlerImpl_Factory(messageManagerProvider);
  }

  public static HeadsetDisconnectHandlerImpl newInstance(Lazy<MessageManager> messageManager) {
    return new HeadsetDisconnectHandlerImpl(messageManager);
  }
}
