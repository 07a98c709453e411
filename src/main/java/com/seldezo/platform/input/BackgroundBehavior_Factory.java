package com.seldezo.platform.input;

import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.messages.MessageManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BackgroundBehavior_Factory implements Factory<BackgroundBehavior> {
  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;

  private BackgroundBehavior_Factory(Provider<MessageManager> messageManagerProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider) {
    this.messageManagerProvider = messageManagerProvider;
    this.foregroundActivityTrackerProvider = foregroundActivityTrackerProvider;
  }

  @Override
  public BackgroundBehavior get() {
    return newInstance(messageManagerProvider.get(), DoubleCheck.lazy(foregroundActivityTrackerProvider));
  }

  public static BackgroundBehavior_Factory create(Provider<MessageManager> messageManagerProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider) {
    return new BackgroundBehavior_Factory(messageManagerProvider, foregroundActivityTrackerProvider);
  }

  public static BackgroundBehavior newInstance(MessageManager messageManager, Lazy<ForegroundActivityTracker> foregroundActivityTracker) {
    return new BackgroundBehavior(messageManager, foregroundActivityTracker);
  }
}
