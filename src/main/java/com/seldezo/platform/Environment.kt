package com.seldezo.platform

import com.seldezo.client.core.SeldezoClient

/**
 * Holds the running client for the code that is not handed it. Every accessor gives null until
 * the client has been started, and again after it has been stopped.
 */
object Environment {

    @Volatile
    private var client: SeldezoClient? = null

    /**
     * Set when the client starts, cleared (null) when it stops.
     */
    @JvmStatic
    fun setClient(value: SeldezoClient?) {
        client = value
    }

    @JvmStatic
    fun getClient(): SeldezoClient? = client

    @JvmStatic
    fun getSeldezoClient(): SeldezoClient? = client

    @JvmStatic
    fun seldezoClient(): SeldezoClient? = client

    @JvmStatic
    fun currentClient(): SeldezoClient? = client

    /**
     * The running client, as a sign that the app is initialized.
     */
    @JvmStatic
    fun getInstance(): SeldezoClient? = client

    @JvmStatic
    fun getApp(): SeldezoClient? = client
}
