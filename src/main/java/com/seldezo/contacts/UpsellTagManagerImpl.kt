/*
 * Keeps a sorted set of upsell tags taken from channel contacts (type 1) whose profile is a
 * ChannelProfileImpl with a non-null upsellId, and publishes it through the tags flow.
 * loadContacts builds a fresh contact-to-tag map and swaps it in under the lock. removeContact and
 * updateContact then edit that map in place and republish only when it changed. reset drops the
 * map and sets the flow back to null. Edits compare map identity under the lock, so an edit that
 * read a map since replaced by a later load or reset is dropped.
 */
package com.seldezo.contacts

import com.seldezo.client.profiles.ChannelProfileImpl
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class UpsellTagManagerImpl @Inject constructor(
) : UpsellTagManager {

    private val lock = Any()
    /**
     * Null means nothing is loaded or the manager was reset; an empty set means a list was loaded
     * but yielded no tags.
     */
    override val tags: MutableStateFlow<Set<String>?> = MutableStateFlow(null)

    /**
     * Replaced as a whole on every load, which is what lets the identity checks below spot a stale
     * map.
     */
    private var tagsByContact: MutableMap<Contact, String>? = null
    private var tagsEnabled = false

    override fun loadContacts(contactList: ContactList) {
        val account = contactList.account
        // An invalid or missing account clears the state to null rather than publishing an empty
        // set.
        if (account == null || !account.valid) {
            reset()
            return
        }

        // Collect the upsell tags of channel contacts.
        val tagsByContact: HashMap<Contact, String> = HashMap()

        fun collectUpsellId(c: Contact) {
            if (c.type == 1) {
                val id = (c.profile as? ChannelProfileImpl)?.upsellId
                if (id != null) {
                    tagsByContact[c] = id
                }
            }
        }

        // For a mesh list nothing is collected, yet the empty map is still installed and an empty
        // set is published, so tags becomes empty rather than null.
        tagsEnabled = !contactList.isMesh && contactList.account?.valid == true
        if (tagsEnabled) {
            contactList.forEachContact(::collectUpsellId)
        }

        synchronized(lock) {
            this.tagsByContact = tagsByContact
            publishTags(tagsByContact)
        }
    }

    override fun removeContact(contact: Contact) {
        if (!tagsEnabled) {
            return
        }
        val tagsByContact = tagsByContact ?: return
        if (contact.type != 1) {
            return
        }
        synchronized(lock) {
            // Another load or reset has swapped the map since it was read above, so this edit no
            // longer applies.
            if (this.tagsByContact !== tagsByContact) {
                return
            }
            val removedTag = tagsByContact.remove(contact) != null
            if (removedTag) {
                publishTags(tagsByContact)
            }
        }
    }

    override fun updateContact(contact: Contact) {
        if (!tagsEnabled) {
            return
        }
        val tagsByContact = tagsByContact ?: return
        if (contact.type != 1) {
            return
        }
        val newTag = (contact.profile as? ChannelProfileImpl)?.upsellId
        synchronized(lock) {
            if (this.tagsByContact !== tagsByContact) {
                return
            }
            // Check if the tag changed
            val tagChanged =
                when (tagsByContact[contact]) {
                    // Matches when the stored tag equals the new one, including both being null,
                    // so an unchanged contact publishes nothing.
                    newTag -> false
                    null -> {
                        if (newTag == null) {
                            false
                        } else {
                            tagsByContact[contact] = newTag
                            true
                        }
                    }
                    else -> {
                        if (newTag == null) {
                            tagsByContact.remove(contact)
                        } else {
                            tagsByContact[contact] = newTag
                        }

                        true
                    }
                }

            if (tagChanged) {
                publishTags(tagsByContact)
            }
        }
    }

    override fun reset() {
        synchronized(lock) {
            // Only clears when something is loaded, so a repeated reset does not emit null again.
            if (tagsByContact != null) {
                tagsByContact = null
                tagsEnabled = false
                tags.value = null
            }
        }
    }

    private fun publishTags(newContactTags: Map<Contact, String>) {
        // Values collapse into a sorted set: contacts tagged "b", "a", "a" publish {"a", "b"}.
        tags.value =
            newContactTags.values
                .toSortedSet()
    }
}
