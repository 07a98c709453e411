package com.seldezo.platform.buttons

import com.seldezo.util.Time
import javax.inject.Inject

/**
 * Keys of i.safe devices. Their PTT key can bounce, so a press that follows the last release
 * within [DEBOUNCE_MS] is dropped.
 */
class ISafeKeyIdentifier @Inject constructor(private val time: Time) : HardwareKeyIdentifierAdapter() {
    private var lastRelease = 0L

    override fun onKeyPressed(code: Int, isBroadcast: Boolean): Boolean =
        time.getTickCount() - lastRelease >= DEBOUNCE_MS

    override fun onKeyReleased(code: Int, isBroadcast: Boolean): Boolean {
        lastRelease = time.getTickCount()
        return true
    }

    private companion object {
        const val DEBOUNCE_MS = 100L
    }
}
