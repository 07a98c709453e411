/*
 * Sends HTTP GET, POST, PUT, PATCH and DELETE requests through HttpURLConnection, either on the
 * caller's thread (the *Sync methods) or on a new ThreadEx whose result goes to the registered
 * listener. Every public entry point ends in executeRequest. That method sets up TLS, writes the
 * optional and optionally gzipped body, follows 301/302 redirects itself, and decodes a gzip,
 * deflate or plain response into 1024-byte chunks. The instance's fields hold the settings for
 * later requests and the outcome of the latest one, so getters such as getStatusCode, getResponse
 * and getResponseHeader describe whichever request finished last. The async entry points call
 * resetState first; the sync ones do not.
 */
package com.seldezo.network;

import android.net.TrafficStats;
import android.os.Build;

import com.seldezo.core.Logger;
import com.seldezo.di.HttpTraffic;
import com.seldezo.platform.TrafficConfig;
import com.seldezo.util.Arrays;
import com.seldezo.util.StringUtils;

import com.seldezo.util.ThreadEx;
import com.seldezo.util.Trigger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * One instance is shared by every request made through it. Setters such as setTimeout,
 * setRequestHeader and setStreamMode change the fields that each later executeRequest reads, so
 * they should be called before the request starts.
 */
public class HttpClientImpl implements HttpClient {
    private static final int BUFFER_SIZE = 1024;
    private static final int DEFAULT_TIMEOUT_MS = 10000;
    private static final String LOG_PREFIX = "(HTTPCLIENTIMPL)";
    /**
     * When null, HTTPS sockets keep the platform's default protocol list. When set, executeRequest
     * wraps the socket factory in CustomSSLSocketFactory, and that wrapping is also the only path
     * that updates lastTlsVersion.
     */
    private String[] allowedTlsVersions;
    /**
     * The response body of the last request that read one, as the chunk list from the read loop.
     * It is null after resetState, for an empty body, or in stream mode.
     */
    private byte[][] body;
    private String contentType;
    private long contentLength;

    private final Logger logger;
    /**
     * executeRequest and notifyListener copy this into a local before the null check, so a
     * concurrent setListener(null) cannot null it between the check and the call.
     */
    private HttpClientListener listener;
    /**
     * When false, any non-2xx status that is not followed as a redirect ends the request with the
     * error "http <code>" and no body. When true, the body is read from the error stream instead.
     */
    private boolean readErrors;
    /**
     * Chooses which onHttpSuccess overload notifyListener calls: the one that also takes the
     * status code, or the one without it.
     */
    private boolean readSuccessResponseCode;
    /**
     * Set to -1 by resetState and overwritten only once getResponseCode returns. Failure results
     * copy it, so a request that fails before any response reports -1 after an async call, or the
     * previous request's code after a sync call.
     */
    private int statusCode;
    /**
     * When true, read chunks are only passed to listener.onHttpData and are not collected, so the
     * result data and the body field stay null.
     */
    private boolean streamMode;
    /**
     * A value of 0 turns off TrafficStats tagging of this client's sockets.
     */
    private final int trafficTag;
    /**
     * Used for both the connect timeout and the read timeout. An expiry surfaces as a
     * SocketTimeoutException, which becomes the error "timeout".
     */
    private int timeoutMs = 10000;
    /**
     * Copied onto every later request after User-Agent is set, so an entry named User-Agent
     * replaces the userAgent argument.
     */
    private final Hashtable<String, String> requestHeaders = new Hashtable<>();
    /**
     * Cleared at the start of every executeRequest and filled after connect from the trust
     * manager's last checked server chain. It stays null for plain HTTP or a failed handshake.
     */
    private X509Certificate[] lastCertificateChain = null;
    /**
     * Not cleared between requests, so it keeps its last value when a later request uses no
     * CustomSSLSocketFactory.
     */
    private String lastTlsVersion = null;
    /**
     * The header map of the latest response that reached the metadata step; getResponseHeader
     * reads from it.
     */
    private Map<String, List<String>> headers;

    public enum Method {
        POST("POST"),
        PUT("PUT"),
        PATCH("PATCH"),
        DELETE("DELETE"),
        GET("GET");
        
