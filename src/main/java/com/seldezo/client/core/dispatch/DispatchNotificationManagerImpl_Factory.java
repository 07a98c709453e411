package com.seldezo.client.core.dispatch;

import android.content.Context;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.config.Config;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.UiManager;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.plugins.PlugInNotificationManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DispatchNotificationManagerImpl_Factory implements Factory<DispatchNotificationManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<PlugInNotificationManager> plugInNotificationManagerProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<ProfileImageHelper> profileImageHelperProvider;

  private final Provider<Config> configProvider;

  private final Provider<ForegroundActivityTracker> foregroundTrackerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<GetActiveAccountUseCase> activeAccountProvider;

  private DispatchNotificationManagerImpl_Factory(Provider<Context> contextProvider, Provider<PlugInNotificationManager> plugInNotificationManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<LanguageManager> languageManagerProvider, Provider<ProfileImageHelper> profileImageHelperProvider, Provider<Config> configProvider, Provider<ForegroundActivityTracker> foregroundTrackerProvider, Provider<UiManager> uiManagerProvider, Provider<GetActiveAccountUseCase> activeAccountProvider) {
    this.contextProvider = contextProvider;
    this.plugInNotificationManagerProvider = plugInNotificationManagerProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.profileImageHelperProvider = profileImageHelperProvider;
    this.configProvider = configProvider;
    this.foregroundTrackerProvider = foregroundTrackerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.activeAccountProvider = activeAccountProvider;
  }

  @Override
  public DispatchNotificationManagerImpl get() {
    return newInstance(contextProvider.get(), DoubleCheck.lazy(plugInNotificationManagerProvider), displayNamesProvider.get(), languageManagerProvider.get(), profileImageHelperProvider.get(), configProvider.get(), foregroundTrackerProvider.get(), uiManagerProvider.get(), activeAccountProvider.get());
  }

  public static DispatchNotificationManagerImpl_Factory create(Provider<Context> contextProvider, Provider<PlugInNotificationManager> plugInNotificationManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<LanguageManager> languageManagerProvider, Provider<ProfileImageHelper> profileImageHelperProvider, Provider<Config> configProvider, Provider<ForegroundActivityTracker> foregroundTrackerProvider, Provider<UiManager> uiManagerProvider, Provider<GetActiveAccountUseCase> activeAccountProvider) {
    return new DispatchNotificationManagerImpl_Factory(contextProvider, plugInNotificationManagerProvider, displayNamesProvider, languageManagerProvider, profileImageHelperProvider, configProvider, foregroundTrackerProvider, uiManagerProvider, activeAccountProvider);
  }

  public static DispatchNotificationManagerImpl newInstance(Context context, Lazy<PlugInNotificationManager> plugInNotificationManager, DisplayNames displayNames, LanguageManager languageManager, ProfileImageHelper profileImageHelper, Config config, ForegroundActivityTracker foregroundTracker, UiManager uiManager, GetActiveAccountUseCase activeAccount) {
    return new DispatchNotificationManagerImpl(context, plugInNotificationManager, displayNames, languageManager, profileImageHelper, config, foregroundTracker, uiManager, activeAccount);
  }
}
