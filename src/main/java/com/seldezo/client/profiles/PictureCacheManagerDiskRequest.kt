/*
 * Represents one queued disk load of a profile picture, identified by a name and a type, that
 * delivers its result to a listener held through a weak reference. Later requests for the same
 * picture can be chained behind it through next, so one load can answer all of them. setImage
 * stores a reference-counted image under the object's lock. releaseImage takes that image out and
 * hands it to deliver, which walks the chain and notifies each listener that is still set.
 * Equality and hashing use only the name and a collapsed type code, so a duplicate request can be
 * found in hashed collections.
 */
package com.seldezo.client.profiles

import com.seldezo.client.contacts.ContactImpl
import com.seldezo.profiles.PictureCacheManagerEvents
import com.seldezo.util.Signal
import java.lang.ref.WeakReference

internal class PictureCacheManagerDiskRequest : Any {

    private val cancel: Signal?

    private val hash: String

    private val name: String

    private val type: Int

    private var timestamp: Long

    private val url: String?

    private var image: ProfileImage? = null

    private var next: PictureCacheManagerDiskRequest? = null

    private var state: State = State.IDLE

    /**
     * Held weakly so that a pending request does not keep its listener alive; deliver and detach
     * clear it, so this request calls its listener at most once.
     */
    private var events: WeakReference<PictureCacheManagerEvents>? = null

    private var eventsData: WeakReference<Any?>? = null

    private var data: ByteArray? = null

    constructor(
        name: String,
        hash: String,
        type: Int,
        timestamp: Long,
        url: String?,
        events: PictureCacheManagerEvents?,
        eventsData: Any?,
        cancel: Signal?
    ) {
        this.name = name
        this.hash = hash
        this.type = type
        this.timestamp = timestamp
        this.url = url
        this.cancel = cancel

        this.events = events?.let { WeakReference(it) }
        this.eventsData = eventsData?.let { WeakReference(it) }
    }

    constructor(name: String, hash: String, type: Int, timestamp: Long, data: ByteArray) : this(name, hash, type, timestamp, null, null, null, null) {
        this.data = data
    }

    /**
     * Folds every non-zero type into 1, so equals and hashCode treat types 2 and 5 as the same
     * kind, while toString names both "channel".
     */
    private fun getTypeCode(): Int {
        return if (type == 0) 0 else 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PictureCacheManagerDiskRequest) {
            return false
        }
        return getTypeCode() == other.getTypeCode() && ContactImpl.isSameName(name, other.name)
    }

    override fun hashCode(): Int {
        // Folds each character through upper case and then lower case before hashing, so names
        // that differ only in case hash the same; this has to stay consistent with the
        // ContactImpl.isSameName check in equals.
        return name.map { Character.toLowerCase(Character.toUpperCase(it)) }.hashCode() * 31 + getTypeCode()
    }

    /**
     * A null image reports failure. A set cancel signal suppresses only this request's callback:
     * the listener is still cleared and delivery still goes on down the chain, so chained requests
     * are answered.
     */
    private fun deliver(image: ProfileImage?) {
        if (cancel?.isSetSync != true) {
            events?.get()?.apply {
                val data = eventsData?.get()
                if (image != null) {
                    onPictureCachePictureLoaded(data, type, name, image)
                } else {
                    onPictureCachePictureFailed(data, type, name)
                }
            }
        }

        events = null
        eventsData = null

        next?.deliver(image)
        next = null
    }

    /**
     * True only when this request's own signal is set and the rest of the chain is either absent
     * or cancelled too, checked recursively; a request created without a signal is never
     * cancelled.
     */
    val isCancelled: Boolean
        get() = (cancel?.isSetSync == true && next?.isCancelled != false)

    @get:JvmName("getHash")
    val hash2: String
        get() = hash

    @get:JvmName("getName")
    val name2: String
        get() = name

    @get:JvmName("getType")
    val type2: Int
        get() = type

    @get:JvmName("getData")
    val data2: ByteArray?
        get() = data

    @get:JvmName("getState")
    val state2: State
        get() = state

    @get:JvmName("getTimestamp")
    val timestamp2: Long
        get() = timestamp

    @get:JvmName("getUrl")
    val url2: String?
        get() = url

    /**
     * The image is swapped out under the lock so a concurrent setImage cannot release it first.
     * Delivery runs outside the lock, and afterwards the reference taken in setImage is dropped.
     * With no image stored, every listener in the chain gets the failure callback.
     */
    fun releaseImage() {
        val image = synchronized(this) {
            this.image.also { this.image = null }
        }
        deliver(image)
        image?.releaseRef()
    }

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(if (type == 0) "user " else "channel ")
        builder.append(name)
        return builder.toString()
    }

    fun setData(data: ByteArray?) {
        this.data = data
    }

    /**
     * Releases the reference held on any earlier image before keeping the value that addRef
     * returns, so this request holds at most one reference at a time.
     */
    fun setImage(image: ProfileImage?) {
        synchronized(this) {
            this.image?.releaseRef()
            this.image = image?.addRef()
        }
    }

    fun setState(state: State) {
        this.state = state
    }

    /**
     * Walks to the end of the chain, appending at the first empty slot. Adding the current next
     * again does nothing. A cancelled next is detached together with its whole tail and replaced,
     * so the new request takes the place of everything after this one.
     */
    fun appendRequest(appendTo: PictureCacheManagerDiskRequest) {
        if (appendTo === next) {
        } else if (next == null) {
            next = appendTo
        } else if (next!!.isCancelled) {
            next!!.detach()
            next = appendTo
        } else {
            next!!.appendRequest(appendTo)
        }
    }

    /**
     * Recursively clears listeners and links down the chain, so requests that were detached never
     * call back, even if deliver reaches them later.
     */
    fun detach() {
        if (next != null) {
            next!!.detach()
        }
        events = null
        eventsData = null
        next = null
    }

    internal enum class State {
        IDLE, WORKING, COMPLETE
    }
}
