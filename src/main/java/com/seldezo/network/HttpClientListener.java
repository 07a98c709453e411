package com.seldezo.network;

public interface HttpClientListener {
    void onHttpSuccess(HttpClient sender, byte[][] response);

    /**
     * Called instead of the two-argument form when the client reads success response codes.
     */
    void onHttpSuccess(HttpClient sender, byte[][] response, Integer responseCode);

    /**
     * A chunk of the body in stream mode.
     */
    void onHttpData(byte[] response);

    void onHttpError(HttpClient sender, int error, String message, byte[][] response);
}
