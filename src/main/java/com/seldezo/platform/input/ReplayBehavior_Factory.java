package com.seldezo.platform.input;

import com.seldezo.messages.MessageManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReplayBehavior_Factory implements Factory<ReplayBehavior> {
  private final Provider<MessageManager> messageManagerProvider;

  private ReplayBehavior_Factory(Provider<MessageManager> messageManagerProvider) {
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public ReplayBehavior get() {
    return newInstance(messageManagerProvider.get());
  }

  public static ReplayBehavior_Factory create(Provider<MessageManager> messageManagerProvider) {
    return new ReplayBehavior_Factory(messageManagerProvider);
  }

  public static ReplayBehavior newInstance(MessageManager messageManager) {
    return new ReplayBehavior(messageManager);
  }
}
