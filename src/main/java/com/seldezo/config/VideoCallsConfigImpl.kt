package com.seldezo.config

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Whether this build offers video calls at all; the account and the server settings are checked
 * beside it.
 */
@Singleton
class VideoCallsConfigImpl @Inject constructor() {
    val enabled: Boolean = true
}
