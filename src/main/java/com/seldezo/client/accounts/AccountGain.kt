/*
 * Holds a mutable gain value with an optional timestamp string; toString prints the timestamp
 * under the short label ts.
 */
package com.seldezo.client.accounts

data class AccountGain(
    private var gain: Int,
    private var timestamp: String?
) {
    fun getGain() = gain

    fun getTimestamp() = timestamp

    fun setGain(newGain: Int) {
        gain = newGain
    }

    fun setTimestamp(newTimestamp: String?) {
        timestamp = newTimestamp
    }

    override fun toString(): String {
        return "AccountGain(gain=$gain, ts=$timestamp)"
    }
}
