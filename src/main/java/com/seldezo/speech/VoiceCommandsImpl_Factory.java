package com.seldezo.speech;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Alerter;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.UiManager;
import com.seldezo.emergency.Emergency;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.platform.audio.Vox;
import com.seldezo.pttbus.PttBus;
import com.seldezo.recents.Recents;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class VoiceCommandsImpl_Factory implements Factory<VoiceCommandsImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Transcriber> transcriberProvider;

  private final Provider<LanguageManager> languageProvider;

  private final Provider<Time> timeProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<Emergency> emergencyProvider;

  private final Provider<Recents> recentsProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<GetActiveAccountUseCase> activeAccountProvider;

  private final Provider<Vox> voxFactoryProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<AliasProber> aliasProberProvider;

  private final Provider<Lexicon> lexiconProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private VoiceCommandsImpl_Factory(Provider<Logger> loggerProvider, Provider<Transcriber> transcriberProvider, Provider<LanguageManager> languageProvider, Provider<Time> timeProvider, Provider<PttBus> pttBusProvider, Provider<MessageManager> messageManagerProvider, Provider<ContactSelector> contactSelectorProvider, Provider<UiManager> uiManagerProvider, Provider<Emergency> emergencyProvider, Provider<Recents> recentsProvider, Provider<Alerter> alerterProvider, Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<Vox> voxFactoryProvider, Provider<DisplayNames> displayNamesProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<AliasProber> aliasProberProvider, Provider<Lexicon> lexiconProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.loggerProvider = loggerProvider;
    this.transcriberProvider = transcriberProvider;
    this.languageProvider = languageProvider;
    this.timeProvider = timeProvider;
    this.pttBusProvider = pttBusProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.emergencyProvider = emergencyProvider;
    this.recentsProvider = recentsProvider;
    this.alerterProvider = alerterProvider;
    this.activeAccountProvider = activeAccountProvider;
    this.voxFactoryProvider = voxFactoryProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.aliasProberProvider = aliasProberProvider;
    this.lexiconProvider = lexiconProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public VoiceCommandsImpl get() {
    return newInstance(loggerProvider.get(), DoubleCheck.lazy(transcriberProvider), languageProvider.get(), timeProvider.get(), pttBusProvider.get(), DoubleCheck.lazy(messageManagerProvider), DoubleCheck.lazy(contactSelectorProvider), DoubleCheck.lazy(uiManagerProvider), DoubleCheck.lazy(emergencyProvider), DoubleCheck.lazy(recentsProvider), DoubleCheck.lazy(alerterProvider), DoubleCheck.lazy(activeAccountProvider), voxFactoryProvider, DoubleCheck.lazy(displayNamesProvider), DoubleCheck.lazy(messageEnvironmentProvider), DoubleCheck.lazy(aliasProberProvider), DoubleCheck.lazy(lexiconProvider), mainDispatcherProvider.get(), ioDispatcherProvider.get());
  }

  public static VoiceCommandsImpl_Factory create(Provider<Logger> loggerProvider, Provider<Transcriber> transcriberProvider, Provider<LanguageManager> languageProvider, Provider<Time> timeProvider, Provider<PttBus> pttBusProvider, Provider<MessageManager> messageManagerProvider, Provider<ContactSelector> contactSelectorProvider, Provider<UiManager> uiManagerProvider, Provider<Emergency> emergencyProvider, Provider<Recents> recentsProvider, Provider<Alerter> alerterProvider, Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<Vox> voxFactoryProvider, Provider<DisplayNames> displayNamesProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<AliasProber> aliasProberProvider, Provider<Lexicon> lexiconProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new VoiceCommandsImpl_Factory(loggerProvider, transcriberProvider, languageProvider, timeProvider, pttBusProvider, messageManagerProvider, contactSelectorProvider, uiManagerProvider, emergencyProvider, recentsProvider, alerterProvider, activeAccountProvider, voxFactoryProvider, displayNamesProvider, messageEnvironmentProvider, aliasProberProvider, lexiconProvider, mainDispatcherProvider, ioDispatcherProvider);
  }

  public static VoiceCommandsImpl newInstance(Logger logger, Lazy<Transcriber> transcriber, LanguageManager language, Time time, PttBus pttBus, Lazy<MessageManager> messageManager, Lazy<ContactSelector> contactSelector, Lazy<UiManager> uiManager, Lazy<Emergency> emergency, Lazy<Recents> recents, Lazy<Alerter> alerter, Lazy<GetActiveAccountUseCase> activeAccount, javax.inject.Provider<Vox> voxFactory, Lazy<DisplayNames> displayNames, Lazy<MessageEnvironment> messageEnvironment, Lazy<AliasProber> aliasProber, Lazy<Lexicon> lexicon, CoroutineDispatcher mainDispatcher, CoroutineDispatcher ioDispatcher) {
    return new VoiceCommandsImpl(logger, transcriber, language, time, pttBus, messageManager, contactSelector, uiManager, emergency, recents, alerter, activeAccount, voxFactory, displayNames, messageEnvironment, aliasProber, lexicon, mainDispatcher, ioDispatcher);
  }
}
