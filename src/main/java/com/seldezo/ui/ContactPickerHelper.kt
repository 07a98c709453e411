/*
 * Lets the user invite an address book contact by phone or email through a contact picker. The
 * constructor reads the request code and a flag from the launching Intent. inviteContact handles a
 * contact for which isOnSeldezo is true without an invite, sends directly when the contact has
 * exactly one address, and otherwise shows a popup with one row per address. The chosen row goes
 * to sendInvite, which gives the picker a copy of the contact that holds only that address. The
 * two invite lists are shared state: inviteContact must fill them before buildInviteMenuItems
 * reads them.
 */
package com.seldezo.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.seldezo.R
import com.seldezo.addressbook.AddressBook
import com.seldezo.addressbook.AddressBookContact
import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.addressbook.AddressBookContactImpl
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager
import com.seldezo.contactpicker.ContactPicker
import com.seldezo.contacts.ContactManager
import com.seldezo.core.Customizations
import com.seldezo.core.PowerManager
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.crypto.Crypto
import com.seldezo.dynamiclinks.DynamicLinkGenerator
import com.seldezo.localization.LanguageManager
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.platform.Environment
import com.seldezo.util.Runner
import dagger.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Most providers are passed to AddressBookHelper. The class keeps the picker, address book,
 * network environment, crypto and image loader for its own invite and fetch code.
 */
