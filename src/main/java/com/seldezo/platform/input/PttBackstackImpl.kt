package com.seldezo.platform.input

import com.seldezo.di.ComputationDispatcher
import com.seldezo.pttbuttons.KeyInputResult
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps at most [MAX_PRESSES] presses; a press that expires is dropped after [EXPIRY_MS].
 */
class PttBackstackImpl @Inject constructor(
    @ComputationDispatcher dispatcher: CoroutineDispatcher,
) : PttBackstack {
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    private val presses = ArrayList<PttKeyPress>()

    override val last: PttKeyPress?
        get() = synchronized(presses) { presses.lastOrNull() }

    override fun add(press: PttKeyPress, expires: Boolean) {
        synchronized(presses) {
            presses.add(press)
            while (presses.size > MAX_PRESSES) {
                presses.removeAt(0)
            }
        }
        if (expires) {
            scope.launch {
                delay(EXPIRY_MS)
                synchronized(presses) { presses.remove(press) }
            }
        }
    }

    override fun allPresses(): List<PttKeyPress> = synchronized(presses) { ArrayList(presses) }

    override fun pressesWithAction(action: Int): List<PttKeyPress> =
        synchronized(presses) { presses.filter { it.action == action } }

    override fun getPresses(keyCode: Int): List<PttKeyPress> =
        synchronized(presses) { presses.filter { it.keyCode == keyCode } }

    override fun hasHandledPress(): Boolean =
        synchronized(presses) { presses.any { it.result == KeyInputResult.HANDLED } }

    override fun clear() {
        synchronized(presses) { presses.clear() }
    }

    private companion object {
        const val MAX_PRESSES = 10
        const val EXPIRY_MS = 5_000L
    }
}
