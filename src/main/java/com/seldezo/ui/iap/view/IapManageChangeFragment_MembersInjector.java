package com.seldezo.ui.iap.view;

import com.seldezo.core.Logger;
import com.seldezo.core.UiManager;
import com.seldezo.localization.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class IapManageChangeFragment_MembersInjector implements MembersInjector<IapManageChangeFragment> {
  private final Provider<UiManager> uiManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Logger> loggerProvider;

  private IapManageChangeFragment_MembersInjector(Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider) {
    this.uiManagerProvider = uiManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<IapManageChangeFragment> create(Provider<UiManager> uiManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider) {
    return new IapManageChangeFragment_MembersInjector(uiManagerProvider, languageManagerProvider, loggerProvider);
  }

  @Override
  public void injectMembers(IapManageChangeFragment instance) {
    injectUiManager(instance, uiManagerProvider.get());
    injectLanguageManager(instance, languageManagerProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectUiManager(IapManageChangeFragment instance, UiManager uiManager) {
    instance.uiManager = uiManager;
  }

  public static void injectLanguageManager(IapManageChangeFragment instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  public static void injectLogger(IapManageChangeFragment instance, Logger logger) {
    instance.logger = logger;
  }
}
