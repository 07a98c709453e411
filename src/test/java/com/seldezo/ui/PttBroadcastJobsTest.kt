package com.seldezo.ui

import eu.norronex.ghostlab.StandIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The public PTT broadcasts on a fresh install (jobs H6, O5): no key saved, the first press maps
 * the key and its release ends the message. A class of its own, so that its voice message is the
 * only one of its process.
 */
@RunWith(RobolectricTestRunner::class)
class PttBroadcastJobsTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun pttDownAndUpTalkOnAFreshInstall() {
        val bob = aliceWithBobSelected(standIn.server)
        broadcast("com.seldezo.ptt.down"); hold(1500, bob); broadcast("com.seldezo.ptt.up")
        assertBobGotAVoiceMessage(bob)
    }
}
