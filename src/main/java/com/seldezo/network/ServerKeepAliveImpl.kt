/*
 * Supplies ServerKeepAlive with its timing limits from Constants, tick counts from TimeHelper and
 * the logger given at construction.
 */
package com.seldezo.network

import com.seldezo.client.core.Constants
import com.seldezo.core.Logger
import com.seldezo.util.TimeHelper

class ServerKeepAliveImpl(private val logger: Logger) : ServerKeepAlive() {
    /**
     * checkSnka compares unconfirmed keep-alive ages against this timeout.
     */
    override fun getResponseTimeout(): Long {
        return Constants.w()
    }

    override fun getMaxInterval(): Long {
        return Constants.u()
    }

    override fun getMinInterval(): Long {
        return Constants.v()
    }

    override fun getTickCount(): Long {
        return TimeHelper.getTickCount()
    }

    override fun getLogger(): Logger? {
        return logger
    }
}
