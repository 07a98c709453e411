package com.seldezo.ui;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetWindowManagerUseCase_Factory implements Factory<GetWindowManagerUseCase> {
  private final Provider<GetWindowContextUseCase> getWindowContextUseCaseProvider;

  private GetWindowManagerUseCase_Factory(Provider<GetWindowContextUseCase> getWindowContextUseCaseProvider) {
    this.getWindowContextUseCaseProvider = getWindowContextUseCaseProvider;
  }

  @Override
  public GetWindowManagerUseCase get() {
    return newInstance(getWindowContextUseCaseProvider.get());
  }

  public static GetWindowManagerUseCase_Factory create(Provider<GetWindowContextUseCase> getWindowContextUseCaseProvider) {
    return new GetWindowManagerUseCase_Factory(getWindowContextUseCaseProvider);
  }

  public static GetWindowManagerUseCase newInstance(GetWindowContextUseCase getWindowContextUseCase) {
    return new GetWindowManagerUseCase(getWindowContextUseCase);
  }
}
