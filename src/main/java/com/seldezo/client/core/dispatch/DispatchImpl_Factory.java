package com.seldezo.client.core.dispatch;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.GetContactsUseCase;
import com.seldezo.core.Alerter;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.dispatch.DispatchChannelChangedUseCase;
import com.seldezo.dispatch.analytics.DispatchAnalyticsImpl;
import com.seldezo.history.DownloadedAudioProcessor;
import com.seldezo.history.HistoryDownloader;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.Message;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.MessageJsonParser;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.messages.TranscriptionParser;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.buttons.GetConnectedAccessoryDisplayNameUseCase;
import com.seldezo.plugins.dispatch.DispatchApiConnection;
import com.seldezo.plugins.dispatch.DispatchHistory;
import com.seldezo.pttbus.PttBus;
import com.seldezo.ui.BackgroundHelper;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatchImpl_Factory implements Factory<DispatchImpl> {
  private final Provider<GetActiveAccountUseCase> activeAccountProvider;

  private final Provider<GetContactsUseCase> getContactsProvider;

  private final Provider<MessageJsonParser<Message>> messageParserProvider;

  private final Provider<TranscriptionParser> transcriptionParserProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<DispatchHistory> historyProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<DispatchChannelChangedUseCase> dispatchChannelChangedProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<DispatchApiConnection> apiProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider;

  private final Provider<DispatchAnalyticsImpl.Factory> analyticsFactoryProvider;

  private final Provider<CodecFactory> codecFactoryProviderProvider;

  private final Provider<MessageImageLoader> messageImageLoaderProviderProvider;

  private final Provider<HistoryDownloader> historyDownloaderProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProviderProvider;

  private final Provider<ContactManager> contactManagerProviderProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<BackgroundHelper> backgroundHelperProvider;

  private final Provider<AudioManager> audioManagerProviderProvider;

  private final Provider<DownloadedAudioProcessor> downloadedAudioProcessorProvider;

  private final Provider<MarkDispatchCallAsReadUseCase> markDispatchCallAsReadUseCaseProvider;

  private final Provider<GetConnectedAccessoryDisplayNameUseCase> getConnectedAccessoryDisplayNameUseCaseProvider;

  private final Provider<MessageNotificationManager> messageNotificationManagerProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<Config> configProvider;

  private DispatchImpl_Factory(Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<GetContactsUseCase> getContactsProvider, Provider<MessageJsonParser<Message>> messageParserProvider, Provider<TranscriptionParser> transcriptionParserProvider, Provider<PowerManager> powerManagerProvider, Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<DispatchHistory> historyProvider, Provider<Alerter> alerterProvider, Provider<MessageManager> messageManagerProvider, Provider<DispatchChannelChangedUseCase> dispatchChannelChangedProvider, Provider<UiManager> uiManagerProvider, Provider<DispatchApiConnection> apiProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider, Provider<DispatchAnalyticsImpl.Factory> analyticsFactoryProvider, Provider<CodecFactory> codecFactoryProviderProvider, Provider<MessageImageLoader> messageImageLoaderProviderProvider, Provider<HistoryDownloader> historyDownloaderProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<ContactManager> contactManagerProviderProvider, Provider<PttBus> pttBusProvider, Provider<BackgroundHelper> backgroundHelperProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<DownloadedAudioProcessor> downloadedAudioProcessorProvider, Provider<MarkDispatchCallAsReadUseCase> markDispatchCallAsReadUseCaseProvider, Provider<GetConnectedAccessoryDisplayNameUseCase> getConnectedAccessoryDisplayNameUseCaseProvider, Provider<MessageNotificationManager> messageNotificationManagerProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Config> configProvider) {
    this.activeAccountProvider = activeAccountProvider;
    this.getContactsProvider = getContactsProvider;
    this.messageParserProvider = messageParserProvider;
    this.transcriptionParserProvider = transcriptionParserProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.loggerProvider = loggerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.historyProvider = historyProvider;
    this.alerterProvider = alerterProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.dispatchChannelChangedProvider = dispatchChannelChangedProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.apiProvider = apiProvider;
    this.networkEnvironmentProviderProvider = networkEnvironmentProviderProvider;
    this.analyticsFactoryProvider = analyticsFactoryProvider;
    this.codecFactoryProviderProvider = codecFactoryProviderProvider;
    this.messageImageLoaderProviderProvider = messageImageLoaderProviderProvider;
    this.historyDownloaderProvider = historyDownloaderProvider;
    this.messageEnvironmentProviderProvider = messageEnvironmentProviderProvider;
    this.contactManagerProviderProvider = contactManagerProviderProvider;
    this.pttBusProvider = pttBusProvider;
    this.backgroundHelperProvider = backgroundHelperProvider;
    this.audioManagerProviderProvider = audioManagerProviderProvider;
    this.downloadedAudioProcessorProvider = downloadedAudioProcessorProvider;
    this.markDispatchCallAsReadUseCaseProvider = markDispatchCallAsReadUseCaseProvider;
    this.getConnectedAccessoryDisplayNameUseCaseProvider = getConnectedAccessoryDisplayNameUseCaseProvider;
    this.messageNotificationManagerProvider = messageNotificationManagerProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.configProvider = configProvider;
  }

  @Override
  public DispatchImpl get() {
    return newInstance(activeAccountProvider.get(), getContactsProvider.get(), messageParserProvider.get(), transcriptionParserProvider.get(), powerManagerProvider.get(), loggerProvider.get(), languageManagerProvider.get(), historyProvider.get(), DoubleCheck.lazy(alerterProvider), DoubleCheck.lazy(messageManagerProvider), dispatchChannelChangedProvider.get(), uiManagerProvider.get(), apiProvider.get(), networkEnvironmentProviderProvider, analyticsFactoryProvider.get(), DoubleCheck.lazy(codecFactoryProviderProvider), messageImageLoaderProviderProvider, DoubleCheck.lazy(historyDownloaderProvider), DoubleCheck.lazy(messageEnvironmentProviderProvider), DoubleCheck.lazy(contactManagerProviderProvider), pttBusProvider.get(), backgroundHelperProvider.get(), audioManagerProviderProvider, downloadedAudioProcessorProvider.get(), markDispatchCallAsReadUseCaseProvider.get(), getConnectedAccessoryDisplayNameUseCaseProvider.get(), DoubleCheck.lazy(messageNotificationManagerProvider), mainDispatcherProvider.get(), ioDispatcherProvider.get(), configProvider.get());
  }

  public static DispatchImpl_Factory create(Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<GetContactsUseCase> getContactsProvider, Provider<MessageJsonParser<Message>> messageParserProvider, Provider<TranscriptionParser> transcriptionParserProvider, Provider<PowerManager> powerManagerProvider, Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<DispatchHistory> historyProvider, Provider<Alerter> alerterProvider, Provider<MessageManager> messageManagerProvider, Provider<DispatchChannelChangedUseCase> dispatchChannelChangedProvider, Provider<UiManager> uiManagerProvider, Provider<DispatchApiConnection> apiProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider, Provider<DispatchAnalyticsImpl.Factory> analyticsFactoryProvider, Provider<CodecFactory> codecFactoryProviderProvider, Provider<MessageImageLoader> messageImageLoaderProviderProvider, Provider<HistoryDownloader> historyDownloaderProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<ContactManager> contactManagerProviderProvider, Provider<PttBus> pttBusProvider, Provider<BackgroundHelper> backgroundHelperProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<DownloadedAudioProcessor> downloadedAudioProcessorProvider, Provider<MarkDispatchCallAsReadUseCase> markDispatchCallAsReadUseCaseProvider, Provider<GetConnectedAccessoryDisplayNameUseCase> getConnectedAccessoryDisplayNameUseCaseProvider, Provider<MessageNotificationManager> messageNotificationManagerProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Config> configProvider) {
    return new DispatchImpl_Factory(activeAccountProvider, getContactsProvider, messageParserProvider, transcriptionParserProvider, powerManagerProvider, loggerProvider, languageManagerProvider, historyProvider, alerterProvider, messageManagerProvider, dispatchChannelChangedProvider, uiManagerProvider, apiProvider, networkEnvironmentProviderProvider, analyticsFactoryProvider, codecFactoryProviderProvider, messageImageLoaderProviderProvider, historyDownloaderProvider, messageEnvironmentProviderProvider, contactManagerProviderProvider, pttBusProvider, backgroundHelperProvider, audioManagerProviderProvider, downloadedAudioProcessorProvider, markDispatchCallAsReadUseCaseProvider, getConnectedAccessoryDisplayNameUseCaseProvider, messageNotificationManagerProvider, mainDispatcherProvider, ioDispatcherProvider, configProvider);
  }

  public static DispatchImpl newInstance(GetActiveAccountUseCase activeAccount, GetContactsUseCase getContacts, MessageJsonParser<Message> messageParser, TranscriptionParser transcriptionParser, PowerManager powerManager, Logger logger, LanguageManager languageManager, DispatchHistory history, Lazy<Alerter> alerter, Lazy<MessageManager> messageManager, DispatchChannelChangedUseCase dispatchChannelChanged, UiManager uiManager, DispatchApiConnection api, javax.inject.Provider<NetworkCoreEnvironment> networkEnvironmentProvider, DispatchAnalyticsImpl.Factory analyticsFactory, Lazy<CodecFactory> codecFactoryProvider, javax.inject.Provider<MessageImageLoader> messageImageLoaderProvider, Lazy<HistoryDownloader> historyDownloader, Lazy<MessageEnvironment> messageEnvironmentProvider, Lazy<ContactManager> contactManagerProvider, PttBus pttBus, BackgroundHelper backgroundHelper, javax.inject.Provider<AudioManager> audioManagerProvider, DownloadedAudioProcessor downloadedAudioProcessor, MarkDispatchCallAsReadUseCase markDispatchCallAsReadUseCase, GetConnectedAccessoryDisplayNameUseCase getConnectedAccessoryDisplayNameUseCase, Lazy<MessageNotificationManager> messageNotificationManager, CoroutineDispatcher mainDispatcher, CoroutineDispatcher ioDispatcher, Config config) {
    return new DispatchImpl(activeAccount, getContacts, messageParser, transcriptionParser, powerManager, logger, languageManager, history, alerter, messageManager, dispatchChannelChanged, uiManager, api, networkEnvironmentProvider, analyticsFactory, codecFactoryProvider, messageImageLoaderProvider, historyDownloader, messageEnvironmentProvider, contactManagerProvider, pttBus, backgroundHelper, audioManagerProvider, downloadedAudioProcessor, markDispatchCallAsReadUseCase, getConnectedAccessoryDisplayNameUseCase, messageNotificationManager, mainDispatcher, ioDispatcher, config);
  }
}
