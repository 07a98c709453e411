/*
 * Reads profile pictures from persistent storage on a single background thread that starts on
 * demand and stops after IDLE_LIMIT seconds with an empty queue. A request for a name that is
 * already loading or queued is chained onto that request instead of being queued, so one file read
 * serves all of them. The signal object acts as the lock for queue, current and loaderThread, and
 * it wakes the idle thread. After each load the thread notifies every listener in the chain and
 * then the storage-wide listener set by setEvents. removeListener unlinks the requests bound to a
 * given listener from current and from the queue.
 */
package com.seldezo.client.profiles

import android.content.Context
import com.seldezo.core.PersistingStorage
import com.seldezo.core.images.ImageImpl
import com.seldezo.profiles.PictureCacheManagerEvents
import com.seldezo.util.Signal
import com.seldezo.util.ThreadEx
import com.seldezo.util.TimeHelper
import com.seldezo.utils.StringHelper
import dagger.Lazy
import java.lang.ref.WeakReference

internal class PictureLoaderStorage(private val context: Context, private val storage: Lazy<PersistingStorage>) {

    /**
     * Non-null only while a loader thread is alive; the thread sets it back to null under the lock
     * just before it exits, so the next enqueue starts a fresh one.
     */
    private var loaderThread: ThreadEx? = null

    private var events: WeakReference<PictureCacheManagerEvents>? = null

    private var eventsData: WeakReference<Any?>? = null

    fun setEvents(events: PictureCacheManagerEvents?, data: Any?) {
        this.events = events?.let { WeakReference(it) }
        eventsData = data?.let { WeakReference(it) }
    }

    private val queue = ArrayList<Request>()

    private val signal = Signal()

    /**
     * The request whose file is being read; removeListener may replace it or clear it during the
     * read, and the loader checks it afterwards.
     */
    private var current: Request? = null

