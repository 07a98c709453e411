package com.seldezo.phonecallstate

interface PhoneCallStateMonitorEvents {
    fun onCallStateChanged(monitor: PhoneCallStateMonitor, isInCall: Boolean)
}
