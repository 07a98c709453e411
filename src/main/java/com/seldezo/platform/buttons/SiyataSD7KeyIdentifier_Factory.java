package com.seldezo.platform.buttons;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.client.core.NetworkGetSignOnCredentials;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Alerter;
import com.seldezo.core.Customizations;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.ui.HandleKnobContactActionUseCase;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SiyataSD7KeyIdentifier_Factory implements Factory<SiyataSD7KeyIdentifier> {
  private final Provider<Logger> loggerProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<Diagnostics> diagnosticsProviderProvider;

  private final Provider<MessageManager> messageManagerProviderProvider;

  private final Provider<ContactSelector> contactSelectorProviderProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Crypto> cryptoProviderProvider;

  private final Provider<Accounts> accountsProviderProvider;

  private final Provider<Customizations> customizationsProviderProvider;

  private final Provider<SignInManager> signInManagerProviderProvider;

  private final Provider<Runner> uiRunnerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DisplayNames> displayNamesProviderProvider;

  private final Provider<ContactInfoUseCase> contactInfoProvider;

  private final Provider<Alerter> alerterProviderProvider;

  private final Provider<HandleKnobContactActionUseCase> handleKnobContactActionUseCaseProvider;

  private final Provider<LanguageManager> languageManagerProviderProvider;

  private final Provider<NetworkGetSignOnCredentials> signOnCredentialsFactoryProvider;

  private SiyataSD7KeyIdentifier_Factory(Provider<Logger> loggerProvider, Provider<PttBus> pttBusProvider, Provider<Diagnostics> diagnosticsProviderProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<ContactSelector> contactSelectorProviderProvider, Provider<PowerManager> powerManagerProvider, Provider<Crypto> cryptoProviderProvider, Provider<Accounts> accountsProviderProvider, Provider<Customizations> customizationsProviderProvider, Provider<SignInManager> signInManagerProviderProvider, Provider<Runner> uiRunnerProvider, Provider<Context> contextProvider, Provider<DisplayNames> displayNamesProviderProvider, Provider<ContactInfoUseCase> contactInfoProvider, Provider<Alerter> alerterProviderProvider, Provider<HandleKnobContactActionUseCase> handleKnobContactActionUseCaseProvider, Provider<LanguageManager> languageManagerProviderProvider, Provider<NetworkGetSignOnCredentials> signOnCredentialsFactoryProvider) {
    this.loggerProvider = loggerProvider;
    this.pttBusProvider = pttBusProvider;
    this.diagnosticsProviderProvider = diagnosticsProviderProvider;
    this.messageManagerProviderProvider = messageManagerProviderProvider;
    this.contactSelectorProviderProvider = contactSelectorProviderProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.cryptoProviderProvider = cryptoProviderProvider;
    this.accountsProviderProvider = accountsProviderProvider;
    this.customizationsProviderProvider = customizationsProviderProvider;
    this.signInManagerProviderProvider = signInManagerProviderProvider;
    this.uiRunnerProvider = uiRunnerProvider;
    this.contextProvider = contextProvider;
    this.displayNamesProviderProvider = displayNamesProviderProvider;
    this.contactInfoProvider = contactInfoProvider;
    this.alerterProviderProvider = alerterProviderProvider;
    this.handleKnobContactActionUseCaseProvider = handleKnobContactActionUseCaseProvider;
    this.languageManagerProviderProvider = languageManagerProviderProvider;
    this.signOnCredentialsFactoryProvider = signOnCredentialsFactoryProvider;
  }

  @Override
  public SiyataSD7KeyIdentifier get() {
    return newInstance(loggerProvider.get(), pttBusProvider.get(), DoubleCheck.lazy(diagnosticsProviderProvider), messageManagerProviderProvider, DoubleCheck.lazy(contactSelectorProviderProvider), powerManagerProvider.get(), DoubleCheck.lazy(cryptoProviderProvider), DoubleCheck.lazy(accountsProviderProvider), DoubleCheck.lazy(customizationsProviderProvider), DoubleCheck.lazy(signInManagerProviderProvider), uiRunnerProvider.get(), contextProvider.get(), DoubleCheck.lazy(displayNamesProviderProvider), contactInfoProvider.get(), DoubleCheck.lazy(alerterProviderProvider), handleKnobContactActionUseCaseProvider.get(), DoubleCheck.lazy(languageManagerProviderProvider), signOnCredentialsFactoryProvider);
  }

  public static SiyataSD7KeyIdentifier_Factory create(Provider<Logger> loggerProvider, Provider<PttBus> pttBusProvider, Provider<Diagnostics> diagnosticsProviderProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<ContactSelector> contactSelectorProviderProvider, Provider<PowerManager> powerManagerProvider, Provider<Crypto> cryptoProviderProvider, Provider<Accounts> accountsProviderProvider, Provider<Customizations> customizationsProviderProvider, Provider<SignInManager> signInManagerProviderProvider, Provider<Runner> uiRunnerProvider, Provider<Context> contextProvider, Provider<DisplayNames> displayNamesProviderProvider, Provider<ContactInfoUseCase> contactInfoProvider, Provider<Alerter> alerterProviderProvider, Provider<HandleKnobContactActionUseCase> handleKnobContactActionUseCaseProvider, Provider<LanguageManager> languageManagerProviderProvider, Provider<NetworkGetSignOnCredentials> signOnCredentialsFactoryProvider) {
    return new SiyataSD7KeyIdentifier_Factory(loggerProvider, pttBusProvider, diagnosticsProviderProvider, messageManagerProviderProvider, contactSelectorProviderProvider, powerManagerProvider, cryptoProviderProvider, accountsProviderProvider, customizationsProviderProvider, signInManagerProviderProvider, uiRunnerProvider, contextProvider, displayNamesProviderProvider, contactInfoProvider, alerterProviderProvider, handleKnobContactActionUseCaseProvider, languageManagerProviderProvider, signOnCredentialsFactoryProvider);
  }

  public static SiyataSD7KeyIdentifier newInstance(Logger logger, PttBus pttBus, Lazy<Diagnostics> diagnosticsProvider, javax.inject.Provider<MessageManager> messageManagerProvider, Lazy<ContactSelector> contactSelectorProvider, PowerManager powerManager, Lazy<Crypto> cryptoProvider, Lazy<Accounts> accountsProvider, Lazy<Customizations> customizationsProvider, Lazy<SignInManager> signInManagerProvider, Runner uiRunner, Context context, Lazy<DisplayNames> displayNamesProvider, ContactInfoUseCase contactInfo, Lazy<Alerter> alerterProvider, HandleKnobContactActionUseCase handleKnobContactActionUseCase, Lazy<LanguageManager> languageManagerProvider, javax.inject.Provider<NetworkGetSignOnCredentials> signOnCredentialsFactory) {
    return new SiyataSD7KeyIdentifier(logger, pttBus, diagnosticsProvider, messageManagerProvider, contactSelectorProvider, powerManager, cryptoProvider, accountsProvider, customizationsProvider, signInManagerProvider, uiRunner, context, displayNamesProvider, contactInfo, alerterProvider, handleKnobContactActionUseCase, languageManagerProvider, signOnCredentialsFactory);
  }
}
