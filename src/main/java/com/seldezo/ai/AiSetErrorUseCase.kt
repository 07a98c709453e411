/*
 * Implements a function type on an optional JSONObject, so it can be passed directly as a
 * callback. A null argument clears the repository error; otherwise the JSON is reserialized and
 * parsed into an AiError.
 */
package com.seldezo.ai

import com.seldezo.json.JsonLibrary
import javax.inject.Inject
import org.json.JSONObject

class AiSetErrorUseCase @Inject constructor(
    private val repository: AiRepository,
    private val jsonLibrary: JsonLibrary
) : (JSONObject?) -> Unit {
    override fun invoke(error: JSONObject?) {
        handleError(error)
    }

    fun handleError(error: JSONObject?) {
        if (error == null) {
            repository.setError(null)
            return
        }
        repository.setError(jsonLibrary.parse(error.toString(), AiError::class.java))
    }
}
