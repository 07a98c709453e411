package com.beltator.client.ui;

import com.seldezo.ui.SvcWrapper;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class Svc_MembersInjector implements MembersInjector<Svc> {
  private final Provider<SvcWrapper> svcWrapperProviderProvider;

  private Svc_MembersInjector(Provider<SvcWrapper> svcWrapperProviderProvider) {
    this.svcWrapperProviderProvider = svcWrapperProviderProvider;
  }

  public static MembersInjector<Svc> create(Provider<SvcWrapper> svcWrapperProviderProvider) {
    return new Svc_MembersInjector(svcWrapperProviderProvider);
  }

  @Override
  public void injectMembers(Svc instance) {
    injectSvcWrapperProvider(instance, svcWrapperProviderProvider);
  }

  public static void injectSvcWrapperProvider(Svc instance, javax.inject.Provider<SvcWrapper> svcWrapperProvider) {
    instance.svcWrapperProvider = svcWrapperProvider;
  }
}
