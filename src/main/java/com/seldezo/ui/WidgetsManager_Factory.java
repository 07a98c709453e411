package com.seldezo.ui;

import android.content.Context;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.core.Alerter;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WidgetsManager_Factory implements Factory<WidgetsManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<ProfileImageHelper> profileImageHelperProviderProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<ImageButtonVisibilityUseCase> imageButtonVisibilityUseCaseProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<ContactDependencies> contactDependenciesProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private WidgetsManager_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<PowerManager> powerManagerProvider, Provider<UiManager> uiManagerProvider, Provider<PttBus> pttBusProvider, Provider<ProfileImageHelper> profileImageHelperProviderProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<ContactSelector> contactSelectorProvider, Provider<SignInManager> signInManagerProvider, Provider<Alerter> alerterProvider, Provider<ImageButtonVisibilityUseCase> imageButtonVisibilityUseCaseProvider, Provider<DisplayNames> displayNamesProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<MessageManager> messageManagerProvider, Provider<Config> configProvider, Provider<LanguageManager> languageManagerProvider, Provider<Crypto> cryptoProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.pttBusProvider = pttBusProvider;
    this.profileImageHelperProviderProvider = profileImageHelperProviderProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.alerterProvider = alerterProvider;
    this.imageButtonVisibilityUseCaseProvider = imageButtonVisibilityUseCaseProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.contactDependenciesProvider = contactDependenciesProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.configProvider = configProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.cryptoProvider = cryptoProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public WidgetsManager get() {
    return newInstance(contextProvider.get(), loggerProvider.get(), powerManagerProvider.get(), DoubleCheck.lazy(uiManagerProvider), DoubleCheck.lazy(pttBusProvider), profileImageHelperProviderProvider, getActiveAccountUseCaseProvider.get(), DoubleCheck.lazy(contactSelectorProvider), DoubleCheck.lazy(signInManagerProvider), DoubleCheck.lazy(alerterProvider), imageButtonVisibilityUseCaseProvider.get(), DoubleCheck.lazy(displayNamesProvider), DoubleCheck.lazy(contactDependenciesProvider), DoubleCheck.lazy(networkEnvironmentProvider), DoubleCheck.lazy(messageEnvironmentProvider), DoubleCheck.lazy(messageManagerProvider), configProvider.get(), languageManagerProvider.get(), DoubleCheck.lazy(cryptoProvider), imageLoaderProvider.get());
  }

  public static WidgetsManager_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<PowerManager> powerManagerProvider, Provider<UiManager> uiManagerProvider, Provider<PttBus> pttBusProvider, Provider<ProfileImageHelper> profileImageHelperProviderProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<ContactSelector> contactSelectorProvider, Provider<SignInManager> signInManagerProvider, Provider<Alerter> alerterProvider, Provider<ImageButtonVisibilityUseCase> imageButtonVisibilityUseCaseProvider, Provider<DisplayNames> displayNamesProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<MessageManager> messageManagerProvider, Provider<Config> configProvider, Provider<LanguageManager> languageManagerProvider, Provider<Crypto> cryptoProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new WidgetsManager_Factory(contextProvider, loggerProvider, powerManagerProvider, uiManagerProvider, pttBusProvider, profileImageHelperProviderProvider, getActiveAccountUseCaseProvider, contactSelectorProvider, signInManagerProvider, alerterProvider, imageButtonVisibilityUseCaseProvider, displayNamesProvider, contactDependenciesProvider, networkEnvironmentProvider, messageEnvironmentProvider, messageManagerProvider, configProvider, languageManagerProvider, cryptoProvider, imageLoaderProvider);
  }

  public static WidgetsManager newInstance(Context context, Logger logger, PowerManager powerManager, Lazy<UiManager> uiManager, Lazy<PttBus> pttBus, javax.inject.Provider<ProfileImageHelper> profileImageHelperProvider, GetActiveAccountUseCase getActiveAccountUseCase, Lazy<ContactSelector> contactSelector, Lazy<SignInManager> signInManager, Lazy<Alerter> alerter, ImageButtonVisibilityUseCase imageButtonVisibilityUseCase, Lazy<DisplayNames> displayNames, Lazy<ContactDependencies> contactDependencies, Lazy<NetworkCoreEnvironment> networkEnvironment, Lazy<MessageEnvironment> messageEnvironment, Lazy<MessageManager> messageManager, Config config, LanguageManager languageManager, Lazy<Crypto> crypto, ImageLoader imageLoader) {
    return new WidgetsManager(context, logger, powerManager, uiManager, pttBus, profileImageHelperProvider, getActiveAccountUseCase, contactSelector, signInManager, alerter, imageButtonVisibilityUseCase, displayNames, contactDependencies, networkEnvironment, messageEnvironment, messageManager, config, languageManager, crypto, imageLoader);
  }
}
