package com.seldezo.ui;

import com.seldezo.core.images.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ImageViewEx_MembersInjector implements MembersInjector<ImageViewEx> {
  private final Provider<ImageLoader> _imageLoaderProvider;

  private ImageViewEx_MembersInjector(Provider<ImageLoader> _imageLoaderProvider) {
    this._imageLoaderProvider = _imageLoaderProvider;
  }

  public static MembersInjector<ImageViewEx> create(Provider<ImageLoader> _imageLoaderProvider) {
    return new ImageViewEx_MembersInjector(_imageLoaderProvider);
  }

  @Override
  public void injectMembers(ImageViewEx instance) {
    inject_imageLoader(instance, _imageLoaderProvider.get());
  }

  public static void inject_imageLoader(ImageViewEx instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
