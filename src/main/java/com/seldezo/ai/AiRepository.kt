/*
 * Holds the latest AI error as a StateFlow that starts at null. Only code in the same module can
 * change it through setError; others observe it through getError.
 */
package com.seldezo.ai

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class AiRepository @Inject constructor() {
    private val _error = MutableStateFlow<AiError?>(null)
    private val errorState: StateFlow<AiError?> = _error.asStateFlow()

    fun getError(): StateFlow<AiError?> {
        return errorState
    }

    internal fun setError(value: AiError?) {
        _error.value = value
    }
}
