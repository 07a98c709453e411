package com.seldezo.core;

/**
 * Receives the network configuration downloaded for a customization.
 */
public interface CustomizationFetchCallback {
    enum Error {
        ERROR_VALIDATION,
        ERROR_NETWORK
    }

    void onSuccess(String serverConfig);

    void onError(Error error);
}
