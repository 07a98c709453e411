package com.seldezo.client.contacts

import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.ChannelUserRole
import com.seldezo.contacts.Crosslink
import com.seldezo.util.Compare
import org.json.JSONException
import org.json.JSONObject

/**
 * Describes a user of a channel.
 */
open class ChannelUserImpl() : ChannelUser, Comparable<ChannelUserImpl> {
    private var _name: String? = null

    /**
     * Gets the name of the end-user.
     */
    final override val name: String?
        get() {
            return _name
        }

    override val displayName: String?
        get() {
            return _name
        }

    override val fullName: String?
        get() {
            return null
        }

    /**
     * Gets the roles of the user.
     */
    override val roles: Int
        get() {
            return 0
        }

    /**
     * Indicates whether the user in administrator role of a channel.
     */
    override val isAdministrator: Boolean
        get() {
            return hasAdminRole(roles)
        }

    /**
     * Indicates whether the user in dispatcher role of a channel.
     */
    override val isDispatcher: Boolean
        get() {
            return hasDispatcherRole(roles)
        }

    /**
     * Indicates whether the user is owner of a channel.
     */
    override val isOwner: Boolean
        get() {
            return hasOwnerRole(roles)
        }

    /**
     * Indicates whether the user in muted role of a channel.
     */
    override val isGagged: Boolean
        get() {
            return (roles and ChannelUserRole.ROLE_MUTED.code) != 0
        }

    /**
     * Indicates whether the user in moderator role of a channel.
     */
    override val isModerator: Boolean
        get() {
            return hasModerRole(roles)
        }

    /**
     * Indicates whether the user in trusted role of a channel.
     */
    override val isTrusted: Boolean
        get() {
            return hasTrustedRole(roles)
        }

    /**
     * Indicates whether the user can perform a Moderator role of a channel.
     */
    override val canModerate: Boolean
        get() {
            // Uses the same mask as hasModerationRole: owner, admin or moder.
            return (roles and (ChannelUserRole.ROLE_MODER.code or ChannelUserRole.ROLE_ADMIN.code or ChannelUserRole.ROLE_OWNER.code)) != 0
        }

    /**
     * Gets the number of users.
     */
    override val users: Int
        get() {
            return 0
        }

    /**
     * Gets a crosslink instance.
     */
    override val crosslink: Crosslink?
        get() {
            return null
        }

    /**
     * Gets a crosslink sender name.
     */
    override val crosslinkSenderName: String?
        get() {
            return null
        }

    internal constructor(name: String?) : this() {
        _name = name
    }

    /**
     * Indicates whether the user has administrator or owner role of a channel.
     */
    val hasAdminOrOwnerRole: Boolean
        get() {
            return (roles and (ChannelUserRole.ROLE_ADMIN.code or ChannelUserRole.ROLE_OWNER.code)) != 0
        }

    override fun equals(other: Any?): Boolean {
        // Equality is by name only, ignoring case and roles; a String holding the same name also
        // counts as equal.
        return ((other != null) && (ChannelUserImpl.comparator.compare(this, other) == 0))
    }

    override fun hashCode(): Int {
        // Matches equals: the name ignoring case, with a null name hashing as the empty string.
        var h = 0
        for (c in _name ?: "") {
            h = 31 * h + c.uppercaseChar().lowercaseChar().code
        }

        return h
    }

    override fun compareTo(other: ChannelUserImpl): Int {
        return ChannelUserImpl.comparator.compare(this, other)
    }

    override fun toString(): String {
        // A null or empty name prints as "<no user>".
        return if (_name.isNullOrEmpty()) "<no user>" else _name!!
    }

    /**
     * Creates a copy of the user.
     */
    override fun copy(): ChannelUser {
        // The copy carries only the name, the one value this class stores.
        return ChannelUserImpl(_name)
    }

    override val nameForHash: String
        get() {
            // The trailing tab separates this name from whatever is joined after it; a null name
            // renders as "null\t".
            return "$_name\t"
        }

    /**
     * Gets the user type.
     */
    open val type: String? = null

