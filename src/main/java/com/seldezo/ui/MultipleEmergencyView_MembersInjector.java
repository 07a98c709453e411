package com.seldezo.ui;

import com.seldezo.core.images.ImageLoader;
import com.seldezo.history.History;
import com.seldezo.localization.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MultipleEmergencyView_MembersInjector implements MembersInjector<MultipleEmergencyView> {
  private final Provider<History> historyProviderProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private MultipleEmergencyView_MembersInjector(Provider<History> historyProviderProvider, Provider<LanguageManager> languageManagerProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.historyProviderProvider = historyProviderProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<MultipleEmergencyView> create(Provider<History> historyProviderProvider, Provider<LanguageManager> languageManagerProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new MultipleEmergencyView_MembersInjector(historyProviderProvider, languageManagerProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(MultipleEmergencyView instance) {
    injectHistoryProvider(instance, historyProviderProvider);
    injectLanguageManager(instance, languageManagerProvider);
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectHistoryProvider(MultipleEmergencyView instance, javax.inject.Provider<History> historyProvider) {
    instance.historyProvider = historyProvider;
  }

  public static void injectLanguageManager(MultipleEmergencyView instance, javax.inject.Provider<LanguageManager> languageManager) {
    instance.languageManager = languageManager;
  }

  public static void injectImageLoader(MultipleEmergencyView instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
