package com.seldezo.ui;

import com.seldezo.core.Logger;
import com.seldezo.core.images.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ImageButtonEx_MembersInjector implements MembersInjector<ImageButtonEx> {
  private final Provider<Logger> _loggerProvider;

  private final Provider<ImageLoader> _imageLoaderProvider;

  private ImageButtonEx_MembersInjector(Provider<Logger> _loggerProvider, Provider<ImageLoader> _imageLoaderProvider) {
    this._loggerProvider = _loggerProvider;
    this._imageLoaderProvider = _imageLoaderProvider;
  }

  public static MembersInjector<ImageButtonEx> create(Provider<Logger> _loggerProvider, Provider<ImageLoader> _imageLoaderProvider) {
    return new ImageButtonEx_MembersInjector(_loggerProvider, _imageLoaderProvider);
  }

  @Override
  public void injectMembers(ImageButtonEx instance) {
    inject_logger(instance, _loggerProvider.get());
    inject_imageLoader(instance, _imageLoaderProvider.get());
  }

  public static void inject_logger(ImageButtonEx instance, Logger _logger) {
    instance._logger = _logger;
  }

  public static void inject_imageLoader(ImageButtonEx instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
