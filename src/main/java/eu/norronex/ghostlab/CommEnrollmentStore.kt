package eu.norronex.ghostlab

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.AtomicFile
import java.io.File
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import org.json.JSONObject

/**
 * The device activation: tenant, client and client credential, kept in a no-backup file encrypted
 * with an Android Keystore key. A file that can't be decrypted or parsed, or whose credential has
 * expired, reads as no enrollment.
 */
class CommEnrollmentStore(context: Context) {
    data class Enrollment(
        val tenantId: String,
        val clientId: String,
        val clientToken: String,
        val expiresAt: Long
    )

    private val file = AtomicFile(File(context.noBackupFilesDir, "comm_enrollment_025.v1"))

    fun read(): Enrollment? = synchronized(LOCK) {
        try {
            val sealed = file.readFully()
            if (sealed.size <= IV) return null
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, key(false) ?: return null, GCMParameterSpec(128, sealed, 0, IV))
            val value = JSONObject(String(cipher.doFinal(sealed, IV, sealed.size - IV), Charsets.UTF_8))
            Enrollment(
                value.getString("tenantId"),
                value.getString("clientId"),
                value.getString("clientToken"),
                value.getLong("expiresAt")
            ).takeIf(::usable)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * False when the enrollment is unusable (malformed or already expired) or the encrypted write
     * fails; the previous file then stays as it was.
     */
    fun save(enrollment: Enrollment): Boolean = synchronized(LOCK) {
        if (!usable(enrollment)) return false
        try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, key(true))
            val plain = JSONObject().put("version", 1)
                .put("tenantId", enrollment.tenantId)
                .put("clientId", enrollment.clientId)
                .put("clientToken", enrollment.clientToken)
                .put("expiresAt", enrollment.expiresAt)
                .toString().toByteArray(Charsets.UTF_8)
            val iv = cipher.iv
            if (iv.size != IV) return false
            val sealed = iv + cipher.doFinal(plain)
            val output = file.startWrite()
            try {
                output.write(sealed)
                file.finishWrite(output)
            } catch (error: Exception) {
                file.failWrite(output)
                throw error
            }
            read() == enrollment
        } catch (_: Exception) {
            false
        }
    }

    private fun usable(e: Enrollment) =
        CommChannelPolicy.isUuid(e.tenantId) && e.clientId.isNotBlank() && e.clientId.length <= 200 &&
            e.clientToken.length in 16..16_000 && e.expiresAt > System.currentTimeMillis()

    private companion object {
        const val ALIAS = "norronex_comm_enrollment_025"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV = 12
        val LOCK = Any()

        /** The key never leaves the keystore; it is created only when saving. */
        fun key(create: Boolean): SecretKey? {
            val store = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            (store.getKey(ALIAS, null) as? SecretKey)?.let { return it }
            if (!create) return null
            return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore").apply {
                init(
                    KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256)
                        .build()
                )
            }.generateKey()
        }
    }
}
