/*
 * A keyed value that can be overridden from outside. get returns the external value when one is
 * set and otherwise calls fallback on every read. Setting a different external value fires the
 * callback. Registration state is held in a MutableStateFlow that is exposed as a read-only Flow.
 */
package com.seldezo.zac

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

internal open class ExportedValueImpl<T>(override val key: String, override val prettyName: String? = null, override val restartOnChange: Boolean = true, override val category: ValueCategory? = null, override val fallback: () -> T) : ExportedValue<T> {
	override var externalValue: T? = null
	set(value) {
		// Compared with equals, so assigning an equal value, or null when the field is already
		// null, fires no callback.
		if (field != value) {
			field = value
			callback?.invoke()
		}
	}

	override var callback: (() -> Unit)? = null

	override val internalRegistrationFlag: MutableStateFlow<Boolean> = MutableStateFlow(false)

	override val registrationFlag: Flow<Boolean>
		get() = internalRegistrationFlag

	override fun get(): T {
		// A null external value always falls back, so null cannot act as an override.
		return externalValue ?: fallback()
	}
}
