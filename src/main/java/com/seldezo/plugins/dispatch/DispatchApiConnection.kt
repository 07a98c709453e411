/*
 * Declares dispatch call operations, each taking a nullable channel; three of the four report back
 * through an onComplete callback that receives a nullable DispatchError.
 */
package com.seldezo.plugins.dispatch

interface DispatchApiConnection {
    /**
     * The callback defaults to a no-op, so callers may omit it.
     */
    fun getAllDispatchCalls(channel: DispatchChannel?, onComplete: (DispatchError?) -> Unit = {})
    fun acceptDispatchCall(
        channel: DispatchChannel?,
        call: DispatchCall,
        onComplete: (DispatchError?) -> Unit
    )
    fun endDispatchCall(channel: DispatchChannel?, call: DispatchCall, reason: String? = null)
    fun initiateDispatchCall(
        channel: DispatchChannel?,
        username: String,
        displayName: String,
        onComplete: (DispatchError?) -> Unit
    )
}
