package com.seldezo.client.contacts

import com.seldezo.client.profiles.ProfileImpl
import com.seldezo.contacts.ContactActions
import com.seldezo.messages.MessageAction

/**
 * Enhances information about the Seldezo News bot contact.
 */
internal class SeldezoNewsBotContact(contactDependencies: ContactDependencies) : UserImpl(contactDependencies, NEWS_BOT_ID) {

    /**
     * Gets the analytic name of this contact.
     */
    override val analyticsTypeName: String = "news_bot"

    /**
     * A list of contact actions to restrict.
     */
    override var restrictContactActions: List<ContactActions>
        get() {
            // Every contact action is restricted, and the setter ignores assigned values, so this
            // list cannot be narrowed.
            return ContactActions.entries
        }
        set(value) {
        }

    /**
     * A list of message actions to restrict.
     */
    override val restrictMessageActions: List<MessageAction>
        get() {
            return listOf(MessageAction.DELETE, MessageAction.MEDIA_CONTROL)
        }

    override val canSelect: Boolean
        get() {
            return true
        }

    override fun clone(): ContactImpl {
        // Returns the same instance rather than a copy, so a clone shares all state with the
        // original.
        return this
    }

    override fun createProfile(): ProfileImpl {
        return SeldezoNewsBotProfile(this)
    }

    override fun shouldDisplayUsingRotarySwitch(): Boolean {
        return false
    }

    override fun useNameAsId(): Boolean {
        return true
    }

    override fun usesStaticProfileImage(): Boolean {
        return true
    }

    companion object {
        const val NEWS_BOT_ID: String = "f##"
    }
}
