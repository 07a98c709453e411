package com.seldezo.ui.workDomainFlow;

import com.seldezo.analytics.OnboardingAnalytics;
import com.seldezo.config.Config;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.localization.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SignupSurveyFragment_MembersInjector implements MembersInjector<SignupSurveyFragment> {
  private final Provider<OnboardingAnalytics> analyticsProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private SignupSurveyFragment_MembersInjector(Provider<OnboardingAnalytics> analyticsProvider, Provider<LanguageManager> languageManagerProvider, Provider<Config> configProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.analyticsProvider = analyticsProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.configProvider = configProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<SignupSurveyFragment> create(Provider<OnboardingAnalytics> analyticsProvider, Provider<LanguageManager> languageManagerProvider, Provider<Config> configProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new SignupSurveyFragment_MembersInjector(analyticsProvider, languageManagerProvider, configProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(SignupSurveyFragment instance) {
    injectAnalytics(instance, analyticsProvider.get());
    injectLanguageManager(instance, languageManagerProvider.get());
    injectConfig(instance, configProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectAnalytics(SignupSurveyFragment instance, OnboardingAnalytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectLanguageManager(SignupSurveyFragment instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  public static void injectConfig(SignupSurveyFragment instance, Config config) {
    instance.config = config;
  }

  public static void injectImageLoader(SignupSurveyFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
