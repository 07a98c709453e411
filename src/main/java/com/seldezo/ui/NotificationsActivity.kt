package com.seldezo.ui

import android.os.Bundle
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.ListView
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.events.ChannelInvitationEvent
import com.seldezo.events.ContactRequestEvent
import com.seldezo.events.Event
import com.seldezo.events.NotificationEvent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The pending contact requests (type 1) or channel invitations (type 4); a tap opens the request
 * or invitation to accept or decline it. Any other type lists both.
 */
@AndroidEntryPoint
class NotificationsActivity : Hilt_NotificationsActivity() {
    @Inject
    lateinit var _invitationNotificationManager: ContactInvitationNotificationManager

    @Inject
    lateinit var contactInfo: ContactInfoUseCase

    private val adapter = ListAdapter()
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", 0)
        val list = ListView(this)
        list.adapter = adapter
        list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val item = adapter.getItem(position) as? ContactRequestItem ?: return@OnItemClickListener
            MainActivity.openNotificationProfile(this, item.notificationEvent)
        }
        setContentView(list)
        setHomeAsUpEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        title = _locale.optString(if (type == 4) "channel_invites_title" else "contact_requests_title")
        refreshList()
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        if (event is NotificationEvent) {
            refreshList()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun refreshList() {
        val events = synchronized(_invitationNotificationManager) {
            ArrayList(_invitationNotificationManager.items)
        }.filterIsInstance<NotificationEvent>().filter {
            when (type) {
                1 -> it is ContactRequestEvent
                4 -> it is ChannelInvitationEvent
                else -> true
            }
        }
        // Nothing is left to answer: the screen closes.
        if (events.isEmpty()) {
            finish()
            return
        }
        val dependencies = _contactListItemDependencies.get()
        adapter.setItems(events.map { ContactListItem.createRequestItem(it, true, true, dependencies) })
    }
}
