package com.seldezo.network;

import com.seldezo.core.NetworkAddress;

/**
 * One received datagram: its bytes and the address it came from.
 */
public class SocketDataBuffer extends DataBuffer {
    private final NetworkAddress address;

    public SocketDataBuffer(byte[] data, int offset, int length, NetworkAddress address) {
        super(data, offset, length);
        this.address = address;
    }

    public NetworkAddress getAddress() {
        return address;
    }
}
