/*
 * Shows a stored alertness notice only to the enrollment that owns it and hides it once that
 * notice's id is marked read. acknowledge records the read and cancels the posted notification.
 * revision gives a signature that changes when any stored notice field or the language changes.
 * title and body choose localized text by the notice kind.
 */
package eu.norronex.ghostlab

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences

import org.json.JSONObject

object CommVigilanceNotice {
    private fun prefs(c: Context) = c.getSharedPreferences("comm_vigilance", Context.MODE_PRIVATE)
    /**
     * Null when nothing is enrolled, so read then returns null.
     */
    private fun owner(c: Context) = CommEnrollmentStore(c).read()?.let { "${it.tenantId}/${it.clientId}" }

    fun read(c: Context): JSONObject? = try {
        val p = prefs(c); val expected = owner(c)
        // A notice whose stored owner differs from the current tenant/client pair stays hidden.
        val n = if (expected != null && expected == p.getString("noticeOwner", null))
            p.getString("missedNotice", null)?.let(::JSONObject) else null
        // The notice is hidden once its id equals the id recorded as read.
        n?.takeIf { it.optString("id") != p.getString("noticeReadId", null) }
    } catch (_: Exception) { null }

    fun acknowledge(c: Context, id: String): Boolean {
        // Only the id of the currently visible notice can be acknowledged; a stale or already-read
        // id returns false and writes nothing.
        if (read(c)?.optString("id") != id) return false
        prefs(c).edit().putString("noticeReadId", id).apply()
        c.getSystemService(NotificationManager::class.java).cancel(2821)
        return true
    }

    fun revision(c: Context): String {
        val p = prefs(c)
        // Missing values join as "null", so the signature still changes when a field appears or
        // disappears.
        return listOf(p.getString("missedNotice", null), p.getString("noticeReadId", null),
            p.getString("noticeOwner", null), GhostText.language(c)).joinToString("|")
    }

    private fun tr(c: Context, hu: String, en: String, es: String) = GhostText.t(c, hu, en, es)

    /**
     * Any kind other than "missed", including a missing kind, gets the technical-issue text.
     */
    fun title(c: Context, n: JSONObject) = if (n.optString("kind") == "missed")
        tr(c, "Éberségi visszajelzés kimaradt", "Alertness check missed", "Comprobación de alerta sin confirmar")
    else
        tr(c, "Éberségi ellenőrzés: technikai probléma", "Alertness check: technical issue",
            "Comprobación de alerta: problema técnico")

    fun body(c: Context, n: JSONObject) = if (n.optString("kind") == "missed")
        tr(c, "Jelentkezzen mielőbb a munkahelyi előírások szerint. Az üzenet elolvasása nem pótolja a kimaradt visszajelzést és nem zárja le a központi riasztást.",
            "Report in as soon as possible, following your workplace procedures. Reading this message does not replace the missed response or close the central alert.",
            "Comuníquese cuanto antes según el procedimiento de su empresa. Leer este mensaje no sustituye la confirmación omitida ni cierra la alerta central.")
    else
        tr(c, "Az ellenőrzés technikai okból nem igazolható. Ellenőrizze a készüléket és jelentkezzen a munkahelyi előírások szerint.",
            "The check could not be verified for technical reasons. Check your device and report in according to your workplace procedures.",
            "No se pudo verificar la comprobación por motivos técnicos. Revise el dispositivo y comuníquese según el procedimiento de su empresa.")
}
