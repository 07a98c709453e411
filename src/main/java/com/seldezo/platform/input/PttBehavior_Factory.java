package com.seldezo.platform.input;

import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase;
import com.seldezo.core.Alerter;
import com.seldezo.core.Logger;
import com.seldezo.messages.MessageManager;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.speech.VoiceCommands;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PttBehavior_Factory implements Factory<PttBehavior> {
  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<PttButtonContactFinder> contactFinderProvider;

  private final Provider<CanCurrentUserSpeakInChannelUseCase> canSpeakUseCaseProvider;

  private final Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider;

  private final Provider<VoiceCommands> voiceCommandsProvider;

  private final Provider<Alerter> alerterProvider;

  private final Provider<Logger> loggerProvider;

  private PttBehavior_Factory(Provider<MessageManager> messageManagerProvider, Provider<PttButtonContactFinder> contactFinderProvider, Provider<CanCurrentUserSpeakInChannelUseCase> canSpeakUseCaseProvider, Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider, Provider<VoiceCommands> voiceCommandsProvider, Provider<Alerter> alerterProvider, Provider<Logger> loggerProvider) {
    this.messageManagerProvider = messageManagerProvider;
    this.contactFinderProvider = contactFinderProvider;
    this.canSpeakUseCaseProvider = canSpeakUseCaseProvider;
    this.phoneCallStateMonitorProvider = phoneCallStateMonitorProvider;
    this.voiceCommandsProvider = voiceCommandsProvider;
    this.alerterProvider = alerterProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public PttBehavior get() {
    return newInstance(DoubleCheck.lazy(messageManagerProvider), contactFinderProvider.get(), canSpeakUseCaseProvider.get(), phoneCallStateMonitorProvider.get(), DoubleCheck.lazy(voiceCommandsProvider), DoubleCheck.lazy(alerterProvider), loggerProvider.get());
  }

  public static PttBehavior_Factory create(Provider<MessageManager> messageManagerProvider, Provider<PttButtonContactFinder> contactFinderProvider, Provider<CanCurrentUserSpeakInChannelUseCase> canSpeakUseCaseProvider, Provider<PhoneCallStateMonitor> phoneCallStateMonitorProvider, Provider<VoiceCommands> voiceCommandsProvider, Provider<Alerter> alerterProvider, Provider<Logger> loggerProvider) {
    return new PttBehavior_Factory(messageManagerProvider, contactFinderProvider, canSpeakUseCaseProvider, phoneCallStateMonitorProvider, voiceCommandsProvider, alerterProvider, loggerProvider);
  }

  public static PttBehavior newInstance(Lazy<MessageManager> messageManager, PttButtonContactFinder contactFinder, CanCurrentUserSpeakInChannelUseCase canSpeakUseCase, PhoneCallStateMonitor phoneCallStateMonitor, Lazy<VoiceCommands> voiceCommands, Lazy<Alerter> alerter, Logger logger) {
    return new PttBehavior(messageManager, contactFinder, canSpeakUseCase, phoneCallStateMonitor, voiceCommands, alerter, logger);
  }
}
