/*
 * Turns a list of contact names, optionally paired with passwords and with timestamps, into JSON
 * fragments of the form "name":[...] optionally followed by ,"tsName":[...]. Items are quoted
 * first and then packed greedily, keeping each fragment within maxSize characters where possible.
 * The last builder already in out is continued before new builders are added.
 */
package com.seldezo.client.core

import org.json.JSONObject

/**
 * Reusable JSON chunker for contact subscribe messages.
 */
object ContactSubscribeChunker {
    /**
     * @param contacts List of contact names
     * @param contactsArrayName Name of the array of strings such as `add` for `"add":[...]`
     * @param passwords Optional, and only for `"add":[["name","password"],...]` format
     * @param timestamps Optional list of timestamps
     * @param timestampsArrayName Name of the array of integers
     * @param out JSON text chunks; the last existing chunk is appended to first
     * @param maxSize Maximum length of JSON text chunks in characters
     */
    @JvmStatic
    fun chunkContacts(
        contacts: List<String>,
        contactsArrayName: String,
        passwords: List<String?>?,
        timestamps: List<Long>?,
        timestampsArrayName: String,
        out: MutableList<StringBuilder>,
        maxSize: Int
    ) {
        // With no contacts, out is left untouched.
        if (contacts.isEmpty()) return
        // Each entry is quoted before packing so its exact length is known. Passwords and
        // timestamps are read by the same index as contacts, so those lists must be at least as
        // long.
        val contactsQ = Array(contacts.size) { "" }
        for (i in contactsQ.indices) {
            val password = passwords?.get(i)
            contactsQ[i] = if (password != null) {
                "[${JSONObject.quote(contacts[i])},${JSONObject.quote(password)}]"
            } else {
                JSONObject.quote(contacts[i])
            }
        }
        var timestampStrings: Array<String>? = null
        if (timestamps != null) {
            timestampStrings = Array(timestamps.size) { "" }
            for (i in timestampStrings!!.indices) {
                timestampStrings[i] = timestamps[i].toString()
            }
        }
        var bldIndex = 0
        // Each pass fills one builder with the contiguous range start until bldIndex.
        while (bldIndex < contacts.size) {
            var bld: StringBuilder
            // Only the first pass may append to the builder that was already last in out.
            val last = !out.isEmpty() && (bldIndex == 0)
            if (last) {
                bld = out[out.size - 1]
            } else {
                bld = StringBuilder()
                out.add(bld)
            }
            // The overhead covers the brackets, the name and a leading comma when the builder
            // already has text.
            var bldLen = estimateOverhead(contactsArrayName, timestampsArrayName, timestampStrings != null, bld.length == 0)
            if (bld.length > 0) {
                val len = contactsQ[bldIndex].length + (timestampStrings?.get(bldIndex)
                    ?.length
                    ?: 0)
                // If even the first item does not fit beside the existing text, a fresh builder is
                // started instead.
                if (bld.length + bldLen + len > maxSize) {
                    bld = StringBuilder()
                    out.add(bld)
                    bldLen = estimateOverhead(contactsArrayName, timestampsArrayName, timestampStrings != null, true)
                }
            }
            val start = bldIndex
            bldLen += bld.length
            while (bldIndex < contacts.size) {
                var itemLength = contactsQ[bldIndex].length
                if (bldIndex > start) {
                    // A comma is counted for every item after the first, once for the contacts
                    // array and once for the timestamps array.
                    ++itemLength
                }
                if (timestampStrings != null) {
                    itemLength += timestampStrings[bldIndex].length
                    if (bldIndex > start) {
                        ++itemLength
                    }
                }
                // The first item of a pass is always taken, even when it alone exceeds maxSize, so
                // each pass advances. Example: with maxSize 30, name add and items "a", "b", the
                // length runs 8, 11, 15, and the output is "add":["a","b"], which has 15
                // characters.
                if (bldIndex > start && bldLen + itemLength > maxSize) {
                    break
                }
                bldLen += itemLength
                ++bldIndex
            }
            if (bld.length > 0) {
                bld.append(",")
            }
            bld.append("\"").append(contactsArrayName).append("\":[")
            for (i in start until bldIndex) {
                if (i > start) {
                    bld.append(",")
                }
                bld.append(contactsQ[i])
            }
            bld.append("]")
            if (timestampStrings != null) {
                bld.append(",\"").append(timestampsArrayName).append("\":[")
                for (i in start until bldIndex) {
                    if (i > start) {
                        bld.append(",")
                    }
                    bld.append(timestampStrings[i])
                }
                bld.append("]")
            }
            out[out.size - 1] = bld
        }
    }

    /**
     * Example: for add, 3 + 5 = 8 covers "add":[] (two quotes, a colon, two brackets). For a
     * timestamps name ts, 2 + 6 adds the leading comma too, as in ,"ts":[]. One more is added for
     * a comma before a non-first array.
     */
    private fun estimateOverhead(contactsArrayName: String, timestampsArrayName: String, hasTimestampOut: Boolean, isFirstArray: Boolean): Int {
        var overhead = contactsArrayName.length
        overhead += 5
        if (hasTimestampOut) {
            overhead += timestampsArrayName.length
            overhead += 6
        }
        if (!isFirstArray) {
            ++overhead
        }
        return overhead
    }
}
