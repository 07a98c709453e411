package com.seldezo.client.core;

import com.seldezo.core.CommandRunner;
import com.seldezo.crypto.Crypto;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SendSupernodeReplyUseCase_Factory implements Factory<SendSupernodeReplyUseCase> {
  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<CommandRunner> commandRunnerProvider;

  private final Provider<Crypto> cryptoProvider;

  private SendSupernodeReplyUseCase_Factory(Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<CommandRunner> commandRunnerProvider, Provider<Crypto> cryptoProvider) {
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.commandRunnerProvider = commandRunnerProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public SendSupernodeReplyUseCase get() {
    return newInstance(DoubleCheck.lazy(networkEnvironmentProvider), commandRunnerProvider.get(), cryptoProvider.get());
  }

  public static SendSupernodeReplyUseCase_Factory create(Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<CommandRunner> commandRunnerProvider, Provider<Crypto> cryptoProvider) {
    return new SendSupernodeReplyUseCase_Factory(networkEnvironmentProvider, commandRunnerProvider, cryptoProvider);
  }

  public static SendSupernodeReplyUseCase newInstance(Lazy<NetworkCoreEnvironment> networkEnvironment, CommandRunner commandRunner, Crypto crypto) {
    return new SendSupernodeReplyUseCase(networkEnvironment, commandRunner, crypto);
  }
}
