package com.seldezo.config;

import com.seldezo.core.NetworkAddress;

/**
 * Holds the alternate login servers, either of the app config or of a mesh account.
 */
public interface LoginServersConfig {
    NetworkAddress[] getLoginServers();

    void setLoginServers(NetworkAddress[] addresses);
}
