package com.seldezo.network;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class ConnectionTcp_Factory_Impl implements ConnectionTcp.Factory {
  private final ConnectionTcp_Factory delegateFactory;

  ConnectionTcp_Factory_Impl(ConnectionTcp_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ConnectionTcp create(SocketTcp pipeSocket) {
    return delegateFactory.get(pipeSocket);
  }

  public static Provider<ConnectionTcp.Factory> createFactoryProvider(ConnectionTcp_Factory delegateFactory) {
    return InstanceFactory.create(new ConnectionTcp_Factory_Impl(delegateFactory));
  }
}
