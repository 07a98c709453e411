package com.seldezo.client.core;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.CodecFactory;
import com.seldezo.client.core.messages.envelope.EnvelopeTypeRepository;
import com.seldezo.config.Config;
import com.seldezo.core.Customizations;
import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.QualityOfService;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SupernodesImpl_Factory implements Factory<SupernodesImpl> {
  private final Provider<NetworkCoreEnvironment> environmentProviderProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProviderProvider;

  private final Provider<CodecFactory> codecFactoryProviderProvider;

  private final Provider<QualityOfService> qualityOfServiceProviderProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<AnalyticsController> analyticsProviderProvider;

  private final Provider<Customizations> customizationsProviderProvider;

  private final Provider<Crypto> cryptoProviderProvider;

  private final Provider<EnvelopeTypeRepository> envelopeTypeRepositoryProvider;

  private final Provider<Config> configProvider;

  private SupernodesImpl_Factory(Provider<NetworkCoreEnvironment> environmentProviderProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<CodecFactory> codecFactoryProviderProvider, Provider<QualityOfService> qualityOfServiceProviderProvider, Provider<Logger> loggerProvider, Provider<AnalyticsController> analyticsProviderProvider, Provider<Customizations> customizationsProviderProvider, Provider<Crypto> cryptoProviderProvider, Provider<EnvelopeTypeRepository> envelopeTypeRepositoryProvider, Provider<Config> configProvider) {
    this.environmentProviderProvider = environmentProviderProvider;
    this.messageEnvironmentProviderProvider = messageEnvironmentProviderProvider;
    this.codecFactoryProviderProvider = codecFactoryProviderProvider;
    this.qualityOfServiceProviderProvider = qualityOfServiceProviderProvider;
    this.loggerProvider = loggerProvider;
    this.analyticsProviderProvider = analyticsProviderProvider;
    this.customizationsProviderProvider = customizationsProviderProvider;
    this.cryptoProviderProvider = cryptoProviderProvider;
    this.envelopeTypeRepositoryProvider = envelopeTypeRepositoryProvider;
    this.configProvider = configProvider;
  }

  @Override
  public SupernodesImpl get() {
    return newInstance(DoubleCheck.lazy(environmentProviderProvider), DoubleCheck.lazy(messageEnvironmentProviderProvider), DoubleCheck.lazy(codecFactoryProviderProvider), DoubleCheck.lazy(qualityOfServiceProviderProvider), DoubleCheck.lazy(loggerProvider), DoubleCheck.lazy(analyticsProviderProvider), DoubleCheck.lazy(customizationsProviderProvider), DoubleCheck.lazy(cryptoProviderProvider), envelopeTypeRepositoryProvider.get(), configProvider.get());
  }

  public static SupernodesImpl_Factory create(Provider<NetworkCoreEnvironment> environmentProviderProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<CodecFactory> codecFactoryProviderProvider, Provider<QualityOfService> qualityOfServiceProviderProvider, Provider<Logger> loggerProvider, Provider<AnalyticsController> analyticsProviderProvider, Provider<Customizations> customizationsProviderProvider, Provider<Crypto> cryptoProviderProvider, Provider<EnvelopeTypeRepository> envelopeTypeRepositoryProvider, Provider<Config> configProvider) {
    return new SupernodesImpl_Factory(environmentProviderProvider, messageEnvironmentProviderProvider, codecFactoryProviderProvider, qualityOfServiceProviderProvider, loggerProvider, analyticsProviderProvider, customizationsProviderProvider, cryptoProviderProvider, envelopeTypeRepositoryProvider, configProvider);
  }

  public static SupernodesImpl newInstance(Lazy<NetworkCoreEnvironment> environmentProvider, Lazy<MessageEnvironment> messageEnvironmentProvider, Lazy<CodecFactory> codecFactoryProvider, Lazy<QualityOfService> qualityOfServiceProvider, Lazy<Logger> logger, Lazy<AnalyticsController> analyticsProvider, Lazy<Customizations> customizationsProvider, Lazy<Crypto> cryptoProvider, EnvelopeTypeRepository envelopeTypeRepository, Config config) {
    return new SupernodesImpl(environmentProvider, messageEnvironmentProvider, codecFactoryProvider, qualityOfServiceProvider, logger, analyticsProvider, customizationsProvider, cryptoProvider, envelopeTypeRepository, config);
  }
}