    fun enqueue(
        name: String,
        fileName: String,
        events: PictureCacheManagerEvents?,
        data: Any?,
        backgroundColor: Int
    ) {
        val storage = this.storage.get()
        val request = Request(name, fileName, storage, events, data, backgroundColor)
        synchronized(signal) {
            val running = current
            // The request is tried on current first, then on each queued request; all stops at the
            // first request that accepts it, so it joins at most one chain and is queued only if
            // no chain takes it.
            if ((running == null || !running.append(context, request))) {
                if (queue.all { !it.append(context, request) }) {
                    queue.add(request)
                    // A new thread is created only when none exists; otherwise the existing one
                    // may be waiting on the signal and is woken instead.
                    if (loaderThread == null) {
                        loaderThread = object : ThreadEx("picture loader") {
                            override fun run() {
                                while (true) {
                                    val r: Request?
                                    synchronized(signal) {
                                        // Requests are taken in FIFO order and marked as current
                                        // in the same locked step, so a concurrent enqueue can
                                        // chain onto the request being loaded.
                                        r = if (queue.size > 0) {
                                            queue.removeAt(0).also {
                                                current = it
                                            }
                                        } else {
                                            null
                                        }

                                    }
                                    if (r != null) {
                                        // The file is read and decoded outside the lock, so
                                        // enqueue and removeListener are not blocked while it
                                        // runs.
                                        val image = r!!.loadImage(context)
                                        val reference: WeakReference<PictureCacheManagerEvents>? = this@PictureLoaderStorage.events
                                        val removed: Boolean
                                        val target: Request?
                                        synchronized(signal) {
                                            // If removeListener unbound the whole chain, current
                                            // is now null and no one is notified. If it only
                                            // unbound the head, target is the remaining chain,
                                            // which matches r's name.
                                            target = current
                                            removed = if (current == null) {
                                                true
                                            } else {
                                                current = null
                                                false
                                            }
                                        }
                                        if (!removed) {
                                            // The chain is notified first, then the storage-wide
                                            // listener, always with type 0.
                                            target!!.notifyLoaded(image)
                                            reference?.get()?.apply {
                                                onPictureCachePictureLoaded(
                                                    eventsData?.get(),
                                                    0,
                                                    r!!.name2,
                                                    image
                                                )
                                            }
                                        }
                                        // Drops the reference held by the loader once all
                                        // listeners have been called.
                                        image.releaseRef()
                                    }
                                    synchronized(signal) {
                                        if (queue.size > 0) {
                                        } else {
                                            // Waits up to IDLE_LIMIT * 1000 = 5000 ms, or until
                                            // enqueue signals. The queue is checked again and
                                            // loaderThread is cleared under the same lock, so an
                                            // enqueue either sees the live thread and wakes it or
                                            // sees null and starts a new one.
                                            signal.eventWait(IDLE_LIMIT * 1000L)
                                            if (queue.size > 0) {
                                            } else {
                                                loaderThread = null
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        loaderThread?.start()
                    } else {
                        signal.eventNotifySync()
                    }
                }
            }
        }
    }

    /**
     * The index advances only when something is left in the slot: unbind returns the request
     * itself, or the rest of its chain if the head is bound, or null if nothing remains, in which
     * case the entry is removed and the next entry shifts into place.
     */
    fun removeListener(events: PictureCacheManagerEvents) {
        synchronized(signal) {
            current = current?.unbind(events)
            var i = 0
            while (i < queue.size) {
                val r = queue[i].unbind(events)
                if (r != null) {
                    queue[i] = r
                    i++
                } else {
                    queue.removeAt(i)
                }
            }
        }
    }

    /**
     * One file read, plus the requests for the same name that are chained behind it and answered
     * by that read.
     */
    class Request(private val name: String, private val fileName: String, private val storage: PersistingStorage, events: PictureCacheManagerEvents?, data: Any?, private val backgroundColor: Int) {

        private var events: WeakReference<PictureCacheManagerEvents>? = null

        private var eventsData: WeakReference<Any?>? = null

        private var next: Request? = null

        init {
            this.events = events?.let { WeakReference(it) }
            eventsData = data?.let { WeakReference(it) }
        }

        val name2: String
            get() = name

        /**
         * Strips bound requests from the tail first, then skips this one if it is bound; a chain
         * A→B→C with A and C bound becomes just B.
         */
        fun unbind(events: PictureCacheManagerEvents): Request? {
            next = next?.unbind(events)
            return if (isBoundTo(events)) next else this
        }

        fun isBoundTo(events: PictureCacheManagerEvents): Boolean {
            // A listener that has already been collected reads as null, so it never matches.
            return events == this.events?.get()
        }

        /**
         * Accepts only requests whose name compares equal under StringHelper.compareStrings, and
         * always adds them at the end of the chain.
         */
        fun append(context: Context, r: Request): Boolean {
            if (!matchesName(r.name)) {
                return false
            }
            if (next == null) {
                next = r
            } else {
                next!!.append(context, r)
            }
            return true
        }

        fun matchesName(id: String): Boolean {
            return StringHelper.compareStrings(id, name) == 0
        }

        /**
         * A missing file gives an image made by the no-argument constructor. A file that is found
         * is decoded with the request's background color, stamped with the current tick count, and
         * given one reference for the loader to release.
         */
        fun loadImage(context: Context): ProfileImage {
            val data = (storage.readFile(fileName) ?: return ProfileImage())
            return data.let {
                val image = ImageImpl(context, it, backgroundColor)
                val image2 = ProfileImage(image, "account $name", TimeHelper.getTickCount())
                image2.addRef()
                image2
            }
        }

        /**
         * Listener and data are read before the recursion, and the tail is notified before this
         * request's own listener.
         */
        fun notifyLoaded(image: ProfileImage) {
            val events = events?.get()
            val data = eventsData?.get()
            if (next != null) {
                next!!.notifyLoaded(image)
            }
            events?.onPictureCachePictureLoaded(data, 0, name, image)
        }

        val backgroundColor2: Int
            get() = backgroundColor

        val storage2: PersistingStorage
            get() = storage

    }

    companion object {
        /**
         * Seconds the loader thread waits on an empty queue before it exits.
         */
        const val IDLE_LIMIT = 5
    }
}
