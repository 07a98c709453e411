package com.seldezo.ui.media

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton

/** Counts the open sessions; ending a session a second time changes nothing. */
@Singleton
class MediaSendingTrackerImpl @Inject constructor() : MediaSendingTracker {

    private val openSessions = AtomicInteger(0)

    override fun startSession(): MediaSendingSession {
        openSessions.incrementAndGet()
        return object : MediaSendingSession {
            private val ended = AtomicBoolean(false)

            override fun end() {
                if (ended.compareAndSet(false, true)) {
                    openSessions.decrementAndGet()
                }
            }
        }
    }

    override fun isSending(): Boolean = openSessions.get() > 0
}
