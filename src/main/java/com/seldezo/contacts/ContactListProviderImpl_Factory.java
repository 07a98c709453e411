package com.seldezo.contacts;

import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.PersistingStorage;
import com.seldezo.crypto.Crypto;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContactListProviderImpl_Factory implements Factory<ContactListProviderImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<PersistingStorage> storageProviderProvider;

  private final Provider<Crypto> cryptoProviderProvider;

  private final Provider<DisplayNames> displayNamesProviderProvider;

  private final Provider<ContactDependencies> contactDependenciesProvider;

  private final Provider<ContactIdUseCase> contactIdUseCaseProvider;

  private ContactListProviderImpl_Factory(Provider<Logger> loggerProvider, Provider<PersistingStorage> storageProviderProvider, Provider<Crypto> cryptoProviderProvider, Provider<DisplayNames> displayNamesProviderProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<ContactIdUseCase> contactIdUseCaseProvider) {
    this.loggerProvider = loggerProvider;
    this.storageProviderProvider = storageProviderProvider;
    this.cryptoProviderProvider = cryptoProviderProvider;
    this.displayNamesProviderProvider = displayNamesProviderProvider;
    this.contactDependenciesProvider = contactDependenciesProvider;
    this.contactIdUseCaseProvider = contactIdUseCaseProvider;
  }

  @Override
  public ContactListProviderImpl get() {
    return newInstance(loggerProvider.get(), DoubleCheck.lazy(storageProviderProvider), DoubleCheck.lazy(cryptoProviderProvider), DoubleCheck.lazy(displayNamesProviderProvider), DoubleCheck.lazy(contactDependenciesProvider), contactIdUseCaseProvider.get());
  }

  public static ContactListProviderImpl_Factory create(Provider<Logger> loggerProvider, Provider<PersistingStorage> storageProviderProvider, Provider<Crypto> cryptoProviderProvider, Provider<DisplayNames> displayNamesProviderProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<ContactIdUseCase> contactIdUseCaseProvider) {
    return new ContactListProviderImpl_Factory(loggerProvider, storageProviderProvider, cryptoProviderProvider, displayNamesProviderProvider, contactDependenciesProvider, contactIdUseCaseProvider);
  }

  public static ContactListProviderImpl newInstance(Logger logger, Lazy<PersistingStorage> storageProvider, Lazy<Crypto> cryptoProvider, Lazy<DisplayNames> displayNamesProvider, Lazy<ContactDependencies> contactDependencies, ContactIdUseCase contactIdUseCase) {
    return new ContactListProviderImpl(logger, storageProvider, cryptoProvider, displayNamesProvider, contactDependencies, contactIdUseCase);
  }
}
