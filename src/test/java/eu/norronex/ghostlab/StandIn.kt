package eu.norronex.ghostlab

import android.Manifest
import androidx.compose.ui.platform.AndroidUiDispatcher
import com.seldezo.platform.Environment
import com.seldezo.standin.Json
import com.seldezo.standin.LtPacket
import com.seldezo.standin.StandInServer
import io.github.jaredmdobson.concentus.OpusApplication
import io.github.jaredmdobson.concentus.OpusEncoder
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLooper
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.management.ManagementFactory
import java.net.Socket
import java.nio.file.Paths
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.util.Base64
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlin.coroutines.ContinuationInterceptor
import kotlin.concurrent.thread
import kotlin.concurrent.timerTask
import kotlin.math.PI
import kotlin.math.sin

/**
 * The local stand-in servers (stubs/server) for a test: started in-process on a free port with
 * stubs/server/data.json, the client pointed at them through its server settings.
 */
class StandIn : ExternalResource() {
    lateinit var server: StandInServer

    /**
     * Prints the client's threads with the locks they wait for when a test is still running after five
     * minutes: a test that never ends shows in the build's log where it stands.
     */
    private val stallReport = Timer("stall report", true)

    override fun before() {
        newProcess()
        server = StandInServer(Paths.get("stubs/server/data.json"))
        server.start(0)
        System.setProperty("seldezo.server.login", server.address)
        System.setProperty("seldezo.server.profiles", server.address)
        stallReport.schedule(timerTask {
            ManagementFactory.getThreadMXBean().dumpAllThreads(true, true)
                .filter { t -> t.threadName.startsWith("SDK") || t.stackTrace.any { it.className.startsWith("com.seldezo") } }
                .sortedBy { it.threadName.startsWith("SDK") }
                .forEach { t -> System.err.println("[stall] \"${t.threadName}\" ${t.threadState} on ${t.lockName} held by ${t.lockOwnerName}\n" + t.stackTrace.joinToString("\n") { "    at $it" }) }
        }, 300_000)
    }

    override fun after() {
        stallReport.cancel()
        // The test's client ends with it, as its process would: left running, it keeps putting
        // statuses of its own account into the pool that the next test's client takes them from.
        runCatching { Environment.getClient()?.shutdown() }
        server.close()
        System.clearProperty("seldezo.server.login")
        System.clearProperty("seldezo.server.profiles")
    }

    /** The app's radio (GhostRadio driving the SDK), after the process start's providers. */
    fun radio(): GhostRadio {
        AppStart.installProviders()
        return GhostRadio.get(RuntimeEnvironment.getApplication())
    }

    /** The radio signed in to the stand-in through the app's start path. */
    fun signIn(user: String, password: String): GhostRadio {
        val radio = radio()
        radio.connect("", user, password)
        await("$user signed in") { radio.connected }
        return radio
    }
}

/**
 * What a new process starts without: the tests of a class share one JVM, whose process-wide
 * singletons (the radio, the status pool) would keep the previous test's application and client.
 * Compose's main-thread dispatcher is one of them: a dispatch it posted in an earlier test was
 * dropped with that test's looper, and it would wait for it for ever (no effect or recomposition
 * runs), so it starts afresh.
 */
fun newProcess() {
    GhostRadio::class.java.getDeclaredField("instance").run { isAccessible = true; set(null, null) }
    Class.forName("com.seldezo.client.core.StatusProcessor").getDeclaredMethod("clearPool").run { isAccessible = true; invoke(null) }
    val compose = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
    listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach {
        compose.javaClass.getDeclaredField(it).apply { isAccessible = true }.setBoolean(compose, false)
    }
}

