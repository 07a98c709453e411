/*
 * Loads address-book contacts on a background thread, filters them by search text, and sends
 * invitations for chosen contacts. loadContacts starts a load thread and also schedules a delayed
 * fallback on the main looper, which fetches again on its own thread. Either path publishes its
 * result to a weakly held ContactUpdateListener through uiRunner. The full lists (contacts,
 * recentContacts) and the shown lists (users, recentUsers) are shared among the load, fallback and
 * search threads and guarded by lock. A new load or search replaces the stored thread, and stale
 * results are dropped. Subclasses supply fetchContacts, fetchRecentContacts and inviteContact.
 */
package com.seldezo.ui

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.seldezo.addressbook.AddressBookContact
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.ContactAnalyticsEventSource
import com.seldezo.client.core.Invitations
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager
import com.seldezo.contacts.ContactManager
import com.seldezo.core.Customizations
import com.seldezo.core.PowerManager
import com.seldezo.core.UiManager
import com.seldezo.dynamiclinks.DynamicLinkGenerator
import com.seldezo.dynamiclinks.InvitationType
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.Environment
import com.seldezo.platform.Utils
import com.seldezo.util.Runner
import com.seldezo.util.StringUtils
import com.seldezo.util.ThreadEx
import com.seldezo.utils.StringHelper
import dagger.Lazy
import java.lang.ref.WeakReference

/**
 * Each dependency except social is a dagger Lazy, so it is resolved on its first get() call rather
 * than at construction.
 */
