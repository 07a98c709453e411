package com.seldezo.ui.profileupdate;

import com.seldezo.accounts.Accounts;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.core.Logger;
import com.seldezo.core.SignInManager;
import com.seldezo.invitecoworker.CoworkerJoinNotification;
import com.seldezo.plugins.PlugInHelper;
import com.seldezo.pttbus.PttBus;
import com.seldezo.zac.ExternalConfigSetup;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import java.util.Optional;

public final class ProfileUpdatePlugIn_Factory implements Factory<ProfileUpdatePlugIn> {
  private final Provider<Optional<ExternalConfigSetup>> externalConfigSetupProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<PlugInHelper> plugInHelperProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<CoworkerJoinNotification> coworkerJoinNotificationProvider;

  private ProfileUpdatePlugIn_Factory(Provider<Optional<ExternalConfigSetup>> externalConfigSetupProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<Logger> loggerProvider, Provider<PttBus> pttBusProvider, Provider<PlugInHelper> plugInHelperProvider, Provider<SignInManager> signInManagerProvider, Provider<Accounts> accountsProvider, Provider<CoworkerJoinNotification> coworkerJoinNotificationProvider) {
    this.externalConfigSetupProvider = externalConfigSetupProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.loggerProvider = loggerProvider;
    this.pttBusProvider = pttBusProvider;
    this.plugInHelperProvider = plugInHelperProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.accountsProvider = accountsProvider;
    this.coworkerJoinNotificationProvider = coworkerJoinNotificationProvider;
  }

  @Override
  public ProfileUpdatePlugIn get() {
    return newInstance(externalConfigSetupProvider.get(), DoubleCheck.lazy(firebaseConfigProvider), loggerProvider.get(), pttBusProvider.get(), plugInHelperProvider.get(), signInManagerProvider.get(), accountsProvider.get(), coworkerJoinNotificationProvider.get());
  }

  public static ProfileUpdatePlugIn_Factory create(Provider<Optional<ExternalConfigSetup>> externalConfigSetupProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<Logger> loggerProvider, Provider<PttBus> pttBusProvider, Provider<PlugInHelper> plugInHelperProvider, Provider<SignInManager> signInManagerProvider, Provider<Accounts> accountsProvider, Provider<CoworkerJoinNotification> coworkerJoinNotificationProvider) {
    return new ProfileUpdatePlugIn_Factory(externalConfigSetupProvider, firebaseConfigProvider, loggerProvider, pttBusProvider, plugInHelperProvider, signInManagerProvider, accountsProvider, coworkerJoinNotificationProvider);
  }

  public static ProfileUpdatePlugIn newInstance(Optional<ExternalConfigSetup> externalConfigSetup, Lazy<FirebaseConfig> firebaseConfig, Logger logger, PttBus pttBus, PlugInHelper plugInHelper, SignInManager signInManager, Accounts accounts, CoworkerJoinNotification coworkerJoinNotification) {
    return new ProfileUpdatePlugIn(externalConfigSetup, firebaseConfig, logger, pttBus, plugInHelper, signInManager, accounts, coworkerJoinNotification);
  }
}
