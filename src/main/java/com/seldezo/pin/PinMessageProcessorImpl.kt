/*
 * Keeps one contact's pinned messages in step between local history and the server, and publishes
 * them through a single state flow. The local load reads pins from history. The remote paths send
 * a fetch command that carries an MD5 hash of the local pins, then merge the reply: unknown pins
 * are downloaded, decrypted and added to history, found or created pins get fresh pin data when
 * the reply names who pinned them, and local pins missing from the reply lose their pin data. The
 * newest pin that was new to history can become a missed message and a recents entry. Pin and
 * unpin notices are logged on the background scope, while sends and fetches block the caller's
 * thread.
 */
package com.seldezo.pin

import com.seldezo.accounts.Account
import com.seldezo.client.history.HistoryItemAlert
import com.seldezo.client.history.HistoryItemAudio
import com.seldezo.client.history.HistoryItemPin
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.crypto.Crypto
import com.seldezo.di.BackgroundScope
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.messages.MessageEnvironment
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.recents.Recents
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import com.seldezo.network.NetworkDialogue
import org.json.JSONObject

// Loads, fetches and processes the pinned messages of contacts.
class PinMessageProcessorImpl @Inject constructor(
    @BackgroundScope private val scope: CoroutineScope,
    private val contactManager: ContactManager,
    private val environment: NetworkCoreEnvironment,
    private val messageEnvironment: MessageEnvironment
) : PinMessageProcessor {
    // The latest pins of a contact.
    private val pinChangedFlow: MutableStateFlow<Pair<Contact?, List<HistoryItem>?>?> = MutableStateFlow(null)

    /**
     * Returns the mutable flow itself, so callers can also write to it. The value is null after a
     * null contact; otherwise it pairs the contact with its pins, and the list is null when no
     * history was available for a remote fetch.
     */
    override fun getPinChangedFlow() = pinChangedFlow

    // First loads local pins, then tries to contact the server
    // to load remote pins.
    override fun loadPinsRemote(contact: Contact?) {
        if (contact == null) {
            getPinChangedFlow().value = null
            return
        }
        // Ask for fresh pins.
        val oldPins = loadLocalPins(contact)
        // Publishing the local pins first gives observers a list before the blocking network round
        // trip in fetchRemotePins finishes on the caller's thread.
        getPinChangedFlow().value = Pair(contact, oldPins)

        // Load remote pins.
        val newPins = fetchRemotePins(contact)
        // A null list is published only when there is no history; if the fetch returns no pins,
        // the merge yields the local list again.
        getPinChangedFlow().value = Pair(contact, newPins)
    }

    // Only loads local pins.
    override fun loadPinsLocal(contact: Contact?) {
        if (contact == null) {
            getPinChangedFlow().value = null
            return
        }

        // Ask for fresh pins.
        val oldPins = loadLocalPins(contact)
        getPinChangedFlow().value = Pair(contact, oldPins)
    }

    /**
     * Computed the same way as the hash sent with every fetch command.
     */
    override fun getExistingPinsHash(contact: Contact): String? {
        val pins = loadLocalPins(contact)
        return computePinsHash(pins, environment.crypto)
    }

    override fun processFetchedPins(contact: Contact, pins: List<PinnedItem>?) {
        // Without a history nothing is published, unlike the null-contact case of the load
        // methods.
        val historyList = environment.history ?: return
        val oldPins = loadLocalPins(contact)
        // Pins fetched elsewhere go through the same publish-local-then-merge order as
        // loadPinsRemote, with no network call.
        getPinChangedFlow().value = Pair(contact, oldPins)
        val newPins = mergePins(contact, pins, oldPins, historyList)
        getPinChangedFlow().value = Pair(contact, newPins)
    }

    override fun processPinCommand(command: String, json: String, contact: Contact) {
        val historyList = environment.history ?: return

        scope.launch {
            // Record the pin change in the history and reload the pins.
            val data = JSONObject(json)
            // optString and optLong return empty or zero defaults for missing keys, so a payload
            // with missing fields still records an entry; only JSON that cannot be parsed throws,
            // and it does so inside the coroutine.
            val uumid = data.optString("uumid")
            val user = data.optString("from")
            val timestamp = data.optLong("ts")
            // With no account the comparison is against null, so every notice counts as incoming.
            val incoming = user != environment.account?.username
            // Any command other than exactly "unpin" is logged as a created pin.
            if (command == "unpin") {
                addRemovedPinItem(historyList, incoming, timestamp, contact.name ?: "", user, uumid)
            } else {
                addCreatedPinItem(historyList, incoming, timestamp, contact.name ?: "", user, uumid)
            }
            // The fetch runs inside the same coroutine, so the refreshed list is published after
            // the history entry has been added.
            getPinChangedFlow().value = Pair(contact, fetchRemotePins(contact))
        }
    }

    override fun pinMessage(contact: Contact, item: HistoryItem): Boolean {
        return runPinCommand(contact, messageEnvironment.createPinMessageNetworkCommand(item, contact))
    }

    override fun unpinMessage(contact: Contact, item: HistoryItem): Boolean {
        return runPinCommand(contact, messageEnvironment.createUnpinMessageNetworkCommand(item, contact))
    }

    // Sends the command on the caller's thread; after a success the pins are fetched again.
    private fun runPinCommand(contact: Contact, command: NetworkDialogue): Boolean {
        command.run()
        // On failure the flow stays unchanged and no fetch is made.
        if (!command.isSuccess) {
            return false
        }
        getPinChangedFlow().value = Pair(contact, fetchRemotePins(contact))
        return true
    }

    /**
     * Both helpers store the actor, the time and the uumid as pin data on the new entry.
     */
    private fun addRemovedPinItem(history: History, incoming: Boolean, timestamp: Long, channelName: String, unpinnedBy: String, uumid: String) {
        val item = HistoryItemPin.HistoryItemPinRemoved(incoming, timestamp, channelName, unpinnedBy, PinnedStoredData(unpinnedBy, timestamp, uumid), environment.crypto)
        history.addItem(item)
    }

    private fun addCreatedPinItem(history: History, incoming: Boolean, timestamp: Long, channelName: String, pinnedBy: String, uumid: String) {
        val item = HistoryItemPin.HistoryItemPinCreated(incoming, timestamp, channelName, pinnedBy, PinnedStoredData(pinnedBy, timestamp, uumid), environment.crypto)
        history.addItem(item)
    }

    private fun fetchRemotePins(contact: Contact): List<HistoryItem>? {
        // Returns null without sending anything when there is no history.
        val historyList = environment.history ?: return null
        val oldPins = loadLocalPins(contact)
        // The hash of the current local pins travels with the request. If the command yields null
        // pins, mergePins keeps the local list.
        val networkCommand = messageEnvironment.createFetchPinnedMessagesNetworkCommand(contact, computePinsHash(oldPins, environment.crypto))
        networkCommand.run()
        val newPins = mergePins(contact, networkCommand.pins, oldPins, historyList)
        return newPins
    }

    private fun loadLocalPins(contact: Contact): List<HistoryItem> {
        // A missing history reads as no pins rather than as an error.
        return environment.history?.getPinnedMessages(contact) ?: emptyList()
    }

    // Hash of the pinned items, or null when there are none.
    private fun computePinsHash(oldPins: List<HistoryItem>, crypto: Crypto): String? {
        // Sorting by pin time makes the hash independent of the order history returns items in.
        // Items without pin data are skipped.
        val items = oldPins.mapNotNull { it.pinnedData }.sortedBy { it.pinnedAt }
        var hash = ""
        for (item in items) {
            // The pin time is taken in whole seconds, the milliseconds are dropped.
            hash = hash + item.pinnedUumid + (item.pinnedAt / 1000)
        }
        // Every item appends at least its seconds, so the string is empty only when no item has
        // pin data.
        if (hash.isEmpty()) {
            return null
        }
        // For example, pin "b" at 2500 ms and pin "a" at 5999 ms sort to "b2a5", and the MD5 hex
        // digest of that string is returned.
        return crypto.md5hex(hash)
    }

    // Returns the pins built from the fetched items, or the old pins when nothing was fetched.
    private fun mergePins(contact: Contact, fetchedPins: List<PinnedItem>?, oldPins: List<HistoryItem>, historyList: History): List<HistoryItem>? {
        if (fetchedPins == null) {
            // No changes.
            return oldPins
        }
        // The newest unknown pin has to be picked before processFetchedPin runs. That step adds
        // missing items to history, and afterwards every pin would be found.
        val account = environment.account
        val crypto = environment.crypto

        // Find the latest fetched pin that isn't in the history yet.
        val lastPin = fetchedPins
            .filter { historyList.findMessageByUumid(it.uumid) == null }
            .maxByOrNull { it.correctedTimestamp }

        // For each fetched pin, find or create its history item and populate it with data.
        val newPins = fetchedPins
            .mapNotNull { processFetchedPin(it, historyList, crypto, contact, account) }

        // Remove all old pins that aren't in the new set of pins.
        removeStalePins(newPins, oldPins, historyList)

        // notifyMissedPin looks the uumid up again, so a pin whose download or conversion failed
        // finds nothing and is ignored.
        if (lastPin != null) {
            notifyMissedPin(contact, environment, lastPin.uumid)
        }
        // Fetched pins that could not be found or created are left out of the result.
        return newPins
    }

    /**
     * Routes the item to the recents call that matches its type code; any other code adds nothing.
     * Image bytes are read synchronously from history.
     */
    private fun addOutgoingRecent(contact: Contact, item: HistoryItem, recents: Recents, history: History) {
        when (item.type) {
            1 -> recents.addOutgoingAudio(contact, item.subchannel, item.channelUser, item.timestamp, item.id, item.serverId, item.status, item.recipients, item.emergencyId)
            8 -> recents.addOutgoingImage(contact, item.subchannel, item.channelUser, item.timestamp, item.text, item.id, null, null, history.readImageSync(item, true)?.data, item.contentType)
            512 -> recents.addOutgoingLocation(contact, item.timestamp, item.latitude, item.longitude, null, item.accuracy, item.emergencyId, item.id)
            4096 -> recents.addOutgoingTextMessage(contact, item.timestamp, item.text, item.id, item.recipients)
        }
    }

    /**
     * Works like the outgoing routing but also passes the author and handles code 2. An item that
     * is not a HistoryItemAlert gets level 0.
     */
    private fun addIncomingRecent(contact: Contact, item: HistoryItem, recents: Recents, history: History) {
        when (item.type) {
            2 -> recents.addIncomingAlert(contact, item.timestamp, item.text,
                item.id, item.serverId,
                (item as? HistoryItemAlert)?.level ?: 0,
                item.author, item.recipients)
            1 ->
                recents.addIncomingAudio(contact, item.author, item.subchannel, item.channelUser, item.timestamp, item.id, item.serverId, item.status, item.emergencyId)
            8 ->
                recents.addIncomingImage(contact, item.author, item.subchannel, item.channelUser, item.timestamp, item.text, item.id, null, null, history.readImageSync(item, true)?.data ?: null, item.contentType)
            512 ->
                recents.addIncomingLocation(contact, item.author, item.timestamp, item.latitude, item.longitude, null, item.accuracy, item.emergencyId, item.id)
            4096 ->
                recents.addIncomingTextMessage(contact, item.timestamp, item.text, item.id, item.serverId, item.author, item.recipients)
        }
    }

    /**
     * Matching is by uumid only. Pins kept in the reply are left alone here because
     * processFetchedPin has already refreshed them.
     */
    private fun removeStalePins(newPins: List<HistoryItem>, oldPins: List<HistoryItem>, historyList: History) {
        for (oldPin in oldPins) {
            // If the old pin exists in the new pins, don't remove it.
            if (newPins.any { it.uumid == oldPin.uumid }) {
                continue
            }

            // Otherwise, remove the pinned data and update the item.
            oldPin.pinnedData = null
            // The item stays in history; clearing pinnedData and saving it is how it stops being a
            // pin.
            historyList.updateMessage(oldPin, false)
        }
    }

    /**
     * Looks the pin up by uumid. A download happens only when the pin is missing and the account
     * holds an RSA key pair, so without a key, unknown pins return null and are dropped.
     */
    private fun processFetchedPin(pin: PinnedItem, history: History, crypto: Crypto, contact: Contact, account: Account): HistoryItem? {
        var historyPin = history.findMessageByUumid(pin.uumid)
        val myKey = account.rsaKeyPair
        if (historyPin == null && myKey != null) {
            // Decrypt and populate pin with data.
            val pinBase = environment.pinMessageHelper.downloadPinData(pin, myKey, account.rsaOaepPaddingSupported)
            if (pinBase != null) {
                historyPin = createHistoryItem(pinBase, history, contact, account)
                if (historyPin != null) {
                    // Only type codes 1 and 8 get binary data applied; other types keep what
                    // toHistory set.
                    when (historyPin.type) {
                        1 -> applyAudioPinData(history, crypto, historyPin, pinBase)
                        8 -> applyImagePinData(history, historyPin, pinBase)
                    }
                }
            }
        }
        val pinnedBy = pin.pinnedBy
        // An item without pinnedBy is still returned, but its pin data is neither refreshed nor
        // saved.
        if (historyPin != null && pinnedBy != null) {
            // The corrected timestamp stored here is the value that computePinsHash later reduces
            // to whole seconds.
            historyPin.pinnedData = PinnedStoredData(pinnedBy, pin.correctedTimestamp, pin.uumid)
            history.updateMessage(historyPin, true)
        }
        return historyPin
    }

    private fun applyAudioPinData(history: History, crypto: Crypto, historyItem: HistoryItem, pin: PinBase) {
        // Does nothing when the pin has no binary data or is not a PinAudio.
        val data = pin.binaryData ?: return
        if (pin is PinAudio) {
            val audioData = environment.pinMessageHelper.splitBinaryAudioData(data)
            // The total duration is spread evenly over the packets. For example, 3000 over 4
            // packets gives 750 each, and no packets gives 0 instead of a division by zero.
            val time = pin.duration

            // Duration of a single audio packet.
            val duration = if (audioData.isEmpty()) 0 else time / audioData.size
            val header = crypto.decodeBase64(pin.codecHeader)
            (historyItem as? HistoryItemAudio)
            ?.initFromData(pin.codec, header, audioData, duration)
            // The item is passed to history even when it is not a HistoryItemAudio and so was not
            // initialised.
            history.addAudioIn(historyItem)
        }
    }

    private fun applyImagePinData(history: History, historyItem: HistoryItem, pin: PinBase) {
        val data = pin.binaryData ?: return
        history.setMessageImageData(historyItem, null, data)
    }

    // Converts a pin into its corresponding HistoryItem object and saves it in the history.
    private fun createHistoryItem(pinBase: PinBase, history: History, contact: Contact, account: Account): HistoryItem? {
        // When the pin cannot be converted, nothing is added and null is returned.
        val historyItem = pinBase.toHistory(contact, account, environment.crypto)
        if (historyItem != null) {
            history.addItem(historyItem)
        }
        return historyItem
    }

    private fun notifyMissedPin(contact: Contact, environment: NetworkCoreEnvironment, missedMessageUuid: String) {
        val historyList = environment.history ?: return

        // A notice is raised only while the contact has no missed messages at all.
        if (contact.missedMessagesCount > 0) {
            // There's at least one.
            return
        }

        val lastItem = historyList.findMessageByUumid(missedMessageUuid) ?: return
        if (contact.isMissedMessage(lastItem)) {
            // This message was already processed.
            return
        }
        // Registers the item as missed, then adds it to recents on the side that matches its
        // direction.
        contactManager.addMissedMessage(contact, lastItem)
        if (lastItem.isIncoming) {
            addIncomingRecent(contact, lastItem, environment.recents, historyList)
        } else {
            addOutgoingRecent(contact, lastItem, environment.recents, historyList)
        }
    }
}
