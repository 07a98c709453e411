/*
 * Runs the Connection protocol over one blocking SocketTcp, either a fresh socket from the
 * provider or a fixed pipe socket supplied at creation. connect decides which socket is used, and
 * send writes the whole buffer synchronously. read pulls bytes into a ProtocolParser until the
 * parser needs no more, is done, fails, times out, or the socket has nothing yet. The socket field
 * is guarded by this object's monitor while socket I/O runs outside the lock; disconnect and
 * takeSocket clear it, and neither closes a pipe socket.
 */
package com.seldezo.network;

import com.seldezo.client.core.Log;
import com.seldezo.core.NetworkAddress;
import com.seldezo.platform.SystemInformation;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedFactory;
import dagger.assisted.AssistedInject;

import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

public class ConnectionTcp extends ConnectionBase {

    // Configuration.
    private static final int READ_BUFFER_SIZE = 1024;

    // Infrastructure.
    private final Provider<SocketTcp> socketProvider;
    private SocketTcp socket;
    private boolean tlsError;
    private List<NetworkAddress> addresses;
    /**
     * When non-null, connect reuses this socket instead of creating one, and disconnect leaves it
     * open.
     */
    private final SocketTcp pipeSocket;

    // Data.
    private final byte readBuffer[] = new byte[READ_BUFFER_SIZE];

    @AssistedInject
    public ConnectionTcp(Provider<SocketTcp> socketProvider,
                         @Assisted SocketTcp pipeSocket) {
        this.socketProvider = socketProvider;
        this.pipeSocket = pipeSocket;
    }

    @AssistedFactory
    public interface Factory {
        ConnectionTcp create(SocketTcp pipeSocket);
    }

    @Override
    public String createConfirmationId() {
        return null;
    }

    @Override
    public void detach() {
    }

    /**
     * Hands the socket to the caller without closing it; afterwards isOpened reports false.
     */
    public SocketTcp takeSocket() {
        synchronized (this) {
            SocketTcp res = socket;
            socket = null;
            return res;
        }
    }

    public boolean getTlsError() {
        return tlsError;
    }

    @Override
    public int connect(NetworkAddress address) {
        return connect(Collections.singletonList(address));
    }

    @Override
    public void disconnect() {
        SocketTcp s = null;
        synchronized(this) {
            s = socket;
            // The pipe socket is dropped from this connection but not closed here.
            if (s == pipeSocket)
                s = null;
            socket = null;
            addresses = null;
        }
        // Closing happens after the lock is released, so the monitor is not held while the socket
        // closes.
        if (null != s)
            s.close();
    }

    @Override
    public String getConfirmationId() {
        return null;
    }

    @Override
    public String getConnectionId() {
        return null;
    }

    @Override
    public ConnectionAttemptResult getConnectionResult() {
        SocketTcp result = socket;
        if (result == null)
            return null;
        return result.getConnectionResult();
    }

    @Override
    public NetworkAddress getHostAddress() {
        SocketTcp result = socket;
        if (result == null)
            return null;
        return result.getHostAddress();
    }

    @Override
    public boolean isOpened() {
        return null != socket;
    }

    @Override
    public boolean isTcp() {
        return true;
    }

