package com.seldezo.core;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.CustomTabsSeldezoWorkController;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.History;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.profiles.ChatbotPictureCache;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.sso.SsoCustomTabsController;
import com.seldezo.ui.camera.utils.ImagePasser;
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class UiManagerImpl_Factory implements Factory<UiManagerImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<Time> timeProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<Context> contextProvider;

  private final Provider<MessageNotificationManager> messageNotificationManagerProvider;

  private final Provider<ProfileManager> temporaryProfileCacheProvider;

  private final Provider<PersistingProfileCache> permanentProfileCacheProvider;

  private final Provider<PictureCacheManager> smallPictureManagerProvider;

  private final Provider<PictureCacheManager> largePictureManagerProvider;

  private final Provider<ChatbotPictureCache> chatbotPictureCacheProvider;

  private final Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider;

  private final Provider<History> historyProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<SsoCustomTabsController> ssoCustomTabsControllerProvider;

  private final Provider<CustomTabsSeldezoWorkController> customTabsSeldezoWorkControllerProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Emergency> emergencyProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  private final Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<ImagePasser> imagePasserProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCaseProvider;

  private UiManagerImpl_Factory(Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Config> configProvider, Provider<PttBus> pttBusProvider, Provider<AudioManager> audioManagerProvider, Provider<ContactSelector> contactSelectorProvider, Provider<Crypto> cryptoProvider, Provider<Time> timeProvider, Provider<PowerManager> powerManagerProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Context> contextProvider, Provider<MessageNotificationManager> messageNotificationManagerProvider, Provider<ProfileManager> temporaryProfileCacheProvider, Provider<PersistingProfileCache> permanentProfileCacheProvider, Provider<PictureCacheManager> smallPictureManagerProvider, Provider<PictureCacheManager> largePictureManagerProvider, Provider<ChatbotPictureCache> chatbotPictureCacheProvider, Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider, Provider<History> historyProvider, Provider<SignInManager> signInManagerProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<MessageManager> messageManagerProvider, Provider<SsoCustomTabsController> ssoCustomTabsControllerProvider, Provider<CustomTabsSeldezoWorkController> customTabsSeldezoWorkControllerProvider, Provider<Accounts> accountsProvider, Provider<Emergency> emergencyProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<ImagePasser> imagePasserProvider, Provider<ImageLoader> imageLoaderProvider, Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCaseProvider) {
    this.loggerProvider = loggerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.configProvider = configProvider;
    this.pttBusProvider = pttBusProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.cryptoProvider = cryptoProvider;
    this.timeProvider = timeProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.contextProvider = contextProvider;
    this.messageNotificationManagerProvider = messageNotificationManagerProvider;
    this.temporaryProfileCacheProvider = temporaryProfileCacheProvider;
    this.permanentProfileCacheProvider = permanentProfileCacheProvider;
    this.smallPictureManagerProvider = smallPictureManagerProvider;
    this.largePictureManagerProvider = largePictureManagerProvider;
    this.chatbotPictureCacheProvider = chatbotPictureCacheProvider;
    this.crosslinkPictureCacheManagerProvider = crosslinkPictureCacheManagerProvider;
    this.historyProvider = historyProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.ssoCustomTabsControllerProvider = ssoCustomTabsControllerProvider;
    this.customTabsSeldezoWorkControllerProvider = customTabsSeldezoWorkControllerProvider;
    this.accountsProvider = accountsProvider;
    this.emergencyProvider = emergencyProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
    this.foregroundActivityTrackerProvider = foregroundActivityTrackerProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.imagePasserProvider = imagePasserProvider;
    this.imageLoaderProvider = imageLoaderProvider;
    this.accessoryNotificationUiEnabledUseCaseProvider = accessoryNotificationUiEnabledUseCaseProvider;
  }

  @Override
  public UiManagerImpl get() {
    return newInstance(loggerProvider.get(), DoubleCheck.lazy(languageManagerProvider), DoubleCheck.lazy(configProvider), DoubleCheck.lazy(pttBusProvider), DoubleCheck.lazy(audioManagerProvider), DoubleCheck.lazy(contactSelectorProvider), cryptoProvider.get(), timeProvider.get(), DoubleCheck.lazy(powerManagerProvider), DoubleCheck.lazy(getActiveAccountUseCaseProvider), contextProvider.get(), DoubleCheck.lazy(messageNotificationManagerProvider), DoubleCheck.lazy(temporaryProfileCacheProvider), DoubleCheck.lazy(permanentProfileCacheProvider), DoubleCheck.lazy(smallPictureManagerProvider), DoubleCheck.lazy(largePictureManagerProvider), chatbotPictureCacheProvider.get(), DoubleCheck.lazy(crosslinkPictureCacheManagerProvider), historyProvider, DoubleCheck.lazy(signInManagerProvider), messageEnvironmentProvider, DoubleCheck.lazy(messageManagerProvider), DoubleCheck.lazy(ssoCustomTabsControllerProvider), DoubleCheck.lazy(customTabsSeldezoWorkControllerProvider), DoubleCheck.lazy(accountsProvider), DoubleCheck.lazy(emergencyProvider), mainDispatcherProvider.get(), DoubleCheck.lazy(foregroundActivityTrackerProvider), DoubleCheck.lazy(firebaseConfigProvider), DoubleCheck.lazy(imagePasserProvider), imageLoaderProvider.get(), DoubleCheck.lazy(accessoryNotificationUiEnabledUseCaseProvider));
  }

  public static UiManagerImpl_Factory create(Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Config> configProvider, Provider<PttBus> pttBusProvider, Provider<AudioManager> audioManagerProvider, Provider<ContactSelector> contactSelectorProvider, Provider<Crypto> cryptoProvider, Provider<Time> timeProvider, Provider<PowerManager> powerManagerProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Context> contextProvider, Provider<MessageNotificationManager> messageNotificationManagerProvider, Provider<ProfileManager> temporaryProfileCacheProvider, Provider<PersistingProfileCache> permanentProfileCacheProvider, Provider<PictureCacheManager> smallPictureManagerProvider, Provider<PictureCacheManager> largePictureManagerProvider, Provider<ChatbotPictureCache> chatbotPictureCacheProvider, Provider<CrosslinkPictureCacheManager> crosslinkPictureCacheManagerProvider, Provider<History> historyProvider, Provider<SignInManager> signInManagerProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<MessageManager> messageManagerProvider, Provider<SsoCustomTabsController> ssoCustomTabsControllerProvider, Provider<CustomTabsSeldezoWorkController> customTabsSeldezoWorkControllerProvider, Provider<Accounts> accountsProvider, Provider<Emergency> emergencyProvider, Provider<CoroutineDispatcher> mainDispatcherProvider, Provider<ForegroundActivityTracker> foregroundActivityTrackerProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<ImagePasser> imagePasserProvider, Provider<ImageLoader> imageLoaderProvider, Provider<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCaseProvider) {
    return new UiManagerImpl_Factory(loggerProvider, languageManagerProvider, configProvider, pttBusProvider, audioManagerProvider, contactSelectorProvider, cryptoProvider, timeProvider, powerManagerProvider, getActiveAccountUseCaseProvider, contextProvider, messageNotificationManagerProvider, temporaryProfileCacheProvider, permanentProfileCacheProvider, smallPictureManagerProvider, largePictureManagerProvider, chatbotPictureCacheProvider, crosslinkPictureCacheManagerProvider, historyProvider, signInManagerProvider, messageEnvironmentProvider, messageManagerProvider, ssoCustomTabsControllerProvider, customTabsSeldezoWorkControllerProvider, accountsProvider, emergencyProvider, mainDispatcherProvider, foregroundActivityTrackerProvider, firebaseConfigProvider, imagePasserProvider, imageLoaderProvider, accessoryNotificationUiEnabledUseCaseProvider);
  }

  public static UiManagerImpl newInstance(Logger logger, Lazy<LanguageManager> languageManager, Lazy<Config> config, Lazy<PttBus> pttBus, Lazy<AudioManager> audioManager, Lazy<ContactSelector> contactSelector, Crypto crypto, Time time, Lazy<PowerManager> powerManager, Lazy<GetActiveAccountUseCase> getActiveAccountUseCase, Context context, Lazy<MessageNotificationManager> messageNotificationManager, Lazy<ProfileManager> temporaryProfileCache, Lazy<PersistingProfileCache> permanentProfileCache, Lazy<PictureCacheManager> smallPictureManager, Lazy<PictureCacheManager> largePictureManager, ChatbotPictureCache chatbotPictureCache, Lazy<CrosslinkPictureCacheManager> crosslinkPictureCacheManager, javax.inject.Provider<History> history, Lazy<SignInManager> signInManager, javax.inject.Provider<MessageEnvironment> messageEnvironment, Lazy<MessageManager> messageManager, Lazy<SsoCustomTabsController> ssoCustomTabsController, Lazy<CustomTabsSeldezoWorkController> customTabsSeldezoWorkController, Lazy<Accounts> accounts, Lazy<Emergency> emergency, CoroutineDispatcher mainDispatcher, Lazy<ForegroundActivityTracker> foregroundActivityTracker, Lazy<FirebaseConfig> firebaseConfig, Lazy<ImagePasser> imagePasser, ImageLoader imageLoader, Lazy<AccessoryNotificationUiEnabledUseCase> accessoryNotificationUiEnabledUseCase) {
    return new UiManagerImpl(logger, languageManager, config, pttBus, audioManager, contactSelector, crypto, time, powerManager, getActiveAccountUseCase, context, messageNotificationManager, temporaryProfileCache, permanentProfileCache, smallPictureManager, largePictureManager, chatbotPictureCache, crosslinkPictureCacheManager, history, signInManager, messageEnvironment, messageManager, ssoCustomTabsController, customTabsSeldezoWorkController, accounts, emergency, mainDispatcher, foregroundActivityTracker, firebaseConfig, imagePasser, imageLoader, accessoryNotificationUiEnabledUseCase);
  }
}
