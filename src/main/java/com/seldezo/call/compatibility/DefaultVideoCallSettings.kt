package com.seldezo.call.compatibility

import com.seldezo.config.VideoCallsConfigImpl
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DefaultVideoCallSettings @Inject constructor(
    private val videoCallsConfig: VideoCallsConfigImpl,
) : VideoCallSettings {
    override fun isSupported(): Boolean = videoCallsConfig.enabled
}
