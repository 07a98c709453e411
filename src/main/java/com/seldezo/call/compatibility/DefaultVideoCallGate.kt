package com.seldezo.call.compatibility

import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.config.VideoCallsConfigImpl
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Video calls are on when the build offers them, the video-call setting is on and a valid account
 * is current. Read on every call, so a change applies at once.
 */
@Singleton
class DefaultVideoCallGate @Inject constructor(
    private val accounts: Accounts,
    private val config: Config,
    private val videoCallsConfig: VideoCallsConfigImpl,
) : VideoCallGate {
    override fun isEnabled(): Boolean =
        videoCallsConfig.enabled && config.enableVideoCalls.value && accounts.current.valid
}
