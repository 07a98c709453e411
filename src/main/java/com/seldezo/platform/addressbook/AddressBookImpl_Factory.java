package com.seldezo.platform.addressbook;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddressBookImpl_Factory implements Factory<AddressBookImpl> {
  private final Provider<AddressBookStorageImpl> storageProvider;

  private AddressBookImpl_Factory(Provider<AddressBookStorageImpl> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public AddressBookImpl get() {
    return newInstance(storageProvider.get());
  }

  public static AddressBookImpl_Factory create(Provider<AddressBookStorageImpl> storageProvider) {
    return new AddressBookImpl_Factory(storageProvider);
  }

  public static AddressBookImpl newInstance(AddressBookStorageImpl storage) {
    return new AddressBookImpl(storage);
  }
}