    /**
     * Sets the roles of the user.
     */
    open fun setRoles(roles: Int) {
        // Roles is always 0 in this class, so addRole on a plain ChannelUserImpl throws whenever
        // the resulting bits differ from 0. Subclasses that keep roles override this.
        throw RuntimeException("ChannelUserImpl.setRoles() not implemented")
    }

    /**
     * Clears the channel user name.
     */
    open fun clearName() {
        _name = null
    }

    /**
     * Sets the channel user's internal name.
     */
    fun setName(value: String?) {
        _name = value
    }

    /**
     * Returns `true` if the name of the specified user is the same as the name of
     * this user; otherwise, `false`.
     */
    override fun isSameName(name: String?): Boolean {
        return (ChannelUserImpl.comparator.compare(this, name) == 0)
    }

    /**
     * Adds the specified role to the user.
     */
    override fun addRole(role: ChannelUserRole): Boolean {
        // Conflicting roles are cleared after the new bit is set: owner drops muted, admin drops
        // moder and muted, and moder drops admin and muted. The admin check runs first, so adding
        // moder to an admin clears the new moder bit and returns false.
        var r = (roles or role.code)
        if ((r and ChannelUserRole.ROLE_OWNER.code) != 0) {
            r = (r and ChannelUserRole.ROLE_MUTED.code.inv())
        }

        if ((r and ChannelUserRole.ROLE_ADMIN.code) != 0) {
            r = (r and (ChannelUserRole.ROLE_MODER.code or ChannelUserRole.ROLE_MUTED.code).inv())
        }

        if ((r and ChannelUserRole.ROLE_MODER.code) != 0) {
            r = (r and (ChannelUserRole.ROLE_ADMIN.code or ChannelUserRole.ROLE_MUTED.code).inv())
        }

        // setRoles is called only when the bits actually changed.
        if (r != roles) {
            setRoles(r)
            return true
        }

        return false
    }

    /**
     * Removes the role from the user.
     */
    override fun removeRole(role: ChannelUserRole): Boolean {
        // Removal only clears the one bit and applies none of the exclusivity rules that addRole
        // enforces.
        val r = (roles and role.code.inv())
        if (r != roles) {
            setRoles(r)
            return true
        }

        return false
    }

    /**
     * Sets administrator role.
     */
    override fun setAdmin(admin: Boolean) {
        if (admin) {
            addRole(ChannelUserRole.ROLE_ADMIN)
        } else {
            removeRole(ChannelUserRole.ROLE_ADMIN)
        }
    }

    /**
     * Sets moderator role.
     */
    override fun setModer(moder: Boolean) {
        if (moder) {
            addRole(ChannelUserRole.ROLE_MODER)
        } else {
            removeRole(ChannelUserRole.ROLE_MODER)
        }
    }

    /**
     * Sets muted role.
     */
    override fun setGag(gag: Boolean) {
        if (gag) {
            addRole(ChannelUserRole.ROLE_MUTED)
        } else {
            removeRole(ChannelUserRole.ROLE_MUTED)
        }
    }

    override fun setTrust(trust: Boolean) {
        if (trust) {
            addRole(ChannelUserRole.ROLE_TRUST)
        } else {
            removeRole(ChannelUserRole.ROLE_TRUST)
        }
    }

    /**
     * Sets the users of the user.
     */
    open fun setUsers(users: Int) {
        throw RuntimeException("ChannelUserImpl.setUsers() not implemented")
    }

    open fun loadFromJson(json: JSONObject?) {
        // A null json leaves the current name unchanged.
        if (json == null) {
            return
        }

        // A missing name loads as the empty string, not null.
        _name = json.optString(KEY_NAME, "")
    }

