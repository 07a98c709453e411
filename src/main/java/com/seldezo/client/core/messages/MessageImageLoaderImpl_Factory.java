package com.seldezo.client.core.messages;

import com.seldezo.contacts.ContactManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.HttpClient;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessageImageLoaderImpl_Factory implements Factory<MessageImageLoaderImpl> {
  private final Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProviderProvider;

  private final Provider<HttpClient> httpClientFactoryProvider;

  private final Provider<ContactManager> contactManagerProviderProvider;

  private MessageImageLoaderImpl_Factory(Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<HttpClient> httpClientFactoryProvider, Provider<ContactManager> contactManagerProviderProvider) {
    this.networkEnvironmentProviderProvider = networkEnvironmentProviderProvider;
    this.messageEnvironmentProviderProvider = messageEnvironmentProviderProvider;
    this.httpClientFactoryProvider = httpClientFactoryProvider;
    this.contactManagerProviderProvider = contactManagerProviderProvider;
  }

  @Override
  public MessageImageLoaderImpl get() {
    return newInstance(DoubleCheck.lazy(networkEnvironmentProviderProvider), DoubleCheck.lazy(messageEnvironmentProviderProvider), httpClientFactoryProvider, DoubleCheck.lazy(contactManagerProviderProvider));
  }

  public static MessageImageLoaderImpl_Factory create(Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<HttpClient> httpClientFactoryProvider, Provider<ContactManager> contactManagerProviderProvider) {
    return new MessageImageLoaderImpl_Factory(networkEnvironmentProviderProvider, messageEnvironmentProviderProvider, httpClientFactoryProvider, contactManagerProviderProvider);
  }

  public static MessageImageLoaderImpl newInstance(Lazy<NetworkCoreEnvironment> networkEnvironmentProvider, Lazy<MessageEnvironment> messageEnvironmentProvider, javax.inject.Provider<HttpClient> httpClientFactory, Lazy<ContactManager> contactManagerProvider) {
    return new MessageImageLoaderImpl(networkEnvironmentProvider, messageEnvironmentProvider, httpClientFactory, contactManagerProvider);
  }
}
