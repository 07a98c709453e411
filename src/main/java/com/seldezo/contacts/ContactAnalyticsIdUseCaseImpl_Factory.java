package com.seldezo.contacts;

import com.seldezo.core.Customizations;
import com.seldezo.crypto.Crypto;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContactAnalyticsIdUseCaseImpl_Factory implements Factory<ContactAnalyticsIdUseCaseImpl> {
  private final Provider<Crypto> cryptoProvider;

  private final Provider<Customizations> customizationsProvider;

  private ContactAnalyticsIdUseCaseImpl_Factory(Provider<Crypto> cryptoProvider, Provider<Customizations> customizationsProvider) {
    this.cryptoProvider = cryptoProvider;
    this.customizationsProvider = customizationsProvider;
  }

  @Override
  public ContactAnalyticsIdUseCaseImpl get() {
    return newInstance(cryptoProvider.get(), customizationsProvider.get());
  }

  public static ContactAnalyticsIdUseCaseImpl_Factory create(Provider<Crypto> cryptoProvider, Provider<Customizations> customizationsProvider) {
    return new ContactAnalyticsIdUseCaseImpl_Factory(cryptoProvider, customizationsProvider);
  }

  public static ContactAnalyticsIdUseCaseImpl newInstance(Crypto crypto, Customizations customizations) {
    return new ContactAnalyticsIdUseCaseImpl(crypto, customizations);
  }
}
