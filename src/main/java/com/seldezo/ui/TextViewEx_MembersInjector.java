package com.seldezo.ui;

import com.seldezo.core.images.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class TextViewEx_MembersInjector implements MembersInjector<TextViewEx> {
  private final Provider<ImageLoader> _imageLoaderProvider;

  private TextViewEx_MembersInjector(Provider<ImageLoader> _imageLoaderProvider) {
    this._imageLoaderProvider = _imageLoaderProvider;
  }

  public static MembersInjector<TextViewEx> create(Provider<ImageLoader> _imageLoaderProvider) {
    return new TextViewEx_MembersInjector(_imageLoaderProvider);
  }

  @Override
  public void injectMembers(TextViewEx instance) {
    inject_imageLoader(instance, _imageLoaderProvider.get());
  }

  public static void inject_imageLoader(TextViewEx instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
