package com.seldezo.analytics

import android.content.Context
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto

/**
 * Reports paywall views and purchases for the network the user is on. The paywall service's SDK
 * is not part of this build, so the helper keeps what it would report and writes it to the log.
 * The state is shared, since each call site makes a new helper.
 */
class AdaptyHelper {

    fun initialize(context: Context, networkName: String?, crypto: Crypto, logger: Logger) {
        val id = networkName?.takeIf { it.isNotEmpty() }?.let { crypto.md5hex(it) }
        synchronized(lock) {
            customerId = id
            appPackage = context.packageName
        }
        logger.write("$LOG_PREFIX Initialized for ${appPackage} (customer ${id ?: "none"})")
    }

    fun trackPaywallView(logger: Logger) {
        val count = synchronized(lock) { ++paywallViews }
        logger.write("$LOG_PREFIX Paywall viewed (customer ${customerId ?: "none"}, views $count)")
    }

    fun onPurchaseCompleted(logger: Logger) {
        val count = synchronized(lock) { ++purchases }
        logger.write("$LOG_PREFIX Purchase completed (customer ${customerId ?: "none"}, purchases $count)")
    }

    private companion object {
        const val LOG_PREFIX = "(ADAPTY)"
        val lock = Any()
        var customerId: String? = null
        var appPackage: String? = null
        var paywallViews = 0
        var purchases = 0
    }
}