        /**
         * The verb string handed to HttpURLConnection.setRequestMethod.
         */
        private final String _name;

        Method(String name) {
            this._name = name;
        }
    }

    /**
     * The traffic tag is read once here from the injected TrafficConfig and then stays fixed.
     * resetState gives the response fields their initial values.
     */
    @Inject
    public HttpClientImpl(Logger logger, @HttpTraffic TrafficConfig trafficConfig) {
        this.logger = logger;
        this.trafficTag = trafficConfig.getTrafficTag();
        this.readSuccessResponseCode = false;
        resetState();
    }

    /**
     * Clears the per-request result fields before an async request is queued, so getters called
     * while it runs do not return the previous response.
     */
    private synchronized void resetState() {
        this.body = null;
        this.contentLength = 0;
        this.contentType = "";
        this.statusCode = -1;
    }

    /**
     * Adapts the single-array public API to the list form used internally. A null array stays null
     * rather than becoming a one-element list, so executeRequest sees no body.
     */
    private List<byte[]> wrapInList(byte[] data) {
        if (data == null) {
            return null;
        }
        List<byte[]> result = new ArrayList<>();
        result.add(data);
        return result;
    }

    /**
     * Starts a new thread for each call. The budget of 10 passed here allows up to nine redirect
     * hops, and the thread ends by passing the result to notifyListener.
     */
    private void putAsync(final String url, final List<byte[]> body, final String contentType, final String userAgent, final boolean readBody, final boolean ignoreDates, final Trigger trigger) {
        new ThreadEx("http put") {
            @Override // com.seldezo.util.ThreadEx
            public void run() {
                HttpClientImpl.this.notifyListener(HttpClientImpl.this.executePut(url, body, contentType, userAgent, readBody, 10, ignoreDates, trigger));
            }
        }.start();
    }

    @Override // com.seldezo.network.HttpClient
    public void put(String url, byte[] data, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger) {
        resetState();
        putAsync(url, wrapInList(data), contentType, userAgent, readBody, ignoreDates, trigger);
    }

    /**
     * Runs on the caller's thread and skips resetState, so fields from the previous request stay
     * visible until this one overwrites them.
     */
    @Override // com.seldezo.network.HttpClient
    public HttpClient.HttpClientResult putSync(String url, byte[] data, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger) {
        return executePut(url, wrapInList(data), contentType, userAgent, readBody, 10, ignoreDates, trigger);
    }

    private HttpClient.HttpClientResult executePut(String url, List<byte[]> body, String contentType, String userAgent, boolean readBody, int redirects, boolean ignoreDates, Trigger trigger) {
        return executeRequest(Method.PUT, url, body, contentType, userAgent, readBody, redirects, ignoreDates, trigger, false);
    }

    /**
     * Same flow as putSync, but the request is sent with the PATCH verb.
     */
    @Override // com.seldezo.network.HttpClient
    public HttpClient.HttpClientResult patchSync(String url, byte[] data, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger) {
        return executePatch(url, wrapInList(data), contentType, userAgent, readBody, 10, ignoreDates, trigger);
    }

    private HttpClient.HttpClientResult executePatch(String url, List<byte[]> body, String contentType, String userAgent, boolean readBody, int redirects, boolean ignoreDates, Trigger trigger) {
        return executeRequest(Method.PATCH, url, body, contentType, userAgent, readBody, redirects, ignoreDates, trigger, false);
    }

    /**
     * Like putAsync, except that compressBody is passed through, so the caller decides whether the
     * body is gzipped.
     */
    private void postAsync(final String url, final List<byte[]> body, final String contentType, final String userAgent, final boolean readBody, final boolean ignoreDates, final Trigger trigger, final boolean compressBody) {
        new ThreadEx("http post") {
            @Override // com.seldezo.util.ThreadEx
            public void run() {
                HttpClientImpl.this.notifyListener(HttpClientImpl.this.executePost(url, body, contentType, userAgent, readBody, 10, ignoreDates, trigger, compressBody));
            }
        }.start();
    }