    // Returns 0 when done, 1 while the read is still active, 2 when closed or busy, 3 on error.
    @Override
    public int read(ProtocolParser parser) {
        // -1 is returned for a null parser, in addition to the codes above.
        if (null == parser)
            return -1;

        SocketTcp s = null;
        int total = 0;
        int requested = 0;
        int missing = 0;
        synchronized(this) {
            s = socket;
            // busy is also set by send, so a pending send makes read return 2 instead of using the
            // socket at the same time.
            if ((null == s) || busy)
                return 2;
            readState = 1;
            busy = true;
            readStartTime = TimeHelper.getTickCount();
        }

        int res = 1;
        while (1 == res) {
            missing = parser.getMissingLength();
            if (0 == missing) {
                res = 0;
                break;
            }
            if (missing < 0) {
                res = 3;
                break;
            }
            // Never asks for more than the parser is missing: 300 missing requests 300, 5,000
            // missing requests 1,024.
            requested = READ_BUFFER_SIZE;
            if (missing < requested)
                requested = missing;
            int read = s.read(readBuffer, 0, requested);
            if (read < 0) {
                // End of stream before any byte in this call is an error; after some bytes it
                // finishes the read, and the loop ends because res is no longer 1.
                if (0 == total) { // nothing at all have been read
                    res = 3;
                    break;
                }
                // some data have been read
                res = 0;
            } else {
                if (read > 0) {
                    parser.write(readBuffer, 0, read);
                    total += read;
                }
                if (parser.isDone()) {
                    res = 0;
                    break;
                }
                if (parser.isFailed()) {
                  if(SystemInformation.isDebugMode())
					{
						Log.write("(NETWORK) Parser failed");
						Log.write("(NETWORK) " + parser.getRawDataString());
					}
                    res = 3;
                    break;
                }
                // The deadline counts from the start of this call, so each call gets a fresh
                // timeoutMs.
                if ((TimeHelper.getTickCount() > readStartTime + timeoutMs) && !parser.isDone()) {
                    res = 3;
                    break;
                }
                // Leaves res at 1 so the caller polls again; readState stays 1 so isReadFailed can
                // time it out.
                if (read == 0) // nothing available yet: the read stays active
                    break;
            }
        }

        synchronized(this) {
            readState = res;
            busy = false;
        }
        return res;
    }

    @Override
    public int send(byte[] data) {
        if ((null == data) || (data.length < 1))
            return -1;

        SocketTcp s = null;
        synchronized(this) {
            s = socket;
            if (null == s)
                return 2;
            sendState = 1;
            busy = true;
            sendStartTime = TimeHelper.getTickCount();
        }

        // Each send sets a 30-second read timeout on the socket before writing.
        s.setReadTimeOut(30 * 1000);
        boolean result = s.send(data, 0, data.length);

        // Unlike read, send finishes within the call: it returns 0 or 3 here, 2 with no socket and
        // -1 for empty data.
        synchronized(this) {
            busy = false;
            if (result == false) {
                Log.writeErrorEntry("(SERVER) Failed to send data to " + StringUtils.join(addresses, ", ") + " with error " + s.getLastError());
                sendState = 3;
            } else
                sendState = 0;
            return sendState;
        }
    }

    @Override
    public String toString() {
        return "TCP connection to " + (pipeSocket != null ? pipeSocket.getNetworkAddress() : StringUtils.join(addresses, ", "));
    }

    @Override
    public int connect(List<NetworkAddress> addresses) {
        // Return codes: 2 with nothing to connect to, 3 when a socket is already set, 0 on
        // success, 4 when the socket fails to connect.
        if ((null == addresses) && (null == pipeSocket))
            return 2;

        SocketTcp s = null;
        synchronized(this) {
            if (null != this.socket)
                return 3;
            // A pipe socket is taken as already connected, so no network connect happens.
            if (pipeSocket != null) {
                socket = pipeSocket;
                return 0;
            }
            s = socketProvider.get();
            s.setConnectTimeout(getConnectTimeout());
            // The socket is stored before connecting, so isOpened is true during the attempt and
            // stays true after a failure until disconnect.
            socket = s;
            this.addresses = addresses;
        }
        // Reset on each attempt so a TLS failure from an earlier attempt is not reported again.
        tlsError = false;
        boolean result = s.connect(addresses);
        if (!result) {
            ConnectionAttemptResult r = s.getConnectionResult();
            if ((r != null) && (r.getFailed() != null) && (r.getFailed().size() > 0)) {
                // Only the first failed attempt sets the TLS flag, and that entry is cast to
                // ConnectionResult.Error.
                tlsError = ((ConnectionResult.Error) r.getFailed().get(0)).getTlsError();
            }
            lastError = s.getLastError();
            return 4;
        }
        return 0;
    }

}
