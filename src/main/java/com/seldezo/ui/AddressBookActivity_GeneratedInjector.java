package com.seldezo.ui;

public interface AddressBookActivity_GeneratedInjector {
  void injectAddressBookActivity(AddressBookActivity activity);
}
