package com.seldezo.pttbuttons;

import android.content.Context;

import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothSppClient;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PttButtonsImpl_Factory implements Factory<PttButtonsImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Config> configProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<BluetoothLeClient> bluetoothLeClientProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<PttButtonAddRemoveAnalytics> buttonAnalyticsProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottSdkProvider;

  private final Provider<BluetoothSppClient> bluetoothSppClientProvider;

  private final Provider<Crypto> cryptoProvider;

  private PttButtonsImpl_Factory(Provider<Context> contextProvider, Provider<Config> configProvider, Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Diagnostics> diagnosticsProvider, Provider<BluetoothLeClient> bluetoothLeClientProvider, Provider<AudioManager> audioManagerProvider, Provider<PttButtonAddRemoveAnalytics> buttonAnalyticsProvider, Provider<BlueParrottSdkConnection> blueParrottSdkProvider, Provider<BluetoothSppClient> bluetoothSppClientProvider, Provider<Crypto> cryptoProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.loggerProvider = loggerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.bluetoothLeClientProvider = bluetoothLeClientProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.buttonAnalyticsProvider = buttonAnalyticsProvider;
    this.blueParrottSdkProvider = blueParrottSdkProvider;
    this.bluetoothSppClientProvider = bluetoothSppClientProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public PttButtonsImpl get() {
    return newInstance(contextProvider.get(), configProvider.get(), loggerProvider.get(), languageManagerProvider.get(), DoubleCheck.lazy(diagnosticsProvider), DoubleCheck.lazy(bluetoothLeClientProvider), DoubleCheck.lazy(audioManagerProvider), DoubleCheck.lazy(buttonAnalyticsProvider), DoubleCheck.lazy(blueParrottSdkProvider), DoubleCheck.lazy(bluetoothSppClientProvider), DoubleCheck.lazy(cryptoProvider));
  }

  public static PttButtonsImpl_Factory create(Provider<Context> contextProvider, Provider<Config> configProvider, Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Diagnostics> diagnosticsProvider, Provider<BluetoothLeClient> bluetoothLeClientProvider, Provider<AudioManager> audioManagerProvider, Provider<PttButtonAddRemoveAnalytics> buttonAnalyticsProvider, Provider<BlueParrottSdkConnection> blueParrottSdkProvider, Provider<BluetoothSppClient> bluetoothSppClientProvider, Provider<Crypto> cryptoProvider) {
    return new PttButtonsImpl_Factory(contextProvider, configProvider, loggerProvider, languageManagerProvider, diagnosticsProvider, bluetoothLeClientProvider, audioManagerProvider, buttonAnalyticsProvider, blueParrottSdkProvider, bluetoothSppClientProvider, cryptoProvider);
  }

  public static PttButtonsImpl newInstance(Context context, Config config, Logger logger, LanguageManager languageManager, Lazy<Diagnostics> diagnostics, Lazy<BluetoothLeClient> bluetoothLeClient, Lazy<AudioManager> audioManager, Lazy<PttButtonAddRemoveAnalytics> buttonAnalytics, Lazy<BlueParrottSdkConnection> blueParrottSdk, Lazy<BluetoothSppClient> bluetoothSppClient, Lazy<Crypto> crypto) {
    return new PttButtonsImpl(context, config, logger, languageManager, diagnostics, bluetoothLeClient, audioManager, buttonAnalytics, blueParrottSdk, bluetoothSppClient, crypto);
  }
}
