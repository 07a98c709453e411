package com.seldezo.platform;

import com.seldezo.network.SocketUdp;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class SocketUdpImpl_Factory_Impl implements SocketUdpImpl.Factory {
  private final SocketUdpImpl_Factory delegateFactory;

  SocketUdpImpl_Factory_Impl(SocketUdpImpl_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public SocketUdpImpl create(SocketUdp parent) {
    return delegateFactory.get(parent);
  }

  public static Provider<SocketUdpImpl.Factory> createFactoryProvider(SocketUdpImpl_Factory delegateFactory) {
    return InstanceFactory.create(new SocketUdpImpl_Factory_Impl(delegateFactory));
  }
}
