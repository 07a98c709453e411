package com.seldezo.appconnectivity

/**
 * Probe target kinds with their wire values.
 */
enum class AppConnectivityProbeTargetKind(val wireValue: String) {
    /**
     * wireValue is the serialized form; constants may be renamed but the strings must stay as they
     * are.
     */
    SUPERNODE("supernode"),
    EXTERNAL("external"),
    TCP("tcp")
}