abstract class AddressBookHelper(
    private val contactInvitationNotificationManager: Lazy<ContactInvitationNotificationManager>,
    private val powerManager: Lazy<PowerManager>,
    val languageManager: Lazy<LanguageManager>,
    private val uiManager: Lazy<UiManager>,
    private val analyticsController: Lazy<AnalyticsController>,
    private val customizations: Lazy<Customizations>,
    private val uiRunner: Lazy<Runner>,
    private val dynamicLinkGenerator: Lazy<DynamicLinkGenerator>,
    private val contactManager: Lazy<ContactManager>,
    private val social: Social
) : ToolbarView.SearchEvents {

    companion object {
        /**
         * If the load thread has not published within 5000 ms, the fallback Runnable runs and
         * fetches again.
         */
        const val LOAD_DELAY_MS = 5000L
    }

    private val lock = Any()
    /**
     * contacts and recentContacts hold the last full fetch; users and recentUsers hold what the
     * listener is shown, either copies of those lists or a search's filtered result.
     */
    private var contacts: List<AddressBookContact> = ArrayList()
    private var users: MutableList<AddressBookContact> = mutableListOf()
    private var recentContacts: List<AddressBookContact> = ArrayList()
    private var recentUsers: MutableList<AddressBookContact> = mutableListOf()
    private var searchEnabled = false
    /**
     * Held weakly, so this helper does not keep the listener alive; every notification goes
     * through get() and is skipped once the listener is collected.
     */
    private var contactUpdateListener = WeakReference<ContactUpdateListener>(null)
    private var recentUsersEnabled = false
    private var loadThread: ThreadEx? = null
    private var loadTimeout: Runnable? = null
    private var searchThread: ThreadEx? = null
    private var searchText: String? = null

    private val handler = Handler(Looper.getMainLooper())

    override fun getMaxLength() = 64

    override fun getHintText(): String = languageManager.get().optString("search_in_users")

    interface ContactUpdateListener {
        fun onContactsUpdated(contacts: List<AddressBookContact>, recentContacts: List<AddressBookContact>)
        fun onLoadingStarted()
        fun onLoadingFinished()
        fun onInviteFinished()
    }

    abstract fun fetchContacts(): List<AddressBookContact>

    abstract fun fetchRecentContacts(): List<AddressBookContact>?

    open fun onContactsChanged() {}

    fun loadContacts() {
        // Recent contacts come from invited contacts only when recentUsersEnabled is set;
        // otherwise, or when the copy is null, the list starts empty.
        recentContacts = contactInvitationNotificationManager.get().copyInvitedContacts()?.takeIf { recentUsersEnabled }
            ?: ArrayList()
        val listener = contactUpdateListener.get()
        listener?.onLoadingStarted()
        // Each call replaces loadThread, so a result posted by an older load fails the identity
        // check below.
        loadThread = object : ThreadEx("address book") {
            override fun run() {
                try {
                    val result = fetchContacts()

                    // we're accessing "contacts", so move this back to the UI thread
                    uiRunner.get().post {
                        synchronized(lock) {
                            // Drops the result unless this load is still the current one, so a
                            // load that was replaced, or cleared by cancelLoading, publishes
                            // nothing.
                            if (this !== loadThread) {
                                return@post
                            }
                            contacts = result
                            users.clear()
                            // users receives the elements of contacts rather than the same list
                            // object, so later changes to users leave contacts intact.
                            users.addAll(contacts)
                            recentUsers.clear()
                            recentUsers.addAll(recentContacts)
                            contactUpdateListener.get()?.onContactsUpdated(users, recentUsers)
                            contactUpdateListener.get()?.onLoadingFinished()
                            Environment.getClient()?.reconnectAttempts
                            // The load has published, so the pending fallback is removed before it
                            // can run.
                            loadTimeout?.apply { handler.removeCallbacks(this) }
                        }
                    }
                    // Runs once the fetch has returned and the result is posted, before the posted
                    // block itself runs on the UI side.
                    powerManager.get().releaseCpuLock("import users")
                } catch (ignored: InterruptedException) {}
            }
        }
        // Fallback when loading takes too long
        loadTimeout = Runnable {
            // The Runnable runs on the main looper after LOAD_DELAY_MS and moves the work onto a
            // new plain thread. Unlike the load thread, it also fetches recentContacts and treats
            // a null result as empty.
            val localThread = object : Thread() {
                override fun run() {
                    val fetchedContacts = fetchContacts()
                    val fetchedRecentContacts = fetchRecentContacts() ?: ArrayList()
                    synchronized(lock) {
                        // An interrupted fallback returns here without storing or posting
                        // anything.
                        if (Thread.interrupted()) return
                        contacts = fetchedContacts
                        users.clear()
                        users.addAll(contacts)
                        recentContacts = fetchedRecentContacts
                        recentUsers.clear()
                        recentUsers.addAll(recentContacts)
                    }
                    // we're accessing "contacts", so move this back to the UI thread
                    uiRunner.get().post { contactUpdateListener.get()?.onContactsUpdated(users, recentUsers) }
                    powerManager.get().releaseCpuLock("import users")
                }
            }
            localThread.start()
        }
        // Taken before the thread starts and released under the same tag after a fetch completes.
        powerManager.get().acquireCpuLock("import users")
        loadThread?.start()
        // Arms the fallback; the load thread's posted block removes it, and so does cancelLoading.
        loadTimeout?.apply { handler.postDelayed(this, LOAD_DELAY_MS) }
    }

    fun reloadContacts() {
        // Cancels first, so a result from the old load cannot overwrite the lists cleared below.
        cancelLoading()
        contacts = ArrayList()
        recentContacts = ArrayList()
        loadContacts()
    }

    fun getContactUpdateListener() = contactUpdateListener

    fun setContactUpdateListener(value: WeakReference<ContactUpdateListener>) {
        contactUpdateListener = value
    }

    fun notifyListener() {
        // While a load runs, the listener is only told that loading started; otherwise it gets the
        // current shown lists, which may be search results.
        val loading = isLoading()
        contactUpdateListener.get()?.also {
            if (loading) {
                it.onLoadingStarted()
            } else {
                it.onContactsUpdated(users, recentUsers)
            }
        }
    }

    /**
     * True only while a load thread is stored and reports isWorking; cancelLoading clears the
     * field, and the fallback thread is not counted.
     */
    fun isLoading() = loadThread.let { it != null && it.isWorking }

    fun getSearchEnabled() = searchEnabled

    fun setSearchEnabled(value: Boolean) {
        searchEnabled = value
    }

    fun getRecentUsersEnabled() = recentUsersEnabled

    fun setRecentUsersEnabled(value: Boolean) {
        recentUsersEnabled = value
    }

    fun getSearchText() = searchText

    fun setSearchText(value: String?) {
        searchText = value
    }

    abstract fun inviteContact(
        host: Activity,
        selfUsername: String,
        contact: AddressBookContact,
        updateListener: ContactUpdateListener,
        inviteSuccessHandler: () -> Unit = {}
    )

    /**
     * Builds an Invitations callback that turns a created code into an invitation link of the
     * given type and hands it to InvitationLinkCallback. The host is wrapped in a WeakReference,
     * so the failure path does nothing once the activity is gone.
     */
    fun getInvitations(
        host: Activity,
        selfUsername: String,
        contact: AddressBookContact,
        updateListener: ContactUpdateListener,
        invitationType: InvitationType
    ) = WeakReference(host).let {
        object : Invitations() {
            override fun onInvitationsCreated(code: String?, emails: List<String>?, phoneNumbers: List<String>?) =
                if (code == null) {
                    onInvitationsFailed()
                } else {
                    dynamicLinkGenerator.get().generateInvitationLink(
                        code,
                        invitationType,
                        InvitationLinkCallback(
                            it,
                            this@AddressBookHelper,
                            selfUsername,
                            code,
                            emails,
                            phoneNumbers,
                            contact,
                            updateListener
                        )
                    )
                }

            override fun onInvitationsFailed() {
                // Runs on the host's UI thread only while the activity is still reachable; it
                // shows the error toast and then clears the contact's in-progress state.
                it.get()?.runOnUiThread {
                    uiManager.get().showToast(
                        languageManager.get().optString("invite_friends_invitation_service_error"),
                        null
                    )
                    cancelInvite(contact, updateListener)
                }
            }
        }
    }

    fun sendInvitations(
        host: Activity,
        username: String, invitationCode: String?, emails: List<String>?, phoneNumbers: List<String>?, link: String?
    ) {
        // Only a non-empty code is recorded, with the recipient count; e.g. 2 emails and 1 phone
        // number save a count of 3, and a null list counts as 0.
        if (!invitationCode.isNullOrEmpty()) {
            val invitationCount = (emails?.size ?: 0) + (phoneNumbers?.size ?: 0)
            contactManager.get().saveOutgoingContactInvitation(invitationCode, invitationCount)
        }
        // Sending happens whether or not a code was recorded.
        social.sendInvitations(
            host, languageManager.get(), customizations.get(), analyticsController.get(),
            username, link, emails, phoneNumbers, ContactAnalyticsEventSource.ADDRESS_BOOK
        )
    }

    /**
     * Open, so subclasses can extend it. It stops and forgets the load thread, so that thread's
     * pending UI post is dropped, and removes the fallback if it has not run yet. It forgets the
     * search thread without stopping it, so that thread's posts fail their identity check.
     */
    open fun cancelLoading() {
        loadThread?.also {
            it.stop()
            loadThread = null
        }
        loadTimeout?.also {
            handler.removeCallbacks(it)
        }
        searchThread = null
    }

    /**
     * Each text change stops the previous search thread and starts a new one. Results are applied
     * only if the posting search is still the one stored in searchThread.
     */
    override fun onSearchTextChanged(text: String) {
        searchText = text
        searchThread?.also {
            it.stop()
            searchThread = null
        }
        searchThread = object : ThreadEx("usersearch") {
            override fun run() {
                synchronized(lock) {
                    // Checked again under lock, because a newer search may have replaced this one
                    // while it waited for the lock.
                    if (this !== searchThread) return
                    val normalizedText = StringUtils.normalizeAndRemove(text)
                    // When normalization yields null, the search is treated as cleared and the
                    // full lists are shown again as new copies.
                    if (normalizedText == null) {
                        uiRunner.get().post {
                            synchronized(lock) {
                                if (this === searchThread) {
                                    users = contacts.toMutableList()
                                    recentUsers = recentContacts.toMutableList()
                                    contactUpdateListener.get()?.onContactsUpdated(users, recentUsers)
                                }
                            }
                        }
                        return
                    }
                    // Filtering runs on the search thread while holding lock; only the assignment
                    // and the notification are posted to uiRunner.
                    val normalizedSearchText = normalizedText.lowercase()
                    val foundContactsList = filterContacts(contacts, normalizedSearchText)
                    val foundRecentContactsList = filterContacts(recentContacts, normalizedSearchText)

                    // we're accessing "contacts", so move this back to the UI thread
                    uiRunner.get().post {
                        synchronized(lock) {
                            if (this === searchThread) {
                                users = foundContactsList
                                recentUsers = foundRecentContactsList
                                contactUpdateListener.get()?.onContactsUpdated(users, recentUsers)
                            }
                        }
                    }
                }
            }
        }
        searchThread?.start()
    }

    fun cancelInvite(contact: AddressBookContact, listener: ContactUpdateListener) {
        // Clears the flag on the given contact so the listener can redraw it as no longer being
        // invited.
        contact.inviteInProgress = false
        listener.onInviteFinished()
    }

    /**
     * Contacts with a Seldezo name go to usernames and to result. Others go to phones when SMS is
     * possible, else to emails. Contacts with neither are dropped. A null output list skips that
     * category.
     */
    fun partitionContacts(
        ctx: Context,
        from: List<AddressBookContact>,
        result: MutableList<AddressBookContact>?,
        toSeldezoUsernames: MutableList<String>?,
        toPhones: MutableList<String>?,
        toEmails: MutableList<String>?
    ) {
        // Evaluated once for the whole list, so every contact is routed by the same SMS decision.
        val canSendSms = social.canSendSms()
        for (contact in from) {
            val seldezoUsername = contact.seldezoName
            // A null or empty name falls through to the phone and email routing.
            if (seldezoUsername?.isNotEmpty() == true) {
                toSeldezoUsernames?.add(seldezoUsername)
                result?.add(contact)
            } else {
                val phoneNumber = StringUtils.nonEmptyOrNull(contact.firstPhone)
                val email = StringUtils.nonEmptyOrNull(contact.firstEmail)
                if (canSendSms && phoneNumber != null) {
                    toPhones?.add(phoneNumber)
                } else if (email != null) {
                    toEmails?.add(email)
                }
            }
        }
    }

    /**
     * Matching order is display name, then Seldezo name for Seldezo users. Non-Seldezo contacts then
     * match on phone digits. Email is checked only when the contact has no phone.
     */
    private fun filterContacts(from: List<AddressBookContact>?, query: String): MutableList<AddressBookContact> {
        val result = mutableListOf<AddressBookContact>()
        from?.forEach {
            // Contact names go through normalizeAndRemove and normalizeCase so they can be
            // compared with the query, which arrives already normalized and lowercased.
            val name = Utils.normalizeCase(StringUtils.normalizeAndRemove(it.name))
            if (name.contains(query)) {
                result.add(it)
                return@forEach
            }
            if (it.isOnSeldezo == true && it.seldezoName?.lowercase()?.contains(query) == true) {
                result.add(it)
                return@forEach
            }
            if (it.isOnSeldezo == true) return@forEach
            // Digits come from the query, so a query without digits never matches by phone; e.g.
            // query "5512" matches phone "+1 555-1234" because its digits 15551234 contain 5512.
            val digits = StringHelper.extractDigits(query)
            val phoneNumber = it.firstPhone
            if (digits.isNotEmpty() && phoneNumber != null) {
                val extractedPhone = StringHelper.extractDigits(phoneNumber)
                if (extractedPhone.contains(digits)) {
                    result.add(it)
                    return@forEach
                }
            }
            if (phoneNumber != null) return@forEach
            // Any one of the contact's emails may match, compared in lowercase.
            if (it.emails?.any { email -> email.lowercase().contains(query) } == true) {
                result.add(it)
            }
        }
        return result
    }
}
