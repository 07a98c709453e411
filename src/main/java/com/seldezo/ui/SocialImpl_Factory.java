package com.seldezo.ui;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SocialImpl_Factory implements Factory<SocialImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<BackgroundHelper> backgroundHelperProvider;

  private SocialImpl_Factory(Provider<Context> contextProvider, Provider<BackgroundHelper> backgroundHelperProvider) {
    this.contextProvider = contextProvider;
    this.backgroundHelperProvider = backgroundHelperProvider;
  }

  @Override
  public SocialImpl get() {
    return newInstance(contextProvider.get(), backgroundHelperProvider.get());
  }

  public static SocialImpl_Factory create(Provider<Context> contextProvider, Provider<BackgroundHelper> backgroundHelperProvider) {
    return new SocialImpl_Factory(contextProvider, backgroundHelperProvider);
  }

  public static SocialImpl newInstance(Context context, BackgroundHelper backgroundHelper) {
    return new SocialImpl(context, backgroundHelper);
  }
}
