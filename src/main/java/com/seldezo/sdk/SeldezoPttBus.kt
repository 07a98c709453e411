package com.seldezo.sdk

/**
 * Reports the SDK analytics properties, marks the SDK as started and forwards PTT bus events.
 */
internal suspend fun Seldezo.startPttCollection() {
    analyticsProvider.get().setUserProperties(mapOf("app_framework" to framework.analyticsValue, "seldezo_sdk_version" to "3.1.0"))
    state = SeldezoState.Started
    listener?.onStateChanged(this, state)
    // collect suspends until the bus flow ends, so Started must be set and announced before it.
    pttBus.getFlow().collect(SeldezoPttCollector(this))
}
