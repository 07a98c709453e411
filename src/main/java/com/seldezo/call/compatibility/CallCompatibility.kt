package com.seldezo.call.compatibility

import com.seldezo.call.envelope.CallEnvelopeType
import com.seldezo.contacts.Contact

/**
 * Which contacts can be called: users other than the signed-in one whose app announced the call
 * envelope type.
 */
object CallCompatibility {
    fun isCompatible(contact: Contact, username: String?): Boolean =
        contact.type == 0 &&
            !contact.isEcho &&
            !contact.isAnyInteractiveBot &&
            !contact.isSameName(username) &&
            contact.envelopeTypes?.contains(CallEnvelopeType.current().type) == true

    /** A compatible contact that this user may talk to right now. */
    fun canStartCallImmediately(contact: Contact, username: String?): Boolean =
        isCompatible(contact, username) && contact.isAuthorized
}
