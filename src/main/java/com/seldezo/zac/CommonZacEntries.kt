package com.seldezo.zac

/**
 * Values shared by the whole app that an external configuration may switch. All are off unless
 * it switches them on.
 */
object CommonZacEntries {
    @JvmField
    val debugMode: ExportedValue<Boolean> = debugFlag("debug_mode", "Debug mode")

    @JvmField
    val debugAnalytics: ExportedValue<Boolean> = debugFlag("debug_analytics", "Debug analytics")

    /**
     * Analytics events are only logged, not reported.
     */
    @JvmField
    val analyticsLogging: ExportedValue<Boolean> = debugFlag("analytics_logging", "Log analytics events instead of reporting them")

    /**
     * The work services of the beta environment are used.
     */
    @JvmField
    val betaServers: ExportedValue<Boolean> = debugFlag("beta_servers", "Use beta servers", restartOnChange = true)

    @JvmField
    val skipVendorDomainCheck: ExportedValue<Boolean> = debugFlag("skip_vendor_domain_check", "Skip vendor domain check")

    @JvmField
    val useAuthTokens: ExportedValue<Boolean> = ExportedValueImpl("use_auth_tokens", "Use auth tokens", true, ValueCategory.CONFIG) { false }

    @JvmField
    val primaryExportedFlag: ExportedValue<Boolean> = debugFlag("primary_exported_flag", "Primary exported flag")

    @JvmField
    val secondaryExportedFlag: ExportedValue<Boolean> = debugFlag("secondary_exported_flag", "Secondary exported flag")

    private fun debugFlag(key: String, prettyName: String, restartOnChange: Boolean = false): ExportedValue<Boolean> =
        ExportedValueImpl(key, prettyName, restartOnChange, ValueCategory.DEBUG) { false }
}
