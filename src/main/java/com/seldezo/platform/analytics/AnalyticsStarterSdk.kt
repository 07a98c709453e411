package com.seldezo.platform.analytics

import android.content.Context
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.analytics.AnalyticsApiConnection
import com.seldezo.config.Config
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.crypto.Crypto
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider

/**
 * Analytics of the SDK: events go to Snowplow only, under the SDK environment.
 */
class AnalyticsStarterSdk @Inject constructor(
    config: Config,
    logger: Logger,
    crypto: Provider<Crypto>,
    account: GetActiveAccountUseCase,
    customizations: Provider<Customizations>,
    @ApplicationContext private val context: Context,
) : AnalyticsStarterBase(config, logger, crypto, account, customizations) {

    override fun createApiConnections(reportEvents: Boolean, optionalLogger: Logger?): List<AnalyticsApiConnection> =
        listOf(SnowplowTracker(context, optionalLogger, reportEvents))
}
