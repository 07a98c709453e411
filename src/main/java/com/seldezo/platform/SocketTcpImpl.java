/*
 * Wraps one TCP connection behind SocketTcp. connect passes the address list, the connect timeout
 * and the configured traffic class to SocketTcpManager. It then keeps the success's socket and
 * streams, or records the first failure's error, address and TLS flag. read and send use the
 * stored streams and report problems through lastError rather than throwing. Around each chunk it
 * writes, send registers the socket with the TcpSocketDiaper. close clears every field isValid
 * checks, so read and send after close fail with "not connected".
 */
package com.seldezo.platform;

import android.content.Context;

import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.di.TcpTraffic;
import com.seldezo.network.ConnectionAttemptResult;
import com.seldezo.network.ConnectionResult;
import com.seldezo.network.SocketTcp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.net.ssl.SSLSocket;

public class SocketTcpImpl implements SocketTcp {
    @Inject
    public SocketTcpImpl(Context context, Logger logger, TcpSocketDiaper socketDiaper, @TcpTraffic TrafficConfig config) {
        this.context = context;
        this.logger = logger;
        // Read once here and passed to every connect, so a later change to the config does not
        // reach this instance.
        this.trafficClass = config.getTrafficClass();
        this.socketDiaper = socketDiaper;
    }

    @Override
    public boolean connect(NetworkAddress remoteAddress) {
        // A single address goes through the list overload, so both paths record the result the
        // same way.
        return connect(Collections.singletonList(remoteAddress));
    }

