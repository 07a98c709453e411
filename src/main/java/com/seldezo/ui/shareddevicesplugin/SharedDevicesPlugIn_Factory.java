package com.seldezo.ui.shareddevicesplugin;

import android.content.Context;

import com.seldezo.config.Config;
import com.seldezo.core.Alerter;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.UiManager;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.plugins.PlugInHelper;
import com.seldezo.pttbus.PttBus;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SharedDevicesPlugIn_Factory implements Factory<SharedDevicesPlugIn> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Shifts> shiftsProvider;

  private final Provider<Config> configProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<PlugInHelper> plugInHelperProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<ForegroundActivityTracker> activityTrackerProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Alerter> alerterProvider;

  private SharedDevicesPlugIn_Factory(Provider<Logger> loggerProvider, Provider<Shifts> shiftsProvider, Provider<Config> configProvider, Provider<PttBus> pttBusProvider, Provider<PlugInHelper> plugInHelperProvider, Provider<LanguageManager> languageManagerProvider, Provider<UiManager> uiManagerProvider, Provider<ForegroundActivityTracker> activityTrackerProvider, Provider<Permissions> permissionsProvider, Provider<Context> contextProvider, Provider<Alerter> alerterProvider) {
    this.loggerProvider = loggerProvider;
    this.shiftsProvider = shiftsProvider;
    this.configProvider = configProvider;
    this.pttBusProvider = pttBusProvider;
    this.plugInHelperProvider = plugInHelperProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.activityTrackerProvider = activityTrackerProvider;
    this.permissionsProvider = permissionsProvider;
    this.contextProvider = contextProvider;
    this.alerterProvider = alerterProvider;
  }

  @Override
  public SharedDevicesPlugIn get() {
    return newInstance(loggerProvider.get(), shiftsProvider.get(), configProvider.get(), pttBusProvider.get(), plugInHelperProvider.get(), languageManagerProvider.get(), uiManagerProvider.get(), activityTrackerProvider.get(), permissionsProvider.get(), contextProvider.get(), alerterProvider.get());
  }

  public static SharedDevicesPlugIn_Factory create(Provider<Logger> loggerProvider, Provider<Shifts> shiftsProvider, Provider<Config> configProvider, Provider<PttBus> pttBusProvider, Provider<PlugInHelper> plugInHelperProvider, Provider<LanguageManager> languageManagerProvider, Provider<UiManager> uiManagerProvider, Provider<ForegroundActivityTracker> activityTrackerProvider, Provider<Permissions> permissionsProvider, Provider<Context> contextProvider, Provider<Alerter> alerterProvider) {
    return new SharedDevicesPlugIn_Factory(loggerProvider, shiftsProvider, configProvider, pttBusProvider, plugInHelperProvider, languageManagerProvider, uiManagerProvider, activityTrackerProvider, permissionsProvider, contextProvider, alerterProvider);
  }

  public static SharedDevicesPlugIn newInstance(Logger logger, Shifts shifts, Config config, PttBus pttBus, PlugInHelper plugInHelper, LanguageManager languageManager, UiManager uiManager, ForegroundActivityTracker activityTracker, Permissions permissions, Context context, Alerter alerter) {
    return new SharedDevicesPlugIn(logger, shifts, config, pttBus, plugInHelper, languageManager, uiManager, activityTracker, permissions, context, alerter);
  }
}
