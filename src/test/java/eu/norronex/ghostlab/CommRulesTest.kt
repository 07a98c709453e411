package eu.norronex.ghostlab

import android.content.pm.PackageInstaller
import eu.norronex.ghostlab.CommChannelPolicy.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the radio jobs rest on: which channels a server may hand out, VOX turns, vigilance deadlines. */
class CommRulesTest {
    private val tenant = "0f8fad5b-d9cb-469f-a165-70867728950e"
    private val key = "7c9e6679-7425-40de-944b-e07fc1f90ae7"

    @Test
    fun serverChannelsMustMatchTheTenantRoom() {
        assertEquals("comm-$tenant-main", CommChannelPolicy.roomName(tenant, "main"))
        assertNull(CommChannelPolicy.roomName(tenant.uppercase(), "main"))
        assertNull(CommChannelPolicy.roomName(tenant, "lobby"))
        val main = Channel("main", "Main", "comm-$tenant-main", true)
        val side = Channel(key, "Side", "comm-$tenant-$key", false)
        assertTrue(CommChannelPolicy.validChannel(tenant, main) && CommChannelPolicy.validChannel(tenant, side))
        listOf(side.copy(room = "comm-$key-$key"), side.copy(isMain = true), main.copy(isMain = false),
            side.copy(name = "S"), side.copy(name = "<b>Side</b>"), side.copy(name = "Si\nde")).forEach {
            assertFalse(it.toString(), CommChannelPolicy.validChannel(tenant, it))
        }
    }

    @Test
    fun channelChoiceFallsBackToMainOnly() {
        val main = Channel("main", "Main", "comm-$tenant-main", true)
        val side = Channel(key, "Side", "comm-$tenant-$key", false)
        assertEquals(side, CommChannelPolicy.choose(key, listOf(main, side)))
        assertEquals(main, CommChannelPolicy.choose("gone", listOf(side, main)))
        assertEquals(main, CommChannelPolicy.choose(null, listOf(side, main)))
        assertNull(CommChannelPolicy.choose("gone", listOf(side)))
    }

    @Test
    fun voxTurnEndsForTheFirstReasonThatApplies() {
        assertEquals("NO_SPEECH", CommVoxGate(0).run { (0L..5000 step 10).forEach { frame(false, it) }; tick(5000) })
        val talk = CommVoxGate(0)
        // Speech inside the first 300 ms is ignored; six frames in a row later start the turn.
        (0L..290 step 10).forEach { talk.frame(true, it) }
        assertFalse(talk.speechStarted)
        (300L..350 step 10).forEach { talk.frame(true, it) }
        assertTrue(talk.speechStarted)
        (360L..1400 step 10).forEach { talk.frame(false, it) }
        assertNull(talk.tick(1349))
        assertEquals("SILENCE_1S", talk.tick(1350))
        assertEquals("SILENCE_1S", talk.tick(70_000))
        assertEquals("AUDIO_SAMPLES_LOST", CommVoxGate(0).tick(1500))
        assertEquals("TURN_LIMIT", CommVoxGate(0).run { frame(true, 60_000); tick(60_000) })
    }

    @Test
    fun vigilanceDeadlineIsCappedAndOnlyMovesEarlierForOneAttempt() {
        val clock = CommVigilanceClock()
        assertEquals(300_000L, clock.update("a", 900, 0, 400_000))
        assertEquals(300_000L, clock.update("a", 300, 50_000))
        assertEquals(60_000L, clock.update("a", 300, 10_000, 50_000))
        assertEquals(60_000L, clock.update("a", 300, 20_000, 200_000))
        assertEquals(21_000L, clock.update("b", 0, 20_000))
        assertEquals(20_000L, clock.update("c", 30, 20_000, -5))
    }

    @Test
    fun installerOutcomeNamesTheUnknownSourceBlockWhateverTheStatus() {
        fun reason(status: Int, message: String? = null) = CommUpdatesClient.installFailureReason(status, message)
        assertEquals("unknown_source_self_update", reason(PackageInstaller.STATUS_SUCCESS, "x: self update is blocked by unknown source package y"))
        assertEquals("completed", reason(PackageInstaller.STATUS_SUCCESS, "ok"))
        assertEquals("cancelled", reason(PackageInstaller.STATUS_FAILURE_ABORTED))
        assertEquals("blocked", reason(PackageInstaller.STATUS_FAILURE_BLOCKED))
        assertEquals("failed", reason(999))
    }
}
