package com.seldezo.sdk

/**
 * A contact of the signed-in account: a [SeldezoUser], a [SeldezoChannel] or one of its kinds.
 *
 * @property name Unique name of the contact.
 * @property isMuted True if the contact is muted.
 */
interface SeldezoContact {
    val name: String
    val isMuted: Boolean

    /**
     * True when [other] stands for the same contact; each kind of contact says which of its
     * fields make it the same.
     */
    fun isSameAs(other: SeldezoContact): Boolean
}
