package eu.norronex.ghostlab

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnchorRegistryTest {

    private val registry = AnchorRegistry(RuntimeEnvironment.getApplication())

    private fun anchor(major: Int, name: String, calibration: Double? = null) =
        GhostAnchor(major, 7, "AA:BB", name, "LOBBY", AnchorRole.EXIT, "qr", calibration)

    @Test
    fun savingReplacesTheSameMajorAtTheEndAndDeleteRemoves() = runBlocking {
        registry.saveAnchor(anchor(1001, "first", calibration = -59.5))
        registry.saveAnchor(anchor(1002, "second"))
        registry.saveAnchor(anchor(1001, "again"))
        assertEquals(listOf(anchor(1002, "second"), anchor(1001, "again")), registry.anchors.first())

        registry.deleteAnchor(1002)
        assertEquals(listOf(anchor(1001, "again")), registry.anchors.first())
    }

    @Test
    fun decodeFallsBackPerFieldAndDropsAMalformedList() {
        assertTrue(registry.decodeAnchors(null).isEmpty())
        assertTrue(registry.decodeAnchors(" ").isEmpty())
        val decoded = registry.decodeAnchors("""[{"major":1004,"role":"ROOF"}]""").single()
        assertEquals(GhostAnchor(1004, 1, "", "Ghost Anchor", "UNASSIGNED", AnchorRole.INDOOR, ""), decoded)
        assertNull(decoded.calibrationRssi1m)
        assertTrue(registry.decodeAnchors("""[{"major":1001},{"minor":2}]""").isEmpty())
    }
}
