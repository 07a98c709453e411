package com.seldezo.platform.addressbook;

import android.content.Context;

import com.seldezo.crypto.Crypto;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddressBookStorageImpl_Factory implements Factory<AddressBookStorageImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Crypto> cryptoProvider;

  private AddressBookStorageImpl_Factory(Provider<Context> contextProvider, Provider<Crypto> cryptoProvider) {
    this.contextProvider = contextProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public AddressBookStorageImpl get() {
    return newInstance(contextProvider.get(), cryptoProvider.get());
  }

  public static AddressBookStorageImpl_Factory create(Provider<Context> contextProvider, Provider<Crypto> cryptoProvider) {
    return new AddressBookStorageImpl_Factory(contextProvider, cryptoProvider);
  }

  public static AddressBookStorageImpl newInstance(Context context, Crypto crypto) {
    return new AddressBookStorageImpl(context, crypto);
  }
}
