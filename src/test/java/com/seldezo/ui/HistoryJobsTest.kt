package com.seldezo.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.seldezo.plugins.EntryPoints
import com.seldezo.R
import com.seldezo.standin.Json
import com.seldezo.standin.LtPacket
import com.seldezo.standin.StandInServer
import com.seldezo.ui.settings.history.SettingsHistoryActivity
import eu.norronex.ghostlab.StandIn
import eu.norronex.ghostlab.await
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import dagger.hilt.android.EntryPointAccessors
import java.io.BufferedInputStream
import java.io.File
import java.net.Socket
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread

/** The history jobs: the retention setting, the silence schedule. */
@RunWith(RobolectricTestRunner::class)
class HistoryJobsTest {
    @get:Rule
    val standIn = StandIn()


    @Test
    fun retentionChoiceIsStored() {
        standIn.signIn("alice", "alice-secret")
        val settings = Robolectric.buildActivity(SettingsHistoryActivity::class.java).setup().get()
        settings.findViewById<Spinner>(R.id.retention)!!.setSelection(1)
        // Option 1 deletes the history on sign-out.
        await("the retention stored") { settings._accounts.get().historyRetention.value == -1 }
    }

    @Test
    fun silenceScheduleIsStored() {
        standIn.signIn("alice", "alice-secret")
        val screen = Robolectric.buildActivity(ScheduleSilenceMessagesActivity::class.java).setup().get()
        // The schedule shows on; the switch turns it off.
        click(nodes(screen).first { SemanticsProperties.ToggleableState in it.config })
        // The back arrow saves what changed.
        click(nodes(screen).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") })
        await("the schedule stored") { account().settings.availabilitySchedule?.contains("\"enabled\":false") }
    }

    companion object {
        fun account() = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(),
            EntryPoints.GetActiveAccountEntryPoint::class.java).getActiveAccount()()!!

        private fun nodes(activity: Activity): List<SemanticsNode> {
            ShadowLooper.idleMainLooper()
            return views(activity.window.decorView).filterIsInstance<RootForTest>()
                .flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
        }

        private fun views(v: View): List<View> =
            listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

        private fun click(node: SemanticsNode) {
            generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }
                .config[SemanticsActions.OnClick].action!!.invoke()
            ShadowLooper.idleMainLooper()
        }
    }
}

/**
 * A client reduced to the protocol, signed in as [user] and announcing calls: learns the relay
 * addresses of its contacts from their status, sends them signed commands and collects the
 * commands they send it.
 */
internal class PeerSender(address: String, private val user: String, password: String) {
    val received = LinkedBlockingQueue<Map<String, Any?>>()
    private val addresses = ConcurrentHashMap<String, String>()
    private val ids = AtomicInteger(1)
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
    private val pipe: Socket
    private var self = ""

    init {
        val tls = SSLContext.getInstance("TLS").apply {
            val ca = File("src/main/assets/zes-root-ca.crt").inputStream().use {
                CertificateFactory.getInstance("X.509").generateCertificate(it)
            }
            val store = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null); setCertificateEntry("ca", ca) }
            init(null, TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }.trustManagers, null)
        }
        val (host, port) = address.split(':')
        val publicKey = LtPacket.serializePublicKey(keys.public)
        val passhash = MessageDigest.getInstance("MD5").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }
        tls.socketFactory.createSocket(host, port.toInt()).use { login ->
            val input = BufferedInputStream(login.getInputStream())
            send(login, Json.of("command", "logon_init", "username", user))
            LtPacket.read(input)
            send(login, Json.of("command", "logon", "username", user, "passhash", passhash, "public_key", publicKey))
            LtPacket.read(input)
        }
        pipe = tls.socketFactory.createSocket(host, port.toInt())
        val input = BufferedInputStream(pipe.getInputStream())
        send(pipe, Json.of("command", "subscribe"))
        self = (LtPacket.read(input)!!.json(null)["location"] as List<*>)[0].toString().substringBefore(' ')
        send(pipe, Json.of("command", "status_update", "status", "online", "public_key", publicKey, "f", 512,
            "envelope_types", listOf("video_call")))
        thread(isDaemon = true) {
            while (true) {
                val packet = LtPacket.read(input) ?: break
                if (packet.get("ct") != "json") continue
                val command = packet.json(if (packet.get("un") == StandInServer.SN_NAME) null else keys.private)
                val location = command["location"] as? List<*> ?: emptyList<Any>()
                if (Json.str(command, "command") == "status_update" && location.isNotEmpty()) {
                    addresses[Json.str(command, "username")] = location[0].toString().substringBefore(' ')
                } else if (packet.get("un") != StandInServer.SN_NAME && Json.str(command, "command").isNotEmpty()) {
                    received.add(command)
                    // Answered as a client does, so the sender's command succeeds.
                    write(LtPacket.build(Json.write(Json.of("error", "")).toByteArray(), "to", packet.get("rt").substringBefore(' '),
                        "ct", "json", "un", user, "cid", packet.get("cid"), "rid", packet.get("rid")))
                }
            }
        }
    }

    /** The call signal in the next envelope: its data, AES-encrypted under an RSA-wrapped key. */
    fun nextSignal(): Map<String, Any?> {
        val envelope = await("an envelope at $user") { received.poll()?.takeIf { it["command"] == "envelope" } }
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        val key = rsa.doFinal(Base64.getMimeDecoder().decode(envelope["key"] as String))
        val data = Base64.getMimeDecoder().decode(envelope["data"] as String)
        val aes = Cipher.getInstance("AES/CBC/PKCS5Padding")
            .apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(data, 0, 16)) }
        return Json.parseObject(String(aes.doFinal(data, 16, data.size - 16)))
    }

    /** Sends [command] to [to]'s relay address, signed as the client does. */
    fun send(to: String, command: Map<String, Any?>) {
        val address = await("$to's address") { addresses[to] }
        val body = Json.write(command).toByteArray()
        val id = "%08x".format(ids.getAndIncrement())
        write(LtPacket.build(body, "to", address, "ct", "json", "un", user, "cid", id,
            "rid", id, "rt", self, "sign", LtPacket.sign(keys.private, body)))
    }

    private fun write(packet: ByteArray) = synchronized(pipe) { pipe.getOutputStream().write(packet) }

    private fun send(socket: Socket, command: Map<String, Any?>) {
        val body = Json.write(command).toByteArray()
        socket.getOutputStream().write(LtPacket.build(body, "ct", "json", "un", user, "cid", "00000001",
            "rid", "00000001", "sign", LtPacket.sign(keys.private, body)))
    }
}
