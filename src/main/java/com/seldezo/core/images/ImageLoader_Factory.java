package com.seldezo.core.images;

import android.content.Context;

import com.seldezo.config.Config;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ImageLoader_Factory implements Factory<ImageLoader> {
  private final Provider<Context> contextProvider;

  private final Provider<Config> configProvider;

  private ImageLoader_Factory(Provider<Context> contextProvider, Provider<Config> configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ImageLoader get() {
    return newInstance(contextProvider.get(), configProvider.get());
  }

  public static ImageLoader_Factory create(Provider<Context> contextProvider, Provider<Config> configProvider) {
    return new ImageLoader_Factory(contextProvider, configProvider);
  }

  public static ImageLoader newInstance(Context context, Config config) {
    return new ImageLoader(context, config);
  }
}
