/*
 * Resolves the text shown for users, channel users, contacts and ad hoc groups by trying name
 * sources in a fixed order and returning the first one that is not blank. Public methods either
 * look up the active account first or take an explicit contact list and account. Supplier variants
 * wrap the same lookups in a DisplayTextSupplier, so the name is recomputed on every read. Every
 * path ends in the private chain resolveChannelUserDisplayName → resolveContactName →
 * resolveUserName → resolveSelfName, and resolveAdhocName reuses resolveUserName for each group
 * member.
 */
package com.seldezo.client.core

import com.seldezo.accounts.Account
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.contacts.Adhoc
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.User
import com.seldezo.contacts.profiles.ProfileManager
import com.seldezo.core.DisplayNames
import com.seldezo.core.DisplayTextSupplier
import com.seldezo.localization.LanguageManager
import java.text.NumberFormat
import javax.inject.Inject
import javax.inject.Provider

class DisplayNamesImpl @Inject constructor(
    private val activeAccount: GetActiveAccountUseCase,
    private val languageManagerProvider: Provider<LanguageManager>,
    private val profileCacheProvider: Provider<ProfileManager>
) : DisplayNames {
    companion object {
        /**
         * Character budget for the joined member list that resolveAdhocName builds when a group
         * has no name of its own.
         */
        private const val maxNameLength = 30
        private const val ELLIPSIS = '\u2026'
    }

    override fun getAdhocDisplayNameSupplier(
        contactList: ContactList,
        account: Account,
        adhoc: Adhoc
    ): DisplayTextSupplier {
        // The name is resolved when getDisplayName is called, not when the supplier is created, so
        // later changes to the list or account show up.
        return object: DisplayTextSupplier {
            override fun getDisplayName(): CharSequence? =
                resolveAdhocName(contactList, account, adhoc)
        }
    }

    override fun getChannelUserDisplayName(
        name: String,
        fallbackName: String?,
        pronouns: Boolean
    ): String? {
        // With no active account there is no contact list to search, so the raw inputs are
        // returned without trimming: fallbackName, or name if fallbackName is null.
        val account = activeAccount()
        if (account == null) {
            return fallbackName ?: name
        }
        // A null channel user skips the crosslink check in resolveChannelUserDisplayName.
        return resolveChannelUserDisplayName(
            account.contactList,
            account,
            name,
            null,
            fallbackName,
            pronouns
        )
    }

    override fun getChannelUserDisplayNameSupplier(
        contactList: ContactList,
        account: Account,
        name: String,
        fallbackName: String?,
        pronouns: Boolean
    ): DisplayTextSupplier {
        return object: DisplayTextSupplier {
            override fun getDisplayName(): CharSequence? {
                return resolveChannelUserDisplayName(
                    contactList,
                    account,
                    name,
                    null,
                    fallbackName,
                    pronouns
                )
            }
        }
    }

    /**
     * Types 1 and 3 share the channel default, and any type not listed (2, for example) gets null.
     */
    override fun getContactDefaultName(contactType: Int): String? {
        when (contactType) {
            0 -> return languageManagerProvider.get().optString("user_def_name")
            1 -> return languageManagerProvider.get().optString("channel_def_name")
            3 -> return languageManagerProvider.get().optString("channel_def_name")
            4 -> return languageManagerProvider.get().optString("adhoc_def_name")
        }
        return null
    }

    override fun getContactDisplayName(
        contact: Contact,
        fallbackName: String?,
        pronouns: Boolean
    ): String? {
        // Unlike the name-based channel overload, this returns null when there is no active
        // account and ignores fallbackName.
        val account = activeAccount() ?: return null
        return getContactDisplayName(account.contactList, account, contact, fallbackName, pronouns)
    }

    override fun getContactDisplayNameSafe(contact: Contact?): String {
        // pronouns is fixed to true, so the account's own contact comes back as the localized
        // "contacts_you" text. A null result becomes "".
        return if (contact == null) ""
        else getContactDisplayName(contact, null, pronouns = true).orEmpty()
    }

    override fun getUserDisplayName(
        name: String,
        fallbackName: String?,
        pronouns: Boolean
    ): String? {
        val account = activeAccount() ?: return null
        return getUserDisplayName(account.contactList, account, name, fallbackName, pronouns)
    }

    override fun getUserDisplayNameSupplier(
        contactList: ContactList,
        account: Account,
        name: String,
        fallbackName: String?,
        pronouns: Boolean
    ): DisplayTextSupplier {
        return object: DisplayTextSupplier {
            override fun getDisplayName(): CharSequence? {
                // Passing no known contact sends resolution straight to resolveUserName.
                return resolveContactName(
                    contactList,
                    account,
                    name,
                    null,
                    fallbackName,
                    pronouns
                )
            }
        }
    }

    override fun getChannelUserDisplayNameSupplier(
        contactList: ContactList,
        account: Account,
        channelUser: ChannelUser,
        pronouns: Boolean
    ): DisplayTextSupplier {
        return object: DisplayTextSupplier {
            override fun getDisplayName(): CharSequence? {
                // A missing channel user name becomes "", and the channel user's own displayName
                // serves as the fallback.
                return resolveChannelUserDisplayName(
                    contactList,
                    account,
                    channelUser.name ?: "",
                    channelUser,
                    channelUser.displayName,
                    pronouns
                )
            }
        }
    }

    override fun getUserDisplayNameSupplier(
        contactList: ContactList,
        account: Account,
        contact: Contact,
        fallbackName: String?,
        pronouns: Boolean
    ): DisplayTextSupplier {
        return object: DisplayTextSupplier {
            override fun getDisplayName(): CharSequence? {
                return resolveContactName(
                    contactList,
                    account,
                    contact.name ?: "",
                    contact,
                    fallbackName,
                    pronouns
                )
            }
        }
    }

    override fun getChannelUserDisplayName(channelUser: ChannelUser, pronouns: Boolean): String? {
        val account = activeAccount() ?: return null
        return getChannelUserDisplayName(account.contactList, account, channelUser, pronouns)
    }

    override fun getContactDisplayName(
        contactList: ContactList,
        account: Account,
        contact: Contact,
        fallbackName: String?,
        pronouns: Boolean
    ): String? {
        // Only User and Adhoc are resolved here. Any other contact type returns its own
        // displayName unchanged.
        return when (contact) {
            is User -> resolveContactName(
                contactList,
                account,
                contact.name ?: "",
                contact,
                fallbackName,
                pronouns
            )
            is Adhoc -> resolveAdhocName(contactList, account, contact)
            else -> contact.displayName
        }
    }

    override fun getUserDisplayName(
        contactList: ContactList,
        account: Account,
        name: String,
        fallbackName: String?,
        pronouns: Boolean
    ): String? {
        return resolveContactName(contactList, account, name, null, fallbackName, pronouns)
    }

    override fun getChannelUserDisplayName(
        contactList: ContactList,
        account: Account,
        name: String,
        fallbackName: String?,
        pronouns: Boolean
    ): String? {
        return resolveChannelUserDisplayName(contactList, account, name, null, fallbackName, pronouns)
    }

    override fun getChannelUserDisplayName(
        contactList: ContactList,
        account: Account,
        channelUser: ChannelUser,
        pronouns: Boolean
    ): String? {
        return resolveChannelUserDisplayName(
            contactList,
            account,
            channelUser.name ?: "",
            channelUser,
            channelUser.displayName,
            pronouns
        )
    }

    // The contact can be null.
    private fun resolveContactName(
        contactList: ContactList,
        account: Account,
        name: String?,
        knownContact: Contact?,
        fallbackName: String?,
        prependYou: Boolean
    ): String? {
        // Sources are tried in this order: self name, then the contact's fullName, then mesh user
        // info, then profile, then resolveUserName. Each text is trimmed and skipped if empty.
        if (knownContact != null) {
            if (knownContact.isSameName(account.username)) {
                return resolveSelfName(contactList, account, prependYou)
            }

            // On a mesh list, a contact on a shared device skips its own fullName and the user
            // info lookup. The block below then tries the profile first.
            if (!contactList.isMesh || !knownContact.sharedDevice) {
                val fullName = knownContact.fullName
                if (fullName != null) {
                    val txt = fullName.trim()
                    if (txt.isNotEmpty()) return txt
                }

                if (contactList.isMesh) {
                    // The lookup uses the name argument, not knownContact.name, so callers must
                    // pass the same identifier.
                    val userInfo = contactList.findUserInfo(name)
                    if (userInfo != null) {
                        val fullNameFromInfo = userInfo.fullName
                        if (fullNameFromInfo != null) {
                            val txtFromInfo = fullNameFromInfo.trim()
                            if (txtFromInfo.isNotEmpty()) return txtFromInfo
                        }
                    }
                }
            }

            // Outside a mesh, profile names are used only for contacts in the list. The second
            // fullName check only has an effect when the block above was skipped, that is, for a
            // mesh contact on a shared device.
            if (contactList.isMesh || knownContact.isInList) {
                val profile = knownContact.profile
                if (profile != null) {
                    val profileTxt = profile.fullName?.trim()
                    if (!profileTxt.isNullOrEmpty()) return profileTxt
                }

                val contactFullName = knownContact.fullName
                if (contactFullName != null) {
                    val contactFullNameTxt = contactFullName.trim()
                    if (contactFullNameTxt.isNotEmpty()) return contactFullNameTxt
                }
            }

            // resolveUserName applies fallbackName last, after every contact, profile and mesh
            // source has failed.
            return resolveUserName(contactList, account, knownContact.name, fallbackName, prependYou)
        }

        return resolveUserName(contactList, account, name, fallbackName, prependYou)
    }

    private fun resolveChannelUserDisplayName(
        contactList: ContactList,
        account: Account,
        name: String?,
        knownChannelUser: ChannelUser?,
        fallbackName: String?,
        pronouns: Boolean
    ): String? {
        // A crosslinked channel user delegates entirely to the linked object and ignores name and
        // fallbackName.
        val link = knownChannelUser?.crosslink
        return if (link != null) link.getDisplayName() else {
            val contact =
                if (!contactList.isMesh && !Contact.isSameName(name, account.username)) {
                    // Outside a mesh, a name not found in the list is returned as is, without
                    // trimming and without trying fallbackName.
                    contactList.getUser(name) ?: return name
                } else null
            // A null contact (mesh list or own name) makes resolveContactName go straight to
            // resolveUserName.
            resolveContactName(contactList, account, name, contact, fallbackName, pronouns)
        }
    }

    private fun resolveSelfName(
        contactList: ContactList,
        account: Account,
        prependYou: Boolean
    ): String {
        // With pronouns requested, the localized "contacts_you" text replaces every name source.
        if (prependYou) {
            return languageManagerProvider.get().optString("contacts_you")
        }

        // This checks the account's mesh flag, not the list's. A shared device skips the
        // list-level full name and falls through to the profile.
        if (account.mesh && !account.sharedDevice) {
            val fullName = contactList.fullName
            if (fullName != null) {
                val txt = fullName.trim()
                if (txt.isNotEmpty()) return txt
            }
        }

        account.profile.fullName?.trim()?.let {
            if (it.isNotEmpty()) return it
        }

        // The username is the final source, so this method never returns null.
        return account.username.trim()
    }

    private fun resolveUserName(
        contactList: ContactList,
        account: Account,
        name: String?,
        fallbackName: String?,
        prependYou: Boolean
    ): String? {
        // An empty or null name returns null before fallbackName is considered.
        if (name.isNullOrEmpty()) return null
        if (Contact.isSameName(name, account.username)) {
            return resolveSelfName(contactList, account, prependYou)
        }

        // The list entry is searched first. Profile cache and mesh user info are consulted only
        // further down.
        val contact = contactList.getUser(name)
        if (contact != null) {
            // As in resolveContactName, on a mesh the profile is tried before fullName for shared
            // devices. The fullName check after it only matters in that case.
            if (!contactList.isMesh || !contact.sharedDevice) {
                val fullName = contact.fullName
                if (fullName != null) {
                    val txt = fullName.trim()
                    if (txt.isNotEmpty()) return txt
                }
            }
            contact.profile?.fullName?.trim()?.let {
                if (it.isNotEmpty()) return it
            }
            contact.fullName?.let {
                val txt = it.trim()
                if (txt.isNotEmpty()) return txt
            }
        }

        if (contactList.isMesh) {
            if (contact == null) {
                // The profile cache is asked only on mesh lists for users missing from the list.
                // Its name is returned untrimmed if it is not empty.
                profileCacheProvider.get()
                    ?.get(name, account.networkUrl, 0)
                    ?.let { profile ->
                        val profileName = profile.fullName
                        if (profileName?.isNotEmpty() == true) return profileName
                    }
            }

            contactList.findUserInfo(name)?.let { userInfo ->
                userInfo.fullName?.let { infoFullName ->
                    val txt = infoFullName.trim()
                    if (txt.isNotEmpty()) return txt
                }
            }
        }

        // The fallback is trimmed, and a blank one is ignored in favour of the raw name.
        if (fallbackName != null) {
            val fallbackTxt = fallbackName.trim()
            if (fallbackTxt.isNotEmpty()) return fallbackTxt
        }

        // Reached only with a non-empty name, so a known identifier always yields some text.
        return name
    }

    /**
     * Uses the group's own fullName if set. Otherwise it joins the other members' names, truncates
     * to about maxNameLength, adds a "+N" count for unlisted members, and falls back to the
     * localized default group name.
     */
    private fun resolveAdhocName(contactList: ContactList, account: Account, adhoc: Adhoc): String {
        adhoc.fullName?.let {
            if (it.isNotEmpty()) return it
        }

        // count is the number of names actually appended. It excludes the skipped own account and
        // anything cut off by the truncation.
        var count = 0
        var result = adhoc.participants?.let { list ->
            val sb = StringBuilder()
            for (i in list) {
                if (Contact.isSameName(i, account.username)) continue
                // pronouns is false here, so a member is never rendered as "contacts_you". An
                // unresolvable member becomes "".
                val name = resolveUserName(contactList, account, i, null, false).orEmpty()
                // The check runs before appending and counts only the ", " separator, so one long
                // name can push the text past 30. The next member then triggers the cut. Example:
                // 15 + ", " + 14 gives 31, and the next member cuts it to 27 characters plus the
                // ellipsis, which is 28.
                if (sb.length + 2 > maxNameLength) {
                    // Entering this branch needs a length of at least 29, so index 27 is always
                    // within the builder.
                    sb.delete(maxNameLength - 3, sb.length)
                    sb.append(ELLIPSIS)
                    break
                }
                count++
                if (sb.isNotEmpty()) sb.append(", ")
                sb.append(name)
            }
            sb.toString()
        } ?: languageManagerProvider.get().optString("contacts_you")

        val totalCount = adhoc.totalCount
        // One member beyond count is treated as not needing a mention. Example: count 2 and
        // totalCount 5 append " +2", formatted for the default locale.
        if (count + 1 < totalCount) {
            result += " +" + NumberFormat.getInstance().format(totalCount - count - 1L)
        }

        // An empty result happens when no other member was listed and no "+N" suffix was added.
        return if (result.isEmpty()) languageManagerProvider.get().optString("adhoc_def_name") else result
    }
}
