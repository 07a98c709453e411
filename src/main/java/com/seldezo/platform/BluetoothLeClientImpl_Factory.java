package com.seldezo.platform;

import android.content.Context;

import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.platform.buttons.BluetoothLeDeviceHelper;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BluetoothLeClientImpl_Factory implements Factory<BluetoothLeClientImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<PttButtons> buttonsProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Config> configProvider;

  private final Provider<PttKeyProcessor> keyProcessorLazyProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottSdkLazyProvider;

  private final Provider<Diagnostics> diagnosticsLazyProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<BluetoothLeDeviceHelper> deviceHelperProvider;

  private final Provider<AudioManager> audioManagerLazyProvider;

  private final Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureLazyProvider;

  private BluetoothLeClientImpl_Factory(Provider<Context> contextProvider, Provider<PttButtons> buttonsProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<PttKeyProcessor> keyProcessorLazyProvider, Provider<BlueParrottSdkConnection> blueParrottSdkLazyProvider, Provider<Diagnostics> diagnosticsLazyProvider, Provider<PowerManager> powerManagerProvider, Provider<BluetoothLeDeviceHelper> deviceHelperProvider, Provider<AudioManager> audioManagerLazyProvider, Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureLazyProvider) {
    this.contextProvider = contextProvider;
    this.buttonsProvider = buttonsProvider;
    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
    this.keyProcessorLazyProvider = keyProcessorLazyProvider;
    this.blueParrottSdkLazyProvider = blueParrottSdkLazyProvider;
    this.diagnosticsLazyProvider = diagnosticsLazyProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.deviceHelperProvider = deviceHelperProvider;
    this.audioManagerLazyProvider = audioManagerLazyProvider;
    this.hardwareFailureLazyProvider = hardwareFailureLazyProvider;
  }

  @Override
  public BluetoothLeClientImpl get() {
    return newInstance(contextProvider.get(), buttonsProvider.get(), loggerProvider.get(), configProvider.get(), DoubleCheck.lazy(keyProcessorLazyProvider), DoubleCheck.lazy(blueParrottSdkLazyProvider), DoubleCheck.lazy(diagnosticsLazyProvider), powerManagerProvider.get(), deviceHelperProvider.get(), DoubleCheck.lazy(audioManagerLazyProvider), DoubleCheck.lazy(hardwareFailureLazyProvider));
  }

  public static BluetoothLeClientImpl_Factory create(Provider<Context> contextProvider, Provider<PttButtons> buttonsProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<PttKeyProcessor> keyProcessorLazyProvider, Provider<BlueParrottSdkConnection> blueParrottSdkLazyProvider, Provider<Diagnostics> diagnosticsLazyProvider, Provider<PowerManager> powerManagerProvider, Provider<BluetoothLeDeviceHelper> deviceHelperProvider, Provider<AudioManager> audioManagerLazyProvider, Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureLazyProvider) {
    return new BluetoothLeClientImpl_Factory(contextProvider, buttonsProvider, loggerProvider, configProvider, keyProcessorLazyProvider, blueParrottSdkLazyProvider, diagnosticsLazyProvider, powerManagerProvider, deviceHelperProvider, audioManagerLazyProvider, hardwareFailureLazyProvider);
  }

  public static BluetoothLeClientImpl newInstance(Context context, PttButtons buttons, Logger logger, Config config, Lazy<PttKeyProcessor> keyProcessorLazy, Lazy<BlueParrottSdkConnection> blueParrottSdkLazy, Lazy<Diagnostics> diagnosticsLazy, PowerManager powerManager, BluetoothLeDeviceHelper deviceHelper, Lazy<AudioManager> audioManagerLazy, Lazy<HardwareFailureDiagnosticsUseCase> hardwareFailureLazy) {
    return new BluetoothLeClientImpl(context, buttons, logger, config, keyProcessorLazy, blueParrottSdkLazy, diagnosticsLazy, powerManager, deviceHelper, audioManagerLazy, hardwareFailureLazy);
  }
}
