package com.seldezo.ui.widget;

import com.seldezo.core.images.ImageLoader;
import com.seldezo.localization.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class LabeledModeControlledCompoundButton_MembersInjector implements MembersInjector<LabeledModeControlledCompoundButton> {
  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private LabeledModeControlledCompoundButton_MembersInjector(Provider<LanguageManager> languageManagerProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.languageManagerProvider = languageManagerProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<LabeledModeControlledCompoundButton> create(Provider<LanguageManager> languageManagerProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new LabeledModeControlledCompoundButton_MembersInjector(languageManagerProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(LabeledModeControlledCompoundButton instance) {
    LabeledModeControlledView_MembersInjector.injectLanguageManager(instance, languageManagerProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectImageLoader(LabeledModeControlledCompoundButton instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
