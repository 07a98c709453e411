package com.seldezo.network;

import com.seldezo.accounts.Accounts;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.platform.SocketUdpImpl;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ServerImpl_Factory implements Factory<ServerImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<ProtocolParser> parserProviderProvider;

  private final Provider<SocketUdpImpl.Factory> udpFactoryProvider;

  private final Provider<ConnectionTcp.Factory> tcpFactoryProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<ForegroundActivityTracker> foregroundTrackerProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Crypto> cryptoProvider;

  private ServerImpl_Factory(Provider<Logger> loggerProvider, Provider<ProtocolParser> parserProviderProvider, Provider<SocketUdpImpl.Factory> udpFactoryProvider, Provider<ConnectionTcp.Factory> tcpFactoryProvider, Provider<Accounts> accountsProvider, Provider<ForegroundActivityTracker> foregroundTrackerProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<PowerManager> powerManagerProvider, Provider<Crypto> cryptoProvider) {
    this.loggerProvider = loggerProvider;
    this.parserProviderProvider = parserProviderProvider;
    this.udpFactoryProvider = udpFactoryProvider;
    this.tcpFactoryProvider = tcpFactoryProvider;
    this.accountsProvider = accountsProvider;
    this.foregroundTrackerProvider = foregroundTrackerProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public ServerImpl get() {
    return newInstance(loggerProvider.get(), parserProviderProvider, udpFactoryProvider.get(), tcpFactoryProvider.get(), DoubleCheck.lazy(accountsProvider), foregroundTrackerProvider.get(), DoubleCheck.lazy(firebaseConfigProvider), powerManagerProvider.get(), cryptoProvider.get());
  }

  public static ServerImpl_Factory create(Provider<Logger> loggerProvider, Provider<ProtocolParser> parserProviderProvider, Provider<SocketUdpImpl.Factory> udpFactoryProvider, Provider<ConnectionTcp.Factory> tcpFactoryProvider, Provider<Accounts> accountsProvider, Provider<ForegroundActivityTracker> foregroundTrackerProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<PowerManager> powerManagerProvider, Provider<Crypto> cryptoProvider) {
    return new ServerImpl_Factory(loggerProvider, parserProviderProvider, udpFactoryProvider, tcpFactoryProvider, accountsProvider, foregroundTrackerProvider, firebaseConfigProvider, powerManagerProvider, cryptoProvider);
  }

  public static ServerImpl newInstance(Logger logger, javax.inject.Provider<ProtocolParser> parserProvider, SocketUdpImpl.Factory udpFactory, ConnectionTcp.Factory tcpFactory, Lazy<Accounts> accounts, ForegroundActivityTracker foregroundTracker, Lazy<FirebaseConfig> firebaseConfig, PowerManager powerManager, Crypto crypto) {
    return new ServerImpl(logger, parserProvider, udpFactory, tcpFactory, accounts, foregroundTracker, firebaseConfig, powerManager, crypto);
  }
}
