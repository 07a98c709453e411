package com.seldezo.dispatch.analytics;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class DispatchAnalyticsImpl_Factory_Impl implements DispatchAnalyticsImpl.Factory {
  private final DispatchAnalyticsImpl_Factory delegateFactory;

  DispatchAnalyticsImpl_Factory_Impl(DispatchAnalyticsImpl_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public DispatchAnalyticsImpl create(String channelName) {
    return delegateFactory.get(channelName);
  }

  public static Provider<DispatchAnalyticsImpl.Factory> createFactoryProvider(DispatchAnalyticsImpl_Factory delegateFactory) {
    return InstanceFactory.create(new DispatchAnalyticsImpl_Factory_Impl(delegateFactory));
  }
}
