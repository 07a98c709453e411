package com.seldezo.ui;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.config.Config;
import com.seldezo.contacts.CanCurrentUserSpeakInChannelUseCase;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ImageButtonVisibilityUseCaseImpl_Factory implements Factory<ImageButtonVisibilityUseCaseImpl> {
  private final Provider<CanCurrentUserSpeakInChannelUseCase> canCurrentUserSpeakInChannelProvider;

  private final Provider<OnlineStateManager> onlineStateManagerProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<ShouldShowSpecialChatbotOnboardingFeaturesUseCase> shouldShowSpecialChatbotOnboardingFeaturesProvider;

  private final Provider<GetActiveAccountUseCase> activeAccountProvider;

  private final Provider<Config> configProvider;

  private final Provider<IsSmallScreenDeviceUseCase> isSmallScreenDeviceProvider;

  private ImageButtonVisibilityUseCaseImpl_Factory(Provider<CanCurrentUserSpeakInChannelUseCase> canCurrentUserSpeakInChannelProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<LanguageManager> languageManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<ShouldShowSpecialChatbotOnboardingFeaturesUseCase> shouldShowSpecialChatbotOnboardingFeaturesProvider, Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<Config> configProvider, Provider<IsSmallScreenDeviceUseCase> isSmallScreenDeviceProvider) {
    this.canCurrentUserSpeakInChannelProvider = canCurrentUserSpeakInChannelProvider;
    this.onlineStateManagerProvider = onlineStateManagerProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.shouldShowSpecialChatbotOnboardingFeaturesProvider = shouldShowSpecialChatbotOnboardingFeaturesProvider;
    this.activeAccountProvider = activeAccountProvider;
    this.configProvider = configProvider;
    this.isSmallScreenDeviceProvider = isSmallScreenDeviceProvider;
  }

  @Override
  public ImageButtonVisibilityUseCaseImpl get() {
    return newInstance(canCurrentUserSpeakInChannelProvider.get(), onlineStateManagerProvider.get(), messageEnvironmentProvider.get(), languageManagerProvider.get(), displayNamesProvider.get(), shouldShowSpecialChatbotOnboardingFeaturesProvider.get(), activeAccountProvider.get(), configProvider.get(), isSmallScreenDeviceProvider.get());
  }

  public static ImageButtonVisibilityUseCaseImpl_Factory create(Provider<CanCurrentUserSpeakInChannelUseCase> canCurrentUserSpeakInChannelProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<LanguageManager> languageManagerProvider, Provider<DisplayNames> displayNamesProvider, Provider<ShouldShowSpecialChatbotOnboardingFeaturesUseCase> shouldShowSpecialChatbotOnboardingFeaturesProvider, Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<Config> configProvider, Provider<IsSmallScreenDeviceUseCase> isSmallScreenDeviceProvider) {
    return new ImageButtonVisibilityUseCaseImpl_Factory(canCurrentUserSpeakInChannelProvider, onlineStateManagerProvider, messageEnvironmentProvider, languageManagerProvider, displayNamesProvider, shouldShowSpecialChatbotOnboardingFeaturesProvider, activeAccountProvider, configProvider, isSmallScreenDeviceProvider);
  }

  public static ImageButtonVisibilityUseCaseImpl newInstance(CanCurrentUserSpeakInChannelUseCase canCurrentUserSpeakInChannel, OnlineStateManager onlineStateManager, MessageEnvironment messageEnvironment, LanguageManager languageManager, DisplayNames displayNames, ShouldShowSpecialChatbotOnboardingFeaturesUseCase shouldShowSpecialChatbotOnboardingFeatures, GetActiveAccountUseCase activeAccount, Config config, IsSmallScreenDeviceUseCase isSmallScreenDevice) {
    return new ImageButtonVisibilityUseCaseImpl(canCurrentUserSpeakInChannel, onlineStateManager, messageEnvironment, languageManager, displayNames, shouldShowSpecialChatbotOnboardingFeatures, activeAccount, config, isSmallScreenDevice);
  }
}
