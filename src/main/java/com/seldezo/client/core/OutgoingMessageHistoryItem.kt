/*
 * Keeps an outgoing audio history item's header, data chunks and live flag in plain fields.
 * Whether it is still pending send depends on the message context that created it.
 */
package com.seldezo.client.core

import com.seldezo.client.history.HistoryItemAudioOut
import com.seldezo.crypto.Crypto
import java.lang.ref.WeakReference

class OutgoingMessageHistoryItem(
    messageContext: MessageOutContextImpl,
    crypto: Crypto
) : HistoryItemAudioOut(crypto) {

    /**
     * Held weakly so that this item does not keep the message context alive.
     */
    private val context: WeakReference<MessageOutContextImpl> = WeakReference(messageContext)
    private var header: ByteArray? = null
    private var data: List<ByteArray?>? = null
    private var live: Boolean = false

    override fun setData(header: ByteArray?) {
        this.header = header
    }

    override fun setDataChunks(data: List<ByteArray?>?) {
        this.data = data
    }

    override fun getDataChunks(): List<ByteArray?>? = data

    override fun isLive(): Boolean = live

    /**
     * This only narrows the parent's answer. If the parent says not pending, the result is false;
     * if the context has been collected, the item stays pending; otherwise the context's canFinish
     * decides.
     */
    override fun isPendingSend(): Boolean {
        val superResult = super.isPendingSend()
        if (!superResult) {
            return superResult
        }
        val ctx = context.get()
        if (ctx == null) {
            return true
        }
        return ctx.canFinish()
    }

    /**
     * Returns the header stored by setData, not the chunks.
     */
    override fun getAudioData(): ByteArray? = header

    override fun setLive(live: Boolean) {
        this.live = live
    }
}
