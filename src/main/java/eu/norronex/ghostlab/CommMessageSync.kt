package eu.norronex.ghostlab

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Keeps the Comm mailbox in step while any radio service runs: polls the message feed once a
 * minute, keeps the unread count for the home widget, and notifies when new unread messages arrive.
 */
object CommMessageSync {
    private const val PREF = "comm_messages"
    private const val CHANNEL = "comm_messages_v1"
    private const val NOTICE = 2830
    private val owners: MutableSet<Any> = Collections.newSetFromMap(IdentityHashMap())
    private val worker = Executors.newSingleThreadScheduledExecutor { Thread(it, "comm-messages").apply { isDaemon = true } }
    private var task: ScheduledFuture<*>? = null

    @Synchronized
    fun attach(context: Context, owner: Any) {
        owners.add(owner)
        if (task != null) return
        val app = context.applicationContext
        // An exception escaping a scheduled run would cancel all later runs, so sync catches its own.
        task = worker.scheduleWithFixedDelay({ sync(app) }, 2, 60, TimeUnit.SECONDS)
    }

    @Synchronized
    fun detach(context: Context, owner: Any) {
        owners.remove(owner)
        if (owners.isNotEmpty()) return
        task?.cancel(false)
        task = null
    }

    /** An immediate sync, for example after reading messages or a widget refresh. */
    fun syncNow(context: Context) {
        val app = context.applicationContext
        worker.execute { sync(app) }
    }

    /** The unread count of the current enrollment's mailbox; 0 when unknown. */
    fun unread(context: Context): Int {
        val p = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val enrollment = CommEnrollmentStore(context).read() ?: return 0
        return if (p.getString("enrollment", null) == "${enrollment.tenantId}/${enrollment.clientId}") p.getInt("unread", 0) else 0
    }

    private fun sync(c: Context) {
        try {
            if (!CommTerms.canUse(c)) return
            val enrollment = CommEnrollmentStore(c).read() ?: return
            val key = "${enrollment.tenantId}/${enrollment.clientId}"
            val p = c.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            val same = p.getString("enrollment", null) == key
            val feed = CommMessageApi.sync(c, if (same) p.getString("revision", null) else null)
            val previous = if (same && p.getString("owner", null) == feed.owner) p.getInt("unread", 0) else 0
            p.edit().putString("enrollment", key).putString("owner", feed.owner).putString("revision", feed.revision).putInt("unread", feed.unread).apply()
            if (feed.unread > previous) notify(c, feed.unread)
            if (feed.unread == 0) c.getSystemService(NotificationManager::class.java)?.cancel(NOTICE)
            CommHomeWidgetProvider.requestUpdate(c)
        } catch (error: Exception) {
            Log.w("CommMessages", "SYNC_FAILED ${error.message?.takeIf { it.matches(Regex("[A-Z0-9_]{1,80}")) } ?: error.javaClass.simpleName}")
        }
    }

    private fun notify(c: Context, unread: Int) {
        val manager = c.getSystemService(NotificationManager::class.java) ?: return
        if (!manager.areNotificationsEnabled()) return
        val title = GhostText.t(c, "Új üzenet", "New message", "Mensaje nuevo")
        manager.createNotificationChannel(NotificationChannel(CHANNEL, GhostText.t(c, "Üzenetek", "Messages", "Mensajes"), NotificationManager.IMPORTANCE_DEFAULT))
        val open = PendingIntent.getActivity(c, 2830, Intent(c, CommInboxActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        manager.notify(NOTICE, Notification.Builder(c, CHANNEL)
            .setSmallIcon(R.drawable.ghost_icon)
            .setContentTitle(title)
            .setContentText(GhostText.t(c, "Olvasatlan üzenetek: $unread", "Unread messages: $unread", "Mensajes sin leer: $unread"))
            .setNumber(unread)
            .setContentIntent(open)
            .setAutoCancel(true)
            .build())
    }
}
