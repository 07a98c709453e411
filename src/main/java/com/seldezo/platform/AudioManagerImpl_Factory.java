package com.seldezo.platform;

import android.content.Context;

import com.seldezo.audio.SilencePlayer;
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothDisconnectionAlertManager;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothSppClient;
import com.seldezo.core.usb.UsbDataSource;
import com.seldezo.messages.MessageManager;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.ui.HandleMediaButtonUseCase;
import com.seldezo.util.Runner;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AudioManagerImpl_Factory implements Factory<AudioManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Config> configProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Runner> runnerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<PhoneCallStateMonitor> phoneCallMonitorLazyProvider;

  private final Provider<Diagnostics> diagnosticsLazyProvider;

  private final Provider<PttBus> pttBusLazyProvider;

  private final Provider<BluetoothLeClient> bleClientLazyProvider;

  private final Provider<BluetoothDisconnectionAlertManager> disconnectionAlertsProvider;

  private final Provider<HandleMediaButtonUseCase> mediaButtonUseCaseProvider;

  private final Provider<UsbDataSource> usbDataSourceProviderProvider;

  private final Provider<SilencePlayer> silencePlayerProviderProvider;

  private final Provider<SilencePlayer> silencePlayerProvider;

  private final Provider<ScoStarterUseCase> scoStarterProvider;

  private final Provider<ScoAnalyticsManager> scoAnalyticsProvider;

  private final Provider<AudioRouteAnalytics> routeAnalyticsProvider;

  private final Provider<BlueParrottSdkConnection> blueParrottLazyProvider;

  private final Provider<BluetoothSppClient> sppClientLazyProvider;

  private final Provider<MessageManager> messageManagerLazyProvider;

  private final Provider<PttButtons> pttButtonsLazyProvider;

  private final Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureLazyProvider;

  private AudioManagerImpl_Factory(Provider<Context> contextProvider, Provider<Config> configProvider, Provider<Logger> loggerProvider, Provider<Runner> runnerProvider, Provider<PowerManager> powerManagerProvider, Provider<Time> timeProvider, Provider<PhoneCallStateMonitor> phoneCallMonitorLazyProvider, Provider<Diagnostics> diagnosticsLazyProvider, Provider<PttBus> pttBusLazyProvider, Provider<BluetoothLeClient> bleClientLazyProvider, Provider<BluetoothDisconnectionAlertManager> disconnectionAlertsProvider, Provider<HandleMediaButtonUseCase> mediaButtonUseCaseProvider, Provider<UsbDataSource> usbDataSourceProviderProvider, Provider<SilencePlayer> silencePlayerProviderProvider, Provider<SilencePlayer> silencePlayerProvider, Provider<ScoStarterUseCase> scoStarterProvider, Provider<ScoAnalyticsManager> scoAnalyticsProvider, Provider<AudioRouteAnalytics> routeAnalyticsProvider, Provider<BlueParrottSdkConnection> blueParrottLazyProvider, Provider<BluetoothSppClient> sppClientLazyProvider, Provider<MessageManager> messageManagerLazyProvider, Provider<PttButtons> pttButtonsLazyProvider, Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureLazyProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.loggerProvider = loggerProvider;
    this.runnerProvider = runnerProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.timeProvider = timeProvider;
    this.phoneCallMonitorLazyProvider = phoneCallMonitorLazyProvider;
    this.diagnosticsLazyProvider = diagnosticsLazyProvider;
    this.pttBusLazyProvider = pttBusLazyProvider;
    this.bleClientLazyProvider = bleClientLazyProvider;
    this.disconnectionAlertsProvider = disconnectionAlertsProvider;
    this.mediaButtonUseCaseProvider = mediaButtonUseCaseProvider;
    this.usbDataSourceProviderProvider = usbDataSourceProviderProvider;
    this.silencePlayerProviderProvider = silencePlayerProviderProvider;
    this.silencePlayerProvider = silencePlayerProvider;
    this.scoStarterProvider = scoStarterProvider;
    this.scoAnalyticsProvider = scoAnalyticsProvider;
    this.routeAnalyticsProvider = routeAnalyticsProvider;
    this.blueParrottLazyProvider = blueParrottLazyProvider;
    this.sppClientLazyProvider = sppClientLazyProvider;
    this.messageManagerLazyProvider = messageManagerLazyProvider;
    this.pttButtonsLazyProvider = pttButtonsLazyProvider;
    this.hardwareFailureLazyProvider = hardwareFailureLazyProvider;
  }

  @Override
  public AudioManagerImpl get() {
    return newInstance(contextProvider.get(), configProvider.get(), loggerProvider.get(), runnerProvider.get(), powerManagerProvider.get(), timeProvider.get(), DoubleCheck.lazy(phoneCallMonitorLazyProvider), DoubleCheck.lazy(diagnosticsLazyProvider), DoubleCheck.lazy(pttBusLazyProvider), DoubleCheck.lazy(bleClientLazyProvider), disconnectionAlertsProvider.get(), mediaButtonUseCaseProvider.get(), usbDataSourceProviderProvider, silencePlayerProviderProvider, silencePlayerProvider.get(), scoStarterProvider.get(), scoAnalyticsProvider.get(), routeAnalyticsProvider.get(), DoubleCheck.lazy(blueParrottLazyProvider), DoubleCheck.lazy(sppClientLazyProvider), DoubleCheck.lazy(messageManagerLazyProvider), DoubleCheck.lazy(pttButtonsLazyProvider), DoubleCheck.lazy(hardwareFailureLazyProvider));
  }

  public static AudioManagerImpl_Factory create(Provider<Context> contextProvider, Provider<Config> configProvider, Provider<Logger> loggerProvider, Provider<Runner> runnerProvider, Provider<PowerManager> powerManagerProvider, Provider<Time> timeProvider, Provider<PhoneCallStateMonitor> phoneCallMonitorLazyProvider, Provider<Diagnostics> diagnosticsLazyProvider, Provider<PttBus> pttBusLazyProvider, Provider<BluetoothLeClient> bleClientLazyProvider, Provider<BluetoothDisconnectionAlertManager> disconnectionAlertsProvider, Provider<HandleMediaButtonUseCase> mediaButtonUseCaseProvider, Provider<UsbDataSource> usbDataSourceProviderProvider, Provider<SilencePlayer> silencePlayerProviderProvider, Provider<SilencePlayer> silencePlayerProvider, Provider<ScoStarterUseCase> scoStarterProvider, Provider<ScoAnalyticsManager> scoAnalyticsProvider, Provider<AudioRouteAnalytics> routeAnalyticsProvider, Provider<BlueParrottSdkConnection> blueParrottLazyProvider, Provider<BluetoothSppClient> sppClientLazyProvider, Provider<MessageManager> messageManagerLazyProvider, Provider<PttButtons> pttButtonsLazyProvider, Provider<HardwareFailureDiagnosticsUseCase> hardwareFailureLazyProvider) {
    return new AudioManagerImpl_Factory(contextProvider, configProvider, loggerProvider, runnerProvider, powerManagerProvider, timeProvider, phoneCallMonitorLazyProvider, diagnosticsLazyProvider, pttBusLazyProvider, bleClientLazyProvider, disconnectionAlertsProvider, mediaButtonUseCaseProvider, usbDataSourceProviderProvider, silencePlayerProviderProvider, silencePlayerProvider, scoStarterProvider, scoAnalyticsProvider, routeAnalyticsProvider, blueParrottLazyProvider, sppClientLazyProvider, messageManagerLazyProvider, pttButtonsLazyProvider, hardwareFailureLazyProvider);
  }

  public static AudioManagerImpl newInstance(Context context, Config config, Logger logger, Runner runner, PowerManager powerManager, Time time, Lazy<PhoneCallStateMonitor> phoneCallMonitorLazy, Lazy<Diagnostics> diagnosticsLazy, Lazy<PttBus> pttBusLazy, Lazy<BluetoothLeClient> bleClientLazy, BluetoothDisconnectionAlertManager disconnectionAlerts, HandleMediaButtonUseCase mediaButtonUseCase, javax.inject.Provider<UsbDataSource> usbDataSourceProvider, javax.inject.Provider<SilencePlayer> silencePlayerProvider, SilencePlayer silencePlayer, ScoStarterUseCase scoStarter, ScoAnalyticsManager scoAnalytics, AudioRouteAnalytics routeAnalytics, Lazy<BlueParrottSdkConnection> blueParrottLazy, Lazy<BluetoothSppClient> sppClientLazy, Lazy<MessageManager> messageManagerLazy, Lazy<PttButtons> pttButtonsLazy, Lazy<HardwareFailureDiagnosticsUseCase> hardwareFailureLazy) {
    return new AudioManagerImpl(context, config, logger, runner, powerManager, time, phoneCallMonitorLazy, diagnosticsLazy, pttBusLazy, bleClientLazy, disconnectionAlerts, mediaButtonUseCase, usbDataSourceProvider, silencePlayerProvider, silencePlayer, scoStarter, scoAnalytics, routeAnalytics, blueParrottLazy, sppClientLazy, messageManagerLazy, pttButtonsLazy, hardwareFailureLazy);
  }
}
