package com.seldezo.notifications;

import android.content.Context;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsTimer;
import com.seldezo.ui.notifications.PrimaryNotificationHelper;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class NotificationStatusEnvironmentImpl_Factory implements Factory<NotificationStatusEnvironmentImpl> {
  private final Provider<Context> appContextProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<ProfileImageHelper> profileImageHelperFactoryProvider;

  private final Provider<Config> configProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<OnlineStatusManager> onlineStatusManagerProvider;

  private final Provider<GetActiveAccountUseCase> activeAccountUseCaseProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProviderProvider;

  private final Provider<MessageManager> messageManagerProviderProvider;

  private final Provider<Recents> recentsProviderProvider;

  private final Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProviderProvider;

  private final Provider<DisplayNames> displayNamesProviderProvider;

  private final Provider<ContactInfoUseCase> contactInfoProviderProvider;

  private final Provider<ContactSelector> contactSelectorProviderProvider;

  private final Provider<RecentsTimer> recentsTimerFactoryProvider;

  private final Provider<PrimaryNotificationHelper> primaryNotificationHelperProvider;

  private final Provider<Runner> uiRunnerProviderProvider;

  private final Provider<AudioManager> audioManagerProviderProvider;

  private NotificationStatusEnvironmentImpl_Factory(Provider<Context> appContextProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<ProfileImageHelper> profileImageHelperFactoryProvider, Provider<Config> configProvider, Provider<LanguageManager> languageManagerProvider, Provider<UiManager> uiManagerProvider, Provider<SignInManager> signInManagerProvider, Provider<OnlineStatusManager> onlineStatusManagerProvider, Provider<GetActiveAccountUseCase> activeAccountUseCaseProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<Recents> recentsProviderProvider, Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProviderProvider, Provider<DisplayNames> displayNamesProviderProvider, Provider<ContactInfoUseCase> contactInfoProviderProvider, Provider<ContactSelector> contactSelectorProviderProvider, Provider<RecentsTimer> recentsTimerFactoryProvider, Provider<PrimaryNotificationHelper> primaryNotificationHelperProvider, Provider<Runner> uiRunnerProviderProvider, Provider<AudioManager> audioManagerProviderProvider) {
    this.appContextProvider = appContextProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.profileImageHelperFactoryProvider = profileImageHelperFactoryProvider;
    this.configProvider = configProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.onlineStatusManagerProvider = onlineStatusManagerProvider;
    this.activeAccountUseCaseProvider = activeAccountUseCaseProvider;
    this.messageEnvironmentProviderProvider = messageEnvironmentProviderProvider;
    this.messageManagerProviderProvider = messageManagerProviderProvider;
    this.recentsProviderProvider = recentsProviderProvider;
    this.contactInvitationNotificationManagerProviderProvider = contactInvitationNotificationManagerProviderProvider;
    this.displayNamesProviderProvider = displayNamesProviderProvider;
    this.contactInfoProviderProvider = contactInfoProviderProvider;
    this.contactSelectorProviderProvider = contactSelectorProviderProvider;
    this.recentsTimerFactoryProvider = recentsTimerFactoryProvider;
    this.primaryNotificationHelperProvider = primaryNotificationHelperProvider;
    this.uiRunnerProviderProvider = uiRunnerProviderProvider;
    this.audioManagerProviderProvider = audioManagerProviderProvider;
  }

  @Override
  public NotificationStatusEnvironmentImpl get() {
    return newInstance(appContextProvider.get(), mainDispatcherProvider.get(), profileImageHelperFactoryProvider, configProvider.get(), languageManagerProvider.get(), uiManagerProvider.get(), signInManagerProvider.get(), onlineStatusManagerProvider.get(), activeAccountUseCaseProvider.get(), DoubleCheck.lazy(messageEnvironmentProviderProvider), DoubleCheck.lazy(messageManagerProviderProvider), DoubleCheck.lazy(recentsProviderProvider), DoubleCheck.lazy(contactInvitationNotificationManagerProviderProvider), DoubleCheck.lazy(displayNamesProviderProvider), DoubleCheck.lazy(contactInfoProviderProvider), DoubleCheck.lazy(contactSelectorProviderProvider), recentsTimerFactoryProvider, primaryNotificationHelperProvider.get(), DoubleCheck.lazy(uiRunnerProviderProvider), DoubleCheck.lazy(audioManagerProviderProvider));
  }

  public static NotificationStatusEnvironmentImpl_Factory create(Provider<Context> appContextProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<ProfileImageHelper> profileImageHelperFactoryProvider, Provider<Config> configProvider, Provider<LanguageManager> languageManagerProvider, Provider<UiManager> uiManagerProvider, Provider<SignInManager> signInManagerProvider, Provider<OnlineStatusManager> onlineStatusManagerProvider, Provider<GetActiveAccountUseCase> activeAccountUseCaseProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<Recents> recentsProviderProvider, Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProviderProvider, Provider<DisplayNames> displayNamesProviderProvider, Provider<ContactInfoUseCase> contactInfoProviderProvider, Provider<ContactSelector> contactSelectorProviderProvider, Provider<RecentsTimer> recentsTimerFactoryProvider, Provider<PrimaryNotificationHelper> primaryNotificationHelperProvider, Provider<Runner> uiRunnerProviderProvider, Provider<AudioManager> audioManagerProviderProvider) {
    return new NotificationStatusEnvironmentImpl_Factory(appContextProvider, mainDispatcherProvider, profileImageHelperFactoryProvider, configProvider, languageManagerProvider, uiManagerProvider, signInManagerProvider, onlineStatusManagerProvider, activeAccountUseCaseProvider, messageEnvironmentProviderProvider, messageManagerProviderProvider, recentsProviderProvider, contactInvitationNotificationManagerProviderProvider, displayNamesProviderProvider, contactInfoProviderProvider, contactSelectorProviderProvider, recentsTimerFactoryProvider, primaryNotificationHelperProvider, uiRunnerProviderProvider, audioManagerProviderProvider);
  }

  public static NotificationStatusEnvironmentImpl newInstance(Context appContext, CoroutineDispatcher mainDispatcher, javax.inject.Provider<ProfileImageHelper> profileImageHelperFactory, Config config, LanguageManager languageManager, UiManager uiManager, SignInManager signInManager, OnlineStatusManager onlineStatusManager, GetActiveAccountUseCase activeAccountUseCase, Lazy<MessageEnvironment> messageEnvironmentProvider, Lazy<MessageManager> messageManagerProvider, Lazy<Recents> recentsProvider, Lazy<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider, Lazy<DisplayNames> displayNamesProvider, Lazy<ContactInfoUseCase> contactInfoProvider, Lazy<ContactSelector> contactSelectorProvider, javax.inject.Provider<RecentsTimer> recentsTimerFactory, PrimaryNotificationHelper primaryNotificationHelper, Lazy<Runner> uiRunnerProvider, Lazy<AudioManager> audioManagerProvider) {
    return new NotificationStatusEnvironmentImpl(appContext, mainDispatcher, profileImageHelperFactory, config, languageManager, uiManager, signInManager, onlineStatusManager, activeAccountUseCase, messageEnvironmentProvider, messageManagerProvider, recentsProvider, contactInvitationNotificationManagerProvider, displayNamesProvider, contactInfoProvider, contactSelectorProvider, recentsTimerFactory, primaryNotificationHelper, uiRunnerProvider, audioManagerProvider);
  }
}
