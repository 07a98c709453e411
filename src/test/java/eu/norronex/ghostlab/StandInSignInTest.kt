package eu.norronex.ghostlab

import com.seldezo.sdk.SeldezoUser
import io.github.jaredmdobson.concentus.OpusDecoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowLooper
import java.util.Base64
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.math.abs

/**
 * Signs the real client in to the local stand-in servers (stubs/server) through the app's start
 * path, GhostRadio driving the SDK, sends voice both ways (Opus through the shadows of the native
 * codec) and is refused a wrong password. Bob is signed in to the same stand-in as a bare protocol
 * peer that decrypts what reaches it and answers as a client does.
 */
@RunWith(RobolectricTestRunner::class)
class StandInSignInTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun aliceTalksToBob() {
        toneMicrophone()
        val bob = Peer(standIn.server.address, "bob", "bob-secret")
        val radio = standIn.signIn("alice", "alice-secret")
        radio.select(await("bob online in alice's contacts") {
            radio.contacts().firstOrNull { it is SeldezoUser && it.name == "bob" && it.status == SeldezoUser.Status.AVAILABLE }
        })
        radio.press("hardware")
        val voice = mutableListOf<Pair<String, Any?>>()
        // Alice holds the key until a second of her talk has reached bob, however long the device takes to send it.
        await("a second of talk at bob") {
            bob.voice.drainTo(voice)
            voice.count { it.first == "audio" } * ((voice.firstOrNull()?.second as? Map<*, *>)?.get("duration") as? Number ?: 0).toInt() >= 1000
        }
        radio.release("hardware")
        await("alice's message ended") { radio.state == GhostRadio.READY }
        while (voice.lastOrNull()?.first != "end_message") voice += bob.voice.poll(30, TimeUnit.SECONDS) ?: break
        assertEquals(listOf("message") + List(maxOf(0, voice.size - 2)) { "audio" } + "end_message", voice.map { it.first })
        val header = voice.first().second as Map<*, *>
        val audio = voice.filter { it.first == "audio" }.map { it.second as ByteArray }
        // The codec header gives the sample rate; each packet decodes to the message's packet duration.
        val codecHeader = Base64.getDecoder().decode(header["codec_header"] as String)
        val rate = (codecHeader[0].toInt() and 0xff) or (codecHeader[1].toInt() and 0xff shl 8)
        val decoder = OpusDecoder(rate, 1)
        val pcm = ShortArray(rate)
        val ms = audio.sumOf { packet ->
            frames(packet).sumOf { decoder.decode(packet, it.first, it.second, pcm, 0, pcm.size, false) }
        } * 1000 / rate
        assertEquals(audio.size * (header["duration"] as Number).toInt(), ms)
        assertTrue("$ms ms of a second's talk", ms >= 800)
        assertTrue(pcm.any { abs(it.toInt()) > 4000 })
    }

    @Test
    fun bobTalksToAlice() {
        val played = AtomicInteger()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played.addAndGet(data.size) }
        val bob = Peer(standIn.server.address, "bob", "bob-secret")
        val radio = standIn.signIn("alice", "alice-secret")
        await("alice online for bob") { bob.locations["alice"] }
        val packets = tonePackets()
        // The codec header: 8000 Hz (16 bits, little endian), 3 frames a packet, 60 ms frames.
        thread { bob.talk("alice", byteArrayOf(0x40, 0x1f, 3, 60), 180, packets) }
        // The player ends by the device clock, which Robolectric moves only when told: here with the wall clock.
        await("bob's message played whole") {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            radio.state == GhostRadio.READY && radio.inbox.entries().isNotEmpty() && played.get() >= packets.size * 1440 * 2
        }
        assertEquals(listOf("voice"), radio.inbox.entries().map { it.kind })
    }

    @Test
    fun wrongPasswordIsRefused() {
        val radio = standIn.radio()
        radio.connect("", "alice", "not-her-password")
        await("the sign-in refused") { radio.state == GhostRadio.ERROR }
        assertEquals("InvalidCredentials", radio.error)
    }

    /** The Opus frames of a packet (offset, length), each after its 16-bit length. */
    private fun frames(packet: ByteArray) = generateSequence(0) { it + 2 + packet.length(it) }.takeWhile { it < packet.size }
        .map { it + 2 to packet.length(it) }.toList()

    private fun ByteArray.length(at: Int) = (this[at].toInt() and 0xff shl 8) or (this[at + 1].toInt() and 0xff)
}
