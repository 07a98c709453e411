package com.seldezo.history

import com.seldezo.client.history.HistoryItemTask
import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.network.NetworkCoreEnvironment

/**
 * Brings the history item of a task in line with the task: updated in place when the channel's
 * history holds it, added otherwise when a crypto is given to build the new item with.
 */
internal fun updateHistoryItem(environment: NetworkCoreEnvironment, task: Task, crypto: Crypto? = null) {
    val history = environment.history ?: return
    val contact = environment.accounts.current.findContact(task.channel, true) ?: return
    val existing = history.findTaskByServerId(contact, task.id) as? HistoryItemTask
    if (existing != null) {
        HistoryItemTask.copyTaskFields(existing, task)
        history.updateMessage(existing, false)
    } else if (crypto != null) {
        val incoming = !Contact.isSameName(task.createdBy, environment.username)
        history.addItem(HistoryItemTask.createFromTask(task, contact, incoming, crypto))
    }
}

/**
 * Deletes the history item of a task from its channel's history.
 */
internal fun removeHistoryItem(environment: NetworkCoreEnvironment, taskId: String, channel: String?) {
    val history = environment.history ?: return
    val name = channel ?: return
    val contact = environment.accounts.current.findContact(name, true) ?: return
    val item = history.findTaskByServerId(contact, taskId) ?: return
    history.deleteMessage(item)
}
