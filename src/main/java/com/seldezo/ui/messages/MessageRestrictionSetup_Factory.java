package com.seldezo.ui.messages;

import android.content.Context;

import com.seldezo.config.Config;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessageRestrictionSetup_Factory implements Factory<MessageRestrictionSetup> {
  private final Provider<Context> contextProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<MessageRestrictionReceiver> messageRestrictionReceiverProvider;

  private MessageRestrictionSetup_Factory(Provider<Context> contextProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<PowerManager> powerManagerProvider, Provider<Config> configProvider, Provider<MessageRestrictionReceiver> messageRestrictionReceiverProvider) {
    this.contextProvider = contextProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.configProvider = configProvider;
    this.messageRestrictionReceiverProvider = messageRestrictionReceiverProvider;
  }

  @Override
  public MessageRestrictionSetup get() {
    return newInstance(contextProvider.get(), DoubleCheck.lazy(messageEnvironmentProvider), uiManagerProvider.get(), languageManagerProvider.get(), DoubleCheck.lazy(powerManagerProvider), configProvider.get(), messageRestrictionReceiverProvider.get());
  }

  public static MessageRestrictionSetup_Factory create(Provider<Context> contextProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<PowerManager> powerManagerProvider, Provider<Config> configProvider, Provider<MessageRestrictionReceiver> messageRestrictionReceiverProvider) {
    return new MessageRestrictionSetup_Factory(contextProvider, messageEnvironmentProvider, uiManagerProvider, languageManagerProvider, powerManagerProvider, configProvider, messageRestrictionReceiverProvider);
  }

  public static MessageRestrictionSetup newInstance(Context context, Lazy<MessageEnvironment> messageEnvironment, UiManager uiManager, LanguageManager languageManager, Lazy<PowerManager> powerManager, Config config, MessageRestrictionReceiver messageRestrictionReceiver) {
    return new MessageRestrictionSetup(context, messageEnvironment, uiManager, languageManager, powerManager, config, messageRestrictionReceiver);
  }
}
