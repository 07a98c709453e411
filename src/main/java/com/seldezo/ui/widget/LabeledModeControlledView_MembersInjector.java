package com.seldezo.ui.widget;

import com.seldezo.localization.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class LabeledModeControlledView_MembersInjector<T, V extends android.view.View> implements MembersInjector<LabeledModeControlledView<T, V>> {
  private final Provider<LanguageManager> languageManagerProvider;

  private LabeledModeControlledView_MembersInjector(Provider<LanguageManager> languageManagerProvider) {
    this.languageManagerProvider = languageManagerProvider;
  }

  public static <T, V extends android.view.View> MembersInjector<LabeledModeControlledView<T, V>> create(Provider<LanguageManager> languageManagerProvider) {
    return new LabeledModeControlledView_MembersInjector<>(languageManagerProvider);
  }

  @Override
  public void injectMembers(LabeledModeControlledView<T, V> instance) {
    injectLanguageManager(instance, languageManagerProvider.get());
  }

  public static <T, V extends android.view.View> void injectLanguageManager(LabeledModeControlledView<T, V> instance, LanguageManager languageManager) {
    instance.setLanguageManager(languageManager);
  }
}
