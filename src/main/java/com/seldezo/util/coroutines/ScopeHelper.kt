package com.seldezo.util.coroutines

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Coroutine scopes for code (much of it Java) that has no scope of its own.
 */
object ScopeHelper {
    @JvmStatic
    fun scope(dispatcher: CoroutineDispatcher): CoroutineScope = CoroutineScope(dispatcher)

    /**
     * A scope in which a failing child does not cancel the others.
     */
    @JvmStatic
    fun supervisor(dispatcher: CoroutineDispatcher): CoroutineScope =
        CoroutineScope(SupervisorJob() + dispatcher)

    @JvmStatic
    fun main(): CoroutineScope = scope(Dispatchers.Main)

    @JvmStatic
    fun supervisorMain(): CoroutineScope = supervisor(Dispatchers.Main)

    @JvmStatic
    fun iO(): CoroutineScope = scope(Dispatchers.IO)

    /**
     * The scope of a lifecycle owner (an activity, a fragment), cancelled when it is destroyed.
     */
    @JvmStatic
    fun lifecycle(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope

    /**
     * Cancels the scope; null is ignored.
     */
    @JvmStatic
    fun cancel(scope: CoroutineScope?) {
        scope?.cancel()
    }
}
