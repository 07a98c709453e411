package com.seldezo.platform.analytics

import android.content.Context
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.analytics.AnalyticsApiConnection
import com.seldezo.config.Config
import com.seldezo.core.Customizations
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider

/**
 * Analytics of the client app: events go to Firebase and to Snowplow under the app environment.
 */
class AnalyticsStarterSeldezo @Inject constructor(
    config: Config,
    logger: Logger,
    crypto: Provider<Crypto>,
    account: GetActiveAccountUseCase,
    customizations: Provider<Customizations>,
    @ApplicationContext private val context: Context,
    private val diagnostics: Diagnostics,
) : AnalyticsStarterBase(config, logger, crypto, account, customizations) {

    override fun createApiConnections(reportEvents: Boolean, optionalLogger: Logger?): List<AnalyticsApiConnection> =
        listOf(
            FirebaseTracker(context, optionalLogger, diagnostics, reportEvents),
            SnowplowTracker(context, optionalLogger, reportEvents, ENVIRONMENT),
        )

    private companion object {
        const val ENVIRONMENT = "app"
    }
}
