package com.seldezo.contacts;

import com.seldezo.crypto.Crypto;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContactIdUseCaseImpl_Factory implements Factory<ContactIdUseCaseImpl> {
  private final Provider<Crypto> cryptoProvider;

  private ContactIdUseCaseImpl_Factory(Provider<Crypto> cryptoProvider) {
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public ContactIdUseCaseImpl get() {
    return newInstance(cryptoProvider.get());
  }

  public static ContactIdUseCaseImpl_Factory create(Provider<Crypto> cryptoProvider) {
    return new ContactIdUseCaseImpl_Factory(cryptoProvider);
  }

  public static ContactIdUseCaseImpl newInstance(Crypto crypto) {
    return new ContactIdUseCaseImpl(crypto);
  }
}
