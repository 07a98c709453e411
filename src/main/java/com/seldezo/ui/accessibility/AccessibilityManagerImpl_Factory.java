package com.seldezo.ui.accessibility;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccessibilityManagerImpl_Factory implements Factory<AccessibilityManagerImpl> {
  private final Provider<Context> contextProvider;

  private AccessibilityManagerImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccessibilityManagerImpl get() {
    return newInstance(contextProvider.get());
  }

  public static AccessibilityManagerImpl_Factory create(Provider<Context> contextProvider) {
    return new AccessibilityManagerImpl_Factory(contextProvider);
  }

  public static AccessibilityManagerImpl newInstance(Context context) {
    return new AccessibilityManagerImpl(context);
  }
}
