package eu.norronex.ghostlab

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import java.text.DateFormat
import java.util.Date

/**
 * The Comm home-screen widget: radio phase and channel, members online, unread messages, the
 * latest alertness notice, and tiles that open the radio screen, its member list, the team map and
 * the inbox. Small widgets use the compact layout.
 */
class CommHomeWidgetProvider : AppWidgetProvider() {
    companion object {
        private const val REFRESH = "eu.norronex.comm.widget.REFRESH"
        private val main = Handler(Looper.getMainLooper())
        @Volatile private var pending: Context? = null
        private val redraw = Runnable { pending?.let { pending = null; render(it) } }

        /** Phase changes arrive in bursts, so redraws are coalesced to one per 300 ms. */
        fun requestUpdate(context: Context) {
            pending = context.applicationContext
            main.removeCallbacks(redraw)
            main.postDelayed(redraw, 300)
        }

        /** The radio that holds the room: a radio service first, else the radio screen. */
        private fun snapshot(): CommWidgetSnapshot = when {
            CommHardwarePttService.running() -> CommHardwarePttService.snapshot.let { CommWidgetSnapshot(it.phase, it.channel, it.peers) }
            CommPocketVoxService.running() -> CommPocketVoxService.snapshot.let { CommWidgetSnapshot(it.phase, it.channel, it.peers) }
            CommBackgroundRxService.running() -> CommBackgroundRxService.snapshot
            else -> CommLiveKitTestActivity.snapshot
        }

        private fun phaseText(c: Context, phase: CommWidgetPresentation.Phase) = when (phase) {
            CommWidgetPresentation.Phase.CONNECTING -> GhostText.t(c, "Kapcsolódás…", "Connecting…", "Conectando…")
            CommWidgetPresentation.Phase.RECEIVING -> GhostText.t(c, "Vétel", "Receiving", "Recepción")
            CommWidgetPresentation.Phase.PREPARING -> GhostText.t(c, "Mikrofon indítása…", "Starting microphone…", "Iniciando micrófono…")
            CommWidgetPresentation.Phase.TRANSMITTING -> GhostText.t(c, "Adás", "Transmitting", "Transmitiendo")
            CommWidgetPresentation.Phase.STOPPING -> GhostText.t(c, "Vissza vételre…", "Returning to receive…", "Volviendo a recepción…")
            CommWidgetPresentation.Phase.ERROR -> GhostText.t(c, "Kapcsolódási hiba", "Connection error", "Error de conexión")
            CommWidgetPresentation.Phase.OFFLINE -> GhostText.t(c, "Rádió kikapcsolva", "Radio off", "Radio apagada")
        }

        private fun open(c: Context, request: Int, intent: Intent) =
            PendingIntent.getActivity(c, request, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        private fun render(c: Context) {
            val manager = AppWidgetManager.getInstance(c)
            val ids = manager.getAppWidgetIds(ComponentName(c, CommHomeWidgetProvider::class.java)) ?: return
            ids.forEach { render(c, manager, it) }
        }

        private fun render(c: Context, manager: AppWidgetManager, id: Int) {
            val state = snapshot()
            val phase = CommWidgetPresentation.phase(state.phase)
            val compact = manager.getAppWidgetOptions(id).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0) in 1..109
            val views = RemoteViews(c.packageName, if (compact) R.layout.comm_home_widget_compact else R.layout.comm_home_widget)
            val usable = CommTerms.canUse(c)
            views.setTextViewText(R.id.comm_home_status, if (usable) phaseText(c, phase) else GhostText.t(c, "Aktiválás szükséges", "Activation required", "Activación necesaria"))
            views.setTextViewText(R.id.comm_home_channel, state.channel.ifBlank { "—" })
            views.setImageViewResource(R.id.comm_home_talk, when (phase) {
                CommWidgetPresentation.Phase.TRANSMITTING -> R.drawable.comm_home_ptt_tx
                CommWidgetPresentation.Phase.CONNECTING, CommWidgetPresentation.Phase.PREPARING, CommWidgetPresentation.Phase.STOPPING -> R.drawable.comm_home_ptt_wait
                else -> R.drawable.comm_home_ptt
            })
            views.setTextViewText(R.id.comm_home_talk_label, GhostText.t(c, "Rádió", "Radio", "Radio"))
            views.setTextViewText(R.id.comm_home_contacts_label, GhostText.t(c, "Tagok: ${state.peers}", "Members: ${state.peers}", "Miembros: ${state.peers}"))
            views.setTextViewText(R.id.comm_home_map_label, GhostText.t(c, "Térkép", "Map", "Mapa"))
            views.setTextViewText(R.id.comm_home_map_hint, GhostText.t(c, "Csapat helyzete", "Team positions", "Posiciones del equipo"))
            val unread = if (usable) CommMessageSync.unread(c) else 0
            views.setImageViewResource(R.id.comm_home_messages, if (unread > 0) R.drawable.comm_messages_unread else R.drawable.comm_messages_idle)
            views.setViewVisibility(R.id.comm_home_message_count, if (unread > 0) View.VISIBLE else View.GONE)
            views.setTextViewText(R.id.comm_home_message_count, if (unread > 99) "99+" else unread.toString())
            val notice = if (usable) CommVigilanceNotice.read(c) else null
            views.setImageViewResource(R.id.comm_home_bell, R.drawable.comm_home_bell_alert)
            views.setViewVisibility(R.id.comm_home_bell, if (notice != null) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.comm_home_alert, if (notice != null) View.VISIBLE else View.GONE)
            notice?.let { views.setTextViewText(R.id.comm_home_alert, CommVigilanceNotice.title(c, it)) }
            views.setTextViewText(R.id.comm_home_updated, DateFormat.getTimeInstance(DateFormat.SHORT).format(Date()))
            val radio = Intent(c, CommLiveKitTestActivity::class.java)
            views.setOnClickPendingIntent(R.id.comm_home_brand, open(c, 2840, Intent(radio)))
            views.setOnClickPendingIntent(R.id.comm_home_talk, open(c, 2841, Intent(radio)))
            views.setOnClickPendingIntent(R.id.comm_home_bell, open(c, 2842, Intent(radio)))
            views.setOnClickPendingIntent(R.id.comm_home_contacts, open(c, 2843, Intent(radio).putExtra("widget_action", "CONTACTS")))
            views.setOnClickPendingIntent(R.id.comm_home_map, open(c, 2844, Intent().setClassName(c.packageName, "eu.norronex.ghostlab.CommTeamMapActivity")))
            views.setOnClickPendingIntent(R.id.comm_home_inbox, open(c, 2845, Intent(c, CommInboxActivity::class.java)))
            views.setOnClickPendingIntent(R.id.comm_home_refresh, PendingIntent.getBroadcast(c, 2846, Intent(c, CommHomeWidgetProvider::class.java).setAction(REFRESH), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            manager.updateAppWidget(id, views)
        }
    }

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) = ids.forEach { render(context, manager, it) }

    override fun onAppWidgetOptionsChanged(context: Context, manager: AppWidgetManager, id: Int, options: Bundle) = render(context, manager, id)

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action != REFRESH) return
        if (CommTerms.canUse(context)) CommMessageSync.syncNow(context)
        render(context)
    }
}
