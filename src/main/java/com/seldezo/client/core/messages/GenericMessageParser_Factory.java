package com.seldezo.client.core.messages;

import com.seldezo.audio.CodecFactory;
import com.seldezo.contacts.GetContactsUseCase;
import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;
import com.seldezo.messages.MessageEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GenericMessageParser_Factory implements Factory<GenericMessageParser> {
  private final Provider<GetContactsUseCase> getContactsUseCaseProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<CodecFactory> codecFactoryProvider;

  private final Provider<Crypto> cryptoProvider;

  private GenericMessageParser_Factory(Provider<GetContactsUseCase> getContactsUseCaseProvider, Provider<Logger> loggerProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<CodecFactory> codecFactoryProvider, Provider<Crypto> cryptoProvider) {
    this.getContactsUseCaseProvider = getContactsUseCaseProvider;
    this.loggerProvider = loggerProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.codecFactoryProvider = codecFactoryProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public GenericMessageParser get() {
    return newInstance(getContactsUseCaseProvider.get(), loggerProvider.get(), DoubleCheck.lazy(messageEnvironmentProvider), DoubleCheck.lazy(codecFactoryProvider), DoubleCheck.lazy(cryptoProvider));
  }

  public static GenericMessageParser_Factory create(Provider<GetContactsUseCase> getContactsUseCaseProvider, Provider<Logger> loggerProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<CodecFactory> codecFactoryProvider, Provider<Crypto> cryptoProvider) {
    return new GenericMessageParser_Factory(getContactsUseCaseProvider, loggerProvider, messageEnvironmentProvider, codecFactoryProvider, cryptoProvider);
  }

  public static GenericMessageParser newInstance(GetContactsUseCase getContactsUseCase, Logger logger, Lazy<MessageEnvironment> messageEnvironment, Lazy<CodecFactory> codecFactory, Lazy<Crypto> crypto) {
    return new GenericMessageParser(getContactsUseCase, logger, messageEnvironment, codecFactory, crypto);
  }
}
