package com.seldezo.core.bluetooth;

import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.localization.LanguageManager;
import com.seldezo.pttbuttons.BlackListInricoB01UseCase;
import com.seldezo.pttbuttons.PttButtons;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BluetoothSppClientImpl_Factory implements Factory<BluetoothSppClientImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<BluetoothLeClient> leClientProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<BlackListInricoB01UseCase> blackListInricoB01UseCaseProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider;

  private final Provider<BluetoothSppClient> bluetoothSppClientProvider;

  private final Provider<Config> configProvider;

  private final Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnosticsUseCaseProvider;

  private BluetoothSppClientImpl_Factory(Provider<Logger> loggerProvider, Provider<BluetoothLeClient> leClientProvider, Provider<LanguageManager> languageManagerProvider, Provider<PttButtons> pttButtonsProvider, Provider<BlackListInricoB01UseCase> blackListInricoB01UseCaseProvider, Provider<Diagnostics> diagnosticsProvider, Provider<AudioManager> audioManagerProvider, Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider, Provider<BluetoothSppClient> bluetoothSppClientProvider, Provider<Config> configProvider, Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnosticsUseCaseProvider) {
    this.loggerProvider = loggerProvider;
    this.leClientProvider = leClientProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.blackListInricoB01UseCaseProvider = blackListInricoB01UseCaseProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.blueParrottSdkConnectionProvider = blueParrottSdkConnectionProvider;
    this.bluetoothSppClientProvider = bluetoothSppClientProvider;
    this.configProvider = configProvider;
    this.hardwareFailureDiagnosticsUseCaseProvider = hardwareFailureDiagnosticsUseCaseProvider;
  }

  @Override
  public BluetoothSppClientImpl get() {
    return newInstance(loggerProvider.get(), leClientProvider.get(), languageManagerProvider.get(), pttButtonsProvider.get(), blackListInricoB01UseCaseProvider.get(), DoubleCheck.lazy(diagnosticsProvider), DoubleCheck.lazy(audioManagerProvider), DoubleCheck.lazy(blueParrottSdkConnectionProvider), DoubleCheck.lazy(bluetoothSppClientProvider), configProvider.get(), DoubleCheck.lazy(hardwareFailureDiagnosticsUseCaseProvider));
  }

  public static BluetoothSppClientImpl_Factory create(Provider<Logger> loggerProvider, Provider<BluetoothLeClient> leClientProvider, Provider<LanguageManager> languageManagerProvider, Provider<PttButtons> pttButtonsProvider, Provider<BlackListInricoB01UseCase> blackListInricoB01UseCaseProvider, Provider<Diagnostics> diagnosticsProvider, Provider<AudioManager> audioManagerProvider, Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProvider, Provider<BluetoothSppClient> bluetoothSppClientProvider, Provider<Config> configProvider, Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnosticsUseCaseProvider) {
    return new BluetoothSppClientImpl_Factory(loggerProvider, leClientProvider, languageManagerProvider, pttButtonsProvider, blackListInricoB01UseCaseProvider, diagnosticsProvider, audioManagerProvider, blueParrottSdkConnectionProvider, bluetoothSppClientProvider, configProvider, hardwareFailureDiagnosticsUseCaseProvider);
  }

  public static BluetoothSppClientImpl newInstance(Logger logger, BluetoothLeClient leClient, LanguageManager languageManager, PttButtons pttButtons, BlackListInricoB01UseCase blackListInricoB01UseCase, Lazy<Diagnostics> diagnostics, Lazy<AudioManager> audioManager, Lazy<BlueParrottSdkConnection> blueParrottSdkConnection, Lazy<BluetoothSppClient> bluetoothSppClient, Config config, Lazy<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnosticsUseCase) {
    return new BluetoothSppClientImpl(logger, leClient, languageManager, pttButtons, blackListInricoB01UseCase, diagnostics, audioManager, blueParrottSdkConnection, bluetoothSppClient, config, hardwareFailureDiagnosticsUseCase);
  }
}
