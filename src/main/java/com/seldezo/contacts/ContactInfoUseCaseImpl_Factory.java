package com.seldezo.contacts;

import android.content.Context;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContactInfoUseCaseImpl_Factory implements Factory<ContactInfoUseCaseImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<GetActiveAccountUseCase> currentAccountProvider;

  private final Provider<Time> timeProvider;

  private final Provider<UiManager> uiManagerProviderProvider;

  private ContactInfoUseCaseImpl_Factory(Provider<Context> contextProvider, Provider<SignInManager> signInManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<GetActiveAccountUseCase> currentAccountProvider, Provider<Time> timeProvider, Provider<UiManager> uiManagerProviderProvider) {
    this.contextProvider = contextProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.currentAccountProvider = currentAccountProvider;
    this.timeProvider = timeProvider;
    this.uiManagerProviderProvider = uiManagerProviderProvider;
  }

  @Override
  public ContactInfoUseCaseImpl get() {
    return newInstance(contextProvider.get(), DoubleCheck.lazy(signInManagerProvider), DoubleCheck.lazy(languageManagerProvider), DoubleCheck.lazy(displayNamesProvider), DoubleCheck.lazy(currentAccountProvider), DoubleCheck.lazy(timeProvider), DoubleCheck.lazy(uiManagerProviderProvider));
  }

  public static ContactInfoUseCaseImpl_Factory create(Provider<Context> contextProvider, Provider<SignInManager> signInManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<GetActiveAccountUseCase> currentAccountProvider, Provider<Time> timeProvider, Provider<UiManager> uiManagerProviderProvider) {
    return new ContactInfoUseCaseImpl_Factory(contextProvider, signInManagerProvider, languageManagerProvider, displayNamesProvider, currentAccountProvider, timeProvider, uiManagerProviderProvider);
  }

  public static ContactInfoUseCaseImpl newInstance(Context context, Lazy<SignInManager> signInManager, Lazy<LanguageManager> languageManager, Lazy<DisplayNames> displayNames, Lazy<GetActiveAccountUseCase> currentAccount, Lazy<Time> time, Lazy<UiManager> uiManagerProvider) {
    return new ContactInfoUseCaseImpl(context, signInManager, languageManager, displayNames, currentAccount, time, uiManagerProvider);
  }
}
