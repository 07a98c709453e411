package com.seldezo.ui.shareddevicesplugin;

import com.seldezo.core.images.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class TrackingButton_MembersInjector implements MembersInjector<TrackingButton> {
  private final Provider<ImageLoader> imageLoaderProvider;

  private TrackingButton_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<TrackingButton> create(Provider<ImageLoader> imageLoaderProvider) {
    return new TrackingButton_MembersInjector(imageLoaderProvider);
  }

  @Override
  public void injectMembers(TrackingButton instance) {
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectImageLoader(TrackingButton instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
