package com.seldezo.zac

/**
 * An external configuration that shows [ExportedValue]s and may set them.
 */
interface ExternalConfig {
    fun registerValueForExternalConfiguration(value: ExportedValue<*>)

    /**
     * Tells the external configuration that the value changed in the app.
     */
    fun updateValueForExternalConfiguration(value: ExportedValue<*>)
}
