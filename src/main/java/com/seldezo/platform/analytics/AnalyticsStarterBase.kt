package com.seldezo.platform.analytics

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.analytics.AnalyticsApiConnection
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsStarter
import com.seldezo.config.Config
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import com.seldezo.zac.CommonZacEntries
import com.seldezo.zac.ExternalConfigSetup
import javax.inject.Provider
import kotlinx.coroutines.runBlocking

/**
 * This builds the analytics controller. Subclasses decide which connections exist, and this base
 * decides whether they report or only log.
 */
abstract class AnalyticsStarterBase(
    private val config: Config,
    private val logger: Logger,
    private val cryptoProvider: Provider<Crypto>,
    private val account: GetActiveAccountUseCase,
    private val customizationsProvider: Provider<Customizations>,
) : AnalyticsStarter {
    /**
     * The value is pushed to the connections only once, inside createAnalytics. Changing it
     * afterwards does not reach connections that were already created.
     */
    override var enabled = true

    final override fun createAnalytics(externalConfigSetup: ExternalConfigSetup?): AnalyticsController {
        logger.write("(ANALYTICS) Initializing analytics")
        var privateLogger: Logger? = null
        val setupDisabled: Boolean = if (externalConfigSetup != null) {
            // This blocks the calling thread until createAnalyticsBlock finishes, so the logging
            // entry is read only after it completes.
            runBlocking { createAnalyticsBlock(externalConfigSetup) }
            val analyticsLogging = CommonZacEntries.analyticsLogging.get()
            if (analyticsLogging) {
                // When running ZAC AND analytics logging is enabled get the logger here.
                privateLogger = logger
            }
            // Events are only logged, not reported, while analytics logging is on.
            analyticsLogging
        } else {
            // Without an external config setup, events are reported and no logger is handed to the
            // connections.
            false
        }
        val reportEvents = !setupDisabled
        logger.write(
            "(ANALYTICS) Reporting is " + (if (setupDisabled) "disabled" else "enabled") +
            ", logging is " + (if (privateLogger != null) "enabled" else "disabled") +
            " Analytics is " + (if (!enabled) "disabled via SDK" else "enabled"))
        val apiConnections =
            if (setupDisabled && privateLogger == null) emptyList() else createApiConnections(
                reportEvents,
                privateLogger
            )
        // Each connection gets the starter's enabled value before the controller exists. The
        // controller's own enabled still starts as true either way.
        for (connection in apiConnections) {
            connection.enabled = enabled
        }
        return AnalyticsControllerImpl.create(
            apiConnections,
            config,
            cryptoProvider.get(),
            account,
            customizationsProvider.get()
        )
    }

    /**
     * Hands the analytics logging entry to the external configuration, so that its value is set
     * before it is read.
     */
    private fun createAnalyticsBlock(externalConfigSetup: ExternalConfigSetup) {
        externalConfigSetup.performAction { config ->
            config.registerValueForExternalConfiguration(CommonZacEntries.analyticsLogging)
        }
    }

    /**
     * Creates API connections that relay data somewhere.
     * @param reportEvents Whether the connections should send events.
     * @param optionalLogger The optional logger that should be passed
     * to individual API connections.
     */
    abstract fun createApiConnections(
        reportEvents: Boolean,
        optionalLogger: Logger?
    ): List<AnalyticsApiConnection>
}
