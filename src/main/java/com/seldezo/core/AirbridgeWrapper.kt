package com.seldezo.core

import android.app.Application
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the attribution of installs and deep links. The attribution service's library isn't part
 * of this build, so initialize only records that the app started it.
 */
@Singleton
class AirbridgeWrapper @Inject constructor(
    private val logger: Logger,
    private val uiManager: UiManager,
) {
    @Volatile
    private var initialized = false

    fun initialize(application: Application) {
        if (initialized) {
            return
        }
        initialized = true
        logger.write("(AIRBRIDGE) Initialized for ${uiManager.getAppName()} (${application.packageName})")
    }
}
