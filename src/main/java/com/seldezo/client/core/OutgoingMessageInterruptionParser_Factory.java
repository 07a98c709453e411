package com.seldezo.client.core;

import com.seldezo.core.Customizations;
import com.seldezo.crypto.Crypto;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OutgoingMessageInterruptionParser_Factory implements Factory<OutgoingMessageInterruptionParser> {
  private final Provider<Customizations> customizationsProvider;

  private final Provider<Crypto> cryptoProvider;

  private OutgoingMessageInterruptionParser_Factory(Provider<Customizations> customizationsProvider, Provider<Crypto> cryptoProvider) {
    this.customizationsProvider = customizationsProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public OutgoingMessageInterruptionParser get() {
    return newInstance(customizationsProvider.get(), cryptoProvider.get());
  }

  public static OutgoingMessageInterruptionParser_Factory create(Provider<Customizations> customizationsProvider, Provider<Crypto> cryptoProvider) {
    return new OutgoingMessageInterruptionParser_Factory(customizationsProvider, cryptoProvider);
  }

  public static OutgoingMessageInterruptionParser newInstance(Customizations customizations, Crypto crypto) {
    return new OutgoingMessageInterruptionParser(customizations, crypto);
  }
}
