/*
 * Holds one task as a history item: createFromTask builds it from a Task, copyTaskFields copies
 * the task's fields in, and toTask turns it back into a Task. Server times arrive in seconds, are
 * kept in milliseconds and leave as seconds again, so sub-second parts are dropped. The numbered
 * get/set field methods map task field ids onto the same private fields the named accessors use,
 * and fall back to HistoryItemImpl for other ids, so both paths see one state.
 */
package com.seldezo.client.history

import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.history.Task

class HistoryItemTask(
    timestamp: Long, isIncoming: Boolean, id: String, crypto: Crypto
) : HistoryItemImpl(timestamp, true, id, crypto) {

    companion object {
        /**
         * These are the only states setState keeps; any other int is clamped into 0..2.
         */
        const val STATE_OPEN = 0
        const val STATE_ASSIGNED = 1
        const val STATE_DONE = 2

        /**
         * Matching ignores case, and null or any other word gives STATE_OPEN, so "Done" gives 2
         * and "closed" gives 0.
         */
        fun parseState(value: String?): Int {
            return when (value?.lowercase()) {
                "assigned" -> STATE_ASSIGNED
                "done" -> STATE_DONE
                else -> STATE_OPEN
            }
        }

        fun createFromTask(
            task: Task,
            contact: Contact?,
            isIncoming: Boolean,
            crypto: Crypto,
            timestampOverride: Long = 0
        ): HistoryItemTask {
            // Task.createdTs is in seconds, so 1700 becomes 1700000 ms; a value of 0 or below
            // falls through to the next choice.
            val createdAt = task.createdTs * 1000L
            // A positive override wins, then a positive created time, else the current time.
            val timestamp = if (timestampOverride > 0) timestampOverride else if (createdAt > 0) createdAt else System.currentTimeMillis()
            val item = HistoryItemTask(timestamp, isIncoming, task.id, crypto)
            // Besides storing the contact, this fills the inherited contactName that toTask later
            // puts into the Task.
            item.setContact(contact)
            copyTaskFields(item, task)
            return item
        }

        fun copyTaskFields(item: HistoryItemTask, task: Task) {
            item.setTaskId(task.id)
            item.setTitle(task.title)
            item.setDescription(task.description)
            item.setCreatedBy(task.createdBy)
            // Status text that isn't recognised becomes STATE_OPEN here.
            item.setState(parseState(task.status))
            item.setAssignee(task.assignee)
            // Goes through the uumid property, which stores into taskUumid.
            item.setTaskUumid(task.uumid)
            item.setVersion(task.version)
            // Seconds to milliseconds, matching the division by 1000 in toTask.
            item.setUpdatedTs(task.updatedTs * 1000L)
        }
    }

    private var contact: Contact? = null
    // History item type of a task
    private val itemType = 33554432
    /**
     * isIncoming below reads this copy of the constructor argument.
     */
    private val incoming = isIncoming
    private var taskId: String? = null
    private var state: Int = STATE_OPEN
    private var title: String? = null
    private var description: String? = null
    private var createdBy: String? = null
    private var assignee: String? = null
    private var taskUumid: String? = null
    private var version: Int = 0
    private var updatedTs: Long = 0

    override val isIncoming: Boolean
        get() = incoming

    /**
     * A null contact clears contactName and sets contactChannel to false.
     */
    fun setContact(value: Contact?) {
        contactName = value?.name
        contactChannel = value?.isChannel ?: false
        contact = value
    }

    fun getContact(): Contact? = contact

    /**
     * Returns itemType, 0x2000000, the bit HistoryLoaderDefault.loadSnapshot clears from its type
     * mask when tasks aren't allowed.
     */
    override val type: Int
        get() = itemType

    /**
     * A task item's server id is its task id, so setting either changes both.
     */
    override var serverId: String?
        get() = taskId
        set(value) { taskId = value }

    override var uumid: String?
        get() = taskUumid
        set(value) { taskUumid = value }

    /**
     * text and description share one field.
     */
    override var text: String?
        get() = description
        set(value) { description = value }

    fun getTaskId(): String? = taskId

    fun setTaskId(value: String?) { taskId = value }

    fun getState(): Int = state

    fun setState(value: Int) {
        // For example, 5 becomes STATE_DONE and -1 becomes STATE_OPEN.
        state = value.coerceIn(0, 2)
    }

    fun getTitle(): String? = title

    fun setTitle(value: String?) { title = value }

    fun getDescription(): String? = description

    fun setDescription(value: String?) { description = value }

    fun getCreatedBy(): String? = createdBy

    fun setCreatedBy(value: String?) { createdBy = value }

    fun getAssignee(): String? = assignee

    fun setAssignee(value: String?) { assignee = value }

    /**
     * Both accessors go through the uumid property, so they read and write taskUumid.
     */
    fun getTaskUumid(): String? = uumid

    fun setTaskUumid(value: String?) { uumid = value }

    fun getVersion(): Int = version

    fun setVersion(value: Int) { version = value }

    fun getUpdatedTs(): Long = updatedTs

    fun setUpdatedTs(value: Long) { updatedTs = value }

    /**
     * Field ids 12 and 13 carry state and version through getIntField and setIntField.
     */
    override fun isSupported(field: Int): Boolean {
        return super.isSupported(field) || field == 12 || field == 13
    }

    override fun isDispatchCall(field: Int): Boolean {
        return super.isDispatchCall(field) || field == 7
    }

    /**
     * Ids 1 and 14 to 17 are the string fields that getStringField and setStringField handle for
     * tasks.
     */
    override fun isSenderOrPinnedField(field: Int): Boolean {
        return super.isSenderOrPinnedField(field)
            || field == 1
            || field == 14
            || field == 15
            || field == 16
            || field == 17
    }

    override fun getIntField(field: Int): Int {
        return when (field) {
            12 -> state
            13 -> version
            else -> super.getIntField(field)
        }
    }

    override fun setIntField(field: Int, value: Int) {
        when (field) {
            // Routed through setState so that field writes are clamped like direct ones.
            12 -> setState(value)
            13 -> version = value
            else -> super.setIntField(field, value)
        }
    }

    /**
     * Field 7 holds updatedTs in milliseconds.
     */
    override fun getLongField(field: Int): Long {
        return when (field) {
            7 -> updatedTs
            else -> super.getLongField(field)
        }
    }

    override fun setLongField(field: Int, value: Long) {
        when (field) {
            7 -> updatedTs = value
            else -> super.setLongField(field, value)
        }
    }

    override fun getStringField(field: Int): String? {
        return when (field) {
            1 -> taskId
            14 -> title
            15 -> description
            16 -> createdBy
            17 -> assignee
            else -> super.getStringField(field)
        }
    }

    override fun setStringField(field: Int, value: String?) {
        when (field) {
            1 -> taskId = value
            14 -> title = value
            15 -> description = value
            16 -> createdBy = value
            17 -> assignee = value
            else -> super.setStringField(field, value)
        }
    }

    fun toTask(): Task? {
        // Without a task id there is nothing to convert, so the result is null.
        val id = taskId ?: return null
        val status = when (state) {
            STATE_ASSIGNED -> "assigned"
            STATE_DONE -> "done"
            else -> "open"
        }
        // Times go back to seconds by integer division: a timestamp of 1700500 ms becomes 1700,
        // and an updatedTs of 0 or below stays 0. A missing contact name becomes an empty string.
        return Task(
            id,
            contactName ?: "",
            title,
            description,
            createdBy,
            assignee,
            status,
            version,
            uumid,
            timestamp / 1000,
            if (updatedTs > 0) updatedTs / 1000 else 0
        )
    }
}
