package com.seldezo.platform;

import com.seldezo.core.Logger;
import com.seldezo.network.SocketUdp;

import dagger.internal.Provider;

public final class SocketUdpImpl_Factory {
  private final Provider<Logger> loggerProvider;

  private SocketUdpImpl_Factory(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public SocketUdpImpl get(SocketUdp parent) {
    return newInstance(loggerProvider.get(), parent);
  }

  public static SocketUdpImpl_Factory create(Provider<Logger> loggerProvider) {
    return new SocketUdpImpl_Factory(loggerProvider);
  }

  public static SocketUdpImpl newInstance(Logger logger, SocketUdp parent) {
    return new SocketUdpImpl(logger, parent);
  }
}
