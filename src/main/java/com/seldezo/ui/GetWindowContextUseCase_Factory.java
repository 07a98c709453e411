package com.seldezo.ui;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetWindowContextUseCase_Factory implements Factory<GetWindowContextUseCase> {
  private final Provider<Context> appContextProvider;

  private GetWindowContextUseCase_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public GetWindowContextUseCase get() {
    return newInstance(appContextProvider.get());
  }

  public static GetWindowContextUseCase_Factory create(Provider<Context> appContextProvider) {
    return new GetWindowContextUseCase_Factory(appContextProvider);
  }

  public static GetWindowContextUseCase newInstance(Context appContext) {
    return new GetWindowContextUseCase(appContext);
  }
}