    /**
     * A null JSONObject is passed to StringUtils.toUtf8 as null. The serialized text is sent with
     * the application/json content type.
     */
    @Override // com.seldezo.network.HttpClient
    public void post(String url, JSONObject data, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger, boolean compressBody) {
        String json;
        resetState();
        if (data != null) {
            json = data.toString();
        } else {
            json = null;
        }
        postAsync(url, wrapInList(StringUtils.toUtf8(json)), "application/json", userAgent, readBody, ignoreDates, trigger, compressBody);
    }

    @Override // com.seldezo.network.HttpClient
    public void post(String url, byte[] data, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger, boolean compressBody) {
        resetState();
        postAsync(url, wrapInList(data), contentType, userAgent, readBody, ignoreDates, trigger, compressBody);
    }

    /**
     * The list goes straight through without resetState-style wrapping. executeRequest writes its
     * parts in order as one body and counts their combined length for Content-Length.
     */
    @Override // com.seldezo.network.HttpClient
    public void post(String url, List<byte[]> data, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger, boolean compressBody) {
        resetState();
        postAsync(url, data, contentType, userAgent, readBody, ignoreDates, trigger, compressBody);
    }

    /**
     * Unlike the async post overloads, this sync variant always gzips a non-empty body and sends
     * Content-Encoding: gzip.
     */
    @Override // com.seldezo.network.HttpClient
    public HttpClient.HttpClientResult postSync(String url, List<byte[]> body, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger) {
        return executePost(url, body, contentType, userAgent, readBody, 10, ignoreDates, trigger, true);
    }

    private HttpClient.HttpClientResult executePost(String url, List<byte[]> body, String contentType, String userAgent, boolean readBody, int redirects, boolean ignoreDates, Trigger trigger, boolean compressBody) {
        return executeRequest(Method.POST, url, body, contentType, userAgent, readBody, redirects, ignoreDates, trigger, compressBody);
    }

    /**
     * Reuses getSync on the worker thread, so the async and sync GET paths build the same request.
     */
    private void getAsync(final String url, final String userAgent, final boolean readBody, final boolean ignoreDates, final Trigger trigger) {
        new ThreadEx("http get") {
            @Override // com.seldezo.util.ThreadEx
            public void run() {
                HttpClientImpl.this.notifyListener(HttpClientImpl.this.getSync(url, userAgent, readBody, ignoreDates, trigger));
            }
        }.start();
    }

    @Override // com.seldezo.network.HttpClient
    public void get(String url, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger) {
        resetState();
        getAsync(url, userAgent, readBody, ignoreDates, trigger);
    }

    /**
     * The body is null, so the application/json content type passed here is never sent;
     * Content-Type is only set when a body is written.
     */
    @Override // com.seldezo.network.HttpClient
    public HttpClient.HttpClientResult getSync(String url, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger) {
        return executeRequest(Method.GET, url, null, "application/json", userAgent, readBody, 10, ignoreDates, trigger, false);
    }

    private void deleteAsync(final String url, final List<byte[]> body, final String contentType, final String userAgent, final boolean readBody, final boolean ignoreDates, final Trigger trigger) {
        new ThreadEx("http delete") {
            @Override // com.seldezo.util.ThreadEx
            public void run() {
                HttpClientImpl.this.notifyListener(HttpClientImpl.this.executeDelete(url, body, contentType, userAgent, readBody, ignoreDates, trigger));
            }
        }.start();
    }

    @Override // com.seldezo.network.HttpClient
    public void delete(String url, byte[] data, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger) {
        resetState();
        deleteAsync(url, wrapInList(data), contentType, userAgent, readBody, ignoreDates, trigger);
    }

    /**
     * Unlike delete, this takes a list of parts directly and, like the other sync entry points,
     * skips resetState.
     */
    @Override // com.seldezo.network.HttpClient
    public HttpClient.HttpClientResult deleteSync(String url, List<byte[]> body, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger) {
        return executeDelete(url, body, contentType, userAgent, readBody, ignoreDates, trigger);
    }

    /**
     * DELETE does not gzip its body and always starts with the same redirect budget of 10.
     */
    private HttpClient.HttpClientResult executeDelete(String url, List<byte[]> body, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger) {
        return executeRequest(Method.DELETE, url, body, contentType, userAgent, readBody, 10, ignoreDates, trigger, false);
    }

