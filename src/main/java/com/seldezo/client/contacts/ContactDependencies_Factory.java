package com.seldezo.client.contacts;

import com.seldezo.contacts.ContactAnalyticsIdUseCase;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.crypto.Crypto;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContactDependencies_Factory implements Factory<ContactDependencies> {
  private final Provider<Time> timeProvider;

  private final Provider<ContactIdUseCase> contactIdUseCaseProvider;

  private final Provider<ContactAnalyticsIdUseCase> contactAnalyticsIdUseCaseProvider;

  private final Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<Crypto> cryptoProvider;

  private ContactDependencies_Factory(Provider<Time> timeProvider, Provider<ContactIdUseCase> contactIdUseCaseProvider, Provider<ContactAnalyticsIdUseCase> contactAnalyticsIdUseCaseProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider, Provider<LanguageManager> languageManagerProvider, Provider<ContactSelector> contactSelectorProvider, Provider<Crypto> cryptoProvider) {
    this.timeProvider = timeProvider;
    this.contactIdUseCaseProvider = contactIdUseCaseProvider;
    this.contactAnalyticsIdUseCaseProvider = contactAnalyticsIdUseCaseProvider;
    this.foregroundActivityTrackerProvider = foregroundActivityTrackerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public ContactDependencies get() {
    return newInstance(DoubleCheck.lazy(timeProvider), DoubleCheck.lazy(contactIdUseCaseProvider), DoubleCheck.lazy(contactAnalyticsIdUseCaseProvider), DoubleCheck.lazy(foregroundActivityTrackerProvider), languageManagerProvider.get(), DoubleCheck.lazy(contactSelectorProvider), cryptoProvider.get());
  }

  public static ContactDependencies_Factory create(Provider<Time> timeProvider, Provider<ContactIdUseCase> contactIdUseCaseProvider, Provider<ContactAnalyticsIdUseCase> contactAnalyticsIdUseCaseProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider, Provider<LanguageManager> languageManagerProvider, Provider<ContactSelector> contactSelectorProvider, Provider<Crypto> cryptoProvider) {
    return new ContactDependencies_Factory(timeProvider, contactIdUseCaseProvider, contactAnalyticsIdUseCaseProvider, foregroundActivityTrackerProvider, languageManagerProvider, contactSelectorProvider, cryptoProvider);
  }

  public static ContactDependencies newInstance(Lazy<Time> time, Lazy<ContactIdUseCase> contactIdUseCase, Lazy<ContactAnalyticsIdUseCase> contactAnalyticsIdUseCase, Lazy<ForegroundActivityTracker> foregroundActivityTracker, LanguageManager languageManager, Lazy<ContactSelector> contactSelector, Crypto crypto) {
    return new ContactDependencies(time, contactIdUseCase, contactAnalyticsIdUseCase, foregroundActivityTracker, languageManager, contactSelector, crypto);
  }
}