    override fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            // org.json drops the key when the value is null, so a user without a name is saved
            // without "n" and reloads with an empty name.
            json.put(KEY_NAME, _name)
            val t = type
            // The type tag is written only by subclasses that set it; fromJson reads it back to
            // pick the class to create.
            if (t != null) {
                json.put(KEY_TYPE, t)
            }
        } catch (ex: JSONException) {
        }

        return json
    }

    companion object {
        /**
         * Indicates the comparator object.
         */
        private var _nameComparator: Compare? = null
            get() {
                return field
            }

        /**
         * Represents a minimum user contract that does not include channel role
         * information.
         */
        protected const val TYPE_USER: String = "cuwfn"

        /**
         * Represents a minimal user contract that includes channel role information.
         */
        protected const val TYPE_ROLES: String = "cuwfnar"

        /**
         * Represents a minimal user contract that includes channel role information,
         * crosslink information.
         */
        protected const val TYPE_ROLES_CROSSLINK: String = "cuwfnaraclas"

        private const val KEY_TYPE: String = "t"

        private const val KEY_NAME: String = "n"

        /**
         * Gets the comparator object used in various methods in this class.
         */
        @JvmStatic
        @get:JvmName("getComparatorInstance")
        val comparator: Compare
            get() {
                // The comparator is built on first use and reused by later calls.
                val c = _nameComparator
                if (c != null) {
                    return c
                }

                // Names compare ignoring case, so "Bob" equals "bob". A null name, a null argument
                // and any object that is neither a ChannelUser nor a String all count as the empty
                // string, so two unnamed users compare equal.
                val cc = object : Compare {
                    override fun compare(obj1: Any?, obj2: Any?): Int {
                        var l: String? = ""
                        var r: String? = ""
                        if (obj1 is ChannelUser) {
                            if (obj1.name != null) {
                                l = obj1.name
                            }
                        } else if (obj1 is String) {
                            l = obj1
                        }

                        if (obj2 is ChannelUser) {
                            if (obj2.name != null) {
                                r = obj2.name
                            }
                        } else if (obj2 is String) {
                            r = obj2
                        }

                        return l!!.compareTo(r!!, ignoreCase = true)
                    }

                }

                _nameComparator = cc
                return cc
            }

        @JvmStatic
        fun createFromName(name: String?): ChannelUserImpl? {
            // A null or empty name produces no user.
            if (name.isNullOrEmpty()) {
                return null
            }

            return ChannelUserImpl(name)
        }

        @JvmStatic
        fun createWithFullName(name: String?, fullName: String?): ChannelUserImpl? {
            if (name.isNullOrEmpty()) {
                return null
            }

            // Without a full name, the plain name-only user is returned.
            if (fullName.isNullOrEmpty()) {
                return createFromName(name)
            }

            return ChannelUserWithFullName(name, fullName)
        }

        @JvmStatic
        fun createWithRoles(name: String?, fullName: String?, roles: Int): ChannelUserImpl? {
            if (name.isNullOrEmpty()) {
                return null
            }

            return ChannelUserWithFullNameAndRoles(name, fullName, roles)
        }

        @JvmStatic
        fun createWithCrosslinkDetails(name: String?, fullName: String?, roles: Int,
                users: Int, id: String?, companyName: String?, companyLogoUrl: String?,
                senderName: String?): ChannelUserImpl? {
            if (name.isNullOrEmpty()) {
                return null
            }

            // Without a crosslink id, the users count, company and sender details are dropped and
            // a roles-only user is returned.
            if (id.isNullOrEmpty()) {
                return createWithRoles(name, fullName, roles)
            }

            return ChannelUserWithFullNameAndRolesAndCrosslinkAndSender(
                    name, fullName, roles, users, id, companyName, companyLogoUrl, senderName)
        }

        @JvmStatic
        fun createWithCrosslink(name: String?, fullName: String?, roles: Int, users: Int,
                crosslink: Crosslink?, senderName: String?): ChannelUserImpl? {
            return ChannelUserWithFullNameAndRolesAndCrosslinkAndSender(
                    name, fullName, roles, users, crosslink, senderName)
        }

        @JvmStatic
        fun fromJson(json: JSONObject?): ChannelUserImpl? {
            if (json == null) {
                return null
            }

            var user: ChannelUserImpl? = null
            val type = json.optString(KEY_TYPE, "")
            if (type.isNotEmpty()) {
                // An unknown or missing type falls back to the plain ChannelUserImpl, which loads
                // only the name.
                when (type) {
                    TYPE_USER -> user = ChannelUserWithFullName()
                    TYPE_ROLES_CROSSLINK -> user = ChannelUserWithFullNameAndRolesAndCrosslinkAndSender()
                    TYPE_ROLES -> user = ChannelUserWithFullNameAndRoles()
                }
            }

            if (user == null) {
                user = ChannelUserImpl()
            }

            user.loadFromJson(json)
            return user
        }

        /**
         * Checks if the user has a moderation role (owner, admin, moder).
         */
        @JvmStatic
        fun hasModerationRole(roles: Int): Boolean {
            return (roles and (ChannelUserRole.ROLE_MODER.code or ChannelUserRole.ROLE_ADMIN.code or ChannelUserRole.ROLE_OWNER.code)) != 0
        }

        @JvmStatic
        fun isEqualUser(current: ChannelUser?, newUser: ChannelUser?): Boolean {
            // Two nulls are equal and a single null is not; otherwise current's equals decides.
            return if (current != null) ((newUser != null) && (current == newUser)) else (newUser == null)
        }

        @JvmStatic
        fun isSameUser(currentUser: ChannelUser?, newUser: ChannelUser?): Boolean {
            // Unlike isEqualUser, two nulls, or a null and an unnamed user, also match here,
            // because the comparator treats both as empty names.
            return (ChannelUserImpl.comparator.compare(currentUser, newUser) == 0)
        }

        /**
         * Indicates whether the specified roles include the administrator role.
         */
        @JvmStatic
        fun hasAdminRole(target: Int): Boolean {
            return (target and ChannelUserRole.ROLE_ADMIN.code) != 0
        }

        /**
         * Indicates the specified user is a dispatcher role of the channel.
         */
        @JvmStatic
        fun hasDispatcherRole(target: Int): Boolean {
            return (target and ChannelUserRole.ROLE_DISPATCHER.code) != 0
        }

        /**
         * Indicates whether the specified user is muted in the channel.
         */
        @JvmStatic
        fun hasMutedRole(target: Int): Boolean {
            return (target and ChannelUserRole.ROLE_MUTED.code) != 0
        }

        /**
         * Indicates the specified user is a moderator of the channel.
         */
        @JvmStatic
        fun hasModerRole(target: Int): Boolean {
            return (target and ChannelUserRole.ROLE_MODER.code) != 0
        }

        /**
         * Indicates the specified user is an owner of the channel.
         */
        @JvmStatic
        fun hasOwnerRole(target: Int): Boolean {
            return (target and ChannelUserRole.ROLE_OWNER.code) != 0
        }

        @JvmStatic
        fun hasTrustedRole(target: Int): Boolean {
            // Moderators, admins and owners count as trusted even without the trust bit.
            return (target and (ChannelUserRole.ROLE_TRUST.code or ChannelUserRole.ROLE_MODER.code or ChannelUserRole.ROLE_ADMIN.code or ChannelUserRole.ROLE_OWNER.code)) != 0
        }

        @JvmStatic
        fun isTrusted(roles: Int): Boolean = hasTrustedRole(roles)

        @JvmStatic
        fun isModerator(roles: Int): Boolean = hasModerRole(roles)

        @JvmStatic
        fun combineRoles(oldRoles: Int, addList: List<ChannelUserRole>?,
                removeList: List<ChannelUserRole>?): Int {
            // All additions are applied before the exclusivity rules, so adding admin and moder
            // together keeps admin only. Removals run last and are not checked against those
            // rules.
            var r = oldRoles
            if (addList != null) {
                for (role in addList) {
                    r = (r or role.code)
                }

                // If the resulting roles include the owner role, then remove the
                // muted role.
                if ((r and ChannelUserRole.ROLE_OWNER.code) != 0) {
                    r = (r and ChannelUserRole.ROLE_MUTED.code.inv())
                }

                // If the resulting roles include the admin role, then remove
                // moder and muted roles.
                if ((r and ChannelUserRole.ROLE_ADMIN.code) != 0) {
                    r = (r and (ChannelUserRole.ROLE_MODER.code or ChannelUserRole.ROLE_MUTED.code).inv())
                }

                // If the resulting roles include the moder role, then remove admin and
                // muted roles.
                if ((r and ChannelUserRole.ROLE_MODER.code) != 0) {
                    r = (r and (ChannelUserRole.ROLE_ADMIN.code or ChannelUserRole.ROLE_MUTED.code).inv())
                }
            }

            if (removeList != null) {
                for (role in removeList) {
                    r = (r and role.code.inv())
                }
            }

            return r
        }
    }
}
