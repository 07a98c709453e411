package eu.norronex.ghostlab

import com.seldezo.sdk.SeldezoChannel
import com.seldezo.sdk.SeldezoUser
import com.seldezo.standin.Json
import com.seldezo.standin.LtPacket
import com.seldezo.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.BufferedInputStream
import java.io.File
import java.net.Socket
import java.nio.file.Paths
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread

/**
 * Signs the real client in to the local stand-in servers (stubs/server) through the app's start
 * path, GhostRadio driving the SDK, connects a channel and sends a text from alice to bob. Bob is
 * signed in to the same stand-in as a bare protocol peer that decrypts what reaches it and answers
 * as a client does.
 */
@RunWith(RobolectricTestRunner::class)
class StandInSignInTest {
    private lateinit var server: StandInServer

    @Before
    fun startServers() {
        server = StandInServer(Paths.get("stubs/server/data.json"))
        server.start(0)
        System.setProperty("seldezo.server.login", server.address)
        System.setProperty("seldezo.server.profiles", server.address)
    }

    @After
    fun stopServers() {
        server.close()
        System.clearProperty("seldezo.server.login")
        System.clearProperty("seldezo.server.profiles")
    }

    @Test
    fun aliceSignsInAndTextsBob() {
        val bob = Peer(server.address, "bob", "bob-secret")
        val radio = radio()
        radio.connect("", "alice", "alice-secret")
        await("alice signed in") { radio.connected }
        val contact = await("bob online in alice's contacts") {
            radio.contacts().firstOrNull { it is SeldezoUser && it.name == "bob" && it.status == SeldezoUser.Status.AVAILABLE }
        }
        radio.sendText(contact, "Meet at gate 4", false)
        val text = bob.texts.poll(30, TimeUnit.SECONDS)
        assertEquals("Meet at gate 4", text?.get("message"))
        await("the text reported sent") { radio.operationNotice == "MESSAGE_SENT" }
    }

    @Test
    fun aliceConnectsAChannel() {
        val radio = radio()
        radio.connect("", "alice", "alice-secret")
        await("alice signed in") { radio.connected }
        radio.select(await("Dispatch in alice's contacts") { dispatch(radio) })
        await("Dispatch connected") { dispatch(radio)?.takeIf { it.status == SeldezoChannel.ConnectionStatus.CONNECTED } }
    }

    @Test
    fun wrongPasswordIsRefused() {
        val radio = radio()
        radio.connect("", "alice", "not-her-password")
        await("the sign-in refused") { radio.state == GhostRadio.ERROR }
        assertEquals("InvalidCredentials", radio.error)
    }

    private fun dispatch(radio: GhostRadio) = radio.contacts().firstOrNull { it is SeldezoChannel && it.name == "Dispatch" } as SeldezoChannel?

    private fun radio(): GhostRadio {
        AppStart.installProviders()
        return GhostRadio.get(RuntimeEnvironment.getApplication())
    }

    /** Runs the main looper until the value is there; the client works on its own threads. */
    private fun <T> await(what: String, value: () -> T?): T {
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
     * goes online, and collects the texts relayed to it, answering each one.
     */
    private class Peer(address: String, private val user: String, password: String) {
        val texts = LinkedBlockingQueue<Map<String, Any?>>()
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
            // "f" announces text messages (512), as a client's status does; without it the sender skips the text.
            send(pipe, Json.of("command", "status_update", "status", "online", "public_key", publicKey, "f", 512))
            thread(isDaemon = true) {
                while (true) {
                    val packet = LtPacket.read(input) ?: break
                    val from = packet.get("un")
                    if (packet.get("ct") != "json" || from == StandInServer.SN_NAME || from == null) continue
                    val message = packet.json(keys.private)
                    if (Json.str(message, "command") != "text_message") continue
                    texts.add(message)
                    val answer = Json.write(Json.of("error", "", "rid", 1)).toByteArray()
                    pipe.getOutputStream().write(LtPacket.build(answer, "to", packet.get("rt").substringBefore(' '),
                        "ct", "json", "un", user, "cid", packet.get("cid"), "rid", "00000001"))
                }
            }
        }

        private fun send(socket: Socket, command: Map<String, Any?>) {
            val body = Json.write(command).toByteArray()
            socket.getOutputStream().write(LtPacket.build(body, "ct", "json", "un", user, "cid", "00000001",
                "rid", "00000001", "sign", LtPacket.sign(keys.private, body)))
        }
    }
}