/** Runs the main looper until the value is there; the client works on its own threads. */
fun <T> await(what: String, value: () -> T?): T {
    val deadline = System.currentTimeMillis() + 60_000
    while (System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper()
        value()?.takeIf { it != false }?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("timed out waiting for $what")
}

/**
 * A client reduced to the protocol: signs in to the login server, subscribes to the supernode,
 * goes online with the Opus codec, and collects what the others send it: every command in
 * [received] (voice packets as "audio"), the voice again in [voice]. It answers each command sent
 * to it as a client does, and sends commands to the contacts and channels whose statuses it has.
 */
class Peer(address: String, private val user: String, password: String, features: Int = 512, envelopes: List<String>? = null) {
    val received = LinkedBlockingQueue<Map<String, Any?>>()
    /** The voice relayed to it in order: ("message", header), ("audio", codec bytes), ("end_message", command). */
    val voice = LinkedBlockingQueue<Pair<String, Any?>>()
    /** Where each contact and channel is reached, from the statuses the supernode pushes. */
    val locations = ConcurrentHashMap<String, String>()
    private val passed = mutableListOf<Map<String, Any?>>()
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
    private val tls = SSLContext.getInstance("TLS").apply {
        // Trusts the test CA the app ships, as the client does.
        val ca = File("src/main/assets/zes-root-ca.crt").inputStream().use {
            CertificateFactory.getInstance("X.509").generateCertificate(it)
        }
        val store = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null); setCertificateEntry("ca", ca) }
        init(null, TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }.trustManagers, null)
    }
    private val host = address.substringBefore(':')
    private val port = address.substringAfter(':').toInt()
    private val pipe: Socket
    private val self: String

    init {
        val publicKey = LtPacket.serializePublicKey(keys.public)
        val passhash = MessageDigest.getInstance("MD5").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }
        tls.socketFactory.createSocket(host, port).use { login ->
            val input = BufferedInputStream(login.getInputStream())
            send(login, Json.of("command", "logon_init", "username", user))
            LtPacket.read(input)
            send(login, Json.of("command", "logon", "username", user, "passhash", passhash, "public_key", publicKey))
            check(Json.str(LtPacket.read(input).json(null), "error").isEmpty()) { "$user can't sign in" }
        }
        pipe = tls.socketFactory.createSocket(host, port)
        val input = BufferedInputStream(pipe.getInputStream())
        send(pipe, Json.of("command", "subscribe"))
        self = (LtPacket.read(input).json(null)["location"] as List<*>)[0].toString().substringBefore(' ')
        // "f" announces text messages (512), "codec" the voice it takes and "envelope_types" the
        // calls, as a client's status does; without them the sender skips the text or the voice.
        send(pipe, Json.of("command", "status_update", "status", "online", "public_key", publicKey, "f", features,
            "codec", listOf("opus"), "envelope_types", envelopes))
        thread(isDaemon = true) {
            while (true) {
                val packet = LtPacket.read(input) ?: break
                if (packet.get("ct") == "a") {
                    voice.add("audio" to packet.body)
                    received.add(mapOf("command" to "audio"))
                }
                val from = packet.get("un")
                if (packet.get("ct") != "json" || from == null) continue
                if (from == StandInServer.SN_NAME) {
                    val status = packet.json(null)
                    val location = (status["location"] as? List<*>)?.firstOrNull()?.toString()?.substringBefore(' ')
                    if (status["command"] == "status_update" && location != null) locations[Json.str(status, "username").ifEmpty { Json.str(status, "name") }] = location
                    continue
                }
                val message = packet.json(keys.private)
                val command = Json.str(message, "command")
                if (command.isEmpty()) continue
                received.add(message)
                if (command == "message" || command == "end_message") voice.add(command to message)
                // Answered as a client does, so the sender's command succeeds; a channel's pushes name no sender to answer.
                val to = packet.get("rt")?.substringBefore(' ') ?: continue
                synchronized(pipe) { pipe.getOutputStream().write(LtPacket.build(Json.write(Json.of("error", "", "rid", 1)).toByteArray(),
                    "to", to, "ct", "json", "un", user, "cid", packet.get("cid"), "rid", packet.get("rid"))) }
            }
        }
    }

    /** Connects [channel] and waits for its status. */
    fun connect(channel: String) {
        send(pipe, Json.of("command", "channel_connect", "name", channel))
        await("$user on $channel") { locations[channel] }
    }

    /** The next [command] it is sent; those passed over stay for a later call. */
    fun next(command: String): Map<String, Any?> = await("$command at $user") {
        received.drainTo(passed)
        passed.firstOrNull { it["command"] == command }?.also { passed.remove(it) }
    }

    /** Sends [command] to [contact] (a user or a channel) as a client does, once its status has come. */
    fun send(contact: String, command: Map<String, Any?>) = send(pipe, command, "to", await("$contact's status") { locations[contact] }, "rt", self)

    /**
     * Talks to [contact] as a client does over its pipe: the message header, the codec packets at
     * their pace, end_message.
     */
    fun talk(contact: String, codecHeader: ByteArray, duration: Int, packets: List<ByteArray>) {
        val to = locations.getValue(contact)
        val id = (1..Int.MAX_VALUE).random()
        send(pipe, Json.of("command", "message", "message_id", id, "codec", "opus", "duration", duration,
            "codec_header", Base64.getEncoder().encodeToString(codecHeader)), "to", to, "rt", self)
        packets.forEachIndexed { pid, packet ->
            Thread.sleep(duration.toLong())
            synchronized(pipe) { pipe.getOutputStream().write(LtPacket.build(packet, "to", to, "ct", "a", "mid", "$id", "pid", "$pid", "dur", "$duration")) }
        }
        send(pipe, Json.of("command", "end_message", "message_id", id), "to", to, "rt", self)
    }

    /**
     * Sends [contact] the picture [image] as a client does: its thumbnail (the image itself here)
     * and its full image uploaded, then the image command naming where it is fetched.
     */
    fun sendPicture(contact: String, image: ByteArray) {
        val thumb = upload("upload_image_thumb", image, null)
        upload("upload_image", image, Json.str(thumb, "id"))
        send(contact, Json.of("command", "image", "id", Json.str(thumb, "id"), "server", Json.str(thumb, "server"), "uid", Json.str(thumb, "id")))
    }

    /** The call signal in the next envelope: its data, AES-encrypted under an RSA-wrapped key. */
    fun nextSignal(): Map<String, Any?> {
        val envelope = next("envelope")
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        val key = rsa.doFinal(Base64.getMimeDecoder().decode(envelope["key"] as String))
        val data = Base64.getMimeDecoder().decode(envelope["data"] as String)
        val aes = Cipher.getInstance("AES/CBC/PKCS5Padding")
            .apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(data, 0, 16)) }
        return Json.parseObject(String(aes.doFinal(data, 16, data.size - 16)))
    }

    private fun upload(command: String, image: ByteArray, id: String?): Map<String, Any?> = tls.socketFactory.createSocket(host, port).use {
        it.getOutputStream().write(LtPacket.build(image, "cmd", command, "ct", "1", "id", id, "un", user, "cid", "00000001"))
        LtPacket.read(BufferedInputStream(it.getInputStream())).json(null)
    }

    private fun send(socket: Socket, command: Map<String, Any?>, vararg headers: String) {
        val body = Json.write(command).toByteArray()
        val id = "%08x".format((1..Int.MAX_VALUE).random())
        synchronized(socket) {
            socket.getOutputStream().write(LtPacket.build(body, *headers, "ct", "json", "un", user, "cid", id, "rid", id, "sign", LtPacket.sign(keys.private, body)))
        }
    }
}

