package com.seldezo.ui;

import android.content.Context;

import com.seldezo.config.Config;
import com.seldezo.core.DisplayNames;
import com.seldezo.localization.LanguageManager;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessageToastImpl_Factory implements Factory<MessageToastImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<Runner> runnerProvider;

  private final Provider<Config> configProvider;

  private MessageToastImpl_Factory(Provider<Context> contextProvider, Provider<LanguageManager> languageManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<Runner> runnerProvider, Provider<Config> configProvider) {
    this.contextProvider = contextProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.runnerProvider = runnerProvider;
    this.configProvider = configProvider;
  }

  @Override
  public MessageToastImpl get() {
    return newInstance(contextProvider.get(), languageManagerProvider.get(), displayNamesProvider.get(), DoubleCheck.lazy(runnerProvider), configProvider.get());
  }

  public static MessageToastImpl_Factory create(Provider<Context> contextProvider, Provider<LanguageManager> languageManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<Runner> runnerProvider, Provider<Config> configProvider) {
    return new MessageToastImpl_Factory(contextProvider, languageManagerProvider, displayNamesProvider, runnerProvider, configProvider);
  }

  public static MessageToastImpl newInstance(Context context, LanguageManager languageManager, DisplayNames displayNames, Lazy<Runner> runner, Config config) {
    return new MessageToastImpl(context, languageManager, displayNames, runner, config);
  }
}
