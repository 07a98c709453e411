package com.seldezo.platform;

import android.content.Context;

import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SocketTcpImpl_Factory implements Factory<SocketTcpImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<TcpSocketDiaper> socketDiaperProvider;

  private final Provider<TrafficConfig> configProvider;

  private SocketTcpImpl_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<TcpSocketDiaper> socketDiaperProvider, Provider<TrafficConfig> configProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.socketDiaperProvider = socketDiaperProvider;
    this.configProvider = configProvider;
  }

  @Override
  public SocketTcpImpl get() {
    return newInstance(contextProvider.get(), loggerProvider.get(), socketDiaperProvider.get(), configProvider.get());
  }

  public static SocketTcpImpl_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<TcpSocketDiaper> socketDiaperProvider, Provider<TrafficConfig> configProvider) {
    return new SocketTcpImpl_Factory(contextProvider, loggerProvider, socketDiaperProvider, configProvider);
  }

  public static SocketTcpImpl newInstance(Context context, Logger logger, TcpSocketDiaper socketDiaper, TrafficConfig config) {
    return new SocketTcpImpl(context, logger, socketDiaper, config);
  }
}
