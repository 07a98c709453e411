package com.seldezo.ui.history;

import com.seldezo.core.images.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class HistoryIndicatorView_MembersInjector implements MembersInjector<HistoryIndicatorView> {
  private final Provider<ImageLoader> imageLoaderProvider;

  private HistoryIndicatorView_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<HistoryIndicatorView> create(Provider<ImageLoader> imageLoaderProvider) {
    return new HistoryIndicatorView_MembersInjector(imageLoaderProvider);
  }

  @Override
  public void injectMembers(HistoryIndicatorView instance) {
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectImageLoader(HistoryIndicatorView instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
