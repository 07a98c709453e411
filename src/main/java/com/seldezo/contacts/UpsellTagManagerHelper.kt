/*
 * Forwards non-null tag sets from the manager's tags flow to a callback on the main dispatcher,
 * once the flow has been quiet for the debounce timeout. The helper owns the scope; start replaces
 * any running collection, and stop cancels it.
 */
package com.seldezo.contacts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@OptIn(FlowPreview::class)
class UpsellTagManagerHelper(private val manager: UpsellTagManager) {


    /**
     * Null when stopped, and replaced on each start.
     */
    var scope: CoroutineScope? = null

    fun start(debounceTimeoutMs: Long, callback: (tags: Set<String>) -> Unit) {
        // Cancels the earlier collection, so only the newest callback receives tags.
        scope?.cancel()
        scope = CoroutineScope(Dispatchers.Main).also {
            it.launch {
                manager.tags
                    .filterNotNull()
                    .debounce(debounceTimeoutMs)
                    .collect { tags ->
                        callback(tags)
                    }
            }
        }
    }

    fun stop() {
        scope?.cancel()
        scope = null
    }

}