/** About a second of a 440 Hz tone as the app sends it: packets of three 60 ms Opus frames at 8000 Hz, each frame after its 16-bit length. */
fun tonePackets(): List<ByteArray> {
    val encoder = OpusEncoder(8000, 1, OpusApplication.OPUS_APPLICATION_VOIP)
    val out = ByteArray(1000)
    return List(6) { p -> ByteArrayOutputStream().apply { repeat(3) { f ->
        val frame = ShortArray(480) { (8000 * sin(2 * PI * 440 * (p * 1440 + f * 480 + it) / 8000)).toInt().toShort() }
        val n = encoder.encode(frame, 0, 480, out, 0, out.size)
        write(n shr 8); write(n); write(out, 0, n)
    } }.toByteArray() }
}

/** The app may record, and its microphone hears a 440 Hz tone, its samples given in real time. */
fun toneMicrophone() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
    ShadowAudioRecord.setSourceProvider { record -> object : ShadowAudioRecord.AudioRecordSource {
        var n = 0
        override fun readInShortArray(audioData: ShortArray, offset: Int, size: Int, isBlocking: Boolean): Int {
            Thread.sleep(size * 1000L / record.sampleRate)
            for (i in offset until offset + size) audioData[i] = (8000 * sin(2 * PI * 440 * n++ / record.sampleRate)).toInt().toShort()
            return size
        }
    } }
}
