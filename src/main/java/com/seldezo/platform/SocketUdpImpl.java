/*
 * Wraps a UDP DatagramSocket behind SocketUdp. listen opens a socket on a port, or any free port,
 * with a 5000 ms receive timeout. connect only resolves and stores the destination send uses, and
 * read returns one datagram copied out of a shared 64 KiB buffer. An instance made from another
 * through the assisted Factory shares that socket without owning it: its close leaves the socket
 * open and its listen opens nothing. cancelRead wakes a blocked read by sending a one-byte
 * datagram to the socket's own port and flagging read to return null.
 */
package com.seldezo.platform;

import com.seldezo.client.core.Log;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.network.SocketDataBuffer;
import com.seldezo.network.SocketUdp;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedFactory;
import dagger.assisted.AssistedInject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SocketUdpImpl implements SocketUdp {
    @AssistedFactory
    public interface Factory {
        SocketUdpImpl create(SocketUdp parent);
    }

    @AssistedInject
    public SocketUdpImpl(Logger logger, @Assisted SocketUdp clone) {
        this.logger = logger;
        // The parent must be a SocketUdpImpl or the cast throws. Its socket is copied once here,
        // so a socket the parent opens later is not seen.
        if (clone != null) {
            ownConnections = false;
            SocketUdpImpl s = (SocketUdpImpl)clone;
            socket = s.socket;
        }
    }

    @Override
    public void cancelRead() {
        DatagramSocket s = socket;
        // receiving is set by listen and cleared by close, so this does nothing before listen or
        // after close.
        if ((s == null) || !receiving) {
            return;
        }
        // Set before the wake-up packet, so the read it wakes returns null. It stays set until a
        // later listen opens a new socket, so every later read on this socket also returns null.
        cancelled = true;
        byte[] buf = new byte[1];
        int port = s.getLocalPort();
        // getLocalPort gives -1 once the socket is closed, leaving no port to send the wake-up
        // packet to.
        if (port == -1) {
            return;
        }
        DatagramPacket packet = new DatagramPacket(buf, 0, buf.length, s.getLocalAddress(), port);
        try {
            s.send(packet);
        } catch (Throwable t) {
            // ignore
        }
    }

    @Override
    public void close() {
        logNetwork("UDP close requested ownConnections=" + ownConnections
            + " receiving=" + receiving + " hasSocket=" + (socket != null));
        lastError = null;
        // Cancels before dropping the socket so a read blocked on it is woken.
        if (receiving) {
            cancelRead();
        }
        DatagramSocket s = socket;
        socket = null;
        // Only the owner closes the socket; a shared instance just forgets it, leaving the
        // parent's socket open.
        if (ownConnections && (s != null)) {
            s.disconnect();
            s.close();
        }
        remoteInetAddress = null;
        remotePort = 0;
        receiving = false;
        // Resets to owning, so a later listen on this instance opens its own socket.
        ownConnections = true;
    }

    @Override
    public void connect(NetworkAddress address) {
        lastError = null;
        if ((address == null) || !address.isValidClientAddress()) {
            lastError = "Invalid address";
            logNetwork("UDP connect aborted invalid address value=" + address);
            return;
        }
        try {
            // getByName may block on a DNS lookup. If it fails, the port and address are still
            // stored below, so later sends fail with "Unknown destination".
            remoteInetAddress = InetAddress.getByName(address.getHost());
        } catch (UnknownHostException e) {
            remoteInetAddress = null;
            lastError = "Unknown host";
            logNetwork("UDP connect host lookup failed host=" + address.getHost());
        }
        remotePort = address.getPort();
        remoteNetworkAddress = address;
    }

    @Override
    public String getLastError() {
        return lastError;
    }

    @Override
    public NetworkAddress getLocalAddress() {
        DatagramSocket s = socket;
        if (s == null) {
            return null;
        }
        NetworkAddress address = toNetworkAddress(s.getLocalAddress());
        if (address != null) {
            // The NetworkAddress from toNetworkAddress has no port yet, so the bound port is added
            // here.
            address.setPort(getLocalPort());
        }
        return address;
    }

    @Override
    public int getLocalPort() {
        DatagramSocket s = socket;
        return s != null ? s.getLocalPort() : 0;
    }

    @Override
    public NetworkAddress getRemoteAddress() {
        return remoteNetworkAddress;
    }

    @Override
    public boolean isValid() {
        return socket != null;
    }

    @Override
    public boolean listen(int port) {
        logNetwork("UDP listen requested port=" + port + " ownConnections=" + ownConnections
            + " hasSocket=" + (socket != null));
        lastError = null;
        // A shared instance, or one already listening, only reports whether it has a socket and
        // changes nothing.
        if (!ownConnections || (socket != null)) {
            return (socket != null);
        }
        cancelled = false;
        // Out-of-range ports fall back to 0, meaning any free port: listen(70000) binds to a port
        // the system picks, which getLocalPort then reports.
        if ((port < 1) || (port > 65535)) {
            port = 0;
        }
        try {
            DatagramSocket s;
            if (port > 0) {
                s = new DatagramSocket(port);
            } else {
                s = new DatagramSocket();
            }
            // Each receive waits at most 5000 ms; a timeout makes read return null with a "Can't
            // read data" error.
            s.setSoTimeout(5000);
            socket = s;
            receiving = true;
        } catch (Exception e) {
            lastError = "Can't start listening";
        }
        return (socket != null);
    }

    @Override
    public SocketDataBuffer read() {
        lastError = null;
        DatagramSocket s = socket;
        if (s == null) {
            lastError = "Not listening";
            return null;
        }

        DatagramPacket packet;
        try {
            // The address and port given here are replaced by receive with the sender's, which the
            // result reports below.
            packet = new DatagramPacket(receiveBuffer, 0, receiveBuffer.length, remoteInetAddress, remotePort);
            s.receive(packet);
        } catch (Throwable e) {
            lastError = "Can't read data (" + e.getClass() + "; " + e.getMessage() + ")";
            return null;
        }

        int offset = packet.getOffset();
        int length = packet.getLength();
        // Drops the one-byte wake-up packet from cancelRead and any empty datagram.
        if (cancelled || (offset < 0) || (length <= 0)) {
            return null;
        }

        NetworkAddress remoteAddress = toNetworkAddress(packet.getAddress());
        if (remoteAddress != null) {
            remoteAddress.setPort(packet.getPort());
        }

        // Copy out of the shared receive buffer
        byte[] temp = new byte[length];
        // The next read reuses receiveBuffer. The packet was built with offset 0, so copying from
        // index 0 matches the offset passed on.
        System.arraycopy(receiveBuffer, 0, temp, 0, length);

        return new SocketDataBuffer(temp, offset, length, remoteAddress);
    }

    @Override
    public boolean send(byte[] buffer, int offset, int length) {
        lastError = null;
        DatagramSocket s = socket;
        if (s == null) {
            lastError = "Not connected";
            logNetwork("UDP send aborted because socket is not connected");
            return false;
        }
        // The range check runs before the destination check, so bad data reports "Invalid data"
        // even when connect was never called.
        if ((buffer != null) && (offset >= 0) && (length > 0) && ((offset + length) <= buffer.length)) {
            if (remoteInetAddress == null) {
                lastError = "Unknown destination";
                logNetwork("UDP send aborted unknown destination remoteAddress=" + remoteNetworkAddress);
                return false;
            }
        } else {
            lastError = "Invalid data";
            logNetwork("UDP send aborted invalid data offset=" + offset + " length=" + length
                + " hasData=" + (buffer != null));
            return false;
        }
        // Every send goes to the host and port from the last connect; the socket itself stays
        // unconnected.
        DatagramPacket packet = new DatagramPacket(buffer, offset, length, remoteInetAddress, remotePort);
        try {
            s.send(packet);
        } catch (IOException e) {
            lastError = "Can't send data";
            logNetwork("UDP send failed remoteAddress=" + remoteNetworkAddress
                + " error=" + lastError);
            return false;
        }
        return true;
    }

    @Override
    public void setVoiceTrafficClass(boolean value) {
        DatagramSocket s = socket;
        if (s != null) {
            try {
                // Same values as the TCP socket: true sets 0xB8, false resets to 0, on the current
                // socket only.
                int cls = value ? 0xB8 : 0;
                s.setTrafficClass(cls);
                Log.write("New UDP socket class: " + s.getTrafficClass());
            } catch (SocketException e) {
                Log.writeError("Failed to set socket traffic class for " + s.getInetAddress(), e);
            }
        }
    }

    /**
     * Shared by every read on this instance; read copies the data out before returning.
     */
    private final byte[] receiveBuffer = new byte[65536];

    private final Logger logger;

    private DatagramSocket socket = null;
    private InetAddress remoteInetAddress = null;
    private NetworkAddress remoteNetworkAddress = null;
    private int remotePort = 0;
    /**
     * False only for an instance built from another; close sets it back to true.
     */
    private boolean ownConnections = true;
    private boolean receiving = false;
    private boolean cancelled = false;

    private String lastError = null;

    private void logNetwork(String message) {
        logger.writeDiagnostic("(NETWORK) " + message);
    }

    private static NetworkAddress toNetworkAddress(InetAddress address) {
        try {
            if (address != null) {
                String s = address.getHostAddress();
                // Any Throwable while building the address is caught and turned into null, as for
                // a null address.
                NetworkAddress result = new NetworkAddress(s, true);
                return result;
            }
        } catch (Throwable t) {
            // ignore
        }
        return null;
    }
}
