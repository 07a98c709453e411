package com.seldezo.ui;

import com.seldezo.core.images.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ProfileImageView_MembersInjector implements MembersInjector<ProfileImageView> {
  private final Provider<ImageLoader> _imageLoaderProvider;

  private ProfileImageView_MembersInjector(Provider<ImageLoader> _imageLoaderProvider) {
    this._imageLoaderProvider = _imageLoaderProvider;
  }

  public static MembersInjector<ProfileImageView> create(Provider<ImageLoader> _imageLoaderProvider) {
    return new ProfileImageView_MembersInjector(_imageLoaderProvider);
  }

  @Override
  public void injectMembers(ProfileImageView instance) {
    inject_imageLoader(instance, _imageLoaderProvider.get());
  }

  public static void inject_imageLoader(ProfileImageView instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
