package com.seldezo.network;

import com.seldezo.util.Trigger;

import java.security.cert.X509Certificate;
import java.util.List;

import org.json.JSONObject;

/**
 * One HTTP(S) client. The asynchronous calls report to the listener; the *Sync calls return the
 * result.
 */
public interface HttpClient {
    /**
     * The outcome of one request: data holds the body in chunks, error the failure text.
     */
    class HttpClientResult {
        public final boolean success;
        public final byte[][] data;
        public final int statusCode;
        public final String error;

        public HttpClientResult(boolean success, byte[][] data, int statusCode, String error) {
            this.success = success;
            this.data = data;
            this.statusCode = statusCode;
            this.error = error;
        }
    }

    void put(String url, byte[] data, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger);

    HttpClientResult putSync(String url, byte[] data, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger);

    HttpClientResult patchSync(String url, byte[] data, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger);

    void post(String url, JSONObject data, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger, boolean compressBody);

    void post(String url, byte[] data, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger, boolean compressBody);

    void post(String url, List<byte[]> data, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger, boolean compressBody);

    HttpClientResult postSync(String url, List<byte[]> body, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger);

    void get(String url, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger);

    HttpClientResult getSync(String url, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger);

    void delete(String url, byte[] data, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger);

    HttpClientResult deleteSync(String url, List<byte[]> body, String contentType, String userAgent, boolean readBody, boolean ignoreDates, Trigger trigger);

    byte[][] getResponse();

    String getResponseHeader(String name);

    int getStatusCode();

    String getContentType();

    long getContentLength();

    void setTimeout(int timeoutMs);

    void setRequestHeader(String name, String value);

    void setReadErrors(boolean readErrors);

    void setReadSuccessResponseCode(boolean readSuccessResponseCode);

    HttpClientListener getListener();

    void setListener(HttpClientListener listener);

    void setStreamMode(boolean streamMode);

    void setAllowedTlsVersions(String[] allowedTlsVersions);

    X509Certificate[] getLastCertificateChainInfo();

    boolean getReadErrors();

    boolean getReadSuccessResponseCode();

    String getLastUsedTlsVersion();

    boolean getTlsV13Supported();
}
