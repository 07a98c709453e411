/*
 * Holds one pending lookup of a profile by name, network and type, and reports the outcome to a
 * weakly held listener once a ProfileCacheDisk is available. deliverProfile queries the disk
 * cache, calls the loaded or failed callback, and clears the listener so that a second delivery
 * does nothing.
 */
package com.seldezo.client.profiles

import com.seldezo.contacts.profiles.ProfileCacheDisk
import com.seldezo.contacts.profiles.ProfileCacheLoadEvents
import com.seldezo.util.Signal
import java.lang.ref.WeakReference

internal class ProfileCacheDiskRequest : Any {

    private val name: String

    private val network: String?

    private val type: Int

    private val cancel: Signal?

    private var events: WeakReference<ProfileCacheLoadEvents>? = null

    private var eventsData: WeakReference<Any?>? = null

    /**
     * A request created without a signal is never cancelled.
     */
    private val isCancelled: Boolean
        get() = cancel?.isSetSync == true

    val name2: String
        get() = name

    constructor(
        name: String,
        network: String?,
        type: Int,
        events: ProfileCacheLoadEvents?,
        eventsData: Any?,
        cancel: Signal?
    ) {
        this.name = name
        this.network = network
        this.type = type
        this.cancel = cancel

        this.events = events?.let { WeakReference(it) }
        this.eventsData = eventsData?.let { WeakReference(it) }
    }

    /**
     * The disk is queried only when the request is not cancelled and its listener is still
     * reachable; otherwise nothing is called and the references are left in place.
     */
    fun deliverProfile(disk: ProfileCacheDisk) {
        if (!isCancelled) {
            events?.get()?.apply {
                val profile = disk.get(name, network, type)
                val data = eventsData?.get()
                if (profile != null) {
                    onProfileCacheProfileLoaded(data, name, type, profile)
                } else {
                    onProfileCacheProfileFailed(data, name, type)
                }
                this@ProfileCacheDiskRequest.events = null
                this@ProfileCacheDiskRequest.eventsData = null
            }
        }
    }
}
