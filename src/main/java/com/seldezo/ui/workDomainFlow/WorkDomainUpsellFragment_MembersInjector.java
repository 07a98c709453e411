package com.seldezo.ui.workDomainFlow;

import com.seldezo.analytics.OnboardingAnalytics;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.localization.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class WorkDomainUpsellFragment_MembersInjector implements MembersInjector<WorkDomainUpsellFragment> {
  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<OnboardingAnalytics> analyticsProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private WorkDomainUpsellFragment_MembersInjector(Provider<LanguageManager> languageManagerProvider, Provider<OnboardingAnalytics> analyticsProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.languageManagerProvider = languageManagerProvider;
    this.analyticsProvider = analyticsProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<WorkDomainUpsellFragment> create(Provider<LanguageManager> languageManagerProvider, Provider<OnboardingAnalytics> analyticsProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new WorkDomainUpsellFragment_MembersInjector(languageManagerProvider, analyticsProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(WorkDomainUpsellFragment instance) {
    injectLanguageManager(instance, languageManagerProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectLanguageManager(WorkDomainUpsellFragment instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  public static void injectAnalytics(WorkDomainUpsellFragment instance, OnboardingAnalytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectImageLoader(WorkDomainUpsellFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
