package com.seldezo.history;

import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Diagnostics;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.pttbus.PttBus;
import com.seldezo.ui.BackgroundHelper;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChannelHistoryDownloadUseCaseImpl_Factory implements Factory<ChannelHistoryDownloadUseCaseImpl> {
  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<HistoryDownloader> historyDownloaderProvider;

  private final Provider<Config> configProvider;

  private final Provider<Time> timeProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<BackgroundHelper> backgroundHelperProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<ChannelHistoryDownloadAnalytics> analyticsProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<DownloadedTextMessageProcessor> textMessageProcessorProvider;

  private final Provider<DownloadedCallAlertProcessor> callAlertProcessorProvider;

  private final Provider<DownloadedAudioProcessor> audioProcessorProvider;

  private ChannelHistoryDownloadUseCaseImpl_Factory(Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<HistoryDownloader> historyDownloaderProvider, Provider<Config> configProvider, Provider<Time> timeProvider, Provider<PttBus> pttBusProvider, Provider<Diagnostics> diagnosticsProvider, Provider<BackgroundHelper> backgroundHelperProvider, Provider<AudioManager> audioManagerProvider, Provider<ChannelHistoryDownloadAnalytics> analyticsProvider, Provider<ContactSelector> contactSelectorProvider, Provider<ContactManager> contactManagerProvider, Provider<DownloadedTextMessageProcessor> textMessageProcessorProvider, Provider<DownloadedCallAlertProcessor> callAlertProcessorProvider, Provider<DownloadedAudioProcessor> audioProcessorProvider) {
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.historyDownloaderProvider = historyDownloaderProvider;
    this.configProvider = configProvider;
    this.timeProvider = timeProvider;
    this.pttBusProvider = pttBusProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.backgroundHelperProvider = backgroundHelperProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.analyticsProvider = analyticsProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.textMessageProcessorProvider = textMessageProcessorProvider;
    this.callAlertProcessorProvider = callAlertProcessorProvider;
    this.audioProcessorProvider = audioProcessorProvider;
  }

  @Override
  public ChannelHistoryDownloadUseCaseImpl get() {
    return newInstance(networkEnvironmentProvider.get(), historyDownloaderProvider.get(), configProvider.get(), timeProvider.get(), pttBusProvider.get(), diagnosticsProvider.get(), backgroundHelperProvider.get(), audioManagerProvider.get(), analyticsProvider.get(), contactSelectorProvider.get(), contactManagerProvider.get(), textMessageProcessorProvider.get(), callAlertProcessorProvider.get(), audioProcessorProvider.get());
  }

  public static ChannelHistoryDownloadUseCaseImpl_Factory create(Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<HistoryDownloader> historyDownloaderProvider, Provider<Config> configProvider, Provider<Time> timeProvider, Provider<PttBus> pttBusProvider, Provider<Diagnostics> diagnosticsProvider, Provider<BackgroundHelper> backgroundHelperProvider, Provider<AudioManager> audioManagerProvider, Provider<ChannelHistoryDownloadAnalytics> analyticsProvider, Provider<ContactSelector> contactSelectorProvider, Provider<ContactManager> contactManagerProvider, Provider<DownloadedTextMessageProcessor> textMessageProcessorProvider, Provider<DownloadedCallAlertProcessor> callAlertProcessorProvider, Provider<DownloadedAudioProcessor> audioProcessorProvider) {
    return new ChannelHistoryDownloadUseCaseImpl_Factory(networkEnvironmentProvider, historyDownloaderProvider, configProvider, timeProvider, pttBusProvider, diagnosticsProvider, backgroundHelperProvider, audioManagerProvider, analyticsProvider, contactSelectorProvider, contactManagerProvider, textMessageProcessorProvider, callAlertProcessorProvider, audioProcessorProvider);
  }

  public static ChannelHistoryDownloadUseCaseImpl newInstance(NetworkCoreEnvironment networkEnvironment, HistoryDownloader historyDownloader, Config config, Time time, PttBus pttBus, Diagnostics diagnostics, BackgroundHelper backgroundHelper, AudioManager audioManager, ChannelHistoryDownloadAnalytics analytics, ContactSelector contactSelector, ContactManager contactManager, DownloadedTextMessageProcessor textMessageProcessor, DownloadedCallAlertProcessor callAlertProcessor, DownloadedAudioProcessor audioProcessor) {
    return new ChannelHistoryDownloadUseCaseImpl(networkEnvironment, historyDownloader, config, time, pttBus, diagnostics, backgroundHelper, audioManager, analytics, contactSelector, contactManager, textMessageProcessor, callAlertProcessor, audioProcessor);
  }
}
