package com.seldezo.ui.camera.utils;

import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ImagePasser_Factory implements Factory<ImagePasser> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Config> configProvider;

  private final Provider<CameraUtils> cameraUtilsProvider;

  private ImagePasser_Factory(Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider, Provider<Config> configProvider, Provider<CameraUtils> cameraUtilsProvider) {
    this.loggerProvider = loggerProvider;
    this.cryptoProvider = cryptoProvider;
    this.configProvider = configProvider;
    this.cameraUtilsProvider = cameraUtilsProvider;
  }

  @Override
  public ImagePasser get() {
    return newInstance(loggerProvider.get(), DoubleCheck.lazy(cryptoProvider), configProvider.get(), cameraUtilsProvider.get());
  }

  public static ImagePasser_Factory create(Provider<Logger> loggerProvider, Provider<Crypto> cryptoProvider, Provider<Config> configProvider, Provider<CameraUtils> cameraUtilsProvider) {
    return new ImagePasser_Factory(loggerProvider, cryptoProvider, configProvider, cameraUtilsProvider);
  }

  public static ImagePasser newInstance(Logger logger, Lazy<Crypto> crypto, Config config, CameraUtils cameraUtils) {
    return new ImagePasser(logger, crypto, config, cameraUtils);
  }
}
