package com.seldezo.network;

import dagger.internal.Provider;

public final class ConnectionTcp_Factory {
  private final Provider<SocketTcp> socketProviderProvider;

  private ConnectionTcp_Factory(Provider<SocketTcp> socketProviderProvider) {
    this.socketProviderProvider = socketProviderProvider;
  }

  public ConnectionTcp get(SocketTcp pipeSocket) {
    return newInstance(socketProviderProvider, pipeSocket);
  }

  public static ConnectionTcp_Factory create(Provider<SocketTcp> socketProviderProvider) {
    return new ConnectionTcp_Factory(socketProviderProvider);
  }

  public static ConnectionTcp newInstance(javax.inject.Provider<SocketTcp> socketProvider, SocketTcp pipeSocket) {
    return new ConnectionTcp(socketProvider, pipeSocket);
  }
}
