package com.seldezo.core.usb;

import android.content.Context;

import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.HeadsetDisconnectHandler;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ReadUsbDataImpl_Factory implements Factory<ReadUsbDataImpl> {
  private final Provider<Context> appContextProvider;

  private final Provider<UsbDataSource> usbDataSourceProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<PttKeyProcessor> pttKeyProcessorProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<Diagnostics> diagnosticsProviderProvider;

  private final Provider<AudioManager> audioManagerProviderProvider;

  private final Provider<Config> configProvider;

  private final Provider<UsbCdcDeviceListManager> usbCdcDeviceListManagerProvider;

  private final Provider<UsbReceiver> usbReceiverFactoryProvider;

  private final Provider<HeadsetDisconnectHandler> headsetDisconnectHandlerProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProviderProvider;

  private final Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnosticsUseCaseProvider;

  private ReadUsbDataImpl_Factory(Provider<Context> appContextProvider, Provider<UsbDataSource> usbDataSourceProvider, Provider<Logger> loggerProvider, Provider<PttKeyProcessor> pttKeyProcessorProvider, Provider<CoroutineDispatcher> dispatcherProvider, Provider<PttButtons> pttButtonsProvider, Provider<Diagnostics> diagnosticsProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<Config> configProvider, Provider<UsbCdcDeviceListManager> usbCdcDeviceListManagerProvider, Provider<UsbReceiver> usbReceiverFactoryProvider, Provider<HeadsetDisconnectHandler> headsetDisconnectHandlerProvider, Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProviderProvider, Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnosticsUseCaseProvider) {
    this.appContextProvider = appContextProvider;
    this.usbDataSourceProvider = usbDataSourceProvider;
    this.loggerProvider = loggerProvider;
    this.pttKeyProcessorProvider = pttKeyProcessorProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.diagnosticsProviderProvider = diagnosticsProviderProvider;
    this.audioManagerProviderProvider = audioManagerProviderProvider;
    this.configProvider = configProvider;
    this.usbCdcDeviceListManagerProvider = usbCdcDeviceListManagerProvider;
    this.usbReceiverFactoryProvider = usbReceiverFactoryProvider;
    this.headsetDisconnectHandlerProvider = headsetDisconnectHandlerProvider;
    this.blueParrottSdkConnectionProviderProvider = blueParrottSdkConnectionProviderProvider;
    this.hardwareFailureDiagnosticsUseCaseProvider = hardwareFailureDiagnosticsUseCaseProvider;
  }

  @Override
  public ReadUsbDataImpl get() {
    return newInstance(appContextProvider.get(), usbDataSourceProvider.get(), loggerProvider.get(), pttKeyProcessorProvider.get(), dispatcherProvider.get(), DoubleCheck.lazy(pttButtonsProvider), DoubleCheck.lazy(diagnosticsProviderProvider), DoubleCheck.lazy(audioManagerProviderProvider), configProvider.get(), usbCdcDeviceListManagerProvider.get(), usbReceiverFactoryProvider, DoubleCheck.lazy(headsetDisconnectHandlerProvider), DoubleCheck.lazy(blueParrottSdkConnectionProviderProvider), DoubleCheck.lazy(hardwareFailureDiagnosticsUseCaseProvider));
  }

  public static ReadUsbDataImpl_Factory create(Provider<Context> appContextProvider, Provider<UsbDataSource> usbDataSourceProvider, Provider<Logger> loggerProvider, Provider<PttKeyProcessor> pttKeyProcessorProvider, Provider<CoroutineDispatcher> dispatcherProvider, Provider<PttButtons> pttButtonsProvider, Provider<Diagnostics> diagnosticsProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<Config> configProvider, Provider<UsbCdcDeviceListManager> usbCdcDeviceListManagerProvider, Provider<UsbReceiver> usbReceiverFactoryProvider, Provider<HeadsetDisconnectHandler> headsetDisconnectHandlerProvider, Provider<BlueParrottSdkConnection> blueParrottSdkConnectionProviderProvider, Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnosticsUseCaseProvider) {
    return new ReadUsbDataImpl_Factory(appContextProvider, usbDataSourceProvider, loggerProvider, pttKeyProcessorProvider, dispatcherProvider, pttButtonsProvider, diagnosticsProviderProvider, audioManagerProviderProvider, configProvider, usbCdcDeviceListManagerProvider, usbReceiverFactoryProvider, headsetDisconnectHandlerProvider, blueParrottSdkConnectionProviderProvider, hardwareFailureDiagnosticsUseCaseProvider);
  }

  public static ReadUsbDataImpl newInstance(Context appContext, UsbDataSource usbDataSource, Logger logger, PttKeyProcessor pttKeyProcessor, CoroutineDispatcher dispatcher, Lazy<PttButtons> pttButtons, Lazy<Diagnostics> diagnosticsProvider, Lazy<AudioManager> audioManagerProvider, Config config, UsbCdcDeviceListManager usbCdcDeviceListManager, javax.inject.Provider<UsbReceiver> usbReceiverFactory, Lazy<HeadsetDisconnectHandler> headsetDisconnectHandler, Lazy<BlueParrottSdkConnection> blueParrottSdkConnectionProvider, Lazy<HardwareFailureDiagnosticsUseCase> hardwareFailureDiagnosticsUseCase) {
    return new ReadUsbDataImpl(appContext, usbDataSource, logger, pttKeyProcessor, dispatcher, pttButtons, diagnosticsProvider, audioManagerProvider, config, usbCdcDeviceListManager, usbReceiverFactory, headsetDisconnectHandler, blueParrottSdkConnectionProvider, hardwareFailureDiagnosticsUseCase);
  }
}
