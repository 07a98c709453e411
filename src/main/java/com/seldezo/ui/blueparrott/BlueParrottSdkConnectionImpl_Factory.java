package com.seldezo.ui.blueparrott;

import android.content.Context;

import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BlueParrottSdkConnectionImpl_Factory implements Factory<BlueParrottSdkConnectionImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<PttKeyProcessor> keyProcessorProviderProvider;

  private final Provider<PttButtons> buttonsProviderProvider;

  private final Provider<Runner> runnerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Permissions> permissionsProviderProvider;

  private final Provider<UiManager> uiManagerProviderProvider;

  private final Provider<AudioManager> audioManagerProviderProvider;

  private final Provider<Diagnostics> diagnosticsLazyProvider;

  private final Provider<BlueParrottSdkConnection> sdkConnectionProviderProvider;

  private final Provider<Config> configProvider;

  private BlueParrottSdkConnectionImpl_Factory(Provider<Context> contextProvider, Provider<PttKeyProcessor> keyProcessorProviderProvider, Provider<PttButtons> buttonsProviderProvider, Provider<Runner> runnerProvider, Provider<Logger> loggerProvider, Provider<Permissions> permissionsProviderProvider, Provider<UiManager> uiManagerProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<Diagnostics> diagnosticsLazyProvider, Provider<BlueParrottSdkConnection> sdkConnectionProviderProvider, Provider<Config> configProvider) {
    this.contextProvider = contextProvider;
    this.keyProcessorProviderProvider = keyProcessorProviderProvider;
    this.buttonsProviderProvider = buttonsProviderProvider;
    this.runnerProvider = runnerProvider;
    this.loggerProvider = loggerProvider;
    this.permissionsProviderProvider = permissionsProviderProvider;
    this.uiManagerProviderProvider = uiManagerProviderProvider;
    this.audioManagerProviderProvider = audioManagerProviderProvider;
    this.diagnosticsLazyProvider = diagnosticsLazyProvider;
    this.sdkConnectionProviderProvider = sdkConnectionProviderProvider;
    this.configProvider = configProvider;
  }

  @Override
  public BlueParrottSdkConnectionImpl get() {
    return newInstance(contextProvider.get(), keyProcessorProviderProvider, DoubleCheck.lazy(buttonsProviderProvider), runnerProvider.get(), loggerProvider.get(), permissionsProviderProvider, uiManagerProviderProvider, DoubleCheck.lazy(audioManagerProviderProvider), DoubleCheck.lazy(diagnosticsLazyProvider), DoubleCheck.lazy(sdkConnectionProviderProvider), configProvider.get());
  }

  public static BlueParrottSdkConnectionImpl_Factory create(Provider<Context> contextProvider, Provider<PttKeyProcessor> keyProcessorProviderProvider, Provider<PttButtons> buttonsProviderProvider, Provider<Runner> runnerProvider, Provider<Logger> loggerProvider, Provider<Permissions> permissionsProviderProvider, Provider<UiManager> uiManagerProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<Diagnostics> diagnosticsLazyProvider, Provider<BlueParrottSdkConnection> sdkConnectionProviderProvider, Provider<Config> configProvider) {
    return new BlueParrottSdkConnectionImpl_Factory(contextProvider, keyProcessorProviderProvider, buttonsProviderProvider, runnerProvider, loggerProvider, permissionsProviderProvider, uiManagerProviderProvider, audioManagerProviderProvider, diagnosticsLazyProvider, sdkConnectionProviderProvider, configProvider);
  }

  public static BlueParrottSdkConnectionImpl newInstance(Context context, javax.inject.Provider<PttKeyProcessor> keyProcessorProvider, Lazy<PttButtons> buttonsProvider, Runner runner, Logger logger, javax.inject.Provider<Permissions> permissionsProvider, javax.inject.Provider<UiManager> uiManagerProvider, Lazy<AudioManager> audioManagerProvider, Lazy<Diagnostics> diagnosticsLazy, Lazy<BlueParrottSdkConnection> sdkConnectionProvider, Config config) {
    return new BlueParrottSdkConnectionImpl(context, keyProcessorProvider, buttonsProvider, runner, logger, permissionsProvider, uiManagerProvider, audioManagerProvider, diagnosticsLazy, sdkConnectionProvider, config);
  }
}
