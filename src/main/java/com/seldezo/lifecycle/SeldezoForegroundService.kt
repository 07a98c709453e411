package com.seldezo.lifecycle

/**
 * The service that keeps the client running, in the foreground when it must.
 */
interface SeldezoForegroundService {
    fun enableForegroundService(foregroundServiceEnabled: Boolean)

    /**
     * Whether the service notification stays shown while the app has UI.
     */
    fun onAlwaysShowNotificationChanged(alwaysShow: Boolean)
}
