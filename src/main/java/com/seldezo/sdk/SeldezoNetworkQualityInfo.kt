package com.seldezo.sdk

/**
 * Network quality info.
 *
 * @property quality Network quality value.
 * @property delayMs Network delay value in milliseconds, or `null`.
 */
data class SeldezoNetworkQualityInfo(
        val quality: SeldezoNetworkQuality,
        val delayMs: Int?
)
