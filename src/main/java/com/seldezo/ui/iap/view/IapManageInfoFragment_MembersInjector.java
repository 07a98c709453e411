package com.seldezo.ui.iap.view;

import com.seldezo.core.Logger;
import com.seldezo.localization.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class IapManageInfoFragment_MembersInjector implements MembersInjector<IapManageInfoFragment> {
  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Logger> loggerProvider;

  private IapManageInfoFragment_MembersInjector(Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider) {
    this.languageManagerProvider = languageManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<IapManageInfoFragment> create(Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider) {
    return new IapManageInfoFragment_MembersInjector(languageManagerProvider, loggerProvider);
  }

  @Override
  public void injectMembers(IapManageInfoFragment instance) {
    injectLanguageManager(instance, languageManagerProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectLanguageManager(IapManageInfoFragment instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  public static void injectLogger(IapManageInfoFragment instance, Logger logger) {
    instance.logger = logger;
  }
}
