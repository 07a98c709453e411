package com.seldezo.zac

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A value that an external configuration (a debug or admin tool) may set. Until it does, the
 * value comes from [fallback].
 */
interface ExportedValue<T> {
    val key: String

    /**
     * The label shown in the external configuration, or null to show the key.
     */
    val prettyName: String?

    /**
     * Whether the app has to restart for a change to take effect.
     */
    val restartOnChange: Boolean
    val category: ValueCategory?
    val fallback: () -> T

    /**
     * The value set externally, or null when none is set.
     */
    var externalValue: T?

    /**
     * Called when the external value changes.
     */
    var callback: (() -> Unit)?

    val internalRegistrationFlag: MutableStateFlow<Boolean>

    /**
     * Whether the value is registered with an external configuration.
     */
    val registrationFlag: Flow<Boolean>

    fun get(): T
}
