/*
 * Describes an external audio device identified by an id and a name. Devices are compared through
 * two comparators, one by id and one by name. Each is built on first access and then cached. Both
 * ignore case, and each side may be either a Wearable or a plain String.
 */
package com.seldezo.wearable

import com.seldezo.util.Compare

// Представляет обобщенное внешнее устройство для воспроизведения и/или записи звука.
abstract class Wearable {
    abstract val id: String

    abstract val name: String

    /**
     * Ids are compared ignoring case, so "ab1" and "AB1" count as the same device.
     */
    fun isSame(other: Wearable): Boolean {
        return compareById.compare(this, other) == 0
    }

    fun canPlay(): Boolean {
        return false
    }

    fun canRecord(): Boolean {
        return false
    }

    fun recordingInit(events: WearableRecordEvents, samplerate: Int) {
    }

    fun recordingStart() {
    }

    fun recordingStop() {
    }

    fun playbackInit(events: WearablePlaybackEvents, samplerate: Int, channels: Int, samplesize: Int, streamVolume: Int, deviceVolume: Int): Long {
        return 0
    }

    fun playbackStart(id: Long) {
    }

    fun playbackStop(id: Long) {
    }

    fun playbackUninit(id: Long) {
    }

    fun playbackSend16BitData(id: Long, data: ShortArray) {
    }

    fun playbackSend08BitData(id: Long, data: ByteArray) {
    }

    fun playbackMute(id: Long, mute: Boolean) {
    }

    fun playbackSetStreamVolume(id: Long, percent: Int) {
    }

    fun playbackSetDeviceVolume(id: Long, percent: Int) {
    }

    companion object {
        private var byIdComparator: Compare? = null

        @JvmStatic
        val compareById: Compare
            get() {
                // Built lazily without locking, so concurrent first calls may each build one;
                // every one built behaves the same.
                var c = byIdComparator
                if (c == null) {
                    c = Compare { x, y ->
                        val a = (x as? Wearable)?.id ?: x as? String ?: ""
                        val b = (y as? Wearable)?.id ?: y as? String ?: ""
                        // The comparison ignores case, so comparing "b" with "A" gives a positive
                        // result.
                        a.compareTo(b, true)
                    }
                    byIdComparator = c
                }
                return c
            }

        private var byNameComparator: Compare? = null

        @JvmStatic
        val compareName: Compare
            get() {
                var c = byNameComparator
                if (c == null) {
                    // Uses the same fallbacks and case rule as compareById, applied to names.
                    c = Compare { x, y ->
                        val a = (x as? Wearable)?.name ?: x as? String ?: ""
                        val b = (y as? Wearable)?.name ?: y as? String ?: ""
                        a.compareTo(b, true)
                    }
                    byNameComparator = c
                }
                return c
            }
    }
}
