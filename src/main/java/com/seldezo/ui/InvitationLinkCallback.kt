package com.seldezo.ui

import android.app.Activity
import com.seldezo.addressbook.AddressBookContact
import com.seldezo.dynamiclinks.DynamicLinkGenerator
import java.lang.ref.WeakReference

/**
 * Sends the invitations of an address book contact once the invitation link is made, then ends
 * the contact's pending invite. The activity is held weakly; when it is gone nothing is sent.
 */
class InvitationLinkCallback(
    private val host: WeakReference<Activity>,
    private val helper: AddressBookHelper,
    private val selfUsername: String,
    private val invitationCode: String,
    private val emails: List<String>?,
    private val phoneNumbers: List<String>?,
    private val contact: AddressBookContact,
    private val updateListener: AddressBookHelper.ContactUpdateListener,
) : DynamicLinkGenerator.Callback {

    override fun onLinkGenerated(url: String?) {
        val activity = host.get() ?: return
        activity.runOnUiThread {
            helper.sendInvitations(activity, selfUsername, invitationCode, emails, phoneNumbers, url)
            helper.cancelInvite(contact, updateListener)
        }
    }
}