class ContactPickerHelper(
    intent: Intent,
    contactInvitationNotificationManagerProvider: Lazy<ContactInvitationNotificationManager>,
    powerManagerProvider: Lazy<PowerManager>,
    languageManagerProvider: Lazy<LanguageManager>,
    uiManagerProvider: Lazy<UiManager>,
    contactPicker: ContactPicker,
    customizationsProvider: Lazy<Customizations>,
    analyticsProvider: Lazy<AnalyticsController>,
    uiRunnerProvider: Lazy<Runner>,
    contactManagerProvider: Lazy<ContactManager>,
    dynamicLinkGenerator: Lazy<DynamicLinkGenerator>,
    networkEnvironmentProvider: Lazy<NetworkCoreEnvironment>,
    addressBookProvider: Lazy<AddressBook>,
    crypto: Crypto,
    imageLoader: ImageLoader,
    social: Social,
) : AddressBookHelper(
    contactInvitationNotificationManagerProvider,
    powerManagerProvider,
    languageManagerProvider,
    uiManagerProvider,
    analyticsProvider,
    customizationsProvider,
    uiRunnerProvider,
    dynamicLinkGenerator,
    contactManagerProvider,
    social,
) {
    private val picker: ContactPicker = contactPicker
    private val dynamicLinkGenerator: Lazy<DynamicLinkGenerator> = dynamicLinkGenerator
    /**
     * Lazy providers are resolved with get() only when contacts are fetched.
     */
    private val networkEnvironment: Lazy<NetworkCoreEnvironment> = networkEnvironmentProvider
    private val addressBook: Lazy<AddressBook> = addressBookProvider
    private val crypto: Crypto = crypto
    private val imageLoader: ImageLoader = imageLoader

    /**
     * Stays -1 when the Intent has no extra_request_code. Every picked and pickFinished call
     * passes this value back to the picker.
     */
    private var requestCode: Int = -1
    /**
     * Filled for one contact per inviteContact call and cleared before each fill, so entries never
     * carry over from an earlier contact.
     */
    private val emailInvites = ArrayList<String>()
    private val phoneInvites = ArrayList<String>()

    init {
        this.requestCode = intent.getIntExtra("extra_request_code", -1)
        // The helper's search flag carries "extra_close_after_pick": ImportUsersActivity closes
        // after a pick only when it is set (closeIfFinished). It defaults to off.
        setSearchEnabled(intent.getBooleanExtra("extra_close_after_pick", false))
    }

    override fun onContactsChanged() {
        // Base handling runs first, then the picker is told that the pick for this requestCode is
        // finished.
        super.onContactsChanged()
        picker.pickFinished(requestCode)
    }

    private fun createInviteContact(contact: AddressBookContact, menuItem: InviteMenuItem): AddressBookContact {
        val phone = if (menuItem.phone) menuItem.text else null
        val email = if (menuItem.phone) null else menuItem.text
        return AddressBookContactImpl(contact.id, contact.name, phone, email, contact.contactId, crypto)
    }

    /**
     * The progress dialog shows the localized invite_sending text. The picker callback ignores its
     * argument and switches to Dispatchers.Main, where it dismisses the dialog and clears the
     * invite state.
     */
    fun sendInvite(context: Activity, contact: AddressBookContact, item: InviteMenuItem, updateListener: AddressBookHelper.ContactUpdateListener) {
        val lang = languageManager.get()
        val helperText = lang.optString("invite_sending")
        val progressDlg = ProgressDialog()
        progressDlg.open(context, helperText, imageLoader.getDrawable("ic_accept"))
        // Users cannot dismiss the dialog, so only the picker callback closes it.
        progressDlg.setCancelable(false)

        val tempContact = createInviteContact(contact, item)
        picker.picked(requestCode, tempContact) { _ ->
            GlobalScope.launch(Dispatchers.Main) {
                progressDlg.dismiss()
                contact.setInviteInProgress(false)
                cancelInvite(contact, updateListener)
            }
        }
    }

    override fun inviteContact(activity: Activity,
                               username: String,
                               contact: AddressBookContact,
                               updateListener: ContactUpdateListener,
                               inviteSuccessHandler: () -> Unit) {
        // A contact already on Seldezo gets no invite. It is synced and reported as a success right
        // away.
        if(contact.isOnSeldezo()) { // Contact already on Seldezo
            Environment.getClient()?.syncAddressBook(listOf(contact))
            contact.setInvited(false)
            cancelInvite(contact, updateListener)
            inviteSuccessHandler.invoke()
            return
        }
        contact.setInviteInProgress(false)
        cancelInvite(contact, updateListener)

        // Both lists are emptied first, then partitionBySeldezoName fills them with this contact's
        // phones and emails. The two null arguments are passed as is.
        emailInvites.clear()
        phoneInvites.clear()
        AddressBookContactImpl.partitionBySeldezoName(mutableListOf(contact), null, null, phoneInvites, emailInvites)
        val invites = buildInviteMenuItems()
        // With exactly one address, for example one phone and no email, the invite is sent without
        // a menu. Success is reported at once, before the picker calls back. With zero or several
        // addresses the popup is shown instead.
        if(invites.size == 1) {
            sendInvite(activity, contact, invites[0], updateListener)
            inviteSuccessHandler.invoke()
            return
        }
        // The items are rebuilt from the same shared lists, so the popup lists the same entries as
        // invites.
        val menu = InvitePopupMenu(buildInviteMenuItems(), activity, contact, updateListener)
        val lang = languageManager.get()
        // Replaces %name% in the localized title with the contact's display name, matching case.
        val helper = lang.optString("invite_popup_title").replace("%name%", contact.displayName, false)
        menu.show(activity, helper, R.layout.menu_check)
    }

    /**
     * Phone entries come first, then emails, each in list order. The phone flag tells
     * createInviteContact which slot to fill and tells the popup which icon to show.
     */
    private fun buildInviteMenuItems() : List<InviteMenuItem> {
        val list = ArrayList<InviteMenuItem>()
        for (phone in phoneInvites) {
            list.add(InviteMenuItem(phone, true))
        }
        for (email in emailInvites) {
            list.add(InviteMenuItem(email, false))
        }
        return list
    }

    /**
     * label is private and read only through text. Equality and copy still use it because it is a
     * constructor property.
     */
    data class InviteMenuItem(private val label: String, val phone: Boolean) {
        val text: String
            get() {
                return label
            }
    }


    /**
     * Declared inner so that rows can use the outer imageLoader and a click can call the outer
     * sendInvite.
     */
    inner class InvitePopupMenu(
        val items: List<InviteMenuItem>,
        val context: Activity,
        val contact: AddressBookContact,
        private val updateListener: AddressBookHelper.ContactUpdateListener
    ): PopupMenu(true, true) {
        override fun onCount(): Int {
            return items.size
        }

        /**
         * Updates the view for the specified list row.
         *
         * row - row index.
         * v - cached view. May be null.
         */
        override fun onUpdate(v: View?, row: Int) {
            // Both lookups are null-safe. A null view, or one without name_text, leaves the row
            // unchanged, and the icon is set only inside the apply block.
            val imageView = v?.findViewById<ImageView>(R.id.info_icon)

            v?.findViewById<TextView>(R.id.name_text)?.apply {
                text = items[row].text
                if(items[row].phone) {
                    imageLoader.setDrawable(imageView, "ic_phone")
                } else {
                    imageLoader.setDrawable(imageView, "ic_email")
                }
            }
        }

        /**
         * Invoked when a user clicks a menu row.
         *
         * row - row index.
         */
        override fun onClick(v: View?, row: Int) {
            val menuItem = items[row]
            sendInvite(context, contact, menuItem, updateListener)
        }

        /**
         * Closes a popup menu and cancels the pending invitation.
         */
        override fun processPopupCancel() {
            super.processPopupCancel()
            contact.setInviteInProgress(false)
            cancelInvite(contact, updateListener)
        }
    }

    override fun fetchContacts(): List<AddressBookContact> {
        // Looks up contacts through the network environment and the address book, starting from an
        // empty list. The trailing null is passed as is.
        return AddressBookContactImpl.lookupSeldezoContacts(
            networkEnvironment.get(),
            addressBook.get(), ArrayList<AddressBookContact>(), null)
    }

    override fun fetchRecentContacts(): List<AddressBookContact> {
        // Returns the address book's contact list directly, with no network lookup.
        return addressBook.get().contacts
    }
}
