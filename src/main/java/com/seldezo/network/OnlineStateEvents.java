package com.seldezo.network;

/**
 * What the online state manager reports to the service.
 */
public interface OnlineStateEvents {
    void foregroundEventsChange();

    void poorConnectivityChanged(boolean lost);

    void channelConnectivityChanged(boolean lost);

    /**
     * The number of contacts of the current account.
     */
    int getContactCount();
}
