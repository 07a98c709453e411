package eu.norronex.ghostlab

import com.seldezo.platform.Environment
import com.seldezo.standin.Json
import com.seldezo.standin.LtPacket
import com.seldezo.standin.StandInServer
import io.github.jaredmdobson.concentus.OpusApplication
import io.github.jaredmdobson.concentus.OpusEncoder
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.Socket
import java.nio.file.Paths
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread
import kotlin.math.PI
import kotlin.math.sin

/**
 * The local stand-in servers (stubs/server) for a test: started in-process on a free port with
 * stubs/server/data.json, the client pointed at them through its server settings.
 */
class StandIn : ExternalResource() {
    lateinit var server: StandInServer

    override fun before() {
        newProcess()
        server = StandInServer(Paths.get("stubs/server/data.json"))
        server.start(0)
        System.setProperty("seldezo.server.login", server.address)
        System.setProperty("seldezo.server.profiles", server.address)
    }

    override fun after() {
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
 */
fun newProcess() {
    GhostRadio::class.java.getDeclaredField("instance").run { isAccessible = true; set(null, null) }
    Class.forName("com.seldezo.client.core.StatusProcessor").getDeclaredMethod("clearPool").run { isAccessible = true; invoke(null) }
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
 * goes online, and collects the texts and voice messages relayed to it, answering each command.
 */
class Peer(address: String, private val user: String, password: String, features: Int = 512) {
    val texts = LinkedBlockingQueue<Map<String, Any?>>()
    /** The voice relayed to it in order: ("message", header), ("audio", codec bytes), ("end_message", command). */
    val voice = LinkedBlockingQueue<Pair<String, Any?>>()
    /** Where each contact is reached, from the statuses the supernode pushes. */
    val locations = ConcurrentHashMap<String, String>()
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
        LtPacket.read(input)
        // "f" announces text messages (512) and "codec" the voice it takes, as a client's status does;
        // without them the sender skips the text or the voice.
        send(pipe, Json.of("command", "status_update", "status", "online", "public_key", publicKey, "f", features,
            "codec", listOf("opus")))
        thread(isDaemon = true) {
            while (true) {
                val packet = LtPacket.read(input) ?: break
                if (packet.get("ct") == "a") voice.add("audio" to packet.body)
                val from = packet.get("un")
                if (from == StandInServer.SN_NAME && packet.get("ct") == "json") {
                    val status = packet.json(null)
                    val location = (status["location"] as? List<*>)?.firstOrNull()?.toString()?.substringBefore(' ')
                    if (Json.str(status, "command") == "status_update") locations[Json.str(status, "username")] = location ?: ""
                }
                if (packet.get("ct") != "json" || from == StandInServer.SN_NAME || from == null) continue
                val message = packet.json(keys.private)
                when (val command = Json.str(message, "command")) {
                    "text_message" -> texts.add(message)
                    "message", "end_message" -> voice.add(command to message)
                    else -> continue
                }
                val answer = Json.write(Json.of("error", "", "rid", 1)).toByteArray()
                pipe.getOutputStream().write(LtPacket.build(answer, "to", packet.get("rt").substringBefore(' '),
                    "ct", "json", "un", user, "cid", packet.get("cid"), "rid", "00000001"))
            }
        }
    }

    /**
     * Talks to [contact] as a client does over its pipe: the message header, the codec packets at
     * their pace, end_message.
     */
    fun talk(contact: String, codecHeader: ByteArray, duration: Int, packets: List<ByteArray>) {
        val to = locations.getValue(contact)
        val id = (1..Int.MAX_VALUE).random()
        command(to, Json.of("command", "message", "message_id", id, "codec", "opus", "duration", duration,
            "codec_header", Base64.getEncoder().encodeToString(codecHeader)))
        packets.forEachIndexed { pid, packet ->
            Thread.sleep(duration.toLong())
            pipe.getOutputStream().write(LtPacket.build(packet, "to", to, "ct", "a", "mid", "$id", "pid", "$pid", "dur", "$duration"))
        }
        command(to, Json.of("command", "end_message", "message_id", id))
    }

    private fun command(to: String, command: Map<String, Any?>) {
        val body = Json.write(command).toByteArray()
        pipe.getOutputStream().write(LtPacket.build(body, "to", to, "ct", "json", "un", user, "cid", "%08x".format(body.hashCode()),
            "rid", "00000001", "sign", LtPacket.sign(keys.private, body)))
    }

    private fun send(socket: Socket, command: Map<String, Any?>) {
        val body = Json.write(command).toByteArray()
        socket.getOutputStream().write(LtPacket.build(body, "ct", "json", "un", user, "cid", "00000001",
            "rid", "00000001", "sign", LtPacket.sign(keys.private, body)))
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
