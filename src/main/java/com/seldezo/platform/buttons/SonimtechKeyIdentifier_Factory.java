package com.seldezo.platform.buttons;

import android.content.Context;

import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.localization.LanguageManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SonimtechKeyIdentifier_Factory implements Factory<SonimtechKeyIdentifier> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<PersistingStorage> storageProvider;

  private final Provider<Config> configProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<PttBus> pttBusProviderProvider;

  private final Provider<Diagnostics> diagnosticsProviderProvider;

  private final Provider<AudioManager> audioManagerProviderProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProviderProvider;

  private final Provider<ContactSelector> contactSelectorProviderProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private SonimtechKeyIdentifier_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<PersistingStorage> storageProvider, Provider<Config> configProvider, Provider<PttButtons> pttButtonsProvider, Provider<PttBus> pttBusProviderProvider, Provider<Diagnostics> diagnosticsProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProviderProvider, Provider<ContactSelector> contactSelectorProviderProvider, Provider<LanguageManager> languageManagerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.storageProvider = storageProvider;
    this.configProvider = configProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.pttBusProviderProvider = pttBusProviderProvider;
    this.diagnosticsProviderProvider = diagnosticsProviderProvider;
    this.audioManagerProviderProvider = audioManagerProviderProvider;
    this.blueParrottSdkConnectionProviderProvider = blueParrottSdkConnectionProviderProvider;
    this.contactSelectorProviderProvider = contactSelectorProviderProvider;
    this.languageManagerProvider = languageManagerProvider;
  }

  @Override
  public SonimtechKeyIdentifier get() {
    return newInstance(contextProvider.get(), loggerProvider.get(), storageProvider.get(), configProvider.get(), DoubleCheck.lazy(pttButtonsProvider), DoubleCheck.lazy(pttBusProviderProvider), DoubleCheck.lazy(diagnosticsProviderProvider), DoubleCheck.lazy(audioManagerProviderProvider), DoubleCheck.lazy(blueParrottSdkConnectionProviderProvider), DoubleCheck.lazy(contactSelectorProviderProvider), languageManagerProvider.get());
  }

  public static SonimtechKeyIdentifier_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<PersistingStorage> storageProvider, Provider<Config> configProvider, Provider<PttButtons> pttButtonsProvider, Provider<PttBus> pttBusProviderProvider, Provider<Diagnostics> diagnosticsProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProviderProvider, Provider<ContactSelector> contactSelectorProviderProvider, Provider<LanguageManager> languageManagerProvider) {
    return new SonimtechKeyIdentifier_Factory(contextProvider, loggerProvider, storageProvider, configProvider, pttButtonsProvider, pttBusProviderProvider, diagnosticsProviderProvider, audioManagerProviderProvider, blueParrottSdkConnectionProviderProvider, contactSelectorProviderProvider, languageManagerProvider);
  }

  public static SonimtechKeyIdentifier newInstance(Context context, Logger logger, PersistingStorage storage, Config config, Lazy<PttButtons> pttButtons, Lazy<PttBus> pttBusProvider, Lazy<Diagnostics> diagnosticsProvider, Lazy<AudioManager> audioManagerProvider, Lazy<BlueParrottSdkConnection> blueParrottSdkConnectionProvider, Lazy<ContactSelector> contactSelectorProvider, LanguageManager languageManager) {
    return new SonimtechKeyIdentifier(context, logger, storage, config, pttButtons, pttBusProvider, diagnosticsProvider, audioManagerProvider, blueParrottSdkConnectionProvider, contactSelectorProvider, languageManager);
  }
}
