package com.seldezo.client.core.emergencies;

import com.seldezo.accounts.Accounts;
import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Alerter;
import com.seldezo.core.Customizations;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.Vibrator;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.location.SendLocationHelper;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.EmergencyHelper;
import com.seldezo.pttbus.PttBus;
import com.seldezo.recents.Recents;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class EmergencyImpl_Factory implements Factory<EmergencyImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Accounts> accountsProviderProvider;

  private final Provider<Config> configProviderProvider;

  private final Provider<SignInManager> signInManageProviderProvider;

  private final Provider<PowerManager> powerManagerProviderProvider;

  private final Provider<Customizations> customizationsProviderProvider;

  private final Provider<ContactManager> contactManagerProviderProvider;

  private final Provider<Crypto> cryptoProviderProvider;

  private final Provider<Recents> recentsProviderProvider;

  private final Provider<ContactSelector> contactSelectorProviderProvider;

  private final Provider<PttBus> pttBusProviderProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProviderProvider;

  private final Provider<Alerter> alerterProviderProvider;

  private final Provider<Shifts> shiftsProviderProvider;

  private final Provider<AudioManager> audioManagerProviderProvider;

  private final Provider<MessageManager> messageManagerProviderProvider;

  private final Provider<SendLocationHelper> sendLocationHelperFactoryProvider;

  private final Provider<EmergencyHelper> emergencyHelperProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<Vibrator> vibratorProviderProvider;

  private EmergencyImpl_Factory(Provider<Logger> loggerProvider, Provider<Accounts> accountsProviderProvider, Provider<Config> configProviderProvider, Provider<SignInManager> signInManageProviderProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<Customizations> customizationsProviderProvider, Provider<ContactManager> contactManagerProviderProvider, Provider<Crypto> cryptoProviderProvider, Provider<Recents> recentsProviderProvider, Provider<ContactSelector> contactSelectorProviderProvider, Provider<PttBus> pttBusProviderProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<Alerter> alerterProviderProvider, Provider<Shifts> shiftsProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<SendLocationHelper> sendLocationHelperFactoryProvider, Provider<EmergencyHelper> emergencyHelperProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider, Provider<UiManager> uiManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<LanguageManager> languageManagerProvider, Provider<Time> timeProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<Vibrator> vibratorProviderProvider) {
    this.loggerProvider = loggerProvider;
    this.accountsProviderProvider = accountsProviderProvider;
    this.configProviderProvider = configProviderProvider;
    this.signInManageProviderProvider = signInManageProviderProvider;
    this.powerManagerProviderProvider = powerManagerProviderProvider;
    this.customizationsProviderProvider = customizationsProviderProvider;
    this.contactManagerProviderProvider = contactManagerProviderProvider;
    this.cryptoProviderProvider = cryptoProviderProvider;
    this.recentsProviderProvider = recentsProviderProvider;
    this.contactSelectorProviderProvider = contactSelectorProviderProvider;
    this.pttBusProviderProvider = pttBusProviderProvider;
    this.messageEnvironmentProviderProvider = messageEnvironmentProviderProvider;
    this.alerterProviderProvider = alerterProviderProvider;
    this.shiftsProviderProvider = shiftsProviderProvider;
    this.audioManagerProviderProvider = audioManagerProviderProvider;
    this.messageManagerProviderProvider = messageManagerProviderProvider;
    this.sendLocationHelperFactoryProvider = sendLocationHelperFactoryProvider;
    this.emergencyHelperProvider = emergencyHelperProvider;
    this.networkEnvironmentProviderProvider = networkEnvironmentProviderProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.timeProvider = timeProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.vibratorProviderProvider = vibratorProviderProvider;
  }

  @Override
  public EmergencyImpl get() {
    return newInstance(loggerProvider.get(), DoubleCheck.lazy(accountsProviderProvider), DoubleCheck.lazy(configProviderProvider), DoubleCheck.lazy(signInManageProviderProvider), DoubleCheck.lazy(powerManagerProviderProvider), DoubleCheck.lazy(customizationsProviderProvider), DoubleCheck.lazy(contactManagerProviderProvider), DoubleCheck.lazy(cryptoProviderProvider), DoubleCheck.lazy(recentsProviderProvider), DoubleCheck.lazy(contactSelectorProviderProvider), DoubleCheck.lazy(pttBusProviderProvider), DoubleCheck.lazy(messageEnvironmentProviderProvider), alerterProviderProvider, shiftsProviderProvider, audioManagerProviderProvider, messageManagerProviderProvider, sendLocationHelperFactoryProvider, emergencyHelperProvider, networkEnvironmentProviderProvider.get(), uiManagerProvider.get(), displayNamesProvider.get(), languageManagerProvider.get(), timeProvider.get(), mainDispatcherProvider.get(), DoubleCheck.lazy(vibratorProviderProvider));
  }

  public static EmergencyImpl_Factory create(Provider<Logger> loggerProvider, Provider<Accounts> accountsProviderProvider, Provider<Config> configProviderProvider, Provider<SignInManager> signInManageProviderProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<Customizations> customizationsProviderProvider, Provider<ContactManager> contactManagerProviderProvider, Provider<Crypto> cryptoProviderProvider, Provider<Recents> recentsProviderProvider, Provider<ContactSelector> contactSelectorProviderProvider, Provider<PttBus> pttBusProviderProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<Alerter> alerterProviderProvider, Provider<Shifts> shiftsProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<SendLocationHelper> sendLocationHelperFactoryProvider, Provider<EmergencyHelper> emergencyHelperProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider, Provider<UiManager> uiManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<LanguageManager> languageManagerProvider, Provider<Time> timeProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<Vibrator> vibratorProviderProvider) {
    return new EmergencyImpl_Factory(loggerProvider, accountsProviderProvider, configProviderProvider, signInManageProviderProvider, powerManagerProviderProvider, customizationsProviderProvider, contactManagerProviderProvider, cryptoProviderProvider, recentsProviderProvider, contactSelectorProviderProvider, pttBusProviderProvider, messageEnvironmentProviderProvider, alerterProviderProvider, shiftsProviderProvider, audioManagerProviderProvider, messageManagerProviderProvider, sendLocationHelperFactoryProvider, emergencyHelperProvider, networkEnvironmentProviderProvider, uiManagerProvider, displayNamesProvider, languageManagerProvider, timeProvider, mainDispatcherProvider, vibratorProviderProvider);
  }

  public static EmergencyImpl newInstance(Logger logger, Lazy<Accounts> accountsProvider, Lazy<Config> configProvider, Lazy<SignInManager> signInManageProvider, Lazy<PowerManager> powerManagerProvider, Lazy<Customizations> customizationsProvider, Lazy<ContactManager> contactManagerProvider, Lazy<Crypto> cryptoProvider, Lazy<Recents> recentsProvider, Lazy<ContactSelector> contactSelectorProvider, Lazy<PttBus> pttBusProvider, Lazy<MessageEnvironment> messageEnvironmentProvider, javax.inject.Provider<Alerter> alerterProvider, javax.inject.Provider<Shifts> shiftsProvider, javax.inject.Provider<AudioManager> audioManagerProvider, javax.inject.Provider<MessageManager> messageManagerProvider, javax.inject.Provider<SendLocationHelper> sendLocationHelperFactory, javax.inject.Provider<EmergencyHelper> emergencyHelper, NetworkCoreEnvironment networkEnvironmentProvider, UiManager uiManager, DisplayNames displayNames, LanguageManager languageManager, Time time, CoroutineDispatcher mainDispatcher, Lazy<Vibrator> vibratorProvider) {
    return new EmergencyImpl(logger, accountsProvider, configProvider, signInManageProvider, powerManagerProvider, customizationsProvider, contactManagerProvider, cryptoProvider, recentsProvider, contactSelectorProvider, pttBusProvider, messageEnvironmentProvider, alerterProvider, shiftsProvider, audioManagerProvider, messageManagerProvider, sendLocationHelperFactory, emergencyHelper, networkEnvironmentProvider, uiManager, displayNames, languageManager, time, mainDispatcher, vibratorProvider);
  }
}
