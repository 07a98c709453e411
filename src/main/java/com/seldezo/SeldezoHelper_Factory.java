package com.seldezo;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.core.DisplayNames;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SeldezoHelper_Factory implements Factory<SeldezoHelper> {
  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private SeldezoHelper_Factory(Provider<DisplayNames> displayNamesProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider) {
    this.displayNamesProvider = displayNamesProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
  }

  @Override
  public SeldezoHelper get() {
    return newInstance(displayNamesProvider.get(), getActiveAccountUseCaseProvider.get());
  }

  public static SeldezoHelper_Factory create(Provider<DisplayNames> displayNamesProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider) {
    return new SeldezoHelper_Factory(displayNamesProvider, getActiveAccountUseCaseProvider);
  }

  public static SeldezoHelper newInstance(DisplayNames displayNames, GetActiveAccountUseCase getActiveAccountUseCase) {
    return new SeldezoHelper(displayNames, getActiveAccountUseCase);
  }
}
