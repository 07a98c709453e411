package com.seldezo.contacts

import com.seldezo.contacts.profiles.Profile

/**
 * Result of sending a profile to the server.
 */
interface NetworkProfileUpdateEvents {
    /**
     * The server accepted the update and returned the stored profile.
     */
    fun onSuccess(profile: Profile?)

    fun onFailure()
}
