package com.seldezo.ui;

import com.seldezo.localization.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class TextingEditText_MembersInjector implements MembersInjector<TextingEditText> {
  private final Provider<LanguageManager> languageManagerProvider;

  private TextingEditText_MembersInjector(Provider<LanguageManager> languageManagerProvider) {
    this.languageManagerProvider = languageManagerProvider;
  }

  public static MembersInjector<TextingEditText> create(Provider<LanguageManager> languageManagerProvider) {
    return new TextingEditText_MembersInjector(languageManagerProvider);
  }

  @Override
  public void injectMembers(TextingEditText instance) {
    injectLanguageManager(instance, languageManagerProvider.get());
  }

  public static void injectLanguageManager(TextingEditText instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }
}
