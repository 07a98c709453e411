package com.seldezo.ui;

import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.pttbuttons.PttKeyProcessor;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class PttButtonReceiver_MembersInjector implements MembersInjector<PttButtonReceiver> {
  private final Provider<Logger> _loggerProvider;

  private final Provider<Config> _configProvider;

  private final Provider<PttKeyProcessor> _pttKeyProcessorProviderProvider;

  private final Provider<PluginRegistry> _pluginRegistryProviderProvider;

  private final Provider<Diagnostics> _diagnosticsProviderProvider;

  private final Provider<AudioManager> _audioManagerProviderProvider;

  private final Provider<BlueParrottSdkConnection> _blueParrottSdkConnectionProviderProvider;

  private final Provider<AppInitDelayedAction> _appInitDelayedActionProvider;

  private final Provider<PttButtons> _pttButtonsProviderProvider;

  private final Provider<Crypto> _cryptoProvider;

  private final Provider<UiManager> _uiManagerProvider;

  private final Provider<LanguageManager> _languageManagerProvider;

  private PttButtonReceiver_MembersInjector(Provider<Logger> _loggerProvider, Provider<Config> _configProvider, Provider<PttKeyProcessor> _pttKeyProcessorProviderProvider, Provider<PluginRegistry> _pluginRegistryProviderProvider, Provider<Diagnostics> _diagnosticsProviderProvider, Provider<AudioManager> _audioManagerProviderProvider, Provider<BlueParrottSdkConnection> _blueParrottSdkConnectionProviderProvider, Provider<AppInitDelayedAction> _appInitDelayedActionProvider, Provider<PttButtons> _pttButtonsProviderProvider, Provider<Crypto> _cryptoProvider, Provider<UiManager> _uiManagerProvider, Provider<LanguageManager> _languageManagerProvider) {
    this._loggerProvider = _loggerProvider;
    this._configProvider = _configProvider;
    this._pttKeyProcessorProviderProvider = _pttKeyProcessorProviderProvider;
    this._pluginRegistryProviderProvider = _pluginRegistryProviderProvider;
    this._diagnosticsProviderProvider = _diagnosticsProviderProvider;
    this._audioManagerProviderProvider = _audioManagerProviderProvider;
    this._blueParrottSdkConnectionProviderProvider = _blueParrottSdkConnectionProviderProvider;
    this._appInitDelayedActionProvider = _appInitDelayedActionProvider;
    this._pttButtonsProviderProvider = _pttButtonsProviderProvider;
    this._cryptoProvider = _cryptoProvider;
    this._uiManagerProvider = _uiManagerProvider;
    this._languageManagerProvider = _languageManagerProvider;
  }

  public static MembersInjector<PttButtonReceiver> create(Provider<Logger> _loggerProvider, Provider<Config> _configProvider, Provider<PttKeyProcessor> _pttKeyProcessorProviderProvider, Provider<PluginRegistry> _pluginRegistryProviderProvider, Provider<Diagnostics> _diagnosticsProviderProvider, Provider<AudioManager> _audioManagerProviderProvider, Provider<BlueParrottSdkConnection> _blueParrottSdkConnectionProviderProvider, Provider<AppInitDelayedAction> _appInitDelayedActionProvider, Provider<PttButtons> _pttButtonsProviderProvider, Provider<Crypto> _cryptoProvider, Provider<UiManager> _uiManagerProvider, Provider<LanguageManager> _languageManagerProvider) {
    return new PttButtonReceiver_MembersInjector(_loggerProvider, _configProvider, _pttKeyProcessorProviderProvider, _pluginRegistryProviderProvider, _diagnosticsProviderProvider, _audioManagerProviderProvider, _blueParrottSdkConnectionProviderProvider, _appInitDelayedActionProvider, _pttButtonsProviderProvider, _cryptoProvider, _uiManagerProvider, _languageManagerProvider);
  }

  @Override
  public void injectMembers(PttButtonReceiver instance) {
    inject_logger(instance, _loggerProvider.get());
    inject_config(instance, _configProvider.get());
    inject_pttKeyProcessorProvider(instance, _pttKeyProcessorProviderProvider);
    inject_pluginRegistryProvider(instance, DoubleCheck.lazy(_pluginRegistryProviderProvider));
    inject_diagnosticsProvider(instance, DoubleCheck.lazy(_diagnosticsProviderProvider));
    inject_audioManagerProvider(instance, DoubleCheck.lazy(_audioManagerProviderProvider));
    inject_blueParrottSdkConnectionProvider(instance, DoubleCheck.lazy(_blueParrottSdkConnectionProviderProvider));
    inject_appInitDelayedAction(instance, _appInitDelayedActionProvider.get());
    inject_pttButtonsProvider(instance, DoubleCheck.lazy(_pttButtonsProviderProvider));
    inject_crypto(instance, DoubleCheck.lazy(_cryptoProvider));
    inject_uiManager(instance, _uiManagerProvider.get());
    inject_languageManager(instance, _languageManagerProvider.get());
  }

  public static void inject_logger(PttButtonReceiver instance, Logger _logger) {
    instance._logger = _logger;
  }

  public static void inject_config(PttButtonReceiver instance, Config _config) {
    instance._config = _config;
  }

  public static void inject_pttKeyProcessorProvider(PttButtonReceiver instance, javax.inject.Provider<PttKeyProcessor> _pttKeyProcessorProvider) {
    instance._pttKeyProcessorProvider = _pttKeyProcessorProvider;
  }

  public static void inject_pluginRegistryProvider(PttButtonReceiver instance, Lazy<PluginRegistry> _pluginRegistryProvider) {
    instance._pluginRegistryProvider = _pluginRegistryProvider;
  }

  public static void inject_diagnosticsProvider(PttButtonReceiver instance, Lazy<Diagnostics> _diagnosticsProvider) {
    instance._diagnosticsProvider = _diagnosticsProvider;
  }

  public static void inject_audioManagerProvider(PttButtonReceiver instance, Lazy<AudioManager> _audioManagerProvider) {
    instance._audioManagerProvider = _audioManagerProvider;
  }

  public static void inject_blueParrottSdkConnectionProvider(PttButtonReceiver instance, Lazy<BlueParrottSdkConnection> _blueParrottSdkConnectionProvider) {
    instance._blueParrottSdkConnectionProvider = _blueParrottSdkConnectionProvider;
  }

  public static void inject_appInitDelayedAction(PttButtonReceiver instance, AppInitDelayedAction _appInitDelayedAction) {
    instance._appInitDelayedAction = _appInitDelayedAction;
  }

  public static void inject_pttButtonsProvider(PttButtonReceiver instance, Lazy<PttButtons> _pttButtonsProvider) {
    instance._pttButtonsProvider = _pttButtonsProvider;
  }

  public static void inject_crypto(PttButtonReceiver instance, Lazy<Crypto> _crypto) {
    instance._crypto = _crypto;
  }

  public static void inject_uiManager(PttButtonReceiver instance, UiManager _uiManager) {
    instance._uiManager = _uiManager;
  }

  public static void inject_languageManager(PttButtonReceiver instance, LanguageManager _languageManager) {
    instance._languageManager = _languageManager;
  }
}
