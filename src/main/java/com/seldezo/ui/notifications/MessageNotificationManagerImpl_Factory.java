package com.seldezo.ui.notifications;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.core.Alerter;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class MessageNotificationManagerImpl_Factory implements Factory<MessageNotificationManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<ProfileImageHelper> profileImageHelperFactoryProvider;

  private final Provider<Config> configProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<MessageNotificationHelper> messageNotificationHelperProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<PttBus> pttBusLazyProvider;

  private final Provider<ContactDependencies> contactDependenciesProvider;

  private final Provider<Runner> uiRunnerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private MessageNotificationManagerImpl_Factory(Provider<Context> contextProvider, Provider<UiManager> uiManagerProvider, Provider<ProfileImageHelper> profileImageHelperFactoryProvider, Provider<Config> configProvider, Provider<Logger> loggerProvider, Provider<PttBus> pttBusProvider, Provider<Accounts> accountsProvider, Provider<MessageManager> messageManagerProvider, Provider<ContactSelector> contactSelectorProvider, Provider<LanguageManager> languageManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<MessageNotificationHelper> messageNotificationHelperProvider, Provider<Crypto> cryptoProvider, Provider<CoroutineScope> scopeProvider, Provider<PttBus> pttBusLazyProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<Runner> uiRunnerProvider, Provider<PowerManager> powerManagerProvider, Provider<Alerter> alerterProvider, Provider<Diagnostics> diagnosticsProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.contextProvider = contextProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.profileImageHelperFactoryProvider = profileImageHelperFactoryProvider;
    this.configProvider = configProvider;
    this.loggerProvider = loggerProvider;
    this.pttBusProvider = pttBusProvider;
    this.accountsProvider = accountsProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.messageNotificationHelperProvider = messageNotificationHelperProvider;
    this.cryptoProvider = cryptoProvider;
    this.scopeProvider = scopeProvider;
    this.pttBusLazyProvider = pttBusLazyProvider;
    this.contactDependenciesProvider = contactDependenciesProvider;
    this.uiRunnerProvider = uiRunnerProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.alerterProvider = alerterProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public MessageNotificationManagerImpl get() {
    return newInstance(contextProvider.get(), DoubleCheck.lazy(uiManagerProvider), profileImageHelperFactoryProvider, configProvider.get(), loggerProvider.get(), pttBusProvider.get(), DoubleCheck.lazy(accountsProvider), DoubleCheck.lazy(messageManagerProvider), DoubleCheck.lazy(contactSelectorProvider), DoubleCheck.lazy(languageManagerProvider), DoubleCheck.lazy(displayNamesProvider), DoubleCheck.lazy(messageNotificationHelperProvider), DoubleCheck.lazy(cryptoProvider), scopeProvider.get(), DoubleCheck.lazy(pttBusLazyProvider), DoubleCheck.lazy(contactDependenciesProvider), DoubleCheck.lazy(uiRunnerProvider), DoubleCheck.lazy(powerManagerProvider), DoubleCheck.lazy(alerterProvider), DoubleCheck.lazy(diagnosticsProvider), imageLoaderProvider.get());
  }

  public static MessageNotificationManagerImpl_Factory create(Provider<Context> contextProvider, Provider<UiManager> uiManagerProvider, Provider<ProfileImageHelper> profileImageHelperFactoryProvider, Provider<Config> configProvider, Provider<Logger> loggerProvider, Provider<PttBus> pttBusProvider, Provider<Accounts> accountsProvider, Provider<MessageManager> messageManagerProvider, Provider<ContactSelector> contactSelectorProvider, Provider<LanguageManager> languageManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<MessageNotificationHelper> messageNotificationHelperProvider, Provider<Crypto> cryptoProvider, Provider<CoroutineScope> scopeProvider, Provider<PttBus> pttBusLazyProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<Runner> uiRunnerProvider, Provider<PowerManager> powerManagerProvider, Provider<Alerter> alerterProvider, Provider<Diagnostics> diagnosticsProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new MessageNotificationManagerImpl_Factory(contextProvider, uiManagerProvider, profileImageHelperFactoryProvider, configProvider, loggerProvider, pttBusProvider, accountsProvider, messageManagerProvider, contactSelectorProvider, languageManagerProvider, displayNamesProvider, messageNotificationHelperProvider, cryptoProvider, scopeProvider, pttBusLazyProvider, contactDependenciesProvider, uiRunnerProvider, powerManagerProvider, alerterProvider, diagnosticsProvider, imageLoaderProvider);
  }

  public static MessageNotificationManagerImpl newInstance(Context context, Lazy<UiManager> uiManager, javax.inject.Provider<ProfileImageHelper> profileImageHelperFactory, Config config, Logger logger, PttBus pttBus, Lazy<Accounts> accounts, Lazy<MessageManager> messageManager, Lazy<ContactSelector> contactSelector, Lazy<LanguageManager> languageManager, Lazy<DisplayNames> displayNames, Lazy<MessageNotificationHelper> messageNotificationHelper, Lazy<Crypto> crypto, CoroutineScope scope, Lazy<PttBus> pttBusLazy, Lazy<ContactDependencies> contactDependencies, Lazy<Runner> uiRunner, Lazy<PowerManager> powerManager, Lazy<Alerter> alerter, Lazy<Diagnostics> diagnostics, ImageLoader imageLoader) {
    return new MessageNotificationManagerImpl(context, uiManager, profileImageHelperFactory, config, logger, pttBus, accounts, messageManager, contactSelector, languageManager, displayNames, messageNotificationHelper, crypto, scope, pttBusLazy, contactDependencies, uiRunner, powerManager, alerter, diagnostics, imageLoader);
  }
}
