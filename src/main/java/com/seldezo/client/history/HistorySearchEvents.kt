/*
 * A Runnable that, when run, passes the last item set, possibly null, to handleItem.
 */
package com.seldezo.client.history

abstract class HistorySearchEvents : Runnable {

    private var item: HistoryItemImpl? = null

    fun getItem(): HistoryItemImpl? = item

    fun setItem(item: HistoryItemImpl?) {
        this.item = item
    }

    override fun run() {
        handleItem(item)
    }

    abstract fun handleItem(item: HistoryItemImpl?)
}
