package com.seldezo.client.core.session;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.Customizations;
import com.seldezo.core.shareddevices.Shifts;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SignInWorkFlowFactoryImpl_Factory implements Factory<SignInWorkFlowFactoryImpl> {
  private final Provider<Accounts> accountsProvider;

  private final Provider<Customizations> customizationsProvider;

  private final Provider<Shifts> shiftsProvider;

  private SignInWorkFlowFactoryImpl_Factory(Provider<Accounts> accountsProvider, Provider<Customizations> customizationsProvider, Provider<Shifts> shiftsProvider) {
    this.accountsProvider = accountsProvider;
    this.customizationsProvider = customizationsProvider;
    this.shiftsProvider = shiftsProvider;
  }

  @Override
  public SignInWorkFlowFactoryImpl get() {
    return newInstance(accountsProvider.get(), customizationsProvider.get(), shiftsProvider.get());
  }

  public static SignInWorkFlowFactoryImpl_Factory create(Provider<Accounts> accountsProvider, Provider<Customizations> customizationsProvider, Provider<Shifts> shiftsProvider) {
    return new SignInWorkFlowFactoryImpl_Factory(accountsProvider, customizationsProvider, shiftsProvider);
  }

  public static SignInWorkFlowFactoryImpl newInstance(Accounts accounts, Customizations customizations, Shifts shifts) {
    return new SignInWorkFlowFactoryImpl(accounts, customizations, shifts);
  }
}
