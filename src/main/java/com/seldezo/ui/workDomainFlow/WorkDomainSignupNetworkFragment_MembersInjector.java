package com.seldezo.ui.workDomainFlow;

import com.seldezo.analytics.OnboardingAnalytics;
import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.links.DynamicLinkHandler;
import com.seldezo.localization.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class WorkDomainSignupNetworkFragment_MembersInjector implements MembersInjector<WorkDomainSignupNetworkFragment> {
  private final Provider<OnboardingAnalytics> analyticsProvider;

  private final Provider<DynamicLinkHandler> dynamicLinkHandlerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Config> configProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private WorkDomainSignupNetworkFragment_MembersInjector(Provider<OnboardingAnalytics> analyticsProvider, Provider<DynamicLinkHandler> dynamicLinkHandlerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.analyticsProvider = analyticsProvider;
    this.dynamicLinkHandlerProvider = dynamicLinkHandlerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<WorkDomainSignupNetworkFragment> create(Provider<OnboardingAnalytics> analyticsProvider, Provider<DynamicLinkHandler> dynamicLinkHandlerProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider, Provider<Config> configProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new WorkDomainSignupNetworkFragment_MembersInjector(analyticsProvider, dynamicLinkHandlerProvider, languageManagerProvider, loggerProvider, configProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(WorkDomainSignupNetworkFragment instance) {
    injectAnalytics(instance, analyticsProvider.get());
    injectDynamicLinkHandler(instance, dynamicLinkHandlerProvider.get());
    injectLanguageManager(instance, languageManagerProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectConfig(instance, configProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectAnalytics(WorkDomainSignupNetworkFragment instance, OnboardingAnalytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectDynamicLinkHandler(WorkDomainSignupNetworkFragment instance, DynamicLinkHandler dynamicLinkHandler) {
    instance.dynamicLinkHandler = dynamicLinkHandler;
  }

  public static void injectLanguageManager(WorkDomainSignupNetworkFragment instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  public static void injectLogger(WorkDomainSignupNetworkFragment instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectConfig(WorkDomainSignupNetworkFragment instance, Config config) {
    instance.config = config;
  }

  public static void injectImageLoader(WorkDomainSignupNetworkFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