    /**
     * Performs one request and, on a 301/302 redirect, calls itself with the new location and the
     * budget lowered by one. Every exit goes through the finally block, which closes the streams,
     * disconnects, unregisters the cancel task and restores the thread's traffic tag. Errors are
     * never thrown to the caller; they come back as a failed HttpClientResult.
     */
    private HttpClient.HttpClientResult executeRequest(Method method, String url, List<byte[]> body, String contentType, String userAgent, boolean readBody, int redirects, boolean ignoreDates, Trigger trigger, boolean compressBody) {
        this.lastCertificateChain = null;
        int previousTag = 0;
        // TrafficStats tags apply to sockets opened on the current thread. The caller's tag is
        // saved so the finally block can restore it after the request.
        if (this.trafficTag != 0) {
            previousTag = TrafficStats.getThreadStatsTag();
        }
        if (this.trafficTag != 0) {
            TrafficStats.setThreadStatsTag(this.trafficTag);
        }
        HttpURLConnection con = null;
        Runnable cancelTask = null;
        FilterInputStream readStream = null;
        Inflater decompressor = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            if (con != null) {
                // Registering a disconnect with the trigger lets another thread break a blocked
                // connect or read. The code also treats trigger.get() returning true as a cancel
                // request at the checkpoints below.
                if (trigger != null) {
                    final HttpURLConnection connection = con;
                    cancelTask = () -> disconnectQuietly(connection);
                    trigger.add(cancelTask);
                }
                CustomDatesX509TrustManager trustManager = null;
                CustomSSLSocketFactory sslFactory = null;
                // A fresh SSLContext is built for each HTTPS request, so the trust manager and
                // socket factory record only this request's handshake.
                if (con instanceof HttpsURLConnection) {
                    try {
                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        // Initialising with a null KeyStore makes the factory use the platform's
                        // default trust store.
                        tmf.init((KeyStore) null);
                        TrustManager[] trustManagers = tmf.getTrustManagers();
                        int length = trustManagers.length;
                        int i = 0;
                        X509TrustManager defaultTrustManager = null;
                        // Picks the first X509TrustManager the factory returns. The custom trust
                        // manager delegates to it.
                        while (true) {
                            if (i >= length) {
                                break;
                            }
                            TrustManager candidate = trustManagers[i];
                            if (candidate instanceof X509TrustManager) {
                                defaultTrustManager = (X509TrustManager) candidate;
                                break;
                            }
                            i++;
                        }
                        trustManager = new CustomDatesX509TrustManager(defaultTrustManager, ignoreDates);
                        SSLContext context = SSLContext.getInstance("TLS");
                        context.init(null, new TrustManager[]{trustManager}, null);
                        SSLSocketFactory factory = context.getSocketFactory();
                        // Without allowedTlsVersions the plain context factory is used, sslFactory
                        // stays null, and no TLS version is recorded.
                        if (this.allowedTlsVersions != null) {
                            sslFactory = new CustomSSLSocketFactory(factory, this.allowedTlsVersions);
                            factory = sslFactory;
                        }
                        ((HttpsURLConnection) con).setSSLSocketFactory(factory);
                    } catch (Throwable tlsError) {
                        // Any failure while setting up TLS ends the request before anything is
                        // sent; the finally block still runs.
                        return new HttpClient.HttpClientResult(false, null, this.statusCode, tlsError.getMessage());
                    }
                }
                if (method != null) {
                    con.setRequestMethod(method._name);
                }
                con.setAllowUserInteraction(false);
                // HttpURLConnection may follow some redirects itself. The 301/302 branch below
                // handles the ones that still reach this code.
                con.setInstanceFollowRedirects(true);
                con.setConnectTimeout(this.timeoutMs);
                con.setReadTimeout(this.timeoutMs);
                // Advertises only the two encodings that the response decoding below can unpack.
                con.setRequestProperty("Accept-Encoding", "gzip,deflate");
                if (!StringUtils.isNullOrEmpty(userAgent)) {
                    con.setRequestProperty("User-Agent", userAgent);
                }
                for (String name : this.requestHeaders.keySet()) {
                    con.setRequestProperty(name, this.requestHeaders.get(name));
                }
                // Keeps the caller's parts so a redirect re-sends, and if asked re-compresses, the
                // original body rather than the already gzipped one.
                final List<byte[]> uncompressedBody = body;
                if (body != null && !body.isEmpty()) {
                    if (compressBody) {
                        con.setRequestProperty("Content-Encoding", "gzip");
                        // The parts are replaced by one gzip array, and Content-Length below is
                        // then the compressed size.
                        body = Collections.singletonList(compressBody(body));
                    }
                    // Content-Length is the sum of all part lengths. For example, parts of 100 and
                    // 50 bytes give 150. A total of 0 skips writing, so the request goes out
                    // without a body.
                    int bodyLength = 0;
                    for (byte[] data : body) {
                        if (data != null) {
                            bodyLength += data.length;
                        }
                    }
                    if (bodyLength > 0) {
                        con.setDoOutput(true);
                        // Fixed-length streaming sends the parts as they are written instead of
                        // buffering them. The bytes written must total exactly bodyLength.
                        con.setFixedLengthStreamingMode(bodyLength);
                        if (!StringUtils.isNullOrEmpty(contentType)) {
                            con.setRequestProperty("Content-Type", contentType);
                        }
                        con.setRequestProperty("Content-Length", Integer.toString(bodyLength));
                        OutputStream writeStream = con.getOutputStream();
                        for (byte[] data : body) {
                            writeStream.write(data);
                        }
                        writeStream.flush();
                    }
                }
                // The connection is already open if a body was written; otherwise this is what
                // opens it. Either way the TLS handshake has finished here, which is why the
                // certificate and TLS-version reads come next.
                con.connect();
                if (trustManager != null) {
                    this.lastCertificateChain = trustManager.getLastChain();
                    if (sslFactory != null) {
                        SSLSocket lastSocket = sslFactory.getLastSocket();
                        if (lastSocket != null) {
                            SSLSession session = lastSocket.getSession();
                            if (session != null) {
                                this.lastTlsVersion = session.getProtocol();
                            }
                        }
                    }
                }
                // A cancellation that came in during connect or upload is turned into the error
                // "cancelled" before the status is read.
                if (trigger != null && trigger.get()) {
                    throw new Exception("cancelled");
                }
                this.statusCode = con.getResponseCode();
                boolean success = false;
                if (this.statusCode >= 200 && this.statusCode < 300) {
                    success = true;
                } else {
                    // Only 301 and 302 are followed, and only while more than one hop remains.
                    // Starting from 10, calls with budgets 10 down to 2 may recurse, which allows
                    // nine hops. A Location equal to the current URL, compared ignoring case, is
                    // not followed, so the code does not loop on itself.
                    if ((this.statusCode == 301 || this.statusCode == 302) && redirects > 1) {
                        String location = con.getHeaderField("Location");
                        if (!StringUtils.isNullOrEmpty(location) && !location.equalsIgnoreCase(url)) {
                            if (trigger != null && cancelTask != null) {
                                // The recursive call registers its own cancel task, so this one is
                                // removed first. The finally block's remove then finds nothing
                                // left.
                                trigger.remove(cancelTask);
                            }
                            return executeRequest(method, location, uncompressedBody, contentType, userAgent, readBody, redirects - 1, ignoreDates, trigger, compressBody);
                        }
                    }
                    // With readErrors off, a non-2xx status is thrown as "http <code>", and the
                    // catch turns it into a failure result that keeps statusCode.
                    if (!this.readErrors) {
                        throw new Exception("http " + this.statusCode);
                    }
                }
                // The metadata is stored before the readBody check, so the getters work even when
                // the body is skipped. getContentLength gives -1 when the length is unknown.
                String contentEncoding = con.getContentEncoding();
                this.contentType = con.getContentType();
                this.contentLength = (long) con.getContentLength();
                this.headers = con.getHeaderFields();
                // When the body is not read, a non-2xx status is also reported as success here,
                // because readErrors let it through.
                if (!readBody) {
                    return new HttpClient.HttpClientResult(true, null, this.statusCode, null);
                }
                // Decoding follows the response's Content-Encoding. gzip and deflate get
                // decompressing streams, and anything else is read as raw bytes. Successful
                // responses are read from the input stream and others from the error stream.
                if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                    readStream = new GZIPInputStream(success ? con.getInputStream() : con.getErrorStream());
                } else if (contentEncoding == null || !contentEncoding.equalsIgnoreCase("deflate")) {
                    readStream = new BufferedInputStream(success ? con.getInputStream() : con.getErrorStream());
                } else {
                    // The true flag makes the Inflater expect raw deflate data without a zlib
                    // header. It is ended in the finally block to free its native memory.
                    decompressor = new Inflater(true);
                    readStream = new InflaterInputStream(success ? con.getInputStream() : con.getErrorStream(), decompressor);
                }
                // Each 1024-byte buffer is filled across as many reads as needed before it is
                // handed on, so every chunk except the last is exactly 1024 bytes. For example, a
                // 2500-byte body yields chunks of 1024, 1024 and 452.
                List<byte[]> chunks = new ArrayList<>();
                byte[] buf = null;
                int pos = 0;
                while (true) {
                    if (buf == null) {
                        buf = new byte[1024];
                    }
                    // Cancellation is checked before every read. A disconnect from the cancel task
                    // can also make the read itself fail.
                    if (trigger != null && trigger.get()) {
                        throw new Exception("cancelled");
                    }
                    // Reads into the unfilled tail of the current buffer. Because a full buffer is
                    // always replaced, the requested length is never zero.
                    int n = readStream.read(buf, pos, buf.length - pos);
                    if (n == -1) {
                        // At end of stream, a partly filled buffer is cut down to its pos bytes
                        // with Arrays.chunk before it is kept or passed on.
                        if (pos > 0) {
                            byte[] chunk = Arrays.chunk(buf, 0, pos);
                            if (chunk != null) {
                                if (!this.streamMode) {
                                    chunks.add(chunk);
                                }
                                if (success) {
                                    HttpClientListener l = this.listener;
                                    if (l != null) {
                                        l.onHttpData(chunk);
                                    }
                                }
                            }
                        }
                        byte[][] data = null;
                        if (!chunks.isEmpty()) {
                            // No chunks means an empty body, or stream mode, and gives null data
                            // rather than an empty array.
                            data = chunks.toArray(new byte[0][0]);
                        }
                        this.body = data;
                        // For a non-2xx response read because of readErrors, the error text is the
                        // body decoded as UTF-8.
                        return new HttpClient.HttpClientResult(success, data, this.statusCode, success ? null : StringUtils.fromUtf8(data));
                    } else if (n > 0) {
                        // A full buffer is kept and passed on as it is, without copying. It is
                        // then dropped so the next pass allocates a new one and does not overwrite
                        // data already handed out.
                        pos += n;
                        if (pos >= buf.length) {
                            if (!this.streamMode) {
                                chunks.add(buf);
                            }
                            if (success) {
                                HttpClientListener l = this.listener;
                                if (l != null) {
                                    l.onHttpData(buf);
                                }
                            }
                            buf = null;
                            pos = 0;
                        }
                    }
                }
            } else {
                throw new Exception("Invalid connection");
            }
        } catch (SocketTimeoutException e) {
            return new HttpClient.HttpClientResult(false, null, this.statusCode, "timeout");
        } catch (OutOfMemoryError e) {
            return new HttpClient.HttpClientResult(false, null, this.statusCode, "no memory");
        } catch (Throwable e) {
            return new HttpClient.HttpClientResult(false, null, this.statusCode, e.getMessage());
        } finally {
            if (readStream != null) {
                try {
                    readStream.close();
                } catch (Throwable ignored) {
                }
            }
            // Ends the Inflater even when closing its stream failed.
            if (decompressor != null) {
                try {
                    decompressor.end();
                } catch (Throwable ignored) {
                }
            }
            // The connection is disconnected on every exit path, including early returns and
            // redirects.
            disconnectQuietly(con);
            // Unregisters the disconnect so a later trigger firing does not act on this finished
            // connection.
            if (trigger != null && cancelTask != null) {
                trigger.remove(cancelTask);
            }
            if (this.trafficTag != 0) {
                TrafficStats.setThreadStatsTag(previousTag);
            }
        }
    }

    /**
     * Used both by the finally block and by the cancel task, which may run on another thread. Any
     * error from disconnect is dropped.
     */
    private static void disconnectQuietly(HttpURLConnection con) {
        if (con != null) {
            try {
                con.disconnect();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Gzips all parts, in order, into one array. A failure is logged and rethrown unchecked, and
     * executeRequest's catch turns it into a failed result.
     */
    private byte[] compressBody(List<byte[]> data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
            for (byte[] bytes : data) {
                gzipOutputStream.write(bytes);
                gzipOutputStream.flush();
            }
            // Closing the gzip stream writes its trailer. toByteArray must come after the close,
            // or the output would be incomplete.
            gzipOutputStream.close();
            outputStream.close();
            return outputStream.toByteArray();
        } catch (Throwable e) {
            this.logger.writeError("(HTTPCLIENTIMPL) Compression error", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Wraps the platform's default X509TrustManager. Each chain is passed to it, with its
     * certificates wrapped in IgnoreDateX509Certificate when ignoreDates is set, and the last
     * server chain that passed is remembered. The socket and engine overloads go through an
     * ExtendedTrustManagerDelegate built from the same trust manager.
     */
    public static class CustomDatesX509TrustManager extends X509ExtendedTrustManager {
        /**
         * Set only after a server check returns without throwing, so a rejected chain is never
         * recorded.
         */
        private X509Certificate[] lastChain;

        private final X509TrustManager delegate;
        private final ExtendedTrustManagerDelegate extendedDelegate;
        private final boolean ignoreDates;

        public CustomDatesX509TrustManager(X509TrustManager trustManager, boolean ignoreDates) {
            this.delegate = trustManager;
            this.extendedDelegate = new ExtendedTrustManagerDelegate(trustManager);
            this.ignoreDates = ignoreDates;
        }

        public X509Certificate[] getLastChain() {
            return this.lastChain;
        }

        @Override // javax.net.ssl.X509TrustManager  javax.net.ssl.X509ExtendedTrustManager
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            this.delegate.checkClientTrusted(wrapCertificates(chain), authType);
        }

        @Override // javax.net.ssl.X509TrustManager  javax.net.ssl.X509ExtendedTrustManager
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The unwrapped chain is stored, so getLastChain returns the certificates the server
            // actually sent.
            this.delegate.checkServerTrusted(wrapCertificates(chain), authType);
            this.lastChain = chain;
        }

        @Override // javax.net.ssl.X509TrustManager  javax.net.ssl.X509ExtendedTrustManager
        public X509Certificate[] getAcceptedIssuers() {
            return this.delegate.getAcceptedIssuers();
        }

        /**
         * A null or empty chain, or ignoreDates off, is returned unchanged. Otherwise a new array
         * of wrappers is built, leaving the caller's array as it was.
         */
        private X509Certificate[] wrapCertificates(X509Certificate[] source) {
            if (!this.ignoreDates || source == null || source.length <= 0) {
                return source;
            }
            X509Certificate[] copy = new X509Certificate[source.length];
            for (int i = 0; i < source.length; i++) {
                copy[i] = new IgnoreDateX509Certificate(source[i]);
            }
            return copy;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            this.extendedDelegate.checkClientTrusted(wrapCertificates(chain), authType, socket);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine sslEngine) throws CertificateException {
            this.extendedDelegate.checkClientTrusted(wrapCertificates(chain), authType, sslEngine);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            this.extendedDelegate.checkServerTrusted(wrapCertificates(chain), authType, socket);
            this.lastChain = chain;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine sslEngine) throws CertificateException {
            this.extendedDelegate.checkServerTrusted(wrapCertificates(chain), authType, sslEngine);
            this.lastChain = chain;
        }
    }

    /**
     * Delegates socket creation to the context's factory, limits each SSL socket to the given
     * protocols, and keeps the newest one so executeRequest can read the negotiated protocol from
     * its session.
     */
    public static class CustomSSLSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory delegate;
        private SSLSocket lastSocket;
        private final String[] protocols;

        public CustomSSLSocketFactory(SSLSocketFactory delegate, String[] protocols) {
            this.delegate = delegate;
            this.protocols = protocols;
        }

        public SSLSocket getLastSocket() {
            return this.lastSocket;
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return configureSocket(this.delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return this.delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return this.delegate.getSupportedCipherSuites();
        }

        /**
         * Sockets that are not SSLSockets pass through without the protocol limit and are not
         * recorded.
         */
        private Socket configureSocket(Socket socket) {
            if (socket instanceof SSLSocket) {
                SSLSocket ssl = (SSLSocket) socket;
                // A protocol name the platform does not support makes setEnabledProtocols throw,
                // and the request then fails with that message.
                ssl.setEnabledProtocols(this.protocols);
                this.lastSocket = ssl;
            }
            return socket;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return configureSocket(this.delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return configureSocket(this.delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return configureSocket(this.delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return configureSocket(this.delegate.createSocket(address, port, localAddress, localPort));
        }
    }

    @Override // com.seldezo.network.HttpClient
    public byte[][] getResponse() {
        return this.body;
    }

    /**
     * Looks up the exact name in the latest response's header map and returns its first value, or
     * null when there is no map, no entry, or an empty list.
     */
    @Override // com.seldezo.network.HttpClient
    public String getResponseHeader(String name) {
        List<String> values;
        Map<String, List<String>> headers = this.headers;
        if (headers == null || (values = headers.get(name)) == null || values.isEmpty()) {
            return null;
        }
        return values.get(0);
    }

    @Override // com.seldezo.network.HttpClient
    public int getStatusCode() {
        return this.statusCode;
    }

    @Override // com.seldezo.network.HttpClient
    public String getContentType() {
        return this.contentType;
    }

    @Override // com.seldezo.network.HttpClient
    public long getContentLength() {
        return this.contentLength;
    }

    @Override // com.seldezo.network.HttpClient
    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Hashtable rejects null keys and values with a NullPointerException. An entry stays in force
     * for every later request on this instance.
     */
    @Override // com.seldezo.network.HttpClient
    public void setRequestHeader(String name, String value) {
        this.requestHeaders.put(name, value);
    }

    @Override // com.seldezo.network.HttpClient
    public void setReadErrors(boolean readErrors) {
        this.readErrors = readErrors;
    }

    @Override // com.seldezo.network.HttpClient
    public void setReadSuccessResponseCode(boolean readSuccessResponseCode) {
        this.readSuccessResponseCode = readSuccessResponseCode;
    }

    @Override // com.seldezo.network.HttpClient
    public HttpClientListener getListener() {
        return this.listener;
    }

    @Override // com.seldezo.network.HttpClient
    public void setListener(HttpClientListener listener) {
        this.listener = listener;
    }

    @Override // com.seldezo.network.HttpClient
    public void setStreamMode(boolean streamMode) {
        this.streamMode = streamMode;
    }

    @Override // com.seldezo.network.HttpClient
    public void setAllowedTlsVersions(String[] allowedTlsVersions) {
        this.allowedTlsVersions = allowedTlsVersions;
    }

    /**
     * Turns a result into exactly one listener callback. On failure the error body is passed
     * along, and it is present only when readErrors allowed it to be read.
     */
    private void notifyListener(HttpClient.HttpClientResult result) {
        HttpClientListener l = this.listener;
        if (l != null) {
            if (result.success) {
                byte[][] data = result.data;
                if (this.readSuccessResponseCode) {
                    l.onHttpSuccess(this, data, Integer.valueOf(result.statusCode));
                } else {
                    l.onHttpSuccess(this, data);
                }
            } else {
                l.onHttpError(this, result.statusCode, result.error, result.data);
            }
        }
    }

    /**
     * Null unless the latest request finished an HTTPS handshake, since the field is cleared at
     * the start of every request.
     */
    @Override // com.seldezo.network.HttpClient
    public X509Certificate[] getLastCertificateChainInfo() {
        return this.lastCertificateChain;
    }

    @Override // com.seldezo.network.HttpClient
    public boolean getReadErrors() {
        return this.readErrors;
    }

    @Override // com.seldezo.network.HttpClient
    public boolean getReadSuccessResponseCode() {
        return this.readSuccessResponseCode;
    }

    @Override // com.seldezo.network.HttpClient
    public String getLastUsedTlsVersion() {
        return this.lastTlsVersion;
    }

    /**
     * Answers by platform version only: true from Android API level 29 upward.
     */
    @Override // com.seldezo.network.HttpClient
    public boolean getTlsV13Supported() {
        return Build.VERSION.SDK_INT >= 29;
    }
}