    @Override
    public void close() {
        // Clearing the error first lets connect call close on failure and then store the new error
        // without it being wiped.
        lastError = null;
        Socket s = socket;
        // The field is cleared before closing, so isValid turns false at once and a second close
        // finds nothing to close.
        socket = null;
        if (s != null) {
            // SSLSocket throws UnsupportedOperationException from shutdownInput and
            // shutdownOutput, so half-closing is done only for plain sockets.
            if (!(s instanceof SSLSocket)) {
                // Each step catches and drops its own Throwable, so a failure in one still lets
                // the later steps and both stream closes run.
                try {
                    s.shutdownInput();
                } catch (Throwable e) {
                }
                try {
                    s.shutdownOutput();
                } catch (Throwable e) {
                }
            }
            try {
                s.setSoTimeout(1000);
            } catch (Throwable e) {
            }
            try {
                s.close();
            } catch (Throwable e) {
            }
        }
        OutputStream os = outputStream;
        outputStream = null;
        if (os != null) {
            try {
                os.close();
            } catch (Throwable e) {
            }
        }
        InputStream is = inputStream;
        inputStream = null;
        if (is != null) {
            try {
                is.close();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public int getConnectTimeout() {
        int timeout = connectTimeout;
        // Zero or a negative value means unset: after setConnectTimeout(0) this returns 20000.
        return timeout > 0 ? timeout : DEFAULT_CONNECT_TIMEOUT_MS;
    }

    @Override
    public ConnectionAttemptResult getConnectionResult() {
        // Null until the first connect; after that it holds the last attempt's full result,
        // including any failures not used below.
        return connectionResult;
    }

    @Override
    public NetworkAddress getHostAddress() {
        Socket s = socket;
        if (s == null) {
            return null;
        }
        // getInetAddress is the remote end; the NetworkAddress built from it carries only the host
        // text, with no port set here.
        InetAddress ip = s.getInetAddress();
        if (ip == null) {
            return null;
        }
        String ipAddress = ip.getHostAddress();
        if (Utils.isEmpty(ipAddress)) {
            return null;
        }
        NetworkAddress address = new NetworkAddress(ipAddress);
        return address;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public String getLastError() {
        return lastError;
    }

    @Override
    public int getLocalPort() {
        Socket s = socket;
        // Returns 0 while not connected, not a real port.
        return s != null ? s.getLocalPort() : 0;
    }

    @Override
    public NetworkAddress getNetworkAddress() {
        // After a connect this is the success's address, or the first failure's address when every
        // attempt failed.
        return address;
    }

    @Override
    public boolean isTls() {
        NetworkAddress na = address;
        // False before any connect, since no address is stored yet.
        return na != null ? na.getTLS() : false;
    }

    @Override
    public boolean isValid() {
        // Valid only while the socket and both streams are set; a connect failure closes and
        // clears the socket and both streams, which makes this false.
        return (socket != null) && (outputStream != null) && (inputStream != null);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        lastError = null;
        InputStream is = inputStream;
        if (is == null) {
            storeError("not connected");
            return -1;
        }
        if ((buffer == null) || (offset < 0) || (length <= 0)) {
            storeError("invalid buffer");
            return -1;
        }
        try {
            int result = is.read(buffer, offset, length);
            // -1 from the stream means the peer closed its side; storing the reason lets
            // getLastError explain the -1.
            if (result == -1) {
                storeError("end of stream");
            }
            return result;
        }
        catch (SocketTimeoutException t) {
            return 0;
        }
        catch (Throwable e) {
            storeError("can't read: " + e.getClass().getName());
            return -1;
        }
    }

    @Override
    public boolean send(byte[] buffer, int offset, int length) {
        lastError = null;
        OutputStream os = outputStream;
        Socket s = socket;
        if ((os == null) || (s == null)) {
            storeError("not connected");
            logNetwork("TCP send aborted because socket is not connected");
            return false;
        }
        if ((buffer == null) || (offset < 0) || (length <= 0)) {
            storeError("invalid buffer");
            return false;
        }
        // Writes in chunks of at most 2048 bytes, advancing offset each time; for example, 5000
        // bytes go out as 2048, 2048 and 904.
        boolean result = true;
        while (length > 0) {
            Object diaperEntry = null;
            try {
                int l = Math.min(length, MAX_WRITE_CHUNK_SIZE);
                // The socket stays registered with the diaper only while this chunk is written.
                // The entry is removed after a successful write, or by finally when the write
                // throws.
                diaperEntry = socketDiaper.addSocket(s);
                // Each chunk write locks the socket, so concurrent send calls never mix bytes
                // inside a chunk, though chunks from two callers can still alternate.
                synchronized (s) {
                    os.write(buffer, offset, l);
                }
                socketDiaper.removeSocket(diaperEntry);
                // Cleared so the finally block does not remove the same entry a second time.
                diaperEntry = null;
                offset += l;
                length -= l;
            } catch (Exception e) {
                // Earlier chunks may already be written, so false can mean the data was partly
                // sent.
                storeError("can't send: " + e);
                result = false;
                break;
            } finally {
                if (diaperEntry != null) {
                    socketDiaper.removeSocket(diaperEntry);
                }
            }
        }
        return result;
    }

    @Override
    public void setConnectTimeout(int ms) {
        connectTimeout = ms;
    }

    @Override
    public void setLastError(String value) {
        // An error already stored wins: this only records the value when lastError is null or
        // empty.
        if (Utils.isEmpty(lastError)) {
            storeError(value);
        }
    }

    @Override
    public void setReadTimeOut(int ms) {
        // Applies only to the current socket, so it does nothing before connect and must be called
        // again after each new connect.
        Socket s = socket;
        if (s == null) {
            return;
        }
        try {
            s.setSoTimeout(ms);
        } catch (SocketException e) {
            logger.writeError("Failed to set socket read timeout for " + this, e);
        }
    }

    @Override
    public void setVoiceTrafficClass(boolean value) {
        Socket s = socket;
        if (s != null) {
            try {
                // True sets 0xB8 on the current socket and false resets it to 0. The value is not
                // stored, so the next connect uses the configured class instead.
                int cls = value ? 0xB8 : 0;
                s.setTrafficClass(cls);
                logger.write("New TCP socket class: " + s.getTrafficClass());
            } catch (SocketException e) {
                logger.writeError("Failed to set socket traffic class for " + s.getInetAddress(), e);
            }
        }
    }

    @Override
    public void testBadConnection() {
        Socket s = socket;
        if (s == null) {
            return;
        }
        try {
            // Shuts only the input side and leaves the socket and streams set, so isValid still
            // reports true while a later read sees the connection broken.
            s.shutdownInput();
        } catch (IOException e) {
        }
    }

    @Override
    public String toString() {
        // Prefers the live remote IP, then the last stored address, then a fixed placeholder.
        Socket s = socket;
        if (s != null) {
            InetAddress ip = s.getInetAddress();
            if (ip != null) {
                return ip.toString();
            }
        }
        NetworkAddress na = address;
        if (na != null) {
            return na.toString();
        }
        return "<no address>";
    }

    public boolean hasTlsError() {
        // True only after a failed connect whose first failure carried the TLS flag; a successful
        // connect resets it.
        return tlsInvalidAddress;
    }

    @Override
    public boolean connect(List<NetworkAddress> addresses) {
        logNetwork("TCP connect requested addresses=" + (addresses != null ? addresses.size() : 0)
            + " timeoutMs=" + getConnectTimeout());
        // The manager returns one optional success and a list of failures; only the success and
        // the first failure are used here.
        ConnectionAttemptResult result = SocketTcpManager.connect(context, addresses, getConnectTimeout(), trafficClass);
        connectionResult = result;
        ConnectionResult.Success success = result.getSuccess();
        ConnectionResult.Error failed = result.getFailed() != null && !result.getFailed().isEmpty()
            ? result.getFailed().get(0) : null;
        if (success != null) {
            // On success the earlier error, TLS flag and connection fields are all replaced. The
            // old socket is not closed here, so callers close before reconnecting.
            storeError(null);
            address = success.getAddress();
            tlsInvalidAddress = false;
            socket = success.getSocket();
            outputStream = success.getOutputStream();
            inputStream = success.getInputStream();
            return true;
        }
        if (failed != null) {
            // close drops any earlier socket and streams and clears lastError before this
            // failure's description is stored.
            close();
            storeError(failed.getErrorDescription());
            socket = null;
            address = failed.getAddress();
            tlsInvalidAddress = failed.getTlsError();
        } else {
            // With neither a success nor a failure, nothing is changed: any earlier socket,
            // address and error stay as they were, and the result is false.
            logNetwork("TCP connect failed without success/error result");
        }
        return false;
    }

    private static final int DEFAULT_CONNECT_TIMEOUT_MS = 20000;
    private static final String TLS_PROTOCOL = "TLSv1.2";

    private final Context context;
    private final Logger logger;
    private final TcpSocketDiaper socketDiaper;
    private final int trafficClass;

    private NetworkAddress address;
    /**
     * 0 until setConnectTimeout is called, which getConnectTimeout turns into the 20000 ms
     * default.
     */
    private int connectTimeout;
    /**
     * Kept whole so getConnectionResult can expose every failure, not just the first one stored
     * here.
     */
    private ConnectionAttemptResult connectionResult;
    private InputStream inputStream = null;
    private String lastError = null;
    private OutputStream outputStream = null;
    private Socket socket = null;
    private boolean tlsInvalidAddress;

    private void logNetwork(String message) {
        logger.writeDiagnostic("(NETWORK) " + message);
    }

    private void storeError(String value) {
        lastError = value;
    }

    /**
     * Upper bound on each write in send.
     */
    private static final int MAX_WRITE_CHUNK_SIZE = 2048;
}
